/*
 * Stand-in for the quiz service (www.iq-service.example; Constants names www.quiz-service.example, served the same):
 * holds each level's questions with their answers (data/quiz-questions.json), hands out the questions without
 * the answers, checks the answers sent, keeps the roster of winners, lists the adverts (data/quiz-adverts.json)
 * and draws each advert's banner as a plain PNG of its colour.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

public class Quiz {

    private static JsonObject levels;
    private static JsonArray adverts;
    private static final List<JsonObject> roster = Collections.synchronizedList(new ArrayList<>());

    static void register(StandInServer s) throws Exception {
        levels = JsonParser.parseString(StandInServer.data("quiz-questions.json")).getAsJsonObject();
        adverts = JsonParser.parseString(StandInServer.data("quiz-adverts.json")).getAsJsonArray();
        for (String host : new String[] {"www.iq-service.example", "www.quiz-service.example"}) {
            s.route(host, "/usdk/iq/getAdvert", r -> adverts(r.host));
            s.route(host, "/usdk/iq/advert/", r -> banner(r.path.substring("/usdk/iq/advert/".length())));
            s.route(host, "/usdk/iq/getIqQuestion/", r -> questions(r.path.substring("/usdk/iq/getIqQuestion/".length())));
            s.route(host, "/usdk/iq/checkAnswer", r -> check(JsonParser.parseString(r.text()).getAsJsonObject()));
            s.route(host, "/usdk/iq/addRoster", r -> addRoster(JsonParser.parseString(r.text()).getAsJsonObject()));
        }
    }

    /** The winners posted so far. */
    public static List<JsonObject> roster() {
        return roster;
    }

    private static String adverts(String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : adverts) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("a_imgurl", "http://" + host + "/usdk/iq/advert/" + a.get("a_id").getAsInt() + ".png");
            out.add(a);
        }
        return out.toString();
    }

    private static Object banner(String name) throws Exception {
        for (JsonElement e : adverts) {
            JsonObject a = e.getAsJsonObject();
            if (name.equals(a.get("a_id").getAsInt() + ".png")) {
                BufferedImage img = new BufferedImage(360, 100, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(a.get("a_color").getAsString()).getRGB();
                for (int y = 0; y < img.getHeight(); y++) {
                    for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                return new StandInServer.Reply(200, "image/png", png.toByteArray());
            }
        }
        return new StandInServer.Reply(404, "text/plain", ("no advert " + name).getBytes());
    }

    private static Object questions(String level) {
        if (!levels.has(level)) return new StandInServer.Reply(404, "text/plain", ("no level " + level).getBytes());
        JsonArray out = new JsonArray();
        for (JsonElement e : levels.getAsJsonArray(level)) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.remove("answer");
            out.add(q);
        }
        return out.toString();
    }

    /** Right when every question of one level is answered, each with its answer. */
    private static String check(JsonObject sent) {
        JsonArray answers = sent.getAsJsonArray("answerList");
        JsonArray level = answers == null || answers.size() == 0 ? null : levelOf(answers.get(0).getAsJsonObject().get("id").getAsInt());
        int right = 0;
        if (level != null) {
            for (JsonElement a : answers) {
                JsonObject q = question(level, a.getAsJsonObject().get("id").getAsInt());
                JsonElement given = a.getAsJsonObject().get("a");
                if (q != null && given != null && q.get("answer").getAsString().equals(given.getAsString())) right++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", level != null && answers.size() == level.size() && right == level.size());
        out.addProperty("right", right);
        return out.toString();
    }

    private static JsonArray levelOf(int id) {
        for (String key : levels.keySet()) {
            if (question(levels.getAsJsonArray(key), id) != null) return levels.getAsJsonArray(key);
        }
        return null;
    }

    private static JsonObject question(JsonArray level, int id) {
        for (JsonElement e : level) {
            if (e.getAsJsonObject().get("q_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String addRoster(JsonObject sent) {
        String name = sent.has("r_uname") ? sent.get("r_uname").getAsString().trim() : "";
        String phone = sent.has("r_phone") ? sent.get("r_phone").getAsString() : "";
        boolean ok = !name.isEmpty() && phone.matches("\\d{11}");
        if (ok) roster.add(sent);
        JsonObject out = new JsonObject();
        out.addProperty("success", ok);
        return out.toString();
    }
}
