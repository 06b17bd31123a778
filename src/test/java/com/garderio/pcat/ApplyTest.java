/*
 * Robolectric tests that walk the profile tab's partnership hub into four application forms and
 * publish invitations. Each form test fills and sends a form, then reads the stored record with
 * mine() and checks that the new item appears in the matching browse screen. hub() logs in and
 * stores the main screen in the main field, and send() later clicks that screen's home tab, so
 * send() may only run after hub() or form() in the same test. The picture put in the album before
 * each test is what the photo pickers return, and the venue test compares uploaded bytes against
 * it.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.GroupPickContactsActivity;
import com.galvavan.R;
import com.garderio.pcat.activity.AreaActivity;
import com.garderio.pcat.activity.FbyyActivity;
import com.garderio.pcat.activity.FwxyActivity;
import com.garderio.pcat.activity.GxqmActivity;
import com.garderio.pcat.activity.HdListActivity;
import com.garderio.pcat.activity.HdsqActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.MapActivity;
import com.garderio.pcat.activity.MsListActivity;
import com.garderio.pcat.activity.MssqActivity;
import com.garderio.pcat.activity.PgListActivity;
import com.garderio.pcat.activity.PgrzActivity;
import com.garderio.pcat.activity.PyListActivity;
import com.garderio.pcat.activity.QydlActivity;
import com.garderio.pcat.activity.SplashActivity;
import com.garderio.pcat.activity.SqhzActivity;
import com.garderio.pcat.activity.WfListActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.Brand;
import com.garderio.pcat.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Jobs: 申请合作 opens the four applications (venue, teacher, event, agent), each shows up once sent; publishing an invitation. */
public class ApplyTest extends AppTest {
    /**
     * Toast text that every accepted form shows as it closes; send() asserts exactly this string.
     */
    private static final String SENT = "提交成功,请保持手机畅通，我们会尽快联系您!";
    /**
     * Set by hub() or launchMain; send() and the list checks after it click tabs on this screen,
     * so it must belong to the current test's login.
     */
    private MainActivity main;
    /**
     * Album file written before each test; the venue test expects the stored front-door image to
     * equal its bytes.
     */
    private File picture;

