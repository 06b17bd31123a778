/*
 * Robolectric tests of the home tab and the browsing screens for teachers, venues, invitations,
 * events and nearby players. Data is seeded directly in the stub server's store or through api()
 * calls to the server's own paths. Web screens are checked either by the URL they load or by the
 * page the server returns. The page's JavaScript calls are made directly through each screen's
 * bridge object. Several tests also check that a closed screen or a foreign broadcast changes
 * nothing.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galvavan.R;
import com.garderio.pcat.activity.AllPjActivity;
import com.garderio.pcat.activity.FjpyActivity;
import com.garderio.pcat.activity.GpsActivity;
import com.garderio.pcat.activity.HdListActivity;
import com.garderio.pcat.activity.ImgActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.MsListActivity;
import com.garderio.pcat.activity.PgListActivity;
import com.garderio.pcat.activity.PyListActivity;
import com.garderio.pcat.activity.ShaiXuanActivity;
import com.garderio.pcat.activity.UserInfoActivity;
import com.garderio.pcat.activity.VideoListActivity;
import com.garderio.pcat.activity.WebProductActivity;
import com.garderio.pcat.activity.WebViewActivity;
import com.garderio.pcat.activity.WfListActivity;
import com.garderio.pcat.activity.WlcxActivity;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.Brand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import stubserver.StubServer;

/** The home tab and the browsing screens (teachers, venues, invitations, events, nearby players). */
public class BrowseTest extends AppTest {
    /**
     * Play-type ids used to seed invitations; the invitation list opens on PK, and its MJ tab
     * lists MJ invitations.
     */
    private static final String PK = "2d638dc423184042be1377d9c7c30c4b", MJ = "4853fd76e5754146b75049e09edb5c02";

    @Test
    public void homeTabShowsStoredItemsAndOpensEachScreen() throws Exception {
        // memFlag "1" on the featured teacher is the case where the tv_msCh badge is expected to
        // be visible.
        server.store.addTeacher(map("name", "张大师", "gender", "1", "memFlag", "1", "teacherBorn", "1980-05-01", "present", "十年牌龄"));
        server.store.addBrand(map("name", "首页馆", "brandPhone", "02088886666"));
        server.store.addActivity(map("name", "春季赛", "headUrl", "/upload/a.png"));
        MainActivity main = launchMain("小李");
        waitFor(() -> "张大师".equals(text(main, R.id.tv_msName)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msCh).getVisibility());
        assertEquals("十年牌龄", text(main, R.id.tv_msDesc));
        ListView brands = (ListView) main.findViewById(R.id.lv_brand);
        assertEquals("首页馆", ((Brand) brands.getAdapter().getItem(0)).getName());
        assertEquals(1, pager(main, R.id.marquee_image_test2).getAdapter().getCount());

        ViewPager banners = pager(main, R.id.marquee_image_test);
        assertEquals(2, banners.getAdapter().getCount());
        waitFor(() -> banners.getChildCount() > 0);
        // The first banner opens WlcxActivity, whose page shows the seeded event.
        banners.getChildAt(0).performClick();
        assertTrue(page(next(main, WlcxActivity.class), R.id.wv_web).contains("春季赛"));

        // Each home entry opens its list with a different "flag" in the loaded URL: teachers 0,
        // teachers image 3, venues 2, venues image 0, events image "0" as a string.
        click(main, R.id.ll_teacher);
        assertTrue(loaded(next(main, WebViewActivity.class), R.id.wv_detail).contains("/page/teacher/detail?teacherId="));
        click(main, R.id.sllType1);
        assertTrue(loaded(next(main, MsListActivity.class), R.id.wv_yms).contains("\"flag\":0"));
        click(main, R.id.iv_ms);
        assertTrue(loaded(next(main, MsListActivity.class), R.id.wv_yms).contains("\"flag\":3"));
        click(main, R.id.sllType2);
        assertTrue(loaded(next(main, PgListActivity.class), R.id.wv_ypg).contains("\"flag\":2"));
        click(main, R.id.iv_pg);
        assertTrue(loaded(next(main, PgListActivity.class), R.id.wv_ypg).contains("\"flag\":0"));
        click(main, R.id.sllType3);
        assertTrue(loaded(next(main, PyListActivity.class), R.id.wv_ypy).contains(PK));
        click(main, R.id.sllType4);
        assertEquals("享赛事", text(next(main, HdListActivity.class), R.id.tv_title));
        click(main, R.id.iv_rm);
        assertTrue(loaded(next(main, HdListActivity.class), R.id.wv_web).contains("\"flag\":\"0\""));
        click(main, R.id.sllType5);
        next(main, WebProductActivity.class);
    }

