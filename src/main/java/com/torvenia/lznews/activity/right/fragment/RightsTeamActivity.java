/*
 * Shows a screen with two grids filled from fixed drawable and title arrays, and fetches server
 * data that makes the team grid clickable. In onCreate both adapters are set first, then
 * RightsUtil is asked for rights info. Its listener parses the JSON reply into two RightsModel
 * lists and then attaches an item listener that opens RightUnitSummary with a channel id. The back
 * button finishes the activity. Each lifecycle override reports to ActivityInfo around its super
 * call.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.adapter.GridAdapter;
import com.torvenia.lznews.adapter.PlatformGridAdapter;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.RightsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class RightsTeamActivity extends FragmentActivity implements
		View.OnClickListener {
	private GridView teamGridView,gridview_platform;
	private GridAdapter teamadapter;
	private PlatformGridAdapter listadapter;
	private Button back_button;
	/**
	 * Passed with title1 to PlatformGridAdapter for the lower platform grid.
	 */
	private int[] phone = new int[] { R.drawable.jstv, R.drawable.newscenter,
			R.drawable.city };
	private String[] title1 = new String[] { "江苏网络电视台","江苏广电新闻中心",
			"江苏城市频道","江苏新闻广播"
	};
	/**
	 * Passed with title2 to GridAdapter for the team grid; both arrays hold five entries.
	 */
	private int[] phone1 = new int[] { R.drawable.xinshikong,
			R.drawable.lingjuli, R.drawable.zhengfeng,R.drawable.sanliulong,R.drawable.xinwenyan
	};
	private String[] title2 = new String[] { "《江苏新时空》","《零距离》","《政风热线》","《新闻360》","《新闻眼》"
	};

	Intent tarIntent;
	Bundle bundle;
	/**
	 * Both stay null until a reply with status "ok" is parsed: rightlist comes from the "supports"
	 * array and teamlist from "channels".
	 */
	List<RightsModel> teamlist,rightlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens a trace that endTraceActivity closes at the end of this method, so everything set
		// up in between falls inside it.
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rights_team_layout);
		bundle = new Bundle();
		tarIntent = new Intent();
		teamGridView = (GridView) findViewById(R.id.gridview);
		teamadapter = new GridAdapter(getApplicationContext(), phone1, title2);
		teamGridView.setAdapter(teamadapter);
		gridview_platform = (GridView) findViewById(R.id.gridview_platform);
		listadapter = new PlatformGridAdapter(getApplicationContext(), phone, title1);
		gridview_platform.setAdapter(listadapter);
		
 		// The grids already have their fixed adapters before this request, so they show content
 		// whatever the server replies.
 		RightsUtil.getInstance().getRightInfo(this,
				new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
					@Override
					public void onHttpRequest(int state, String message,
							BaseBean bean) {
						try {
							// A non-"ok" status, a missing key or a parse failure leaves the team
							// grid with no click listener, because the listener is only attached
							// after both arrays parse; the empty catch below swallows any
							// exception.
							JSONObject obj = JSONObjectInstrumentation.init(message);
							if (obj.getString("status").equals("ok")) {
								JSONObject objs = obj.getJSONObject("paramz");
								JSONArray objtm = objs.getJSONArray("supports");
								rightlist = new ArrayList<RightsModel>();
								for (int i = 0; i < objtm.length(); i++) {
									RightsModel teamitem = new RightsModel();
									JSONObject tobj = objtm.getJSONObject(i);
									// id is optional, and setId is skipped when it is absent.
									// photo and subject are required: getString throws if either
									// is missing, which ends the whole parse.
									if (tobj.has("id")) {
										teamitem.setId(tobj.getInt("id"));
									}
									teamitem.setPhoto(tobj.getString("photo"));
									teamitem.setSubject(tobj.getString("subject"));
									rightlist.add(teamitem);
								}

								// Parsed the same way as "supports"; only this list is read by the
								// click handler.
								JSONArray objzs = objs.getJSONArray("channels");
								teamlist = new ArrayList<RightsModel>();
								for (int i = 0; i < objzs.length(); i++) {
									RightsModel teamitem = new RightsModel();
									JSONObject tobj = objzs.getJSONObject(i);
									if (tobj.has("id")) {
										teamitem.setId(tobj.getInt("id"));
									}
									teamitem.setPhoto(tobj.getString("photo"));
									teamitem.setSubject(tobj.getString("subject"));
									teamlist.add(teamitem);
								}
								// Items become clickable only once the channel list has loaded
								teamGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						                  CrashTrail.getInstance().onItemClickEnter(view, position, getClass());
										Intent intent = new Intent(getApplicationContext(),
												RightUnitSummary.class);
										// Position indexes teamlist, built from the server's
										// "channels" array, while the grid shows the fixed
										// five-entry title2 array; the entries line up only if
										// the server lists channels in the same order, and a tap
										// past the end of teamlist does nothing.
										if (position >= teamlist.size()) {
											return;
										}
										// The id extra tells RightUnitSummary which channel to
										// show.
										intent.putExtra("id", teamlist.get(position).getId());
										startActivity(intent);
									}
								});
							}
						} catch (Exception e) {
						}

					}

				});
		
		back_button=(Button)findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
		// Only the back button is handled; taps from any other view fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// The finish is reported after super.finish() runs.
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		// The resume is reported before super.onResume() and its end after it, so the trace covers
		// the superclass work.
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		// The stop is reported after super.onStop() completes.
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
