/*
 * One picture-set slide with title, summary and three photo fields.
 */
package com.torvenia.lznews.model;

/**
 * 图集顶部ViewPager
 *
 */
public class ImageSetContentBean extends BaseBean {

    public String id;
    public String Title;
    public String Photo_m;
    public String Photo_s;
    public String Photo;
    public String Summary;
}
