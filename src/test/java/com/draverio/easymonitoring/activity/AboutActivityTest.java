/*
 * Drives the about screen under Robolectric. The installed version name is planted in the shadow
 * package manager before the activity is built. Each link, the feedback entry and the update check
 * are then tapped in turn, and every tap is checked against the screen it starts or the dialog and
 * toast it shows.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.avos.avoscloud.feedback.ThreadActivity;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.draverio.easymonitoring.activity.AppFixture.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Built inside the test before tap is first used, because tap reads the views of this
     * instance.
     */
    private AboutActivity about;

    /** Taps the view (ButterKnife takes a tap once the looper has run), which opens screen. */
    private Intent tap(int id, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(id).performClick();
        return opened(about, screen);
    }

    @Test
    public void showsVersionOpensLinksAndFeedbackAndChecksForUpdate() {
        // Must run before buildActivity, since the version label is filled during setup; the 2.3.1
        // written here must come back unchanged on the label.
        shadowOf(App.appContext.getPackageManager())
                .getInternalMutablePackageInfo(App.appContext.getPackageName()).versionName = "2.3.1";
        about = Robolectric.buildActivity(AboutActivity.class, new Intent(App.appContext, AboutActivity.class)).setup().get();
        assertEquals("2.3.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        int[] links = {R.id.tv_abort, R.id.tv_common, R.id.tv_user_agreement};
        String[] pages = {"about_us.html", "faq.html", "user_agreement.html"};
        // links and pages are parallel arrays: index i pairs a view with the page its web screen
        // must load, for example tv_common with faq.html at index 1.
        for (int i = 0; i < links.length; i++) {
            assertTrue(tap(links[i], PublicWebActivity.class).getStringExtra("URL").endsWith("/app/" + pages[i]));
        }
        tap(R.id.tv_feedback, ThreadActivity.class);

        // The looper has already run during the earlier taps, so a direct click is taken. The
        // dialog shows at once, and only idling lets the check finish, close it and post the
        // up-to-date toast.
        about.findViewById(R.id.tv_check_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