    @Test
    public void teacherListOpensTheDetailReviewsVideosAndPhotos() throws Exception {
        MainActivity main = launchMain("小王");
        // The teacher is added after launch and gets one finished, rated booking, so the ratings
        // screen's title later counts 1.
        String id = server.store.addTeacher(map("name", "王老师", "gender", "0", "head", "/upload/w.png", "levelId", "0",
                "videos", Arrays.asList("/upload/v1.mp4"))).getString("id");
        review(id);
        click(main, R.id.sllType1);
        MsListActivity list = next(main, MsListActivity.class);
        click(list, R.id.tv_jb);
        // Sorting by level sets flag 1, and a pull-to-refresh must keep that flag in the reloaded
        // URL.
        assertTrue(loaded(list, R.id.wv_yms).contains("\"flag\":1"));
        refresh(list, R.id.wv_yms);
        String url = loaded(list, R.id.wv_yms);
        assertTrue(url.contains("\"flag\":1"));
        String detailUrl = "/page/teacher/detail?teacherId=" + id;
        // Fetching the URL shows that the row calls onItemClick with the detail path, type '1' and
        // the teacher id; the bridge is then called with the same values.
        assertTrue(StubServer.fetch(url).contains("onItemClick('王老师详情','" + detailUrl + "','1','" + id + "')"));

        bridge(list, R.id.wv_yms).onItemClick("王老师详情", detailUrl, "1", id);
        WebViewActivity detail = next(list, WebViewActivity.class);
        String page = page(detail, R.id.wv_detail);
        assertTrue(page.contains("onClickVideoList('/page/teacher/videos?teacherId=" + id + "')"));
        assertTrue(page.contains("onClickImg("));

        click(detail, R.id.bt_yy);
        AllPjActivity reviews = next(detail, AllPjActivity.class);
        // The ratings title fills asynchronously, so the check waits for the count of 1.
        waitFor(() -> "评价详情（1）".equals(text(reviews, R.id.tv_title)));
        assertTrue(page(reviews, R.id.wv_detail).contains("讲得好"));

        bridge(detail, R.id.wv_detail).onClickVideoList("/page/teacher/videos?teacherId=" + id);
        assertTrue(page(next(detail, VideoListActivity.class), R.id.wv_detail).contains("onClickVideo('/upload/v1.mp4')"));
        bridge(detail, R.id.wv_detail).onClickImg("[{\"imgUrl\":\"/upload/w.png\"}]");
        // A one-image list opens ImgActivity titled "1/1", position over total.
        assertEquals("1/1", text(next(detail, ImgActivity.class), R.id.tv_title));
    }

    @Test
    public void venueListOpensTheVenuePackagesAndNavigation() throws Exception {
        JSONObject b = server.store.addBrand(map("name", "雀神馆", "brandPhone", "02088886666", "address", "天河路1号",
                "xpoint", "113.3", "ypoint", "23.1", "meals", Arrays.asList(map("name", "包间4小时", "price", "88.00",
                        "items", Arrays.asList("茶水", "4小时包间")))));
        String id = b.getString("id"), meal = b.getJSONArray("meals").getJSONObject(0).getString("id");
        MainActivity main = launchMain("小陈");
        // With no featured teacher the home tab still lists the venue, and the empty teacher card opens nothing.
        waitFor(() -> ((ListView) main.findViewById(R.id.lv_brand)).getAdapter().getCount() == 1);
        click(main, R.id.ll_teacher);
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.sllType2);
        PgListActivity list = next(main, PgListActivity.class);
        click(list, R.id.tv_hp);
        // Sorting by rating sets flag 3.
        assertTrue(loaded(list, R.id.wv_ypg).contains("\"flag\":3"));
        refresh(list, R.id.wv_ypg);
        String page = page(list, R.id.wv_ypg);
        String detailUrl = "/page/brand/detail?brandId=" + id + "&brandTel=02088886666";
        // In the HTML the "&" of the detail path is escaped as "&amp;", so the expected call is
        // escaped the same way.
        assertTrue(page.contains("onItemClick('雀神馆详情','" + detailUrl.replace("&", "&amp;") + "','2','" + id + "')"));

