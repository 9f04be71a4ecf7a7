/*
 * Stand-in for NIM's AuthService: signs one account in at a time. The IM cloud that would check the
 * token cannot be had, so any account with a non-empty token is taken. Signing in another account
 * puts the previous one out of its chat rooms (see ChatRoomService).
 */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class AuthService {

    /** Code handed to onFailed when the account or token is missing. */
    private static final int CODE_BAD_ACCOUNT = 302;

    private LoginInfo loginInfo;

    public AuthService() {
    }

    /**
     * Takes the callback as an argument and returns nothing, unlike NIM, where login returns an
     * AbortableFuture that the callback is set on.
     */
    public void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        final boolean valid = info != null && !TextUtils.isEmpty(info.getAccount())
                && !TextUtils.isEmpty(info.getToken());
        if (valid) {
            if (loginInfo != null && !loginInfo.getAccount().equals(info.getAccount())) {
                NIMClient.getService(ChatRoomService.class).kickOutAll();
            }
            loginInfo = info;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (valid) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailed(CODE_BAD_ACCOUNT);
                    }
                }
            });
        }
    }

    /** The signed-in account, or null. */
    public String getAccount() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }
}
