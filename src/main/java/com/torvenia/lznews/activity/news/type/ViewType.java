package com.torvenia.lznews.activity.news.type;

/**
 * viewType
 */
public class ViewType {
    /**
     * 1.图文
     */
    public static final int PoolArticleGraphText = 1;
    /**
     * 2.视频
     */
    public static final int PoolArticleVideo = 2;
    /**
     * 3.图集
     */
    public static final int PoolArticlePicSet = 3;
    /**
     * 4.网页
     */
    public static final int PoolArticleWebPage = 4;
    /**
     * 5.问卷调查
     */
    public static final int PoolArticleSpread = 6;
    /**
     * 7.视频直播
     */
    public static final int PoolArticleLive = 15;
    /**
     * 8.图文直播
     */
    public static final int PoolArticleTextLive = 17;
    /**
     * 9.音频直播
     */
    public static final int PoolArticleAudioLive = 19;
    /**
     * 10.音频
     */
    public static final int PoolArticleAudio = 20;
    /**
     * 11.音频直播间
     */
    public static final int PoolArticleAudioChannel = 21;
    /**
     * 12.电视直播
     */
    public static final int PoolArticleTVLive = 22;

    /**
     * 特色
     */
    public static final int PoolArticleFeatureNew = 23;

}
