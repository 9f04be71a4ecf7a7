/*
 * Sends the comment-related network requests through AsyncHttpClientUtil: submitting comments and
 * replies, listing comments, liking, reporting and uploading comment images, plus fetching
 * live-stream danmu and renewing the chatroom. Each method builds a JSON body, form params or a
 * query URL and fires one asynchronous request. In the callback it parses the response and reports
 * to the caller's listener, usually as (code, message, data). Every onFailure callback reports
 * code -1. Results arrive only through a non-null listener after the method has returned. The list
 * and danmu parsers share one lazily created Gson held by the singleton that getInstance returns.
 */
package com.torvenia.lznews.vote.model;

import android.content.Context;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.me.model.NutritionType;
import com.torvenia.lznews.activity.videolive.model.DanmuReplyBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 给评论发送网络请求的类
 *
 */
public class CommentBiz {


    /**
     * Parser used by the comment list and danmu callbacks; it is reached through getGson, which
     * creates it on first use.
     */
    Gson gson;

    /**
     * Returns the one instance held by CommentBizInstance, so callers share the same Gson.
     */
    public static CommentBiz getInstance(){
        return CommentBizInstance.instance;
    }

    /**
     * Holder class whose static field is initialised only when getInstance first touches it, which
     * gives lazy creation through the JVM's class initialisation.
     */
    private final static class CommentBizInstance {
    	private final static CommentBiz	instance	= new CommentBiz();
    }

