/*
 * Zips a string array with an int array into [string, int] pairs. For example, {"a","b"} and {1,2}
 * give [["a",1],["b",2]]. Unequal lengths are logged and leave getValue returning null.
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public class TStrIntList {
	private JSONArray json;

	public TStrIntList(String xList[], int yList[]) {

		if (xList == null) {
			Log.e(Constant.TAG, "your params null");
		}

		else if (xList.length != yList.length) {
			Log.e(Constant.TAG, "your Array length is different");
		}

		else {
			json = new JSONArray();
			JSONArray js = null;
			// Each pair is added in its own try, so a failure skips only that pair.
			for (int i = 0; i < xList.length; i++) {
				js = new JSONArray();
				try {
					js.put(xList[i]);
					js.put(yList[i]);
					json.put(js);
				} catch (Exception e) {
					Log.e(Constant.TAG, "your params error");
				}
			}
		}
	}

	public String getValue() {
		return (json != null) ? JSONArrayInstrumentation.toString(json) : null;
	}
}
