/*
 * Builds requests for the complaint endpoints and the legal-group endpoints, and reports each
 * result to an OnHttpRequestListener with code 0 on success or -1 on failure. obtainRights fetches
 * one page of complaints filtered by status and turns the response into a RightsBean through Gson.
 * obtainRightsDetail parses one complaint field by field through NEWinitRightsBean. The other
 * calls pass the raw response string through one of two private request helpers, one for GET and
 * one for POST. A single shared instance comes from getInstance and has no fields, so calls need
 * no particular order.
 */
package com.torvenia.lznews.activity.right;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.right.mode.EndDocumentModel;
import com.torvenia.lznews.activity.right.mode.PictureListModel;
import com.torvenia.lznews.activity.right.mode.ProgressListModel;
import com.torvenia.lznews.activity.right.mode.RightsBean;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil.OnHttpRequestListener;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil.OnResponeListener;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维权接口工具类
 * 
 */
public class RightsUtil {

	/** 单例 */
	private static class NewsUtilInstance {
		/**
		 * The holder class is only initialized on the first getInstance call, so the instance is
		 * created lazily. JVM class initialization makes sure it is constructed once, even if the
		 * first calls happen at the same time.
		 */
		private static RightsUtil instance = new RightsUtil();
	}

	public static RightsUtil getInstance() {
		return NewsUtilInstance.instance;
	}

	/**
	 * Returns null when json is null or when param is absent or JSON null. JSONObject.isNull
	 * treats both of those cases as null. Otherwise it returns the value after Utils.decodeURL.
	 */
	protected String validStringIsNull(JSONObject json, String param)
			throws JSONException {
		return json != null && !json.isNull(param) ? Utils.decodeURL(json
				.getString(param)) : null;
	}

