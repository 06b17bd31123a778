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

/** Job: the first start shows the guide, then the login screen; later starts skip the guide. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenLoginAndLaterStartSkipsIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ExplainPage guide = next(splash, ExplainPage.class);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(guide, R.id.tv_next);
        LoginActivity login = next(guide, LoginActivity.class);
        System.out.println("First screen after the guide: " + texts(login.getWindow().getDecorView()));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void startWhenLoggedInOpensMainActivity() throws Exception {
        launchMain("老王");
    }
}
