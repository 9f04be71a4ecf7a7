/*
 * Stand-in for the media endpoints of the news API: a video's page (/Article/Video/{id} on api.newsapp.example, its
 * related videos being the others of its channel), the 视频 tab's web page (news.newsapp.example/hd/lzappv5/video.html,
 * a plain HTML list of the videos), the radio (api.radio.example: /audio/live with each channel's programme on air,
 * /audio/live/{id} with today's programmes and the one on air worked out from the clock, /audio/column,
 * /audio/column/{id} with its programmes), the live rooms (the live channel's list /nav/17852, a room /TVLive/{id} with
 * its streams, a room's text live m.news.example/live/{id}/text as a plain HTML page of its text), the replay
 * danmaku of a stream between two times (/TVLive/Danmu/{stream} on api.news.example) and the chat room renewal
 * (/TVLive/RenewChatroom: the room gets a new chat room id, which later answers for the room carry).
 * Seed data: data/media-videos.json, data/media-radio.json, data/media-live.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Media {

    private static final String APP = "api.newsapp.example";
    private static final String NEWS = "api.news.example";
    private static final String RADIO = "api.radio.example";
    /** The live channel's id (VideoLiveFragment.id). */
    public static final String LIVE_NAV = "17852";

    private static final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private static final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private static final Map<String, JsonObject> columns = new LinkedHashMap<>();
    private static final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private static final List<JsonObject> danmu = new ArrayList<>();
    private static int renewals;

    static void register(StandInServer s) throws Exception {
        for (JsonElement e : JsonParser.parseString(StandInServer.data("media-videos.json")).getAsJsonArray()) {
            videos.put(str(e.getAsJsonObject(), "GlobalID"), e.getAsJsonObject());
            Articles.hold(e.getAsJsonObject());
        }
        JsonObject radio = JsonParser.parseString(StandInServer.data("media-radio.json")).getAsJsonObject();
        for (JsonElement e : radio.getAsJsonArray("live")) channels.put(str(e.getAsJsonObject(), "GlobalID"), e.getAsJsonObject());
        for (JsonElement e : radio.getAsJsonArray("column")) columns.put(str(e.getAsJsonObject(), "GlobalID"), e.getAsJsonObject());
        JsonObject live = JsonParser.parseString(StandInServer.data("media-live.json")).getAsJsonObject();
        for (JsonElement e : live.getAsJsonArray("rooms")) rooms.put(str(e.getAsJsonObject(), "GlobalID"), e.getAsJsonObject());
        int id = 1;
        for (JsonElement e : live.getAsJsonArray("danmu")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("ID", "d" + id++);
            danmu.add(d);
        }
        s.route(APP, "/Article/Video/", r -> video(tail(r, "/Article/Video/")));
        s.route("news.newsapp.example", "/hd/lzappv5/video.html", r -> videoPage());
        s.route(RADIO, "/audio/live", r -> r.path.equals("/audio/live") ? data(list(channels, false)) : channel(tail(r, "/audio/live/")));
        s.route(RADIO, "/audio/column", r -> r.path.equals("/audio/column") ? data(list(columns, true)) : column(tail(r, "/audio/column/")));
        s.route(APP, "/nav/" + LIVE_NAV, Media::liveList);
        s.route(APP, "/TVLive/", r -> room(tail(r, "/TVLive/")));
        s.route("m.news.example", "/live/", r -> textLive(tail(r, "/live/").replace("/text", "")));
        s.route(NEWS, "/TVLive/Danmu/", Media::danmu);
        s.route(NEWS, "/TVLive/RenewChatroom", r -> renew(r.param("id")));
    }

    // ---------------- video ----------------

    private static synchronized Object video(String id) {
        JsonObject v = videos.get(id);
        if (v == null) return missing("video " + id);
        JsonObject d = v.deepCopy();
        d.addProperty("LikeCount", Articles.likeCount(id));
        JsonArray related = new JsonArray();
        for (JsonObject o : videos.values()) {
            if (o != v && str(o, "NavID").equals(str(v, "NavID"))) {
                JsonObject r = new JsonObject();
                r.addProperty("RecommendID", str(o, "GlobalID"));
                r.addProperty("iid", str(o, "GlobalID"));
                r.addProperty("GlobalID", str(o, "GlobalID"));
                r.addProperty("Title", str(o, "Title"));
                r.addProperty("Photo", str(o, "Photo"));
                r.addProperty("VideoUrl", str(o, "VideoUrl"));
                JsonObject item = new JsonObject();
                item.add("ArticleType", o.get("ArticleType"));
                item.add("Data", r);
                related.add(item);
            }
        }
        d.add("RelatedList", related);
        return data(d);
    }

    /** The 视频 tab's page: the videos, each with its picture, title and summary, linked to its stream. */
    private static synchronized Object videoPage() {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject v : videos.values()) {
            b.append("<li><a href=\"").append(str(v, "VideoUrl")).append("\"><img src=\"").append(str(v, "Photo")).append("\">")
                    .append(str(v, "Title")).append("</a><p>").append(str(v, "Summary")).append("</p></li>");
        }
        return StandInServer.page("视频", b.append("</ul>").toString());
    }

    // ---------------- radio ----------------

    private static JsonArray list(Map<String, JsonObject> from, boolean column) {
        JsonArray a = new JsonArray();
        for (JsonObject o : from.values()) {
            JsonObject c = o.deepCopy();
            c.remove(column ? "Plays" : "Programmes");
            if (!column) {
                JsonArray progs = o.getAsJsonArray("Programmes");
                int on = onAir(progs);
                c.addProperty("EpgName", on < 0 ? "" : progs.get(on).getAsJsonArray().get(1).getAsString());
            }
            a.add(c);
        }
        return a;
    }

    /** The index of the programme on air now (each runs from its start to the next one's, the last to midnight); -1 before the first. */
    private static int onAir(JsonArray progs) {
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        int on = -1;
        for (int i = 0; i < progs.size(); i++) {
            if (progs.get(i).getAsJsonArray().get(0).getAsString().compareTo(now) <= 0) on = i;
        }
        return on;
    }

    /** A channel with today's programmes (dated from the server's clock) and the one on air now. */
    private static Object channel(String id) {
        JsonObject c = channels.get(id);
        if (c == null) return missing("channel " + id);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray progs = c.getAsJsonArray("Programmes");
        JsonArray epgs = new JsonArray();
        for (int i = 0; i < progs.size(); i++) {
            JsonArray p = progs.get(i).getAsJsonArray();
            String start = p.get(0).getAsString();
            String end = i + 1 < progs.size() ? progs.get(i + 1).getAsJsonArray().get(0).getAsString() : "23:59:59";
            JsonObject e = new JsonObject();
            e.addProperty("ID", id + "-" + i);
            e.addProperty("Name", p.get(1).getAsString());
            e.addProperty("StartTime", day + " " + start);
            e.addProperty("EndTime", day + " " + end);
            e.addProperty("AudioUrl", "http://vod.media.example/audio/" + id + "/" + day + "/" + i + ".mp3");
            epgs.add(e);
        }
        int on = onAir(progs);
        JsonObject live = c.deepCopy();
        live.remove("Programmes");
        live.addProperty("EpgID", id);
        live.addProperty("EpgName", str(c, "Title"));
        JsonObject d = new JsonObject();
        d.add("Live", live);
        d.add("CurrentEPG", on < 0 ? null : epgs.get(on));
        d.add("EPGs", epgs);
        return data(d);
    }

    private static Object column(String id) {
        JsonObject c = columns.get(id);
        if (c == null) return missing("column " + id);
        JsonObject info = c.deepCopy();
        info.remove("Plays");
        JsonObject d = new JsonObject();
        d.add("Info", info);
        d.add("Plays", c.getAsJsonArray("Plays"));
        return data(d);
    }

    // ---------------- live rooms ----------------

    /** /nav/17852?OrderIndex=n&pagesize=m: the rooms below OrderIndex n (all when 0), as live items of a feed. */
    private static synchronized Object liveList(StandInServer.Request r) {
        if (!r.path.equals("/nav/" + LIVE_NAV)) return missing("channel " + r.path);
        int from = number(r.param("OrderIndex"), 0);
        int size = number(r.param("pagesize"), 20);
        JsonArray list = new JsonArray();
        JsonArray heads = new JsonArray();
        int order = rooms.size();
        for (JsonObject room : rooms.values()) {
            int o = order--;
            if ((from > 0 && o >= from) || list.size() >= size) continue;
            JsonObject a = new JsonObject();
            for (String k : new String[] {"GlobalID", "Title", "Summary", "Photo", "RoomStatus", "LiveStartTime", "Footer", "FooterColor", "Href", "TextliveUrl"}) {
                a.add(k, room.get(k));
            }
            a.addProperty("NavID", LIVE_NAV);
            a.addProperty("ArticleType", 22);
            a.addProperty("OrderIndex", o);
            JsonObject item = new JsonObject();
            item.add("Data", a);
            item.add("SubList", new JsonArray());
            item.addProperty("ArticleType", 22);
            list.add(item);
            if (from <= 0 && heads.size() < 3) heads.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        page.add("HeadPics", heads);
        return data(page);
    }

    private static synchronized Object room(String id) {
        JsonObject room = rooms.get(id);
        if (room == null) return missing("room " + id);
        JsonObject d = room.deepCopy();
        d.addProperty("ID", id);
        return data(d);
    }

    /** A room's text live: its title, start, state and text. */
    private static synchronized Object textLive(String id) {
        JsonObject room = rooms.get(id);
        if (room == null) return missing("room " + id);
        return StandInServer.page(str(room, "Title"), "<p>" + str(room, "LiveStartTime") + " " + str(room, "RoomStatus") + "</p>" + str(room, "ArticleContent"));
    }

    /** /TVLive/Danmu/{stream}?startTime=&endTime=: the stream's danmaku whose StreamTime (seconds) lies in [start, end]. */
    private static synchronized Object danmu(StandInServer.Request r) {
        String stream = tail(r, "/TVLive/Danmu/");
        int start = number(r.param("startTime"), 0);
        int end = number(r.param("endTime"), Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (JsonObject d : danmu) {
            int t = number(str(d, "StreamTime"), -1);
            if (str(d, "StreamID").equals(stream) && t >= start && t <= end) {
                JsonObject o = d.deepCopy();
                o.addProperty("Type", 1);
                o.addProperty("Status", 1);
                a.add(o);
            }
        }
        return data(a);
    }

    /** Gives the room (by its id) a new chat room id and answers it. */
    private static synchronized Object renew(String id) {
        JsonObject room = id == null ? null : rooms.get(id);
        if (room == null) return missing("room " + id);
        String chat = "room-" + id + "-" + (++renewals);
        room.addProperty("NetEaseRoomID", chat);
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 0);
        o.addProperty("Data", chat);
        return o.toString();
    }

    /** A room's current chat room id (after renewals). */
    public static synchronized String chatRoom(String id) {
        return str(rooms.get(id), "NetEaseRoomID");
    }

    // ---------------- helpers ----------------

    private static String data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("Data", e);
        return o.toString();
    }

    private static StandInServer.Reply missing(String what) {
        return new StandInServer.Reply(404, "text/plain", ("no " + what).getBytes());
    }

    private static String tail(StandInServer.Request r, String prefix) {
        return r.path.length() > prefix.length() ? r.path.substring(prefix.length()) : "";
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
