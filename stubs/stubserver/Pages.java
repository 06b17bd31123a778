// Stand-in of the app's server: its web pages, plain HTML of stored items with links into JavaScriptInterface.
package stubserver;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.s;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class Pages {
    private static final String[] LEVELS = {"大师", "专家", "高手"};
    private static final String[] SCOPES = {"本地", "本省", "全国"};
    private static final String DEL_SCRIPT = "<script>function del(u,cb){var x=new XMLHttpRequest();"
            + "x.onload=function(){JavaScriptInterface[cb](x.status==200)};x.open('GET',u);x.send()}</script>";
    private final Store st;
    private StringBuilder body;

    Pages(Store st) {
        this.st = st;
    }

    /** The page for a path; q holds the query parameters (v parsed into a JSON object under "v"). */
    String render(String path, Map<String, String> q, JSONObject v) {
        body = new StringBuilder();
        String[] p = path.split("/");
        String title;
        switch (path) {
            case "/page/teacher/list": title = teacherList(v); break;
            case "/page/teacher/detail": title = teacherDetail(s(q, "teacherId"), s(q, "memberId")); break;
            case "/page/teacher/videos": title = videos(s(q, "teacherId")); break;
            case "/page/brand/list": title = brandList(v); break;
            case "/page/brand/detail": title = brandDetail(s(q, "brandId"), s(q, "memberId")); break;
            case "/page/follow": title = follow(s(q, "type"), s(q, "id"), st.member(q, "memberId").getString("id"), s(q, "flag")); break;
            case "/page/invite/list": title = inviteList(v); break;
            case "/page/invite/detail": title = inviteDetail(s(q, "id"), s(q, "memberId")); break;
            case "/page/member/nearby": title = nearby(v); break;
            case "/page/activity/list": title = activityList(v); break;
            case "/page/activity/detail": title = activityDetail(s(q, "id"), s(q, "memberId")); break;
            case "/page/product/list": title = productList(v); break;
            case "/page/product/detail": title = productDetail(v); break;
            case "/page/order/list": title = orderList(v); break;
            case "/page/order/logistics": title = logistics(s(q, "no")); break;
            case "/page/share": title = share(); break;
            default:
                if (p.length == 5 && p[2].equals("teacher") && p[4].equals("reviews")) title = reviews(p[3]);
                else if (p.length == 4 && p[2].equals("agreement")) title = agreement(p[3]);
                else throw new Store.Fail("页面不存在");
        }
        return page(title, body.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + h(title) + "</title></head><body><h3>" + h(title) + "</h3>" + body + "</body></html>";
    }

    static String h(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The JavaScript call JavaScriptInterface.method('a', ...) with its string arguments. */
    static String js(String method, Object... args) {
        StringBuilder c = new StringBuilder("JavaScriptInterface." + method + "(");
        for (int i = 0; i < args.length; i++) {
            c.append(i > 0 ? "," : "").append('\'').append(String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        return c.append(')').toString();
    }

    /** A link calling the bridge. */
    static String link(String text, String method, Object... args) {
        return "<a href=\"javascript:" + h(js(method, args)) + "\">" + h(text) + "</a>";
    }

    /** A link that deletes through a page path, then calls the bridge method cb(ok). */
    static String delLink(String path, JSONObject v, String cb) {
        String u = path + "?v=" + URLEncoder.encode(v.toJSONString(), StandardCharsets.UTF_8);
        return "<a href=\"javascript:" + h("del('" + u + "','" + cb + "')") + "\">删除</a>";
    }

    private void item(String... parts) {
        body.append("<div class=\"item\">");
        for (String part : parts) if (part != null && !part.isEmpty()) body.append("<p>").append(part).append("</p>");
        body.append("</div>");
    }

    private void empty(List<?> l) {
        if (l.isEmpty()) body.append("<p>暂无数据</p>");
    }

    private String loginName(String memberId) {
        return s(st.get("members", "id", memberId), "loginName");
    }

    private String memberName(String memberId) {
        return s(st.get("members", "id", memberId), "memberName");
    }

    private static String age(String born) {
        String[] d = born.split("-");
        return d[0].matches("\\d{4}") ? (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(d[0])) + "岁" : "";
    }

    private String km(double d) {
        return d > 0 ? String.format("距离%.1fkm", d) : "";
    }

    private String imgJson(String urls) {
        JSONArray a = new JSONArray();
        for (String u : urls.split(",")) if (!u.trim().isEmpty()) a.add(obj("imgUrl", u.trim()));
        return a.toJSONString();
    }

    private String stars(String mainId) {
        return "评分" + st.score(mainId) + "（" + st.reviewCount(mainId) + "条评价）";
    }

    // ---- teachers ----
    /** The member's own list (signFlag 1: the booked ones; a memberId without flag: the followed ones), else null. */
    private List<JSONObject> mine(JSONObject v, String table, String orderKey, String followType) {
        String mid = s(v, "memberId");
        boolean booked = s(v, "signFlag").equals("1");
        if (mid.isEmpty() || !booked && v.containsKey("flag")) return null;
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : st.t(table)) {
            boolean hit = false;
            for (JSONObject o : st.where("orders", orderKey, s(x, "id"))) hit |= s(o, "memberId").equals(mid);
            if (booked ? hit : st.follows(mid, followType, s(x, "id"))) r.add(x);
        }
        return r;
    }

    private String teacherList(JSONObject v) {
        List<JSONObject> ts = mine(v, "teachers", "teacherId", "1");
        String title = ts == null ? "名师列表" : s(v, "signFlag").equals("1") ? "我预约的名师" : "我关注的名师";
        if (ts == null) ts = st.teachers(s(v, "areName"), s(v, "flag"));
        for (JSONObject t : ts) {
            item(link(s(t, "name"), "onItemClick", s(t, "name") + "详情", "/page/teacher/detail?teacherId=" + s(t, "id"), "1", s(t, "id")),
                    h((s(t, "gender").equals("1") ? "男" : "女") + " " + level(t) + " " + s(t, "skillName") + " " + price(s(t, "seekPrice"))),
                    h(stars(s(t, "id")) + " " + s(t, "present")));
        }
        empty(ts);
        return title;
    }

    private static String level(JSONObject t) {
        int i = (int) num(t, "levelId");
        return s(t, "levelId").isEmpty() || i < 0 || i > 2 ? "" : LEVELS[i];
    }

    private static String price(String p) {
        return Store.dbl(p) > 0 ? "￥" + p + "/次" : "免费";
    }

    private String teacherDetail(String id, String memberId) {
        JSONObject t = st.must("teachers", id, "名师不存在");
        body.append("<p>").append(h(s(t, "name") + " " + (s(t, "gender").equals("1") ? "男" : "女") + " " + age(s(t, "teacherBorn"))
                + " " + level(t))).append("</p><p>").append(h("展示项目：" + s(t, "skillName") + " " + price(s(t, "seekPrice")))).append("</p><p>")
                .append(h("单位：" + s(t, "unitName") + " 牌龄：" + s(t, "experience"))).append("</p><p>").append(h(s(t, "present"))).append("</p><p>")
                .append(h(stars(id))).append(followLink("1", id, memberId)).append("</p>");
        if (!s(t, "head").isEmpty()) body.append("<p>").append(link("照片", "onClickImg", imgJson(s(t, "head")))).append("</p>");
        if (t.getJSONArray("videos") != null && !t.getJSONArray("videos").isEmpty())
            body.append("<p>").append(link("视频", "onClickVideoList", "/page/teacher/videos?teacherId=" + id)).append("</p>");
        return s(t, "name") + "详情";
    }

    /** A logged-in member's link that follows the teacher (type 1) or venue (type 2), or unfollows it when followed. */
    private String followLink(String type, String id, String memberId) {
        if (st.get("members", "id", memberId) == null) return "";
        boolean on = st.follows(memberId, type, id);
        return " <a href=\"" + h("/page/follow?type=" + type + "&id=" + id + "&memberId=" + memberId + "&flag=" + (on ? "0" : "1")) + "\">"
                + (on ? "取消关注" : "关注") + "</a>";
    }

    /** The follow link's target: flag 1 follows, any other unfollows; answers the detail page again. */
    private String follow(String type, String id, String memberId, String flag) {
        if (flag.equals("1")) st.addFollow(memberId, type, id);
        else st.removeFollow(memberId, type, id);
        return type.equals("1") ? teacherDetail(id, memberId) : brandDetail(id, memberId);
    }

    private String videos(String teacherId) {
        JSONObject t = st.must("teachers", teacherId, "名师不存在");
        JSONArray vs = t.getJSONArray("videos") == null ? new JSONArray() : t.getJSONArray("videos");
        for (int i = 0; i < vs.size(); i++) item(link("视频" + (i + 1), "onClickVideo", vs.getString(i)));
        empty(vs);
        return s(t, "name") + "的视频";
    }

    /** teacherPj_url (and a venue's reviews): the reviews of one teacher, venue or product. */
    private String reviews(String mainId) {
        List<JSONObject> rs = Store.reversed(st.where("reviews", "mainId", mainId));
        for (JSONObject r : rs) {
            item(link(memberName(s(r, "memberId")), "onClickAddUser", loginName(s(r, "memberId"))) + h(" " + s(r, "num") + "星 " + s(r, "addTime")),
                    h(s(r, "content")), s(r, "imgs").isEmpty() ? "" : link("查看图片", "onClickImg", imgJson(s(r, "imgs"))));
        }
        empty(rs);
        return "评价（" + rs.size() + "）";
    }

    // ---- venues ----
    private String brandList(JSONObject v) {
        double lat = num(v, "xpoint"), lng = num(v, "ypoint");
        List<JSONObject> bs = mine(v, "brands", "brandId", "2");
        String title = bs == null ? "牌馆列表" : s(v, "signFlag").equals("1") ? "我预订的牌馆" : "我关注的牌馆";
        if (bs == null) bs = st.brands(s(v, "areName"), s(v, "flag"), s(v, "sort"), lat, lng);
        boolean pick = s(v, "inviteFlag").equals("1");
        for (JSONObject brand : bs) {
            String id = s(brand, "id"), name = s(brand, "name");
            item(pick ? link(name, "onClickPg", id, s(brand, "xpoint"), s(brand, "ypoint"), name, s(brand, "address"))
                            : link(name, "onItemClick", name + "详情", "/page/brand/detail?brandId=" + id + "&brandTel=" + s(brand, "brandPhone"), "2", id),
                    h(s(brand, "address") + " " + km(st.km(brand, lat, lng))),
                    h(stars(id) + " " + (s(st.brandOut(brand), "brandPrice").isEmpty() ? "" : "￥" + s(st.brandOut(brand), "brandPrice") + "起")));
        }
        empty(bs);
        return title;
    }

    private String brandDetail(String id, String memberId) {
        JSONObject brand = st.must("brands", id, "牌馆不存在"), type = st.refItem("brandTypes", s(brand, "brandTypeId"));
        List<String> services = new ArrayList<>();
        for (String sid : s(brand, "brandService").replace("'", "").split(",")) {
            JSONObject sv = st.refItem("brandServices", sid.trim());
            if (sv != null) services.add(s(sv, "name"));
        }
        body.append("<p>").append(h((type == null ? "" : s(type, "name") + " ") + s(brand, "address") + " 营业时间：" + s(brand, "businessTime")))
                .append("</p><p>").append(h("电话：" + s(brand, "brandPhone") + " 服务：" + String.join("、", services))).append("</p><p>")
                .append(h(s(brand, "brandDesc"))).append("</p><p>").append(h(stars(id)))
                .append(followLink("2", id, memberId)).append(" ")
                .append(link("查看评价", "onClickPj", "/page/teacher/" + id + "/reviews", id, "0")).append(" ")
                .append(link("导航", "onClickGps", s(brand, "name"), s(brand, "xpoint"), s(brand, "ypoint")));
        if (!s(brand, "storePhoto").isEmpty()) body.append(" ").append(link("店内照片", "onClickImg", imgJson(s(brand, "storePhoto"))));
        body.append("</p><h4>套餐</h4>");
        JSONArray meals = brand.getJSONArray("meals");
        for (Object o : meals) {
            JSONObject m = (JSONObject) o;
            item(h(s(m, "name") + " ￥" + s(m, "price")) + " " + link("选择", "onClickPg", s(m, "id"), s(m, "name"), s(m, "price")) + " "
                    + link("详情", "onClickTcDetail", s(m, "id")));
        }
        empty(meals);
        return s(brand, "name") + "详情";
    }

    // ---- invitations ----
    private String inviteList(JSONObject v) {
        String mid = s(v, "memberId"), me = loginName(mid), title;
        if (!s(v, "delId").isEmpty()) {
            JSONObject i = st.must("invites", s(v, "delId"), "邀约不存在");
            if (!s(i, "memberId").equals(mid)) throw new Store.Fail("只能删除自己发布的邀约");
            st.t("invites").remove(i);
            st.t("inviteSignUps").removeIf(o -> s(o, "inviteId").equals(s(i, "id")));
            v.put("pubshFlag", "1");
        }
        List<JSONObject> is = new ArrayList<>();
        for (JSONObject i : Store.reversed(st.t("invites"))) {
            String id = s(i, "id");
            boolean mine = s(i, "memberId").equals(mid), invited = !me.isEmpty() && st.friends(i).contains(me);
            if (s(v, "signFlag").equals("1")) {
                if (st.signedUp("inviteSignUps", "inviteId", id, mid)) is.add(i);
            } else if (s(v, "pubshFlag").equals("1")) {
                if (mine) is.add(i);
            } else if (s(v, "singMeFlag").equals("1")) {
                if (invited) is.add(i);
            } else if ((s(v, "playId").isEmpty() || s(v, "playId").equals(s(i, "playTypeId"))) && (!s(i, "gender").equals("3") || mine || invited)
                    && (s(v, "gender").isEmpty() || s(v, "gender").equals(s(i, "gender")) || s(i, "gender").equals("2"))
                    && (s(v, "paymentType").isEmpty() || String.valueOf((int) num(v, "paymentType") - 1).equals(s(i, "paymentType")))
                    && (s(v, "playChildId").isEmpty() || s(v, "playChildId").equals(s(i, "playTypeChildId"))) && inTime(s(i, "inviteTime"), s(v, "timeFlag"))) {
                is.add(i);
            }
        }
        title = s(v, "signFlag").equals("1") ? "我的报名" : s(v, "pubshFlag").equals("1") ? "我的发布" : s(v, "singMeFlag").equals("1") ? "我的邀请" : "约牌友";
        for (JSONObject i : is) {
            String id = s(i, "id");
            item(link(memberName(s(i, "memberId")) + "的邀约", "onItemClickPy", "邀约详情", "/page/invite/detail?id=" + id + "&memberId=" + mid, "3", id, s(i, "memberId")),
                    h(inviteText(i)), s(v, "pubshFlag").equals("1") ? delLink("/page/invite/list", obj("delId", id, "memberId", mid), "delClickYy") : "");
        }
        empty(is);
        if (s(v, "pubshFlag").equals("1")) body.append(DEL_SCRIPT);
        return title;
    }

    private String inviteText(JSONObject i) {
        JSONObject pt = st.refItem("playTypes", s(i, "playTypeId")), child = st.refItem("playTypes", s(i, "playTypeChildId"));
        String[] genders = {"仅限女", "仅限男", "男女不限", "限好友"}, pays = {"AA制", "我请客", "你请客", "不限"};
        int g = (int) num(i, "gender"), p = (int) num(i, "paymentType");
        return (pt == null ? "" : s(pt, "name")) + (child == null ? "" : "-" + s(child, "name")) + " " + s(i, "inviteTime") + " " + s(i, "address")
                + " 已报名" + st.where("inviteSignUps", "inviteId", s(i, "id")).size() + "/" + s(i, "memNumber") + "人 "
                + (g >= 0 && g < 4 ? genders[g] : "") + " " + (p >= 0 && p < 4 ? pays[p] : "");
    }

    /** timeFlag: 0 or empty any time, 1 today, 2 tomorrow, 3 within a week. */
    private static boolean inTime(String inviteTime, String flag) {
        if (flag.isEmpty() || flag.equals("0")) return true;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String day = inviteTime.length() >= 10 ? inviteTime.substring(0, 10) : inviteTime, today = f.format(c.getTime());
        if (flag.equals("1")) return day.equals(today);
        c.add(Calendar.DAY_OF_MONTH, flag.equals("2") ? 1 : 7);
        return flag.equals("2") ? day.equals(f.format(c.getTime())) : day.compareTo(today) >= 0 && day.compareTo(f.format(c.getTime())) <= 0;
    }

    private String inviteDetail(String id, String mid) {
        JSONObject i = st.must("invites", id, "邀约不存在");
        body.append("<p>").append(h("发起人：" + memberName(s(i, "memberId")))).append("</p><p>").append(h(inviteText(i))).append("</p><p>")
                .append(h(s(i, "desc"))).append("</p><h4>已报名</h4>");
        List<JSONObject> su = st.where("inviteSignUps", "inviteId", id);
        for (JSONObject o : su) item(link(memberName(s(o, "memberId")), "onClickAddUser", loginName(s(o, "memberId"))));
        empty(su);
        body.append("<script>").append(js("onLoadIsBm", st.signedUp("inviteSignUps", "inviteId", id, mid) ? "1" : "0", "", loginName(s(i, "memberId"))))
                .append("</script>");
        return "邀约详情";
    }

    /** fjpy_url: members with a known position, nearest first; lx 1 men, 0 women, other any. */
    private String nearby(JSONObject v) {
        double lat = num(v, "xpoint"), lng = num(v, "ypoint");
        String lx = s(v, "lx"), want = lx.equals("1") ? "男" : lx.equals("0") ? "女" : "";
        List<JSONObject> ms = new ArrayList<>();
        for (JSONObject m : st.t("members")) {
            if (num(m, "lat") != 0 && (want.isEmpty() || want.equals(s(m, "gender")))) ms.add(m);
        }
        ms.sort((a, c) -> Double.compare(Store.distance(lat, lng, num(a, "lat"), num(a, "lot")), Store.distance(lat, lng, num(c, "lat"), num(c, "lot"))));
        for (JSONObject m : ms) {
            item(link(s(m, "memberName"), "onClickAddUser", s(m, "loginName")),
                    h(s(m, "gender") + " " + age(s(m, "birthday")) + " " + km(Store.distance(lat, lng, num(m, "lat"), num(m, "lot"))) + " " + s(m, "signed")));
        }
        empty(ms);
        return "附近牌友";
    }

    // ---- events ----
    /** hd_list: all events, newest first; flag "0" most signed-up first; memberId = that member's events (signed up or applied for). */
    private String activityList(JSONObject v) {
        String mid = s(v, "memberId");
        List<JSONObject> as = new ArrayList<>();
        for (JSONObject a : Store.reversed(st.t("activities"))) {
            if (mid.isEmpty() || s(a, "memberId").equals(mid) || st.signedUp("activitySignUps", "activityId", s(a, "id"), mid)) as.add(a);
        }
        if (s(v, "flag").equals("0")) {
            as.sort((a, c) -> st.where("activitySignUps", "activityId", s(c, "id")).size() - st.where("activitySignUps", "activityId", s(a, "id")).size());
        }
        for (JSONObject a : as) {
            item(link(s(a, "name"), "onItemClick", s(a, "name"), "/page/activity/detail?id=" + s(a, "id"), "4", s(a, "id")),
                    h(s(a, "address") + " 报名：" + s(a, "beginSignTime") + " 至 " + s(a, "endSignTime")));
        }
        empty(as);
        return mid.isEmpty() ? "赛事列表" : "我的赛事";
    }

    private String activityDetail(String id, String memberId) {
        JSONObject a = st.must("activities", id, "活动不存在"), sk = st.refItem("skills", s(a, "skillId"));
        int scope = (int) num(a, "faceFlag");
        body.append("<p>").append(h((sk == null ? "" : s(sk, "skillName") + " ") + (scope >= 0 && scope < 3 ? SCOPES[scope] : "") + " " + s(a, "address")))
                .append("</p><p>").append(h("报名时间：" + s(a, "beginSignTime") + " 至 " + s(a, "endSignTime"))).append("</p><p>")
                .append(h("主办：" + s(a, "applyUnitName") + " 联系人：" + s(a, "contacts") + " " + s(a, "contactsMode"))).append("</p><p>")
                .append(h("已报名" + st.where("activitySignUps", "activityId", id).size() + "人")).append("</p>");
        if (!s(a, "posterUrl").isEmpty()) body.append("<p>").append(link("海报", "onClickImg", imgJson(s(a, "posterUrl")))).append("</p>");
        body.append("<script>").append(js("onLoadIsBm", st.signedUp("activitySignUps", "activityId", id, memberId) ? "1" : "0", "",
                loginName(s(a, "memberId")))).append("</script>");
        return s(a, "name");
    }

    // ---- shop and orders ----
    private String productList(JSONObject v) {
        JSONArray ps = st.refList("products", "typeId", s(v, "typeId"));
        for (Object o : ps) {
            JSONObject p = (JSONObject) o;
            item(link(s(p, "name"), "onClickProduct", s(p, "id"), s(p, "name"), s(p, "price")), h("￥" + s(p, "price")));
        }
        empty(ps);
        JSONObject type = st.refItem("productTypes", s(v, "typeId"));
        return type == null ? "商城" : s(type, "name");
    }

    private String productDetail(JSONObject v) {
        JSONObject p = st.refItem("products", s(v, "productId"));
        if (p == null) throw new Store.Fail("商品不存在");
        body.append("<p>").append(h("￥" + s(p, "price"))).append("</p><p>").append(h(s(p, "desc"))).append("</p>");
        return s(p, "name");
    }

    /** The name of an order status (0-6, 9). */
    static String status(String code) {
        return "待付款,已付款,已评价,已完成,退款审核中,退款成功,退款失败,,,已发货".split(",")[Integer.parseInt(code)];
    }

    /** orderBrand_list_url: the member's orders of one type, newest first. */
    private String orderList(JSONObject v) {
        String mid = s(v, "memberId"), type = s(v, "orderType");
        if (!s(v, "delId").isEmpty()) st.deleteOrder(s(v, "delId"), mid);
        List<JSONObject> os = new ArrayList<>();
        for (JSONObject o : Store.reversed(st.where("orders", "memberId", mid))) if (s(o, "type").equals(type)) os.add(o);
        for (JSONObject o : os) {
            String id = s(o, "id"), stat = s(o, "status"), main = s(o, type.equals("0") ? "brandId" : type.equals("1") ? "teacherId" : "productId");
            item(link(s(o, "name"), "onClickOrder", id, type),
                    h("订单号：" + id + " 数量：" + s(o, "orderNum") + " 合计：￥" + s(o, "totalPrice") + " " + status(stat)),
                    (stat.equals("3") ? link("评价", "onClickOrderPj", id, type, main) + " " : "")
                            + (stat.matches("[0256]") ? delLink("/page/order/list", obj("delId", id, "memberId", mid, "orderType", type), "onClickDelOrder") : ""));
        }
        empty(os);
        body.append(DEL_SCRIPT);
        return "我的订单";
    }

    private String logistics(String no) {
        body.append("<form method=\"get\"><input name=\"no\" value=\"").append(h(no)).append("\"><button>查询</button></form>");
        if (!no.isEmpty()) {
            JSONObject o = st.get("orders", "logisticsNo", no);
            body.append("<p>").append(h(o == null ? "未查到该物流单号" : s(o, "name") + " " + status(s(o, "status")))).append("</p>");
        }
        return "物流查询";
    }

    /** share_url (?flag= the kind of screen shared): the same invitation for every kind. */
    private String share() {
        body.append("<p>").append(h("名师" + st.t("teachers").size() + "位，牌馆" + st.t("brands").size() + "家，赛事" + st.t("activities").size()
                + "场，快来一起玩牌吧！")).append("</p>");
        return "邀请你加入";
    }

    private String agreement(String kind) {
        String title;
        switch (kind) {
            case "register": title = "用户注册协议"; break;
            case "brand": title = "牌馆入驻服务协议"; break;
            case "teacher": title = "名师入驻服务协议"; break;
            case "activity": title = "活动赛事申请须知"; break;
            default: throw new Store.Fail("页面不存在");
        }
        body.append("<p>").append(h("提交申请即表示您确认所填信息真实有效，并同意平台依据本协议审核、展示您提交的信息。")).append("</p>");
        return title;
    }
}
