/*
 * Starts the splash activity under Robolectric and reads the intent it launches next. It then
 * builds and sets up the activity that intent names, passing the intent along. Finally it prints
 * that activity's simple class name and the texts found in its view tree.
 */
package com.garderio.pcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garderio.pcat.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): runs the app's launcher against the running stand-in server and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        // The class is loaded by name from the intent's component, so a cast to an Activity class
        // is needed and goes unchecked.
        @SuppressWarnings("unchecked")
        Activity first = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println("First screen: " + first.getClass().getSimpleName() + " " + AppTest.texts(first.getWindow().getDecorView()));
    }
}
