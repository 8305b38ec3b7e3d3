// Stands in for the app's backend server: the url map of "geturl", every /api/<key> job the app calls,
// the files it serves (uploads, the APK, images) and WeChat's OAuth endpoints. State lives in memory in
// public fields so the Robolectric tests can reach it; every reply is computed from that state and the request,
// unless a test has set the next reply for a key (next).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    public static final String KEY = "xyshGTCKey2019ab";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] KEYS = {"login", "reg", "loginthird", "localschool", "myinfo", "savemyinfo", "userinfo",
            "config", "upgrade", "sign", "slider", "article", "dataclass", "articledetail", "handle", "commentlist",
            "commentadd", "article_add", "articledel", "mycollection", "mypraise", "mypublish", "mycomment",
            "imgupload", "guestbook", "guestbookadd", "package", "createOrder", "checkOrder", "jifen"};
    // 1x1 PNG, used for banners, covers, icons and avatars
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    public static class User {
        public int id, jf;
        public String username = "", password = "", fullname = "", headimg = "", mobile = "", city = "",
                school = "", major = "", realname = "", thirdType = "", thirdAccount = "";
        public Set<String> signDays = new HashSet<>(); // "yyyy-MM-dd"
    }

    public static class ArticleClass {
        public int id;
        public String classname, icon = "";
        public boolean tutoring; // a dataclass (皮皮辅导) class
    }

    public static class Article {
        public int id, classid, userid, liulan; // userid 0: posted by the platform
        public String title, content, createtime;
        public List<String> pics = new ArrayList<>(), files = new ArrayList<>();
        public Set<Integer> zans = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    public static class Comment {
        public int id, articleid, userid, relayid;
        public String content, time;
    }

    public static class Feedback {
        public int id, userid;
        public String content, createtime, reply = "", relaytime = "";
    }

    public static class Package {
        public int id, jifen;
        public String money;
    }

    public static class Order {
        public String id, createtime;
        public int userid, packageid;
        public boolean paid;     // set only by a test: no route changes it
        public boolean credited; // the points were added once
    }

    public static class Entry {
        public int userid, changenum;
        public String type, createtime;
    }

    public static class Slide {
        public String img, url;
    }

    public static class WxAccount {
        public String code, token, openid, nickname, headimgurl;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public int port;
    public String base;
    public int latestVersion = 1;
    public boolean upgradeMust;
    public String upgradeContent = "发现新版本，修复了一些问题";
    public String articleUpload = "1", commentUpload = "1", commentShow = "1";
    public String wxAppId = "YOUR_WX_APP_ID", wxPartnerId = "1230000109", wxMchKey = "xyshMchKey";
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Each school and where it is: latitude, longitude. */
    public final Map<String, double[]> schools = new LinkedHashMap<>();
    public final Map<Integer, ArticleClass> classes = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Slide> slides = new ArrayList<>();
    public final Map<Integer, Package> packages = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Entry> ledger = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<String> uploads = new ArrayList<>();
    public final Map<String, WxAccount> wx = new LinkedHashMap<>(); // by code
    public int seq = 100; // next id of anything created after the seed
    /** Set only by tests: the whole reply that the next request to a key gets in place of its own. */
    public final Map<String, JSONObject> next = new ConcurrentHashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.port = b.server.getAddress().getPort();
        b.base = "http://127.0.0.1:" + b.port;
        b.seed();
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(Integer.parseInt(System.getProperty("backend.port", "18080")));
        System.out.println("backend listening on " + b.base);
        Thread.currentThread().join();
    }

    // ---- seed ----

    String file(String name, byte[] data) {
        files.put(name, data);
        return base + "/files/" + name;
    }

    void seed() {
        String now = LocalDateTime.now().minusDays(1).format(TIME);
        schools.put("北京大学", new double[]{39.99, 116.31});
        schools.put("清华大学", new double[]{40.00, 116.33});
        schools.put("复旦大学", new double[]{31.30, 121.50});
        schools.put("浙江大学", new double[]{30.30, 120.09});
        schools.put("南京大学", new double[]{32.06, 118.78});
        schools.put("南开大学", new double[]{39.10, 117.17});
        schools.put("Harvard University", new double[]{42.37, -71.12});
        file("app.apk", "PK\3\4 xysh update package".getBytes(StandardCharsets.UTF_8));
        file("website.html", "<html><body><h1>校园生活</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 2; i++) {
            Slide s = new Slide();
            s.img = file("banner-" + i + ".png", PNG);
            s.url = file("news-" + i + ".html", ("<html><body>news " + i + "</body></html>").getBytes(StandardCharsets.UTF_8))
                    + (i == 2 ? "?from=banner" : "");
            slides.add(s);
        }
        String[][] cls = {{"1", "爆笑一刻"}, {"2", "信息速递"}, {"3", "校园招聘"},
                {"11", "考研辅导"}, {"12", "英语四六级"}, {"13", "计算机等级"}};
        int aid = 1;
        for (String[] c : cls) {
            ArticleClass k = new ArticleClass();
            k.id = Integer.parseInt(c[0]);
            k.classname = c[1];
            k.tutoring = k.id > 10;
            if (k.tutoring) k.icon = file("icon-" + k.id + ".png", PNG);
            classes.put(k.id, k);
            for (int n = 1; n <= 2; n++, aid++) {
                Article a = new Article();
                a.id = aid;
                a.classid = k.id;
                a.title = c[1] + " 第" + n + "篇";
                a.content = a.title + "：正文内容";
                a.createtime = LocalDateTime.now().minusDays(2).plusMinutes(aid).format(TIME);
                if (k.tutoring) {
                    a.pics.add(file("cover-" + aid + ".png", PNG));
                    for (int f = 1; f <= 2; f++)
                        a.files.add(file("material-" + aid + "-" + f + ".txt",
                                (a.title + " 资料 " + f).getBytes(StandardCharsets.UTF_8)));
                } else {
                    for (int p = 1; p <= (aid - 1) % 3 + 1; p++) a.pics.add(file("pic-" + aid + "-" + p + ".png", PNG));
                }
                articles.put(a.id, a);
            }
        }
        addUser(1, "test", "123456", "测试用户", "北京大学");
        addUser(2, "demo", "123456", "小明", "清华大学");
        Comment c = new Comment();
        c.id = 1;
        c.articleid = 1;
        c.userid = 2;
        c.content = "哈哈，太好笑了";
        c.time = now;
        comments.add(c);
        int[][] pk = {{1, 6, 60}, {2, 12, 130}, {3, 30, 350}, {4, 68, 800}};
        for (int[] p : pk) {
            Package g = new Package();
            g.id = p[0];
            g.money = p[1] + ".00";
            g.jifen = p[2];
            packages.put(g.id, g);
        }
    }

    User addUser(int id, String name, String pass, String fullname, String school) {
        User u = new User();
        u.id = id;
        u.username = name;
        u.password = pass;
        u.fullname = fullname;
        u.school = school;
        users.put(id, u);
        return u;
    }

    // ---- HTTP plumbing ----

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(path.substring(7));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type(path), f);
                return;
            }
            if (path.startsWith("/sns/")) {
                String r;
                synchronized (this) {
                    r = wechat(path.substring(5), query(ex.getRequestURI().getRawQuery())).toString();
                }
                send(ex, 200, "application/json; charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path.equals("/geturl") ? "geturl" : path.startsWith("/api/") ? path.substring(5) : null;
            if (key == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply = next.remove(key);
            if (reply == null) synchronized (this) {
                reply = new JSONObject();
                try {
                    Object data = key.equals("imgupload") ? upload(ex, in) : route(key, body(in));
                    reply.put("code", 0);
                    reply.put("message", "成功");
                    reply.put("data", data == null ? new JSONObject() : data);
                } catch (Fail f) {
                    reply.put("code", f.code);
                    reply.put("message", f.getMessage());
                }
            }
            send(ex, 200, "text/plain; charset=utf-8", seal(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /** Base64(AES/ECB/PKCS5Padding(UTF-8 text)) with KEY, as GTCKey.decryptParams expects. */
    public static String seal(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static JSONObject body(byte[] in) {
        String s = new String(in, StandardCharsets.UTF_8).trim();
        try {
            return s.isEmpty() ? new JSONObject() : new JSONObject(s);
        } catch (Exception e) {
            throw fail("请求格式错误");
        }
    }

    // ---- helpers ----

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String need(JSONObject q, String k) {
        String v = q.optString(k, "").trim();
        if (v.isEmpty()) throw fail("缺少参数 " + k);
        return v;
    }

    User me(JSONObject q) {
        User u = users.get(toInt(q.optString("userid", "")));
        if (u == null) throw new Fail(2, "用户不存在");
        return u;
    }

    Article article(String id) {
        Article a = articles.get(toInt(id));
        if (a == null) throw fail("文章不存在");
        return a;
    }

    boolean tutoring(Article a) {
        ArticleClass k = classes.get(a.classid);
        return k != null && k.tutoring;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    void points(User u, int n, String type) {
        u.jf += n;
        Entry e = new Entry();
        e.userid = u.id;
        e.changenum = n;
        e.type = type;
        e.createtime = now();
        ledger.add(e);
    }

    /** The angle at the earth's centre between a place and a latitude and longitude. */
    static double angle(double[] place, double lat, double lon) {
        double a = Math.toRadians(place[0]), b = Math.toRadians(lat);
        return Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(place[1] - lon))));
    }

    /** Items of one page (30 a page, pages from 1) of a list that is already newest first. */
    static <T> List<T> page(List<T> all, JSONObject q) {
        int p = Math.max(1, q.optInt("page", 1));
        int from = Math.min(all.size(), (p - 1) * 30);
        return all.subList(from, Math.min(all.size(), from + 30));
    }

    List<Article> newest(List<Article> list) {
        list.sort((x, y) -> y.id - x.id);
        return list;
    }

    /** A JSONObject of name/value pairs. */
    static JSONObject obj(Object... kv) throws Exception {
        JSONObject d = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], kv[i + 1]);
        return d;
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    JSONObject userJson(User u) throws Exception {
        return obj("userid", String.valueOf(u.id), "fullname", u.fullname, "headimg", u.headimg,
                "jf", String.valueOf(u.jf), "sing", u.signDays.contains(LocalDateTime.now().toLocalDate().toString()),
                "school", u.school);
    }

    JSONObject articleJson(Article a, int uid) throws Exception {
        int pinglun = 0;
        for (Comment c : comments) if (c.articleid == a.id) pinglun++;
        return obj("id", String.valueOf(a.id), "title", a.title, "pinglun", String.valueOf(pinglun),
                "liulan", String.valueOf(a.liulan), "iszan", flag(a.zans.contains(uid)),
                "iscollect", flag(a.collects.contains(uid)), "coverimg", a.pics.isEmpty() ? "" : a.pics.get(0),
                "createtime", a.createtime, "pics", new JSONArray(a.pics));
    }

    /** Rows of mycollection / mypraise ("imgurl") and mypublish ("pics"). */
    JSONArray mine(List<Article> list, User u, JSONObject q, String picsKey) throws Exception {
        JSONArray arr = new JSONArray();
        for (Article a : page(newest(list), q))
            arr.put(obj("id", String.valueOf(a.id), "title", a.title, "iszan", flag(a.zans.contains(u.id)),
                    "iscollect", flag(a.collects.contains(u.id)), "liulan", String.valueOf(a.liulan),
                    "ppfd", tutoring(a) ? "1" : "2", picsKey, new JSONArray(a.pics)));
        return arr;
    }

    // ---- routes ----

    Object route(String key, JSONObject q) throws Exception {
        switch (key) {
            case "geturl": {
                JSONObject d = new JSONObject();
                for (String k : KEYS) d.put(k, base + "/api/" + k);
                d.put("website", base + "/files/website.html");
                return d;
            }
            case "login": {
                String name = need(q, "username"), pass = need(q, "password");
                for (User u : users.values())
                    if (u.username.equals(name) && u.password.equals(pass)) return userJson(u);
                throw fail("用户名或密码错误");
            }
            case "reg": {
                String name = need(q, "username"), pass = need(q, "password");
                for (User u : users.values()) if (u.username.equals(name)) throw fail("用户名已存在");
                return userJson(addUser(seq++, name, pass, name, q.optString("school", "")));
            }
            case "loginthird": {
                String type = need(q, "thirdType"), account = need(q, "thirdAccount");
                if (type.equals("2")) // WeChat sends its access token: the account is that token's openid
                    for (WxAccount w : wx.values()) if (w.token.equals(account)) account = w.openid;
                for (User u : users.values())
                    if (u.thirdType.equals(type) && u.thirdAccount.equals(account)) return userJson(u);
                User u = addUser(seq++, "", "", q.optString("nickname", ""), "");
                u.thirdType = type;
                u.thirdAccount = account;
                u.headimg = q.optString("headimg", "");
                return userJson(u);
            }
            case "localschool": {
                // Nearest first for a sent location; all in their own order without one.
                List<String> list = new ArrayList<>(schools.keySet());
                double lat = q.optDouble("latitude"), lon = q.optDouble("longitude");
                if (!Double.isNaN(lat) && !Double.isNaN(lon))
                    list.sort(Comparator.comparingDouble(school -> angle(schools.get(school), lat, lon)));
                return obj("list", new JSONArray(list));
            }
            case "myinfo": {
                User u = me(q);
                return obj("userid", String.valueOf(u.id), "fullname", u.fullname, "mobile", u.mobile, "city", u.city,
                        "school", u.school, "major", u.major, "jf", String.valueOf(u.jf), "headimg", u.headimg,
                        "realname", u.realname);
            }
            case "savemyinfo": {
                User u = me(q);
                String[] f = {"fullname", "mobile", "school", "major", "city", "headimg", "realname"};
                for (String k : f) {
                    String v = q.optString(k, "").trim();
                    if (v.isEmpty()) continue; // an empty field keeps the stored value
                    User.class.getField(k).set(u, v);
                }
                return userJson(u);
            }
            case "userinfo":
                return userJson(me(q));
            case "config":
                return obj("article", obj("upload", articleUpload),
                        "comment", obj("upload", commentUpload, "show", commentShow));
            case "upgrade": {
                if (latestVersion <= q.optInt("version", 0)) return obj("up", "0");
                return obj("up", "1", "must", flag(upgradeMust), "url", base + "/files/app.apk", "content", upgradeContent);
            }
            case "sign": {
                User u = me(q);
                if (!u.signDays.add(LocalDateTime.now().toLocalDate().toString())) throw fail("今天已经签到过了");
                points(u, 5, "签到");
                return obj("jf", String.valueOf(u.jf));
            }
            case "slider": {
                JSONArray arr = new JSONArray();
                for (Slide s : slides) arr.put(obj("img", s.img, "url", s.url));
                return arr;
            }
            case "article": {
                int classid = toInt(need(q, "classid"));
                if (!classes.containsKey(classid)) throw fail("分类不存在");
                List<Article> list = new ArrayList<>();
                for (Article a : articles.values()) if (a.classid == classid) list.add(a);
                int uid = toInt(q.optString("userid", ""));
                JSONArray arr = new JSONArray();
                for (Article a : page(newest(list), q)) arr.put(articleJson(a, uid));
                return arr;
            }
            case "dataclass": {
                JSONArray arr = new JSONArray();
                for (ArticleClass k : classes.values())
                    if (k.tutoring) arr.put(obj("id", String.valueOf(k.id), "classname", k.classname, "icon", k.icon));
                return arr;
            }
            case "articledetail": {
                Article a = article(need(q, "id"));
                if (tutoring(a)) { // reading a tutoring article's material costs 1 point
                    User u = me(q);
                    if (u.jf < 1) throw fail("积分不足，请先充值");
                    points(u, -1, "阅读资料");
                }
                a.liulan++;
                return obj("id", String.valueOf(a.id), "content", a.content,
                        "data", new JSONArray(tutoring(a) ? a.files : a.pics));
            }
            case "handle": {
                User u = me(q);
                String type = need(q, "type");
                Article a = article(need(q, "articleid"));
                if (type.equals("1")) {
                    if (!a.zans.remove(u.id)) a.zans.add(u.id);
                    return obj("iszan", flag(a.zans.contains(u.id)));
                } else if (type.equals("2")) {
                    if (!a.collects.remove(u.id)) a.collects.add(u.id);
                    return obj("iscollect", flag(a.collects.contains(u.id)));
                } else if (type.equals("3")) {
                    return obj("content", a.title + " " + base + "/files/website.html?id=" + a.id);
                }
                throw fail("未知操作");
            }
            case "commentlist": {
                Article a = article(need(q, "article_id"));
                JSONArray arr = new JSONArray();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment c = comments.get(i);
                    if (c.articleid != a.id) continue;
                    User w = users.get(c.userid);
                    arr.put(obj("id", String.valueOf(c.id), "headimg", w == null ? "" : w.headimg,
                            "fullname", w == null ? "" : w.fullname, "content", c.content, "time", c.time));
                }
                return arr;
            }
            case "commentadd": {
                User u = me(q);
                Article a = article(need(q, "article_id"));
                String content = need(q, "content");
                if (!"1".equals(commentUpload)) throw fail("暂不允许评论");
                Comment c = new Comment();
                c.id = seq++;
                c.articleid = a.id;
                c.userid = u.id;
                c.relayid = Math.max(0, toInt(q.optString("relayid", "0")));
                c.content = content;
                c.time = now();
                comments.add(c);
                points(u, 3, "发表评论");
                return obj("id", String.valueOf(c.id));
            }
            case "article_add": {
                User u = me(q);
                int classid = toInt(need(q, "classid"));
                String content = need(q, "content");
                if (!classes.containsKey(classid)) throw fail("分类不存在");
                if (!"1".equals(articleUpload)) throw fail("暂不允许发布");
                Article a = new Article();
                a.id = seq++;
                a.classid = classid;
                a.userid = u.id;
                a.title = content;
                a.content = content;
                a.createtime = now();
                for (String p : q.optString("pics", "").split(";")) if (!p.trim().isEmpty()) a.pics.add(p.trim());
                articles.put(a.id, a);
                points(u, 5, "发布信息");
                return obj("id", String.valueOf(a.id));
            }
            case "articledel": {
                User u = me(q);
                Article a = article(need(q, "id"));
                if (a.userid != u.id) throw fail("只能删除自己发布的内容");
                articles.remove(a.id);
                comments.removeIf(c -> c.articleid == a.id);
                return obj("id", String.valueOf(a.id));
            }
            case "mycollection":
            case "mypraise":
            case "mypublish": {
                User u = me(q);
                List<Article> list = new ArrayList<>();
                for (Article a : articles.values())
                    if (key.equals("mycollection") ? a.collects.contains(u.id)
                            : key.equals("mypraise") ? a.zans.contains(u.id) : a.userid == u.id) list.add(a);
                return mine(list, u, q, key.equals("mypublish") ? "pics" : "imgurl");
            }
            case "mycomment": {
                User u = me(q);
                List<Comment> list = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).userid == u.id) list.add(comments.get(i));
                JSONArray arr = new JSONArray();
                for (Comment c : page(list, q)) {
                    Article a = articles.get(c.articleid);
                    // the row shows the article's title and first picture
                    JSONObject art = obj("id", String.valueOf(a.id), "title", a.title, "pics", new JSONArray(a.pics));
                    arr.put(obj("content", c.content, "headimg", u.headimg, "title", a.title, "time", c.time,
                            "artile", art));
                }
                return arr;
            }
            case "guestbook": {
                User u = me(q);
                List<Feedback> list = new ArrayList<>();
                for (int i = feedback.size() - 1; i >= 0; i--) if (feedback.get(i).userid == u.id) list.add(feedback.get(i));
                JSONArray arr = new JSONArray();
                for (Feedback f : page(list, q))
                    arr.put(obj("id", String.valueOf(f.id), "userid", String.valueOf(f.userid), "content", f.content,
                            "createtime", f.createtime, "reply", f.reply, "relaytime", f.relaytime));
                return arr;
            }
            case "guestbookadd": {
                User u = me(q);
                Feedback f = new Feedback();
                f.content = need(q, "content");
                f.id = seq++;
                f.userid = u.id;
                f.createtime = now();
                feedback.add(f);
                return obj("id", String.valueOf(f.id));
            }
            case "package": {
                JSONArray arr = new JSONArray();
                for (Package p : packages.values())
                    arr.put(obj("id", String.valueOf(p.id), "money", p.money, "jifen", String.valueOf(p.jifen)));
                return arr;
            }
            case "createOrder": {
                User u = me(q);
                Package p = packages.get(toInt(need(q, "packageid")));
                if (p == null) throw fail("套餐不存在");
                Order o = new Order();
                o.id = "XY" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (seq++);
                o.userid = u.id;
                o.packageid = p.id;
                o.createtime = now();
                orders.put(o.id, o);
                // The prepayid is made here from the order id, with no call to WeChat's
                // unified-order API, which is what issues a prepayid for real payments.
                String[][] f = {{"appid", wxAppId}, {"noncestr", UUID.randomUUID().toString().replace("-", "")},
                        {"package", "Sign=WXPay"}, {"partnerid", wxPartnerId}, {"prepayid", "wx" + md5(o.id).substring(0, 24)},
                        {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}};
                JSONObject d = new JSONObject();
                StringBuilder s = new StringBuilder();
                for (String[] kv : f) {
                    d.put(kv[0], kv[1]);
                    s.append(kv[0]).append('=').append(kv[1]).append('&');
                }
                d.put("sign", md5(s + "key=" + wxMchKey).toUpperCase());
                d.put("order_id", o.id);
                return d;
            }
            case "checkOrder": {
                User u = me(q);
                Order o = orders.get(need(q, "orderid"));
                if (o == null || o.userid != u.id) throw fail("订单不存在");
                if (!o.paid) throw new Fail(3, "订单未支付");
                if (!o.credited) {
                    o.credited = true;
                    points(u, packages.get(o.packageid).jifen, "积分充值");
                }
                return obj("order_id", o.id, "jf", String.valueOf(u.jf));
            }
            case "jifen": {
                User u = me(q);
                String time = need(q, "time");
                int income = 0, pay = 0;
                JSONArray list = new JSONArray();
                for (int i = ledger.size() - 1; i >= 0; i--) {
                    Entry e = ledger.get(i);
                    if (e.userid != u.id || !e.createtime.startsWith(time + "-")) continue;
                    if (e.changenum > 0) income += e.changenum;
                    else pay -= e.changenum;
                    list.put(obj("changenum", (e.changenum > 0 ? "+" : "") + e.changenum, "type", e.type,
                            "createtime", e.createtime));
                }
                return obj("income", String.valueOf(income), "pay", String.valueOf(pay), "list", list);
            }
            default:
                throw new Fail(404, "未知接口 " + key);
        }
    }

    // ---- imgupload: multipart/form-data, field "upfile", sign = MD5(ts + "abcd") upper-case ----

    Object upload(HttpExchange ex, byte[] in) throws Exception {
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        String ts = p.get("ts"), sign = p.get("sign");
        if (ts == null || sign == null || !md5(ts + "abcd").toUpperCase().equals(sign)) throw fail("签名错误");
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int bi = ct.indexOf("boundary=");
        if (bi < 0) throw fail("缺少文件 upfile");
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int he = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = he < 0 ? -1 : indexOf(in, delim, he + 4);
            if (next < 0) break;
            String head = new String(in, pos, he - pos, StandardCharsets.UTF_8);
            if (head.contains("name=\"upfile\"")) {
                String ext = "";
                int fi = head.indexOf("filename=\"");
                if (fi >= 0) {
                    String fn = head.substring(fi + 10, head.indexOf('"', fi + 10));
                    int dot = fn.lastIndexOf('.');
                    if (dot >= 0 && fn.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = fn.substring(dot).toLowerCase();
                }
                String name = "up-" + (seq++) + ext;
                uploads.add(name);
                return obj("url", file(name, Arrays.copyOfRange(in, he + 4, next)));
            }
            pos = next + 2;
        }
        throw fail("缺少文件 upfile");
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- WeChat OAuth stand-in (plain JSON, not sealed) ----

    JSONObject wechat(String what, Map<String, String> p) throws Exception {
        // WeChat's oauth2/access_token also needs appid, secret and grant_type and accepts each
        // code only once; this stub reads only code, and a code sent again gets back the same
        // account and token.
        if (what.equals("oauth2/access_token")) {
            String code = p.get("code");
            if (code == null || code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
            WxAccount w = wx.get(code);
            if (w == null) {
                w = new WxAccount();
                w.code = code;
                w.token = UUID.randomUUID().toString().replace("-", "");
                w.openid = "openid-" + code;
                w.nickname = "微信用户" + (wx.size() + 1);
                w.headimgurl = file("wx-head-" + (wx.size() + 1) + ".png", PNG);
                wx.put(code, w);
            }
            // The token never expires in this stub, even though expires_in says 7200, and
            // refresh_token is only the MD5 of the access token, whereas WeChat issues its own
            // refresh token.
            return obj("access_token", w.token, "expires_in", 7200, "refresh_token", md5(w.token),
                    "openid", w.openid, "scope", "snsapi_userinfo");
        }
        // WeChat's userinfo reply also carries fields such as sex, province, city, country and
        // privilege; this stub checks only that the token and openid belong together and answers
        // with openid, nickname and headimgurl.
        if (what.equals("userinfo")) {
            for (WxAccount w : wx.values()) {
                if (w.token.equals(p.get("access_token")) && w.openid.equals(p.get("openid")))
                    return obj("openid", w.openid, "nickname", w.nickname, "headimgurl", w.headimgurl);
            }
            return obj("errcode", 40003, "errmsg", "invalid openid");
        }
        return obj("errcode", 404, "errmsg", "unknown api");
    }
}
