/*
 * Stand-in for the app's NIM helper NimObserverUtils, written from its caller (LiveVideoActivity):
 * hands the messages of one chat room to a listener, through ChatRoomServiceObserver. Registering
 * again for a room replaces the room's listener; unregistering goes by the room id.
 */
package com.netease.nim.biz;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimObserverUtils {

    public interface OnComingMsgListener {
        void onComingMsg(IMMessage message);
    }

    private static NimObserverUtils instance;

    private final Map<String, Observer<List<ChatRoomMessage>>> roomObservers = new HashMap<String, Observer<List<ChatRoomMessage>>>();

    public static synchronized NimObserverUtils getInstance() {
        if (instance == null) {
            instance = new NimObserverUtils();
        }
        return instance;
    }

    public void chatMsgObserver(final String roomId, final OnComingMsgListener listener, boolean register) {
        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        Observer<List<ChatRoomMessage>> old = roomObservers.remove(roomId);
        if (old != null) {
            service.observeReceiveMessage(old, false);
        }
        if (register) {
            Observer<List<ChatRoomMessage>> observer = new Observer<List<ChatRoomMessage>>() {
                @Override
                public void onEvent(List<ChatRoomMessage> messages) {
                    for (ChatRoomMessage message : messages) {
                        if (roomId != null && roomId.equals(message.getSessionId())) {
                            listener.onComingMsg(message);
                        }
                    }
                }
            };
            roomObservers.put(roomId, observer);
            service.observeReceiveMessage(observer, true);
        }
    }
}