    @Before
    public void putAPictureInTheAlbum() throws Exception {
        // Runs before every test, so each one starts with a fresh image under the application's
        // cache directory.
        picture = album(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/photo.png"), 64));
    }

    /** Types into several fields: id, text, id, text, ... */
    private static void fill(Activity a, Object... idText) {
        // Walks the array two at a time, so it must hold id/text pairs in that order. An odd
        // length fails on the last index, and a swapped pair fails on the cast.
        for (int i = 0; i < idText.length; i += 2) {
            type(a, (Integer) idText[i], (String) idText[i + 1]);
        }
    }

    /** 广东 then 广州 in the AreaActivity that the form's region field opens. */
    private static void region(Activity form, int field) throws Exception {
        click(form, field);
        // The region field starts AreaActivity. Province and city are picked in order, and back()
        // returns to the form with the choice, which later asserts read as areProvinceId and
        // areCityId.
        AreaActivity area = next(form, AreaActivity.class);
        pick(area, "广东");
        pick(area, "广州");
        back(form, area);
    }

    /** The profile tab's 申请合作 row, opened from the launcher. */
    private SqhzActivity hub() throws Exception {
        // Assigning the field here is what lets send() switch tabs on the same screen later.
        main = launchMain("老王");
        click(main, R.id.tab_mine);
        click(main, R.id.rl_hz);
        return next(main, SqhzActivity.class);
    }

    /**
     * Opens the hub and then taps one of its rows; the class argument both types the result and
     * tells next() which screen to expect.
     */
    private <T extends Activity> T form(int row, Class<T> type) throws Exception {
        SqhzActivity hub = hub();
        click(hub, row);
        return next(hub, type);
    }

    /** Sends the form; it closes with its tip and opens 申请合作 again. */
    private void send(Activity form) throws Exception {
        // Order matters: first wait for the form to finish, then read its toast, then expect the
        // hub again. The last step returns main to the home tab so the next click on a home entry
        // lands there.
        click(form, R.id.bt_sub);
        waitFor(form::isFinishing);
        assertEquals(SENT, toast());
        next(form, SqhzActivity.class);
        click(main, R.id.tab_home);
    }

    /** The one record of the table that the logged-in member posted. */
    private JSONObject mine(String table) {
        // Filtering by the logged-in member's id picks out the record this test posted from any
        // seeded records.
        return the(table, "memberId", user.getId());
    }

    @Test
    public void hubOpensTheFourFormsAndEachFormRefusesAMissingFieldPostingNothing() throws Exception {
        // Index i of forms, types and refusals describes the same row. Each form gets only its
        // name-like field before sending, so the refusal is the form's first unset selection, and
        // the form must stay open.
        SqhzActivity hub = hub();
        int[][] forms = { { R.id.rl_pgrz, R.id.et_xm }, { R.id.rl_mssq, R.id.et_xm }, { R.id.rl_hdsq, R.id.et_hdmc }, { R.id.rl_qydl, R.id.et_xm } };
        Class<?>[] types = { PgrzActivity.class, MssqActivity.class, HdsqActivity.class, QydlActivity.class };
        String[] refusals = { "请选择牌馆类型！", "请选择性别！", "请选择活动类型！", "请选择性别！" };
        for (int i = 0; i < forms.length; i++) {
            click(hub, forms[i][0]);
            // types is Class<?>[], so the cast to Class<Activity> is unchecked and needs the
            // suppression to compile cleanly.
            @SuppressWarnings("unchecked")
            Activity form = next(hub, (Class<Activity>) types[i]);
            type(form, forms[i][1], "张三");
            click(form, R.id.bt_sub);
            assertEquals(refusals[i], toast());
            assertFalse(form.isFinishing());
        }

        // An invitation for friends only, back from the friend picker with no answer and without time and place.
        click(main, R.id.tab_home);
        click(main, R.id.sllType3);
        PyListActivity py = next(main, PyListActivity.class);
        click(py, R.id.bt_fbyy);
        FbyyActivity inviteForm = next(py, FbyyActivity.class);
        click(inviteForm, R.id.et_dx);
        // Audience option 3 is the friends-only choice; the published-invitation test stores
        // gender "3" for the same pick.
        choose(3);
        click(inviteForm, R.id.rl_fjpy);
        // Hands the form an OK result with no data, as if the picker closed without a selection,
        // so no friend ids are set.
        shadowOf(inviteForm).receiveResult(shadowOf(inviteForm).getNextStartedActivity(), Activity.RESULT_OK, null);
        type(inviteForm, R.id.et_rs, "4");
        click(inviteForm, R.id.btn_sub);
        // showedToast matches any toast shown so far, so all three refusals are checked whatever
        // order they appeared in.
        for (String refusal : new String[] { "请输入时间！", "请输入地点！", "请选择好友！" }) {
            assertTrue(refusal, ShadowToast.showedToast(refusal));
        }
        replied();
        // After all the refusals, none of the five tables may hold a record.
        for (String table : new String[] { "brands", "teachers", "activities", "agents", "invites" }) {
            assertTrue(table, server.store.all(table).isEmpty());
        }
    }

    @Test
    public void venueApplicationShowsInTheVenueListAndOnTheHomePage() throws Exception {
        server.store.addTeacher(map("name", "张老师", "gender", "1", "present", "讲牌"));
        // The last known GPS fix, with an address extra, is what the map screen confirms; the
        // stored venue expects xpoint 113.32 (longitude), ypoint 23.12 (latitude) and this
        // address.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.12);
        here.setLongitude(113.32);
        Bundle address = new Bundle();
        address.putString("address", "天河路1号");
        here.setExtras(address);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SqhzActivity hub = hub();
        PgrzActivity venueForm;
        // Only the click happens while the store is held; the type is actually chosen further
        // down, once the list has arrived and the dialog opens again.
        synchronized (server.store) { // the venue types have not come yet: the type field waits for them
            click(hub, R.id.rl_pgrz);
            venueForm = next(hub, PgrzActivity.class);
            click(venueForm, R.id.et_lx);
        }
        fill(venueForm, R.id.et_xm, "金雀棋牌", R.id.et_lxr, "李四", R.id.et_sjhm, "13800000001", R.id.et_zjhm, "020-88886666",
                R.id.et_dzyx, "qy@example.cn", R.id.et_jszh, "6222000011112222", R.id.et_zhmc, "李四", R.id.et_jj, "环境安静");
        click(venueForm, R.id.et_zhlx);
        // Account option 0 is stored as accountType "1", the last field of the joined assertion
        // below.
        choose(0);
        click(venueForm, R.id.et_yysjsta);
        // Hours 9 and 23 become businessTime "09:00-23:00", zero-padded to two digits.
        choose(9);
        click(venueForm, R.id.et_yysjend);
        choose(23);
        region(venueForm, R.id.et_qy);
        click(venueForm, R.id.tv_map);
        MapActivity map = next(venueForm, MapActivity.class);
        idle();
        click(map, R.id.tv_right);
        back(venueForm, map);
        GridView services = (GridView) venueForm.findViewById(R.id.gv_fwxm);
        // The service grid fills asynchronously, so clicks wait for all three items. Tapping item
        // 1 turns its name to the checked colour and stores brandService as 'fw02' in quotes.
        waitFor(() -> services.getAdapter().getCount() == 3);
        services.getAdapter().getView(1, null, services).findViewById(R.id.ll_xm).performClick();
        TextView checked = services.getAdapter().getView(1, null, services).findViewById(R.id.tv_name);
        assertEquals(venueForm.getResources().getColor(R.color.menu_check), checked.getCurrentTextColor());
        pickPhoto(venueForm, R.id.iv_mdzp, false); // the next slot is tapped before this upload answers
        pickPhoto(venueForm, R.id.iv_yyzz, true);
        // Lets the pending photo uploads answer before the store photo slot is used.
        replied();
        photo(venueForm, R.id.iv_dn1, false);
        // Picking the same slot twice keeps one picture, which is why storePhoto later splits into
        // a single entry.
        photo(venueForm, R.id.iv_dn1, true); // replaced
        click(venueForm, R.id.et_lx);
        // The type dialog now lists the types, and item 0 is stored as brandTypeId bt01.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
        click(venueForm, R.id.tv_fwxy);
        FwxyActivity terms = next(venueForm, FwxyActivity.class);
        // The terms screen loads the venue agreement URL, and the served page carries the venue
        // agreement title.
        assertEquals(AppConfig.fwxy_brand, loaded(terms, R.id.wv_web));
        assertTrue(page(terms, R.id.wv_web).contains("牌馆入驻服务协议"));
        click(venueForm, R.id.checkBox1);
        // An 11-digit referrer code is refused with a toast; once the field is cleared, the form
        // sends, so an empty code is accepted.
        type(venueForm, R.id.et_dm, "12345678901");
        click(venueForm, R.id.bt_sub);
        assertEquals("请输入正确的推荐人代码！", toast());
        type(venueForm, R.id.et_dm, "");
        send(venueForm);

        JSONObject venue = mine("brands");
        // Joining the fields with "|" lets one assertion report every mismatching value at once.
        assertEquals("bt01|'fw02'|09:00-23:00|440000|440100|113.32|23.12|天河路1号|1", String.join("|", venue.getString("brandTypeId"),
                venue.getString("brandService"), venue.getString("businessTime"), venue.getString("areProvinceId"), venue.getString("areCityId"),
                venue.getString("xpoint"), venue.getString("ypoint"), venue.getString("address"), venue.getString("accountType")));
        // The front-door photo is served back byte for byte as the album file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served(venue.getString("frontDoor")));
        assertEquals(1, venue.getString("storePhoto").split(",").length);
        assertTrue(served(venue.getString("licence")).length > 0);

        click(main, R.id.sllType2);
        PgListActivity list = next(main, PgListActivity.class);
        // The venue list page links to the new record's detail by its stored id.
        assertTrue(page(list, R.id.wv_ypg).contains("/page/brand/detail?brandId=" + venue.getString("id")));
        // A fresh launch through SplashActivity gives a new MainActivity whose home list is loaded
        // again from the server.
        MainActivity again = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        ListView home = (ListView) again.findViewById(R.id.lv_brand);
        waitFor(() -> home.getAdapter().getCount() > 0);
        // Each name ends with "|", so the check below needs an entry whose name ends exactly with
        // the venue's name.
        String venues = "";
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            venues += ((Brand) home.getAdapter().getItem(i)).getName() + "|";
        }
        assertTrue(venues, venues.contains("金雀棋牌|"));
    }

