/*
 * Stand-in for the time server the live-play helpers ask (NetUtils.obtainServiceTime): host srvtime.example,
 * /GetSrvTime.aspx answers {"time": "yyyy-MM-dd HH:mm:ss"} with this machine's current time.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LivePlay {

    static void register(StandInServer s) {
        s.route("srvtime.example", "/GetSrvTime.aspx",
                r -> "{\"time\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}");
    }
}
