/*
 * Checks the loading dialog shown by LoginActivity. Its ring keeps animating while shown and stops
 * when hidden, a tap pulses the inner circle, and the themed constructor builds a working dialog.
 * Separately, with native graphics, every layer of a faded ring is drawn with the drawable's
 * alpha. The Choreographer is paused, so frames arrive only as frames() moves the main looper
 * clock, making the animation state depend on elapsed time alone.
 */
package com.welvatia.dialog.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ImageView;

import com.draverio.easymonitoring.activity.LoginActivity;
import com.welvatia.dialog.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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

    /**
     * Each step advances the main looper 17 ms, about one 60 Hz frame. So 300 steps is 5.1 s and
     * 30 steps about half a second.
     */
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
        // A wide window centred on 180, half of a full turn, allows for the easing curve rather
        // than pinning an exact value.
        assertTrue(drawable.progress > 90 && drawable.progress < 270);
        assertEquals(Color.parseColor("#75bfae"), drawable.ringColor);
        screen.hideLoading();
        assertFalse(dialog.isShowing());
        // After hiding, half a second more of frames must leave progress exactly unchanged, shown
        // by the zero delta. This proves the animation stopped rather than merely slowed.
        float stopped = drawable.progress;
        frames(30);
        assertEquals(stopped, drawable.progress, 0f);

        // Shown again (the same dialog), a tap on the ring pulses its inner circle.
        screen.showLoading();
        // The old dialog reference is showing again, which shows that showLoading reuses the same
        // dialog.
        assertTrue(dialog.isShowing());
        ring.performClick();
        frames(8);
        // Eight frames (about 136 ms) into the pulse, the circle scale has moved away from 0.75,
        // the value the test treats as resting.
        assertNotEquals(0.75f, drawable.circleScale, 0.001f);
        screen.hideLoading();
        stopped = drawable.progress;
        frames(30);
        assertEquals(stopped, drawable.progress, 0f);

        // The themed constructor builds a working ring too.
        LoadingDialog themed = new LoadingDialog(screen, R.style.scrshot_dlg_style);
        themed.show();
        assertTrue(themed.isShowing());
        themed.dismiss();
    }

    // The ring's colors replace the paint's alpha only with real graphics.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void aFadedRingDrawsEveryLayerWithItsAlpha() {
        // The ring is built directly from its builder with no dialog, so only the drawable's own
        // drawing is under test.
        RingProgressDrawable drawable = new RingProgressDrawable.Builder().setRingColor(Color.RED).build();
        drawable.setBounds(0, 0, 40, 40);
        drawable.setAlpha(100);
        // This Canvas subclass checks the paint alpha on every circle and arc instead of drawing
        // them. A layer drawn with its own color's full alpha would fail the assertion.
        drawable.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                assertEquals(100, paint.getAlpha());
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                assertEquals(100, paint.getAlpha());
            }
        });
    }
}
