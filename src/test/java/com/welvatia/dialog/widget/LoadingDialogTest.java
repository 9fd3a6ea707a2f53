package com.welvatia.dialog.widget;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.draverio.easymonitoring.activity.LoginActivity;
import com.welvatia.dialog.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    @Test
    public void showLoadingShowsTheRingAnimatingUntilHiddenAndItPulsesOnTap() {
        // The ring never stops while shown, so frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.showLoading();
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView ring = (ImageView) dialog.findViewById(R.id.iv_drawable);
        RingProgressDrawable drawable = (RingProgressDrawable) ring.getDrawable();

        // About 5 s: the eased 10 s run is then about half way round.
        frames(300);
        assertTrue(drawable.progress > 90 && drawable.progress < 270);
        assertEquals(Color.parseColor("#75bfae"), drawable.ringColor);
        screen.hideLoading();
        assertFalse(dialog.isShowing());
        float stopped = drawable.progress;
        frames(30);
        assertEquals(stopped, drawable.progress, 0f);

        // Shown again (the same dialog), a tap on the ring pulses its inner circle.
        screen.showLoading();
        assertTrue(dialog.isShowing());
        ring.performClick();
        frames(8);
        assertNotEquals(0.75f, drawable.circleScale, 0.001f);
        screen.hideLoading();
    }
}
