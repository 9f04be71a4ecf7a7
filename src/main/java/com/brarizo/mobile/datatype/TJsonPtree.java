/*
 * Zips two string arrays into a JSON array of [x, y] string pairs. For example, {"k"} and {"v"}
 * give [["k","v"]]. A null array or unequal lengths are logged and leave getValue returning null.
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public class TJsonPtree {
	private JSONArray json;

	public TJsonPtree(String xList[], String yList[]) {

		if (xList == null || yList == null) {
			Log.e(Constant.TAG, "your params null");
		}

		else if (xList.length != yList.length) {
			Log.e(Constant.TAG, "your Array length is different");
		}

		else {
			json = new JSONArray();
			JSONArray js = null;
			// Each pair is built in its own try, so one failed pair does not stop the rest.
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