        bridge(list, R.id.wv_ypg).onItemClick("雀神馆详情", detailUrl, "2", id);
        WebViewActivity venue = next(list, WebViewActivity.class);
        click(venue, R.id.bt_sub);
        // The call button starts an intent with the venue's phone number as a tel: URI.
        assertEquals("tel:02088886666", shadowOf(venue).getNextStartedActivity().getDataString());
        page = page(venue, R.id.wv_detail);
        assertTrue(page.contains("onClickPg('" + meal + "','包间4小时','88.00')"));
        assertTrue(page.contains("onClickTcDetail('" + meal + "')"));
        assertTrue(page.contains("onClickGps('雀神馆','113.3','23.1')"));

        // A package comes from the page's bridge only, not from another app's broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pgPrj").putExtra("prj", meal).putExtra("tcPrice", "0.01"));
        idle();
        click(venue, R.id.bt_yy);
        // The booking button still refuses without a package, so the broadcast above selected
        // nothing.
        assertEquals("请选择套餐项目", toast());
        JavaScriptInterface js = bridge(venue, R.id.wv_detail);
        js.onClickTcDetail(meal);
        // The package dialog appears asynchronously; its list shows the package's items in stored
        // order.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.list_dialog_message);
        assertEquals(Arrays.asList("茶水", "4小时包间"), Arrays.asList(lv.getAdapter().getItem(0), lv.getAdapter().getItem(1)));

