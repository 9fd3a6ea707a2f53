/*
 * Robolectric test that starts LauncherActivity with location permission and a fake fix in central
 * Beijing, then waits until it starts another activity. It builds that activity from the started
 * intent, runs the looper for about two seconds, and prints the screen's class name and the text
 * of every visible TextView.
 */
package com.draverio.easymonitoring;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.easymonitoring.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric hosts the app; App starts, LauncherActivity gets a simulated
 * GPS fix, and the screen it opens is printed. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Gps.grant();
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The result of fixUntil is not checked. If nothing was started, next is null and the
        // lookup below throws NullPointerException.
        Gps.fixUntil(39.9087, 116.3975, () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class is looked up by name from the intent's component, so whichever screen the
        // launcher chose is built, along with that intent's extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Twenty 100 ms steps, about two seconds, let the screen's posted work and background
        // loads run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown is skipped along with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
