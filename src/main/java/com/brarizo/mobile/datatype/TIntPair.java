/*
 * Wraps two ints as a two-element JSON array, so (4, 9) gives "[4,9]". The array is always built,
 * so getValue never returns null.
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public class TIntPair {

	JSONArray json;

	public TIntPair(int num1, int num2) {
		json = new JSONArray();
		try {
			json.put(num1);
			json.put(num2);
		} catch (Exception e) {
			Log.e(Constant.TAG, "your params error");
		}
	}

	public String getValue() {
		return (json != null) ? JSONArrayInstrumentation.toString(json) : null;
	}
}
