// Stand-in of the app's server: HTTP routing (JDK HttpServer), {code, info, data} replies, uploads, WeChat pay notice.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.s;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data paths take a form field (or query parameter) v = the JSON of the app's map and answer
 * {"code":200,"info":"成功","data":...}, or a non-200 code with the reason in info. Pages (/page/...) answer HTML.
 * Uploads take the multipart field "file" and answer {"success":"true","url":"/upload/<name>"}.
 */
public class StubServer {
    private static StubServer running;
    public final Store store = new Store();
    private final Pages pages = new Pages(store);
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on the port, or returns the one this process already runs. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) running = new StubServer(port);
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Store store = start(port).store;
        // The operator's starting content: what the real server holds, entered by no screen of the app.
        for (Object t : store.ref.getJSONArray("teachers")) store.addTeacher((JSONObject) t);
        for (Object b : store.ref.getJSONArray("brands")) store.addBrand((JSONObject) b);
        System.out.println("stand-in server listening on http://127.0.0.1:" + port);
    }

    /** Reads a page as a WebView would: the app's page URLs carry raw JSON, which a browser percent-encodes. */
    public static String fetch(String url) throws IOException {
        StringBuilder u = new StringBuilder();
        for (byte c : url.getBytes(StandardCharsets.UTF_8)) {
            u.append(c < 0 || "\"{}|\\^`<> ".indexOf(c) >= 0 ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
        }
        try (InputStream in = new URL(u.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        boolean page = path.startsWith("/page/");
        try {
            Map<String, String> q = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), q);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("multipart/")) form(new String(body, StandardCharsets.UTF_8), q);
            if (path.startsWith("/upload/")) {
                byte[] img;
                synchronized (store) {
                    img = store.uploads.get(path.substring(8));
                }
                // Pictures that the data file names (banners, services, products) are placeholder files beside it.
                File ref = new File(Store.DATA.getParentFile(), path);
                if (img == null && ref.isFile()) img = Files.readAllBytes(ref.toPath());
                if (img == null) send(exchange, 404, "text/plain", "not found".getBytes());
                else send(exchange, 200, String.valueOf(URLConnection.guessContentTypeFromName(path)), img);
            } else if (path.equals("/api/upload")) {
                send(exchange, 200, "application/json; charset=utf-8", upload(body, type).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/shop/order/payWxCorrection.html")) {
                // The WeChat pay notice: out_trade_no = the order number, result_code SUCCESS, total_fee in fen.
                boolean ok = s(q, "result_code").equals("SUCCESS") && store.paid(s(q, "out_trade_no"), Store.num(q, "total_fee") / 100);
                send(exchange, 200, "text/xml", ("<xml><return_code><![CDATA[" + (ok ? "SUCCESS" : "FAIL") + "]]></return_code></xml>").getBytes());
            } else if (path.equals("/shop/order/payAliCorrection.html")) {
                // The Alipay pay notice (AliPayUtils' notify_url): out_trade_no, trade_status TRADE_SUCCESS, total_fee in yuan.
                boolean ok = s(q, "trade_status").equals("TRADE_SUCCESS") && store.paid(s(q, "out_trade_no"), Store.num(q, "total_fee"));
                send(exchange, 200, "text/plain", (ok ? "success" : "fail").getBytes());
            } else {
                JSONObject v;
                try {
                    v = s(q, "v").isEmpty() ? null : JSON.parseObject(q.get("v"));
                } catch (RuntimeException e) {
                    throw new Store.Fail("参数格式错误");
                }
                if (v == null) v = new JSONObject();
                if (page) {
                    String html;
                    synchronized (store) {
                        html = pages.render(path, q, v);
                    }
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    Object data;
                    synchronized (store) {
                        data = api(path, v, exchange);
                    }
                    send(exchange, 200, "application/json; charset=utf-8", obj("code", 200, "info", "成功", "data", data).toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            String msg = e instanceof Store.Fail ? e.getMessage() : "服务器异常：" + e;
            if (!(e instanceof Store.Fail)) e.printStackTrace();
            try {
                if (page) send(exchange, 500, "text/html; charset=utf-8", Pages.page(msg, "").getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "application/json; charset=utf-8", obj("code", 500, "info", msg).toJSONString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    private Object api(String path, JSONObject v, HttpExchange exchange) {
        Store st = store;
        switch (path) {
            case "/api/member/login": {
                JSONObject m = st.login(v);
                String sid = Store.newId();
                st.sessions.put(sid, m.getString("id"));
                exchange.getResponseHeaders().add("Set-Cookie", "PCATSID=" + sid + "; Path=/");
                return m;
            }
            case "/api/member/registerMsg": return st.smsCode(v, true);
            case "/api/member/register": {
                Matcher c = Pattern.compile("PCATSID=(\\w+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                return st.register(v, c.find() ? st.sessions.get(c.group(1)) : null);
            }
            case "/api/member/resetPasswordMsg": return st.smsCode(v, false);
            case "/api/member/resetPassword": return st.resetPassword(v);
            case "/api/member/info": return st.userInfo(v);
            case "/api/member/update": return st.update(v);
            case "/api/member/position": return st.position(v);
            case "/api/area": return st.areas(v);
            case "/api/feedback": return st.feedback(v);
            case "/api/home": return st.home(v, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            case "/api/playType": return st.playTypes(v);
            case "/api/skills": return st.ref.get("skills");
            case "/api/brandType": return st.ref.get("brandTypes");
            case "/api/brandService": return st.ref.get("brandServices");
            case "/api/teacher/detail": return st.teacherOut(st.must("teachers", s(v, "id"), "名师不存在"));
            case "/api/review/total": return st.reviewCount(s(v, "id"));
            case "/api/teacher/book": return st.bookTeacher(v);
            case "/api/teacher/apply": return st.addTeacher(v);
            case "/api/brand/detail": return st.brandOut(st.must("brands", s(v, "id"), "牌馆不存在"));
            case "/api/brand/packageItems": return st.mealItems(v);
            case "/api/brand/book": return st.bookBrand(v);
            case "/api/brand/apply": return st.addBrand(v);
            case "/api/invite/num": return st.inviteNum(v);
            case "/api/invite/signUp":
                return st.signUp("inviteSignUps", "inviteId", st.must("invites", s(v, "inviteId"), "邀约不存在"), st.member(v, "memberId"), s(v, "flag"));
            case "/api/invite/publish": return st.addInvite(v);
            case "/api/activity/signUp":
                return st.signUp("activitySignUps", "activityId", st.must("activities", s(v, "activityId"), "活动不存在"), st.member(v, "memberId"), s(v, "flag"));
            case "/api/activity/apply": return st.addActivity(v);
            case "/api/agent/apply": return st.agent(v);
            case "/api/product/order": return st.orderProduct(v);
            case "/api/address": return st.address(v);
            case "/api/order/detail": return st.orderDetail(v);
            case "/api/order/confirm": return st.confirm(v);
            case "/api/order/refund": return st.refund(v);
            case "/api/order/review": return st.review(v);
            default: throw new Store.Fail("接口不存在");
        }
    }

    /** imgFile_url: keeps the multipart field "file" and answers the url it is then served under. */
    private JSONObject upload(byte[] body, String type) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        for (String part : bm.find() ? all.split(Pattern.quote("--" + bm.group(1))) : new String[0]) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            Matcher fn = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
            String ext = fn.find() && fn.group(1) != null ? fn.group(1).toLowerCase() : ".jpg";
            String name = Store.newId() + ext;
            synchronized (store) {
                store.uploads.put(name, part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1));
            }
            return obj("success", "true", "url", "/upload/" + name);
        }
        return obj("success", "false", "msg", "没有上传文件");
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] b) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) exchange.getResponseBody().write(b);
    }
}
