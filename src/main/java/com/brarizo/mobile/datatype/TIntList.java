/*
 * Wraps three ints as a JSON array in argument order. For example, (7, 2, 3) gives "[7,2,3]".
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public class TIntList {

	JSONArray json;

	public TIntList(int goodsId, int goodsNum, int zoneId) {
		// Always assigned, so getValue never returns null for this type.
		json = new JSONArray();
		try {
			json.put(goodsId);
			json.put(goodsNum);
			json.put(zoneId);
		} catch (Exception e) {
			Log.e(Constant.TAG, "your params error");
		}
	}

	public String getValue() {
		return (json != null) ? JSONArrayInstrumentation.toString(json) : null;
	}
}
