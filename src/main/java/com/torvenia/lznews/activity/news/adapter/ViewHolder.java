/*
 * Plain holder of view references for news list rows: the two bottom buttons without images, a row
 * with a round image, title, source text and a video label, and a topic image with its title and
 * content.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingRoundImageView;

public class ViewHolder {
	public RelativeLayout footlayout;//底部两个没有图片的按钮
	public TextView bottomtextview;//也是底部没有图片两个按钮的文字
	public RelativeLayout rl_left_image;//第一个没有图片的按钮

	public RecyclingRoundImageView big1;// 第一行图片
	public TextView news_title;// 第一行文字
	public TextView comefrom;// 第一行左下角下挂文字
	public TextView videoicon;

	public RecyclingImageView topic_imageview;// 专题第一张图片
	public TextView topic_news_title;// 专题 第一行文字
	public TextView topic_news_content;// 专题 第三行文字
}