	public void obtainRights(final Context context, int status, int page,
			final OnHttpRequestListener<RightsBean> listener) {
		// 获取url
		String sUrl = null;
		// Status 0 asks for every complaint, while 1 and 2 add a status filter. Page size is fixed
		// at 15 and page goes in as pindex. Any other status leaves sUrl null, and get receives
		// that null.
		switch (status) {
		case 0:
			sUrl = "http://rights-api.example/complaint?psize=15&pindex=" + page;
			break;
		case 1:
			sUrl = "http://rights-api.example/complaint?status=1&psize=15&pindex=" + page;
			break;
		case 2:
			sUrl = "http://rights-api.example/complaint?status=2&psize=15&pindex=" + page;
			break;
		}
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		httpClientUtil.get(sUrl, new OnResponeListener() {
			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, null,
							null);
				}
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					// Any parse error from here on is caught below and reported as a failure.
					JSONObject jsonObject = JSONObjectInstrumentation.init(response);
					RightsBean rightsBean = new RightsBean();
					rightsBean.all_count = JsonUtils.validIntIsNull(
							jsonObject, "all_count");
					// 列表返回解析
					String all_list = JsonUtils.validStringIsNull(jsonObject,
							"all_list");
					// The anonymous TypeToken subclass keeps the generic type
					// ArrayList<RightsUnitBean>, which erasure would otherwise lose, so Gson can
					// build typed elements.
					Type type = new TypeToken<ArrayList<RightsUnitBean>>() {
					}.getType();
					// all_list is read as a string, so the list is JSON text parsed a second time
					// by the shared NewsUtil.gson.
					rightsBean.all_list = (ArrayList<RightsUnitBean>) NewsUtil.gson
							.fromJson(all_list, type);
					if (listener != null) {
						listener.onHttpRequest(0,
								null, rightsBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse exception goes to onFailure, so the listener gets the same -1 with a
					// null bean that a network failure produces.
					this.onFailure(0, null);
				}
			}
		});
	}

	/**
	 * Keeps only the text before the first tab. For example, "a\tb" gives "a", and a string with
	 * no tab comes back whole. A null str throws.
	 */
	private String formatdate(String str) {
		String[] s = str.split("\t");
		return s[0];
	}

	/**
	 * Fills the given bean from one complaint object and returns that same bean. getInt, getString
	 * and getJSONArray throw JSONException when a key is missing, so id, user_name, subtime,
	 * status, title, comment_count and progress_list are required. content, target, end_document
	 * and admin_id are optional.
	 */
	private RightsUnitBean NEWinitRightsBean(JSONObject jsonObject,
			RightsUnitBean rightsUnitBean) throws JSONException {
		rightsUnitBean.setId(String.valueOf(jsonObject.getInt("id")));
		// A null content becomes a single space, not null.
		if (jsonObject.isNull("content")) {
			rightsUnitBean.setContent(" ");
			System.out.println("///===null");
		} else {
			rightsUnitBean
					.setContent((Utils.decodeURLNew(jsonObject
							.getString("content"))));
			System.out.println("///!!!===null");
		}

		rightsUnitBean.setUser_name(Utils.decodeURL(jsonObject
				.getString("user_name")));
		rightsUnitBean.setSubtime((formatdate(jsonObject.getString("subtime"))));
		// When target is absent, the bean's target is left untouched.
		if (!jsonObject.isNull("target")) {
			rightsUnitBean.setTarget(Utils.decodeURL(jsonObject
					.getString("target")));
		}

		rightsUnitBean.setStatus(jsonObject.getInt("status"));
		rightsUnitBean.setTitle(jsonObject.getString("title"));
		// 结束文件
		if (jsonObject.isNull("end_document")) {
			System.out.println("///end_document=null");
		} else {
			System.out.println("///end_document!!!=null");
			JSONObject emobj = jsonObject.getJSONObject("end_document");
			EndDocumentModel em = new EndDocumentModel();
			em.setEnd_text(emobj.getString("end_text"));
			em.setSubtime(emobj.getString("subtime"));
			rightsUnitBean.setEnddocument(em);
		}
		rightsUnitBean.setComment_count(jsonObject.getString("comment_count"));
		// 处理进度列表
		List<ProgressListModel> templist = new ArrayList<ProgressListModel>();
		// getJSONArray throws when progress_list is missing or not an array. A complaint without
		// it therefore fails the whole parse instead of getting an empty list.
		if (jsonObject.getJSONArray("progress_list") != null) {
			templist = new ArrayList<ProgressListModel>();

			for (int i = 0; i < jsonObject.getJSONArray("progress_list")
					.length(); i++) {
				JSONObject tempobj = jsonObject.getJSONArray("progress_list")
						.getJSONObject(i);
				ProgressListModel plm = new ProgressListModel();
				plm.setProgress_content(tempobj.getString("progress_content"));
				// 是否为null
				if (tempobj.isNull("admin_id")) {
					plm.setAdmin_id(-1);
					System.out.println("///admin_id is null");
				} else {
					plm.setAdmin_id(tempobj.getInt("admin_id"));
					System.out.println("///admin_id 不是 null");
				}

				plm.setProgressID(tempobj.getInt("progress_id"));
				plm.setUnit_id(tempobj.getInt("unit_id"));
				// picture_list is required for each progress entry, because this first
				// getJSONArray call throws when it is missing.
				System.out.println("///图片数组是:"
						+ tempobj.getJSONArray("picture_list"));
				// 最多只允许2张图片
				if (tempobj.getJSONArray("picture_list") != null
						&& tempobj.getJSONArray("picture_list").length() > 0) {
					JSONArray temppicarr = tempobj.getJSONArray("picture_list");
					List<PictureListModel> pmlist = new ArrayList<PictureListModel>();
					// Only indexes 0 and 1 are tried. An index past the end throws, and the catch
					// logs it, so 3 pictures give 2 entries and 1 picture gives 1. An empty array
					// is skipped by the length check, and the entry's list is not set.
					for (int j = 0; j < 2; j++) {
						try {
							PictureListModel mm = new PictureListModel();
							mm.setId(temppicarr.getJSONObject(j).getInt("id"));
							mm.setUrl(temppicarr.getJSONObject(j).getString(
									"url"));
							pmlist.add(mm);
						} catch (Exception e) {
							System.out.println("///" + j + "错误"
									+ e.getMessage());
						}
					}
					plm.setList(pmlist);
				}

				plm.setUnit_name(tempobj.getString("unit_name"));
				plm.setSubtime(formatdate(tempobj.getString("subtime")));
				System.out.println("///时间=" + tempobj.getString("subtime"));
				templist.add(plm);
			}
		}
		// The list is set even when progress_list is empty, so the bean's list is never left unset
		// here.
		rightsUnitBean.setList(templist);
		return rightsUnitBean;
	}

	/**
	 * Fetches one complaint from a URL supplied by the caller. The response must hold a complaint
	 * object with an img_list array of strings.
	 */
	public void obtainRightsDetail(final Context context, String url,
			final OnHttpRequestListener<RightsUnitBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		httpClientUtil.get(url, new OnResponeListener() {
			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, null,
							null);
				}
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(response);
					RightsUnitBean rightsUnitBean = new RightsUnitBean();
					JSONObject getobj1 = jsonObject.getJSONObject("complaint");
					JSONArray img_list = getobj1.getJSONArray("img_list");
					int len = img_list.length();
					// Images are added to the bean first. NEWinitRightsBean then fills the same
					// object and does not touch the images, so they are kept.
					for (int i = 0; i < len; i++) {
						rightsUnitBean.addImg(img_list.getString(i));
					}
					rightsUnitBean = NEWinitRightsBean(getobj1, rightsUnitBean);

					if (listener != null) {
						listener.onHttpRequest(0,
								null, rightsUnitBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any missing key, here or in NEWinitRightsBean, ends up as a -1 callback.
					this.onFailure(0, null);
				}
			}
		});
	}

	/**
	 * Each of these GET calls passes the response string through unparsed.
	 */
	public void getUnit(Context context,
			OnHttpRequestListener<BaseBean> listener) {
		String url = "http://rights-api.example/unit";
		request(context, url, listener);
	}
	
	public void getRightInfo(Context context,
			OnHttpRequestListener<BaseBean> listener) {
		String url = "https://legal-api.example/api/getLegalGroups";
		request(context, url, listener);
	}
	
	/**
	 * id is appended to the query string as a decimal number.
	 */
	public void getRightDetail(Context context ,int id, OnHttpRequestListener<BaseBean> listener) {
		String url = "https://legal-api.example/api/getLegalGroup?id=" + id;
		request(context, url, listener);
	}

	/**
	 * POSTs a progress update. The deleted-image id goes in delpicids as one value, and admin_id
	 * comes from the static UserInfo.userid.
	 */
	public void commitModifyComplaint(Context context, int currentIMGID,
			int progressID, int unitID, String content,
			OnHttpRequestListener<BaseBean> listener) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("delpicids", String.valueOf(currentIMGID));
		requestParams.put("admin_id", UserInfo.userid);
		requestParams.put("progress_id", String.valueOf(progressID));
		requestParams.put("unit_id", String.valueOf(unitID));
		requestParams.put("content", content);
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		String url = "http://rights-api.example/progress";
		request(context, url, requestParams, listener);
	}

	/**
	 * POSTs to the same progress endpoint as commitModifyComplaint. It sends complaint_id instead
	 * of delpicids and progress_id.
	 */
	public void commitUploadComplaint(Context context, int unitID,
			String content, String complaint_id,
			OnHttpRequestListener<BaseBean> listener) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("admin_id", UserInfo.userid);
		requestParams.put("unit_id", String.valueOf(unitID));
		requestParams.put("content", content);
		requestParams.put("complaint_id", complaint_id);
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		String url = "http://rights-api.example/progress";
		request(context, url, requestParams, listener);
	}

	public void commitComplaint(Context context, String uphone, String title,
			String content, String target, OnHttpRequestListener<BaseBean> listener) {
		RequestParams requestParams = new RequestParams();
		// uname is the stored "uid" value, or "" when none is stored.
		requestParams.put("uname",
				MyApplication.obtainData(context, "uid", ""));
		requestParams.put("uphone", uphone);
		requestParams.put("title", title);
		requestParams.put("content", content);
		requestParams.put("target", target);
		String url = "http://rights-api.example/complaint";
		request(context, url, requestParams, listener);
	}

	/**
	 * GET helper. On success it passes the raw response as the second argument and a null bean.
	 * The HTTP status code is never forwarded, and failure always reports -1.
	 */
	private void request(Context context, String url,
			final OnHttpRequestListener<BaseBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		httpClientUtil.get(url, new OnResponeListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(0,
							response, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, null,
							null);
				}
			}
		});
	}

	/**
	 * POST counterpart of the GET helper above, with the same callback shape.
	 */
	private void request(Context context, String url, RequestParams params,
			final OnHttpRequestListener<BaseBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil(context);
		httpClientUtil.post(url, params, new OnResponeListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(0,
							response, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, null,
							null);
				}
			}
		});
	}
}