    @Test
    public void teacherApplicationShowsInTheTeachersList() throws Exception {
        // Date picks use a zero-based month, so (1980, 4, 12) is stored as teacherBorn
        // "1980-5-12", without zero padding.
        MssqActivity teacherForm = form(R.id.rl_mssq, MssqActivity.class);
        fill(teacherForm, R.id.et_xm, "王大师", R.id.et_pl, "12", R.id.et_wx, "wang88", R.id.et_lxdh, "13800000002", R.id.et_lxdz, "越秀路2号",
                R.id.et_grjj, "擅长斗地主");
        click(teacherForm, R.id.et_xb);
        // Gender option 0 is stored as "1", and level option 1 below as levelId "1".
        choose(0);
        click(teacherForm, R.id.et_nl);
        pickDate(1980, 4, 12, 0);
        region(teacherForm, R.id.et_dq);
        click(teacherForm, R.id.et_jb);
        choose(1);
        click(teacherForm, R.id.et_dw);
        // The unit field starts GxqmActivity; the typed text comes back on confirm and is stored
        // as unitName.
        GxqmActivity unit = next(teacherForm, GxqmActivity.class);
        type(unit, R.id.et_gxqm, "广州棋牌协会");
        click(unit, R.id.tv_right);
        back(teacherForm, unit);
        pickPhoto(teacherForm, R.id.iv_mstx, false); // the next slot is tapped before this upload answers
        pickPhoto(teacherForm, R.id.iv_sfzzm, true);
        replied();
        click(teacherForm, R.id.et_scxm);
        // Skill option 0 is stored as teacherSkills sk01, with its name in skillName.
        choose(0);
        // Ticking this box stores memFlag "1".
        click(teacherForm, R.id.cb_yes);
        click(teacherForm, R.id.checkBox1);
        send(teacherForm);

        JSONObject teacher = mine("teachers");
        assertEquals("1|1980-5-12|440100|1|广州棋牌协会|sk01|斗地主|1", String.join("|", teacher.getString("gender"), teacher.getString("teacherBorn"),
                teacher.getString("areCityId"), teacher.getString("levelId"), teacher.getString("unitName"), teacher.getString("teacherSkills"),
                teacher.getString("skillName"), teacher.getString("memFlag")));
        assertTrue(served(teacher.getString("head")).length > 0);
        assertTrue(served(teacher.getString("cardPosi")).length > 0);
        click(main, R.id.sllType1);
        // The teachers list page must show the new name and link to the new record's detail.
        String teachers = page(next(main, MsListActivity.class), R.id.wv_yms);
        assertTrue(teachers.contains("王大师") && teachers.contains("/page/teacher/detail?teacherId=" + teacher.getString("id")));
    }

