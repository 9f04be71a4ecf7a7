/*
 * Zips two int arrays into a JSON array of [x, y] pairs. For example, {1, 2} and {5, 6} give
 * [[1,5],[2,6]]. Mismatched lengths leave the array null, so getValue returns null, and two empty
 * arrays give "[]".
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public class TIntPairList {
	private JSONArray json;

	public TIntPairList(int xList[], int yList[]) {

		if (xList.length != yList.length) {
			Log.e(Constant.TAG, "your Array length is different");
		}

		else {
			json = new JSONArray();
			JSONArray js = null;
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
