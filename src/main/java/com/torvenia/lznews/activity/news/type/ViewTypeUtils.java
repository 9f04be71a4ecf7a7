/*
 * Picks a news list item's view type: video, text and TV live articles use their article type,
 * every other article uses its show type.
 */
package com.torvenia.lznews.activity.news.type;

import com.torvenia.lznews.activity.news.model.NewListBean;

/**
 * viewType
 */
public class ViewTypeUtils {

    public static int getItemViewType(NewListBean detailBean, boolean isLiveMenu){
        int viewType = detailBean.ShowType;

        // 直播类文章按文章类型展示，其余按展示样式
        if (detailBean.ArticleType == ViewType.PoolArticleLive ||
                detailBean.ArticleType == ViewType.PoolArticleTextLive||
                detailBean.ArticleType == ViewType.PoolArticleTVLive) {
            // A TV live article with ShowType 2 returns 22.
            viewType = detailBean.ArticleType;
        }

        return viewType;

    }
}
