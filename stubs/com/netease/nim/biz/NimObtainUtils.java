/*
 * Stand-in for the app's NIM helper NimObtainUtils, written from its callers (LoginBiz, LiveVideoActivity)
 * over the NIM stand-in (com.netease.nimlib.sdk): signs the app into the IM cloud with the accid and
 * token its server handed out, and takes the live room in and out of its chat room.
 */
package com.netease.nim.biz;

import android.content.Context;
import android.util.Log;

import com.netease.nim.config.preference.DemoCache;
import com.netease.nim.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import java.util.HashSet;
import java.util.Set;

public class NimObtainUtils {

    private static final String TAG = "NimObtainUtils";

    public interface OnLoginListener {
        /** code 0: signed in. */
        void onLogin(int code, String text);
    }

    public interface OnEnterChatRoomListener {
        /** code 0: entered. */
        void onEnterChatRoom(int code, String text);
    }

    private static NimObtainUtils instance;

    /** Rooms entered through this helper and not yet left. */
    private final Set<String> enteredRooms = new HashSet<String>();

    public static synchronized NimObtainUtils getInstance() {
        if (instance == null) {
            instance = new NimObtainUtils();
        }
        return instance;
    }

    /**
     * Signs accid in with token. On success the account is cached, saved for the next start (not for
     * a visitor) and MyApplication.isLoginChat is set, which opens the live rooms' chat.
     */
    public void doLogin(Context context, final boolean isVisitor, final String accid, final String token,
                        final OnLoginListener listener) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                DemoCache.setAccount(accid.toLowerCase());
                if (!isVisitor) {
                    Preferences.saveUserAccount(accid);
                    Preferences.saveUserToken(token);
                }
                setLoginChat(true);
                if (listener != null) {
                    listener.onLogin(0, accid);
                }
            }

            @Override
            public void onFailed(int code) {
                Log.w(TAG, "IM sign-in failed: " + code);
                if (listener != null) {
                    listener.onLogin(code, null);
                }
            }
        });
    }

    public void enterChatRoom(Context context, final String roomId, final OnEnterChatRoomListener listener) {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(roomId, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                enteredRooms.add(roomId);
                if (listener != null) {
                    listener.onEnterChatRoom(0, roomId);
                }
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) {
                    listener.onEnterChatRoom(code, "enter chat room failed: " + code);
                }
            }
        });
    }

    /** Forgets a room the client was put out of (nothing is left to exit). */
    public void clearRoomCache(String roomId) {
        enteredRooms.remove(roomId);
    }

    public void logoutChatRoom(String roomId) {
        if (enteredRooms.remove(roomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

    private static void setLoginChat(boolean value) {
        com.torvenia.lznews.application.MyApplication.isLoginChat = value;
    }
}
