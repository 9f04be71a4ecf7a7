package com.torvenia.lznews.activity.news.view.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**动态设置TextView的背景
 */
public class ShapeTextview extends TextView {

	private GradientDrawable gradientDrawable; // 背景图片
	private Context 		 context;

	/**
	 * Every setter changes this one drawable and then sets it again as the background, so style
	 * calls stack instead of replacing each other.
	 */
	public ShapeTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gradientDrawable = new GradientDrawable();
	}

	public GradientDrawable getGradientDrawable(){
		return gradientDrawable;
	}
	/**
	* 使用代码修改setbackgroundColor
	* @param color 填充色
	*/
	public void setColor(int color)
	{
		gradientDrawable.setColor(color);
		setBackgroundDrawable(gradientDrawable);
	}
	/**
	* <p/>
	* 设置圆角
	*
	* @param cornerRadius 角度
	*/
	public void setCornerRadius(float cornerRadius)
	{
	  gradientDrawable.setCornerRadius(cornerRadius);

	  setBackgroundDrawable(gradientDrawable);
	}

	/**
	 * A width of 0 gives no visible border.
	 */
	public void setStroke(int borderWidth, int borderColor)
	{
	  gradientDrawable.setStroke(borderWidth, borderColor);

	  setBackgroundDrawable(gradientDrawable);
	}
	/**
	 * 
	 * @param bgcolor 背景填充色 argb<br>
	 * @param corner 圆角角度 corner radius
	 * @param strokewidth 线宽 stroke width
	 * @param strokecolor 线色 stroke ARGB color
	 */
	public void setBgStyle(int bgcolor, float corner,int strokewidth,int strokecolor){
        gradientDrawable.setColor(bgcolor); // 内部填充色
        gradientDrawable.setCornerRadius(corner); // 设置圆角
        gradientDrawable.setStroke(strokewidth, strokecolor);
        setBackgroundDrawable(gradientDrawable);
	}
	
	/**
	 * Only the fill is built from r, g and b, and it is always opaque; strokecolor is still a full
	 * ARGB int.
	 */
	public void setBgStyle(int r,int g,int b, float corner,int strokewidth,int strokecolor){
        gradientDrawable.setColor(Color.rgb(r, g, b)); // 内部填充色
        gradientDrawable.setCornerRadius(corner); // 设置圆角
        gradientDrawable.setStroke(strokewidth, strokecolor);
        setBackgroundDrawable(gradientDrawable);
	}
	
	 /**根据手机的分辨率从 dip 的单位 转成为 px(像素) */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15.5, which
        // truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }
  
}