    @Test
    public void eventApplicationShowsInTheEventsList() throws Exception {
        HdsqActivity eventForm = form(R.id.rl_hdsq, HdsqActivity.class);
        fill(eventForm, R.id.et_hdmc, "羊城杯", R.id.et_hddz, "天河体育中心", R.id.et_sqdw, "广州棋牌协会", R.id.et_lxr, "陈七",
                R.id.et_sjhm, "13800000003", R.id.et_dzyx, "ycb@example.cn");
        region(eventForm, R.id.et_qy);
        click(eventForm, R.id.et_hdfw);
        // Scope option 2 is stored as faceFlag "2"; type option 2 below is stored as skillId sk03.
        choose(2);
        // Next year keeps both sign-up dates in the future; months 0 and 1 are stored as "-1-10"
        // and "-2-10".
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        click(eventForm, R.id.et_bmsj);
        pickDate(year, 0, 10, 0);
        click(eventForm, R.id.et_jzsj);
        pickDate(year, 1, 10, 0);
        pickPhoto(eventForm, R.id.iv_hdhb, false); // the next slot is tapped before this upload answers
        pickPhoto(eventForm, R.id.iv_hbfm, true);
        replied();
        click(eventForm, R.id.et_hdlx);
        choose(2);
        click(eventForm, R.id.checkBox1);
        send(eventForm);

        JSONObject event = mine("activities");
        assertEquals("sk03|2|" + year + "-1-10|" + year + "-2-10|440000|440100", String.join("|", event.getString("skillId"),
                event.getString("faceFlag"), event.getString("beginSignTime"), event.getString("endSignTime"), event.getString("areProvinceId"), event.getString("areCityId")));
        assertTrue(served(event.getString("posterUrl")).length > 0 && served(event.getString("headUrl")).length > 0);
        click(main, R.id.sllType4);
        // The events list page calls onItemClick with the name, the detail path for the new id and
        // type '4'.
        assertTrue(page(next(main, HdListActivity.class), R.id.wv_web)
                .contains("onItemClick('羊城杯','/page/activity/detail?id=" + event.getString("id") + "','4'"));
    }

