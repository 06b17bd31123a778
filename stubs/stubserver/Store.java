// Stand-in of the app's server: what it keeps (in memory) and the work behind each data path.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Tables of records (fastjson JSONObjects): members, teachers, brands (venues, with "meals" = packages), activities
 * (events), activitySignUps, invites (ypy), inviteSignUps, orders, addresses, reviews, refunds, feedback, agents,
 * follows. Reference data that no screen creates comes from data.json. Callers lock on the store.
 */
public class Store {
    /** A refusal: answered with a non-200 code and the message as info. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** areas, playTypes, skills, brandTypes, brandServices, productTypes, products, banners. */
    final JSONObject ref;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final Random rnd = new Random();
    private int seq;

    /** The data file (read from the project root, where the build and the start command run). */
    static final File DATA = new File("stubs/stubserver/data.json");

    public Store() {
        try {
            ref = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + DATA + " (run from the project root)", e);
        }
    }

    // ---- helpers ----
    List<JSONObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** A copy of one table, for tests. */
    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<>(t(table));
    }

    /** Forgets everything stored (not the reference data), so that each test starts from an empty server. */
    public synchronized void clear() {
        tables.clear();
        uploads.clear();
        sessions.clear();
        sms.clear();
    }

    /** How many files have been uploaded, for tests. */
    public synchronized int uploadCount() {
        return uploads.size();
    }

    static String s(Map<String, ?> v, String k) {
        Object o = v == null ? null : v.get(k);
        return o == null ? "" : o.toString().trim();
    }

    static double num(Map<String, ?> v, String k) {
        return dbl(s(v, k));
    }

    static double dbl(String x) {
        try {
            return Double.parseDouble(x);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JSONObject get(String table, String key, String val) {
        for (JSONObject o : t(table)) if (val != null && val.equals(o.getString(key))) return o;
        return null;
    }

    List<JSONObject> where(String table, String key, String val) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : t(table)) if (val != null && val.equals(o.getString(key))) r.add(o);
        return r;
    }

    JSONObject must(String table, String id, String msg) {
        JSONObject o = get(table, "id", id);
        if (o == null) throw new Fail(msg);
        return o;
    }

    JSONObject refItem(String list, String id) {
        for (Object o : ref.getJSONArray(list)) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    JSONArray refList(String list, String key, String val) {
        JSONArray r = new JSONArray();
        for (Object o : ref.getJSONArray(list)) if (val.equals(s((JSONObject) o, key))) r.add(o);
        return r;
    }

    /** Stores a deep copy of the fields with a new id and the time added. */
    JSONObject add(String table, Map<String, ?> fields) {
        JSONObject o = JSON.parseObject(JSON.toJSONString(fields));
        if (s(o, "id").isEmpty()) o.put("id", newId());
        o.put("addTime", new Timestamp(System.currentTimeMillis() / 1000 * 1000).toString());
        t(table).add(o);
        return o;
    }

    JSONObject member(Map<String, ?> v, String key) {
        return must("members", s(v, key), "用户不存在，请重新登录");
    }

    String cityName(JSONObject o) {
        JSONObject a = refItem("areas", s(o, "areCityId"));
        return a == null ? "" : a.getString("name");
    }

    /** A record shows in a city's lists unless its own city is known and another one. */
    boolean inCity(JSONObject o, String city) {
        String c = cityName(o);
        return city.isEmpty() || c.isEmpty() || c.equals(city);
    }

    int reviewCount(String mainId) {
        return where("reviews", "mainId", mainId).size();
    }

    String score(String mainId) {
        double sum = 0;
        List<JSONObject> r = where("reviews", "mainId", mainId);
        for (JSONObject o : r) sum += num(o, "num");
        return String.format("%.1f", r.isEmpty() ? 0 : sum / r.size());
    }

    boolean follows(String memberId, String type, String id) {
        for (JSONObject f : where("follows", "memberId", memberId)) if (type.equals(f.get("type")) && id.equals(f.get("id"))) return true;
        return false;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    // ---- members ----
    JSONObject memberOut(JSONObject m) {
        JSONObject o = m.clone();
        JSONObject a = get("addresses", "id", s(m, "defAddressId"));
        if (a != null) o.put("defAddress", a);
        o.remove("defAddressId");
        return o;
    }

    /** Registers a member (loginName = a mobile number, passWord, and any other member fields). */
    public synchronized JSONObject addMember(Map<String, ?> v) {
        String name = s(v, "loginName");
        if (!name.matches("1\\d{10}")) throw new Fail("请填写正确的手机号码");
        if (get("members", "loginName", name) != null) throw new Fail("该手机号已注册");
        if (s(v, "passWord").isEmpty()) throw new Fail("请输入密码");
        JSONObject m = add("members", v);
        if (s(m, "memberName").isEmpty()) m.put("memberName", "牌友" + name.substring(7));
        return m;
    }

    public synchronized JSONObject memberByLoginName(String loginName) {
        return get("members", "loginName", loginName);
    }

    /** register_url: a new member; with a loginName only (BandPhoneActivity) it binds that phone to the member logged in on this session.
     * Either way "code" must be the SMS code last sent to that phone. */
    JSONObject register(JSONObject v, String sessionMember) {
        checkCode(v);
        if (!s(v, "passWord").isEmpty()) return memberOut(addMember(v));
        String name = s(v, "loginName");
        if (!name.matches("1\\d{10}")) throw new Fail("请填写正确的手机号码");
        if (get("members", "loginName", name) != null) throw new Fail("该手机号已注册");
        JSONObject m = get("members", "id", sessionMember);
        if (m == null) throw new Fail("请先登录");
        m.put("loginName", name);
        return memberOut(m);
    }

    /** The SMS code (no SMS is sent; it comes back in the reply), checked again when the app sends it with "code". */
    private final Map<String, String> sms = new HashMap<>();

    /** Refuses a request whose "code" is not the one sent to its loginName; takes "code" out of the fields to store. */
    private void checkCode(JSONObject v) {
        if (!s(v, "code").equals(sms.get(s(v, "loginName")))) throw new Fail("验证码错误");
        v.remove("code");
    }

    String smsCode(JSONObject v, boolean register) {
        String phone = s(v, "mobile");
        if (!phone.matches("1\\d{10}")) throw new Fail("请填写正确的手机号码");
        boolean known = get("members", "loginName", phone) != null;
        if (register && known) throw new Fail("该手机号已注册");
        if (!register && !known) throw new Fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        return code;
    }

    /** The last code "sent" to a phone: what its owner would read in the SMS. */
    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    JSONObject login(JSONObject v) {
        JSONObject m = get("members", "loginName", s(v, "loginName"));
        if (m == null || !s(m, "passWord").equals(s(v, "passWord"))) throw new Fail("用户名或密码错误");
        return memberOut(m);
    }

    JSONObject resetPassword(JSONObject v) {
        JSONObject m = get("members", "loginName", s(v, "loginName"));
        if (m == null) throw new Fail("该手机号未注册");
        checkCode(v);
        if (s(v, "passWord").isEmpty()) throw new Fail("请输入密码");
        m.put("passWord", s(v, "passWord"));
        return memberOut(m);
    }

    /** userinfo_url: the member, or "" (code 200) for a login name that is no member. */
    Object userInfo(JSONObject v) {
        JSONObject m = get("members", "loginName", s(v, "loginName"));
        return m == null ? "" : memberOut(m);
    }

    JSONObject update(JSONObject v) {
        JSONObject m = member(v, "memberId");
        // A new passWord (RestPwdActivity) needs the current one as oldPassWord.
        if (v.containsKey("passWord") && !s(m, "passWord").equals(s(v, "oldPassWord"))) throw new Fail("旧密码错误");
        for (String k : new String[]{"memberName", "head", "birthday", "signed", "playIds", "passWord"}) {
            if (v.containsKey(k)) m.put(k, s(v, k));
        }
        if (v.containsKey("memberName") && s(v, "memberName").isEmpty()) throw new Fail("请输入昵称");
        if (v.containsKey("gender")) m.put("gender", s(v, "gender").matches("1|男") ? "男" : "女");
        if (v.containsKey("areCityId")) {
            JSONObject c = refItem("areas", s(v, "areCityId"));
            if (c == null) throw new Fail("地区不存在");
            m.put("areCityId", c.getString("id"));
            m.put("city", c.getString("name"));
            m.put("cityName", c.getString("name"));
            JSONObject p = refItem("areas", s(c, "pid"));
            if (p != null) m.put("province", p.getString("name"));
        }
        return memberOut(m);
    }

    JSONObject position(JSONObject v) {
        JSONObject m = member(v, "memberId");
        m.put("lat", num(v, "xpoint"));
        m.put("lot", num(v, "ypoint"));
        return memberOut(m);
    }

    JSONArray areas(JSONObject v) {
        JSONArray r = new JSONArray();
        String id = s(v, "id");
        for (Object o : id.isEmpty() ? refList("areas", "lv", "1") : refList("areas", "pid", id)) {
            JSONObject a = (JSONObject) o;
            r.add(obj("id", a.get("id"), "name", a.get("name"), "lv", a.get("lv")));
        }
        return r;
    }

    JSONObject feedback(JSONObject v) {
        JSONObject m = member(v, "memberId");
        if (s(v, "content").isEmpty()) throw new Fail("请输入反馈内容");
        return add("feedback", obj("memberId", m.get("id"), "content", s(v, "content"), "flag", s(v, "flag")));
    }

    /** follows: type "1" = a teacher, "2" = a venue (the WebViewActivity flags). */
    void addFollow(String memberId, String type, String id) {
        if (!follows(memberId, type, id)) add("follows", obj("memberId", memberId, "type", type, "id", id));
    }

    void removeFollow(String memberId, String type, String id) {
        t("follows").removeIf(f -> memberId.equals(f.get("memberId")) && type.equals(f.get("type")) && id.equals(f.get("id")));
    }

    // ---- teachers, venues, events, invitations, agents ----
    JSONObject teacherOut(JSONObject t) {
        JSONObject o = t.clone();
        o.put("numAvg", score(s(t, "id")));
        return o;
    }

    JSONObject brandOut(JSONObject b) {
        JSONObject o = b.clone();
        o.put("numAvg", score(s(b, "id")));
        double min = 0;
        for (Object m : b.getJSONArray("meals")) {
            double p = num((JSONObject) m, "price");
            if (min == 0 || p < min) min = p;
        }
        if (s(o, "brandPrice").isEmpty() && min > 0) o.put("brandPrice", money(min));
        return o;
    }

    /** A teacher: the fields mssq_url posts (name, head, gender 1/0, teacherBorn, levelId, teacherSkills, mobile,
     * address, present, experience, memFlag, seekProject, memberId, ...); seekPrice (default "0.00", free) and videos
     * (a list of video urls) may be given too. Shown at once. */
    public synchronized JSONObject addTeacher(Map<String, ?> v) {
        if (s(v, "name").isEmpty()) throw new Fail("请输入姓名");
        JSONObject t = add("teachers", v);
        t.put("gender", s(t, "gender").matches("1|男") ? "1" : "0");
        if (s(t, "memFlag").isEmpty()) t.put("memFlag", "0");
        JSONObject sk = refItem("skills", s(t, "teacherSkills"));
        if (s(t, "skillName").isEmpty() && sk != null) t.put("skillName", sk.get("skillName"));
        if (s(t, "seekPrice").isEmpty()) t.put("seekPrice", "0.00");
        return t;
    }

    /** A venue: the fields pgsq_url posts (name, frontDoor, mobile, landline, address, proDesc, businessTime,
     * brandTypeId, xpoint = longitude, ypoint = latitude, storePhoto "u1, u2", brandService, areCityId, ...) or Brand's
     * own (head, brandPhone, brandDesc, groomFlag), plus "meals": packages [{id?, name, price, items: [text]}]. */
    public synchronized JSONObject addBrand(Map<String, ?> v) {
        if (s(v, "name").isEmpty()) throw new Fail("请输入牌馆名称");
        JSONObject b = add("brands", v);
        if (s(b, "head").isEmpty()) b.put("head", b.get("frontDoor"));
        if (s(b, "brandPhone").isEmpty()) b.put("brandPhone", b.get("mobile"));
        if (s(b, "brandDesc").isEmpty()) b.put("brandDesc", b.get("proDesc"));
        if (b.getJSONArray("meals") == null) b.put("meals", new JSONArray());
        for (Object m : b.getJSONArray("meals")) if (s((JSONObject) m, "id").isEmpty()) ((JSONObject) m).put("id", newId());
        return b;
    }

    /** An event: the fields hdsq_url posts (name, address, skillId, faceFlag, beginSignTime, endSignTime,
     * areProvinceId, areCityId, applyUnitName, contacts, contactsMode, memberId, posterUrl, headUrl, email). */
    public synchronized JSONObject addActivity(Map<String, ?> v) {
        if (s(v, "name").isEmpty()) throw new Fail("请输入活动名称");
        return add("activities", v);
    }

    /** An invitation: the fields ypy_fb posts (memberId, inviteTime, address, playTypeId, playTypeChildId, gender
     * 2 any/1 men/0 women/3 friends, desc, paymentType 3 any/0 AA/1 I pay/2 you pay, memNumber, xpoint, ypoint,
     * friendIds "a, b" = login names). */
    public synchronized JSONObject addInvite(Map<String, ?> v) {
        member(v, "memberId");
        if (s(v, "inviteTime").isEmpty() || s(v, "address").isEmpty()) throw new Fail("请填写时间和地点");
        return add("invites", v);
    }

    JSONObject agent(JSONObject v) {
        if (s(v, "memberName").isEmpty() || s(v, "contactsMode").isEmpty()) throw new Fail("请填写姓名和手机号码");
        return add("agents", v);
    }

    List<String> friends(JSONObject invite) {
        List<String> r = new ArrayList<>();
        for (String f : s(invite, "friendIds").split(",")) if (!f.trim().isEmpty()) r.add(f.trim());
        return r;
    }

    boolean signedUp(String table, String key, String id, String memberId) {
        for (JSONObject o : where(table, key, id)) if (s(o, "memberId").equals(memberId)) return true;
        return false;
    }

    /** Signs up (flag "1") or cancels (any other flag) a member for an invitation or an event. */
    String signUp(String table, String key, JSONObject item, JSONObject m, String flag) {
        String id = item.getString("id"), mid = m.getString("id");
        if (!"1".equals(flag)) {
            if (!signedUp(table, key, id, mid)) throw new Fail("您还未报名");
            t(table).removeIf(o -> s(o, key).equals(id) && s(o, "memberId").equals(mid));
            return "0";
        }
        if (signedUp(table, key, id, mid)) throw new Fail("您已报名");
        if (mid.equals(s(item, "memberId"))) throw new Fail("不能报名自己发布的");
        if (table.equals("inviteSignUps")) {
            String g = s(item, "gender");
            if (g.equals("1") && !s(m, "gender").equals("男") || g.equals("0") && !s(m, "gender").equals("女")) throw new Fail(g.equals("1") ? "该邀约仅限男士" : "该邀约仅限女士");
            if (g.equals("3") && !friends(item).contains(s(m, "loginName"))) throw new Fail("该邀约仅限好友");
            if (num(item, "memNumber") > 0 && where(table, key, id).size() >= num(item, "memNumber")) throw new Fail("报名人数已满");
        }
        add(table, obj(key, id, "memberId", mid));
        return "1";
    }

    int inviteNum(JSONObject v) {
        JSONObject m = get("members", "loginName", s(v, "memberId"));
        if (m == null) m = member(v, "memberId");
        int n = 0;
        for (JSONObject i : t("invites")) {
            if (friends(i).contains(s(m, "loginName")) && !signedUp("inviteSignUps", "inviteId", i.getString("id"), m.getString("id"))) n++;
        }
        return n;
    }

    JSONArray mealItems(JSONObject v) {
        for (JSONObject b : t("brands"))
            for (Object m : b.getJSONArray("meals"))
                if (s((JSONObject) m, "id").equals(s(v, "mealId"))) {
                    JSONArray items = ((JSONObject) m).getJSONArray("items");
                    return items == null ? new JSONArray() : items;
                }
        throw new Fail("套餐不存在");
    }

    JSONArray playTypes(JSONObject v) {
        return v.containsKey("id") ? refList("playTypes", "pid", s(v, "id")) : refList("playTypes", "pid", "");
    }

    // ---- orders: type "0" venue, "1" teacher, "2" product; status 0 unpaid, 1 paid, 2 reviewed, 3 done
    //      (watched / used / received), 4 refund asked, 5 refunded, 6 refund refused, 9 shipped ----
    JSONObject order(String type, JSONObject m, int count, double unit, JSONObject fields) {
        JSONObject o = obj("id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq % 1000),
                "type", type, "memberId", m.getString("id"), "orderNum", String.valueOf(count), "price", money(unit),
                "totalPrice", money(unit * count), "status", unit * count > 0 ? "0" : "1",
                "addTime", new Timestamp(System.currentTimeMillis() / 1000 * 1000).toString());
        o.putAll(fields);
        t("orders").add(o);
        return o;
    }

    /** yms_ms: data "flag,orderId"; flag 1 = this teacher is already booked and not yet done. */
    String bookTeacher(JSONObject v) {
        JSONObject m = member(v, "memberId"), t = must("teachers", s(v, "teacherId"), "名师不存在");
        for (JSONObject o : where("orders", "teacherId", t.getString("id"))) {
            if (s(o, "memberId").equals(m.getString("id")) && s(o, "status").matches("[01]")) return "1," + o.get("id");
        }
        return "0," + order("1", m, 1, num(t, "seekPrice"), obj("teacherId", t.get("id"), "name", s(t, "name"), "head", s(t, "head"),
                "skillName", s(t, "skillName"), "mobile", s(t, "mobile"), "address", s(t, "address"), "remark", s(v, "remark"))).get("id");
    }

    /** pg_yy: brandMeals is the package id (or ids, comma separated), mealNum the count; data {orderNo}. */
    JSONObject bookBrand(JSONObject v) {
        JSONObject m = member(v, "memberId"), b = must("brands", s(v, "brandId"), "牌馆不存在");
        int n = (int) num(v, "mealNum");
        if (n < 1) throw new Fail("请选择数量");
        double unit = 0;
        List<String> names = new ArrayList<>();
        for (String id : s(v, "brandMeals").split(",")) {
            JSONObject meal = null;
            for (Object o : b.getJSONArray("meals")) if (s((JSONObject) o, "id").equals(id.trim())) meal = (JSONObject) o;
            if (meal == null) throw new Fail("请选择套餐项目");
            unit += num(meal, "price");
            names.add(s(meal, "name"));
        }
        return obj("orderNo", order("0", m, n, unit, obj("brandId", b.get("id"), "name", s(b, "name"), "head", s(b, "head"),
                "landline", s(b, s(b, "landline").isEmpty() ? "brandPhone" : "landline"), "address", s(b, "address"),
                "mealName", String.join("、", names), "mealPrice", money(unit), "memberNo", String.format("%08d", rnd.nextInt(100000000)),
                "remark", s(v, "remark"))).get("id"));
    }

    /** product_order_url: data = the order number. */
    String orderProduct(JSONObject v) {
        JSONObject m = member(v, "memberId"), p = refItem("products", s(v, "productId"));
        if (p == null) throw new Fail("商品不存在");
        JSONObject a = get("addresses", "id", s(v, "addrId"));
        if (a == null || !s(a, "memberId").equals(m.getString("id"))) throw new Fail("请选择收货地址");
        int n = (int) num(v, "productCount");
        if (n < 1) throw new Fail("请选择数量");
        return order("2", m, n, num(p, "price"), obj("productId", p.get("id"), "name", s(p, "name"), "head", s(p, "head"),
                "receiveName", s(a, "receiveName"), "receiveTel", s(a, "receiveTel"), "qu", s(a, "qu"), "address", s(a, "address"),
                "remark", s(v, "remark"))).getString("id");
    }

    /** orderDetail_url: the order as a flat map of strings (the detail screens read it with Gson). */
    JSONObject orderDetail(JSONObject v) {
        JSONObject d = new JSONObject(true);
        for (Map.Entry<String, Object> e : must("orders", s(v, "id"), "订单不存在").entrySet()) d.put(e.getKey(), String.valueOf(e.getValue()));
        return d;
    }

    JSONObject setStatus(JSONObject o, String from, String to, String msg) {
        if (!s(o, "status").matches(from)) throw new Fail(msg);
        o.put("status", to);
        return o;
    }

    JSONObject confirm(JSONObject v) {
        return setStatus(must("orders", s(v, "orderId"), "订单不存在"), "[19]", "3", "订单当前状态不能确认");
    }

    JSONObject refund(JSONObject v) {
        JSONObject o = must("orders", s(v, "orderId"), "订单不存在");
        if (s(v, "reason").isEmpty()) throw new Fail("请填写退款说明");
        if (!s(o, "memberId").equals(s(v, "applyMemberId"))) throw new Fail("只能为自己的订单申请退款");
        setStatus(o, "[139]", "4", "订单当前状态不能申请退款");
        return add("refunds", obj("orderId", o.get("id"), "memberId", o.get("memberId"), "reason", s(v, "reason"), "imgs", s(v, "imgs")));
    }

    JSONObject review(JSONObject v) {
        JSONObject m = member(v, "memberId"), o = must("orders", s(v, "orderId"), "订单不存在");
        if (num(v, "num") < 1 || num(v, "num") > 5) throw new Fail("请为订单评分");
        setStatus(o, "3", "2", "订单完成后才能评价");
        return add("reviews", obj("orderId", o.get("id"), "type", s(o, "type"), "mainId", s(v, "mainId"), "memberId", m.get("id"),
                "content", s(v, "content"), "num", (int) num(v, "num"), "imgs", s(v, "imgs")));
    }

    void deleteOrder(String id, String memberId) {
        JSONObject o = must("orders", id, "订单不存在");
        if (!s(o, "memberId").equals(memberId)) throw new Fail("只能删除自己的订单");
        setStatus(o, "[0256]", s(o, "status"), "进行中的订单不能删除");
        t("orders").remove(o);
    }

    /** A payment reported as paid: unpaid -> paid. */
    public synchronized boolean setOrderPaid(String orderNum) {
        JSONObject o = get("orders", "id", orderNum);
        if (o == null || !s(o, "status").equals("0")) return false;
        o.put("status", "1");
        return true;
    }

    /** A pay notice: paid when the amount (yuan) is the order's total. */
    synchronized boolean paid(String orderNum, double amount) {
        JSONObject o = get("orders", "id", orderNum);
        return o != null && Math.abs(amount - num(o, "totalPrice")) < 0.005 && setOrderPaid(orderNum);
    }

    /** The shop ships a paid product order: status 9 with its logistics number. */
    public synchronized JSONObject ship(String orderNum, String logisticsNo) {
        JSONObject o = setStatus(must("orders", orderNum, "订单不存在"), "1", "9", "订单未付款");
        o.put("logisticsNo", logisticsNo);
        return o;
    }

    // ---- addresses: service get / add / upd / del / default ----
    Object address(JSONObject v) {
        JSONObject m = member(v, "memberId");
        String svc = s(v, "service"), mid = m.getString("id");
        if (svc.equals("get")) return where("addresses", "memberId", mid);
        if (svc.equals("add") || svc.equals("upd")) {
            for (String k : Arrays.asList("receiveName", "receiveTel", "qu", "address")) if (s(v, k).isEmpty()) throw new Fail("请填写完整的收货信息");
        }
        if (svc.equals("add")) {
            JSONObject a = add("addresses", obj("memberId", mid, "receiveName", s(v, "receiveName"), "receiveTel", s(v, "receiveTel"),
                    "sex", s(v, "sex"), "qu", s(v, "qu"), "address", s(v, "address")));
            if (get("addresses", "id", s(m, "defAddressId")) == null) m.put("defAddressId", a.get("id"));
            return a;
        }
        JSONObject a = get("addresses", "id", s(v, "id"));
        if (a == null || !s(a, "memberId").equals(mid)) throw new Fail("地址不存在");
        switch (svc) {
            case "upd":
                for (String k : Arrays.asList("receiveName", "receiveTel", "sex", "qu", "address")) if (v.containsKey(k)) a.put(k, s(v, k));
                return a;
            case "del":
                t("addresses").remove(a);
                if (a.getString("id").equals(s(m, "defAddressId"))) m.remove("defAddressId");
                return "";
            case "default":
                m.put("defAddressId", a.get("id"));
                return a;
            default:
                throw new Fail("未知的操作");
        }
    }

    // ---- home page ----
    JSONObject home(JSONObject v, String base) {
        String city = s(v, "areaName");
        JSONArray banners = new JSONArray();
        for (Object o : ref.getJSONArray("banners")) {
            JSONObject b = ((JSONObject) o).clone();
            if (s(b, "webUrl").startsWith("/")) b.put("webUrl", base + b.get("webUrl"));
            banners.add(b);
        }
        JSONArray acts = new JSONArray();
        for (JSONObject a : reversed(t("activities"))) {
            if (inCity(a, city)) acts.add(obj("id", a.get("id"), "name", a.get("name"), "headUrl", s(a, s(a, "headUrl").isEmpty() ? "posterUrl" : "headUrl")));
        }
        JSONObject hp = obj("bannerList", banners, "areaActivityList", acts);
        List<JSONObject> ts = teachers(city, "3");
        if (!ts.isEmpty()) hp.put("teacher", teacherOut(ts.get(0)));
        JSONArray bs = new JSONArray();
        for (JSONObject b : brands(city, "0", "", 0, 0)) bs.add(brandOut(b));
        hp.put("brandList", bs);
        return hp;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    /** Teachers of a city, newest first; flag 1 by level (0 大师 first), 2 by score, 3 recommended (memFlag 1) first. */
    List<JSONObject> teachers(String city, String flag) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject t : reversed(t("teachers"))) if (inCity(t, city)) r.add(t);
        if (flag.equals("1")) r.sort((a, b) -> Double.compare(num(a, "levelId"), num(b, "levelId")));
        if (flag.equals("2")) r.sort((a, b) -> score(s(b, "id")).compareTo(score(s(a, "id"))));
        if (flag.equals("3")) r.sort((a, b) -> s(b, "memFlag").compareTo(s(a, "memFlag")));
        return r;
    }

    /** Venues of a city; flag 0 recommended (groomFlag 1) first, 1 by price (sort 1 dearest first), 2 by distance
     * from lat/lng, 3 by score. */
    List<JSONObject> brands(String city, String flag, String sort, double lat, double lng) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject b : reversed(t("brands"))) if (inCity(b, city)) r.add(b);
        if (flag.equals("0")) r.sort((a, b) -> s(b, "groomFlag").compareTo(s(a, "groomFlag")));
        if (flag.equals("1")) r.sort((a, b) -> (sort.equals("1") ? -1 : 1) * Double.compare(num(brandOut(a), "brandPrice"), num(brandOut(b), "brandPrice")));
        if (flag.equals("2")) r.sort((a, b) -> Double.compare(km(a, lat, lng), km(b, lat, lng)));
        if (flag.equals("3")) r.sort((a, b) -> score(s(b, "id")).compareTo(score(s(a, "id"))));
        return r;
    }

    /** Distance of a venue (xpoint = longitude, ypoint = latitude, as its application posts) from a position. */
    double km(JSONObject b, double lat, double lng) {
        return lat == 0 && lng == 0 || s(b, "ypoint").isEmpty() ? 0 : distance(lat, lng, num(b, "ypoint"), num(b, "xpoint"));
    }
}
