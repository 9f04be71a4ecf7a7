/*
 * Stand-in for NIM's ChatRoomServiceObserver: keeps the observers of the chat rooms' status,
 * kick-out events and incoming messages, and hands them the events of ChatRoomService on the main
 * thread. An observer registered twice is kept once.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRoomServiceObserver {

    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new CopyOnWriteArrayList<Observer<ChatRoomStatusChangeData>>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<Observer<ChatRoomKickOutEvent>>();
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new CopyOnWriteArrayList<Observer<List<ChatRoomMessage>>>();

    public ChatRoomServiceObserver() {
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        keep(statusObservers, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        keep(kickOutObservers, observer, register);
    }

    /**
     * Observers registered here get nothing in this stub, since it has no step that delivers
     * messages, unlike NIM, which hands them each batch of incoming chat room messages.
     */
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        keep(messageObservers, observer, register);
    }

    void statusChanged(ChatRoomStatusChangeData data) {
        post(statusObservers, data);
    }

    void kickedOut(ChatRoomKickOutEvent event) {
        post(kickOutObservers, event);
    }

    private static <T> void keep(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static <T> void post(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