    @Test
    public void agentApplicationIsStoredWithItsPhotosAndAccount() throws Exception {
        QydlActivity agentForm = form(R.id.rl_qydl, QydlActivity.class);
        fill(agentForm, R.id.et_xm, "赵六", R.id.et_sfz, "440101199003070022", R.id.et_sjhm, "13800000004", R.id.et_dzyx, "zl@example.cn",
                R.id.et_jszh, "zhaoliu@pay", R.id.et_zhm, "赵六");
        click(agentForm, R.id.et_xb);
        // Gender option 1 is stored as "0", and account option 1 below as accountType "2"; the
        // date (1990, 2, 7) becomes "1990-3-7".
        choose(1);
        click(agentForm, R.id.et_nl);
        pickDate(1990, 2, 7, 0);
        region(agentForm, R.id.et_dq);
        click(agentForm, R.id.et_zhlx);
        choose(1);
        pickPhoto(agentForm, R.id.iv_sfzzm, false); // the next slot is tapped before this upload answers
        pickPhoto(agentForm, R.id.iv_sfzfm, true);
        replied();
        send(agentForm);

        JSONObject agent = mine("agents");
        // memberId and memberName come from the logged-in member, not from a form field.
        assertEquals(user.getId() + "|赵六|0|1990-3-7|440000|440100|2|zhaoliu@pay|赵六", String.join("|", agent.getString("memberId"),
                agent.getString("memberName"), agent.getString("gender"), agent.getString("born"), agent.getString("areProvinceId"), agent.getString("areCityId"),
                agent.getString("accountType"), agent.getString("account"), agent.getString("accountName")));
        assertTrue(served(agent.getString("idRight")).length > 0 && served(agent.getString("idLeft")).length > 0);
    }

    @Test
    public void invitationSentBeforeThePlayTypesCameIsOpenToAnyone() throws Exception {
        main = launchMain("老王");
        click(main, R.id.sllType3);
        PyListActivity py = next(main, PyListActivity.class);
        FbyyActivity inviteForm;
        // The play-type field is clicked and the form is sent while the types are still held back.
        // The invitation is stored with an empty playTypeId and gender "2", the open-to-anyone
        // value.
        synchronized (server.store) { // the play types have not come yet
            click(py, R.id.bt_fbyy);
            inviteForm = next(py, FbyyActivity.class);
            click(inviteForm, R.id.et_wf);
            fill(inviteForm, R.id.et_sj, "2030年01月02日 20:00", R.id.et_dd, "天河路1号", R.id.et_rs, "4");
            click(inviteForm, R.id.btn_sub);
        }
        // Once the store is released, the form answers and returns to the invitation list.
        next(inviteForm, PyListActivity.class);
        JSONObject i = mine("invites");
        assertEquals("|2", i.getString("playTypeId") + "|" + i.getString("gender"));
    }

