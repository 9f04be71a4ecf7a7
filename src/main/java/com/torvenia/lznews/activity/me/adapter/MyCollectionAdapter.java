/*
 * Binds a list of collected items to list rows, reusing each row's views through a holder stored
 * in the row's tag. Each bind shows the item's photo through Glide, its title and source, a play
 * icon when HaveVideo is "HaveVideo", and a layout when Footer equals the exclusive string
 * resource. A delete icon appears only while the stored "is_editor" value is "ok". Clicking it
 * sends a favourite request for that item's GlobalID through NewsBiz, and on status 0 removes the
 * item from the list and refreshes. setData swaps in a new list and refreshes.
 */
package com.torvenia.lznews.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.MyCollectionBean;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.EncryptUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends MyBaseAdapter {
	/**
	 * The constructor and setData store the caller's list by reference, so removals made by the
	 * delete handler change that same list object.
	 */
	private List<MyCollectionBean> list = new ArrayList<MyCollectionBean>();

	public MyCollectionAdapter(Context context, List<MyCollectionBean> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The result always equals list.size(); a null list throws here.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionHolder holder;
		// Views are found only when a row is first inflated; recycled rows get them back from the
		// tag, so every field of the holder must be filled in this branch.
		if (convertView == null) {
			holder = new CollectionHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter_item1, null);
			holder.image_delete1 = (ImageView) get(convertView, R.id.image_delete);
			holder.image_phone = (RecyclingImageView) get(convertView, R.id.image);
			holder.image_play = (ImageView) get(convertView, R.id.image_play);
			holder.title = (TextView) get(convertView, R.id.tv_title);
			holder.content = (TextView) get(convertView, R.id.tv_content);
			holder.tv_exclusive = (TextView) get(convertView, R.id.tv_exclusive);
			holder.layout_tv = (RelativeLayout) get(convertView, R.id.layout_tv);
			holder.truthcontent=(TextView) convertView.findViewById(R.id.truth);
			holder.rumorcontent=(TextView) convertView.findViewById(R.id.rumor);
			convertView.setTag(holder);
		} else {
			holder = (CollectionHolder) convertView.getTag();
		}
		try {
			// The flag is read again on each bind, so rows follow a change in editor mode on the
			// next refresh; with no stored value the default "" hides the icon.
			if (MyApplication.obtainData(context, "is_editor", "").equals("ok")) {
				holder.image_delete1.setVisibility(View.VISIBLE);
			} else {
				holder.image_delete1.setVisibility(View.GONE);
			}
			// The listener is set again on every bind because a recycled row would otherwise keep
			// the listener and position of the row it last showed.
			holder.image_delete1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, MyCollectionAdapter.class);
					Map<String, String> rp = new HashMap<String, String>();
					rp.put("UID", MyApplication.obtainData(context, "uid", "0"));
					// The clicked item is taken when the row is clicked and later removed by
					// reference, so earlier removals do not make it point at a different item.
					final MyCollectionBean item = list.get(position);
					rp.put("GlobalID", item.GlobalID);
					rp.put("Status", "");
					EncryptUtils.enrtyptPostJsonValue(rp, "/Favourite");
					NewsBiz.getIntsance().favNews(context, 1, item.GlobalID , new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

						@Override
						public void onHttpRequest(int statusCode, String content, BaseBean bean) {
							// Only status 0 counts as success; any other code leaves the list
							// unchanged and shows no message.
							if(statusCode==0){
								Toast.makeText(context, R.string.collectiondel_ok, Toast.LENGTH_SHORT).show();
								list.remove(item);
								notifyDataSetChanged();
							}												
						}
					});					
				}
			});			
			// A Glide failure is caught here so the title, source and badges below are still set.
			try {
				Glide.with(context).load(list.get(position).Photo)
                .placeholder(R.drawable.list_default).into(holder.image_phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			File cacheFile = Glide.getPhotoCacheDir(context, list.get(position).Photo);
			if (cacheFile.exists()) {
				cacheFile.getPath();
			}
			holder.title.setText(list.get(position).Title);
			holder.content.setText(list.get(position).DocFrom);
			// A null HaveVideo or Footer throws, and the outer catch then leaves this row's
			// remaining views as a recycled row last set them.
			if (list.get(position).HaveVideo.equals("HaveVideo")) {
				holder.image_play.setVisibility(View.VISIBLE);
			}else {
				holder.image_play.setVisibility(View.GONE);
			}
			
			if (list.get(position).Footer.equals(context.getResources().getString(R.string.exclusive)))
			{
				holder.layout_tv.setVisibility(View.VISIBLE);
			}
			
			else {
				holder.layout_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Replaces the list by reference; later deletions act on this new list.
	 */
	public void setData(List<MyCollectionBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class CollectionHolder {
		RecyclingImageView image_phone;
		TextView title;
		TextView content;
		ImageView image_delete1;
		ImageView image_play;
		RelativeLayout layout_tv;
		TextView tv_exclusive;
		TextView truthcontent;
		TextView rumorcontent;
	}
}
