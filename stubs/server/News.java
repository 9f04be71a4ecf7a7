/*
 * Stand-in for the news API's start endpoints (api.newsapp.example; the weather also on api.newsportal.example):
 * the app configuration (/App/Version/2, data/news-app.json), the channels (/nav, data/news-nav.json), a channel's
 * feed paged by OrderIndex (/nav/{id}, data/news-articles.json: newest first, then the items below the OrderIndex
 * sent, pagesize at a time, with the read counts Rights keeps; the head pictures, the pinned hot picks and the pop-up
 * (the item data/news-app.json's Popup names) on the first page; each item kept by Articles, which serves its page,
 * likes and comments) and a city's weather (/weather/{city}, data/news-weather.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class News {

    private static final String API = "api.newsapp.example";
    private static JsonObject app;
    private static JsonArray nav;
    private static JsonObject weather;
    /** Every article, any channel; an item's NavID names its channel. */
    private static final List<JsonObject> articles = new ArrayList<>();

    static void register(StandInServer s) throws Exception {
        app = JsonParser.parseString(StandInServer.data("news-app.json")).getAsJsonObject();
        nav = JsonParser.parseString(StandInServer.data("news-nav.json")).getAsJsonArray();
        weather = JsonParser.parseString(StandInServer.data("news-weather.json")).getAsJsonObject();
        for (JsonElement e : JsonParser.parseString(StandInServer.data("news-articles.json")).getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
            Articles.hold(e.getAsJsonObject());
        }
        s.route(API, "/App/Version/2", r -> data(app));
        s.route(API, "/nav", r -> r.path.equals("/nav") ? data(nav) : feed(r));
        for (String host : new String[] {API, "api.newsportal.example"}) {
            s.route(host, "/weather/", r -> weather(URLDecoder.decode(r.path.substring("/weather/".length()), StandardCharsets.UTF_8)));
        }
    }

    /** Adds an article to a channel (its NavID), e.g. news published after the app started. */
    public static synchronized void publish(JsonObject article) {
        articles.add(article);
        Articles.hold(article);
    }

    private static String data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("Data", e);
        return o.toString();
    }

    /** /nav/{id}?OrderIndex=n&pagesize=m: the channel's items below OrderIndex n (all when 0), highest first. */
    private static synchronized Object feed(StandInServer.Request r) {
        String id = r.path.substring("/nav/".length());
        if (!id.matches("\\d+")) {
            return new StandInServer.Reply(404, "text/plain", ("no channel " + id).getBytes());
        }
        int from = number(r.param("OrderIndex"), 0);
        int size = number(r.param("pagesize"), 20);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : articles) {
            int order = a.get("OrderIndex").getAsInt();
            if (a.get("NavID").getAsString().equals(id) && (from <= 0 || order < from)) {
                items.add(a);
            }
        }
        items.sort((a, b) -> b.get("OrderIndex").getAsInt() - a.get("OrderIndex").getAsInt());
        JsonArray list = new JsonArray();
        JsonArray heads = new JsonArray();
        for (JsonObject a : items) {
            if (list.size() < size) {
                list.add(item(a));
            }
            if (from <= 0 && a.has("HeadPic") && a.get("HeadPic").getAsBoolean()) {
                heads.add(item(a));
            }
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        if (heads.size() > 0) {
            page.add("HeadPics", heads);
        }
        if (from <= 0) {
            page.add("TopRecommend", Articles.topRecommend(id));
            page.add("Popup", Articles.entry(app.get("Popup").getAsString()));
        }
        return data(page);
    }

    /** One feed entry: the article as Data, its type and counts beside it. */
    private static JsonObject item(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("Data", a);
        o.add("SubList", new JsonArray());
        o.add("ArticleType", a.get("ArticleType"));
        o.addProperty("ViewCount", String.valueOf(Rights.views(a.get("GlobalID").getAsString())));
        o.add("LikeCount", a.get("LikeCount"));
        return o;
    }

    private static Object weather(String city) {
        JsonElement w = weather.get(city);
        return w == null ? new StandInServer.Reply(404, "text/plain", ("no weather for " + city).getBytes()) : w.toString();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
