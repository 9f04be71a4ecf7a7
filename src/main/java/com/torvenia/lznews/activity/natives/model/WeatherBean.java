/*
 * Copies one day's weather fields out of a JSON object into strings and formats the day and night
 * temperatures for display. The constructor reads twelve keys through JsonUtils in a fixed order.
 * The two temperature methods turn the stored numeric text into whole degrees, falling back to the
 * unknown string resource when a value is null. The other getters return the stored strings
 * unchanged.
 */
package com.torvenia.lznews.activity.natives.model;

import android.content.Context;

import com.torvenia.lznews.R;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBean extends BaseBean
{

	private String bigimg;//大图标
	
	private String shightemp;//高温
	private String slowtemp;//低温
	
	private String wind;//风向
	private String speed;//风级
	private String pm25;//aqi指数
	private String quality;//aqi质量
	private String week;//星期
	private String calendar;//农历
	private String sky;//天气
	private String date;//日期
	private String smallimg;//小图标
	
	
	public WeatherBean(JSONObject weather)
	{
		// If any read throws, the remaining assignments are skipped and those fields stay null.
		// The exception is only printed, so the object is still built.
		try 
		{
			sky = JsonUtils.validStringIsNullNoDecode(weather, "DayWeatherTypeName");
			shightemp = JsonUtils.validStringIsNullNoDecode(weather, "DayTemperature");
			slowtemp = JsonUtils.validStringIsNullNoDecode(weather, "NightTemperature");
			wind = JsonUtils.validStringIsNullNoDecode(weather, "DayWindDirectionName");
			speed = JsonUtils.validStringIsNullNoDecode(weather, "DayWindLevelName");
			pm25 = JsonUtils.validStringIsNullNoDecode(weather, "Aqi");
			quality = JsonUtils.validStringIsNullNoDecode(weather, "Quality");
			date = JsonUtils.validStringIsNullNoDecode(weather, "Date");
			week = JsonUtils.validStringIsNullNoDecode(weather, "WeekDay");
			calendar = JsonUtils.validStringIsNullNoDecode(weather, "ChineseDateString");
			smallimg = JsonUtils.validStringIsNullNoDecode(weather, "DayWeatherTypeLogo");
			bigimg = JsonUtils.validStringIsNullNoDecode(weather, "DayWeatherTypeLogoDark");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * @return 获取温度范围
	 */
	public String getTempRegion(Context context)
	{
		String resultHightemp = context.getString(R.string.unknown);
		String resultLowtemp = context.getString(R.string.unknown);
		
		// A null field keeps the unknown text. A non-null value must parse as a float, or
		// Float.valueOf throws NumberFormatException.
		if(shightemp != null)
		{
			float fhightemp = Float.valueOf(shightemp); 
			// The cast truncates toward zero, so "23.7" becomes 23 and "-3.5" becomes -3.
			int hightemp = (int)fhightemp;
			resultHightemp = hightemp + context.getString(R.string.degress);
		}
		
		if(slowtemp != null)
		{
			float flowtemp = Float.valueOf(slowtemp); 
			Integer lowtemp = (int)flowtemp;
			resultLowtemp = lowtemp + context.getString(R.string.degress);
		}
		
		// Day value, then a slash, then the night value. Either side can independently be the
		// unknown text.
		String temp = resultHightemp + "/" + resultLowtemp;
		return temp;
	}
	
	/**
	 * @return 当前温度（取高温）
	 */
	public String getCurrentTemp(Context context){
		String resultHightemp =  context.getString(R.string.unknown);
		
		if(shightemp != null)
		{
			float fhightemp = Float.valueOf(shightemp); 
			int hightemp = (int)fhightemp;
			// Appends the degress_ resource, which is a different suffix from the one
			// getTempRegion uses.
			resultHightemp = hightemp + context.getString(R.string.degress_);
		}
		
		return resultHightemp;
	}
	
	public String getSmallImg()
	{
		return smallimg;
	}
	
	public String getBigImg()
	{
		return bigimg;
	}
	
	public String getSky()
	{
		return sky;
	}
	
	public String getWind()
	{
		return wind;
	}

	public String getSpeed()
	{
		return speed;
	}

	public String getPm25()
	{
		return pm25;
	}

	public String getQuality()
	{
		return quality;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public String getWeek()
	{
		return week;
	}

	public String getCalendar()
	{
		return calendar;
	}
	
}
