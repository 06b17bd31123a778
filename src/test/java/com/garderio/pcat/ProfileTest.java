/*
 * Drives the profile tab end to end under Robolectric: each test logs a user in against the test
 * server, clicks through the screens, and checks the outcome in three places. These are the
 * server's member record (me), the user saved in shared preferences (stored), and what the screens
 * show, often again after a new login. The helpers chain together: profile opens the profile
 * screen from a main screen, and logInAnew clears the saved user so the splash routes to login.
 * restart drops cookies and reruns application setup, and crop answers the crop screen and waits
 * for the upload. The tests use the user and server held by the base class.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.galvavan.R;
import com.garderio.pcat.activity.*;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.HttpUtils;
import com.garderio.pcat.model.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs of the profile tab: the tab, profile editing, the avatar, phone, password, follows, settings and feedback. */
public class ProfileTest extends AppTest {

    /** The user as AppContext keeps it across restarts. */
    private static UserInfo stored() {
        // Reads the JSON the app saved under the key userInfo in the app_user preferences and
        // parses it into a UserInfo. Each call reads afresh, so it sees writes made since the last
        // call. Once the entry is gone after logout the result is null, which
        // settingsSendFeedbackAndLogOut expects.
        return JSON.parseObject(RuntimeEnvironment.getApplication().getSharedPreferences("app_user", 0).getString("userInfo", null), UserInfo.class);
    }

    private JSONObject me() {
        // Looks up the server's record for the user now held in memory, by login name, afresh on
        // each call, so waitFor checks see fields the app changes later.
        return server.store.memberByLoginName(AppContext.getInstance().getUserInfo().getLoginName());
    }

    /**
     * Expects a MainActivity already showing; opens its mine tab, then the profile row, and
     * returns the GrzlActivity that click started.
     */
    private static GrzlActivity profile(MainActivity main) throws Exception {
        click(main, R.id.tab_mine);
        click(main, R.id.rl_zl);
        return next(main, GrzlActivity.class);
    }

