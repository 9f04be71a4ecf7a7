/*
 * Plain data holder for a province id, its name and its city records.
 */
package com.torvenia.lznews.activity.natives.model;

import java.util.ArrayList;

public class ProvinceModel
{
	public int proid;
	public String proname; 
	public ArrayList<CityModel> citylist; 
}
