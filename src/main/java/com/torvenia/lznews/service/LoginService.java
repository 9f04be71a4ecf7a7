/*
 * Logs in again with credentials kept in app preferences, then refreshes the user's profile. login
 * sends the stored username and password through LoginBiz when both pass the string check, and
 * otherwise goes straight to the refresh. In either case refreshUserInfo fetches the profile by
 * uid and stops the service when that request answers.
 */
package com.torvenia.lznews.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.me.model.PersonInforMationBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

/**
 * 自动登录服务
 *
 */

public class LoginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        login();
        return super.onStartCommand(intent, flags, startId);
    }

    private void login() {
        String username = MyApplication.obtainData(getApplicationContext(), "username", null);
        String password = MyApplication.obtainData(getApplicationContext(), "password", null);
        if (JsonUtils.checkStringIsNull(username) && JsonUtils.checkStringIsNull(password)) {
            LoginBiz.getInstance().login(getApplicationContext(), username, password, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int what, String url, BaseBean o) {
                    // stopSelf is called here and again when the profile request finishes. The
                    // refresh request is still issued after this call.
                    stopSelf();
                    // A result code of 0 with a loaded userInfoBean uses that bean's uid. Any
                    // other outcome falls back to the stored uid, which defaults to "0".
                    if (what == 0 && MyApplication.userInfoBean != null) {
                        refreshUserInfo(MyApplication.userInfoBean.uid);
                    } else {
                        refreshUserInfo(MyApplication.obtainData(getApplicationContext(), "uid", "0"));
                    }
                }
            });
        } else {
            refreshUserInfo(MyApplication.obtainData(getApplicationContext(), "uid", "0"));
        }
    }

    /**
     * 刷新用户信息
     *
     * @param uid
     */
    private void refreshUserInfo(String uid) {
        // The returned bean is not used here; the callback only ends the service.
        LoginBiz.getInstance().getPerdonInforMation(getApplicationContext(), uid, new AsyncHttpClientUtil.OnHttpRequestListener<PersonInforMationBean>() {
            @Override
            public void onHttpRequest(int what, String url, PersonInforMationBean personInforMationBean) {
                stopSelf();
            }
        });
    }
}
