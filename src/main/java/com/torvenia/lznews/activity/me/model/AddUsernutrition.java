/*
 * Shows pop-ups for points and litchi gained by the user. add asks NewsUtil.addIntegral to award
 * points for an info type; when the response's ResultCode is "0" it parses the nested
 * UserPropertyInfo JSON and passes it to showAddInfo. showAddInfo reads the change message, Litchi
 * and Point, shows a full-screen custom toast when Point is above zero, and then a longer centred
 * toast when Litchi is also above zero. Both methods write the context they receive into one
 * static field, which the response callback reads later.
 */
package com.torvenia.lznews.activity.me.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分增加界面
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AddUsernutrition {
	/**
	 * Each call to add or showAddInfo overwrites this field, so a response arriving after a later
	 * call uses the newer context.
	 */
	private static Context context;

	public static void add(Context acontext, final String infotype) {
		context = acontext;
		NewsUtil.getInstance().addIntegral(context, infotype, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
			@Override
			public void onHttpRequest(int statusCode, String content,BaseBean bean) {
				String ResultCode = "";
				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(content);
					ResultCode = JsonUtils.validStringIsNull(jsonObject, "ResultCode");
					// Any other code, or content that fails to parse, ends in the empty catch
					// below and nothing is shown.
					if ("0".equals(ResultCode)) {
						// UserPropertyInfo arrives as a JSON string, so it is parsed a second time
						// into an object.
						String sUserPropertyInfo = jsonObject.getString("UserPropertyInfo");
						JSONObject jsonobjUserPropertyInfo = JSONObjectInstrumentation.init(sUserPropertyInfo);
						AddUsernutrition.showAddInfo(context,jsonobjUserPropertyInfo);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showAddInfo(Context acontext,JSONObject jsonobjUserPropertyInfo) {
		context = acontext;
		if (jsonobjUserPropertyInfo!=null) {
			String sPointChangeMessage = "";
			String sLitchi = "";
			String sPoint = "";
			// One try covers every read, so a missing key stops the reads after it; for example, a
			// missing Currency leaves sPoint as "" and no toast is shown.
			try {
				sPointChangeMessage = jsonobjUserPropertyInfo.getString("PointChangeMessage");
				sLitchi = jsonobjUserPropertyInfo.getString("Litchi");
				jsonobjUserPropertyInfo.getString("Currency");
				sPoint = jsonobjUserPropertyInfo.getString("Point");
				jsonobjUserPropertyInfo.getString("LitchiLevel");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Point must be an integer string: "5" shows "+5营养值", while "0" or "" shows nothing.
			if (sPoint!=null && !sPoint.isEmpty() && Integer.parseInt(sPoint)>0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.add_nutrition,null);
				ImageView view = (ImageView) layout.findViewById(R.id.iv);
				layout.setAlpha(0.9f);

				TextView title = (TextView) layout.findViewById(R.id.tvtitle);
				title.setText(sPointChangeMessage);

				TextView content = (TextView) layout.findViewById(R.id.tvcontent);
				content.setText("+" + sPoint + "营养值");

				Toast toast = null;
				try {
					toast = new Toast(context);
					// FILL gravity stretches the custom layout across the screen, drawn at 0.9
					// alpha.
					toast.setGravity(Gravity.FILL,
							0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This check sits inside the points branch, so a positive Litchi with Point at 0
				// shows no litchi toast.
				if (sLitchi!=null && !sLitchi.isEmpty() && Integer.parseInt(sLitchi)>0) {
					inflater = LayoutInflater.from(context);
					layout = inflater.inflate(R.layout.add_litchi,null);

					TextView litchtitle = (TextView) layout.findViewById(R.id.tvtitle);
					litchtitle.setText("哇，经过你的辛勤培育，又长出"+sLitchi+"个荔枝啦！");

					TextView litchsubtitle = (TextView) layout.findViewById(R.id.tvsubtitle);
					litchsubtitle.setText("荔枝 +"+ sLitchi);

					Toast toast1 = null;
					try {
						toast1 = new Toast(context);
						toast1.setGravity(Gravity.CENTER, 0, 0);
						toast1.setDuration(Toast.LENGTH_LONG);
						toast1.setView(layout);
						toast1.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
