package com.garderio.pcat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.SplashActivity;
import com.garderio.pcat.adapter.Preference;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Shared steps: an empty stand-in server on the app's port, clean stand-in state, waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 10000000));
    protected StubServer server;
    protected UserInfo user;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Integer.parseInt(AppConfig.mainUrl.substring(AppConfig.mainUrl.lastIndexOf(':') + 1)));
        server.store.clear();
        HXSDKHelper.reset();
        com.tencent.mm.sdk.openapi.WXApiStandIn.setPaid(false);
        com.alipay.sdk.app.PayTask.setPaid(false);
        com.umeng.socialize.controller.UMSocialService.SHARES.clear();
    }

    /** A login name no other test uses. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Waits until the activity starts another one and builds that one from its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The app started from its launcher by a logged-in member who has seen the guide: the main screen. */
    protected MainActivity launchMain(String memberName) throws Exception {
        user = loggedIn(memberName);
        Preference.saveBoolPreferences(RuntimeEnvironment.getApplication(), "first_open", true);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** A registered member, logged in the way LoginActivity leaves the app (stored user, chat login). */
    protected UserInfo loggedIn(String memberName) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("loginName", newPhone());
        m.put("passWord", "123456");
        m.put("memberName", memberName);
        UserInfo user = JSON.parseObject(server.store.addMember(m).toJSONString(), UserInfo.class);
        AppContext.getInstance_2().saveUserInfo(user);
        EMChatManager.getInstance().login(user.getLoginName(), "123456", new com.easemob.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        return user;
    }
}
