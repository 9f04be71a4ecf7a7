/*
 * Plain data holder pairing a city id and name with its province id and name.
 */
package com.torvenia.lznews.activity.natives.model;

public class CityModel
{
	public int cityid;
	public String cityname; 
	public int proid;
	public String proname; 
}
