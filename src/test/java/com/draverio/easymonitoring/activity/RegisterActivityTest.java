/*
 * Exercises the first sign-up step. The form is filled and the next button clicked, and the
 * outcome is read from toasts, the started activity and the saved preferences. A valid form
 * registers with the cloud user service asynchronously, so the test waits for the screen to finish
 * before checking.
 */
package com.draverio.easymonitoring.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.draverio.easymonitoring.activity.AppFixture.await;
import static com.draverio.easymonitoring.activity.AppFixture.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Each test sets this before calling next(), which reads its views.
     */
    private RegisterActivity register;

    /** Fills the form and taps "下一步" (bound by android:onClick). */
    private void next(boolean agreed, String phone, String password, String again) {
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(agreed);
        ((EditText) register.findViewById(R.id.et_regist_username)).setText(phone);
        ((EditText) register.findViewById(R.id.et_regist_pwd)).setText(password);
        ((EditText) register.findViewById(R.id.et_re_regist_pwd)).setText(again);
        // The button is found by its label and clicked, which runs the handler bound in the
        // layout.
        AppFixture.withText(register.getWindow().getDecorView(), "下一步").performClick();
    }

    @Test
    public void validFormRegistersKeepsCredentialsAndOpensStepTwo() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = AppFixture.phone();
        next(true, phone, "abcd", "abcd");
        // Registration completes after the click returns, so the test polls until the screen
        // finishes.
        await(register::isFinishing);
        opened(register, RegisterAdditionalActivity.class);
        // The new current user holds the phone number, and the phone and password are kept in
        // preferences for step two.
        assertEquals(phone, AVUser.getCurrentUser().getMobilePhoneNumber());
        assertEquals(phone, PrefsHelper.getString(register, "USER_NAME", null));
        assertEquals("abcd", PrefsHelper.getString(register, "USER_PASSWORD", null));
    }

    @Test
    public void formChecksRefuseWithToastsInOrder() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row breaks one rule while passing the ones checked before it, so the toasts show
        // the order: agreement, phone number (a 9-digit number fails), password length (3
        // characters fail), then matching passwords.
        String[][] forms = {
                {"no", "13800000001", "abcd", "abcd", "请同意用户协议"},
                {"yes", "138000000", "abcd", "abcd", "手机号有误"},
                {"yes", "13800000001", "abc", "abc", "密码太短"},
                {"yes", "13800000001", "abcd", "abce", "两次密码输入不一致"},
        };
        for (String[] form : forms) {
            next(form[0].equals("yes"), form[1], form[2], form[3]);
            assertEquals(form[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms started another screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
