/*
 * Flat record of one related item: recommend id, item id, title, photo, video URL and global id.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

public class ReaLeateBean extends BaseBean {
    public String RecommendID;
    public String iid;
    public String Title;
    public String Photo;
    public String VideoUrl;
    public String GlobalID;
}
