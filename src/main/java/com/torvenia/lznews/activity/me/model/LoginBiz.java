/*
 * Wraps the account and profile endpoints of the news backend: SMS codes, registration, password
 * and third-party login, phone binding, profile and avatar edits, user-info refresh, feedback, and
 * the exchange, collection and tree queries. Each method builds a request (a JSONObject body,
 * RequestParams, or a URL with values appended) and hands it to a new AsyncHttpClientUtil. It then
 * turns the asynchronous response into one listener call carrying a code, an optional message and
 * an optional bean or list. Login-type responses also write shared state:
 * MyApplication.userInfoBean, values stored through MyApplication.saveData, and the static
 * UserInfo fields, which later calls read back.
 */
package com.torvenia.lznews.activity.me.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.model.Urls;
import com.torvenia.lznews.util.EncryptUtils;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.loopj.android.http.RequestParams;
import com.netease.nim.biz.NimObtainUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields. All per-request state lives in locals and the anonymous callbacks, so
 * the single instance can serve every caller.
 */
public class LoginBiz {

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, which happens
     * on the first getInstance call rather than when LoginBiz itself loads.
     */
    private static final class LoginBizInstance {
        private final static LoginBiz instance = new LoginBiz();
    }

    public static LoginBiz getInstance() {
        return LoginBizInstance.instance;
    }


    /**
     * Sends the phone and a caller-chosen type to the SMS endpoint. The listener later gets the
     * server's ResultCode as its code and the server's Message text as its second argument, with
     * no bean.
     */
    public void obtainCheckCode(Context context, int type, String phone, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The OnResultListener variant of post takes the Context and a JSON body, and it also has
        // onStart and onFinish hooks, which every caller in this class leaves empty.
        util.post(context, "https://api.news.example/Sms/SendSms", jsonObject, new AsyncHttpClientUtil.OnResultListener() {


            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    // Parsing goes through the instrumentation wrapper rather than new JSONObject.
                    // A body that is not JSON throws, which the catch below turns into a failure.
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    int success = JsonUtils.validIntIsNull(object, "ResultCode");
                    String checkcode = JsonUtils.validStringIsNull(object, "Message");
                    if (listener != null) {
                        listener.onHttpRequest(success, checkcode, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reuses the failure path so that a malformed or unexpected body looks to the
                    // caller exactly like a transport error. The 0 passed here is discarded, and
                    // the listener still sees -1.
                    onFailure(0, null);
                }
            }
        });

    }

