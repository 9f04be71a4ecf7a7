/*
 * Wraps the app's news-server calls: anonymous registration and login, vote fetch and submit,
 * article, link, topic and weather fetches, favourites and likes. Each public method builds its
 * own AsyncHttpClientUtil, sends one request and turns the reply into beans in an anonymous
 * callback. Replies reach the caller only through a listener, usually with 0 for success and -1
 * for a network or parse failure. Results are also written to shared state: UserInfo statics, the
 * "lizhiuserinfo" SharedPreferences, MyApplication's cache and weather bean, and the public static
 * gson.
 */
package com.torvenia.lznews.activity.news.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsInfoBean;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.activity.news.model.NewsResultOptionBean;
import com.torvenia.lznews.activity.news.model.NewsSubjectDetailBean;
import com.torvenia.lznews.activity.news.model.TopicDetailBean;
import com.torvenia.lznews.activity.news.model.TopicListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.EncryptUtils;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves every screen; it keeps no per-request state, so concurrent calls only
 * share the static gson and the application-level stores they write to.
 */
@Instrumented
public class NewsBiz {
    /**
     * Holder idiom: the JVM runs this nested class's static initializer on the first call to
     * getIntsance, so the instance is created lazily and exactly once without explicit locking.
     */
    private static final class NewsBizInstance {
        private static final NewsBiz instance = new NewsBiz();
    }

    public static NewsBiz getIntsance() {
        return NewsBizInstance.instance;
    }

