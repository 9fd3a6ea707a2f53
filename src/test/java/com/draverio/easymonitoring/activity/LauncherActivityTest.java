/*
 * Feeds location fixes straight into the launcher's own locator, read from its private
 * locationHelper field, to check the start-up path. A failed fix shows an error dialog carrying
 * the error code while the launcher stays open. After the retry button, a fix with coordinates
 * starts the home task screen and finishes the launcher.
 */
package com.draverio.easymonitoring.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.draverio.easymonitoring.service.AppService;
import com.draverio.easymonitoring.utils.init.AmapLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.draverio.easymonitoring.activity.AppFixture.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void failedFixShowsCodeDialogAndRetriedFixOpensHome() throws Exception {
        // The background service is expected to have been started before any activity is built.
        assertEquals(AppService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AmapLocator locator = ReflectionHelpers.getField(launcher, "locationHelper");
        AMapLocation fix = new AMapLocation("gps");
        // Error code 12 selects the failure branch; the dialog message must show the code in
        // brackets ahead of its text.
        fix.setErrorCode(12);
        locator.onLocationChanged(fix);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[code:12]缺少定位权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(launcher.isFinishing());

        // Retry is pressed before the next fix is delivered, and that second fix is a new object
        // with no error code set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        locator.onLocationChanged(fix);
        opened(launcher, MainTaskActivity.class);
        assertTrue(launcher.isFinishing());
    }
}
