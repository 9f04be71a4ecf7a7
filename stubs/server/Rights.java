/*
 * Stand-in for the rights, legal-aid and complaint servers (rights-api.example, complaints.example, legal-api.example)
 * and for the on-the-scene and local-news endpoints of the news API (api.newsapp.example): complaints with their
 * pictures, progress entries and closing documents, the units a reporter answers for, the legal-aid groups
 * (data/rights-complaints.json, data/rights-legal.json); manuscripts with their attachments, the scene feed made of the
 * published ones as live articles and the local news per city (both also as articles, served by Articles)
 * (data/rights-scene.json). Pictures sent with UploadUrl_2's forms are kept and served back.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Rights {

    private static final String RIGHTS = "rights-api.example", DETAIL = "complaints.example", LEGAL = "legal-api.example";
    private static final String[] NEWS = {"api.newsapp.example", "res.newsapp.example", "resource.newsapp.example"};
    private static JsonArray units;
    private static JsonObject legal;
    /** The local news' head picture (the province channel shows it with the weather and the city picker). */
    private static JsonObject banner;
    private static final List<JsonObject> complaints = new ArrayList<>();
    private static final List<JsonObject> manuscripts = new ArrayList<>();
    private static final List<JsonObject> local = new ArrayList<>();
    private static final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private static final Map<String, Integer> views = new ConcurrentHashMap<>();
    private static int nextId = 100;

    /** One part of a multipart body. */
    public static class Part {
        public final String name, filename;
        public final byte[] data;
        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    static void register(StandInServer s) throws Exception {
        JsonObject c = JsonParser.parseString(StandInServer.data("rights-complaints.json")).getAsJsonObject();
        units = c.getAsJsonArray("units");
        for (JsonElement e : c.getAsJsonArray("complaints")) complaints.add(e.getAsJsonObject());
        legal = JsonParser.parseString(StandInServer.data("rights-legal.json")).getAsJsonObject();
        JsonObject scene = JsonParser.parseString(StandInServer.data("rights-scene.json")).getAsJsonObject();
        for (JsonElement e : scene.getAsJsonArray("manuscripts")) hold(e.getAsJsonObject());
        for (JsonElement e : scene.getAsJsonArray("local")) {
            JsonObject x = e.getAsJsonObject();
            local.add(x);
            JsonObject a = hold(str(x, "GlobalID"));
            a.addProperty("Title", str(x, "Title"));
            a.addProperty("ArticleType", 1);
            a.addProperty("Body", "<p>" + str(x, "City") + "</p>");
        }
        banner = scene.getAsJsonObject("banner");

        s.route(RIGHTS, "/complaint", r -> r.method.equals("POST") ? file(r) : list(r));
        s.route(DETAIL, "/complaint/", r -> detail(r.path.substring("/complaint/".length())));
        s.route(RIGHTS, "/unit", r -> units.toString());
        s.route(RIGHTS, "/progress", Rights::progress);
        s.route(RIGHTS, "/UploadPicture", Rights::uploadPicture);
        s.route(RIGHTS, "/pic/", r -> picture(r.path.substring("/pic/".length())));
        s.route(LEGAL, "/api/getLegalGroups", r -> groups());
        s.route(LEGAL, "/api/getLegalGroup", r -> group(r.param("id")));
        for (String h : NEWS) {
            s.route(h, "/api/filez", Rights::myManuscripts);
            s.route(h, "/api/file", Rights::newManuscript);
            s.route(h, "/api/fileattach", Rights::attach);
            s.route(h, "/Article/Live/", r -> manuscript(r.param("fid")));
            s.route(h, "/upload/sng/", r -> picture(r.path.substring("/upload/sng/".length())));
            s.route(h, "/nav/live/", Rights::sceneFeed);
            s.route(h, "/City", Rights::cityFeed);
            s.route(h, "/api/statFeed", r -> countView(r.param("id")));
        }
    }

    /**
     * Keeps a manuscript; the article store is told of it (and of each local news item) to take its comments and likes,
     * and serves a published one as a live article (/Article/Live/{id}), its text and pictures as the body.
     */
    private static void hold(JsonObject m) {
        manuscripts.add(m);
        JsonObject a = hold(String.valueOf(m.get("id").getAsInt()));
        if (m.get("status").getAsInt() != 1) return;
        StringBuilder body = new StringBuilder("<p>").append(str(m, "remark")).append("</p>");
        for (JsonElement e : m.getAsJsonArray("attachs")) {
            body.append("<img src=\"http://resource.newsapp.example").append(str(e.getAsJsonObject(), "logo")).append("\"/>");
        }
        a.addProperty("Title", str(m, "title"));
        a.addProperty("ArticleType", 15);
        a.addProperty("Body", body.toString());
    }

    private static JsonObject hold(String globalId) {
        JsonObject a = new JsonObject();
        a.addProperty("GlobalID", globalId);
        a.addProperty("LikeCount", 0);
        a.addProperty("ShowType", 0);
        a.addProperty("Commentable", 1);
        Articles.hold(a);
        return a;
    }

    /** The complaint with this id, or null. */
    public static synchronized JsonObject complaint(int id) {
        for (JsonObject c : complaints) {
            if (c.get("id").getAsInt() == id) return c;
        }
        return null;
    }

    /** The manuscript with this id, or null. */
    public static synchronized JsonObject manuscriptById(int id) {
        for (JsonObject m : manuscripts) {
            if (m.get("id").getAsInt() == id) return m;
        }
        return null;
    }

    /** How often an article's detail was counted as read (not locked: the article and feed answers ask while holding their own lock). */
    public static int views(String id) {
        return views.getOrDefault(id, 0);
    }

    // ---- multipart (UploadUrl_2 and AsyncHttpClient write "multipart/form-data") ----

    public static List<Part> parts(StandInServer.Request r) {
        List<Part> parts = new ArrayList<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] b = r.body;
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, mark, start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next < 0 ? b.length : next - 2;
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            parts.add(new Part(attr(head, "name"), attr(head, "filename"), data));
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] b, byte[] m, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - m.length; i++) {
            for (int j = 0; j < m.length; j++) {
                if (b[i + j] != m[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String keep(String host, String prefix, byte[] data) {
        return "http://" + host + prefix + store(data);
    }

    /** Keeps a picture; returns its file name. */
    private static String store(byte[] data) {
        String name = "p" + (pictures.size() + 1) + ".jpg";
        pictures.put(name, data);
        return name;
    }

    private static synchronized Object picture(String name) {
        byte[] b = pictures.get(name);
        return b == null ? new StandInServer.Reply(404, "text/plain", ("no picture " + name).getBytes()) : new StandInServer.Reply(200, "image/jpeg", b);
    }

    // ---- complaints ----

    /** /complaint?psize=&pindex=[&status=]: newest first, psize a page, pages from 1; a row's summary is its content's start. */
    private static synchronized String list(StandInServer.Request r) {
        int size = Math.max(1, number(r.param("psize"), 15)), index = Math.max(1, number(r.param("pindex"), 1));
        String status = r.param("status");
        List<JsonObject> all = new ArrayList<>();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JsonObject c = complaints.get(i);
            if (status == null || status.equals(str(c, "status"))) all.add(c);
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
            JsonObject c = all.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "title", "user_name", "subtime", "status", "comment_count", "target", "content"}) o.add(k, c.get(k));
            String content = str(c, "content");
            o.addProperty("summary", content.length() > 40 ? content.substring(0, 40) : content);
            o.addProperty("unit_logo", unitLogo(c));
            o.addProperty("img_url", c.getAsJsonArray("img_list").size() > 0 ? c.getAsJsonArray("img_list").get(0).getAsString() : "");
            page.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("all_count", all.size());
        o.add("all_list", page);
        return o.toString();
    }

    private static String unitLogo(JsonObject c) {
        JsonArray p = c.getAsJsonArray("progress_list");
        if (p.size() == 0) return "";
        int unit = p.get(p.size() - 1).getAsJsonObject().get("unit_id").getAsInt();
        JsonObject u = unit(unit);
        return u == null ? "" : str(u, "logo");
    }

    private static JsonObject unit(int id) {
        for (JsonElement e : units) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** POST /complaint (uname, uphone, title, content, target): files a complaint. */
    private static synchronized String file(StandInServer.Request r) {
        JsonObject o = new JsonObject();
        String phone = r.param("uphone"), title = r.param("title"), content = r.param("content");
        String error = phone == null || !phone.matches("1\\d{10}") ? "手机号格式错误"
                : title == null || title.trim().isEmpty() ? "请填写标题"
                : content == null || content.trim().isEmpty() ? "请填写内容" : null;
        if (error != null) {
            o.addProperty("success", "false");
            o.addProperty("error_msg", error);
            return o.toString();
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("title", title);
        c.addProperty("user_name", r.param("uname"));
        c.addProperty("uphone", phone);
        c.addProperty("target", r.param("target"));
        c.addProperty("content", content);
        c.addProperty("subtime", now());
        c.addProperty("status", 0);
        c.addProperty("comment_count", "0");
        c.add("img_list", new JsonArray());
        c.add("progress_list", new JsonArray());
        complaints.add(c);
        o.addProperty("success", "true");
        o.addProperty("complaint_id", c.get("id").getAsInt());
        return o.toString();
    }

    /** complaints.example/complaint/{id}: the complaint with its pictures, progress and closing document. */
    private static synchronized Object detail(String id) {
        JsonObject c = complaint(number(id, -1));
        if (c == null) return new StandInServer.Reply(404, "text/plain", ("no complaint " + id).getBytes());
        JsonObject d = c.deepCopy();
        d.remove("uphone");
        if (!d.has("end_document")) d.add("end_document", null);
        for (JsonElement e : d.getAsJsonArray("progress_list")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject u = unit(p.get("unit_id").getAsInt());
            p.addProperty("unit_name", u == null ? "" : str(u, "name"));
        }
        JsonObject o = new JsonObject();
        o.add("complaint", d);
        return o.toString();
    }

    /**
     * POST /progress: with complaint_id a reporter (admin_id) adds a progress entry and the complaint is being handled;
     * with progress_id an entry is edited and the picture named in delpicids is dropped.
     */
    private static synchronized String progress(StandInServer.Request r) {
        JsonObject o = new JsonObject();
        String admin = r.param("admin_id"), content = r.param("content");
        int unit = number(r.param("unit_id"), -1);
        String error = admin == null || admin.isEmpty() || admin.equals("0") ? "请先登录"
                : unit(unit) == null ? "请选择单位"
                : content == null || content.trim().isEmpty() ? "请填写内容" : null;
        if (error == null && r.param("progress_id") != null) {
            JsonObject p = progressById(number(r.param("progress_id"), -1));
            if (p == null) {
                error = "进展不存在";
            } else if (!admin.equals(str(p, "admin_id"))) {
                error = "只能修改自己的进展";
            } else {
                p.addProperty("progress_content", content);
                p.addProperty("unit_id", unit);
                JsonArray pics = p.getAsJsonArray("picture_list");
                for (int i = pics.size() - 1; i >= 0; i--) {
                    if (String.valueOf(pics.get(i).getAsJsonObject().get("id").getAsInt()).equals(r.param("delpicids"))) pics.remove(i);
                }
                o.addProperty("success", "true");
                o.addProperty("progress_id", p.get("progress_id").getAsInt());
                return o.toString();
            }
        }
        JsonObject c = error == null ? complaint(number(r.param("complaint_id"), -1)) : null;
        if (error == null && c == null) error = "投诉不存在";
        if (error != null) {
            o.addProperty("success", "false");
            o.addProperty("error_msg", error);
            return o.toString();
        }
        JsonObject p = new JsonObject();
        p.addProperty("progress_id", nextId++);
        p.addProperty("admin_id", number(admin, -1));
        p.addProperty("unit_id", unit);
        p.addProperty("progress_content", content);
        p.addProperty("subtime", now());
        p.add("picture_list", new JsonArray());
        c.getAsJsonArray("progress_list").add(p);
        if (c.get("status").getAsInt() == 0) c.addProperty("status", 1);
        o.addProperty("success", "true");
        o.addProperty("progress_id", p.get("progress_id").getAsInt());
        return o.toString();
    }

    private static JsonObject progressById(int id) {
        for (JsonObject c : complaints) {
            for (JsonElement e : c.getAsJsonArray("progress_list")) {
                if (e.getAsJsonObject().get("progress_id").getAsInt() == id) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST /UploadPicture?progress_id= (or ?complaint_id=): UploadUrl_2's picture form. */
    private static synchronized String uploadPicture(StandInServer.Request r) {
        JsonObject o = new JsonObject();
        JsonObject progress = r.param("progress_id") == null ? null : progressById(number(r.param("progress_id"), -1));
        JsonObject c = r.param("complaint_id") == null ? null : complaint(number(r.param("complaint_id"), -1));
        List<String> urls = new ArrayList<>();
        for (Part p : parts(r)) {
            if (p.filename != null && p.data.length > 0) urls.add(keep(RIGHTS, "/pic/", p.data));
        }
        if ((progress == null && c == null) || urls.isEmpty()) {
            o.addProperty("success", "false");
            return o.toString();
        }
        for (String url : urls) {
            if (progress != null) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", nextId++);
                pic.addProperty("url", url);
                progress.getAsJsonArray("picture_list").add(pic);
            } else {
                c.getAsJsonArray("img_list").add(url);
            }
        }
        o.addProperty("success", "true");
        return o.toString();
    }

    // ---- legal aid ----

    private static String groups() {
        JsonObject paramz = new JsonObject();
        for (String k : new String[] {"supports", "channels"}) {
            JsonArray a = new JsonArray();
            for (JsonElement e : legal.getAsJsonArray(k)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.remove("summary");
                a.add(g);
            }
            paramz.add(k, a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("paramz", paramz);
        return o.toString();
    }

    private static String group(String id) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"supports", "channels"}) {
            for (JsonElement e : legal.getAsJsonArray(k)) {
                if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(id)) {
                    o.addProperty("status", "ok");
                    JsonObject paramz = new JsonObject();
                    paramz.add("group", e);
                    o.add("paramz", paramz);
                    return o.toString();
                }
            }
        }
        o.addProperty("status", "error");
        return o.toString();
    }

    // ---- manuscripts and the scene feed ----

    /** POST /api/filez (uid, pageSize, pageIndex): the user's manuscripts, newest first. */
    private static synchronized String myManuscripts(StandInServer.Request r) {
        String uid = r.param("uid");
        int size = Math.max(1, number(r.param("pageSize"), 10)), index = Math.max(1, number(r.param("pageIndex"), 1));
        List<JsonObject> mine = new ArrayList<>();
        for (int i = manuscripts.size() - 1; i >= 0; i--) {
            if (manuscripts.get(i).get("uid").getAsString().equals(uid)) mine.add(manuscripts.get(i));
        }
        JsonArray files = new JsonArray();
        for (int i = (index - 1) * size; i < mine.size() && i < index * size; i++) {
            JsonObject m = mine.get(i).deepCopy();
            m.addProperty("title", enc(str(m, "title")));
            files.add(m);
        }
        JsonObject paramz = new JsonObject();
        paramz.add("files", files);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("paramz", paramz);
        return o.toString();
    }

    /** POST /api/file (uid, author, title, remark): a new manuscript, waiting for review; answers its fid. */
    private static synchronized String newManuscript(StandInServer.Request r) {
        JsonObject o = new JsonObject();
        String uid = r.param("uid"), title = r.param("title");
        if (uid == null || uid.isEmpty() || uid.equals("0") || title == null || title.trim().isEmpty()) {
            o.addProperty("status", "error");
            o.addProperty("msg", uid == null || uid.isEmpty() || uid.equals("0") ? "请先登录" : "请填写标题");
            return o.toString();
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("uid", uid);
        m.addProperty("author", r.param("author") == null ? uid : r.param("author"));
        m.addProperty("ugroup", "网友");
        m.addProperty("date", now());
        m.addProperty("level", 1);
        m.addProperty("title", title);
        String remark = r.param("remark") == null ? "" : r.param("remark");
        m.addProperty("summary", remark.length() > 40 ? remark.substring(0, 40) : remark);
        m.addProperty("remark", remark);
        m.addProperty("commend", 0);
        m.addProperty("status", 0);
        m.addProperty("salary", "0");
        m.addProperty("orderindex", nextId);
        m.add("attachs", new JsonArray());
        hold(m);
        JsonObject paramz = new JsonObject();
        paramz.addProperty("fid", m.get("id").getAsInt());
        o.addProperty("status", "ok");
        o.add("paramz", paramz);
        return o.toString();
    }

    /** POST /api/fileattach: UploadUrl_2's "sng" form (uid, fid, the picture). */
    private static synchronized String attach(StandInServer.Request r) {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> logos = new ArrayList<>();
        for (Part p : parts(r)) {
            if (p.filename == null) {
                fields.put(p.name, new String(p.data, StandardCharsets.UTF_8).trim());
            } else if (p.data.length > 0) {
                logos.add(store(p.data));
            }
        }
        JsonObject m = manuscriptById(number(fields.get("fid"), -1));
        JsonObject o = new JsonObject();
        if (m == null || !m.get("uid").getAsString().equals(fields.get("uid")) || logos.isEmpty()) {
            o.addProperty("status", "error");
            return o.toString();
        }
        for (String logo : logos) {
            JsonObject a = new JsonObject();
            a.addProperty("vid", logo);
            a.addProperty("play", "/upload/sng/" + logo);
            a.addProperty("logo", "/upload/sng/" + logo);
            a.addProperty("category", "img");
            m.getAsJsonArray("attachs").add(a);
        }
        o.addProperty("status", "ok");
        return o.toString();
    }

    /** /Article/Live/ (fid): one manuscript with its attachments. */
    private static synchronized String manuscript(String fid) {
        JsonObject m = manuscriptById(number(fid, -1));
        JsonObject o = new JsonObject();
        if (m == null) {
            o.addProperty("status", "error");
            return o.toString();
        }
        JsonObject file = new JsonObject();
        for (String k : new String[] {"id", "title", "author", "date", "remark"}) file.add(k, m.get(k));
        JsonObject paramz = new JsonObject();
        paramz.add("file", file);
        paramz.add("attachs", m.getAsJsonArray("attachs"));
        o.addProperty("status", "ok");
        o.add("paramz", paramz);
        return o.toString();
    }

    /** /nav/live/{id}?OrderIndex=&pagesize=: the published manuscripts as a news feed. */
    private static synchronized String sceneFeed(StandInServer.Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : manuscripts) {
            if (m.get("status").getAsInt() != 1) continue;
            JsonObject a = new JsonObject();
            a.addProperty("GlobalID", String.valueOf(m.get("id").getAsInt()));
            a.addProperty("Title", str(m, "title"));
            a.addProperty("Summary", str(m, "summary"));
            a.addProperty("Uploader", str(m, "author"));
            a.addProperty("UploaderGroup", str(m, "ugroup"));
            a.addProperty("UploaderLevel", m.get("level").getAsInt());
            JsonArray img = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("attachs")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("Photo_s", "http://resource.newsapp.example" + str(e.getAsJsonObject(), "logo"));
                img.add(pic);
            }
            a.add("img", img);
            a.addProperty("ShowType", 0);
            a.addProperty("ArticleType", 15);
            a.addProperty("OrderIndex", m.get("orderindex").getAsInt());
            a.addProperty("LikeCount", 0);
            items.add(a);
        }
        return feed(items, r, null);
    }

    /** /City?OrderIndex= (every city) or /City/{name}?OrderIndex=: the local news. */
    private static synchronized String cityFeed(StandInServer.Request r) {
        String city = r.path.startsWith("/City/") ? URLDecoder.decode(r.path.substring("/City/".length()), StandardCharsets.UTF_8) : null;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : local) {
            if (city == null || str(a, "City").startsWith(city.replace("市", ""))) {
                JsonObject x = a.deepCopy();
                x.addProperty("ShowType", 0);
                x.addProperty("ArticleType", 1);
                x.addProperty("LikeCount", 0);
                items.add(x);
            }
        }
        return feed(items, r, banner);
    }

    /** A feed page: the items below OrderIndex (all when 0), highest first, pagesize of them, in Data.List; the head picture beside them. */
    private static String feed(List<JsonObject> items, StandInServer.Request r, JsonObject head) {
        int from = number(r.param("OrderIndex"), 0), size = Math.max(1, number(r.param("pagesize"), 20));
        items.sort((a, b) -> b.get("OrderIndex").getAsInt() - a.get("OrderIndex").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject a : items) {
            if ((from <= 0 || a.get("OrderIndex").getAsInt() < from) && list.size() < size) {
                JsonObject o = new JsonObject();
                o.add("Data", a);
                o.add("SubList", new JsonArray());
                o.add("ArticleType", a.get("ArticleType"));
                o.addProperty("ViewCount", String.valueOf(views(str(a, "GlobalID"))));
                o.add("LikeCount", a.get("LikeCount"));
                list.add(o);
            }
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        if (head != null) page.add("Banner", head);
        JsonObject o = new JsonObject();
        o.add("Data", page);
        return o.toString();
    }

    private static synchronized String countView(String id) {
        if (id != null) views.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o.toString();
    }
}
