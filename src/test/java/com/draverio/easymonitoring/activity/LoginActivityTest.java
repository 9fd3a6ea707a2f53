/*
 * Registers a verified user through the fixture and logs out, so the screen starts signed out. The
 * test then types the phone and password and taps login. Sign-in runs in the background, so the
 * test polls until the screen finishes before checking that home opened and the current user is
 * the new phone.
 */
package com.draverio.easymonitoring.activity;

import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.draverio.easymonitoring.activity.AppFixture.await;
import static com.draverio.easymonitoring.activity.AppFixture.opened;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneAndPasswordLogInAndOpenHome() throws Exception {
        String phone = AppFixture.phone();
        AppFixture.register(phone, "secret", true);
        AVUser.logOut();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the signal that sign-in completed; opened is only checked after it.
        await(login::isFinishing);
        opened(login, MainTaskActivity.class);
        assertEquals(phone, AVUser.getCurrentUser().getUsername());
    }
}
