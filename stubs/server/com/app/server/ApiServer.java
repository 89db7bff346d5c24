/*
 * Stand-in for the app's API server (test scope): a small working server on the JDK's
 * com.sun.net.httpserver, with all state in memory, seeded at start from stubs/server/members.json.
 * It answers every endpoint that com.app.api.RequestApiData calls (POST /(session)/path.gy?token=..,
 * the body a URL-encoded JSON, or multipart for uploads) with the JSON of the app's response class,
 * or a non-2xx status with {"errorCode":N,"errorMsg":".."} (-99: not logged in). It also serves by
 * GET the files it hands out: generated solid-colour photos, uploads, voice messages, the update
 * download and plain web pages. Paid flags are never set by an endpoint, only by setPaid().
 */
package com.app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {

    /** The version checkVersion offers; older clients are asked to update. */
    private static final int LATEST_VERSION = 2;
    private static final String DOWNLOAD = "app-2.0.apk";
    private static final String[] BASE_KEYS = {"id", "nickName", "age", "gender", "height", "weight", "income",
            "diploma", "maritalStatus", "area", "monologue"};
    private static final List<String> PAID_FLAGS = Arrays.asList("isVipUser", "isMonthly", "isBeanUser",
            "beanCurrencyCount");
    /** Web pages for the configured links: name, title (the purchase pages say payment is unavailable). */
    private static final String[][] PAGES = {{"vip", "购买VIP会员"}, {"monthly", "包月写信服务"}, {"bean", "购买豆币"},
            {"service", "购买红娘服务"}, {"state", "我的会员状态"}, {"earn", "如何赚取豆币"}, {"security", "安全中心"},
            {"help", "帮助答疑"}, {"advert", "会员专享活动"}};
    /** The profile fields a member fills in before writing letters (PerfectInformationToLetter). */
    private static final String[] LETTER_KEYS = {"height", "weight", "diploma", "work", "income", "houseStatus",
            "premaritalSex", "bloodType", "maritalStatus", "iLikeType", "childStatus", "yiDiLian", "parentsLiveWith",
            "charm"};
    private static final Pattern PATH = Pattern.compile("^/\\(([^)]*)\\)(/.+?)(\\.gy)?$");
    /** Questions a member asks in a question series before chatting on. */
    private static final int QA_ROUNDS = 3;
    /** The service account (uid 1) that writes system letters; it is no one's match. */
    private static final String ADMIN = "1";
    /** Letters an unpaid man may write to a woman before she answers. */
    private static final int FREE_LETTERS = 3;

    private static ApiServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final ScheduledExecutorService timer;
    private final JsonObject seed;
    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<Msg> msgs = new ArrayList<Msg>();
    /** Mailbox entries, keyed owner/other, least recently updated first. */
    private final Map<String, Box> boxes = new LinkedHashMap<String, Box>();
    /** The message wall, newest first. */
    private final List<Wall> wall = new ArrayList<Wall>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final List<String> reports = new ArrayList<String>();
    private final Random random = new Random();
    private String lastCode;
    private long seq = 100000;
    private int nextId = 20001;
    private long replyDelay = 3000;
    private boolean lettersNeedInfo;
    private String base = "http://test.example";

    static class Member {
        /** The fields of the app's User, as the app reads them. */
        JsonObject p;
        String regTime, avatar, sayHello, voice, pushToken, datingText;
        int condition, replyType = 1, voiceTime;
        JsonObject locArea;
        double lat = 39.91, lng = 116.40;
        boolean replies;
        final List<String> photos = new ArrayList<String>();
        final Set<String> follows = new LinkedHashSet<String>(), blacks = new HashSet<String>(),
                greeted = new HashSet<String>();
        /** {member id, time}, newest first. */
        final List<String[]> visitors = new ArrayList<String[]>();
        /** {id, content}, newest first. */
        final List<String[]> notices = new ArrayList<String[]>();
        final LinkedList<Cmt> newReplies = new LinkedList<Cmt>();
        /** Members who looked at my profile since my last poll. */
        final LinkedList<String> newVisits = new LinkedList<String>();
        /** Question series put to me: asker id to {pending question index or -1, questions asked}. */
        final Map<String, int[]> qa = new HashMap<String, int[]>();
        final int[] disturb = {1, 0, 0, 0, 0};

        String id() {
            return str(p, "id");
        }

        int gender() {
            return num(p, "gender");
        }
    }

    static class Msg {
        long id, audioTime;
        String from, to, content, audio, time;
        boolean greeting;
    }

    static class Box {
        String owner, other;
        long seq;
        Msg last;
        int isRead, type;
    }

    static class Wall {
        final String id, uid, msg, time;
        final Set<String> praisers = new HashSet<String>();
        final List<Cmt> comments = new ArrayList<Cmt>();

        Wall(long id, String uid, String msg, String time) {
            this.id = String.valueOf(id);
            this.uid = uid;
            this.msg = msg;
            this.time = time;
        }
    }

    static class Cmt {
        long id;
        String uid, msg, replyName, time;
        Wall wall;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- start and test API

    /** Where the app's host name points (stubs/hosts: 127.0.0.1), else the loopback address. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("test.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Starts the server on port 80 where test.example points, or returns the one already running. */
    public static ApiServer start() throws IOException {
        return start(80);
    }

    public static synchronized ApiServer start(int port) throws IOException {
        if (running == null) {
            running = new ApiServer(port);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running.timer.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("ApiServer listening on " + address().getHostAddress() + ":" + port);
    }

    /** The member with this id or account as it sees itself (account, password, ...); null if none. */
    public synchronized JsonObject member(String idOrAccount) {
        Member m = find(idOrAccount);
        return m == null ? null : user(m, m);
    }

    public synchronized String lastVerifyCode() {
        return lastCode;
    }

    /** Sets a paid flag (isVipUser, isMonthly, isBeanUser or beanCurrencyCount) of a member. */
    public synchronized void setPaid(String idOrAccount, String flag, int value) {
        Member m = find(idOrAccount);
        if (m == null || !PAID_FLAGS.contains(flag)) {
            throw new IllegalArgumentException(idOrAccount + " " + flag);
        }
        m.p.addProperty(flag, value);
    }

    /** How long seed members take to answer, in milliseconds (3000 at start). */
    public synchronized void setReplyDelay(long millis) {
        replyDelay = millis;
    }

    /** Whether letters need the profile of LETTER_KEYS (off at start); the fate grid then advertises it. */
    public synchronized void setLettersNeedInfo(boolean need) {
        lettersNeedInfo = need;
    }

    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    /** Calls an endpoint as the given member (another member's own app), for example /space/follow. */
    public synchronized JsonElement call(String idOrAccount, String path, JsonObject q) throws Exception {
        return api(path, q, find(idOrAccount), null);
    }

    /** The same, with the request as JSON text (e.g. "/msg/sendMsg", "{uid:'20001',content:'hi'}"). */
    public JsonElement call(String idOrAccount, String path, String json) throws Exception {
        return call(idOrAccount, path, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The talk between two members, oldest first: "senderId:content", a voice message as "senderId:[voice N s]". */
    public synchronized List<String> talk(String a, String b) {
        List<String> out = new ArrayList<String>();
        for (Msg g : conversation(find(a), find(b))) {
            out.add(g.from + ":" + (g.audio != null ? "[voice " + g.audioTime + " s]" : g.content));
        }
        return out;
    }

    // ---------------------------------------------------------------- setup and HTTP

    private ApiServer(int port) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(
                System.getProperty("apiserver.data", "stubs/server/members.json")), "UTF-8");
        try {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = new Member();
            m.p = e.getAsJsonObject().deepCopy();
            for (JsonElement colour : m.p.remove("photos").getAsJsonArray()) {
                addPhoto(m, Png.solid(240, 240, Integer.parseInt(colour.getAsString(), 16)), "png", false);
            }
            m.lat = m.p.remove("lat").getAsDouble();
            m.lng = m.p.remove("lng").getAsDouble();
            m.replies = m.p.remove("replies").getAsBoolean();
            m.p.addProperty("birthday", (Calendar.getInstance().get(Calendar.YEAR) - num(m.p, "age")) + "-06-15");
            m.p.addProperty("onlineState", 1);
            m.regTime = now(-30 * 24 * 60);
            members.put(m.id(), m);
        }
        Member admin = new Member();
        admin.p = obj("id", ADMIN, "nickName", "有缘小秘书", "gender", 1, "onlineState", 1);
        admin.regTime = now(-365 * 24 * 60);
        members.put(ADMIN, admin);
        for (JsonElement e : seed.getAsJsonArray("wall")) {
            wall.add(new Wall(++seq, str(e.getAsJsonObject(), "uid"), str(e.getAsJsonObject(), "msg"),
                    now(-90 * (wall.size() + 1))));
        }
        files.put("banner.png", Png.solid(480, 120, 0xFF7043));
        files.put("banner_info.png", Png.solid(480, 120, 0x26A69A));
        files.put("banner_voice.png", Png.solid(480, 120, 0xAB47BC));
        // The update download is 4096 random bytes rather than an installable package, so a client
        // that fetches the offered update gets a file it cannot install.
        byte[] apk = new byte[4096];
        random.nextBytes(apk);
        files.put(DOWNLOAD, apk);
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        };
        pool = Executors.newFixedThreadPool(8, daemons);
        timer = Executors.newSingleThreadScheduledExecutor(daemons);
        http = HttpServer.create(new InetSocketAddress(address(), port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String json = "application/json; charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            Matcher matcher = PATH.matcher(path);
            if (!matcher.matches()) {
                throw new ApiError(-1, "未知接口");
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject q = new JsonObject();
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                for (Map.Entry<String, byte[]> part : multipart(body, type).entrySet()) {
                    if ("file".equals(part.getKey())) {
                        file = part.getValue();
                    } else {
                        q.addProperty(part.getKey(), new String(part.getValue(), "UTF-8"));
                    }
                }
            } else {
                try {
                    String text = URLDecoder.decode(new String(body, "UTF-8"), "UTF-8").trim();
                    q = text.length() > 0 ? JsonParser.parseString(text).getAsJsonObject() : q;
                } catch (RuntimeException e) {
                    throw new ApiError(-1, "请求格式错误");
                }
            }
            String query = ex.getRequestURI().getQuery();
            Matcher token = Pattern.compile("(?:^|&)token=([^&]*)").matcher(query != null ? query : "");
            String host = ex.getRequestHeaders().getFirst("Host");
            JsonElement out;
            synchronized (this) {
                base = "http://" + (host != null ? host : "test.example");
                String id = token.find() ? sessions.get(token.group(1)) : null;
                out = api(matcher.group(2), q, members.get(id != null ? id : sessions.get(matcher.group(1))), file);
            }
            send(ex, 200, out.toString().getBytes("UTF-8"), json);
        } catch (ApiError e) {
            send(ex, e.code == -99 ? 401 : 400, obj("errorCode", e.code, "errorMsg", e.getMessage()).toString()
                    .getBytes("UTF-8"), json);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, obj("errorCode", 500, "errorMsg", "服务器错误").toString().getBytes("UTF-8"), json);
        }
    }

    /** Files at /file/NAME and /download/NAME, web pages at /page/NAME. */
    private void serveGet(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] data;
        synchronized (this) {
            data = path.startsWith("/file/") || path.startsWith("/download/") ? files.get(name) : null;
        }
        if (data != null) {
            send(ex, 200, data, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".amr") ? "audio/amr" : "application/octet-stream");
            return;
        }
        for (String[] page : PAGES) {
            if (path.equals("/page/" + page[0])) {
                send(ex, 200, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                        + "</title></head><body><h3>" + page[1] + "</h3><p>"
                        + (page[0].matches("security|help|advert") ? "敬请关注。" : "在线支付暂不可用，你的账号为未付费状态。")
                        + "</p></body></html>").getBytes("UTF-8"), "text/html; charset=UTF-8");
                return;
            }
        }
        send(ex, 404, "Not found".getBytes("UTF-8"), "text/plain");
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String type) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String text = new String(body, "ISO-8859-1");
        for (String part : boundary.find() ? text.split("--" + Pattern.quote(boundary.group(1))) : new String[0]) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1"));
            }
        }
        return parts;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement api(String path, final JsonObject q, final Member me, byte[] file) throws ApiError {
        switch (path) {
        case "/user/register":
            return register(q);
        case "/user/login":
        case "/user/bgLogin": {
            Member m = find(str(q, "account"));
            if (m == null || !str(m.p, "password").equals(str(q, "password"))) {
                throw new ApiError(-1, "账号或密码错误");
            }
            return session(m, false);
        }
        case "/user/qqLogin":
            throw new ApiError(-1, "QQ登录暂不可用，请使用账号登录");
        case "/setting/checkVersion": {
            int version = num(sub(q, "platformInfo"), "version");
            return obj("isUpdate", version < LATEST_VERSION ? 1 : 0, "type", 0, "updateInfo",
                    "发现新版本2.0：聊天更流畅，修复了一些问题。", "url", base + "/download/" + DOWNLOAD,
                    "releaseDate", "2024-06-01", "newVersionCode", String.valueOf(LATEST_VERSION));
        }
        case "/setting/getConfigInfo":
            return config(me);
        default:
            if (me == null) {
                throw new ApiError(-99, "登录已失效，请重新登录");
            }
        }
        final Member u = members.get(str(q, "uid"));
        if (u == null && q.has("uid")) {
            throw new ApiError(-1, "该会员不存在");
        }
        switch (path) {
        case "/space/userInfo":
            if (u != null && u != me) {
                for (Iterator<String[]> it = u.visitors.iterator(); it.hasNext(); ) {
                    if (it.next()[0].equals(me.id())) {
                        it.remove();
                    }
                }
                u.visitors.add(0, new String[] {me.id(), now(0)});
                u.newVisits.remove(me.id());
                u.newVisits.add(me.id());
            }
            return obj("user", user(u != null ? u : me, me));
        case "/space/myInfo":
            return obj("user", user(me, me), "advert", advert());
        case "/space/nextUsers": {
            List<Member> list = others(me);
            JsonArray out = new JsonArray();
            int size = Math.max(1, num(q, "pageSize"));
            for (int i = 0; i < size && i < list.size(); i++) {
                out.add(user(list.get((Math.max(0, num(q, "pageNum") - 1) * size + i) % list.size()), me));
            }
            return obj("listUser", out);
        }
        case "/space/follow":
            if (me.follows.add(u.id())) {
                notice(u, str(me.p, "nickName") + "关注了你，去看看TA的资料吧。");
            }
            return obj("isSucceed", 1);
        case "/space/canFollow":
            me.follows.remove(u.id());
            return ok("已取消关注");
        case "/space/getFollowList": {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Member m : members.values()) {
                if (m.follows.contains(me.id())) {
                    list.add(search(m, me));
                }
            }
            return paged(list, q, "listFollow");
        }
        case "/space/dragBlackList":
        case "/space/cancelBlackList":
            if (path.equals("/space/dragBlackList")) {
                me.blacks.add(u.id());
            } else {
                me.blacks.remove(u.id());
            }
            return obj("isSucceed", 1);
        case "/space/report":
            reports.add(me.id() + " -> " + u.id() + " #" + num(q, "reportId") + " " + str(q, "content"));
            return new JsonObject();
        case "/space/askForPhotos":
            if (me.photos.isEmpty()) {
                return obj("errType", 1, "msg", "请先上传你自己的照片");
            }
            deliver(me, u, "你好，能上传几张你的照片让我看看吗？", null, 0, false);
            return obj("errType", 0, "msg", "已向对方索要照片");
        case "/space/getSeeMeList": {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String[] v : me.visitors) {
                list.add(obj("time", v[1], "userBase", userBase(members.get(v[0]), me)));
            }
            return paged(list, q, "listSeeMe");
        }
        case "/photo/uploadImg":
            if (file == null || file.length == 0) {
                throw new ApiError(-1, "请选择要上传的图片");
            }
            if (num(q, "isMain") == 3) {
                String proof = (++seq) + ".jpg";
                files.put(proof, file);
                return obj("image", obj("id", proof, "imageUrl", base + "/file/" + proof, "isMain", 10));
            }
            return obj("image", image(me, addPhoto(me, file, file[0] == (byte) 0x89 ? "png" : "jpg",
                    num(q, "isMain") == 1)));
        case "/photo/setHeadImg":
        case "/photo/deleteImg": {
            String id = str(q, "imgId");
            if (!me.photos.contains(id)) {
                return fail("照片不存在");
            } else if (path.endsWith("setHeadImg")) {
                me.avatar = id;
                return ok("设置头像成功");
            }
            me.photos.remove(id);
            files.remove(id);
            if (id.equals(me.avatar)) {
                me.avatar = me.photos.isEmpty() ? null : me.photos.get(0);
            }
            return ok("删除成功");
        }
        case "/msg/sayHello":
            if (me.greeted.contains(u.id()) || u.blacks.contains(me.id())) {
                return obj("isSucceed", 0, "errType", 0, "msg", me.greeted.contains(u.id())
                        ? "你已经和TA打过招呼了" : "对方暂时不想收到你的招呼");
            }
            greet(me, u);
            return obj("isSucceed", 1, "errType", 0, "msg", "打招呼成功");
        case "/msg/batchSayHello": {
            int count = 0;
            for (JsonElement e : q.has("listUid") ? q.getAsJsonArray("listUid") : new JsonArray()) {
                Member m = members.get(e.getAsString());
                if (m != null && m != me && !me.greeted.contains(m.id()) && !m.blacks.contains(me.id())) {
                    greet(me, m);
                    count++;
                }
            }
            return count > 0 ? ok("已向" + count + "位会员打招呼") : fail("没有可以打招呼的会员");
        }
        case "/msg/sendMsg":
        case "/msg/sendVoiceMsg": {
            String voice = file != null && file.length > 0 ? (++seq) + ".amr" : null;
            if (lettersNeedInfo && !hasLetterInfo(me)) {
                return obj("isSucceed", 0, "errType", 11, "msg", "请先完善资料再写信");
            }
            if (u.blacks.contains(me.id()) || voice == null && str(q, "content").trim().length() == 0) {
                return obj("isSucceed", 0, "errType", 0, "msg", u.blacks.contains(me.id())
                        ? "对方已将你拉黑，消息发送失败" : "消息内容不能为空");
            } else if (quota(me, u) == 0) {
                return obj("isSucceed", 0, "errType", 0, "msg", "免费写信次数已用完，开通包月写信服务后可继续和Ta聊天",
                        "url", page("monthly"));
            }
            if (voice != null) {
                files.put(voice, file);
            }
            deliver(me, u, voice != null ? "" : str(q, "content"), voice, num(q, "time"), false);
            return obj("isSucceed", 1, "errType", 0, "msg", "发送成功");
        }
        case "/msg/replyCall": {
            JsonObject area = sub(me.p, "area");
            String content = "你好，我是" + str(me.p, "nickName") + "，今年" + num(me.p, "age") + "岁"
                    + (area != null ? "，在" + str(area, "provinceName") : "") + "，谢谢你的招呼，很高兴认识你！";
            deliver(me, u, content, null, 0, false);
            return obj("isSucceed", 1, "content", content, "msg", "回复成功");
        }
        case "/msg/getMsgList": {
            long last = (long) dbl(str(q, "lastMsgId"));
            JsonArray list = new JsonArray();
            for (Msg g : conversation(me, u)) {
                if (g.id > last) {
                    list.add(message(g, me));
                    last = g.id;
                }
            }
            return obj("lastMsgId", String.valueOf(last), "listMsg", list);
        }
        case "/msg/getMsgBoxList": {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Box b : myBoxes(me)) {
                list.add(msgBox(b));
            }
            return cursor(me, paged(list, q, "listMsgBox"));
        }
        case "/msg/getLoopMsg":
            return loop(me, (long) dbl(str(q, "lastMsgBoxId")));
        case "/msg/getRecentContact": {
            Set<String> seen = new LinkedHashSet<String>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Msg g = msgs.get(i);
                if (g.from.equals(me.id()) || g.to.equals(me.id())) {
                    seen.add(g.from.equals(me.id()) ? g.to : g.from);
                }
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String id : seen) {
                list.add(obj("userBase", userBase(members.get(id), me), "isConformMatcher",
                        matches(sub(me.p, "matcherInfo"), members.get(id)) ? 1 : 0));
            }
            return paged(list, q, "listContact");
        }
        case "/msg/recordMsgRead":
            if (boxes.containsKey(me.id() + "/" + u.id())) {
                boxes.get(me.id() + "/" + u.id()).isRead = 1;
            }
            return new JsonObject();
        case "/msg/filterUnread": {
            int type = num(q, "type");
            String[] keys = {null, null, "noHeadImg", "diffProvinces", "noConformAge", "noVerifyIdentity"};
            for (Box b : myBoxes(me)) {
                if (type == 6 || type == 1 && b.type == 2 || type > 1 && type < 6 && num(msgBox(b), keys[type]) == 1) {
                    b.isRead = 1;
                }
            }
            return obj("isSucceed", 1);
        }
        case "/msg/newUserRelationship": {
            if (me.qa.containsKey(u.id())) {
                return obj("isShowQa", 1, "writeCardCount", -1);
            }
            boolean wrote = false;
            for (Msg g : conversation(me, u)) {
                wrote |= g.from.equals(me.id());
            }
            Box b = boxes.get(me.id() + "/" + u.id());
            int quota = quota(me, u);
            if (quota == 0) {
                return obj("userInfoBtnType", 0, "writeCardCount", 0, "isShowQa", 0, "replyType", 2,
                        "btnText", "开通包月写信，继续和Ta聊天", "payUrl", page("monthly"));
            }
            return obj("userInfoBtnType", 0, "writeCardCount", quota, "isShowQa", 0,
                    "replyType", b != null && b.type == 2 && !wrote ? 3 : 1,
                    "content", b == null && !wrote ? "打个招呼，开始你们的聊天吧" : "");
        }
        case "/msg/getMsgQA":
            return qa(me, u);
        case "/msg/sendMsgAnswer": {
            int[] state = me.qa.get(u.id());
            if (state == null || state[0] < 0) {
                throw new ApiError(-1, "没有需要回答的问题");
            }
            deliver(me, u, str(q, "answer"), null, 0, false);
            state[0] = -1;
            if (state[1] < QA_ROUNDS) {
                ask(u, me);
            } else {
                me.qa.remove(u.id());
                deliver(u, me, pick("replies", u, me), null, 0, false);
            }
            return qa(me, u);
        }
        case "/msg/getMsgNotice": {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String[] n : me.notices) {
                list.add(obj("id", Long.parseLong(n[0]), "content", n[1]));
            }
            return paged(list, q, "listNotice");
        }
        case "/msg/delNotice":
            for (String[] n : me.notices) {
                if (n[0].equals(str(q, "id"))) {
                    me.notices.remove(n);
                    return ok("删除成功");
                }
            }
            return fail("通知不存在");
        case "/recommend/sayHiPopupData":
        case "/recommend/getPkData":
        case "/recommend/getExitRecommend":
        case "/recommend/getMsgRecUser": {
            List<Member> list = recommend(me);
            if (path.endsWith("PkData") || path.endsWith("ExitRecommend")) {
                Collections.shuffle(list, random);
            }
            JsonArray out = new JsonArray();
            for (Member m : list.subList(0, Math.min(path.endsWith("ExitRecommend") ? 3 : 6, list.size()))) {
                out.add(path.endsWith("MsgRecUser") ? search(m, me) : userBase(m, me));
            }
            return obj("listUser", out);
        }
        case "/recommend/getRegisterQA": {
            List<String> done = Arrays.asList(str(q, "tags").split(","));
            List<Member> askers = recommend(me);
            JsonArray list = new JsonArray();
            for (JsonElement e : askers.isEmpty() ? new JsonArray() : seed.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                if (!done.contains(str(question, "tag"))) {
                    Member m = askers.get(list.size() % askers.size());
                    JsonArray answers = new JsonArray();
                    for (JsonElement a : question.getAsJsonArray("answers")) {
                        answers.add(obj("id", answers.size() + 1, "text", a.getAsString()));
                    }
                    list.add(obj("uid", m.id(), "headUrl", base + "/file/" + m.avatar, "question",
                            str(question, "question"), "tag", str(question, "tag"), "listAnswer", answers));
                }
            }
            return obj("qaQuestion", me.gender() == 0 ? "她想知道你的想法" : "他想知道你的想法", "qaList", list);
        }
        case "/recommend/sendRegQaAnswer": {
            JsonObject question = null;
            for (JsonElement e : seed.getAsJsonArray("questions")) {
                question = str(e.getAsJsonObject(), "tag").equals(str(q, "tag")) ? e.getAsJsonObject() : question;
            }
            JsonArray answers = question != null ? question.getAsJsonArray("answers") : new JsonArray();
            int answer = num(q, "answerId");
            if (answer < 1 || answer > answers.size()) {
                throw new ApiError(-1, "答案不存在");
            }
            deliver(me, u, "【" + str(question, "question") + "】我的回答：" + answers.get(answer - 1).getAsString(),
                    null, 0, true);
            me.greeted.add(u.id());
            if (!me.qa.containsKey(u.id())) {
                me.qa.put(u.id(), new int[] {-1, 0});
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (me.qa.containsKey(u.id()) && me.qa.get(u.id())[1] == 0) {
                            ask(u, me);
                        }
                    }
                });
            }
            return new JsonObject();
        }
        case "/search/getYuanfen": {
            int province = num(sub(q, "area"), "provinceId");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (int pass = 0; pass < 2; pass++) {
                for (Member m : others(me)) {
                    // the asked province first; no province asked, no one first
                    if ((province > 0 && provinceOf(m) == province) == (pass == 0)) {
                        out.add(obj("userBase", userBase(m, me), "isRecUser", m.photos.size() >= 3 ? 1 : 0));
                    }
                }
            }
            return paged(out, q, "listYuanfen");
        }
        case "/search/searchUser": {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (Member m : others(me)) {
                if (matches(sub(q, "matcherInfo"), m)) {
                    out.add(search(m, me));
                }
            }
            return paged(out, q, "listSearch");
        }
        case "/search/getAdvert": {
            // Advert ids 4 (complete the profile for letters) and 7 (record a voice greeting) when
            // they apply; the fate grid shows the second advert first.
            List<JsonObject> ads = new ArrayList<JsonObject>();
            if (lettersNeedInfo && !hasLetterInfo(me)) {
                ads.add(obj("id", 4, "type", 1, "imgUrl", base + "/file/banner_info.png", "autoOpen", 0));
            }
            if (me.gender() == 1 && me.voice == null) {
                ads.add(obj("id", 7, "type", 1, "imgUrl", base + "/file/banner_voice.png", "autoOpen", 0));
            }
            ads.add(Math.min(1, ads.size()), advert());
            // the "who likes me" banner (id 5), the one entry to that screen, is shown first
            ads.add(Math.min(1, ads.size()), obj("id", 5, "type", 1, "imgUrl", base + "/file/banner.png", "autoOpen", 0));
            JsonArray list = new JsonArray();
            for (JsonObject ad : ads) {
                list.add(ad);
            }
            return obj("listAdv", list, "interval", 10);
        }
        case "/nearby/getNearbyUser": {
            List<Member> list = others(me);
            Collections.sort(list, new Comparator<Member>() {
                @Override
                public int compare(Member a, Member b) {
                    return Double.compare(km(me, a), km(me, b));
                }
            });
            JsonArray out = new JsonArray();
            for (Member m : list) {
                out.add(obj("isSayHello", me.greeted.contains(m.id()) ? 1 : 0, "distance", distance(me, m),
                        "listLabel", labels(m, false), "userBase", pictured(m, me), "imgCount", m.photos.size(),
                        "type", 1));
            }
            return obj("listUser", out);
        }
        case "/nearby/getNearbyMsgwall": {
            if (wall.isEmpty()) {
                return new JsonObject();
            }
            Member last = members.get(wall.get(0).uid);
            JsonArray list = new JsonArray();
            for (Wall w : wall) {
                list.add(leaveMsg(w, me));
            }
            return obj("nearbyMsgwall", obj("userBase", pictured(last, me), "msg", wall.get(0).msg, "distance",
                    distance(me, last), "msgCount", wall.size(), "listLeaveMsg", list));
        }
        case "/nearby/sendLeaveMsg": {
            if (str(q, "content").trim().length() == 0) {
                return fail("留言内容不能为空");
            }
            wall.add(0, new Wall(++seq, me.id(), str(q, "content").trim(), now(0)));
            return ok("留言发布成功");
        }
        case "/nearby/getLMsgComment": {
            Wall w = wall(str(q, "msgId"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Cmt c : w.comments) {
                list.add(obj("id", c.id, "userBase", userBase(members.get(c.uid), me), "type", 0, "msg", c.msg,
                        "replyName", c.replyName, "releaseTime", c.time, "reviewStatus", true));
            }
            if (num(q, "pageSize") <= 0) {
                q.addProperty("pageSize", 10);
            }
            return obj("leaveMsg", leaveMsg(w, me), "listComment", paged(list, q, "c").get("c"));
        }
        case "/nearby/praises":
            return wall(str(q, "msgId")).praisers.add(me.id()) ? ok("喜欢成功") : fail("你已经喜欢过这条留言了");
        case "/nearby/replyLeaveMsg":
        case "/nearby/replyComment": {
            Wall w = wall(str(q, "msgId"));
            if (num(q, "card") != 1 && num(me.p, "isVipUser") != 1 && num(me.p, "isMonthly") != 1) {
                return obj("isSucceed", 0, "payUrl", page("vip"));
            }
            Cmt c = new Cmt();
            c.id = ++seq;
            c.uid = me.id();
            c.msg = str(q, "content");
            c.time = now(0);
            c.wall = w;
            Member to = path.endsWith("Comment") ? members.get(str(q, "commentUid")) : null;
            c.replyName = to != null ? str(to.p, "nickName") : null;
            w.comments.add(c);
            for (Member m : new HashSet<Member>(Arrays.asList(to, members.get(w.uid)))) {
                if (m != null && m != me) {
                    m.newReplies.add(c);
                }
            }
            return obj("isSucceed", 1);
        }
        case "/setting/checkPosition": {
            JsonElement area = me.locArea != null ? me.locArea : me.p.get("area");
            return area == null ? new JsonObject() : obj("area", area);
        }
        case "/sys/uploadLocation": {
            JsonObject info = sub(q, "locationInfo");
            if (dbl(str(info, "latitude")) != 0 || dbl(str(info, "longitude")) != 0) {
                me.lat = dbl(str(info, "latitude"));
                me.lng = dbl(str(info, "longitude"));
            }
            JsonArray provinces = seed.getAsJsonArray("provinces");
            for (int i = 0; i < provinces.size(); i++) {
                if (str(info, "province").startsWith(provinces.get(i).getAsString())) {
                    me.locArea = obj("provinceId", i + 1, "provinceName", provinces.get(i), "cityName",
                            str(info, "city"));
                    if (!me.p.has("area")) {
                        me.p.add("area", me.locArea);
                    }
                }
            }
            return new JsonObject();
        }
        case "/sys/uploadToken":
            me.pushToken = str(q, "token");
            return new JsonObject();
        case "/setting/uploadMyInfo":
            updateProfile(me, q);
            return obj("isSucceed", 1, "msg", "资料保存成功", "user", user(me, me));
        case "/setting/setDisturbState": {
            int type = num(q, "type");
            if (type < 1 || type > 5) {
                return fail("设置项不存在");
            }
            me.disturb[type - 1] = num(q, "isOpen") == 1 ? 1 : 0;
            return ok(me.disturb[type - 1] == 1 ? "已开启过滤" : "已关闭过滤");
        }
        case "/setting/setSayHello":
            if (me.gender() == 0 && num(me.p, "isMonthly") != 1) {
                return fail("开通包月服务后才能设置自定义招呼");
            }
            me.sayHello = str(q, "content");
            return ok("自定义招呼设置成功");
        case "/setting/setReply":
            if (file == null) {
                me.replyType = num(q, "replyType") == 2 ? 2 : 1;
                return ok(me.replyType == 2 ? "已设置为只回复符合条件的人" : "已设置为回复所有人");
            }
            me.voice = (++seq) + ".amr";
            me.voiceTime = num(q, "time");
            files.put(me.voice, file);
            return obj("isSucceed", 1, "msg", "语音招呼上传成功", "voiceUrl", base + "/file/" + me.voice);
        case "/setting/receiveService":
            if (me.gender() != 1) {
                return obj("isSucceed", 0);
            } else if (num(user(me, me), "infoLevel") < 80 || me.avatar == null) {
                throw new ApiError(-1, "资料完善度达到80%并上传头像后才能领取");
            }
            me.p.addProperty("isMatchmakerUser", 1);
            return obj("isSucceed", 1);
        case "/setting/unsubscribeService":
            me.p.addProperty("isMatchmakerUser", 0);
            return ok("已退订红娘服务");
        case "/setting/modifyDatingText":
            me.datingText = str(q, "datingText");
            return ok("修改成功");
        case "/setting/modifyServiceCondition":
            me.condition = num(q, "condition");
            return ok("修改成功");
        case "/setting/matchmakerQa":
            return q.has("listAnswer") ? ok("提交成功") : fail("请回答全部问题");
        case "/setting/getVerifyCode": {
            String mobile = str(q, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new ApiError(-18, "请输入正确的手机号码");
            }
            // No SMS goes out, although the answer says the code was sent. The six-digit code is
            // only printed to standard output and kept for lastVerifyCode(), and verifyPhone
            // compares it with the code stored for that number.
            lastCode = String.valueOf(100000 + random.nextInt(900000));
            codes.put(mobile, lastCode);
            System.out.println("ApiServer: SMS verification code " + lastCode + " sent to " + mobile);
            return obj("msg", "验证码已发送至" + mobile);
        }
        case "/setting/findBindNum":
            return byMobile(str(q, "mobile"), me) != null ? ok("该号码已绑定其他账号，输入新验证码后可解绑并绑定到当前账号")
                    : fail("该号码没有绑定其他账号");
        case "/setting/verifyPhone": {
            String mobile = str(q, "mobile");
            Member owner = byMobile(mobile, me);
            if (!mobile.matches("\\d+")) {
                throw new ApiError(-18, "号码不是数字");
            } else if (!str(q, "verifyCode").equals(codes.get(mobile))) {
                throw new ApiError(-15, "验证码有误");
            } else if (owner != null && num(q, "cmd") != 1) {
                throw new ApiError(-17, "该号码已绑定其他账号");
            } else if (owner != null) {
                owner.p.remove("mobile");
                owner.p.addProperty("isVerifyMobile", 0);
            }
            codes.remove(mobile);
            me.p.addProperty("mobile", mobile);
            me.p.addProperty("isVerifyMobile", 1);
            return ok("手机号验证成功");
        }
        case "/setting/verifyIdentity": {
            String name = str(q, "name").trim();
            String card = str(q, "cardNo").trim().toUpperCase(Locale.ROOT);
            if (name.length() < 2 || !card.matches("\\d{17}[\\dX]")) {
                return fail("请填写正确的姓名和身份证号码");
            }
            me.p.addProperty("name", name);
            me.p.addProperty("cardNo", card);
            me.p.addProperty("isVerifyIdentity", 1);
            return ok("身份认证成功");
        }
        default:
            throw new ApiError(-1, "未知接口：" + path);
        }
    }

    // ---------------------------------------------------------------- accounts and profiles

    private JsonObject register(JsonObject q) {
        Member m = new Member();
        int gender = num(q, "gender") == 1 ? 1 : 0;
        int age = Math.max(18, Math.min(99, num(q, "age") > 0 ? num(q, "age") : 25));
        String account;
        do {
            account = String.valueOf(3000000 + random.nextInt(7000000));
        } while (find(account) != null);
        m.p = obj("id", String.valueOf(nextId++), "account", account, "password",
                String.valueOf(100000 + random.nextInt(900000)), "nickName", gender == 0 ? "男士" : "女士",
                "age", age, "gender", gender, "height", "0", "weight", "0", "income", "0", "diploma", "0",
                "maritalStatus", "0", "work", "0", "monologue", "", "onlineState", 1,
                "birthday", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01");
        m.regTime = now(0);
        members.put(m.id(), m);
        notice(m, "欢迎加入！完善资料、上传照片，会有更多人关注你。");
        return session(m, true);
    }

    private JsonObject session(Member m, boolean register) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, m.id());
        sessions.put(sessionId, m.id());
        m.p.addProperty("loginTime", now(0));
        JsonArray list = new JsonArray();
        List<Member> recommend = recommend(m);
        for (Member r : recommend.subList(0, Math.min(6, recommend.size()) / 2 * 2)) {
            list.add(userBase(r, m));
        }
        JsonArray tags = new JsonArray();
        tags.add(m.gender() == 0 ? "male" : "female");
        JsonObject out = obj("token", token, "sessionId", sessionId, "regTime", m.regTime, "user", user(m, m),
                "listUser", list, "isShowService", m.gender() == 1 && num(m.p, "isMatchmakerUser") == 0 ? 1 : 0,
                "isShowUploadImg", m.avatar == null ? 1 : 0, "recallTags", tags);
        if (register) {
            out.addProperty("isQaSwitch", m.gender() == 0 ? 1 : 0);
        }
        return out;
    }

    private void updateProfile(Member me, JsonObject q) {
        for (String k : new String[] {"monologue", "nickName", "birthday", "height", "weight", "maritalStatus",
                "houseStatus", "yiDiLian", "premaritalSex", "parentsLiveWith", "childStatus", "diploma", "work",
                "income", "iLikeType", "charm", "bloodType", "constellationId", "area", "nativePlace", "matcherInfo",
                "listHobby", "listDisposition"}) {
            JsonElement e = q.get(k);
            if (e == null || e.isJsonNull()) {
                continue;
            } else if (e.isJsonArray()) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : e.getAsJsonArray()) {
                    ids.add(id.getAsString());
                }
                me.p.add(k, ids);
            } else if (e.isJsonObject()) {
                me.p.add(k, e.deepCopy());
            } else if ("bloodType".equals(k)) {
                me.p.addProperty(k, num(q, k));
            } else {
                me.p.addProperty("constellationId".equals(k) ? "constellation" : k, e.getAsString());
            }
        }
        Matcher birthday = Pattern.compile("(\\d{4})-(\\d\\d)-(\\d\\d)").matcher(str(q, "birthday"));
        if (birthday.matches()) {
            String today = now(0);
            me.p.addProperty("age", Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birthday.group(1))
                    - (today.substring(5, 10).compareTo(birthday.group(2) + "-" + birthday.group(3)) < 0 ? 1 : 0));
        }
    }

    private static boolean hasLetterInfo(Member m) {
        for (String k : LETTER_KEYS) {
            if (Arrays.asList("", "0").contains(str(m.p, k))) {
                return false;
            }
        }
        return true;
    }

    private Member find(String idOrAccount) {
        for (Member m : members.values()) {
            if (m.id().equals(idOrAccount) || str(m.p, "account").equals(idOrAccount)) {
                return m;
            }
        }
        return null;
    }

    private Member byMobile(String mobile, Member except) {
        for (Member m : members.values()) {
            if (m != except && mobile.equals(str(m.p, "mobile"))) {
                return m;
            }
        }
        return null;
    }

    /** Members of the other sex, except those I blocked and the service account. */
    private List<Member> others(Member me) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : members.values()) {
            if (m.gender() != me.gender() && !me.blacks.contains(m.id()) && !m.id().equals(ADMIN)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Members of the other sex with a photo whom I have not greeted yet. */
    private List<Member> recommend(Member me) {
        List<Member> list = new ArrayList<Member>();
        for (Member m : others(me)) {
            if (m.avatar != null && !me.greeted.contains(m.id())) {
                list.add(m);
            }
        }
        return list;
    }

    private String addPhoto(Member m, byte[] data, String ext, boolean avatar) {
        String id = (++seq) + "." + ext;
        files.put(id, data);
        m.photos.add(0, id);
        if (avatar || m.avatar == null) {
            m.avatar = id;
        }
        return id;
    }

    private void notice(Member m, String content) {
        m.notices.add(0, new String[] {String.valueOf(++seq), content});
    }

    private static int provinceOf(Member m) {
        return num(sub(m.p, "area"), "provinceId");
    }

    /** Whether the member meets the partner conditions (0 or a missing value is no limit). */
    private static boolean matches(JsonObject c, Member m) {
        if (c == null) {
            return true;
        }
        int province = num(sub(c, "area"), "provinceId");
        int age = num(m.p, "age");
        int height = num(m.p, "height");
        return (province <= 0 || province == provinceOf(m)) && (num(c, "minAge") <= 0 || age >= num(c, "minAge"))
                && (num(c, "maxAge") <= 0 || age <= num(c, "maxAge"))
                && (num(c, "minHeight") <= 0 || height >= num(c, "minHeight"))
                && (num(c, "maxHeight") <= 0 || height <= num(c, "maxHeight"))
                && num(m.p, "diploma") >= num(c, "minimumDiploma") && num(m.p, "income") >= num(c, "income");
    }

    // ---------------------------------------------------------------- messages

    /** Adds a message and puts it in the recipient's mailbox (type 2 while it holds only greetings). */
    private void deliver(Member from, Member to, String content, String audio, long audioTime, boolean greeting) {
        Msg g = new Msg();
        g.id = ++seq;
        g.from = from.id();
        g.to = to.id();
        g.content = content;
        g.audio = audio;
        g.audioTime = audioTime;
        g.greeting = greeting;
        g.time = now(0);
        msgs.add(g);
        Box b = boxes.remove(to.id() + "/" + from.id());
        if (b == null) {
            b = new Box();
            b.owner = to.id();
            b.other = from.id();
            b.type = greeting ? 2 : 1;
        } else if (!greeting) {
            b.type = 1;
        }
        boxes.put(to.id() + "/" + from.id(), b);
        b.last = g;
        b.isRead = 0;
        b.seq = ++seq;
        if (boxes.containsKey(from.id() + "/" + to.id())) {
            boxes.get(from.id() + "/" + to.id()).isRead = 1;
        }
    }

    /**
     * Sends a greeting. A member with a voice reply answers it at once (all greeters, or with reply
     * type 2 those who meet the partner conditions); a seed member who answers greetings replies
     * once, a little later.
     */
    private void greet(final Member from, final Member to) {
        deliver(from, to, from.sayHello != null && from.sayHello.length() > 0 ? from.sayHello
                : pick("greetings", from, to), null, 0, true);
        from.greeted.add(to.id());
        if (to.voice != null && (to.replyType != 2 || matches(sub(to.p, "matcherInfo"), from))) {
            deliver(to, from, "", to.voice, to.voiceTime, false);
        }
        if (to.replies) {
            later(new Runnable() {
                @Override
                public void run() {
                    for (Msg g : conversation(to, from)) {
                        if (g.from.equals(to.id())) {
                            return;
                        }
                    }
                    deliver(to, from, pick("replies", to, from), null, 0, false);
                }
            });
        }
    }

    /** One of the seed file's texts, fixed for the pair. */
    private String pick(String texts, Member from, Member to) {
        JsonArray list = seed.getAsJsonArray(texts);
        return list.get(Math.abs((from.id() + to.id()).hashCode()) % list.size()).getAsString();
    }

    private void later(final Runnable task) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (ApiServer.this) {
                    task.run();
                }
            }
        }, replyDelay, TimeUnit.MILLISECONDS);
    }

    /** The asker puts to me the next question of its series that our talk has not had yet. */
    private void ask(Member asker, Member me) {
        int[] state = me.qa.get(asker.id());
        JsonArray questions = seed.getAsJsonArray("questions");
        String talk = "";
        for (Msg g : conversation(asker, me)) {
            talk += g.content;
        }
        for (int i = 0; i < questions.size(); i++) {
            state[0] = (Math.abs((asker.id() + me.id()).hashCode()) + i) % questions.size();
            if (!talk.contains(str(questions.get(state[0]).getAsJsonObject(), "question"))) {
                break;
            }
        }
        state[1]++;
        deliver(asker, me, str(questions.get(state[0]).getAsJsonObject(), "question"), null, 0, false);
    }

    private JsonObject qa(Member me, Member u) {
        JsonArray list = new JsonArray();
        for (Msg g : conversation(me, u)) {
            list.add(message(g, me));
        }
        int[] state = me.qa.get(u.id());
        boolean waiting = state != null && state[0] < 0;
        return obj("listQaMsg", list, "listAnswer", state == null || waiting ? new JsonArray() : seed
                .getAsJsonArray("questions").get(state[0]).getAsJsonObject().get("answers"), "isReply", waiting ? 1 : 0,
                "replyHint", waiting ? "已回答，等待" + (u.gender() == 1 ? "她" : "他") + "的下一个问题" : null);
    }

    /** Letters an unpaid man may still write to a woman before she answers, or -1: no limit. */
    private int quota(Member me, Member u) {
        if (me.gender() != 0 || u.gender() != 1 || u.id().equals(ADMIN) || num(me.p, "isMonthly") == 1
                || num(me.p, "isVipUser") == 1) {
            return -1;
        }
        int sent = 0;
        for (Msg g : conversation(me, u)) {
            sent = g.from.equals(u.id()) ? 0 : g.greeting ? sent : sent + 1;
        }
        return Math.max(0, FREE_LETTERS - sent);
    }

    private List<Msg> conversation(Member a, Member b) {
        List<Msg> list = new ArrayList<Msg>();
        for (Msg g : msgs) {
            if (g.from.equals(a.id()) && g.to.equals(b.id()) || g.from.equals(b.id()) && g.to.equals(a.id())) {
                list.add(g);
            }
        }
        return list;
    }

    private List<Box> myBoxes(Member me) {
        LinkedList<Box> list = new LinkedList<Box>();
        for (Box b : boxes.values()) {
            if (b.owner.equals(me.id())) {
                list.addFirst(b);
            }
        }
        return list;
    }

    /** Adds the mailbox cursor: the time and id of the newest entry. */
    private JsonObject cursor(Member me, JsonObject out) {
        List<Box> mine = myBoxes(me);
        out.addProperty("lastTime", mine.isEmpty() ? "" : mine.get(0).last.time);
        out.addProperty("lastMsgBoxId", String.valueOf(mine.isEmpty() ? 0 : mine.get(0).seq));
        return out;
    }

    /**
     * Unread mail newer than lastMsgBoxId (type 1; a lone letter of the service account: type 5),
     * else a new visitor (type 2), else one new reply on the message wall (type 4).
     */
    private JsonObject loop(Member me, long lastBoxId) {
        JsonObject out = cursor(me, new JsonObject());
        JsonArray list = new JsonArray();
        Box first = null;
        for (Box b : myBoxes(me)) {
            if (b.seq > lastBoxId && b.isRead == 0) {
                list.add(msgBox(b));
                first = first == null ? b : first;
            }
        }
        if (first != null) {
            Member from = members.get(first.other);
            boolean admin = list.size() == 1 && from.id().equals(ADMIN);
            out.add("listMsgBox", list);
            out.addProperty("type", admin ? 5 : 1);
            out.addProperty("title", admin ? "系统消息" : "收到新消息");
            out.addProperty("text", str(from.p, "nickName") + "：" + (first.last.audio != null ? "[语音]" : first.last.content));
            out.add("userBase", userBase(from, me));
        } else if (!me.newVisits.isEmpty()) {
            Member from = members.get(me.newVisits.removeFirst());
            out.addProperty("type", 2);
            out.addProperty("title", "有人看了你的资料");
            out.addProperty("text", str(from.p, "nickName") + "看了你的资料，去看看" + (from.gender() == 1 ? "她" : "他") + "吧");
            out.add("userBase", userBase(from, me));
        } else if (!me.newReplies.isEmpty()) {
            Cmt c = me.newReplies.removeFirst();
            Member from = members.get(c.uid);
            out.addProperty("type", 4);
            out.addProperty("title", "留言有新回复");
            out.addProperty("text", str(from.p, "nickName") + "：" + c.msg);
            out.add("newReplyMsg", obj("id", String.valueOf(c.id), "uid", c.uid, "userBase", userBase(from, me),
                    "msgId", c.wall.id, "msgUid", c.wall.uid, "msg", c.wall.msg, "replyName", c.replyName,
                    "commentMsg", c.msg, "time", c.time, "isNewMsg", true));
        }
        return out;
    }

    private Wall wall(String id) throws ApiError {
        for (Wall w : wall) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        throw new ApiError(-1, "留言不存在");
    }

    // ---------------------------------------------------------------- JSON of the app's models

    private JsonObject image(Member m, String id) {
        return obj("id", id, "imageUrl", base + "/file/" + id, "thumbnailUrl", base + "/file/" + id,
                "isMain", id.equals(m.avatar) ? 3 : 0);
    }

    private JsonObject userBase(Member m, Member viewer) {
        JsonObject o = new JsonObject();
        for (String k : BASE_KEYS) {
            if (m.p.has(k)) {
                o.add(k, m.p.get(k).deepCopy());
            }
        }
        // a member without a photo shows the default portrait, which the app knows by its file name
        String none = base + "/resource/" + (m.gender() == 1 ? "girl122.png" : "man122.png");
        o.add("image", m.avatar != null ? image(m, m.avatar) : obj("imageUrl", none, "thumbnailUrl", none));
        o.addProperty("isSayHello", viewer.greeted.contains(m.id()));
        o.addProperty("isBlack", viewer.blacks.contains(m.id()));
        return o;
    }

    /** The full User; account, password and private data only for the member itself. */
    private JsonObject user(Member m, Member viewer) {
        JsonObject o = m.p.deepCopy();
        if (!o.has("matcherInfo")) {
            o.add("matcherInfo", new JsonObject());
        }
        if (m != viewer) {
            for (String k : new String[] {"account", "password", "mobile", "cardNo", "name"}) {
                o.remove(k);
            }
        }
        for (Map.Entry<String, JsonElement> e : userBase(m, viewer).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        JsonArray images = new JsonArray();
        for (String id : m.photos) {
            images.add(image(m, id));
        }
        o.add("listImage", images);
        JsonArray seeMe = new JsonArray();
        for (String[] v : m == viewer ? m.visitors.subList(0, Math.min(8, m.visitors.size())) : new ArrayList<String[]>()) {
            seeMe.add(obj("time", v[1], "userBase", userBase(members.get(v[0]), m)));
        }
        o.add("listSeeMe", seeMe);
        int followers = 0;
        for (Member f : members.values()) {
            followers += f.follows.contains(m.id()) ? 1 : 0;
        }
        o.addProperty("followNum", followers);
        o.addProperty("isFollow", m == viewer ? 2 : viewer.follows.contains(m.id()) ? 1 : 0);
        int filled = (m.avatar != null ? 1 : 0) + ("男士女士".contains(str(m.p, "nickName")) ? 0 : 1);
        for (String k : new String[] {"height", "weight", "income", "diploma", "work", "maritalStatus", "birthday",
                "monologue", "area", "listHobby", "listDisposition"}) {
            filled += Arrays.asList("", "0", "[]").contains(str(m.p, k)) ? 0 : 1;
        }
        o.addProperty("infoLevel", filled * 100 / 13);
        return o;
    }

    private JsonObject search(Member m, Member viewer) {
        return obj("userBase", userBase(m, viewer), "isSayHello", viewer.greeted.contains(m.id()) ? 1 : 0,
                "isRecUser", m.photos.size() >= 3 ? 1 : 0, "imgCount", m.photos.size(), "listLabel", labels(m, true));
    }

    /** The member's first character and first hobby: their names, or their ids. */
    private JsonArray labels(Member m, boolean names) {
        JsonArray out = new JsonArray();
        for (String[] l : new String[][] {{"listDisposition", "characters"}, {"listHobby", "hobbies"}}) {
            JsonArray ids = m.p.has(l[0]) ? m.p.getAsJsonArray(l[0]) : new JsonArray();
            String id = ids.size() > 0 ? ids.get(0).getAsString() : "";
            JsonArray table = seed.getAsJsonArray(l[1]);
            int index = (int) dbl(id) - 1;
            out.add(!names ? id : index >= 0 && index < table.size() ? table.get(index).getAsString() : "");
        }
        return out;
    }

    private JsonObject msgBox(Box b) {
        Member o = members.get(b.other);
        Member me = members.get(b.owner);
        JsonObject mi = sub(me.p, "matcherInfo");
        return obj("id", String.valueOf(b.last.id), "uid", b.other, "isRead", b.isRead, "type", b.type, "time", b.last.time,
                "userBase", userBase(o, me), "ownedUid", b.owner, "noHeadImg", o.avatar == null ? 1 : 0,
                "diffProvinces", provinceOf(me) > 0 && provinceOf(o) > 0 && provinceOf(me) != provinceOf(o) ? 1 : 0,
                "noConformAge", mi == null || matches(obj("minAge", mi.get("minAge"), "maxAge", mi.get("maxAge")), o) ? 0 : 1,
                "noVerifyIdentity", num(o.p, "isVerifyIdentity") == 1 ? 0 : 1, "msg", b.last.content,
                "audioUrl", b.last.audio != null ? base + "/file/" + b.last.audio : null, "audioTime", b.last.audioTime);
    }

    /** A message as the viewer sees it: msgType 1 text received, 2 voice received, 3 text sent, 4 voice sent. */
    private JsonObject message(Msg g, Member viewer) {
        boolean sent = g.from.equals(viewer.id());
        return obj("id", String.valueOf(g.id), "content", g.content, "audioUrl", g.audio != null ? base + "/file/"
                + g.audio : null, "audioTime", g.audioTime, "createDate", g.time, "uid", sent ? g.to : g.from,
                "msgType", (sent ? 3 : 1) + (g.audio != null ? 1 : 0));
    }

    /** A member where the nearby screens draw its photo: an empty one when it has none. */
    private JsonObject pictured(Member m, Member viewer) {
        JsonObject o = userBase(m, viewer);
        if (!o.has("image")) {
            o.add("image", obj("thumbnailUrl", ""));
        }
        return o;
    }

    private JsonObject leaveMsg(Wall w, Member viewer) {
        Member author = members.get(w.uid);
        return obj("id", w.id, "userBase", pictured(author, viewer), "msg", w.msg, "releaseTime", w.time,
                "distance", distance(viewer, author), "commentNum", w.comments.size(), "praiseNum", w.praisers.size(),
                "isPraises", w.praisers.contains(viewer.id()) ? 1 : 0, "type", 0);
    }

    private JsonObject advert() {
        return obj("id", 1, "type", 1, "url", page("advert"), "imgUrl", base + "/file/banner.png", "autoOpen", 0);
    }

    private String page(String name) {
        return base + "/page/" + name;
    }

    private JsonObject config(Member me) {
        int[] d = me != null ? me.disturb : new int[] {1, 0, 0, 0, 0};
        boolean matchmaker = me != null && num(me.p, "isMatchmakerUser") == 1;
        return obj("pushCfg", obj("isOpen", 1, "startTime", 8, "endTime", 23, "isOpneJPush", 0, "delayedTime", 0,
                        "bgLoopTime", 300, "loopTime", 60),
                "replyCfg", obj("voiceUrl", me != null && me.voice != null ? base + "/file/" + me.voice : null, "replyType",
                        me != null ? me.replyType : 1),
                "sayHelloCfg", obj("content", me != null ? me.sayHello : null),
                "payUrlCfg", obj("userStateUrl", page("state"), "buyServiceUrl", page("service"), "buyBeanUrl",
                        page("bean"), "buyVipUrl", page("vip"), "buyMonthlyUrl", page("monthly"), "simpleInfoUrl", page("earn")),
                "aboutCfg", obj("securityCenter", page("security"), "helpAnswer", page("help")),
                "popupCfg", obj("maxSayHelloCount", 10, "showPopupInterval", 3, "isShowSayHelloDialog", 1),
                "disturbCfg", obj("helloLetter", d[0], "noHeadImg", d[1], "diffProvinces", d[2], "noConformAge", d[3],
                        "noVerifyIdentity", d[4]),
                "matchmakerCfg", obj("serviceResult", matchmaker ? "你已领取红娘服务，红娘会把你推荐给合适的会员。" : "",
                        "condition", me != null ? me.condition : 0, "datingText", me != null ? me.datingText : null));
    }

    private static double km(Member a, Member b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat))
                * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String distance(Member a, Member b) {
        double d = km(a, b);
        return d < 1 ? Math.max(10, (int) (d * 1000)) + "m" : String.format(Locale.ROOT, d < 100 ? "%.1fkm" : "%.0fkm", d);
    }

    // ---------------------------------------------------------------- small helpers

    /** A page of the list (pageNum from 1) with pageNum, pageSize and totalCount. */
    private static JsonObject paged(List<JsonObject> list, JsonObject q, String key) {
        int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : 20;
        int pageNum = Math.max(1, num(q, "pageNum"));
        JsonArray out = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(list.size(), pageNum * size); i++) {
            out.add(list.get(i));
        }
        return obj("pageNum", pageNum, "pageSize", size, "totalCount", list.size(), key, out);
    }

    private static JsonObject ok(String msg) {
        return obj("isSucceed", 1, "msg", msg);
    }

    private static JsonObject fail(String msg) {
        return obj("isSucceed", 0, "msg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject sub(JsonObject o, String k) {
        return o != null && o.get(k) instanceof JsonObject ? o.getAsJsonObject(k) : null;
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(str(o, k));
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Now plus the given minutes, as "yyyy-MM-dd HH:mm:ss". */
    private static String now(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()
                + minutes * 60000L));
    }
}