    /** Logs out, then in again from the launcher through LoginActivity. */
    private static MainActivity logInAnew(String phone, String pwd) throws Exception {
        // Ending the chat session and clearing the saved user makes the splash built next route to
        // LoginActivity instead of MainActivity; logIn then signs in with the given number and
        // password.
        EMChatManager.getInstance().logout();
        AppContext.getInstance().saveUserInfo(null);
        return logIn(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class), phone, pwd);
    }

    /** A new process: what the app held in memory is gone (the client's cookies with it), what it stored stays. */
    private static void restart() throws Exception {
        // The HTTP client is a static field of HttpUtils, so reflection reads it with a null
        // receiver; emptying its cookie store means the next request carries no session.
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        ((DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient()).getCookieStore().clear();
        // Rerunning the application's setup reloads the user from preferences, the one state meant
        // to survive a new process.
        AppContext.getInstance().onCreate();
    }

    private static int width(ImageView v) {
        // Gives -1 when the view holds no BitmapDrawable, so a waitFor comparing against a size
        // keeps waiting until a real image is shown.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void profileTabShowsTheNameAndOpensEachRow() throws Exception {
        MainActivity main = launchMain("小周");
        click(main, R.id.tab_mine);
        assertEquals("小周", text(main, R.id.tv_name));
        Object[][] rows = { { R.id.rl_zl, GrzlActivity.class }, { R.id.rl_gz, FollowListActivity.class }, { R.id.rl_hd, HdListActivity.class },
                { R.id.rl_dd, OrderActivity.class }, { R.id.rl_hz, SqhzActivity.class }, { R.id.rl_tc, SettingsActivity.class } };
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            // Each row click starts one activity, and getNextStartedActivity takes it off the
            // queue, so every pass sees only the intent its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // Only the activity-list row is checked for an extra: memberId must be the logged-in
            // user's id.
            if (row[1] == HdListActivity.class) assertEquals(user.getId(), started.getStringExtra("memberId"));
        }
    }

    @Test
    public void profileChangesAreSavedAndShowAfterANewLogin() throws Exception {
        GrzlActivity grzl = profile(launchMain("老李"));
        click(grzl, R.id.rl_nc);
        UpdNickNameActivity nick = next(grzl, UpdNickNameActivity.class);
        // The nickname screen starts filled with the current name; saving through tv_right must
        // update the profile row once back.
        assertEquals("老李", text(nick, R.id.et_nc));
        type(nick, R.id.et_nc, "李大师");
        click(nick, R.id.tv_right);
        back(grzl, nick);
        assertEquals("李大师", text(grzl, R.id.tv_nc));

        click(grzl, R.id.et_nl);
        // The expected birthday below is 1990-3-7, so the picker's month 2 counts from zero and
        // means March. The age shown is whole years from that day to today, as Period.getYears
        // counts them, one less on the days before the birthday.
        pickDate(1990, 2, 7, 0);
        String age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears() + "";
        waitFor(() -> age.equals(text(grzl, R.id.et_nl)));

        click(grzl, R.id.rl_gender);
        // Index 1 of the gender choices is the one that must show as 女.
        choose(1);
        ok();
        waitFor(() -> "女".equals(text(grzl, R.id.tv_gender)));

        click(grzl, R.id.rl_dq);
        AreaActivity area = next(grzl, AreaActivity.class);
        // A GPS location whose extras carry province and city names; the locate button on tv_dw
        // reads it as the last known GPS location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        Bundle address = new Bundle();
        address.putString("province", "广东省");
        address.putString("city", "广州市");
        here.setExtras(address);
        shadowOf((LocationManager) area.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(area, R.id.tv_dw);
        // The server's lat and lot must take the location's coordinates; lot is the key that holds
        // the longitude.
        waitFor(() -> me().getDoubleValue("lat") == 23.13 && me().getDoubleValue("lot") == 113.26);
        // The city shows without its trailing 市 (广州市 becomes 广州), and the saved user gets that
        // name and the latitude.
        assertEquals("广州", text(area, R.id.tv_dqcs));
        assertEquals("广州|23.13", stored().getCity() + "|" + stored().getLat());
        // Picking a province, then a city by hand replaces the located city; the coordinates stay,
        // as the lot check at the end shows.
        pick(area, "广东");
        pick(area, "深圳");
        back(grzl, area);
        waitFor(() -> "深圳".equals(text(grzl, R.id.tv_dq)));

        click(grzl, R.id.tv_gxqm);
        GxqmActivity signature = next(grzl, GxqmActivity.class);
        type(signature, R.id.et_gxqm, "以牌会友");
        click(signature, R.id.tv_right);
        back(grzl, signature);
        assertEquals("以牌会友", text(grzl, R.id.tv_gxqm));

        click(grzl, R.id.tv_xhpl);
        // GxqmActivity edits the liked games too; only its title tells this use from the
        // signature.
        GxqmActivity games = next(grzl, GxqmActivity.class);
        assertEquals("喜好牌类", text(games, R.id.tv_title));
        type(games, R.id.et_gxqm, "斗地主 麻将");
        click(games, R.id.tv_right);
        back(grzl, games);
        waitFor(() -> "斗地主 麻将".equals(me().getString("playIds")));
        replied();

        click(grzl, R.id.rl_rcode);
        Bitmap code = ((BitmapDrawable) ((ImageView) next(grzl, RvCodeActivity.class).findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // Copies the pixels row by row, with a stride equal to the width, then passes them through
        // ZXing's luminance source, binarizer and QR reader; the decoded text must be the login
        // name.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(user.getLoginName(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText());

        // Joining six fields with | lets one assertion cover both the server record and the saved
        // user; the birthday is kept unpadded as 1990-3-7.
        String expected = "李大师|1990-3-7|女|深圳|以牌会友|斗地主 麻将";
        JSONObject m = me();
        assertEquals(expected, m.getString("memberName") + "|" + m.getString("birthday") + "|" + m.getString("gender") + "|"
                + m.getString("cityName") + "|" + m.getString("signed") + "|" + m.getString("playIds"));
        UserInfo u = stored();
        assertEquals(expected, u.getMemberName() + "|" + u.getBirthday() + "|" + u.getGender() + "|" + u.getCityName() + "|"
                + u.getSigned() + "|" + u.getPlayIds());

        grzl.finish();
        // After a new login the age row shows the age, not the birthday, and the longitude from
        // the located position is still held.
        GrzlActivity again = profile(logInAnew(user.getLoginName(), "123456"));
        assertEquals("李大师|" + age + "|女|深圳|以牌会友|斗地主 麻将", text(again, R.id.tv_nc) + "|" + text(again, R.id.et_nl) + "|"
                + text(again, R.id.tv_gender) + "|" + text(again, R.id.tv_dq) + "|" + text(again, R.id.tv_gxqm) + "|" + text(again, R.id.tv_xhpl));
        assertEquals(113.26, AppContext.getInstance().getUserInfo().getLot(), 1e-9);
    }

    /** Answers the crop screen the way it does: the cropped image written to its "output" Uri; then 立即上传. */
    private String crop(GrzlActivity grzl, int size) throws Exception {
        // The next started intent must be the crop. Its output Uri already names an existing file;
        // that file is overwritten with an image of the given size, and RESULT_OK comes back with
        // an empty intent. The app therefore has to read the cropped image from the file.
        Intent crop = shadowOf(grzl).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        assertTrue(out.isFile());
        image(out, size);
        shadowOf(grzl).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // String.valueOf turns a missing head into "null" so the comparison cannot throw; the wait
        // ends once the saved head changes after the upload.
        String before = String.valueOf(stored().getHead());
        tap("立即上传");
        waitFor(() -> !before.equals(String.valueOf(stored().getHead())));
        String head = stored().getHead();
        // The server record must hold the same head, and the bytes the server serves for it must
        // equal the file written.
        assertEquals(head, me().getString("head"));
        assertArrayEquals(Files.readAllBytes(out.toPath()), served(head));
        return head;
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedUploadedAndShownAfterANewLogin() throws Exception {
        GrzlActivity grzl = profile(launchMain("阿花"));
        // Backing out of the album, the camera or the crop screen changes nothing.
        click(grzl, R.id.rl_tx);
        tap("相册");
        shadowOf(grzl).receiveResult(shadowOf(grzl).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled album pick must raise no toast starting with 系统.
        assertFalse(String.valueOf(toast()).startsWith("系统"));
        click(grzl, R.id.rl_tx);
        tap("程序相机拍照");
        shadowOf(grzl).receiveResult(shadowOf(grzl).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled camera starts nothing more, so no crop screen follows.
        assertNull(shadowOf(grzl).getNextStartedActivity());
        click(grzl, R.id.rl_tx);
        tap("程序相机拍照");
        Intent shot = shadowOf(grzl).getNextStartedActivity();
        image(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 18);
        shadowOf(grzl).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(grzl).receiveResult(shadowOf(grzl).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A photo taken but with its crop cancelled leaves no upload prompt in the latest dialog.
        assertFalse(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("立即上传"));
        File photo = album(image(new File(grzl.getCacheDir(), "album/photo.png"), 12));
        click(grzl, R.id.rl_tx);
        tap("相册");
        Intent pick = shadowOf(grzl).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(grzl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        // peek leaves the crop intent queued so crop can take it; its data file must hold exactly
        // the picked photo's bytes.
        Intent crop = shadowOf(grzl).peekNextStartedActivity();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
        String first = crop(grzl, 5);
        // The avatar takes the cropped width 5, not the picked image's 12.
        assertEquals(5, width(grzl.findViewById(R.id.iv_tx)));

        click(grzl, R.id.rl_tx);
        tap("程序相机拍照");
        Intent camera = shadowOf(grzl).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT; the crop that follows sizes the
        // result to 8.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 18);
        shadowOf(grzl).receiveResult(camera, Activity.RESULT_OK, null);
        String second = crop(grzl, 8);
        // Each upload must yield a new head.
        assertFalse(first.equals(second));
        grzl.finish();
        MainActivity main = logInAnew(user.getLoginName(), "123456");
        // After a new login the head is the second upload, and both the tab and the profile screen
        // come to show the 8-pixel image.
        assertEquals(second, AppContext.getInstance().getUserInfo().getHead());
        click(main, R.id.tab_mine);
        waitFor(() -> width(main.findViewById(R.id.iv_tx)) == 8);
        GrzlActivity again = profile(main);
        waitFor(() -> width(again.findViewById(R.id.iv_tx)) == 8);
    }

    @Test
    public void phoneShowsLoginNameAndBindsANewNumberAfterThePasswordCheck() throws Exception {
        launchMain("小陈");
        logInAnew(user.getLoginName(), "123456");
        // After logging in through the screens, restart leaves only the saved user and no cookies,
        // so the splash must go straight to MainActivity.
        restart();
        GrzlActivity grzl = profile(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class));
        click(grzl, R.id.rl_phone);
        MyPhoneActivity phone = next(grzl, MyPhoneActivity.class);
        assertEquals(user.getLoginName(), text(phone, R.id.tv_phone));
        click(phone, R.id.rl_band);
        // Rebinding first asks for the login password on YzPwdActivity.
        YzPwdActivity check = next(phone, YzPwdActivity.class);
        type(check, R.id.et_pwd, "123456");
        click(check, R.id.bt_next);
        BandPhoneActivity band = next(check, BandPhoneActivity.class);
        String number = newPhone();
        type(band, R.id.et_phone, number);
        type(band, R.id.et_yzm, "1234");
        click(band, R.id.bt_sub);
        // A wrong code gives 验证码错误 and must create no member under the new number.
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(server.store.memberByLoginName(number));
        // With the code the server issued, the rebind succeeds and the screen returns to the
        // profile.
        type(band, R.id.et_yzm, requestCode(band, number));
        click(band, R.id.bt_sub);
        next(band, GrzlActivity.class);
        assertEquals("修改成功", toast());
        // The same member id now sits under the new number, the old number is gone, and the saved
        // user carries the new login name.
        assertEquals(user.getId(), server.store.memberByLoginName(number).getString("id"));
        assertNull(server.store.memberByLoginName(user.getLoginName()));
        assertEquals(number, stored().getLoginName());

        // The password is unchanged, so the new number logs in with 123456.
        GrzlActivity again = profile(logInAnew(number, "123456"));
        click(again, R.id.rl_phone);
        assertEquals(number, text(next(again, MyPhoneActivity.class), R.id.tv_phone));
    }

    @Test
    public void changedPasswordIsTheOneForTheNextLogin() throws Exception {
        GrzlActivity grzl = profile(launchMain("老赵"));
        click(grzl, R.id.rl_updPwd);
        RestPwdActivity pwd = next(grzl, RestPwdActivity.class);
        type(pwd, R.id.et_oldPwd, "123456");
        type(pwd, R.id.et_pwd, "abc999");
        type(pwd, R.id.et_pwd2, "abc999");
        click(pwd, R.id.bt_sub);
        // Both the server and the saved copy must take the new password while the id stays the
        // same member.
        waitFor(() -> "abc999".equals(me().getString("passWord")));
        waitFor(() -> "abc999".equals(stored().getPassWord()));
        assertEquals(user.getId(), AppContext.getInstance().getUserInfo().getId());
        logInAnew(user.getLoginName(), "abc999");
    }

    /** Taps the page's link with that text: WebViewActivity's own WebView follows it; returns the page it answers. */
    private static String tapLink(WebViewActivity page, String label) throws Exception {
        // The label goes into the pattern as is; it matches the first anchor with that text whose
        // href starts with /, and group 1 is that path.
        Matcher link = Pattern.compile("<a href=\"(/[^\"]*)\">" + label + "</a>").matcher(page(page, R.id.wv_detail));
        assertTrue(label, link.find());
        WebView wv = page.findViewById(R.id.wv_detail);
        // The path comes from HTML, so &amp; turns back into & before the full address goes to the
        // view's own client, as a tap would send it.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, AppConfig.mainUrl + link.group(1).replace("&amp;", "&"));
        return page(page, R.id.wv_detail);
    }

    @Test
    public void followATeacherAndAVenueOnTheirPagesListsThemUntilUnfollowed() throws Exception {
        // Each kind gets a decoy that is never followed, so the lists must show only followed
        // entries.
        server.store.addTeacher(map("name", "李未关注"));
        String teacher = server.store.addTeacher(map("name", "王名师")).getString("id");
        server.store.addBrand(map("name", "别家牌馆"));
        String venue = server.store.addBrand(map("name", "好运牌馆")).getString("id");
        MainActivity main = launchMain("小孙");
        // The home's teacher slot shows 王名师 once loaded, and tapping it opens that teacher's page.
        waitFor(() -> "王名师".equals(text(main, R.id.tv_msName)));
        click(main, R.id.ll_teacher);
        assertTrue(tapLink(next(main, WebViewActivity.class), "关注").contains("取消关注"));
        ListView brands = main.findViewById(R.id.lv_brand);
        waitFor(() -> brands.getAdapter().getCount() == 2);
        // Item 0 of the two venues must be 好运牌馆, since the follow list below must show it.
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        assertTrue(tapLink(next(main, WebViewActivity.class), "关注").contains("取消关注"));

        click(main, R.id.tab_mine);
        click(main, R.id.rl_gz);
        FollowListActivity follows = next(main, FollowListActivity.class);
        String page = page(follows, R.id.wv_ypg);
        assertTrue(page, page.contains("王名师") && page.contains("teacherId=" + teacher) && !page.contains("李未关注"));
        // tv_tj switches the list to venues, and tv_jl switches back to teachers.
        click(follows, R.id.tv_tj);
        page = page(follows, R.id.wv_ypg);
        assertTrue(page, page.contains("好运牌馆") && page.contains("brandId=" + venue) && !page.contains("别家牌馆"));

        click(follows, R.id.tv_jl);
        // Calls the page's bridge as the list's item tap would, opening the teacher's detail.
        bridge(follows, R.id.wv_ypg).onItemClick("王名师详情", "/page/teacher/detail?teacherId=" + teacher, "1", teacher);
        // Once unfollowed, the page no longer offers 取消关注, and the teacher list reloaded after it
        // lacks the name.
        assertFalse(tapLink(next(follows, WebViewActivity.class), "取消关注").contains("取消关注"));
        click(follows, R.id.tv_jl);
        assertFalse(page(follows, R.id.wv_ypg).contains("王名师"));
    }

    @Test
    public void settingsSendFeedbackAndLogOut() throws Exception {
        MainActivity main = launchMain("小吴");
        click(main, R.id.tab_mine);
        click(main, R.id.rl_tc);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.rl_yjfk);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        type(feedback, R.id.et_fk, "希望多些牌馆");
        click(feedback, R.id.tv_right);
        // Sending closes the screen; the server then holds a feedback for this member with the
        // typed text.
        waitFor(feedback::isFinishing);
        assertEquals("希望多些牌馆", the("feedback", "memberId", user.getId()).getString("content"));

        // Logout leads to LoginActivity, removes the saved user, leaves an in-memory user with no
        // id, and sends the next splash to login.
        click(settings, R.id.bt_logout);
        next(settings, LoginActivity.class);
        assertNull(stored());
        assertNull(AppContext.getInstance().getUserInfo().getId());
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void passwordChecksRefuseAWrongPasswordAndAMismatchedRepeat() throws Exception {
        user = loggedIn("小郑");
        // These screens are built directly, with no navigation, for the user loggedIn set up.
        YzPwdActivity check = Robolectric.buildActivity(YzPwdActivity.class).setup().get();
        click(check, R.id.bt_next);
        assertEquals("请输入登录密码！", toast());
        type(check, R.id.et_pwd, "654321");
        click(check, R.id.bt_next);
        assertEquals("请输入正确的密码", toast());
        // Neither an empty nor a wrong password starts the next screen.
        assertNull(shadowOf(check).getNextStartedActivity());

        RestPwdActivity pwd = Robolectric.buildActivity(RestPwdActivity.class).setup().get();
        type(pwd, R.id.et_oldPwd, "000000");
        type(pwd, R.id.et_pwd, "abc999");
        type(pwd, R.id.et_pwd2, "abc999");
        click(pwd, R.id.bt_sub);
        // The server still holds 123456, so the wrong old password is caught on the phone: the
        // field is cleared.
        assertEquals("旧密码输入错误，请重新输入", toast());
        assertEquals("", text(pwd, R.id.et_oldPwd));
        type(pwd, R.id.et_oldPwd, "123456");
        type(pwd, R.id.et_pwd2, "abc998");
        click(pwd, R.id.bt_sub);
        // The repeat differs from the new password, so nothing is sent and the server keeps
        // 123456.
        assertEquals("两次密码输入不一致", toast());
        replied();
        assertEquals("123456", me().getString("passWord"));
        // Changed on another phone meanwhile: the copy kept on this one no longer counts as the old password.
        me().put("passWord", "other1");
        type(pwd, R.id.et_pwd2, "abc999");
        click(pwd, R.id.bt_sub);
        waitFor(() -> "旧密码错误".equals(toast()));
        // The server refuses the change, and neither the server nor the saved copy moves.
        assertEquals("other1|123456", me().getString("passWord") + "|" + stored().getPassWord());
    }

    @Test
    public void emptyOrOverlongTextsAreRefusedAndAnUnchangedGenderIsKept() throws Exception {
        user = loggedIn("小冯");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback, R.id.tv_right);
        assertEquals("请输入意见反馈！", toast());
        assertFalse(feedback.isFinishing());

        GxqmActivity signature = Robolectric.buildActivity(GxqmActivity.class, new Intent().putExtra("gxqm", "").putExtra("title", "个性签名")).setup().get();
        click(signature, R.id.tv_right);
        assertEquals("请输入个性签名!", toast());
        // 51 NUL characters turned into 牌, one over the 50-character limit.
        type(signature, R.id.et_gxqm, new String(new char[51]).replace('\0', '牌'));
        click(signature, R.id.tv_right);
        assertEquals("个性签名不能超过50字", toast());

        UpdNickNameActivity nick = Robolectric.buildActivity(UpdNickNameActivity.class).setup().get();
        // A single space counts as no nickname, and the screen stays open.
        type(nick, R.id.et_nc, " ");
        click(nick, R.id.tv_right);
        assertTrue(toast().contains("请输入昵称"));
        assertFalse(nick.isFinishing());

        // Server and saved user both already say 女; confirming the dialog without choosing must
        // keep 女 everywhere and still report 修改成功.
        me().put("gender", "女");
        UserInfo u = AppContext.getInstance().getUserInfo();
        u.setGender("女");
        AppContext.getInstance().saveUserInfo(u);
        GrzlActivity grzl = Robolectric.buildActivity(GrzlActivity.class).setup().get();
        click(grzl, R.id.rl_gender);
        ok();
        waitFor(() -> String.valueOf(toast()).contains("修改成功"));
        assertEquals("女|女|女", me().getString("gender") + "|" + stored().getGender() + "|" + text(grzl, R.id.tv_gender));
        // None of the refused edits reached the server: the name and the signature are unchanged,
        // and no feedback is stored.
        assertEquals("小冯", me().getString("memberName"));
        assertNull(me().getString("signed"));
        assertTrue(all("feedback", "memberId", user.getId()).isEmpty());
    }
}
