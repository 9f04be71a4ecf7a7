/*
 * Stand-in for the user account endpoints of the news API (api.news.example, api.newsapp.example, api.newsportal.example):
 * users with phone, password, profile, avatar and points (seeded from data/me-users.json), SMS codes (a fresh random
 * code per request, kept per phone; a test reads it with smsCode(phone)), register, log in, reset password, bind a
 * phone, third-party log in, profile edit, avatar upload, points (UserProperty: the totals; the points info of
 * other answers tells what changed, as the app reads it: nothing on a sign-in, a like's point credited by Articles),
 * favourites, exchange history, feedback, the province/city list (data/me-cities.json), the daily horoscope per sign
 * (data/me-astor.json, the luck figures worked out from the sign and the day) and the Me tab's about, activity and
 * mall pages (data/me-pages.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Accounts {

    private static final String[] HOSTS = {"api.news.example", "api.newsapp.example", "api.newsportal.example"};
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static final List<JsonObject> feedback = new ArrayList<>();
    private static final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static JsonObject astor;
    private static String cities;
    private static int nextUid = 2001;

    static void register(StandInServer s) throws Exception {
        for (JsonElement e : JsonParser.parseString(StandInServer.data("me-users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uid").getAsString(), u);
        }
        astor = JsonParser.parseString(StandInServer.data("me-astor.json")).getAsJsonObject();
        cities = StandInServer.data("me-cities.json");
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(StandInServer.data("me-pages.json")).getAsJsonObject().entrySet()) {
            URI url = URI.create(e.getKey());
            JsonObject p = e.getValue().getAsJsonObject();
            s.route(url.getHost(), url.getPath(), r -> StandInServer.page(str(p, "Title"), str(p, "Body")));
        }
        for (String h : HOSTS) {
            s.route(h, "/Sms/SendSms", r -> sendSms(json(r)));
            s.route(h, "/Passport/Reg", r -> reg(json(r)));
            s.route(h, "/Passport/Login", Accounts::login);
            s.route(h, "/Passport/ChangePwd", r -> changePwd(json(r)));
            s.route(h, "/Passport/BindPhone", r -> bindPhone(json(r)));
            s.route(h, "/Passport/Edit", r -> edit(json(r)));
            s.route(h, "/OpenLogin", r -> openLogin(json(r)));
            s.route(h, "/PassportLogin/UserInfo", r -> userInfo(json(r)));
            s.route(h, "/PassportLogin/Avatar", r -> avatar(json(r)));
            s.route(h, "/PassportLogin/avatar/", Accounts::avatarUpload);
            s.route(h, "/Upload/Pic", Accounts::uploadPic);
            s.route(h, "/upload/me/", r -> picture(r.path.substring("/upload/me/".length())));
            s.route(h, "/UserProperty", Accounts::property);
            s.route(h, "/Favourite", Accounts::favourite);
            s.route(h, "/Feedback", r -> feedback(json(r)));
            s.route(h, "/rest/getprovs", r -> cities);
            s.route(h, "/Astor/Day/", r -> signOfDay(r.path.substring("/Astor/Day/".length())));
            s.route(h, "/astor/", r -> horoscope(URLDecoder.decode(r.path.substring("/astor/".length()), StandardCharsets.UTF_8)));
        }
    }

    /** The last SMS code sent to a phone (what the user would read on the phone). */
    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The user with this phone (user name), or null. */
    public static synchronized JsonObject user(String phone) {
        for (JsonObject u : users.values()) {
            if (phone.equals(str(u, "username")) || phone.equals(str(u, "phone"))) return u;
        }
        return null;
    }

    /** The feedback sent so far. */
    public static synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private static JsonObject json(StandInServer.Request r) {
        String t = r.text();
        return t.trim().startsWith("{") ? JsonParser.parseString(t).getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", code);
        o.addProperty("Message", message);
        return o.toString();
    }

    private static synchronized String sendSms(JsonObject q) {
        String phone = str(q, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) return result(1, "手机号格式错误");
        // type 2 is a password reset: the phone must belong to a user
        if ("2".equals(str(q, "type")) && user(phone) == null) return result(2, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return result(0, "验证码已发送");
    }

    /** True once: a code is used up by the request that checks it. */
    private static boolean checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private static synchronized String reg(JsonObject q) {
        String phone = str(q, "username"), password = str(q, "password");
        if (phone == null || password == null || password.isEmpty()) return result(1, "请填写手机号和密码");
        if (user(phone) != null) return result(2, "该手机号已注册");
        if (!checkCode(phone, str(q, "smscode"))) return result(3, "验证码错误");
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(nextUid++));
        u.addProperty("username", phone);
        u.addProperty("password", password);
        u.addProperty("truename", str(q, "truename") == null ? phone : str(q, "truename"));
        u.addProperty("phone", phone);
        u.addProperty("head_pic", "");
        u.addProperty("address", "");
        u.addProperty("birthday", 0);
        u.addProperty("gender", "");
        u.addProperty("journalist", false);
        for (String k : new String[] {"Point", "Litchi", "Currency"}) u.addProperty(k, 0);
        u.addProperty("LitchiLevel", 1);
        u.add("favourites", new JsonArray());
        u.add("exchanges", new JsonArray());
        users.put(str(u, "uid"), u);
        return result(0, "注册成功");
    }

    private static synchronized Object login(StandInServer.Request r) {
        // the profile form (field "id") asks for the name and avatar of a user
        if (r.param("id") != null) {
            JsonObject u = users.get(r.param("id"));
            JsonObject o = new JsonObject();
            o.addProperty("code", u == null ? 1 : 0);
            JsonObject d = new JsonObject();
            if (u != null) {
                d.addProperty("username", str(u, "truename"));
                d.addProperty("head_pic", str(u, "head_pic"));
            }
            o.add("data", d);
            return o.toString();
        }
        JsonObject q = json(r);
        String phone = str(q, "username"), password = str(q, "password");
        JsonObject u = phone == null ? null : user(phone);
        if (u == null || password == null || !password.equals(str(u, "password"))) return result(1, "用户名或密码错误");
        return signedIn(u, "登录成功");
    }

    /** The answer to a successful sign-in: the profile flat in Data and as Data.UserInfo, the points info (no change) beside it. */
    private static String signedIn(JsonObject u, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 0);
        o.addProperty("Message", message);
        JsonObject data = profile(u);
        data.add("UserInfo", profile(u));
        data.add("UserPropertyInfo", change(u, 0, ""));
        data.add("IMInfo", im(u));
        o.add("Data", data);
        o.add("UserPropertyInfo", change(u, 0, ""));
        return o.toString();
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"uid", "username", "truename", "phone", "head_pic", "address", "gender", "birthday", "journalist"}) {
            if (u.has(k)) p.add(k, u.get(k));
        }
        return p;
    }

    /** The user's totals (我的荔枝树). */
    private static JsonObject points(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"Point", "Litchi", "Currency", "LitchiLevel"}) p.addProperty(k, u.get(k).getAsString());
        p.addProperty("Url", "http://www.newsapp.example/tree/" + str(u, "uid"));
        return p;
    }

    /** The points info as the app reads it, what changed (Point > 0 is shown as a gain); u null: nobody signed in. */
    private static JsonObject change(JsonObject u, int point, String message) {
        JsonObject p = new JsonObject();
        p.addProperty("PointChangeMessage", message);
        p.addProperty("Point", String.valueOf(point));
        p.addProperty("Litchi", "0");
        p.addProperty("Currency", "0");
        p.addProperty("LitchiLevel", u == null ? "0" : str(u, "LitchiLevel"));
        if (u != null) p.addProperty("Url", "http://www.newsapp.example/tree/" + str(u, "uid"));
        return p;
    }

    /** Credits the user's account with points; answers what changed (nothing for no user or no points). */
    static synchronized JsonObject credit(String uid, int point, String message) {
        JsonObject u = users.get(uid);
        if (u == null || point == 0) return change(u, 0, "");
        u.addProperty("Point", u.get("Point").getAsInt() + point);
        return change(u, point, message);
    }

    private static JsonObject im(JsonObject u) {
        JsonObject im = new JsonObject();
        im.addProperty("accid", "u" + str(u, "uid"));
        im.addProperty("token", Integer.toHexString(str(u, "uid").hashCode()));
        return im;
    }

    private static synchronized String changePwd(JsonObject q) {
        String phone = str(q, "phone"), password = str(q, "password");
        JsonObject u = phone == null ? null : user(phone);
        if (u == null) return result(2, "该手机号未注册");
        if (!checkCode(phone, str(q, "smscode"))) return result(3, "验证码错误");
        if (password == null || password.length() < 6) return result(1, "密码至少6位");
        u.addProperty("password", password);
        return result(0, "密码已重置");
    }

    private static synchronized String bindPhone(JsonObject q) {
        JsonObject u = users.get(str(q, "uid"));
        String phone = str(q, "phone");
        if (u == null) return result(1, "用户不存在");
        JsonObject other = phone == null ? null : user(phone);
        if (other != null && other != u) return result(2, "该手机号已绑定其他账号");
        if (!checkCode(phone, str(q, "smscode"))) return result(3, "验证码错误");
        u.addProperty("phone", phone);
        return result(0, "绑定成功");
    }

    private static synchronized String openLogin(JsonObject q) {
        String openId = str(q, "OpenID"), platform = str(q, "Platform");
        if (openId == null || openId.isEmpty()) return result(1, "授权信息有误");
        String key = platform + ":" + openId;
        for (JsonObject u : users.values()) {
            if (key.equals(str(u, "openid"))) return signedIn(u, "登录成功");
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(nextUid++));
        u.addProperty("openid", key);
        u.addProperty("username", key);
        u.addProperty("truename", str(q, "NickName"));
        u.addProperty("head_pic", str(q, "Avatar"));
        u.addProperty("phone", "");
        u.addProperty("address", "");
        u.addProperty("birthday", 0);
        u.addProperty("journalist", false);
        for (String k : new String[] {"Point", "Litchi", "Currency"}) u.addProperty(k, 0);
        u.addProperty("LitchiLevel", 1);
        u.add("favourites", new JsonArray());
        u.add("exchanges", new JsonArray());
        users.put(str(u, "uid"), u);
        return signedIn(u, "登录成功");
    }

    private static synchronized String edit(JsonObject q) {
        JsonObject u = users.get(str(q, "uid"));
        if (u == null) return result(1, "用户不存在");
        if (str(q, "username") != null && !str(q, "username").isEmpty()) u.addProperty("truename", str(q, "username"));
        if (str(q, "address") != null) u.addProperty("address", str(q, "address"));
        String birthday = str(q, "birthday");
        if (birthday != null && birthday.matches("-?\\d+")) u.addProperty("birthday", Long.parseLong(birthday));
        // the profile screens take 200 as the edit's success code
        return result(200, "修改成功");
    }

    private static synchronized String userInfo(JsonObject q) {
        JsonObject u = users.get(str(q, "UID"));
        JsonObject o = new JsonObject();
        JsonObject data = new JsonObject();
        if (u == null) {
            o.addProperty("ResultCode", 1);
            JsonObject guest = new JsonObject();
            guest.addProperty("accid", "guest");
            guest.addProperty("token", "guest");
            data.add("IMInfo", guest);
        } else {
            o.addProperty("ResultCode", 0);
            data.add("UserInfo", profile(u));
            data.add("UserPropertyInfo", change(u, 0, ""));
            data.add("IMInfo", im(u));
        }
        o.add("Data", data);
        return o.toString();
    }

    private static synchronized String avatar(JsonObject q) {
        JsonObject u = users.get(str(q, "UID"));
        if (u == null) return result(1, "用户不存在");
        u.addProperty("head_pic", str(q, "HeadPic"));
        return result(0, "头像已更新");
    }

    private static synchronized Object avatarUpload(StandInServer.Request r) {
        JsonObject u = users.get(r.path.substring("/PassportLogin/avatar/".length()));
        if (u == null) return new StandInServer.Reply(404, "text/plain", "no such user".getBytes());
        List<Rights.Part> parts = Rights.parts(r);
        if (parts.isEmpty() || parts.get(0).data.length == 0) return new StandInServer.Reply(400, "text/plain", "no picture".getBytes());
        u.addProperty("head_pic", keep(r.host, parts.get(0).data));
        JsonObject o = new JsonObject();
        o.addProperty("head_pic", str(u, "head_pic"));
        return o.toString();
    }

    /** Keeps a picture and returns the address it is served at. */
    private static String keep(String host, byte[] data) {
        String name = (pictures.size() + 1) + ".jpg";
        pictures.put(name, data);
        return "https://" + host + "/upload/me/" + name;
    }

    private static synchronized Object picture(String name) {
        byte[] b = pictures.get(name);
        return b == null ? new StandInServer.Reply(404, "text/plain", "no picture".getBytes()) : new StandInServer.Reply(200, "image/jpeg", b);
    }

    private static synchronized Object uploadPic(StandInServer.Request r) {
        for (Rights.Part p : Rights.parts(r)) {
            if (p.filename != null && p.data.length > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("ResultCode", 0);
                o.addProperty("Message", "上传成功");
                o.addProperty("Url", keep(r.host, p.data));
                return o.toString();
            }
        }
        return result(1, "没有收到图片");
    }

    /** GET /UserProperty/{uid}: the points; GET /UserProperty/BuyHistory/{uid}: exchanges; POST /UserProperty: adds points. */
    private static synchronized Object property(StandInServer.Request r) {
        if (r.path.startsWith("/UserProperty/BuyHistory/")) {
            JsonObject u = users.get(r.path.substring("/UserProperty/BuyHistory/".length()));
            if (u == null) return result(1, "用户不存在");
            JsonArray all = u.getAsJsonArray("exchanges");
            // newest first, pageSize at a time, below the OrderIndex (a time stamp) sent
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : all) list.add(e.getAsJsonObject());
            list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "UnixTimeStamp")), Long.parseLong(str(a, "UnixTimeStamp"))));
            long below = number(r.param("OrderIndex"));
            int size = (int) Math.max(1, number(r.param("pageSize")));
            JsonArray page = new JsonArray();
            for (JsonObject x : list) {
                if ((below <= 0 || Long.parseLong(str(x, "UnixTimeStamp")) < below) && page.size() < size) {
                    JsonObject y = x.deepCopy();
                    y.addProperty("UID", str(u, "uid"));
                    page.add(y);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("ResultCode", 0);
            o.add("Data", page);
            return o.toString();
        }
        if (r.method.equals("POST")) {
            JsonObject q = json(r);
            JsonObject u = users.get(str(q, "UID"));
            if (u == null) return result(1, "用户不存在");
            JsonObject o = new JsonObject();
            o.addProperty("ResultCode", "0");
            o.addProperty("UserPropertyInfo", credit(str(u, "uid"), 5, "+5 积分").toString());
            return o.toString();
        }
        JsonObject u = users.get(r.path.substring("/UserProperty/".length()));
        if (u == null) return result(1, "用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 0);
        o.add("Data", points(u));
        return o.toString();
    }

    /** Whether the user keeps the article among its favourites (the article answers' IsFavourited). */
    static synchronized boolean favourited(String uid, String id) {
        JsonObject u = users.get(uid);
        if (u != null) {
            for (JsonElement f : u.getAsJsonArray("favourites")) {
                if (id.equals(str(f.getAsJsonObject(), "GlobalID"))) return true;
            }
        }
        return false;
    }

    /** GET ?uid=&orderIndex=&pageSize=: the list; POST {UID, GlobalID, Status}: Status 1 adds, 0 removes. */
    private static synchronized Object favourite(StandInServer.Request r) {
        if (r.method.equals("POST")) {
            JsonObject q = json(r);
            JsonObject u = users.get(str(q, "UID"));
            String id = str(q, "GlobalID");
            if (u == null || id == null) return result(1, "请先登录");
            JsonArray favs = u.getAsJsonArray("favourites");
            for (int i = 0; i < favs.size(); i++) {
                if (id.equals(str(favs.get(i).getAsJsonObject(), "GlobalID"))) {
                    if ("1".equals(str(q, "Status"))) return result(0, "已收藏");
                    favs.remove(i);
                    return result(0, "已取消收藏");
                }
            }
            if (!"1".equals(str(q, "Status"))) return result(2, "没有这条收藏");
            // the favourite keeps the list fields of the article the news stand-ins hold
            JsonObject a = Articles.item(id);
            JsonObject f = new JsonObject();
            for (String k : new String[] {"Title", "Photo", "ArticleType", "Href", "HaveVote", "DocFrom"}) {
                if (a != null && a.has(k)) f.add(k, a.get(k));
            }
            f.addProperty("GlobalID", id);
            if (!f.has("ArticleType")) f.addProperty("ArticleType", 1);
            if (!f.has("Title")) f.addProperty("Title", str(q, "Title") == null ? id : str(q, "Title"));
            favs.add(f);
            return result(0, "收藏成功");
        }
        JsonObject u = users.get(r.param("uid"));
        JsonArray list = new JsonArray();
        if (u != null) {
            JsonArray favs = u.getAsJsonArray("favourites");
            // newest first; OrderIndex is the position in the user's list, 1 = oldest
            long below = number(r.param("orderIndex"));
            int size = (int) Math.max(1, number(r.param("pageSize")));
            for (int i = favs.size() - 1; i >= 0 && list.size() < size; i--) {
                if (below > 0 && i + 1 >= below) continue;
                JsonObject f = favs.get(i).getAsJsonObject();
                JsonObject d = f.deepCopy();
                d.addProperty("OrderIndex", String.valueOf(i + 1));
                JsonObject item = new JsonObject();
                item.add("ArticleType", f.get("ArticleType"));
                item.add("Data", d);
                list.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", u == null ? 1 : 0);
        JsonObject data = new JsonObject();
        data.add("List", list);
        o.add("Data", data);
        return o.toString();
    }

    private static synchronized String feedback(JsonObject q) {
        String info = str(q, "Info");
        if (info == null || info.trim().isEmpty()) return result(1, "请填写反馈内容");
        feedback.add(q);
        return result(0, "感谢您的反馈");
    }

    /** /Astor/Day/{month}-{day}: the sign of that day. */
    private static Object signOfDay(String md) {
        String[] p = md.split("-");
        JsonObject sign;
        try {
            sign = signOf(MonthDay.of(Integer.parseInt(p[0]), Integer.parseInt(p[1])));
        } catch (Exception e) {
            return new StandInServer.Reply(400, "text/plain", ("no such day " + md).getBytes());
        }
        JsonObject o = new JsonObject();
        o.addProperty("Name", str(sign, "Name"));
        return o.toString();
    }

    private static JsonObject signOf(MonthDay day) {
        for (JsonElement e : astor.getAsJsonArray("signs")) {
            JsonObject s = e.getAsJsonObject();
            MonthDay from = monthDay(str(s, "StartMonthDay")), to = monthDay(str(s, "EndMonthDay"));
            boolean in = from.isBefore(to) ? !day.isBefore(from) && !day.isAfter(to) : !day.isBefore(from) || !day.isAfter(to);
            if (in) return s;
        }
        throw new IllegalStateException("signs do not cover " + day);
    }

    private static MonthDay monthDay(String s) {
        String[] p = s.split("-");
        return MonthDay.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
    }

    /** /astor/{name}: today's horoscope of the sign (today's sign when no name is given). */
    private static Object horoscope(String name) {
        JsonObject sign = null;
        if (name.isEmpty()) {
            sign = signOf(MonthDay.now());
        } else {
            for (JsonElement e : astor.getAsJsonArray("signs")) {
                if (str(e.getAsJsonObject(), "Name").startsWith(name.length() >= 2 ? name.substring(0, 2) : name)) sign = e.getAsJsonObject();
            }
        }
        if (sign == null) return new StandInServer.Reply(404, "text/plain", ("no sign " + name).getBytes());
        // the day's figures follow from the sign and the date
        Random day = new Random(str(sign, "Name").hashCode() * 31L + LocalDate.now().toEpochDay());
        JsonArray colors = astor.getAsJsonArray("colors");
        JsonObject o = new JsonObject();
        o.addProperty("Name", str(sign, "Name"));
        o.addProperty("StartMonthDay", str(sign, "StartMonthDay"));
        o.addProperty("EndMonthDay", str(sign, "EndMonthDay"));
        o.addProperty("TodaySummary", str(sign, "Summary"));
        o.addProperty("TodayLuck", String.valueOf(1 + day.nextInt(5)));
        o.addProperty("TodayNumber", String.valueOf(day.nextInt(10)));
        o.addProperty("TodayColor", colors.get(day.nextInt(colors.size())).getAsString());
        return o.toString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
