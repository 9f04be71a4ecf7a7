/*
 * Reads the bundled areas.txt asset once per start, caches the raw JSON text in shared
 * preferences, and turns it into province and city models held in static MyApplication fields.
 * onStartCommand runs parseArea synchronously. parseArea reads the text and hands it to dosth,
 * then stops the service whether parsing succeeded or not.
 */
package com.torvenia.lznews.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.activity.natives.model.CityModel;
import com.torvenia.lznews.activity.natives.model.ProvinceModel;
import com.torvenia.lznews.application.MyApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 本地区域解析服务
 *
 */
@Instrumented
public class AreaService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
		parseArea();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Any IO or JSON failure is only printed, and the finally block calls stopSelf, so the service
	 * ends after one pass in every case.
	 */
	private void parseArea() {
		try {
			/**
			 * 把JSON数据转成JavaBean
			 * 
			 */
			//APP本地area解析
			InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open("areas.txt") );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String Result="";   
			// readLine drops line breaks, so the lines are joined into one string with no
			// separators between them.
			while((line = bufReader.readLine()) != null) {  
				Result += line;
		     }
			dosth(Result); 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			stopSelf();
		}
	}
	private void dosth(String areastring) throws JSONException{
		//把解析好的地区数据缓存下
		getSharedPreferences("lizhiuserinfo", MODE_PRIVATE).edit().putString("pro_city_str", areastring).commit();
		// Expected shape: paramz.provs is an array of provinces, each with id, name and a citys
		// array whose entries have id and name. A missing key throws JSONException, which reaches
		// the catch in parseArea.
		JSONObject obj = JSONObjectInstrumentation.init(areastring);
		JSONObject paramzObj = obj.getJSONObject("paramz");
		JSONArray proObj = paramzObj.getJSONArray("provs");
		ArrayList<ProvinceModel> prolist = new ArrayList<ProvinceModel>();
		for (int j = 0; j < proObj.length(); j++) {
			ProvinceModel pm = new ProvinceModel();
			JSONObject temparr = (JSONObject) proObj.get(j);
			int proid = temparr.getInt("id");
			String proname = temparr.getString("name");
			pm.proid = proid;
			JSONArray cityarr = temparr.getJSONArray("citys");
			ArrayList<CityModel> citylist = new ArrayList<CityModel>();
			for (int i = 0; i < cityarr.length(); i++) {
				CityModel cm = new CityModel();
				JSONObject temp = (JSONObject) cityarr.getJSONObject(i);
				int id = temp.getInt("id");
				String name = temp.getString("name");
				cm.cityid = id;
				cm.cityname = name;
				cm.proid = proid;
				cm.proname = proname;
				citylist.add(cm);
				// Cities are also indexed by name across all provinces. A repeated name overwrites
				// the earlier entry, so the last city read wins.
				MyApplication.hash_cityname_info.put(name, cm);
			}
			pm.citylist = citylist;
			prolist.add(pm);
		}
		// The static list is replaced in one assignment, and only after every province has parsed.
		MyApplication.Prolist = prolist;
	}
}
