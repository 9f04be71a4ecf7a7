/*
 * Binds a row for a user-submitted item: an uploader badge and group, up to two thumbnails, the
 * summary, the title and a tap that redirects through BannerRedirectUtil. refreshNewsData and
 * refreshData do the same work. The first casts entries of a BaseBean list to NewListBean; the
 * second reads a NewListBean list directly. A change to one has to be made in the other too.
 * convertView must run before either, since they use the view fields it fills.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SNGViewHolder extends BaseViewHolder {
    public ImageView sexImageView;
    public TextView timetv;
    public RecyclingImageView pic1;
    public RecyclingImageView pic2;
    public TextView contenttv;
    public ImageView userpicImageView;//头像
    public TextView usernametv;//姓名
    public TextView signaturetv;//签名
    public TextView votedtv;//已投票
    public ImageView authorView;
    public TextView fromtv;
    public ImageView smallicon;
    public TextView citytv;
    public TextView areatv;
    public Button isattentionedtv;
    private View view;

    public SNGViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View convertView) {
        view = convertView;
        timetv = (TextView) convertView.findViewById(R.id.time);
        authorView = (ImageView) convertView.findViewById(R.id.imageView4);
        pic1 = (RecyclingImageView) convertView.findViewById(R.id.pic1);
        pic2 = (RecyclingImageView) convertView.findViewById(R.id.pic2);
        fromtv = (TextView) convertView.findViewById(R.id.textView4);
        contenttv = (TextView) convertView.findViewById(R.id.content);
        userpicImageView = (ImageView) convertView.findViewById(R.id.imageView1);
        usernametv = (TextView) convertView.findViewById(R.id.username);
        signaturetv = (TextView) convertView.findViewById(R.id.textView3);
    }

    @Override
    public void refreshNewsData(List<BaseBean> list2, int position) {
        // Assumes the entry is a NewListBean; another BaseBean subtype throws ClassCastException.
        final NewListBean bean = (NewListBean) list2.get(position);
        String author;
        // When UploaderGroup fails checkStringIsNull, a string resource is shown instead.
        if (JsonUtils.checkStringIsNull(bean.UploaderGroup)) {
            author = bean.UploaderGroup;
        } else {
            author = context.getString(R.string.rights_team_text_5);
        }
        // Levels 1 and 4 share one badge, and 2 and 3 share another. Any other level sets no
        // image, so a reused row keeps the badge of the bean it showed before.
        switch (bean.UploaderLevel) {
            case 0:
                authorView.setImageResource(R.drawable.lzwy2);
                break;
            case 1:
                authorView.setImageResource(R.drawable.lzty2);
                break;
            case 2:
            case 3:
                authorView.setImageResource(R.drawable.lzjz2);
                break;
            case 4:
                authorView.setImageResource(R.drawable.lzty2);
                break;
        }
        fromtv.setText(author);
        //显示前两张图片
        if (bean.imgs != null && !bean.imgs.isEmpty()) {
            showPic(bean.imgs.get(0).Photo_s, pic1);
            if (bean.imgs.size() > 1) {
                showPic(bean.imgs.get(1).Photo_s, pic2);
            } else {
                pic2.setVisibility(View.GONE);
            }
        } else {
            pic1.setVisibility(View.GONE);
            pic2.setVisibility(View.GONE);
        }
        // String concatenation turns the Spanned returned by Html.fromHtml into plain text. Tags
        // are removed and no styling survives; the blank resource comes first.
        contenttv.setText(context.getResources().getString(R.string.blank) + Html.fromHtml(bean.Summary));
        timetv.setText("");
        // The uploader name is shown after a "/" prefix, e.g. "/name".
        usernametv.setText("/" + bean.Uploader);
        signaturetv.setText(Html.fromHtml(bean.Title));
        // 跳转
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SNGViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }

    @Override
    public void refreshData(List<NewListBean> list, int position) {
        // Same binding as refreshNewsData, but reads the NewListBean list without a cast.
        final NewListBean bean = list.get(position);
        String author;
        if (JsonUtils.checkStringIsNull(bean.UploaderGroup)) {
            author = bean.UploaderGroup;
        } else {
            author = context.getString(R.string.rights_team_text_5);
        }
        switch (bean.UploaderLevel) {
            case 0:
                authorView.setImageResource(R.drawable.lzwy2);
                break;
            case 1:
                authorView.setImageResource(R.drawable.lzty2);
                break;
            case 2:
            case 3:
                authorView.setImageResource(R.drawable.lzjz2);
                break;
            case 4:
                authorView.setImageResource(R.drawable.lzty2);
                break;
        }
        fromtv.setText(author);
        //显示前两张图片
        if (bean.imgs != null && !bean.imgs.isEmpty()) {
            showPic(bean.imgs.get(0).Photo_s, pic1);
            if (bean.imgs.size() > 1) {
                showPic(bean.imgs.get(1).Photo_s, pic2);
            } else {
                pic2.setVisibility(View.GONE);
            }
        } else {
            pic1.setVisibility(View.GONE);
            pic2.setVisibility(View.GONE);
        }
        contenttv.setText(context.getResources().getString(R.string.blank) + Html.fromHtml(bean.Summary));
        timetv.setText("");
        usernametv.setText("/" + bean.Uploader);
        signaturetv.setText(Html.fromHtml(bean.Title));
        // 跳转
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SNGViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }

    /**
     * Setting VISIBLE before loading matters because a reused row may have hidden this view for an
     * earlier bean. A URL that fails checkStringIsNull hides the view instead. The image is loaded
     * by Universal Image Loader with the application's display options.
     */
    private void showPic(String url, ImageView piv) {
        if (JsonUtils.checkStringIsNull(url)) {
            piv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, piv, MyApplication.initDisplayImageOptions(context));
        } else {
            piv.setVisibility(View.GONE);
        }
    }

}
