/*
 * Boots SplashActivity three times in one test and follows where each start leads: the first to
 * the guide, whose next button reaches login; the second straight to login; the third, after
 * loggedIn, to the main screen. The later starts depend on what the earlier ones left in this
 * test's app state, so the three cannot be reordered.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.galvavan.R;
import com.garderio.pcat.activity.ExplainPage;
import com.garderio.pcat.activity.LoginActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the first start shows the guide, then the login screen; later starts skip the guide, and open the main screen once logged in. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenLoginAndLaterStartsSkipIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ExplainPage guide = next(splash, ExplainPage.class);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(guide, R.id.tv_next);
        next(guide, LoginActivity.class);

        // Nothing is reset between starts, so this start sees the guide already passed.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(again, LoginActivity.class);
        // The splash finishes itself after handing off to login.
        assertTrue(again.isFinishing());
        loggedIn("老王");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }
}
