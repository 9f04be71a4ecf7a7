/*
 * Hands captured network events to a NetResultManager on the looper it is built with.
 * NetResultManager.startThread builds it on a dedicated HandlerThread, so handling runs off the
 * thread that posted the event.
 */
package welvilio.netcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

final class DataHandler extends Handler {
    private NetResultManager owner;

    public DataHandler(NetResultManager manager, Looper looper) {
        super(looper);
        owner = manager;
    }

    public final void handleMessage(Message msg) {
        // Code 0 carries a DNS event and 1 a socket event, matching addDnsEvent/addSocketEvent and
        // removeDnsMessages/removeSocketMessages; other codes and null payloads are ignored.
        switch (msg.what) {
            case 0:
                DnsEventData dnsData = (DnsEventData) msg.obj;
                if (dnsData == null)
                    break;

                if (AgentConfig.backupEnabled) {
                    owner.recordDnsEvent(dnsData);
                }
                owner.handleDnsEvent(dnsData);
                break;
            case 1:
                SocketEventData socketData = (SocketEventData) msg.obj;
                if (socketData == null) {
                    break;
                }

                if (AgentConfig.backupEnabled) {
                    owner.recordSocketEvent(socketData);
                }
                owner.handleSocketEvent(socketData);
                break;
        }
    }
}
