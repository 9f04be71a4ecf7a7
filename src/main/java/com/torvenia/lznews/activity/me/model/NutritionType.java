package com.torvenia.lznews.activity.me.model;

/**
 * 营养值类型
 */
public class NutritionType {
    /**
     * 评论
     */
    public static String COMMENT = "5";

    /**
     * 分享
     */
    public static String SHARE = "4";

    /**
     * 点赞
     */
    public static String LIKE = "3";
}
