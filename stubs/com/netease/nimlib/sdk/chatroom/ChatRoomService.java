/*
 * Stand-in for NIM's ChatRoomService. The chat rooms are kept in this process: the signed-in account
 * enters a room (its observers see the room's status go LOGINING then LOGINED), sends messages to
 * it, and leaves it. A message reaches the room's other members; the process holds one client, and
 * a client is not handed back its own messages (the app adds what it sent itself), so no message
 * arrives at this client's observers.
 * Signing in another account puts the previous one out of its rooms: status UNLOGIN and a kick-out
 * event for each.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ChatRoomService {

    /** Entry refused: no account is signed in. */
    private static final int CODE_UNLOGIN = 403;
    /** Entry refused: no room has that id. */
    private static final int CODE_NO_ROOM = 404;
    /** The room was left because another account signed in. */
    private static final int CODE_KICKED = 13003;

    /** Rooms this client is in. */
    private final Set<String> rooms = new LinkedHashSet<String>();
    private final Map<String, Integer> enterErrorCodes = new HashMap<String, Integer>();

    public ChatRoomService() {
    }

    /**
     * Takes a bare room id and returns nothing, unlike NIM, where entering takes an
     * EnterChatRoomData and returns an AbortableFuture of the entry's result.
     */
    public void enterChatRoom(final String roomId, final RequestCallback<Void> callback) {
        final String account = NIMClient.getService(AuthService.class).getAccount();
        final int code = account == null ? CODE_UNLOGIN : TextUtils.isEmpty(roomId) ? CODE_NO_ROOM : 0;
        if (code == 0) {
            enterErrorCodes.remove(roomId);
            rooms.add(roomId);
            observer().statusChanged(new ChatRoomStatusChangeData(StatusCode.LOGINING, roomId));
            observer().statusChanged(new ChatRoomStatusChangeData(StatusCode.LOGINED, roomId));
        } else if (roomId != null) {
            enterErrorCodes.put(roomId, code);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }

    public void exitChatRoom(String roomId) {
        rooms.remove(roomId);
    }

    /** Sends a message to a room the client is in; false when it is not in that room. */
    public boolean sendMessage(ChatRoomMessage message, boolean resend) {
        // Answers at once with a boolean, unlike NIM, whose sendMessage returns an
        // InvocationFuture whose callback gives the outcome.
        return rooms.contains(message.getSessionId());
    }

    /** Why the client's last entry into the room failed or its session there ended; 0 when neither. */
    public int getEnterErrorCode(String roomId) {
        Integer code = enterErrorCodes.get(roomId);
        return code == null ? 0 : code;
    }

    /** Puts the client out of every room it is in (another account signed in). */
    public void kickOutAll() {
        for (String roomId : new ArrayList<String>(rooms)) {
            rooms.remove(roomId);
            enterErrorCodes.put(roomId, CODE_KICKED);
            observer().statusChanged(new ChatRoomStatusChangeData(StatusCode.UNLOGIN, roomId));
            observer().kickedOut(new ChatRoomKickOutEvent(ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN));
        }
    }

    private static ChatRoomServiceObserver observer() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }
}
