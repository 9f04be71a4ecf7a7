/*
 * Holds one collected item as public String fields; MyCollectionAdapter uses GlobalID for deletion
 * and shows Photo, Title, DocFrom, HaveVideo and Footer.
 */
package com.torvenia.lznews.activity.me.model;

import com.torvenia.lznews.model.BaseBean;

public class MyCollectionBean extends BaseBean{

	public String GlobalID;//": "IC_2_8671_1",
	public String MyType;//": 2,
	public String RecommendID;//": "8_20140725134812_1",
	public String OrderIndex;//": "20140725134812",
	public String Title;//": "青岛锁金村早市",
	public String SubTitle;//": "",
	public String DocFrom;//": "市民游记",
	public String Photo;//": "upload/lychee/IC/photo/20140725/20140725134611_58261.jpg",
	public String PhotoWidth;//": 575,
	public String PhotoHeight;//": 358,
	public String OtherPhoto;//": "",
	public String  OtherPhotoWidth;//: "",
	public String  OtherPhotoHeight;//: "",
	public String Footer;//": "",
	public String Source;//": "",
	public String Href;//正文地址
	/**
	 * MyCollectionAdapter shows the play icon only for "HaveVideo"; any other value, such as
	 * "NoVideo", hides it.
	 */
	public String HaveVideo;//": "NoVideo",
	public String HaveVote;//": "NoVote",
	public String type;//是否显示荔枝浏览 条件 新闻:art  图集:ic
	
}
