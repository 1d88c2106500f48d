/*
 * Drives the app from its launcher screen to the login screen and then to the screen that login
 * starts next, printing each screen's visible views. It starts StandInServer on its default port
 * first and stops it in a finally block. Each activity is built from the intent its predecessor
 * recorded as started. The two print methods walk the content view depth first, one line per
 * visible view.
 */
package com.fenvario.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.health.standin.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app in its host, Robolectric, from the launcher, with the stand-in
 * server on this machine; prints what each screen holds and where it stopped.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start(StandInServer.defaultPort());
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print(splash);
            // Advances the main looper's clock by three seconds and runs whatever the splash
            // screen posted in that time. Without this, the splash screen may not have started its
            // next activity, and getNextStartedActivity would return null.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            // Waits one real second so that work on other threads, such as login's server calls,
            // can post back. The main looper is then idled again to run those posts before the
            // screen is printed.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            print(login);
            Intent tutorial = shadowOf(login).getNextStartedActivity();
            // The overlay's class is resolved by name from the intent's component. asSubclass
            // throws ClassCastException if that class is not an Activity.
            Activity overlay = Robolectric.buildActivity(Class.forName(tutorial.getComponent().getClassName())
                    .asSubclass(Activity.class), tutorial).setup().get();
            print(overlay);
            System.out.println("Stopped at " + login.getClass().getSimpleName() + " under its tutorial overlay "
                    + "(a touch closes it), waiting for the patient's email and password.");
        } finally {
            // Runs even when a step throws, so the server's port is released for the next run.
            StandInServer.stop();
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // android.R.id.content holds only the activity's own layout, not the window decor around
        // it.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    static void print(View view, String indent) {
        // An invisible or gone view returns here before printing, so its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // The top byte of a resource id is its package; 0x7f marks the app's own resources. For
        // example, 0x7f0a0012 >>> 24 is 0x7f. Framework ids and views without an id are left
        // unnamed, so getResourceEntryName is only asked for app ids.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " \"" + text.getText() + "\"";
            // The hint is printed only for an empty field, since only then is it what the screen
            // shows.
            if (text.getText().length() == 0 && text.getHint() != null) {
                line += " (hint \"" + text.getHint() + "\")";
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
