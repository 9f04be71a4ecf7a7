/*
 * Adapts chat-room comments for a live video page into list rows. History arrives as a ready list
 * assigned to the public list field. Live messages come through addNewMsg, which parses the JSON
 * content of a chat-room message into a CommentListBean and appends it. getView draws each bean as
 * a colored nickname-and-text line with an avatar and, when the bean has pictures, a full-width
 * image grid whose taps open one shared ImagesDialog. Beans from history carry Imgs objects
 * instead of URL strings, so changeImgs converts them to imgList on first draw.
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
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.ImagesDialog;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.MultiImageView;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@Instrumented
public class ChatAdapter extends MyBaseAdapter {

    public ChatAdapter(Context context) {
        super(context);

    }

    /**
     * Backing rows. getCount treats null as empty, and addNewMsg creates the list on first use.
     * The hosting fragment may replace it wholesale.
     */
    public List<CommentListBean> list;

    /**
     * Handed only to the grid of the last row, so the caller hears about image loads that can
     * change the height of the newest message.
     */
    public MultiImageView.OnImageLoadListener imageLoadListener;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void addNewMsg(List<ChatRoomMessage> msgs, boolean isNew) {

    }

    /**
     * The message must be a ChatRoomMessage whose content is JSON with nickname, message,
     * photourls and userimage keys. Any failure, including the cast or bad JSON, is printed and
     * the message is dropped, because the bean is only added after every field is read.
     */
    public void addNewMsg(IMMessage message) {
        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) message;

        CommentListBean bean = null;
        try {
            bean = new CommentListBean();
            JSONObject jsonObject = JSONObjectInstrumentation.init(chatRoomMessage.getContent());
            bean.NickName = JsonUtils.validStringIsNull(jsonObject, "nickname");
            bean.CommentContent = JsonUtils.validStringIsNull(jsonObject, "message");
            String createImgUrls = JsonUtils.validStringIsNull(jsonObject, "photourls");
            // photourls is a comma-separated string, so "a.jpg,b.jpg" gives a two-item imgList.
            if (JsonUtils.checkStringIsNull(createImgUrls)) {
                String[] urls = createImgUrls.split(",");
                if (urls != null && urls.length > 0) {
                    bean.imgList = Arrays.asList(urls);
                }
            }
            bean.HeadUrl = JsonUtils.validStringIsNull(jsonObject, "userimage");
            // The message time is turned into a string first so the date helper can format it.
            bean.CreateTime = Utils.changeTimestamp2Date("" + chatRoomMessage.getTime());
            if (list == null) {
                list = new ArrayList<CommentListBean>();
            }
            list.add(bean);
            // Rows are added at the end, so the newest message is always last.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so each piece of view state below is set on both branches and
        // old content does not leak into a new position.
        if (view == null) view = inflater.inflate(R.layout.chatinfo_other_item, null);

        View msg_layout = get(view, R.id.msg_layout);
        TextView time_tv = get(view, R.id.time_tv);
        ImageView userimage = get(view, R.id.userimage);
        MultiImageView imgs_imageview = get(view, R.id.imgs_imageview);
        TextView msg_tv = get(view, R.id.msg_tv);

        CommentListBean bean = list.get(position);
        // Nickname and content are HTML-escaped before being wrapped in color spans, so markup
        // typed by users is shown as text.
        Utils.setTextHtml(msg_tv, Utils.getTextHtml(TextUtils.htmlEncode(bean.NickName + "："), "#949494") + Utils.getTextHtml(encodeText(bean.CommentContent), "#454c56"));
        if (JsonUtils.checkStringIsNull(bean.HeadUrl)) {
            ImageLoader.getInstance().displayImage(bean.HeadUrl, userimage, MyApplication.initDisplayImageOptions(context));
        } else {
            // Cancelling first stops an earlier load for a recycled row from overwriting the
            // default avatar.
            ImageLoader.getInstance().cancelDisplayTask(userimage);
            userimage.setImageBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.dead_avatar));
        }
        changeImgs(bean);

        ViewGroup.LayoutParams layoutParams = msg_layout.getLayoutParams();
        if (bean.imgList != null && !bean.imgList.isEmpty()) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: a message with pictures spans the
            // width, while plain text wraps to its length.
            layoutParams.width = -1;

            imgs_imageview.setVisibility(View.VISIBLE);
            imgs_imageview.setList(bean.imgList);
            if (position == getCount() - 1) {
                imgs_imageview.imageLoadListener = imageLoadListener;
            }
            imgs_imageview.onImageItemClickListener = new MultiImageView.OnImageItemClickListener() {

                @Override
                public void onImageItemClick(List<String> images, int pos) {
                    // Only one viewer is kept. A previous one is dismissed before the new one
                    // opens at the tapped index.
                    if (imagesDialog != null) {
                        imagesDialog.dismiss();
                        imagesDialog = null;
                    }
                    imagesDialog = new ImagesDialog(context);
                    imagesDialog.isShowDown = true;
                    imagesDialog.images = images;
                    imagesDialog.select_index = pos;
                    imagesDialog.show();
                }
            };
        } else {
            layoutParams.width = -2;
            imgs_imageview.setVisibility(View.GONE);
        }
        msg_layout.setLayoutParams(layoutParams);

        return view;
    }

    private void changeImgs(CommentListBean bean) {
        // Runs only while imgList is null, so the conversion happens once per bean. Live beans,
        // which already have imgList from photourls, are left alone.
        if (bean.Imgs != null && !bean.Imgs.isEmpty() && bean.imgList == null) {
            int count = bean.Imgs.size();
            bean.imgList = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                bean.imgList.add(bean.Imgs.get(i).Img);
            }
        }
    }

    private ImagesDialog imagesDialog;

    private static String encodeText(String text) {
        // Null stays null instead of being passed to htmlEncode.
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
