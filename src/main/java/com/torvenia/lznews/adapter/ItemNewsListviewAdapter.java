/*
 * Binds a list of NewListBean items to list rows, picking one of many row layouts per item and
 * handing inflation and data binding to a BaseViewHolder subclass. getItemViewType maps each item
 * to a type id through ViewTypeUtils, or forces type 1 for related-news lists. getView builds the
 * matching holder the first time a row is created and takes it back from the recycled view
 * afterwards. The public fields are set by the owner and copied onto the holder at every bind, so
 * changing them and refreshing the list affects all rows.
 */
package com.torvenia.lznews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.viewholder.BaseViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.BigImageViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.GeneralizeGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsImageTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsVideoBigImgHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.SNGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.TujiViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VideoLiveHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.ZhuanTiViewHolder;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.type.ViewTypeUtils;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.base.MyBaseAdapter;

import java.util.List;

/**
 * 频道Listview的adapter
 */
public class ItemNewsListviewAdapter extends MyBaseAdapter {

    public List<NewListBean> dataList;
    public String navId;
    public boolean isLiveMenu;// 用户频道栏目区分
    public boolean showBottonLine = true;
    public boolean isCache;
    public boolean isVisibleToUser;
    public NewsVideoBigImgHolder.OnVideoPlayListener videoPlayListener;
    public MyListMediaController.OnPlayListener playListener;
    public BaseViewHolder.OnSmartChangeListener smartChangeListener;
    /**
     * When set, getItemViewType skips ViewTypeUtils entirely and dataList is read only for
     * binding.
     */
    public boolean isNewsDetailRelative;
    public ItemNewsListviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (isNewsDetailRelative) {
            return 1;//直接显示 相关新闻 为了标题与图片
        }
        NewListBean detailBean = dataList.get(position);
        int viewType = ViewTypeUtils.getItemViewType(detailBean, isLiveMenu);
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle pools from this count, so every id getItemViewType returns
        // has to stay below 24; the switch in getView handles ids up to 23.
        return 24;// 24中item类型，
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is recomputed on every call, and ListView only hands back a convertView created
        // for the same type, which is why the holder read from its tag matches the holder class
        // built for that type.
        int viewType = getItemViewType(position);

        BaseViewHolder holder = null;

        // First use of a row: the holder inflates the layout for its type. Ids not listed here (8
        // to 14, 16, 18 to 21 and any other value) fall back to the plain-text layout.
        if (convertView == null) {
            switch (viewType) {
                case 0://纯文字
                    holder = new NewsTextHolder(context, smartChangeListener);
                    convertView = holder.getView(position, R.layout.item_news_no_image);
                    break;
                case 1://左文字,右文字图片
                    holder = new NewsImageTextHolder(context, smartChangeListener);
                    convertView = holder.getView(position, R.layout.item_news_have_image);
                    break;
                case 2// 类型新闻+大图
                    :
                    holder = new BigImageViewHolder(context, smartChangeListener);
                    convertView = holder.getView(position, R.layout.news_bigimg_item);
                    break;
                case 3// 类型专题+大图
                    :
                case 4// 行业数据信息+大图
                    :
                    holder = new GeneralizeGViewHolder(context);
                    convertView = holder.getView(position, R.layout.new_bigimg_title_item);
                    break;
                case 5// 类型视频+大图
                    :
                    if (videoPlayListener != null) {
                        holder = new NewsVideoBigImgHolder(context, videoPlayListener, smartChangeListener);
                    } else {
                        holder = new NewsVideoBigImgHolder(context, playListener, smartChangeListener);
                    }
                    convertView = holder.getView(position, R.layout.video_item_layout);
                    break;
                case 6:
                    holder = new TujiViewHolder(context, smartChangeListener);
                    convertView = holder.getView(position, R.layout.three_pic_item);
                    break;

                case 7:
                    holder = new ZhuanTiViewHolder(context);
                    convertView = holder.getView(position, R.layout.item_zhuanti_layout);
                    break;

                case 15:
                    holder = new SNGViewHolder(context);
                    convertView = holder.getView(position, R.layout.sng_main_listitem);
                    break;
                case 17:// 类型直播
                case 22:// 类型订阅
                    holder = new VideoLiveHolder(context, isLiveMenu);
                    convertView = holder.getView(position, R.layout.liveinteract_item);
                    break;
                case 23:
                    holder = new ZhuanTiViewHolder(context);
                    convertView = holder.getView(position, R.layout.item_zhuanti_layout);
                    break;
                default:
                    // Unlike case 0, the fallback holder is built without smartChangeListener.
                    holder = new NewsTextHolder(context);
                    convertView = holder.getView(position, R.layout.item_news_no_image);
                    break;
            }
        } else {
            // Reuse path: this depends on the holder's getView having stored the holder as the
            // view's tag.
            holder = (BaseViewHolder) convertView.getTag();
        }


        // The adapter flags are pushed onto the holder at every bind, not only at creation,
        // because a recycled holder still carries the values from its previous position.
        holder.isCache = isCache;
        holder.isVisibleToUser = isVisibleToUser;
        holder.navId = navId;
        holder.showBottonLine = showBottonLine;
        holder.refreshDatas(dataList, position);


        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItemViewType or getView for a
        // position before dataList is set.
        return dataList == null ? 0 : dataList.size();
    }

}
