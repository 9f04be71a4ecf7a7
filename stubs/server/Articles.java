/*
 * Stand-in for the news API's article endpoints (api.newsportal.example, api.newsapp.example, wap.newsportal.example,
 * api.news.example): an article's page (/Article/GraphText/{id}, /Article/Live/{id}), image sets (/Article/Picset/{id}, /PicsetSource/{id}),
 * topics (/Article/Feature/{id}), web links (/Article/Link/{id}), hot picks (/nav/hot), search (/Search/Hot, /ElasticSearch/{q}), likes
 * (/RichArticle/Like, the web /Like; a signed-in user's like is credited to the account by Accounts), votes
 * (/RichArticle/Vote/{id}, /RichArticle/Vote/Submit) and comments (/Comment, /Comment/Submit, /Comment/Support,
 * /Comment/Report). The articles, their pictures, topics' nodes,
 * votes, first comments and hot words are seeded from data/news-articles-detail.json (the channels' feed items, held
 * from News, get a page of their title, likes and comments; hot picks and search cover every held item, the detailed
 * version first); what users do (likes,
 * votes, comments, comment likes, reports, searches) is kept in memory and every answer is worked out from it.
 * The pictures (/news/pic/{name}.png on static.newsapp.example) are plain PNGs of one colour taken from the name;
 * an item's web page (m.news.example/a/{id}.html) is a plain HTML page of its title and text.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class Articles {

    private static final String PORTAL = "api.newsportal.example";
    private static final String APP = "api.newsapp.example";
    private static final String PICS = "https://static.newsapp.example/news/pic/";

    private static final Map<String, JsonObject> articles = new LinkedHashMap<>();
    /** Other parts' items (the videos) whose likes and comments are kept here, out of the article lists. */
    private static final Map<String, JsonObject> others = new LinkedHashMap<>();
    /** article id -> uids that liked it */
    private static final Map<String, Set<String>> likes = new HashMap<>();
    /** vote key -> option id -> count; vote key -> uids that voted */
    private static final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private static final Map<String, Set<String>> voters = new HashMap<>();
    private static final List<JsonObject> comments = new ArrayList<>();
    /** comment id -> uids that liked it */
    private static final Map<String, Set<String>> supports = new HashMap<>();
    private static final List<JsonObject> reports = new ArrayList<>();
    private static final Map<String, Integer> searches = new LinkedHashMap<>();
    private static int nextComment = 1;

    static void register(StandInServer s) throws Exception {
        JsonObject seed = JsonParser.parseString(StandInServer.data("news-articles-detail.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            articles.put(a.get("GlobalID").getAsString(), a);
            if (a.has("Vote")) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonElement o : a.getAsJsonObject("Vote").getAsJsonArray("Options")) {
                    counts.put(str(o.getAsJsonObject(), "OptionID"), o.getAsJsonObject().get("OptionCount").getAsInt());
                }
                votes.put(a.get("GlobalID").getAsString(), counts);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("ID", String.valueOf(nextComment));
            c.addProperty("OrderIndex", nextComment++);
            comments.add(c);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("searches").entrySet()) {
            searches.put(e.getKey(), e.getValue().getAsInt());
        }
        for (String host : new String[] {PORTAL, APP}) {
            s.route(host, "/Article/GraphText/", r -> page(r, "/Article/GraphText/"));
            s.route(host, "/Article/Live/", r -> page(r, "/Article/Live/"));
        }
        s.route(APP, "/Article/Picset/", r -> picset(r, "/Article/Picset/"));
        s.route(APP, "/Article/PicsetSource/", r -> picset(r, "/Article/PicsetSource/"));
        s.route(PORTAL, "/Article/Link/", Articles::link);
        s.route(PORTAL, "/Article/Feature/", Articles::feature);
        s.route(APP, "/nav/hot", r -> hot());
        s.route(APP, "/Search/Hot", r -> hotWords());
        s.route(APP, "/ElasticSearch/", Articles::search);
        s.route(PORTAL, "/RichArticle/Like", r -> like(json(r), "ID"));
        s.route("wap.newsportal.example", "/Like", r -> like(json(r), "VoteKey"));
        s.route(PORTAL, "/RichArticle/Vote/Submit", r -> vote(json(r)));
        s.route(PORTAL, "/RichArticle/Vote/", r -> voteOf(r.path.substring("/RichArticle/Vote/".length())));
        s.route("api.news.example", "/Comment", Articles::commentList);
        s.route("api.news.example", "/Comment/Submit", r -> comment(json(r)));
        s.route("api.news.example", "/Comment/Support", r -> support(json(r)));
        s.route("api.news.example", "/Comment/Report", r -> report(json(r)));
        s.route("static.newsapp.example", "/news/pic/", r -> picture(r.path.substring("/news/pic/".length())));
        s.route("m.news.example", "/a/", Articles::web);
    }

    /** The comments kept for an article (replies included), oldest first. */
    public static synchronized List<JsonObject> comments(String globalId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (globalId.equals(str(c, "GlobalID"))) out.add(c);
        }
        return out;
    }

    /** Keeps an item that a feed or another store publishes, so its page, likes and comments are served. */
    static synchronized void hold(JsonObject item) {
        others.put(str(item, "GlobalID"), item);
    }

    static JsonObject item(String id) {
        return articles.containsKey(id) ? articles.get(id) : others.get(id);
    }

    /** Every held item, the detailed version first (a feed item of a detailed article is left out). */
    private static List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>(articles.values());
        for (JsonObject o : others.values()) {
            if (!articles.containsKey(str(o, "GlobalID"))) all.add(o);
        }
        return all;
    }

    /** An item as a list entry (the feed's pop-up). */
    static synchronized JsonObject entry(String id) {
        return item(item(id));
    }

    public static synchronized int likeCount(String globalId) {
        return likeCount(item(globalId));
    }

    /** The reports sent so far. */
    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---------------- articles ----------------

    /** The list fields of an article (what NewListBean reads), with its current like count. */
    private static JsonObject data(JsonObject a, String uid) {
        JsonObject d = new JsonObject();
        for (String k : new String[] {"GlobalID", "Title", "Summary", "Photo", "ShowType", "ArticleType", "PublishDate", "OrderIndex",
                "Href", "IsTopic", "HaveVote", "CanLike", "Commentable", "DocFrom", "NavID", "VideoUrl", "Uploader"}) {
            if (a.has(k)) d.add(k, a.get(k));
        }
        d.addProperty("LikeCount", likeCount(a));
        d.addProperty("Liked", liked(a, uid));
        return d;
    }

    /** One list entry as the feed lists carry it. */
    private static JsonObject item(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("Data", data(a, "0"));
        o.add("ArticleType", a.get("ArticleType"));
        o.add("SubList", new JsonArray());
        o.addProperty("ViewCount", String.valueOf(Rights.views(str(a, "GlobalID"))));
        o.addProperty("LikeCount", likeCount(a));
        return o;
    }

    private static JsonArray items(JsonArray ids) {
        JsonArray out = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject a = articles.get(id.getAsString());
                if (a != null) out.add(item(a));
            }
        }
        return out;
    }

    private static synchronized Object page(StandInServer.Request r, String prefix) {
        JsonObject a = item(r.path.substring(prefix.length()));
        if (a == null || !a.has("Body") && !a.has("NavID")) return notFound(r.path);
        String uid = r.param("uid") == null ? "0" : r.param("uid");
        JsonObject content = new JsonObject();
        content.addProperty("head", "<meta charset=\"utf-8\"><title>" + str(a, "Title") + "</title>");
        content.addProperty("css", "https://static.newsapp.example/css/news.css");
        content.addProperty("baseurl", "https://static.newsapp.example/");
        content.addProperty("body", "<h1>" + str(a, "Title") + "</h1>" + (a.has("Body") ? str(a, "Body") : ""));
        JsonObject o = new JsonObject();
        o.add("Content", content);
        o.add("RelatedList", items(a.getAsJsonArray("Related")));
        o.add("Data", data(a, uid));
        o.addProperty("IsFavourited", Accounts.favourited(uid, r.path.substring(prefix.length())) ? 1 : 0);
        o.addProperty("LikeCount", likeCount(a));
        o.addProperty("Liked", liked(a, uid));
        return o.toString();
    }

    /** m.news.example/a/{id}.html: the item's web page, its title and text. */
    private static synchronized Object web(StandInServer.Request r) {
        JsonObject a = item(r.path.substring("/a/".length()).replace(".html", ""));
        if (a == null) return notFound(r.path);
        return StandInServer.page(str(a, "Title"), a.has("Body") ? str(a, "Body") : a.has("Summary") ? "<p>" + str(a, "Summary") + "</p>" : "");
    }

    /** A web link's article: its list fields, Href among them. */
    private static synchronized Object link(StandInServer.Request r) {
        JsonObject a = articles.get(r.path.substring("/Article/Link/".length()));
        return a == null ? notFound(r.path) : wrap(data(a, "0"));
    }

    private static synchronized Object picset(StandInServer.Request r, String prefix) {
        String id = r.path.substring(prefix.length());
        JsonObject a = articles.get(id);
        if (a == null || !a.has("Pictures")) return notFound(r.path);
        String uid = r.param("uid") == null ? "0" : r.param("uid");
        JsonArray content = new JsonArray();
        int n = 0;
        for (JsonElement e : a.getAsJsonArray("Pictures")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("id", id + "-" + (++n));
            c.add("Title", p.get("Title"));
            c.add("Summary", p.get("Summary"));
            for (String size : new String[] {"Photo", "Photo_m", "Photo_s"}) {
                c.addProperty(size, PICS + p.get("Name").getAsString() + ".png");
            }
            content.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("IsFavourited", Accounts.favourited(uid, id) ? 1 : 0);
        o.addProperty("LikeCount", likeCount(a));
        o.addProperty("CommentCount", comments(id).size());
        o.addProperty("Liked", liked(a, uid));
        o.add("Title", a.get("Title"));
        o.add("Href", a.get("Href"));
        o.add("CanLike", a.get("CanLike"));
        o.add("Commentable", a.get("Commentable"));
        o.add("Content", content);
        o.add("RelatedList", items(a.getAsJsonArray("Related")));
        o.add("Data", data(a, uid));
        return o.toString();
    }

    private static synchronized Object feature(StandInServer.Request r) {
        JsonObject a = articles.get(r.path.substring("/Article/Feature/".length()));
        if (a == null || !a.has("Nodes")) return notFound(r.path);
        JsonObject d = new JsonObject();
        d.add("Title", a.get("Title"));
        d.add("Summary", a.get("Summary"));
        d.add("Href", a.get("Href"));
        JsonObject banner = new JsonObject();
        banner.add("Photo", a.get("Photo"));
        banner.addProperty("PhotoWidth", 690);
        banner.addProperty("PhotoHeight", 380);
        d.add("Banner", banner);
        JsonArray nodes = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("Nodes")) {
            JsonObject n = new JsonObject();
            n.add("NodeName", e.getAsJsonObject().get("NodeName"));
            n.add("List", items(e.getAsJsonObject().getAsJsonArray("List")));
            nodes.add(n);
        }
        d.add("Nodes", nodes);
        return wrap(d);
    }

    /** /nav/hot: the articles marked hot, newest first. */
    private static synchronized Object hot() {
        JsonObject d = new JsonObject();
        d.add("List", hotList());
        return wrap(d);
    }

    /** The hot items as list entries, newest first. */
    private static JsonArray hotList() {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject a : all()) {
            if (a.has("Hot") && a.get("Hot").getAsBoolean()) hot.add(a);
        }
        hot.sort((x, y) -> Long.compare(y.get("PublishDate").getAsLong(), x.get("PublishDate").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject a : hot) list.add(item(a));
        return list;
    }

    /** A channel's pinned hot picks (the feed's TopRecommend): the three newest hot articles; they open /nav/hot. */
    static synchronized JsonObject topRecommend(String navId) {
        JsonArray list = hotList();
        JsonArray top = new JsonArray();
        for (int i = 0; i < list.size() && i < 3; i++) top.add(list.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("NavID", navId);
        o.add("TopRecommends", top);
        return o;
    }

    // ---------------- search ----------------

    /** The ten words searched most, most first. */
    private static synchronized Object hotWords() {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(searches.entrySet());
        all.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size() && i < 10; i++) out.add(all.get(i).getKey());
        return out.toString();
    }

    /** /ElasticSearch/{q}?pagesize=n&OrderIndex=m: items (with a list place) whose title or summary holds q, below OrderIndex m, highest first. */
    private static synchronized Object search(StandInServer.Request r) {
        String q = URLDecoder.decode(r.path.substring("/ElasticSearch/".length()), StandardCharsets.UTF_8).trim();
        int size = number(r.param("pagesize"), 20);
        int below = number(r.param("OrderIndex"), 0);
        if (!q.isEmpty() && below <= 0) searches.merge(q, 1, Integer::sum);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : all()) {
            if (q.isEmpty() || !a.has("OrderIndex") || below > 0 && a.get("OrderIndex").getAsInt() >= below) continue;
            if (a.has("Title") && str(a, "Title").contains(q) || a.has("Summary") && str(a, "Summary").contains(q)) found.add(a);
        }
        found.sort((x, y) -> y.get("OrderIndex").getAsInt() - x.get("OrderIndex").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = 0; i < found.size() && i < size; i++) list.add(item(found.get(i)));
        JsonObject o = new JsonObject();
        o.add("Data", list);
        return o.toString();
    }

    // ---------------- likes and votes ----------------

    private static int likeCount(JsonObject a) {
        Set<String> who = likes.get(str(a, "GlobalID"));
        return a.get("LikeCount").getAsInt() + (who == null ? 0 : who.size());
    }

    private static int liked(JsonObject a, String uid) {
        Set<String> who = likes.get(str(a, "GlobalID"));
        return who != null && who.contains(uid) ? 1 : 0;
    }

    /**
     * One like per user and article (a second is refused with 221); a signed-in user's first like credits a point to the
     * account, and UserPropertyInfo tells what changed (nothing for a repeated or anonymous like).
     */
    private static synchronized Object like(JsonObject q, String idField) {
        JsonObject a = item(str(q, idField));
        String uid = str(q, "UID") == null ? "0" : str(q, "UID");
        if (a == null) return result(1, "没有这篇稿件", null);
        boolean first = likes.computeIfAbsent(str(a, "GlobalID"), k -> new HashSet<>()).add(uid);
        JsonObject d = new JsonObject();
        d.addProperty("LikeCount", likeCount(a));
        JsonObject o = JsonParser.parseString(first ? result(0, "点赞成功", d) : result(221, "您已经赞过了", d)).getAsJsonObject();
        o.add("UserPropertyInfo", Accounts.credit(uid, first ? 1 : 0, "点赞 积分+1"));
        return o.toString();
    }

    private static JsonObject voteData(String key) {
        JsonObject a = articles.get(key);
        Map<String, Integer> counts = votes.get(key);
        JsonArray options = new JsonArray();
        int total = 0;
        for (JsonElement e : a.getAsJsonObject("Vote").getAsJsonArray("Options")) {
            JsonObject o = new JsonObject();
            String id = str(e.getAsJsonObject(), "OptionID");
            o.addProperty("OptionID", id);
            o.add("OptionText", e.getAsJsonObject().get("OptionText"));
            o.addProperty("OptionCount", String.valueOf(counts.get(id)));
            total += counts.get(id);
            options.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("VoteCount", String.valueOf(total));
        d.add("Title", a.getAsJsonObject("Vote").get("Title"));
        d.addProperty("LorM", "0");
        d.add("OptionList", options);
        return d;
    }

    private static synchronized Object voteOf(String key) {
        if (!votes.containsKey(key)) return result(1, "没有投票", new JsonObject());
        return result(0, "", voteData(key));
    }

    /** One vote per user and vote key, for an option of that vote; the answer carries the counts either way. */
    private static synchronized Object vote(JsonObject q) {
        String key = str(q, "VoteKey");
        Map<String, Integer> counts = votes.get(key);
        if (counts == null) return result(1, "没有投票", new JsonObject());
        JsonArray chosen = q.has("VoteIDList") ? q.getAsJsonArray("VoteIDList") : new JsonArray();
        for (JsonElement e : chosen) {
            if (!counts.containsKey(e.getAsString())) return result(3, "没有这个选项", voteData(key));
        }
        if (chosen.size() == 0) return result(3, "请选择一个选项", voteData(key));
        String uid = str(q, "UID") == null ? "0" : str(q, "UID");
        if (!voters.computeIfAbsent(key, k -> new HashSet<>()).add(uid)) return result(2, "您已经投过票了", voteData(key));
        for (JsonElement e : chosen) counts.merge(e.getAsString(), 1, Integer::sum);
        return result(0, "投票成功", voteData(key));
    }

    // ---------------- comments ----------------

    private static JsonObject shown(JsonObject c) {
        JsonObject o = c.deepCopy();
        Set<String> who = supports.get(str(c, "ID"));
        o.addProperty("SupportCnt", String.valueOf(who == null ? 0 : who.size()));
        JsonArray replies = new JsonArray();
        for (JsonObject r : comments) {
            if (str(c, "ID").equals(str(r, "Pid"))) {
                JsonObject reply = r.deepCopy();
                Set<String> rw = supports.get(str(r, "ID"));
                reply.addProperty("SupportCnt", rw == null ? 0 : rw.size());
                reply.remove("Imgs");
                replies.add(reply);
            }
        }
        o.addProperty("ReplyCnt", String.valueOf(replies.size()));
        o.add("ReplyList", replies);
        return o;
    }

    /** /Comment?globalid=&pageSize=&OrderIndex=: an article's comments below OrderIndex, newest first, with their replies; the most liked on the first page. */
    private static synchronized Object commentList(StandInServer.Request r) {
        String id = r.param("globalid");
        int size = number(r.param("pageSize"), 20);
        int below = number(r.param("OrderIndex"), 0);
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : comments) {
            if (str(c, "GlobalID").equals(id) && "0".equals(str(c, "Pid"))) top.add(c);
        }
        JsonArray list = new JsonArray();
        for (int i = top.size() - 1; i >= 0 && list.size() < size; i--) {
            if (below <= 0 || top.get(i).get("OrderIndex").getAsInt() < below) list.add(shown(top.get(i)));
        }
        JsonArray hot = new JsonArray();
        if (below <= 0) {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject c : top) {
                if (supports.containsKey(str(c, "ID")) && !supports.get(str(c, "ID")).isEmpty()) liked.add(c);
            }
            liked.sort((x, y) -> supports.get(str(y, "ID")).size() - supports.get(str(x, "ID")).size());
            for (int i = 0; i < liked.size() && i < 3; i++) hot.add(shown(liked.get(i)));
        }
        JsonObject d = new JsonObject();
        d.add("HotComments", hot);
        d.add("List", list);
        return result(0, "", d);
    }

    /** A comment (Pid "0") or a reply (Pid = the comment's ID) from a signed-in user, with text or pictures. */
    private static synchronized Object comment(JsonObject q) {
        String uid = str(q, "UID");
        String id = str(q, "GlobalID");
        String text = str(q, "CommentContent") == null ? "" : str(q, "CommentContent").trim();
        String pid = str(q, "Pid") == null ? "0" : str(q, "Pid");
        if (uid == null || uid.equals("0")) return result(1, "请先登录", null);
        if (id == null || item(id) == null) return result(2, "没有这篇稿件", null);
        if (text.isEmpty() && !q.has("Imgs")) return result(3, "评论内容不能为空", null);
        if (!pid.equals("0") && find(pid) == null) return result(4, "没有这条评论", null);
        JsonObject c = new JsonObject();
        c.addProperty("ID", String.valueOf(nextComment));
        c.addProperty("OrderIndex", nextComment++);
        c.addProperty("GlobalID", id);
        c.addProperty("Pid", pid);
        c.addProperty("UID", uid);
        c.addProperty("NickName", "网友" + uid);
        c.addProperty("HeadUrl", PICS + "head-" + uid + ".png");
        c.addProperty("CommentContent", text);
        c.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (q.has("Imgs")) c.add("Imgs", q.get("Imgs"));
        comments.add(c);
        return result(0, "评论成功", null);
    }

    private static JsonObject find(String commentId) {
        for (JsonObject c : comments) {
            if (str(c, "ID").equals(commentId)) return c;
        }
        return null;
    }

    /** A like of a comment: once per user. */
    private static synchronized Object support(JsonObject q) {
        String id = str(q, "ID");
        if (id == null || find(id) == null) return result(1, "没有这条评论", null);
        String uid = str(q, "UID") == null ? "0" : str(q, "UID");
        if (!supports.computeIfAbsent(id, k -> new HashSet<>()).add(uid)) return result(2, "您已经赞过了", null);
        return result(0, "点赞成功", null);
    }

    private static synchronized Object report(JsonObject q) {
        if (str(q, "ReportSourceID") == null || find(str(q, "ReportSourceID")) == null) return result(1, "没有这条评论", null);
        reports.add(q);
        return result(0, "举报成功", null);
    }

    // ---------------- pictures and helpers ----------------

    private static Object picture(String name) throws Exception {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new StandInServer.Reply(200, "image/png", png.toByteArray());
    }

    private static JsonObject json(StandInServer.Request r) {
        String body = r.text().trim();
        return body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String result(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", code);
        o.addProperty("Message", message);
        if (data != null) o.add("Data", data);
        return o.toString();
    }

    private static String wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("Data", data);
        return o.toString();
    }

    private static StandInServer.Reply notFound(String path) {
        return new StandInServer.Reply(404, "text/plain", ("no article " + path).getBytes());
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
