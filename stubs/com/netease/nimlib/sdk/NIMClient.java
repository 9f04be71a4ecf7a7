/*
 * Stand-in for the NIM IM cloud client (com.netease.nimlib.sdk.NIMClient). The IM cloud cannot be had,
 * so its part is kept in this process: one signed-in account at a time (AuthService), chat rooms held
 * in memory (ChatRoomService) and their events handed to the observers (ChatRoomServiceObserver) on
 * the main thread. Only the members the app and its NIM helpers (com.netease.nim.**) call.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /**
     * Starts the client afresh (as a new process would: no account, no rooms) and, when an account
     * was saved, signs it in again.
     */
    public static synchronized void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        services.clear();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo, null);
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            if (clazz == AuthService.class) {
                service = new AuthService();
            } else if (clazz == ChatRoomService.class) {
                service = new ChatRoomService();
            } else if (clazz == ChatRoomServiceObserver.class) {
                service = new ChatRoomServiceObserver();
            } else if (clazz == MsgService.class) {
                service = new MsgService();
            } else {
                throw new IllegalArgumentException("no such service: " + clazz.getName());
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
