/*
 * Lists interactive messages for a live room, each drawn as an avatar plus a colored name prefix
 * followed by the message. Messages are appended either as ready beans or built from the signed-in
 * user's stored uid, name and picture, and every append refreshes the list.
 */
package com.torvenia.lznews.activity.videolive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.videolive.model.LiveInteractMsgBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.MultiImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@Instrumented
public class LiveInteractAdapter extends MyBaseAdapter {

    /**
     * Null until the first append or until a caller assigns it; getCount treats null as empty.
     */
    public ArrayList<LiveInteractMsgBean> list;

    public LiveInteractAdapter(Context context) {
        super(context);
    }

    /**
     * The type argument is not read. The pic argument becomes the message text, while the bean's
     * own pic is the stored avatar of the current user. Values missing from storage stay null.
     */
    public void addNewMsg(int type, String pic, String roomid) {
        if (list == null) list = new ArrayList<LiveInteractMsgBean>();

        LiveInteractMsgBean liveInteractMsgBean = new LiveInteractMsgBean();
        liveInteractMsgBean.userid = MyApplication.obtainData(context, "uid", null);
        liveInteractMsgBean.name = MyApplication.obtainData(context, "truename", null);
        liveInteractMsgBean.pic = MyApplication.obtainData(context, "person_pic", null);
        liveInteractMsgBean.roomid = roomid;
        liveInteractMsgBean.msg = pic;

        list.add(liveInteractMsgBean);
        notifyDataSetChanged();
    }

    public void addNewMsg(LiveInteractMsgBean bean) {
        if (list == null) list = new ArrayList<LiveInteractMsgBean>();

        list.add(bean);
        notifyDataSetChanged();
    }

    public static final int MSG_USER_OTHER = 0;
    public static final int MSG_USER_ME = 1;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults.
        convertView = inflater.inflate(R.layout.liveinteract_msg_other_item, null);
        ImageView user_imageview = get(convertView, R.id.user_imageview);
        TextView username_tv = get(convertView, R.id.username_tv);
        TextView content_tv = get(convertView, R.id.content_tv);
        TextView reply_tv = get(convertView, R.id.reply_tv);
        MultiImageView reply_image = get(convertView, R.id.reply_image);

        LiveInteractMsgBean bean = list.get(position);
        // Without a picture URL, the pending load is cancelled and a bundled default avatar is
        // shown.
        if (JsonUtils.checkStringIsNull(bean.pic)) {
            ImageLoader.getInstance().displayImage(bean.pic, user_imageview);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(user_imageview);
            user_imageview.setImageBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.deadavatar));
        }
        // Only the name and colon are HTML-escaped and grayed. bean.msg is appended as is, so
        // markup in it is rendered.
        Utils.setTextHtml(content_tv, Utils.getTextHtml(TextUtils.htmlEncode(bean.name + context.getString(R.string.colon)), "#939393") + bean.msg, null);
        return convertView;
    }
}