        js.onClickGps("雀神馆", "113.3", "23.1");
        // Navigation opens GpsActivity with the destination as longitude,latitude plus the venue
        // name.
        assertTrue(loaded(next(venue, GpsActivity.class), R.id.wv_detail).contains("dest=113.3,23.1&destName=雀神馆"));
    }

    @Test
    public void invitationsByTypeFilteredSignedUpAndDeleted() throws Exception {
        MainActivity main = launchMain("小赵");
        JSONObject host = member("老钱", "gender", "男");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Four invitations: two PK ones open to all, one MJ one for the current user only, and one
        // posted by the current user.
        JSONObject ddz = invite(host, PK, "pk01", today + " 20:00", null);
        JSONObject dz = invite(host, PK, "pk02", today + " 21:00", null);
        JSONObject mj = invite(host, MJ, "mj01", today + " 19:00", user.getLoginName());
        JSONObject mine = invite(server.store.memberByLoginName(user.getLoginName()), MJ, "mj02", today + " 18:00", null);
        click(main, R.id.sllType3);
        ActivityController<PyListActivity> screen = started(main, PyListActivity.class);
        PyListActivity list = screen.get();
        // The badge counts invitations addressed to the user, only the friend-only one here, and
        // must become visible.
        waitFor(() -> "1".equals(text(list, R.id.tv_yqnum)) && list.findViewById(R.id.tv_yqnum).getVisibility() == View.VISIBLE);
        String page = page(list, R.id.wv_ypy);
        assertTrue(page.contains("'3','" + ddz.getString("id") + "','" + host.getString("id") + "')") && page.contains(dz.getString("id")));
        // The list opens on the PK type, so the MJ invitation is absent until the MJ tab is
        // chosen.
        assertFalse(page.contains(mj.getString("id")));
        click(list, R.id.tv_mj);
        page = page(list, R.id.wv_ypy);
        assertTrue(page.contains(mj.getString("id")) && !page.contains(ddz.getString("id")));

        // Filter the poker list by its sub-type 斗地主 (picked in WfListActivity).
        click(list, R.id.tv_pk);
        click(list, R.id.tv_right);
        ShaiXuanActivity filter = next(list, ShaiXuanActivity.class);
        click(filter, R.id.tv_nv);
        click(filter, R.id.et_wf);
        // Building the sub-type screen only to create() lets text be typed before start and
        // resume, when the list request is made.
        ActivityController<WfListActivity> wf = Robolectric.buildActivity(WfListActivity.class, shadowOf(filter).getNextStartedActivity()).create();
        type(wf.get(), R.id.et_query, "斗"); // typed before the list arrives
        WfListActivity types = wf.start().resume().visible().get();
        ListView lv = (ListView) types.findViewById(R.id.lv_dialog);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(null, 0, 0);
        back(filter, types);
        // The first row left by the query is the sub-type whose name the filter field now shows,
        // and applying it keeps pk01 and drops pk02.
        assertEquals("斗地主", text(filter, R.id.et_wf));
        click(filter, R.id.tv_right);
        back(list, filter);
        page = page(list, R.id.wv_ypy);
        assertTrue(page.contains(ddz.getString("id")) && !page.contains(dz.getString("id")));

        // Sign up through the invitation's page.
        WebViewActivity detail = openInvite(list, ddz, null);
        assertTrue(page(detail, R.id.wv_detail).contains("onLoadIsBm('0','','" + host.getString("loginName") + "')"));
        bridge(detail, R.id.wv_detail).onLoadIsBm("0", "", host.getString("loginName"));
        // Signing up turns the button from the sign-up text to the cancel text, and the server
        // stores one sign-up row for the user.
        signUp(detail);
        assertEquals(ddz.getString("id"), the("inviteSignUps", "memberId", user.getId()).getString("inviteId"));
        click(list, R.id.ll_wdyy);
        assertTrue(page(list, R.id.wv_ypy).contains(ddz.getString("id")));

        // Delete my own invitation from 我的发布 as its page does, then the list reloads.
        click(list, R.id.ll_wdfb);
        page = page(list, R.id.wv_ypy);
        String del = map("delId", mine.getString("id"), "memberId", user.getId()).toJSONString();
        // The page's delete link carries the del JSON URL-encoded; fetching the list URL with it
        // performs the delete on the server before the bridge reports success.
        assertTrue(page.contains("/page/invite/list?v=" + URLEncoder.encode(del, "UTF-8")));
        StubServer.fetch(AppConfig.py_list + "?v=" + del);
        bridge(list, R.id.wv_ypy).delClickYy(true);
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals("我的发布", text(list, R.id.tv_title));
        assertFalse(page(list, R.id.wv_ypy).contains(mine.getString("id")));
        // Closed, the list no longer hears a page's delete.
        screen.pause().stop().destroy();
        ShadowToast.reset();
        bridge(list, R.id.wv_ypy).delClickYy(true);
        idle();
        assertNull(toast());
    }

    @Test
    public void eventsListSignUpAndMyEventsFromTheProfileTab() throws Exception {
        JSONObject host = member("赛事方", "gender", "男");
        String id = server.store.addActivity(map("name", "春季赛", "memberId", host.getString("id"), "address", "体育馆")).getString("id");
        MainActivity main = launchMain("小周");
        click(main, R.id.sllType4);
        HdListActivity list = next(main, HdListActivity.class);
        assertTrue(page(list, R.id.wv_web).contains("onItemClick('春季赛','/page/activity/detail?id=" + id + "','4','" + id + "')"));
        bridge(list, R.id.wv_web).onItemClick("春季赛", "/page/activity/detail?id=" + id, "4", id);
        WebViewActivity detail = next(list, WebViewActivity.class);
        assertTrue(page(detail, R.id.wv_detail).contains("onLoadIsBm('0','','" + host.getString("loginName") + "')"));
        bridge(detail, R.id.wv_detail).onLoadIsBm("0", "", host.getString("loginName"));
        signUp(detail);
        // The sign-up is stored in activitySignUps with the event's id.
        assertEquals(id, the("activitySignUps", "memberId", user.getId()).getString("activityId"));

        click(main, R.id.tab_mine);
        click(main, R.id.rl_hd);
        HdListActivity mine = next(main, HdListActivity.class);
        String url = loaded(mine, R.id.wv_web);
        // The profile tab's events entry loads a URL carrying the user's id, and that page lists
        // the event signed up for.
        assertTrue(url.contains(user.getId()) && StubServer.fetch(url).contains("春季赛"));
    }

    @Test
    public void nearbyPlayersBySexOpenAPlayersProfile() throws Exception {
        JSONObject man = member("老张", "gender", "男", "lat", 23.12, "lot", 113.32);
        member("小美", "gender", "女", "lat", 23.12, "lot", 113.32);
        MainActivity main = launchMain("小孙");
        click(main, R.id.tab_friend);
        click(main, R.id.rl_fjpy);
        FjpyActivity near = next(main, FjpyActivity.class);
        String page = page(near, R.id.wv_detail);
        assertTrue(page.contains("老张") && page.contains("小美"));
        click(near, R.id.tv_nan);
        page = page(near, R.id.wv_detail);
        // The men filter keeps the man's row, with his add-user call, and drops the woman's.
        assertTrue(page.contains("onClickAddUser('" + man.getString("loginName") + "')") && !page.contains("小美"));
        bridge(near, R.id.wv_detail).onClickAddUser(man.getString("loginName"));
        UserInfoActivity profile = next(near, UserInfoActivity.class);
        // The profile screen loads the nickname asynchronously.
        waitFor(() -> "老张".equals(text(profile, R.id.tv_nc)));
    }

    @Test
    public void invitationSignUpRefusalsComeFromTheServerAndOwnInvitationsOfferNoSignUp() throws Exception {
        MainActivity main = launchMain("小吴");
        JSONObject host = member("老钱", "gender", "男"), other = member("小林", "gender", "女");
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // One invitation is limited by gender "1" and one by memNumber "1"; another member then
        // fills the second through the sign-up path, and the third is the user's own.
        JSONObject menOnly = invite(host, PK, "pk01", day, null, "gender", "1");
        JSONObject full = invite(host, PK, "pk01", day, null, "memNumber", "1");
        JSONObject own = invite(server.store.memberByLoginName(user.getLoginName()), PK, "pk01", day, null);
        api(AppConfig.ypy_bm, "inviteId", full.getString("id"), "memberId", other.getString("id"), "flag", "1");
        click(main, R.id.sllType3);
        PyListActivity list = next(main, PyListActivity.class);

        WebViewActivity detail = openInvite(list, menOnly, "0");
        click(detail, R.id.bt_sub);
        waitFor(() -> "该邀约仅限男士".equals(toast()));
        // After the gender refusal the button keeps its sign-up text, and no sign-up row is stored
        // for the user.
        assertEquals("报名", text(detail, R.id.bt_sub));
        click(openInvite(list, full, "0"), R.id.bt_sub);
        waitFor(() -> "报名人数已满".equals(toast()));
        assertTrue(all("inviteSignUps", "memberId", user.getId()).isEmpty());
        // On the user's own invitation the whole button row is hidden.
        assertEquals(View.GONE, openInvite(list, own, null).findViewById(R.id.rl_btn).getVisibility());
    }

    @Test
    public void eventSignUpCanBeCancelledAndOwnEventIsRefused() throws Exception {
        MainActivity main = launchMain("小郑");
        JSONObject event = server.store.addActivity(map("name", "秋季赛", "memberId", member("主办方").getString("id")));
        JSONObject own = server.store.addActivity(map("name", "我的赛", "memberId", user.getId()));
        // The user is already signed up through the server, so state '1' shows the cancel text;
        // cancelling removes every sign-up row for the event.
        api(AppConfig.activityBm_url, "activityId", event.getString("id"), "memberId", user.getId(), "flag", "1");
        click(main, R.id.sllType4);
        HdListActivity list = next(main, HdListActivity.class);
        bridge(list, R.id.wv_web).onItemClick("秋季赛", "/page/activity/detail?id=" + event.getString("id"), "4", event.getString("id"));
        WebViewActivity detail = next(list, WebViewActivity.class);
        assertTrue(page(detail, R.id.wv_detail).contains("onLoadIsBm('1',"));
        bridge(detail, R.id.wv_detail).onLoadIsBm("1", "", "");
        idle();
        assertEquals("取消报名", text(detail, R.id.bt_sub));
        click(detail, R.id.bt_sub);
        waitFor(() -> "取消报名成功".equals(toast()));
        assertEquals("报名", text(detail, R.id.bt_sub));
        assertTrue(all("activitySignUps", "activityId", event.getString("id")).isEmpty());

        bridge(list, R.id.wv_web).onItemClick("我的赛", "/page/activity/detail?id=" + own.getString("id"), "4", own.getString("id"));
        ActivityController<WebViewActivity> screen = started(list, WebViewActivity.class);
        WebViewActivity mine = screen.get();
        // With the poster's own login name as the third argument, sending is refused by the
        // server's toast.
        bridge(mine, R.id.wv_detail).onLoadIsBm("0", "", user.getLoginName());
        idle();
        click(mine, R.id.bt_sub);
        waitFor(() -> "不能报名自己发布的".equals(toast()));
        // Closed, the page's screen no longer hears its bridge.
        screen.pause().stop().destroy();
        bridge(mine, R.id.wv_detail).onLoadIsBm("1", "", "");
        idle();
        assertEquals("报名", text(mine, R.id.bt_sub));
    }

    // ---- helpers ----

    private static ViewPager pager(Activity a, int id) {
        // The id names a container whose first child is the ViewPager.
        return (ViewPager) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    /** Pull to refresh: the listener the screen set on its SwipeRefreshLayout (the page is blanked first, so that only a reload shows a list). */
    private static void refresh(Activity a, int webView) throws Exception {
        ((WebView) a.findViewById(webView)).loadUrl("about:blank");
        // Reads the private listener field of SwipeRefreshLayout by reflection and calls onRefresh
        // directly; this fails with NoSuchFieldException if the library names the field
        // differently.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_layout))).onRefresh();
    }

    private static void signUp(WebViewActivity detail) throws Exception {
        // Lets the state call settle before checking that the button starts from the sign-up text.
        idle();
        assertEquals("报名", text(detail, R.id.bt_sub));
        click(detail, R.id.bt_sub);
        waitFor(() -> "报名成功".equals(toast()));
        assertEquals("取消报名", text(detail, R.id.bt_sub));
    }

    /** An invitation open to all (gender "2") for 4 players, or to the given friend only (gender "3"). */
    private JSONObject invite(JSONObject host, String type, String child, String time, String friend, Object... more) {
        // Pairs in more go in last through fluentPutAll, so they replace defaults such as gender
        // or memNumber; with no friend, friendIds is stored as an empty string.
        return server.store.addInvite(map("memberId", host.getString("id"), "playTypeId", type, "playTypeChildId", child,
                "inviteTime", time, "address", "天河", "gender", friend == null ? "2" : "3", "paymentType", "0", "memNumber", "4",
                "friendIds", friend == null ? "" : friend).fluentPutAll(map(more)));
    }

    private WebViewActivity openInvite(PyListActivity list, JSONObject invite, String state) throws Exception {
        String id = invite.getString("id"), host = invite.getString("memberId");
        // The detail path carries the viewer's id as memberId; type "3" and the host id follow, as
        // the list page passes them.
        bridge(list, R.id.wv_ypy).onItemClickPy("邀约详情", "/page/invite/detail?id=" + id + "&memberId=" + user.getId(), "3", id, host);
        WebViewActivity detail = next(list, WebViewActivity.class);
        // A null state skips onLoadIsBm, leaving the screen as the detail page alone sets it.
        if (state != null) {
            bridge(detail, R.id.wv_detail).onLoadIsBm(state, "", "");
            idle();
        }
        return detail;
    }

    /** A finished, reviewed booking of the teacher, made through the server's own paths. */
    private void review(String teacherId) throws Exception {
        // The booking reply is comma-separated, and its second part is the order id that the
        // finish and rating calls use; the rating has content and score 5.
        String order = api(AppConfig.yms_ms, "teacherId", teacherId, "memberId", user.getId()).split(",")[1];
        api(AppConfig.orderSh_url, "orderId", order);
        api(AppConfig.orderPj_url, "memberId", user.getId(), "type", "1", "orderId", order, "mainId", teacherId, "content", "讲得好", "num", 5);
    }
}
