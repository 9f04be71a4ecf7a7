/*
 * Stand-in for the analytics server of the BfdAgent SDK (com.brarizo.mobile), host analytics.newsapp.example.
 * /OnlineConfig.do hands out a gid and the SDK's settings (data/analytics-config.json), /Multi.do keeps the
 * queued requests it is sent, /Rec.do recommends the items most visited by other devices of the same app
 * key that the asking device has not visited. Bodies are unpacked as HttpUtils packs them: gzip, then by
 * the mEnc header 1 DES with the key string HttpUtils passes, 2 Base64, 4 plain (3, RSA, cannot be read
 * without its private key). The Authorization digest is not checked: its secrets are hidden.
 * Answers are JSON arrays: [status, message, ...], status 0 for ok.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Analytics {

    public static final String HOST = "analytics.newsapp.example";

    /** The key string HttpUtils passes for mEnc 1 (as it stands in the code). */
    private static final String DES_KEY = "<DES_KEY>";

    /** gid to app key, for every device handed a gid. */
    private static final Map<String, String> devices = new LinkedHashMap<>();

    /** Every request received by /Multi.do, with "gid" and "appkey" added. */
    private static final List<JsonObject> events = new ArrayList<>();

    private static int recommendations;

    static void register(StandInServer s) {
        s.route(HOST, "/OnlineConfig.do", Analytics::onlineConfig);
        s.route(HOST, "/Multi.do", Analytics::multi);
        s.route(HOST, "/Rec.do", Analytics::rec);
    }

    /** The requests received from one device (gid) so far, oldest first. */
    public static synchronized List<JsonObject> events(String gid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : events) {
            if (gid.equals(str(e, "gid"))) list.add(e);
        }
        return list;
    }

    private static synchronized Object onlineConfig(StandInServer.Request r) throws Exception {
        JsonObject req = unpack(r);
        if (req == null) return answer(2, "cannot read the body").toString();
        String appkey = str(req, "appkey");
        if (appkey == null || appkey.isEmpty()) return answer(1, "invalid appkey").toString();
        String gid = str(req, "gid");
        if (gid == null || gid.isEmpty()) {
            gid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        devices.put(gid, appkey);
        JsonObject config = JsonParser.parseString(StandInServer.data("analytics-config.json")).getAsJsonObject();
        config.addProperty("gid", gid);
        JsonArray a = answer(0, "ok");
        a.add(config);
        return a.toString();
    }

    private static synchronized Object multi(StandInServer.Request r) throws Exception {
        JsonObject req = unpack(r);
        if (req == null) return answer(2, "cannot read the body").toString();
        String gid = str(req, "gid");
        if (gid == null || !devices.containsKey(gid)) return answer(2, "unknown gid " + gid).toString();
        JsonArray requests = req.getAsJsonArray("requests");
        for (JsonElement e : requests) {
            JsonObject event = e.getAsJsonObject();
            event.addProperty("gid", gid);
            event.addProperty("appkey", devices.get(gid));
            events.add(event);
        }
        JsonArray a = answer(0, "ok");
        a.add(requests.size());
        return a.toString();
    }

    private static synchronized Object rec(StandInServer.Request r) throws Exception {
        JsonObject req = JsonParser.parseString(r.text()).getAsJsonObject();
        String gid = str(req, "gid");
        if (gid == null || !devices.containsKey(gid)) return answer(1, "unknown gid " + gid).toString();
        String appkey = devices.get(gid);
        Set<String> seen = new HashSet<>();
        Map<String, Integer> visits = new LinkedHashMap<>();
        for (JsonObject e : events) {
            String iid = str(e, "iid");
            if (iid == null || !"MVisit".equals(str(e, "method")) || !appkey.equals(str(e, "appkey"))) continue;
            if (gid.equals(str(e, "gid"))) seen.add(iid);
            else visits.merge(iid, 1, Integer::sum);
        }
        List<String> items = new ArrayList<>(visits.keySet());
        items.removeAll(seen);
        items.sort((x, y) -> visits.get(y) - visits.get(x));
        JsonArray result = new JsonArray();
        for (String iid : items) result.add(iid);
        JsonArray a = answer(0, "ok");
        a.add(str(req, "method") + "-" + (++recommendations));
        a.add(result);
        return a.toString();
    }

    /** The request object, or null when the body cannot be read. */
    private static JsonObject unpack(StandInServer.Request r) {
        try {
            return JsonParser.parseString(new String(unpackBody(r), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] unpackBody(StandInServer.Request r) throws Exception {
        byte[] body = r.body;
        if ("gzip".equalsIgnoreCase(r.header("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String enc = r.header("mEnc");
        if ("1".equals(enc)) {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            body = cipher.doFinal(body);
        } else if ("2".equals(enc)) {
            body = Base64.getDecoder().decode(body);
        } else if ("3".equals(enc)) {
            throw new IllegalArgumentException("mEnc 3 (RSA) cannot be read here");
        }
        return body;
    }

    private static JsonArray answer(int status, String message) {
        JsonArray a = new JsonArray();
        a.add(status);
        a.add(message);
        return a;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