    /**
     * Resets the password for a phone number, proved by an SMS code obtained earlier through
     * obtainCheckCode. The response is reported in the same ResultCode/Message form as the other
     * form-style calls.
     */
    public void changePassWord(Context context, String phone, String password, String smscode, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("smscode", smscode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        util.post(context, "https://api.news.example/Passport/ChangePwd", jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    int success = JsonUtils.validIntIsNull(object, "ResultCode");
                    String checkcode = JsonUtils.validStringIsNull(object, "Message");
                    if (listener != null) {
                        listener.onHttpRequest(success, checkcode, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });

    }

    /**
     * Binds a phone to the account currently held in memory. This needs a prior login or refresh
     * to have filled MyApplication.userInfoBean.
     */
    public void bingPhone(Context context, String phone, String smscode, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // Falls back to uid "0" when no user bean is loaded, so the request is still sent
            // without a real account id rather than throwing.
            jsonObject.put("uid", MyApplication.userInfoBean != null ? MyApplication.userInfoBean.uid : "0");
            jsonObject.put("phone", phone);
            jsonObject.put("smscode", smscode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        util.post(context, "https://api.news.example/Passport/BindPhone", jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    int success = JsonUtils.validIntIsNull(object, "ResultCode");
                    String checkcode = JsonUtils.validStringIsNull(object, "Message");
                    if (listener != null) {
                        listener.onHttpRequest(success, checkcode, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });

    }


    //用户注册
    public void regist(Context context, final String username, final String password, String truename, String validate, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Builds the registration body with a fixed sourceid of 24. The parameters are mapped to
        // keys exactly as written below, so a maintainer changing the signature must keep this
        // mapping in step with the server.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("truename", username);
            jsonObject.put("sourceid", 24);
            jsonObject.put("smscode", truename);
            // The validate key is added only for a non-empty value; null and "" both leave it out
            // of the body entirely.
            if (!TextUtils.isEmpty(validate)) {
                jsonObject.put("validate", validate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The client is declared final and created after the body, unlike the other methods, but
        // it is still a fresh instance for this single request.
        final AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.post(context, "https://api.news.example/Passport/Reg", jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    String Message = JsonUtils.validStringIsNull(object, "Message");
                    int state = JsonUtils.validIntIsNull(object, "ResultCode");
                    // The phone and password are written on any response that parses as JSON,
                    // whatever ResultCode says. The caller must inspect the code passed to the
                    // listener to know whether registration succeeded. login later reads
                    // "u_phonenumber" back into UserInfo.phonenumber.
                    MyApplication.saveData(context, "u_phonenumber", username);
                    MyApplication.saveData(context, "password", password);

                    if (listener != null) {
                        listener.onHttpRequest(state, Message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }


    /**
     * Password login: posts the username/password pair. On a parsed response it updates the
     * in-memory user, the persisted uid and credentials, and the static UserInfo fields, then
     * reports ResultCode and Message.
     */
    public void login(Context context, String phone, String password, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("username", phone);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.post(context, "https://api.news.example/Passport/Login", object, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject obj = JSONObjectInstrumentation.init(result);
                    int resultCode = JsonUtils.validIntIsNull(obj, "ResultCode");
                    String Message = JsonUtils.validStringIsNull(obj, "Message");
                    // Hands the whole response to Utils.saveUserInfo before any field checks, so
                    // that step runs even when the login is rejected or Data is absent.
                    Utils.saveUserInfo(context, obj);

                    // Data is optional. When it is missing, only the code and message reach the
                    // listener and no session state beyond the saveUserInfo step changes.
                    JSONObject Data = obj.optJSONObject("Data");
                    if (Data != null) {
                        String IMInfo = JsonUtils.validStringIsNull(Data, "IMInfo");

                        JSONObject data = Data.optJSONObject("UserInfo");
                        // When UserInfo is absent, data is null, the instanceof test is false and
                        // data.toString() throws. The catch then reports failure to the caller. A
                        // present object is serialised and parsed by the shared Gson into
                        // UserInfoBean.
                        MyApplication.userInfoBean = CommBiz.getInstance().getGson().fromJson(!(data instanceof JSONObject) ? data.toString() : JSONObjectInstrumentation.toString((JSONObject) data), UserInfoBean.class);
                        // The uid is persisted first so that later calls that read the stored
                        // "uid" (refreshUserInfo, myTree, getUserInforMation) target this account.
                        MyApplication.saveData(context, "uid", MyApplication.userInfoBean.uid);
                        MyApplication.saveData(context, "username", phone);
                        MyApplication.saveData(context, "password", password);
                        UserInfo.userid = MyApplication.userInfoBean.uid;
                        // The phone number comes from the value saved at registration, not from
                        // the login input, so it stays "" on a device that never registered.
                        UserInfo.phonenumber = MyApplication.obtainData(context, "u_phonenumber", "");
                        // isReporter is true only when the stored journalist flag is exactly "1".
                        // A missing flag returns null, and "1".equals(null) gives false.
                        UserInfo.isReporter = "1".equals(MyApplication.obtainData(context, Utils.JOURNALIST, null));
                        // getJSONObject throws when UserPropertyInfo is missing. The listener then
                        // receives -1 even though the user bean, uid and credentials were already
                        // saved above.
                        JSONObject user_info = Data.getJSONObject("UserPropertyInfo");
                        AddUsernutrition.showAddInfo(context, user_info);
                    }
                    if (listener != null) {
                        listener.onHttpRequest(resultCode, Message, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(0, null);
                }
            }


        });
    }



    //编辑会员信息
    public void editInforMation(Context context, JSONObject object, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Posts a body built entirely by the caller, so key names and required fields are the
        // caller's responsibility. Only ResultCode comes back, with no message.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.post(context, "https://api.news.example/Passport/Edit", object, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    int resultCode = 0;
                    // A null body leaves resultCode at 0, which is then reported as-is. Only
                    // JSONException is caught here, so other runtime errors are not routed to
                    // onFailure.
                    if (result != null) {
                        JSONObject object = JSONObjectInstrumentation.init(result);
                        resultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                    }
                    if (listener != null) {
                        listener.onHttpRequest(resultCode, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    // 修改头像
    public void changeHeaderPic(Context context, String HeadPic, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Dereferences MyApplication.userInfoBean without a check. Calling this before a login or
        // refresh has set it throws a NullPointerException on the caller's thread, before any
        // request is made.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        RequestParams params = new RequestParams();
        params.put("UID", "" + MyApplication.userInfoBean.uid);
        params.put("HeadPic", HeadPic);
        JSONObject jsonObject = new JSONObject();
        try {
            // The "" + prefix turns uid into a String field value whatever its declared type.
            jsonObject.put("UID", "" + MyApplication.userInfoBean.uid);
            jsonObject.put("HeadPic", HeadPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        util.post(context, "https://api.news.example/PassportLogin/Avatar", jsonObject, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    // This local jsonObject shadows the request body of the same name, which is no
                    // longer needed once the request has been sent.
                    JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                    int resultCode = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Message");
                    if (listener != null) {
                        listener.onHttpRequest(resultCode, msg, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    /**
     * Posts caller-built RequestParams to the avatar path with the stored uid appended. For
     * example, a stored uid "57" gives a URL ending in "/avatar/57", and no saved uid leaves the
     * path ending in "/avatar/".
     */
    public void editUserPhone(Context context, RequestParams params, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.post("https://api.news.example/PassportLogin/avatar/" + MyApplication.obtainData(context, "uid", ""), params, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    // getString makes head_pic mandatory: a response without it throws and is
                    // reported as failure, and nothing is cached.
                    String head_pic = object.getString("head_pic");
                    MyApplication.saveData(context, "person_pic", head_pic);
                    if (listener != null) {
                        listener.onHttpRequest(200, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    // 获取城市数据
    public void getCity(Context context, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Fetches province/city data and passes the raw response body through as the message with
        // code 200. Parsing is left to the caller.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get("https://api.news.example/rest/getprovs", new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(200, result, null);
                }

            }

        });
    }

    // 星座
    public void getbirthdayStay(Context context, String month, String day, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        // Builds the path from month and day joined by a dash. For example, month "3" and day "21"
        // give ".../Astor/Day/3-21". Values are appended as given, with no padding or validation.
        util.get("https://api.news.example/Astor/Day/" + month + "-" + day, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    // Only the Name field is extracted and returned as the message, with a fixed
                    // 200 code.
                    String name = JsonUtils.validStringIsNull(object, "Name");
                    if (listener != null) {
                        listener.onHttpRequest(200, name, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    // 获取用户信息
    public void getUserInforMation(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<PersonInforMationBean> listener) {
        // Posts the stored uid as form parameter id and expects a lower-case envelope: code,
        // data.username and data.head_pic. This shape differs from the ResultCode/Data responses
        // handled elsewhere in this class.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        RequestParams rp = new RequestParams();
        rp.put("id", MyApplication.obtainData(context, "uid", ""));
        util.post("https://api.news.example/Passport/Login", rp, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    // The code value read here is what the listener receives, not the HTTP status.
                    int resultCode = JsonUtils.validIntIsNull(object, "code");
                    JSONObject json = object.getJSONObject("data");
                    // Both fields are read with getString, so either missing throws and the caller
                    // gets -1 instead of a partially filled bean.
                    String user_name = json.getString("username");
                    String head_pic = json.getString("head_pic");
                    PersonInforMationBean bean = new PersonInforMationBean();
                    bean.username = user_name;
                    bean.head_pic = head_pic;
                    // head_pic is cached under the same "person_pic" key that editUserPhone
                    // writes, so whichever response arrives last wins.
                    MyApplication.saveData(context, "person_pic", head_pic);
                    if (listener != null) {
                        listener.onHttpRequest(resultCode, null, bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }


    /**
     * Refreshes shared user state without a listener. The uid comes from the in-memory bean when
     * present, else from the stored "uid", else "0". For example, after a restart with only the
     * stored uid "57", it requests uid "57".
     */
    public void refreshUserInfo(Context context) {
        getPerdonInforMation(context, MyApplication.userInfoBean == null ? MyApplication.obtainData(context, "uid", "0") : MyApplication.userInfoBean.uid, null);
    }


    // 获取用户信息
    public void getPerdonInforMation(final Context context, final String uid, final AsyncHttpClientUtil.OnHttpRequestListener<PersonInforMationBean> listener) {
        // Requests user info for uid together with the device identifier in MyApplication.imei. On
        // success it replaces the in-memory user bean, may trigger the property prompt, and may
        // start the chat login.
        try {
            AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
            JSONObject object = new JSONObject();
            // The outer try only covers building the body. If a put throws, the request is skipped
            // and the listener is never called.
            object.put("UID", uid);
            object.put("UUID", MyApplication.imei);
            util.post(context, "https://api.news.example/PassportLogin/UserInfo", object, new AsyncHttpClientUtil.OnResultListener() {

                @Override
                public void onFailure(int statusCode, String result) {
                    if (listener != null) {
                        listener.onHttpRequest(-1, null, null);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int statusCode, String result) {
                    try {
                        // This object shadows the request body of the outer scope; from here on it
                        // refers to the parsed response.
                        JSONObject object = JSONObjectInstrumentation.init(result);
                        JSONObject Data = object.optJSONObject("Data");
                        String UserInfo = JsonUtils.validStringIsNull(Data, "UserInfo");
                        // The bean is replaced only when the JsonUtils check accepts the UserInfo
                        // string. Otherwise the previous MyApplication.userInfoBean is kept
                        // unchanged.
                        if (JsonUtils.checkStringIsNull(UserInfo)) {
                            UserInfoBean infoBean = CommBiz.getInstance().getGson().fromJson(UserInfo, UserInfoBean.class);
                            MyApplication.userInfoBean = infoBean;
                            // Stores the property block on the bean as a string. The block is then
                            // checked separately below so that showAddInfo gets it as a
                            // JSONObject.
                            MyApplication.userInfoBean.UserPropertyInfo = JsonUtils.validStringIsNull(Data, "UserPropertyInfo");

                            // The has check guards getJSONObject, so a missing UserPropertyInfo
                            // skips the prompt instead of failing the refresh.
                            if (Data.has("UserPropertyInfo")) {
                                JSONObject userinfo = Data.getJSONObject("UserPropertyInfo");
                                AddUsernutrition.showAddInfo(context, userinfo);
                            }
                        }
                        // The chat login runs only while MyApplication.isLoginChat is false. The
                        // second argument is true when the uid is "0", so a refresh made with no
                        // known account takes the guest path.
                        if (!MyApplication.isLoginChat) {
                            // IMInfo is required on this path: if it is missing, getJSONObject
                            // throws after the user bean was already replaced, and the listener
                            // receives -1.
                            JSONObject IMInfo = Data.getJSONObject("IMInfo");
                            NimObtainUtils.getInstance().doLogin(context, "0".equals(uid), JsonUtils.validStringIsNull(IMInfo, "accid"), JsonUtils.validStringIsNull(IMInfo, "token"), null);
                        }

                        if (listener != null) {
                            // On success the raw response body is returned as the message with
                            // code 200, letting callers read fields this method does not extract.
                            listener.onHttpRequest(200, result, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(0, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询自己的荔枝树
    public void myTree(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // The request URL is the tree endpoint plus the stored uid (default "0"), transformed by
        // EncryptUtils.enrtyptGetValue before the GET.
        Map<String, String> params = new HashMap<String, String>();
        params.put("UID", MyApplication.obtainData(context, "uid", "0"));
        String url1 = EncryptUtils.enrtyptGetValue(Urls.MYTREE + MyApplication.obtainData(context, "uid", "0"));
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get(url1, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            // Returns the raw body with a fixed 200. Any server-side result code inside it is left
            // for the caller to read.
            @Override
            public void onSuccess(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(200, result, null);
                }
            }

        });
    }


    // 获取兑换记录
    public void myExchange(final Context context, final String OrderIndex, final AsyncHttpClientUtil.OnHttpRequestListListener<ExchangeBean> listener) {
        // Pages exchange records 10 at a time, starting after the given OrderIndex. Like
        // changeHeaderPic, it dereferences MyApplication.userInfoBean and throws before any
        // request if no user is loaded.
        String url = Urls.MYEXCHANGE + MyApplication.userInfoBean.uid + "?OrderIndex=" + OrderIndex + "&pageSize=10";
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    int message = JsonUtils.validIntIsNull(object, "ResultCode");
                    // Data must be an array. Each of the ten fields below is read with getString,
                    // so one record missing any field makes the whole page fail rather than being
                    // skipped.
                    JSONArray array = object.getJSONArray("Data");
                    ArrayList<ExchangeBean> list = new ArrayList<ExchangeBean>();
                    for (int i = 0; i < array.length(); i++) {
                        ExchangeBean bean = new ExchangeBean();
                        JSONObject json = array.getJSONObject(i);
                        bean.UID = json.getString("UID");
                        bean.GoodsID = json.getString("GoodsID");
                        bean.LitchiChange = json.getString("LitchiChange");
                        bean.CurrencyChange = json.getString("CurrencyChange");
                        bean.OperationTime = json.getString("OperationTime");
                        bean.UnixTimeStamp = json.getString("UnixTimeStamp");
                        bean.Photo = json.getString("Photo");
                        bean.Href = json.getString("Href");
                        bean.Title = json.getString("Title");
                        bean.Validate = json.getString("Validate");
                        list.add(bean);
                    }
                    if (listener != null) {
                        // The server's ResultCode is passed as the code, and the parsed list
                        // replaces the message.
                        listener.onHttpRequest(message, null, list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Passes -1 and "" instead of 0 and null, but onFailure ignores both, so the
                    // listener sees the same -1 and nulls as in every other failure.
                    onFailure(-1, "");
                }
            }

        });
    }

    // 获取我的收藏
    //DocFrom 文章来源
    public void myCollect(final Context context, String order_index, final AsyncHttpClientUtil.OnHttpRequestListListener<MyCollectionBean> listener) {
        // Pages the user's collection 10 items at a time from order_index. This also requires a
        // loaded MyApplication.userInfoBean to build the query string.
        AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
        String url = Urls.MYCOLLECTION + "?uid=" + MyApplication.userInfoBean.uid + "&orderIndex=" + order_index + "&pageSize=10";
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(result);
                    // Items sit under Data.List. Each item carries its ArticleType at the top
                    // level and its article fields in a nested Data object.
                    JSONArray array = object.getJSONObject("Data").getJSONArray("List");
                    ArrayList<MyCollectionBean> list = new ArrayList<MyCollectionBean>();
                    for (int i = 0; i < array.length(); i++) {
                        MyCollectionBean bean = new MyCollectionBean();
                        // The nested Data object and ArticleType are mandatory and throw when
                        // missing, while the article fields below go through the lenient JsonUtils
                        // string reader.
                        JSONObject json1 = array.getJSONObject(i).getJSONObject("Data");
                        String type = array.optJSONObject(i).getString("ArticleType");
                        bean.type = type;
                        bean.GlobalID = JsonUtils.validStringIsNull(json1, "GlobalID");
                        bean.Title = JsonUtils.validStringIsNull(json1, "Title");
                        bean.Source = JsonUtils.validStringIsNull(json1, "Source");
                        bean.SubTitle = JsonUtils.validStringIsNull(json1, "SubTitle");
                        bean.MyType = JsonUtils.validStringIsNull(json1, "MyType");
                        bean.Photo = JsonUtils.validStringIsNull(json1, "Photo");
                        bean.PhotoWidth = JsonUtils.validStringIsNull(json1, "PhotoHeight");
                        bean.Footer = JsonUtils.validStringIsNull(json1, "Footer");
                        bean.HaveVideo = JsonUtils.validStringIsNull(json1, "HaveVideo");
                        bean.HaveVote = JsonUtils.validStringIsNull(json1, "HaveVote");
                        bean.Href = JsonUtils.validStringIsNull(json1, "Href");
                        bean.OtherPhoto = JsonUtils.validStringIsNull(json1, "BannerPhoto");
                        bean.OtherPhotoWidth = JsonUtils.validStringIsNull(json1, "BannerPhotoWidth");
                        bean.OtherPhotoHeight = JsonUtils.validStringIsNull(json1, "BannerPhotoHeight");
                        bean.OrderIndex = JsonUtils.validStringIsNull(json1, "OrderIndex");
                        bean.DocFrom = JsonUtils.validStringIsNull(json1, "DocFrom");
                        list.add(bean);
                    }
                    if (listener != null) {
                        // Reports the HTTP status code rather than a server ResultCode, so success
                        // here is typically 200 rather than whatever code the body carries.
                        listener.onHttpRequest(statusCode, null, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

        });
    }

    //第三方登录接口
    public void thirdLogin(Context context, String userId, String image, String name, int x, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Logs in through an external account. It always sends UID "0" and sends the platform
        // number as a string; for example, x = 3 becomes "3". It then handles the response like
        // login, except that no username or password is stored.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UID", "0");
            jsonObject.put("OpenID", userId);
            jsonObject.put("Platform", x + "");
            jsonObject.put("NickName", name);
            jsonObject.put("Avatar", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(context, "https://api.news.example/OpenLogin", jsonObject, new AsyncHttpClientUtil.OnResultListener() {

            @Override
            public void onFailure(int statusCode, String result) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {

                    JSONObject obj = JSONObjectInstrumentation.init(result);
                    int resultCode = JsonUtils.validIntIsNull(obj, "ResultCode");
                    String Message = JsonUtils.validStringIsNull(obj, "Message");
                    // As in login, the full response is handed to Utils.saveUserInfo before Data
                    // is examined.
                    Utils.saveUserInfo(context, obj);

                    JSONObject jsonObject = obj.optJSONObject("Data");
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("UserInfo");
                        MyApplication.userInfoBean = CommBiz.getInstance().getGson().fromJson(!(data instanceof JSONObject) ? data.toString() : JSONObjectInstrumentation.toString((JSONObject) data), UserInfoBean.class);
                        MyApplication.saveData(context, "uid", MyApplication.userInfoBean.uid);
                        UserInfo.userid = MyApplication.userInfoBean.uid;
                        // The phone number is again taken from the value stored by regist, not
                        // from anything in this response.
                        UserInfo.phonenumber = MyApplication.obtainData(context, "u_phonenumber", "");
                        UserInfo.isReporter = "1".equals(MyApplication.obtainData(context, Utils.JOURNALIST, null));
                        JSONObject user_info = jsonObject.getJSONObject("UserPropertyInfo");
                        if (jsonObject != null) {
                            AddUsernutrition.showAddInfo(context, user_info);
                        }
                    }
                    if (listener != null) {
                        listener.onHttpRequest(resultCode, Message, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(0, null);
                }
            }

        });

    }


    /**
     * 意见反馈
     **/
    public void feedBack(Context context, String content, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        // Sends feedback text together with device details: the fixed OSType 2, the OS release,
        // the model, the app version and the network type. It reports ResultCode and Message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OSType", 2);
            jsonObject.put("OSVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("AppVersion", Utils.obtainCurrentVersion(context));
            jsonObject.put("NetInfo", NetTools.getInstance().getNetType(context));
            jsonObject.put("Info", content);
            jsonObject.put("DeviceName", android.os.Build.MODEL);
            // Reads the stored uid twice, sending "0" when none was saved and the stored value
            // otherwise.
            jsonObject.put("UID", MyApplication.obtainData(context, "uid", null) == null ? "0" : MyApplication.obtainData(context, "uid", null));
            // The client and post sit inside the same try as the body. If any put throws, no
            // request is sent and the listener is never called.
            AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
            util.post(context, "https://api.news.example/Feedback", jsonObject, new AsyncHttpClientUtil.OnResultListener() {
                @Override
                public void onFailure(int statusCode, String result) {
                    if (listener != null) {
                        listener.onHttpRequest(-1, null, null);
                    }

                }

                @Override
                public void onSuccess(int statusCode, String result) {
                    try {
                        JSONObject json = JSONObjectInstrumentation.init(result);
                        String Message = JsonUtils.validStringIsNull(json, "Message");
                        // Message is read before ResultCode here, but both come from the same
                        // parsed object, so the order has no effect on the result.
                        int code = JsonUtils.validIntIsNull(json, "ResultCode");
                        if (listener != null) {
                            listener.onHttpRequest(code, Message, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(0, null);
                    }

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