    @Test
    public void publishedInvitationReachesMyListAndTheInvitedFriend() throws Exception {
        JSONObject venue = server.store.addBrand(map("name", "雀友棋牌", "address", "天河路1号", "xpoint", "113.32", "ypoint", "23.12"));
        JSONObject friend = member("小美");
        String friendName = friend.getString("loginName");
        main = launchMain("老王");
        // Makes the poster and the friend chat contacts, so the friend appears in the contact
        // picker.
        EMContactManager.getInstance().makeContacts(user.getLoginName(), friendName);
        click(main, R.id.sllType3);
        PyListActivity py = next(main, PyListActivity.class);
        click(py, R.id.bt_fbyy);
        FbyyActivity inviteForm = next(py, FbyyActivity.class);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        click(inviteForm, R.id.et_sj);
        // Tomorrow at hour 20; the stored inviteTime is that date in yyyy-MM-dd form followed by "
        // 20:00", as formatted with %tF below.
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 20);
        click(inviteForm, R.id.tv_pg);
        PgListActivity pg = next(inviteForm, PgListActivity.class);
        // Opened from the form, the venue list URL carries inviteFlag "1".
        assertTrue(loaded(pg, R.id.wv_ypg).contains("\"inviteFlag\":\"1\""));
        click(pg, R.id.tv_jg);
        choose(1); // sorted by price, the list still offers the venue to pick
        assertTrue(page(pg, R.id.wv_ypg).contains("onClickPg('" + venue.getString("id") + "','113.32','23.12','雀友棋牌','天河路1号')"));
        // The venue comes from the page's bridge only, not from another app's broadcast.
        pg.getApplicationContext().sendBroadcast(new Intent("selectPg").putExtra("id", "x").putExtra("address", "别处"));
        idle();
        assertFalse(pg.isFinishing());
        bridge(pg, R.id.wv_ypg).onClickPg(venue.getString("id"), "113.32", "23.12", "雀友棋牌", "天河路1号");
        back(inviteForm, pg);
        // The picked venue fills the place field as name, "-", address, and supplies the xpoint
        // and ypoint stored later.
        assertEquals("雀友棋牌-天河路1号", text(inviteForm, R.id.et_dd));
        click(inviteForm, R.id.et_pl);
        // Category option 1 sets the playTypeId expected below. The kinds screen waits for that
        // type's two sub-types and picks the first, stored as mj01.
        choose(1);
        click(inviteForm, R.id.et_wf);
        WfListActivity wf = next(inviteForm, WfListActivity.class);
        ListView kinds = (ListView) wf.findViewById(R.id.lv_dialog);
        waitFor(() -> kinds.getAdapter().getCount() == 2);
        kinds.performItemClick(null, 0, 0);
        back(inviteForm, wf);
        click(inviteForm, R.id.et_dx);
        choose(3);
        click(inviteForm, R.id.et_xf);
        // Payment option 1 is stored as paymentType "0".
        choose(1);
        type(inviteForm, R.id.et_rs, "4");
        type(inviteForm, R.id.et_sm, "三缺一");
        click(inviteForm, R.id.rl_fjpy);
        GroupPickContactsActivity pick = next(inviteForm, GroupPickContactsActivity.class);
        // Taps the friend's row and then the confirm text in the picker, so friendIds is stored as
        // the friend's login name.
        tap(pick.getWindow().getDecorView(), friendName);
        tap(pick.getWindow().getDecorView(), "确定");
        back(inviteForm, pick);
        click(inviteForm, R.id.btn_sub);
        PyListActivity mine = next(inviteForm, PyListActivity.class);
        assertEquals("发布成功", toast());

        JSONObject invite = mine("invites");
        String when = String.format("%tF 20:00", day);
        assertEquals(when + "|雀友棋牌-天河路1号|4853fd76e5754146b75049e09edb5c02|mj01|3|0|4|113.32|23.12|" + friendName, String.join("|",
                invite.getString("inviteTime"), invite.getString("address"), invite.getString("playTypeId"), invite.getString("playTypeChildId"), invite.getString("gender"),
                invite.getString("paymentType"), invite.getString("memNumber"), invite.getString("xpoint"), invite.getString("ypoint"), invite.getString("friendIds")));
        // Shared prefix of the item link expected in both the poster's list and the friend's list.
        String item = "onItemClickPy('邀约详情','/page/invite/detail?id=" + invite.getString("id");
        click(mine, R.id.ll_wdfb);
        assertTrue(page(mine, R.id.wv_ypy).contains(item));

        // The friend opens the app: the chat message is there, and the invitation is under 我的邀请.
        EMChatManager.getInstance().login(friendName, "123456", IGNORED);
        List<EMMessage> got = EMChatManager.getInstance().getConversation(user.getLoginName()).getAllMessages();
        assertEquals(1, got.size());
        assertEquals("我刚发布了新牌局，点击“我的邀请”，赶快来加入吧！", ((TextMessageBody) got.get(0).getBody()).getMessage());
        // Saving the friend as the current user makes the next launch run as her, so the
        // invitations-to-me tab lists the same item.
        AppContext.getInstance().saveUserInfo(JSON.parseObject(friend.toJSONString(), UserInfo.class));
        MainActivity hers = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        click(hers, R.id.sllType3);
        PyListActivity invited = next(hers, PyListActivity.class);
        click(invited, R.id.ll_wdyq);
        assertTrue(page(invited, R.id.wv_ypy).contains(item));
    }
}
