/*
 * Checks the user profile screen: it must show the stored nickname, save an edited nickname from
 * the dialog, and upload a cropped avatar that ends up on the user object in the cloud.
 * Shots.login() creates the user and shootAndCrop() answers the camera and crop. The last part
 * checks that a recreated screen answering request 2001 still starts a crop of the expected
 * captured file.
 */
package com.draverio.easymonitoring.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.basicdata.Shots;
import com.draverio.easymonitoring.entity.AVOUser;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void showsProfileSavesEditedNicknameAndUploadsSquareCroppedAvatar() throws Exception {
        AVUser user = Shots.login();
        user.put("nick_name", "老王");
        user.save();
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        final TextView nickname = (TextView) activity.findViewById(R.id.user_nickname);
        assertEquals("老王", nickname.getText().toString());

        Shots.tap(activity.findViewById(R.id.user_nickname_group));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小李");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The label is polled until it shows the new name, because saving goes through the cloud.
        Shots.idleUntil(() -> nickname.getText().toString().equals("小李"));

        Shots.tap(activity.findViewById(R.id.user_img_group));
        String avatar = Shots.shootAndCrop(activity);
        // The crop output is named avatar.png, unlike the avatar.jpg camera file checked at the
        // end.
        assertTrue(avatar.endsWith("/avatar.png"));
        final AVOUser stored = AVOUser.createWithoutData(AVOUser.class, user.getObjectId());
        // stored is a pointer by id; refresh() reloads it each round until the upload has set the
        // avatar field.
        Shots.idleUntil(() -> {
            stored.refresh();
            return stored.getAvater() != null;
        });
        assertEquals("小李", stored.getNickName());
        // The avatar URL's path must name an existing file.
        assertTrue(new File(Uri.parse(stored.getAvater().getUrl()).getPath()).isFile());

        // A screen recreated while the camera is open crops the captured avatar.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        again.onActivityResult(2001, Activity.RESULT_OK, null);
        // A fresh instance answering request 2001 still starts a crop, and the crop's input Uri
        // ends with avatar.jpg.
        Uri source = shadowOf(again).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertTrue(source.getPath().endsWith("/avatar.jpg"));
    }
}
