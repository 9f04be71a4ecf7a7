/*
 * Packs parallel item id, price and count arrays into a JSON array of objects with keys "i", "p"
 * and "n". For example, {"a"}, {9.5} and {2} give [{"i":"a","p":9.5,"n":2}]. getValue returns that
 * text, or null when the input was rejected.
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TBuyList {
	/**
	 * Stays null if itemId is null or the array lengths differ.
	 */
	JSONArray json;

	public TBuyList(String itemId[], double goodsPrice[], int goodsNum[]) {
		if (itemId == null) {
			Log.e(Constant.TAG, "your params null");
		}

		else if (itemId.length != goodsPrice.length
				|| goodsPrice.length != goodsNum.length) {
			Log.e(Constant.TAG, "your Array length is different");
		}

		else {
			json = new JSONArray();
			JSONObject obj = null;
			// One try covers the whole loop. A JSONException, such as one from a NaN price, stops
			// the loop and keeps only the objects added before that index.
			try {
				for (int i = 0; i < itemId.length; i++) {
					obj = new JSONObject();
					obj.put("i", itemId[i]);
					obj.put("p", goodsPrice[i]);
					obj.put("n", goodsNum[i]);
					json.put(obj);
				}
			} catch (JSONException e) {
				Log.e(Constant.TAG, "your params error");
			}
		}
	}

	public String getValue() {
		return (json != null) ? JSONArrayInstrumentation.toString(json) : null;
	}
}
