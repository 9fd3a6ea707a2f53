/*
 * Covers the second sign-up step for a user that step one left unverified. The screen sends an SMS
 * code, which the test reads from the log under tag SMS and types back. A good code logs in again
 * with the credentials kept in preferences and shows the profile form. The test then takes an
 * avatar through camera and crop and checks the user saved on the server. Without kept credentials
 * the login fails and the screen stays on the code step.
 */
package com.draverio.easymonitoring.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.draverio.easymonitoring.activity.AppFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// ImageView.setImageURI decodes the avatar file, which needs native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RegisterAdditionalActivityTest {

    /**
     * Writes a 60 by 40 JPEG to the file the request names under key, so the result the activity
     * receives points at a decodable picture, and returns that URI.
     */
    private static Uri photo(Intent request, String key) throws Exception {
        Uri uri = request.getParcelableExtra(key);
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(uri.getPath()));
        return uri;
    }

    @Test
    public void smsCodeVerifiesThenProfileWithCroppedAvatarIsSaved() throws Exception {
        // Step 1 as RegisterActivity leaves it: an unverified current user, credentials kept.
        String phone = AppFixture.phone();
        AppFixture.register(phone, "abcd", false);
        PrefsHelper.putString(App.appContext, "USER_NAME", phone);
        PrefsHelper.putString(App.appContext, "USER_PASSWORD", "abcd");

        final RegisterAdditionalActivity step2 = Robolectric.buildActivity(RegisterAdditionalActivity.class).setup().get();
        // The code is sent asynchronously, so the test waits for an SMS log entry.
        await(() -> !ShadowLog.getLogsForTag("SMS").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        // The latest message is used, and its last six characters are the code.
        String text = sms.get(sms.size() - 1).msg;
        // The message is addressed to the phone registered above.
        assertTrue(text.startsWith("to " + phone + ":"));
        ((EditText) step2.findViewById(R.id.et_verify_sms)).setText(text.substring(text.length() - 6));
        step2.findViewById(R.id.bt_verify).performClick();
        // A verified code hides the code step and shows the profile form.
        await(() -> step2.findViewById(R.id.ll_additional).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, step2.findViewById(R.id.ll_verify).getVisibility());

        ((EditText) step2.findViewById(R.id.et_nickname)).setText("新用户");
        ((RadioButton) step2.findViewById(R.id.rb_man)).setChecked(true);
        step2.findViewById(R.id.iv_avater).performClick();
        ShadowActivity screen = shadowOf(step2);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        // The avatar tap starts the camera with request code 2001.
        assertEquals(2001, camera.requestCode);
        photo(camera.intent, MediaStore.EXTRA_OUTPUT);
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // After the camera result, the screen starts the crop.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri cropped = photo(crop.intent, UCrop.EXTRA_OUTPUT_URI);
        // The crop result carries its output URI, which becomes the avatar.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // ButterKnife takes the next tap only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        step2.findViewById(R.id.btn_regist_finish).performClick();
        await(step2::isFinishing);
        // An object fetched by id reads the server's copy, not the local current user.
        AVOUser saved = AVObject.createWithoutData(AVOUser.class, AVUser.getCurrentUser().getObjectId());
        saved.fetch(null);
        assertTrue(saved.isMobilePhoneVerified());
        assertEquals("新用户", saved.getNickName());
        // The man radio button is saved as sex 1.
        assertEquals(1, saved.getSex().intValue());
        assertNotNull(saved.getAvater());
        // The cropped avatar is saved together with a thumbnail file.
        assertNotNull(saved.getAVFile(AVOUser.THUMBNAIL_IMAGE));
    }

    @Test
    public void verifiedCodeWithoutKeptCredentialsReportsTheFailedLoginAndStaysOnTheCodeStep() throws Exception {
        // Unlike the first test, no USER_NAME or USER_PASSWORD is put into preferences.
        AppFixture.register(AppFixture.phone(), "abcd", false);
        final RegisterAdditionalActivity step2 = Robolectric.buildActivity(RegisterAdditionalActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("SMS").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String text = sms.get(sms.size() - 1).msg;
        ((EditText) step2.findViewById(R.id.et_verify_sms)).setText(text.substring(text.length() - 6));
        step2.findViewById(R.id.bt_verify).performClick();
        // The toast reports the failed login.
        await(() -> "找不到用户".equals(ShadowToast.getTextOfLatestToast()));
        // The profile form stays hidden.
        assertEquals(View.GONE, step2.findViewById(R.id.ll_additional).getVisibility());
    }
}
