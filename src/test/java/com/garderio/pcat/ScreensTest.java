/*
 * Reads every activity declared for the package from the PackageManager and builds each with
 * extras taken from a table keyed by simple class name. Each screen must have content, and each
 * WebView carrying the bridge is probed with an outside address and with a page on the app's
 * server.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garderio.pcat.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen the manifest declares opens with its layout, given the extras its starters pass. A view that carries the
 * bridge loads only the app's own pages: outside addresses (the extras' 127.0.0.1 without the server's port, a link) go to the system.
 */
public class ScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenOpensWithItsLayout() throws Exception {
        loggedIn("小赵");
        // Each row holds a simple class name, then key and value pairs, all put as String extras.
        String[][] extras = {
            { "WebViewActivity", "url", "http://127.0.0.1/x", "title", "名师详情", "flag", "1", "id", "1" },
            { "AllPjActivity", "url", "http://127.0.0.1/x", "id", "1", "flag", "1" },
            { "VideoListActivity", "url", "http://127.0.0.1/x" },
            { "GpsActivity", "brandName", "牌馆", "jwd", "113.3,23.1" },
            { "FwxyActivity", "title", "协议", "url", "http://127.0.0.1/x" },
            { "WlcxActivity", "flag", "wlcx" },
            { "ChatActivity", "userId", "13900000000" },
            { "UserInfoActivity", "loginName", "13900000000" },
            { "GxqmActivity", "gxqm", "", "title", "个性签名" },
            { "ShareActivity", "flag", "0", "title", "" },
            { "AreaActivity", "dqcs", "" },
            { "FollowListActivity", "flag", "1" },
            { "OrderConfirmPgActivity", "brandId", "1", "tcPrice", "10", "tcmc", "套餐", "tcfw", "1", "title", "牌馆" },
            { "OrderConfirmProActivity", "proId", "1", "proName", "商品", "proPrice", "10" },
            { "OrderPayActivity", "orderName", "x", "orderNum", "1", "orderType", "1", "price", "1" },
        };
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo("com.galvavan", PackageManager.GET_ACTIVITIES).activities) {
            // The splash and the two WX entry screens are skipped.
            if (info.name.endsWith("SplashActivity") || info.name.endsWith("WXPayEntryActivity") || info.name.endsWith("WXEntryActivity")) {
                continue;
            }
            Intent intent = new Intent();
            for (String[] e : extras) {
                // The leading dot means a row applies only to the class with exactly that simple
                // name.
                if (info.name.endsWith("." + e[0])) {
                    for (int i = 1; i < e.length; i += 2) {
                        intent.putExtra(e[i], e[i + 1]);
                    }
                }
            }
            if (info.name.endsWith("ImgActivity")) {
                // These two screens take extras of other types: an empty Img list, and flag as the
                // int 0.
                intent.putExtra("imgList", new java.util.ArrayList<com.garderio.pcat.model.Img>());
            }
            if (info.name.endsWith("WebProductActivity")) {
                intent.putExtra("flag", 0);
            }
            Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup().get();
            // setup runs create, start and resume; content with children shows the layout was set.
            assertTrue(info.name, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
            // The first WebView under the content view, or null when there is none.
            WebView wv = find(screen.findViewById(android.R.id.content), WebView.class, null);
            // GpsActivity's page is the outside map site itself.
            if (wv != null && shadowOf(wv).getJavascriptInterface("JavaScriptInterface") != null && !info.name.endsWith("GpsActivity")) {
                // The extras' url lacks the server's port, so a bridged view must not load it.
                assertNotEquals(info.name, "http://127.0.0.1/x", shadowOf(wv).getLastLoadedUrl());
                // Clearing the queue lets the check below see only the start the link triggers.
                shadowOf(screen).clearNextStartedActivities();
                shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/");
                assertNotEquals(info.name, "http://example.com/", shadowOf(wv).getLastLoadedUrl());
                // An outside link must not load in the view but start an activity whose data is
                // that address.
                assertEquals(info.name, "http://example.com/", shadowOf(screen).getNextStartedActivity().getDataString());
                shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, AppConfig.mainUrl + "/page/x");
                // A page on the app's own server loads in place.
                assertEquals(info.name, AppConfig.mainUrl + "/page/x", shadowOf(wv).getLastLoadedUrl());
            }
        }
    }
}