    /**
     * 注册匿名用户
     */
    public void anonymousReigst(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Registration sends plain form parameters; anymousLogin sends an encrypted JSON body to
        // its endpoint instead.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        RequestParams rp = new RequestParams();
        // The account name comes from MyApplication.imei, so every install maps to one fixed
        // anonymous account; a second registration from the same device gets an "existed" error
        // and falls through to login.
        rp.put("username", MyApplication.imei + "@anonymous.com");
        rp.put("password", "123456");
        // This OnResponeListener variant only has failure and success hooks; failures are dropped,
        // so nothing is stored when the request fails.
        util.post("https://api.newsportal.example/Passport/Reg", rp, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {

            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    // The reply is parsed through the instrumentation wrapper, which stands in for
                    // new JSONObject(value).
                    JSONObject obj = JSONObjectInstrumentation.init(value);
                    // Success is the literal string "ok" in "status"; the user record sits two
                    // levels down, under paramz.user.
                    if (obj != null && "ok".equals(obj.getString("status"))) {
                        JSONObject user = obj.getJSONObject("paramz").getJSONObject("user");
                        // The static UserInfo fields are set first so the rest of the app can read
                        // the identity before the preference writes below finish.
                        UserInfo.username = user.getString("username");
                        UserInfo.userid = user.getString("uid");
                        UserInfo.nickname = user.getString("truename");
                        // Three keys are persisted: g_id holds the uid, g_name the username and
                        // g_truename the display name; anymousLogin writes the same keys, so later
                        // code reads one layout whichever path ran.
                        SharedPreferences userInfo = context.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
                        // Each key gets its own editor and a synchronous commit, so each write
                        // reaches storage before the next begins.
                        userInfo.edit().putString("g_id", user.getString("uid")).commit();
                        userInfo.edit().putString("g_name", user.getString("username")).commit();
                        userInfo.edit().putString("g_truename", user.getString("truename")).commit();
                    } else if (obj.getString("status").equals("error")) {
                        //用户已存在
                        if (obj.getJSONObject("paramz").getString("message").contains("existed")) {
                            // A server "error" whose message contains "existed" means this
                            // device's account is already registered, so the code logs in with the
                            // same credentials.
                            anymousLogin(context);
                        }
                    }
                } catch (JSONException e) {
                    // Any missing field or malformed reply also falls back to login, so an
                    // unexpected registration response still tries to restore the anonymous
                    // identity.
                    anymousLogin(context);
                }
            }
        });
    }

    /**
     * 登录匿名用户
     */
    public void anymousLogin(final Context context) {
        // Login is fire-and-forget: no listener is taken, and its only result is the
        // SharedPreferences write on success.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        Map<String, String> map = new HashMap<>();
        map.put("username", MyApplication.imei + "@anonymous.com");
        map.put("password", "123456");
        // EncryptUtils builds the signed or encrypted JSON body from the credential map and the
        // endpoint path, so the path given here must match the path in the URL below.
        JSONObject object = EncryptUtils.enrtyptPostJsonValue(map, "/Passport/Login");
        client.post(context, "https://api.newsportal.example/Passport/Login", object, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onSuccess(int code, String arg1) {
                try {
                    JSONObject obj = JSONObjectInstrumentation.init(arg1);
                    // Login success is the string "200" in "code", unlike registration's "ok"
                    // status and the ResultCode integers used by the vote and favourite calls.
                    if (obj.getString("code").equals("200")) {
                        JSONObject jsonData = obj.getJSONObject("data");
                        // validStringIsNull reads each field leniently, so a missing uid or name
                        // is stored as whatever that helper returns instead of throwing.
                        String uid = JsonUtils.validStringIsNull(jsonData, "uid");
                        String username = JsonUtils.validStringIsNull(jsonData, "username");
                        String truename = JsonUtils.validStringIsNull(jsonData, "truename");
                        SharedPreferences userInfo = context.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
                        userInfo.edit().putString("g_id", uid).commit();
                        userInfo.edit().putString("g_name", username).commit();
                        userInfo.edit().putString("g_truename", truename).commit();
                    }
                } catch (JSONException e) {
                    // A malformed login reply is only logged; stored identity values from earlier
                    // runs are left in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, String value) {
            }

        });
    }

    /**
     * 获取投票结果
     *
     * @param context
     * @param id
     * @param listener
     */
    public void obtainVote(Context context, String id, final OnOptionsListener listener) {
        // The vote id is appended straight to the path, so the caller must pass an id already safe
        // for a URL.
        String url = "https://api.newsportal.example/RichArticle/Vote/" + id;
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onFailure(int code, String value) {
                // Failure reports -1 with every other argument null, so callers must check the
                // code before reading the title or options.
                listener.onOptions(-1, null, null, null);
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(value);
                    // ResultCode is passed on to the listener as is; a missing "Data" object
                    // throws below and turns into the -1 path instead.
                    int ResultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    String VoteCount = JsonUtils.validStringIsNull(jsonData, "VoteCount");
                    String Title = JsonUtils.validStringIsNull(jsonData, "Title");
                    JsonUtils.validStringIsNull(jsonData, "LorM");
                    // OptionList arrives as a JSON array encoded as text inside Data, so it is
                    // read as a string and decoded a second time with Gson.
                    String OptionList = JsonUtils.validStringIsNull(jsonData, "OptionList");
                    // The TypeToken subclass keeps the generic ArrayList<NewsOptionBean> type at
                    // runtime, which Gson needs to build typed option beans instead of generic
                    // maps.
                    List<NewsOptionBean> optionList = CommentBiz.getInstance().getGson().fromJson(OptionList, new TypeToken<ArrayList<NewsOptionBean>>() {
                    }.getType());
                    listener.onOptions(ResultCode, VoteCount, Title, optionList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onOptions(-1, null, null, null);
                }
            }
        });
    }

    /**
     * 投票回调接口
     */
    public interface OnOptionsListener {
        /**
         * resultCode is the server's ResultCode on success or -1 on failure; on -1 the other three
         * arguments are null.
         */
        void onOptions(int resultCode, String voteCount, String title, List<NewsOptionBean> optionList);
    }

    /**
     * 提交投票
     *
     * @param context
     * @param VoteKey
     * @param VoteIDList
     * @param listener
     */
    public void obtionsSubmit(final Context context, String VoteKey, String VoteIDList, final OnResultOptionsListener listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        // The body is built by hand as plain JSON, not through EncryptUtils like the login and
        // favourite calls.
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Only one option can be submitted: VoteIDList is a single id string turned into a
            // one-element integer array, e.g. "12" becomes [12].
            jsonArray.put(Integer.valueOf(VoteIDList));
            object.put("VoteKey", VoteKey);
            object.put("VoteIDList", jsonArray);
            // UID comes from MyApplication.getUid, the same source newsPrised uses; favNews and
            // prisedVideo read the stored "uid" value instead.
            object.put("UID", MyApplication.getUid(context));
        } catch (JSONException e) {
            // If building the body throws, the request is still sent with whatever fields were
            // already added.
            e.printStackTrace();
        }
        util.post(context, "https://api.newsportal.example/RichArticle/Vote/Submit", object, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, String value) {
                // The failure message is the localized request_error string, passed in the message
                // slot so the UI can show it directly.
                listener.onOptions(-1, null, context.getString(R.string.request_error), null);
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(value);
                    int ResultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    // On this endpoint Message is read from the top level, while the counts and
                    // per-option results sit under Data.
                    String Message = JsonUtils.validStringIsNull(jsonObject, "Message");
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    String VoteCount = JsonUtils.validStringIsNull(jsonData, "VoteCount");
                    String OptionList = JsonUtils.validStringIsNull(jsonData, "OptionList");
                    // Submission results decode into NewsResultOptionBean, a different type from
                    // the options returned by obtainVote.
                    List<NewsResultOptionBean> optionList = CommentBiz.getInstance().getGson().fromJson(OptionList, new TypeToken<ArrayList<NewsResultOptionBean>>() {
                    }.getType());
                    listener.onOptions(ResultCode, VoteCount, Message, optionList);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (listener != null) {
                        // The listener is checked for null only here; the other paths in this
                        // callback call it directly.
                        listener.onOptions(-1, null, context.getString(R.string.request_error), null);
                    }
                }
            }
        });
    }

    /**
     * 投票回调接口
     */
    public interface OnResultOptionsListener {
        /**
         * message carries the server's Message on success or the localized request_error text on
         * failure.
         */
        void onOptions(int resultCode, String voteCount, String message, List<NewsResultOptionBean> optionList);
    }

    /**
     * 从服务器获取图文资讯数据
     *
     * @param context
     * @param id
     * @param listener
     */
    public void obtainNewsDetail(final Context context, String id, String rid, int type, final AsyncHttpClientUtil.OnHttpRequestListener<NewsInfoBean> listener) {
        String tempUrl;
        // Type 15 selects the live endpoint; every other type, including unknown ones, uses the
        // graphic-text endpoint.
        switch (type) {
            case 15:
                tempUrl = "https://api.newsportal.example/Article/Live/";
                break;
            default:
                tempUrl = "https://api.newsportal.example/Article/GraphText/";
                break;
        }
        // uid falls back to "0" when no user bean is loaded, so a logged-out reader still gets a
        // valid query; gid comes from BfdUtil and rid is passed through unchanged.
        tempUrl = tempUrl + id + "?uid=" + (MyApplication.userInfoBean != null ? MyApplication.userInfoBean.uid : "0") + "&gid=" + BfdUtil.getGid(context) + "&rid=" + rid;

        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get(tempUrl, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    // Failure delivers -1 with a null bean; callers treat a null bean as "nothing
                    // to show".
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(value);
                    // The NoDecode variants return the raw text, which matters here because
                    // Content, RelatedList, OtherInfo and Data are themselves JSON strings that
                    // get parsed again.
                    String Content = JsonUtils.validStringIsNullNoDecode(object, "Content");
                    NewsInfoBean detailBean = new NewsInfoBean();
                    // Each section is parsed only when checkStringIsNull accepts its text, so an
                    // absent section leaves that field of the bean at its default while the rest
                    // still loads.
                    if (JsonUtils.checkStringIsNull(Content)) {
                        JSONObject ContentObj = JSONObjectInstrumentation.init(Content);
                        // head, css, baseurl and body are kept as separate strings so the caller
                        // can build the page itself from them.
                        detailBean.head = JsonUtils.validStringIsNullNoDecode(ContentObj, "head");
                        detailBean.css = JsonUtils.validStringIsNullNoDecode(ContentObj, "css");
                        detailBean.baseurl = JsonUtils.validStringIsNullNoDecode(ContentObj, "baseurl");
                        detailBean.body = JsonUtils.validStringIsNullNoDecode(ContentObj, "body");
                    }
                    String RelatedList = JsonUtils.validStringIsNullNoDecode(object, "RelatedList");
                    if (JsonUtils.checkStringIsNull(RelatedList)) {
                        // getNews may return null when the array text is rejected, so relatedList
                        // and otherList can be null as well as empty.
                        detailBean.relatedList = getNews(RelatedList);
                    }

                    String OtherInfo = JsonUtils.validStringIsNullNoDecode(object, "OtherInfo");
                    if (JsonUtils.checkStringIsNull(OtherInfo)) {
                        detailBean.otherList = getNews(OtherInfo);
                        if (detailBean.otherList != null && !detailBean.otherList.isEmpty()) {
                            // Only the first "other" item is forced to ShowType 4, overriding the
                            // ArticleType copy that getNews put there; the rest keep that copy.
                            detailBean.otherList.get(0).ShowType = 4;
                        }
                    }
                    String Data = JsonUtils.validStringIsNullNoDecode(object, "Data");
                    if (JsonUtils.checkStringIsNull(Data)) {
                        // The article's own metadata is decoded from the Data string into a
                        // NewListBean via the shared static gson.
                        detailBean.newsInfo = gson.fromJson(Data, NewListBean.class);
                        if (detailBean.newsInfo != null) {
                            // Favourite and like state is read from the top-level reply, not from
                            // Data, and copied onto newsInfo; validIntIsNull keeps a missing field
                            // from throwing.
                            detailBean.newsInfo.IsFavourited = JsonUtils.validIntIsNull(object, "IsFavourited");
                            detailBean.newsInfo.LikeCount = JsonUtils.validIntIsNull(object, "LikeCount");
                            detailBean.newsInfo.Liked = JsonUtils.validIntIsNull(object, "Liked");
                        }
                    }
                    if (listener != null) {
                        // Success uses code 0 with no message; the bean may hold only some
                        // sections.
                        listener.onHttpRequest(0, null, detailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, including one thrown from getNews, is routed through this
                    // callback's own onFailure, so the listener sees the same -1 result as a
                    // network failure.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Shared, mutable and public: obtainNewsDetail, getNews and obtainTopicDetail all decode
     * through this one instance.
     */
    public static Gson gson = new Gson();

    /**
     * Turns a JSON array of wrapper objects, each holding ArticleType and a Data string, into
     * NewListBeans; it returns null when the text is rejected and otherwise a list that may be
     * shorter than the array.
     */
    private ArrayList<NewListBean> getNews(String value) throws Exception {
        ArrayList<NewListBean> list = null;
        if (JsonUtils.checkStringIsNull(value)) {
            JSONArray array = JSONArrayInstrumentation.init(value);
            int len = array.length();
            list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // Entries whose text fails the check are skipped, so list indexes no longer line
                // up with array indexes after a skip.
                if (JsonUtils.checkStringIsNull(array.getString(i))) {
                    JSONObject temp = array.getJSONObject(i);
                    NewListBean bean = gson.fromJson(JsonUtils.validStringIsNullNoDecode(temp, "Data"), NewListBean.class);
                    // The bean is added before its fields are filled; that is harmless because the
                    // list holds the same reference that the next lines change.
                    list.add(bean);
                    bean.ArticleType = JsonUtils.validIntIsNull(temp, "ArticleType");
                    // ShowType starts as a copy of ArticleType; callers such as obtainNewsDetail
                    // may override it afterwards.
                    bean.ShowType = JsonUtils.validIntIsNull(temp, "ArticleType");
                    // The img field inside Data is a JSON list in text form, so it is decoded a
                    // second time into ImgBean objects with a TypeToken for the generic List type.
                    String img = JsonUtils.validStringIsNull(temp.getJSONObject("Data"), "img");
                    if (JsonUtils.checkStringIsNull(img)) {
                        bean.imgs = NewsUtil.gson.fromJson(img, new TypeToken<List<NewListBean.ImgBean>>() {
                        }.getType());
                    }
                }
            }
        }
        // Exceptions are not caught here; they reach the caller's catch block and are reported as
        // a failed request.
        return list;
    }

    /**
     * 获取链接详情
     *
     * @param context
     * @param id
     * @param listener
     */
    public void obtainWebDetail(Context context, String id, final AsyncHttpClientUtil.OnHttpRequestListener<NewListBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        // The link id is appended straight to the path; the reply's Data string is decoded into
        // one NewListBean.
        util.get("https://api.newsportal.example/Article/Link/" + id, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject obj = JSONObjectInstrumentation.init(value);
                    // If Data is missing, whatever Gson returns for that input is passed on with
                    // code 0, so the listener should null-check the bean.
                    NewListBean bean = NewsUtil.gson.fromJson(JsonUtils.validStringIsNullNoDecode(obj, "Data"), NewListBean.class);
                    if (listener != null) {
                        listener.onHttpRequest(0, null, bean);
                    }
                } catch (Exception e) {
                    // Parse errors are reported through this callback's onFailure, which sends -1
                    // and a null bean.
                    onFailure(0, null);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 收藏/取消收藏图文类
     *
     * @param context
     * @param isfaved
     * @param id
     * @param listener
     */
    public void favNews(Context context, int isfaved, String id, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        Map<String, String> rp = new HashMap<>();
        // The user id comes from stored app data with "0" as the default, so a guest favourites
        // under uid "0".
        rp.put("UID", MyApplication.obtainData(context, "uid", "0"));
        rp.put("GlobalID", id);
        // The status sent is the inverse of the current state: isfaved 1 sends "0" to unfavourite,
        // and any other value (0, for example) sends "1" to favourite.
        rp.put("Status", String.valueOf(1 == isfaved ? 0 : 1));
        // The map is turned into an encrypted JSON body tied to the "/Favourite" path, which must
        // match the endpoint below.
        JSONObject object = EncryptUtils.enrtyptPostJsonValue(rp, "/Favourite");
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.post(context, "https://api.newsportal.example/Favourite", object, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject obj = JSONObjectInstrumentation.init(value);
                    int ResultCode = JsonUtils.validIntIsNull(obj, "ResultCode");
                    String Message = JsonUtils.validStringIsNull(obj, "Message");
                    if (listener != null) {
                        // The server's ResultCode and Message go straight to the listener with no
                        // bean; deciding success from ResultCode is up to the caller.
                        listener.onHttpRequest(ResultCode, Message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure becomes -1 with a null message through onFailure, the same
                    // as a network error.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 点赞接口
     *
     * @param context
     * @param id
     * @param listener
     */
    public void newsPrised(Context context, String id, final OnPrisedListener listener) {
        // Article likes send plain JSON built here; the video variant below sends a string map
        // converted to JSON and also handles user-property feedback.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        JSONObject object = new JSONObject();
        try {
            object.put("ID", id);
            object.put("UID", MyApplication.getUid(context));
            // IsApp and Side go out as integers here but as strings in prisedVideo.
            object.put("IsApp", 1);
            object.put("Side", 1);
            util.post(context, "https://api.newsportal.example/RichArticle/Like", object, new AsyncHttpClientUtil.OnResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int code, String value) {
                    if (listener != null) {
                        // Failures report likeCount 0, so a caller that shows the count must check
                        // the code first or it will show zero likes.
                        listener.onPrised(-1, null, 0);
                    }
                }

                @Override
                public void onSuccess(int code, String value) {
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(value);
                        String Message = JsonUtils.validStringIsNull(object, "Message");
                        int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                        // LikeCount comes from Data; a missing Data object throws and falls into
                        // the catch below, which reports -1.
                        JSONObject Data = object.getJSONObject("Data");
                        int LikeCount = JsonUtils.validIntIsNull(Data, "LikeCount");
                        if (listener != null) {
                            listener.onPrised(ResultCode, Message, LikeCount);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (listener != null) {
                            listener.onPrised(-1, null, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频点赞接口
     *
     * @param context
     * @param id
     * @param listener
     */
    public void prisedVideo(final Context context, String id, final OnPrisedListener listener) {
        // Delegates with the default like URL; callers that need another endpoint use the overload
        // that takes the URL.
        prisedVideo(context, "http://wap.newsportal.example/Like", id, listener);
    }

    /**
     * 视频点赞接口
     *
     * @param context
     * @param url
     * @param id
     * @param listener
     */
    public void prisedVideo(final Context context, String url, String id, final OnPrisedListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("IsApp", "1");
        map.put("Side", "1");
        // VoteKey carries the video id given by the caller.
        map.put("VoteKey", id);//voteKey
        map.put("UID", MyApplication.obtainData(context, "uid", "0"));
        // All values are strings in this map, so the server receives "1" instead of the integer 1
        // sent by newsPrised.
        JSONObject object = new JSONObject(map);
        AsyncHttpClientUtil clientUtil = new AsyncHttpClientUtil(context);
        clientUtil.post(context, url, object, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int code, String value) {
                // An empty reply is treated as a failure before any parsing.
                if (JsonUtils.checkStringIsNull(value)) {
                    try {
                        JSONObject object = JSONObjectInstrumentation.init(value);
                        int resultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                        String message = JsonUtils.validStringIsNull(object, "Message");
                        JSONObject data = object.getJSONObject("Data");
                        if (data != null) {
                            // Reward feedback is shown from UserPropertyInfo before the listener
                            // runs; if that object is missing, getJSONObject throws and the like
                            // is reported as a failure even though Data was present.
                            AddUsernutrition.showAddInfo(context, object.getJSONObject("UserPropertyInfo"));
                            if (listener != null) {
                                listener.onPrised(resultCode, message, JsonUtils.validIntIsNull(data, "LikeCount"));
                            }
                        } else {
                            // Every local failure goes through onFailure(-1, null), so the
                            // listener sees code -1 with a null message.
                            onFailure(-1, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(-1, null);
                    }
                } else {
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    // Unlike the other methods, this one forwards the incoming code and message
                    // instead of always using -1, so network failures reach the listener with the
                    // client's own code.
                    listener.onPrised(code, value, 0);
                }
            }
        });
    }

    /**
     * 点赞回调接口
     */
    public interface OnPrisedListener {
        /**
         * likeCount is the server's new total on success and 0 on any failure.
         */
        void onPrised(int code, String message, int likeCount);
    }

    /**
     * 获取专题详情
     *
     * @param context
     * @param id
     * @param listener
     */
    public void obtainTopicDetail(Context context, String id, final AsyncHttpClientUtil.OnHttpRequestListener<TopicDetailBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        String url = "https://api.newsportal.example/Article/Feature/" + id;
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(value);

                    // Data and its Banner object are required; if either is missing, getJSONObject
                    // throws and the whole topic load fails.
                    JSONObject Data = object.getJSONObject("Data");
                    TopicDetailBean topicDetailBean = new TopicDetailBean();
                    topicDetailBean.Title = JsonUtils.validStringIsNull(Data, "Title");
                    topicDetailBean.Summary = JsonUtils.validStringIsNull(Data, "Summary");
                    topicDetailBean.Href = JsonUtils.validStringIsNull(Data, "Href");
                    JSONObject Banner = Data.getJSONObject("Banner");
                    topicDetailBean.Photo = JsonUtils.validStringIsNull(Banner, "Photo");
                    topicDetailBean.PhotoHeight = JsonUtils.validIntIsNull(Banner, "PhotoHeight");
                    topicDetailBean.PhotoWidth = JsonUtils.validIntIsNull(Banner, "PhotoWidth");
                    // OtherPhoto and its size are a second banner image kept alongside the main
                    // photo; both sizes are integers read leniently.
                    topicDetailBean.OtherPhoto = JsonUtils.validStringIsNull(Banner, "OtherPhoto");
                    topicDetailBean.OtherPhotoHeight = JsonUtils.validIntIsNull(Banner, "OtherPhotoHeight");
                    topicDetailBean.OtherPhotoWidth = JsonUtils.validIntIsNull(Banner, "OtherPhotoWidth");
                    // Nodes is first read as text only to test that it is present; the same field
                    // is then read again as a real JSONArray.
                    String Nodes = JsonUtils.validStringIsNull(Data, "Nodes");
                    if (JsonUtils.checkStringIsNull(Nodes)) {
                        JSONArray array = Data.getJSONArray("Nodes");
                        TopicListBean topicListBean;
                        NewListBean newsBean;
                        // topiclist holds one group of articles per non-empty node, and topicTiles
                        // holds each node's title with its starting position in a flat list.
                        ArrayList<TopicListBean> topiclist = new ArrayList<>();

                        ArrayList<NewsSubjectDetailBean> topicTiles = new ArrayList<>();
                        // len is a running position in a flat list where each node takes one
                        // header row plus its items; with nodes of 3 and 2 items the titles start
                        // at 0 and 4, and len ends at 7.
                        int len = 0;
                        // isFirst limits the cover-image cache below to the first article in the
                        // whole topic that has a photo, not one per node.
                        boolean isFirst = true;
                        for (int i = 0; i < array.length(); i++) {
                            topicListBean = new TopicListBean();
                            String NodeName = array.getJSONObject(i).getString("NodeName");
                            topicListBean.nodeName = NodeName;
                            JSONArray array1 = array.getJSONObject(i).getJSONArray("List");
                            // An empty node gets neither a tab nor a group, so tab i stays group i.
                            if (array1.length() > 0) {
                                topiclist.add(topicListBean);
                                topicTiles.add(new NewsSubjectDetailBean(NodeName, len));//填充标题
                                // The +1 reserves the header row counted for this node in the flat
                                // list.
                                len += array1.length() + 1;
                                NewsSubjectDetailBean detailBean = new NewsSubjectDetailBean();
                                detailBean.setArticletype("-1");
                                detailBean.setTitle1(NodeName);
                                detailBean.setArticledata("");
                            }
                            for (int j = 0; j < array1.length(); j++) {
                                if (JsonUtils.checkStringIsNull(array1.getString(j))) {
                                    JSONObject jsonObj = array1.getJSONObject(j);
                                    // Each item's Data string is decoded into a NewListBean; the
                                    // item's ArticleType and LikeCount come from the wrapper
                                    // object, not from Data.
                                    newsBean = gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObj, "Data"), NewListBean.class);
                                    newsBean.ArticleType = JsonUtils.validIntIsNull(jsonObj, "ArticleType");
                                    newsBean.LikeCount = JsonUtils.validIntIsNull(jsonObj, "LikeCount");
                                    if (isFirst) {
                                        // Data is parsed a second time as a raw JSON object only
                                        // to read Photo for the cover cache.
                                        JSONObject tempdata = JSONObjectInstrumentation.init(jsonObj.getString("Data"));
                                        if (tempdata != null) {
                                            String sPhoto = JsonUtils.validStringIsNull(tempdata, "Photo");
                                            if (sPhoto != null) {
                                                // The first photo found is cached under
                                                // "zhuanti_firstpic" in the application cache, so
                                                // other screens can read the topic cover; each topic
                                                // load overwrites it.
                                                MyApplication.mCache.put("zhuanti_firstpic", sPhoto);
                                                isFirst = false;
                                            }
                                        }
                                    }
                                    // Items whose text fails the check are skipped, but len above
                                    // still counted them.
                                    topicListBean.addTopic(newsBean);
                                }
                            }
                        }
                        topicDetailBean.topiclist = topiclist;
                        topicDetailBean.topicTiles = topicTiles;
                    }
                    if (listener != null) {
                        // When Nodes is absent the bean still goes out with code 0 and only the
                        // header fields filled; its lists stay at whatever TopicDetailBean sets by
                        // default.
                        listener.onHttpRequest(0, null, topicDetailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors become a -1 result with a null bean through onFailure.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 获取天气
     *
     * @param context
     * @param city_name
     * @param listener
     */
    public void obtainWeather(Context context, String city_name, final AsyncHttpClientUtil.OnHttpRequestListener<WeatherBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);

        // The city name is encoded with JsonUtils.encode before going into the path, so names with
        // spaces or non-ASCII characters still make a valid URL.
        util.get("https://api.newsportal.example/weather/" + JsonUtils.encode(city_name), new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(value);
                    // WeatherBean reads its own fields from the whole reply object, so any field
                    // checks are done in its constructor.
                    WeatherBean bean = new WeatherBean(object);
                    // The result is stored app-wide before the listener runs, so other screens can
                    // read the latest weather even when no listener was passed.
                    MyApplication.setWeatherBean(bean);
                    if (listener != null) {
                        listener.onHttpRequest(0, null, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that WeatherBean cannot build from is reported as -1 with a null
                    // bean, and the stored weather is left unchanged.
                    onFailure(0, null);
                }

            }
        });

    }

}
