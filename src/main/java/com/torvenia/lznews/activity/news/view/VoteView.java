/*
 * Shows a poll inside a news page. initData fetches the poll for a key through NewsBiz and fills
 * the option list, or hides the whole block when the request fails or returns no options.
 * Submitting sends the option chosen in the adapter and toasts the server message. On success, the
 * voting area is swapped for a results list.
 */
package com.torvenia.lznews.activity.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.VoteAdapter;
import com.torvenia.lznews.activity.news.adapter.VoteResultAdapter;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.activity.news.model.NewsResultOptionBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.Utils;
import com.phone.util.NoScrollListView;

import java.util.List;

public class VoteView extends LinearLayout {
	private Context context;
	private LinearLayout ll_vote;
	private RelativeLayout rl_vote;
	private TextView vote_joinnum_tv;
	private TextView vote_commit_tv;
	private RelativeLayout rl_vote_result;
	private TextView voteresult_joinnum_tv;
	private TextView vote_title_tv;
	private NoScrollListView vote_listview;
	private NoScrollListView voteresult_listview;
	/**
	 * Poll key set by initData and sent again on submit.
	 */
	private String VoteKey;
	/**
	 * Null until a fetch succeeds, so tapping submit before that does nothing.
	 */
	VoteAdapter voteAdapter;

	public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoteView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.vote_layout, null);
		this.addView(rootView);
		ll_vote = (LinearLayout) rootView.findViewById(R.id.ll_vote);
		rl_vote = (RelativeLayout) rootView.findViewById(R.id.rl_vote);
		vote_joinnum_tv = (TextView) rootView.findViewById(R.id.vote_joinnum_tv);
		vote_commit_tv = (TextView) rootView.findViewById(R.id.vote_commit_tv);
		rl_vote_result = (RelativeLayout) rootView.findViewById(R.id.rl_vote_result);
		voteresult_joinnum_tv = (TextView) rootView.findViewById(R.id.voteresult_joinnum_tv);
		vote_title_tv = (TextView) rootView.findViewById(R.id.vote_title_tv);
		ViewGroup.LayoutParams lp = vote_commit_tv.getLayoutParams();
		// Makes the submit button a third of the app width plus 50 dp; for example, a width of
		// 1080 px gives 360 px plus 50 dp in pixels.
		lp.width = MyApplication.width / 3 + Utils.dip2px(context, 50.0F);
		vote_commit_tv.setLayoutParams(lp);
		vote_listview = (NoScrollListView) rootView.findViewById(R.id.vote_listview);
		voteresult_listview = (NoScrollListView) rootView.findViewById(R.id.voteresult_listview);
	}
	
	public void initData(String Vote) {
		VoteKey=Vote;
		NewsBiz.getIntsance().obtainVote(context, VoteKey, new NewsBiz.OnOptionsListener() {

			@Override
			public void onOptions(int status_code, String VoteCount, String Title, List<NewsOptionBean> OptionList) {
				// Needs status 0 and at least one option; anything else hides the poll.
				if(status_code == 0&& (OptionList!=null && !OptionList.isEmpty())){
					vote_joinnum_tv.setText(VoteCount + context.getString(R.string.join));
					vote_title_tv.setText(Title);
					voteAdapter = new VoteAdapter(context);
					vote_listview.setAdapter(voteAdapter);
					voteAdapter.optionList = OptionList;
					voteAdapter.notifyDataSetChanged();
				}else{
					ll_vote.setVisibility(View.GONE);
				}
			}
		});
		
			// Each initData call installs a new listener, replacing the previous one.
			vote_commit_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, VoteView.class);
					if (voteAdapter == null) {
						return;
					}
					// OptionID is the selection kept by the vote adapter.
					NewsBiz.getIntsance().obtionsSubmit(context, VoteKey, voteAdapter.OptionID, new NewsBiz.OnResultOptionsListener() {
						@Override
						public void onOptions(int status_code, String VoteCount,String Message,List<NewsResultOptionBean> OptionList) {
							// The server message is shown whether or not the submit succeeded.
							Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
							if(status_code == 0){
								rl_vote.setVisibility(View.GONE);
								rl_vote_result.setVisibility(View.VISIBLE);
								voteresult_joinnum_tv.setText(VoteCount + context.getString(R.string.join));
								// VoteCount must parse as a number, or Double.valueOf throws. The
								// total and the chosen id go to the result adapter.
								VoteResultAdapter resultAdapter = new VoteResultAdapter(context, Double.valueOf(VoteCount), voteAdapter.OptionID);
								voteresult_listview.setAdapter(resultAdapter);
								resultAdapter.list = OptionList;
								resultAdapter.notifyDataSetChanged();
							}
						}

					});
				}
			});
	}
}
