/*
 * Holds a user name and a head picture path as public String fields.
 */
package com.torvenia.lznews.activity.me.model;

import com.torvenia.lznews.model.BaseBean;

public class PersonInforMationBean  extends BaseBean{
	
	public String username;
	public String head_pic;

}
