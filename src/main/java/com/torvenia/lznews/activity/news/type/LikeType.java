package com.torvenia.lznews.activity.news.type;

/**
 * 点赞对象对应的Id
 */
public class LikeType {
    /**
     * 文章
     */
    public static int LikeArticle = 1;
    /**
     * 图集
     */
    public static int LikeArticlePicSet = 2;
    /**
     * 视频
     */
    public static int LikeArticleVideo = 3;
    /**
     * 电台
     */
    public static int LikeRadio = 4;
}
