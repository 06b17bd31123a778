package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.galvavan.R;
import com.garderio.pcat.activity.LoginActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.SplashActivity;
import com.garderio.pcat.adapter.Preference;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.HttpUtils;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.Area;
import com.garderio.pcat.model.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Shared steps: an empty stand-in server on the app's port, clean stand-in state, waiting on the main looper, taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 10000000));
    protected static final EMCallBack IGNORED = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String error) { }
        public void onProgress(int progress, String status) { }
    };
    /** The uri an album pick hands back (see album()). */
    protected static final Uri PICKED = Uri.parse("content://media/external/images/media/7");
    protected StubServer server;
    protected UserInfo user;
    /** Requests an earlier test left unanswered: replied() does not wait for them. */
    private Set<Object> stale;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Integer.parseInt(AppConfig.mainUrl.substring(AppConfig.mainUrl.lastIndexOf(':') + 1)));
        server.store.clear();
        HXSDKHelper.reset();
        com.tencent.mm.sdk.openapi.WXApiStandIn.setPaid(false);
        com.alipay.sdk.app.PayTask.setPaid(false);
        com.umeng.socialize.controller.UMSocialService.SHARES.clear();
        // Each test is a new start of the app: no receiver of an earlier test's screens hears this one's local broadcasts.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        synchronized (pending()) {
            stale = new HashSet<Object>(pending());
        }
    }

    /** A login name no other test uses. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /** Asks for a code by SMS on a screen with et_phone and bt_resend; returns the code the server sent, once the app has its reply. */
    protected String requestCode(Activity a, String phone) throws Exception {
        type(a, R.id.et_phone, phone);
        click(a, R.id.bt_resend);
        waitFor(() -> server.store.lastSmsCode(phone) != null);
        replied();
        return server.store.lastSmsCode(phone);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** HttpUtils keeps each request until its reply has been handled on the main thread. */
    private static Set<?> pending() throws Exception {
        Field f = HttpUtils.class.getDeclaredField("pending");
        f.setAccessible(true);
        return (Set<?>) f.get(null);
    }

    /** Waits until the app has handled the reply to every request it sent: for replies that change nothing on screen. */
    protected void replied() throws Exception {
        Set<?> pending = pending();
        waitFor(() -> {
            synchronized (pending) {
                return stale.containsAll(pending);
            }
        });
    }

    /** Waits until the activity starts another one and builds that one from its intent, keeping its controller. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals("started", expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return started(from, expected).get();
    }

    /** Hands what a finished screen set as its result to the screen that started it for one. */
    protected static void back(Activity to, Activity from) throws Exception {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** The text of the newest toast, plain or built with a custom view (Toasts.showTips). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String s = t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView());
        return s.endsWith("|") ? s.substring(0, s.length() - 1) : s;
    }

    /** Every text shown in a view tree, joined with "|". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first view of the type (with the text, when given) in a tree: dialog rows built in code have no ids. */
    protected static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = find(((ViewGroup) v).getChildAt(i), type, text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    protected static void tap(View root, String label) {
        View v = find(root, TextView.class, label);
        assertNotNull(label, v);
        v.performClick();
        idle();
    }

    /** Taps the entry or button with that text in the newest dialog (SelfOptionMenuView, SelfAlertView). */
    protected static void tap(String label) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), label);
    }

    /** Picks an entry of the open list dialog. */
    protected static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Presses the open dialog's OK button. */
    protected static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms the open date (and time, if it has one) dialog on the given day and hour. */
    protected static void pickDate(int year, int month, int day, int hour) {
        View d = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        find(d, DatePicker.class, null).updateDate(year, month, day);
        TimePicker t = find(d, TimePicker.class, null);
        if (t != null) {
            t.setHour(hour);
            t.setMinute(0);
        }
        ok();
    }

    /** Waits for AreaActivity's list to show the place and taps it. */
    protected static void pick(Activity area, String name) throws Exception {
        ListView lv = area.findViewById(R.id.lv_city);
        int[] at = { -1 };
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (((Area) lv.getAdapter().getItem(i)).getName().equals(name)) at[0] = i;
            }
            return at[0] >= 0;
        });
        lv.performItemClick(null, at[0], at[0]);
        idle();
    }

    /** The URL a screen's WebView loaded, and the page the stand-in serves for it. */
    protected static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    protected static String page(Activity a, int webView) throws Exception {
        return StubServer.fetch(loaded(a, webView));
    }

    /** The bridge a page's script calls. */
    protected static JavaScriptInterface bridge(Activity a, int webView) {
        return new JavaScriptInterface(a, (WebView) a.findViewById(webView));
    }

    /** The bytes the server serves for an uploaded file's path. */
    protected static byte[] served(String path) throws Exception {
        try (InputStream in = new URL(AppConfig.mainUrl + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A real PNG picture of size x size pixels. */
    protected static File image(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The phone's picture store as an album pick answers: the picture's file path in MediaStore's DATA column. */
    public static class Album extends ContentProvider {
        static File picture;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { picture.getPath() });
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    /** Puts the picture in the album as PICKED (its bytes also as the uri's stream: a provider's file needs java.io opened to Robolectric). */
    protected static File album(File picture) {
        Album.picture = picture;
        Robolectric.setupContentProvider(Album.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(PICKED, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return picture;
    }

    /** A photo for a form's slot through its menu: 相册 (the album's picture) or 程序相机拍照 (a thumbnail in "data"); waits for the upload. */
    protected void photo(Activity form, int slot, boolean camera) throws Exception {
        int uploads = server.store.uploadCount();
        pickPhoto(form, slot, camera);
        replied();
        assertEquals(uploads + 1, server.store.uploadCount());
    }

    /** photo() without the wait: its upload may still be on the way when the test goes on (replied() waits for it). */
    protected static void pickPhoto(Activity form, int slot, boolean camera) {
        click(form, slot);
        tap(camera ? "程序相机拍照" : "相册");
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, camera
                ? new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
                : new Intent().setData(PICKED));
    }

    /** Pairs in order: (key, value, key, value...). */
    protected static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A registered member (password 123456) with the given fields. */
    protected JSONObject member(String name, Object... fields) {
        return server.store.addMember(map("loginName", newPhone(), "passWord", "123456", "memberName", name).fluentPutAll(map(fields)));
    }

    /** The stored records with that value. */
    protected List<JSONObject> all(String table, String key, String value) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : server.store.all(table)) {
            if (value.equals(o.getString(key))) {
                r.add(o);
            }
        }
        return r;
    }

    /** The one stored record with that value. */
    protected JSONObject the(String table, String key, String value) {
        List<JSONObject> r = all(table, key, value);
        assertEquals(table, 1, r.size());
        return r.get(0);
    }

    /** Calls a data path as the app does (v = the JSON of the pairs, posted) and returns the reply's data. */
    protected static String api(String url, Object... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("v=" + URLEncoder.encode(map(kv).toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject r = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(r.getString("info"), 200, r.getIntValue("code"));
        return r.getString("data");
    }

    /** The app started from its launcher by a logged-in member who has seen the guide: the main screen. */
    protected MainActivity launchMain(String memberName) throws Exception {
        user = loggedIn(memberName);
        Preference.saveBoolPreferences(RuntimeEnvironment.getApplication(), "first_open", true);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** A registered member, logged in the way LoginActivity leaves the app (stored user, chat login). */
    protected UserInfo loggedIn(String memberName) {
        UserInfo user = JSON.parseObject(member(memberName).toJSONString(), UserInfo.class);
        AppContext.getInstance().saveUserInfo(user);
        EMChatManager.getInstance().login(user.getLoginName(), "123456", IGNORED);
        return user;
    }

    /** Logs in on the login screen, which opens the main screen. */
    protected static MainActivity logIn(LoginActivity login, String phone, String pwd) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.bt_login);
        return next(login, MainActivity.class);
    }
}
