/*
 * Turns parallel x and y arrays into a JSON array of [x, y] pairs. For example, {1.5, 2.5} and
 * {3.5, 4.5} give [[1.5,3.5],[2.5,4.5]]. getValue returns null when the lengths differ.
 */
package com.brarizo.mobile.datatype;

import android.util.Log;

import com.brarizo.mobile.config.Constant;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;

@Instrumented
public class TCoordList {
	private JSONArray json;

	public TCoordList(double xList[], double yList[]) {

		if (xList.length != yList.length) {
			Log.e(Constant.TAG, "your Array length is different");
		}

		else {
			json = new JSONArray();
			JSONArray js = null;
			for (int i = 0; i < xList.length; i++) {
				// The try sits inside the loop, so a pair that fails, such as one holding NaN, is
				// skipped while later pairs still go in.
				try {
					js = new JSONArray();
					js.put(xList[i]);
					js.put(yList[i]);
					json.put(js);
				} catch (JSONException e) {
					Log.e(Constant.TAG, "your params error");
				}
			}
		}
	}

	public String getValue() {
		return (json != null) ? JSONArrayInstrumentation.toString(json) : null;
	}
}
