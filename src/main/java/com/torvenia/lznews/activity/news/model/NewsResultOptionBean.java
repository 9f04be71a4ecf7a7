/*
 * Result option holding id, text and count as strings; showType defaults to 105.
 */
package com.torvenia.lznews.activity.news.model;

import com.torvenia.lznews.model.BaseBean;

public class NewsResultOptionBean extends BaseBean {

    public int showType = 105;

    public String OptionID;

    public String OptionText;

    public String OptionCount;

}
