/*
 * One news feed item: display and article type, titles and summary, links for article, live,
 * replay and audio, several photo URLs with sizes, counters, publish time, int flags, nested
 * images, sub-items and related news.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.List;

public class NewListBean extends BaseBean {

    // 显示类型
    public int ShowType;

    public String Title;

    public String iid;

    public String Summary;

    public String NavID;

    public String Href;

    public String Photo;

    public String Href4live;

    public String Href4replay;
    public String Href4audio;

    public String Photo2;

    public String Photo3;

    public String Photo_s1;

    public String Photo_s2;

    public String LiveStartTime;

    public String RoomStatus;

    public String RecommendID;

    public int ArticleType;

    public String ViewCount;

    public String GlobalID;

    public String DocFrom;

    public String Uploader;

    public String UploaderGroup;

    public int UploaderLevel;

    public int LikeCount;

    public int Liked;

    public long PublishDate;

    public int OrderIndex;

    public int IsFavourited;

    public int IsTopic;

    public String HaveVideo;

    public String HaveVote;

    public String VideoUrl;

    public String FooterColor;

    public String SubTitle;

    public String BannerPhoto;

    public String MyType;

    public String TextliveUrl;

    public List<ImgBean> imgs;

    /**
     * Same type as its owner, so items can nest sub-items to any depth.
     */
    public List<NewListBean> SubList;

    public boolean isLiveList;
    /**
     * Starts at -1, which lies outside any valid list index.
     */
    public int smartChangeIndex = -1;  //在智能调度区的索引

    public int CanLike;

    public int Commentable;

    public int Duration;

    public int PhotoHeight;

    public int PhotoWidth;

    public int BannerPhotoWidth;

    public int BannerPhotoHeight;

    public String Footer;//短标题

    public List<ReleateListBean> RelatedList;//相关新闻

    /**
     * Non-static inner class, so each instance belongs to an enclosing NewListBean.
     */
    public class ImgBean extends BaseBean {

        public String Photo;

        public String Photo_m;

        public String Photo_s;

        public String id;

        public String Title;

        public String Summary;
    }


    public NewListBean() {
        super();
    }

    /**
     * Sets only ShowType; every other field keeps its default, e.g. smartChangeIndex stays -1.
     */
    public NewListBean(int showType) {
        super();
        this.ShowType = showType;
    }

}