    /**
     * Creates the Gson on the first call and returns that same object on every later call.
     */
    public Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;

    }

    /**
     * 回复评论
     *
     * @param context
     * 上下文
     * @param GlobalID
     * 文章id
     * @param FatherCommentID
     * 父评论id
     * @param CommentContent
     * 内容
     * @param listener
     * 回调接口
     */
    public void commitReply(final Context context, String GlobalID,
                            String FatherCommentID, String CommentContent,
                            final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        try {
            JSONObject object = new JSONObject();
            // UID comes from MyApplication.getUid here, while obtainComment, obtainSupport and
            // obtainReport read the stored "uid" value through MyApplication.obtainData.
            object.put("UID", MyApplication.getUid(context));
            object.put("GlobalID", GlobalID);
            object.put("CommentContent", CommentContent);
            // Pid carries the parent comment id passed in, while commitImagesComment always sends
            // "0" in this field.
            object.put("Pid", FatherCommentID);
            AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
            // Posts the JSON body; everything after this call happens later in the listener below.
            util.post(context, "https://api.news.example/Comment/Submit", object, new AsyncHttpClientUtil.OnResultListener() {
                @Override
                public void onSuccess(int responseCode, String responseBody) {
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(responseBody);
                        int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                        String Message = JsonUtils.validStringIsNull(object, "Message");
                        String upi = JsonUtils.validStringIsNull(object, "UserPropertyInfo");
                        // When JsonUtils.checkStringIsNull returns true for the UserPropertyInfo
                        // string, a COMMENT entry is recorded through AddUsernutrition before the
                        // listener is called.
                        if (JsonUtils.checkStringIsNull(upi)) {
                            AddUsernutrition.add(context, NutritionType.COMMENT);
                        }

                        // The server's ResultCode and Message are passed through unchanged, with
                        // no data object.
                        if (listener != null)
                            listener.onHttpRequest(ResultCode, Message, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error is routed into onFailure, so the listener sees the same -1
                        // result as a network failure.
                        this.onFailure(0, null);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(int statusCode, String responseBody) {
                    // Failure reports -1 with a null message, while most other methods here pass
                    // the localized no_net string.
                    if (listener != null)
                        listener.onHttpRequest(-1, null, null);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发表评论
     *
     * @param context
     * 上下文
     * @param GlobalID
     * 文章id
     * @param CommentContent
     * 内容
     * @param Imgs
     * 图片列表
     * @param listener
     * 回调接口
     */
    public void commitImagesComment(final Context context, String GlobalID,
                                    String CommentContent, ArrayList<String> Imgs,
                                    final AsyncHttpClientUtil.OnHttpRequestListener<String> listener) {
        try {
            JSONObject object = new JSONObject();
            object.put("UID", MyApplication.getUid(context));
            object.put("GlobalID", GlobalID);
            object.put("CommentContent", CommentContent);
            // Pid is fixed to "0" here, whereas commitReply sends the caller's parent comment id.
            object.put("Pid", "0");
            // The Imgs key is sent only when at least one image is given, and each entry is
            // wrapped in its own object; for example ["a.jpg","b.jpg"] becomes
            // [{"Img":"a.jpg"},{"Img":"b.jpg"}].
            if (Imgs != null && !Imgs.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < Imgs.size(); i++) {
                    JSONObject imageJson = new JSONObject();
                    imageJson.put("Img", Imgs.get(i));
                    jsonArray.put(imageJson);
                }
                object.put("Imgs", jsonArray);
            }
            AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
            util.post(context, "https://api.news.example/Comment/Submit", object, new AsyncHttpClientUtil.OnResultListener() {

                @Override
                public void onSuccess(int responseCode, String responseBody) {
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(responseBody);
                        int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                        String Message = JsonUtils.validStringIsNull(object, "Message");
                        String upi = JsonUtils.validStringIsNull(object, "UserPropertyInfo");
                        if (JsonUtils.checkStringIsNull(upi)) {
                            AddUsernutrition.add(context, NutritionType.COMMENT);
                        }
                        if (listener != null)
                            listener.onHttpRequest(ResultCode, Message, null);
                    } catch (Exception e) {
                        // Unlike commitReply, a parse error here reports -1 with the request_error
                        // string directly instead of delegating to onFailure.
                        if (listener != null)
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(int statusCode, String responseBody) {
                    if (listener != null)
                        listener.onHttpRequest(-1, null, null);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            // An error while building the body is reported as -1 with request_error; when it is
            // thrown before post, no request is sent.
            e.printStackTrace();
            if (listener != null)
                listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
        }

    }


    /**
     * Fetches one page of comments for GlobalID and delivers the hot list and the regular list
     * separately through OnCommentsListener.
     */
    public void obtainCommentList(final Context context, String GlobalID, String OrderIndex, int PageSize, final OnCommentsListener listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        // Arguments are concatenated into the query string as given, and OrderIndex is appended
        // only when TextUtils.isEmpty is false for it, so null leaves it out.
        String url = "https://api.news.example/Comment?globalid=" + GlobalID + "&pageSize=" + PageSize;
        if (!TextUtils.isEmpty(OrderIndex))
            url += "&OrderIndex=" + OrderIndex;
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(responseBody);
                    int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                    JsonUtils.validStringIsNull(object, "Message");
                    // getJSONObject throws when Data is missing or is not an object, which lands
                    // in the catch below with -1 and null lists.
                    JSONObject Data = object.getJSONObject("Data");
                    // HotComments and List are read as raw JSON strings, and Gson parses each into
                    // an ArrayList of CommentListBean whose field names must match the server's
                    // keys.
                    String HotComments = JsonUtils.validStringIsNull(Data, "HotComments");
                    String List = JsonUtils.validStringIsNull(Data, "List");
                    List<CommentListBean> hotList = CommentBiz.getInstance().getGson().fromJson(HotComments, new TypeToken<ArrayList<CommentListBean>>() {
                    }.getType());
                    List<CommentListBean> newsList = CommentBiz.getInstance().getGson().fromJson(List, new TypeToken<ArrayList<CommentListBean>>() {
                    }.getType());
                    // On success the message argument is null; only ResultCode and the two lists
                    // are delivered.
                    if (listener != null)
                        listener.onComments(ResultCode, null, hotList, newsList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onComments(-1, context.getString(R.string.request_error), null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                // A network failure reports the no_net string and a parse failure above reports
                // request_error; both use -1 and null lists.
                if (listener != null)
                    listener.onComments(-1, context.getString(R.string.no_net), null, null);
            }
        });
    }

    /**
     * request danmu
     *
     * @param context
     * @param StreamID
     * @param StartTime
     * @param EndTime
     * @param danmuMap
     * @param danmuIDs
     * @param listener
     */
    public void obtainDanmu(final Context context, String StreamID, int StartTime, int EndTime, final Map<String, List<DanmuReplyBean>> danmuMap, final List<String> danmuIDs, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // StreamID goes into the URL path and the two times into the query string.
        String url = "https://api.news.example/TVLive/Danmu/" + StreamID + "?startTime=" + StartTime + "&endTime=" + EndTime;
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(responseBody);
                    // Data must be a JSON array, and Gson parses each of its elements into a
                    // DanmuReplyBean.
                    JSONArray jsonArray = object.getJSONArray("Data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        DanmuReplyBean bean = getGson().fromJson(jsonArray.getString(i), DanmuReplyBean.class);
                        // Results are merged into the caller's danmuMap under each bean's
                        // StreamTime, so repeated calls add to the same map; the caller's map and
                        // ID list are changed from inside this callback.
                        List<DanmuReplyBean> list = danmuMap.get(bean.StreamTime);
                        // The bucket is created before the duplicate check, so a StreamTime
                        // reached only by already-known IDs still gets an empty list in the map.
                        if (list == null) {
                            list = new ArrayList<DanmuReplyBean>();
                            danmuMap.put(bean.StreamTime, list);
                        }
                        // danmuIDs works as a seen list across calls: an ID already present is
                        // skipped, so fetching two overlapping windows adds each danmu once.
                        if (!danmuIDs.contains(bean.ID)) {
                            list.add(bean);
                            danmuIDs.add(bean.ID);
                        }
                    }
                    // Success is always reported as code 0 with no message; the new items are
                    // found in danmuMap, not in the callback.
                    if (listener != null)
                        listener.onHttpRequest(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is reported as the -1 failure, and any items merged before the
                    // error stay in danmuMap.
                    this.onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                if (listener != null)
                    listener.onHttpRequest(-1, null, null);
            }
        });
    }

    /**
     * renew live chat
     *
     * @param context
     * @param StreamID
     * @param listener
     */
    public void renewLiveChat(final Context context, String StreamID, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        RequestParams params = new RequestParams();
        // The stream id is sent as a form parameter rather than in a JSON body.
        params.put("id", StreamID);
        util.post("https://api.news.example/TVLive/RenewChatroom", params, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(responseBody);
                    // The Data value is handed to the listener as the message argument with code
                    // 0, and the server's ResultCode is not read.
                    String Data = JsonUtils.validStringIsNull(object, "Data");
                    if (listener != null)
                        listener.onHttpRequest(0, Data, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                if (listener != null)
                    listener.onHttpRequest(-1, null, null);
            }
        });
    }

    /**
     * 发表评论
     * @param context
     * @param GlobalID
     * @param CommentContent
     * @param Pid
     * @param listener
     */
    public void obtainComment(final Context context, String GlobalID, String CommentContent, String Pid, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil requestUtil = new AsyncHttpClientUtil(context);
        JSONObject object = new JSONObject();
        try {
            // UID is read through MyApplication.obtainData under the key "uid", with "0" as its
            // third argument.
            object.put("UID", MyApplication.obtainData(context, "uid", "0"));
            object.put("GlobalID", GlobalID);
            object.put("CommentContent", CommentContent);
            object.put("Pid", Pid);
            // Uses the same submit endpoint as commitReply and commitImagesComment, but the caller
            // supplies Pid and the UserPropertyInfo step is not performed.
            requestUtil.post(context, "https://api.news.example/Comment/Submit", object, new AsyncHttpClientUtil.OnResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int responseCode, String responseBody) {
                    try {
                        JSONObject jsonObject = JSONObjectInstrumentation.init(responseBody);
                        int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                        String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                        if (listener != null)
                            listener.onHttpRequest(resultCode, message, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listener != null)
                        listener.onHttpRequest(-1, context.getString(R.string.no_net), null);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     * @param context
     * @param ID
     * @param listener
     */
    public void obtainSupport(final Context context, String ID, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil requestUtil = new AsyncHttpClientUtil(context);
        JSONObject object = new JSONObject();
        try {
            object.put("UID", MyApplication.obtainData(context, "uid", "0"));
            object.put("ID", ID);
            object.put("ActionType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The post sits outside the try, so it is sent even if building the body threw, carrying
        // whatever fields were set before the error.
        requestUtil.post(context, "https://api.news.example/Comment/Support", object, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(responseBody);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null)
                        listener.onHttpRequest(resultCode, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);

            }
        });
    }

    /**
     * 图片上传
     * @param context
     * @param imgFile
     * @param listener
     */
    public void obtainUploadImage(final Context context, File imgFile, final AsyncHttpClientUtil.OnHttpRequestListener<String> listener) {
        RequestParams params = new RequestParams();
        try {
            // The file is attached as a multipart part; if put throws, for example when the file
            // cannot be found, the error is only logged and the upload request is still sent.
            params.put("", imgFile, "multipart/form-data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClientUtil requestUtil = new AsyncHttpClientUtil(context);
        // httpPostWithFile takes a progress-capable listener, and onProgress is left empty here.
        requestUtil.httpPostWithFile(context, "https://api.news.example/Upload/Pic?UploadType=5", params, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(responseBody);
                    // The uploaded image address comes back as Url and is passed as the listener's
                    // data argument, which is why this listener is typed with String.
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String Url = JsonUtils.validStringIsNull(jsonObject, "Url");
                    if (listener != null)
                        listener.onHttpRequest(resultCode, context.getString(R.string.no_net), Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                }

            }

            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }

        });
    }

    /**
     * 上传举报
     * @param context
     * @param ReportType
     * @param ReportSourceID
     * @param ReportContent
     * @param Memo
     * @param listener
     */
    public void obtainReport(final Context context, int ReportType, String ReportSourceID, int ReportContent, String Memo, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil requestUtil = new AsyncHttpClientUtil(context);
        JSONObject object = new JSONObject();
        try {
            object.put("UID", MyApplication.obtainData(context, "uid", "0"));
            // The three report fields are sent as strings by concatenating with "", so ReportType
            // 2 becomes "2".
            object.put("ReportSourceID", "" + ReportSourceID);
            object.put("ReportType", "" + ReportType);
            object.put("ReportContent", "" + ReportContent);
            // Memo is included only when it is non-empty and ReportContent equals 3; in any other
            // case the memo text is dropped.
            if (!TextUtils.isEmpty(Memo) && ReportContent == 3)
                object.put("Memo", Memo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in obtainSupport, the request is posted even if building the body failed.
        requestUtil.post(context, "https://api.news.example/Comment/Report", object, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(responseBody);
                    String messge = JsonUtils.validStringIsNull(object, "Message");
                    int resultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                    if (listener != null)
                        listener.onHttpRequest(resultCode, messge, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }
        });
    }

    /**
     * Callback for obtainCommentList: both lists are null when ResultCode is -1, and Message is
     * null on success.
     */
    public interface OnCommentsListener {
        void onComments(int ResultCode, String Message, List<CommentListBean> hotList, List<CommentListBean> newsList);
    }
}
