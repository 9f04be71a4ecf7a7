/*
 * Holds a user's profile as public fields, all Strings except the isLoginChat flag, with
 * UserPropertyInfo also kept as a String.
 */
package com.torvenia.lznews.activity.me.model;

import com.torvenia.lznews.model.BaseBean;

/**
 * 
 * 用户个人信息
 * 
 */
public class UserInfoBean extends BaseBean{
	public String uid;
	public String username;
	public String head_pic;
	public String phone;
	public String birthday;
	public String address;
	public boolean isLoginChat;
	public String UserPropertyInfo;
	public String truename;
}
