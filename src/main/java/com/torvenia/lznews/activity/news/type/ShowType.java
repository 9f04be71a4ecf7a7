package com.torvenia.lznews.activity.news.type;

/**
 * ShowType
 */
public class ShowType {

    /**
     * 1.文章无图
     */
    public static final int SHOWTYPE_NOPIC = 0;
    /**
     * 2.文章左侧缩略图
     */
    public static final int SHOWTYPE_SMALLPIC = 1;
    /**
     * 3.文章底部大图
     */
    public static final int SHOWTYPE_BIGPIC_TEXT_DOWN = 2;
    /**
     * 4.文章顶部大图
     */
    public static final int SHOWTYPE_BIGPIC_TEXT_UP = 3;
    /**
     * 5.文章图标描述
     */
    public static final int SHOWTYPE_BIGPIC_TEXT_DESC = 4;
    /**
     * 6.文章视频
     */
    public static final int SHOWTYPE_BIGPIC_VIDEO = 5;
    /**
     * 7.文章三图
     */
    public static final int SHOWTYPE_THREEPIC = 6;
    /**
     * 8.文章专题
     */
    public static final int SHOWTYPE_TOPIC = 7;

    /**
     * 新闻详情页面 "相关文章" 的标题样式
     */
    public  static final int NEWSDETAIL_SHOWTYPE_RELATIVE_TITLE = 101;
    /**
     * 新闻详情页面 “跟帖评论” 的标题样式
     */
    public  static final int NEWSDETAIL_SHOWTYPE_REPLY_TITLE = 102;
    /**
     * 新闻详情页面 空标题样式
     */
    public  static final int NEWSDETAIL_SHOWTYPE_EMPTY_TITLE = 103;
    /**
     * 新闻详情页面 选择标题
     */
    public  static final int NEWSDETAIL_SHOWTYPE_VOTE_TITLE = 104;
    /**
     * 新闻详情页面 点击提交 点击一次投票的样式
     */
    public  static final int NEWSDETAIL_SHOWTYPE_VOTE_SUBMITE = 105;
    /**
     * 新闻详情页面 点击提交 允许投票多次投票的样式
     */
    public  static final int NEWSDETAIL_SHOWTYPE_VOTE2_SUBMITE = 106;

}
