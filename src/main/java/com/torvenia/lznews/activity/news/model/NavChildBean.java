/*
 * One channel page's content: head pictures, a banner with its photo size, integer-keyed
 * recommended items, smart-change items, a popup item, top picks and the news list.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;
import java.util.Map;

public class NavChildBean extends BaseBean {

    public ArrayList<NewListBean> HeadPics;

    public Map<Integer, NewListBean> recommandNews;


    public BannerBean bannerBean;
    public ArrayList<NewListBean> smartChangeList;

    public NewListBean Popup;

    public ArrayList<NewListBean> TopRecommend;

    public ArrayList<NewListBean> newsList;

    /**
     * Non-static inner class, so each instance is tied to an enclosing NavChildBean.
     */
    public class BannerBean extends BaseBean {

        public String Photo;

        public int PhotoWidth;

        public int PhotoHeight;

    }

}
