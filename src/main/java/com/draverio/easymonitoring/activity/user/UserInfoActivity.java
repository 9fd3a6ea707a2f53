/*
 * Shows and edits the logged-in user's avatar and nickname, both stored on the current AVUser. A
 * tap on the avatar row takes a photo into avatarFile. onActivityResult sends that photo to a
 * square crop and the crop output to uploadAvatar, which uploads it on a background thread and
 * stores it on the user. A tap on the nickname row opens an edit dialog whose text is saved in the
 * background. showAvatar and showNickname re-read the user after each save, and onCreate finishes
 * the screen for a logged-out user after starting login.
 */
package com.draverio.easymonitoring.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.BaseActivity;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.AppPaths;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

public class UserInfoActivity extends BaseActivity {


    @Bind(R.id.user_img)
    SimpleDraweeView userImg;
    @Bind(R.id.user_nickname)
    TextView userNickname;


    /**
     * Set by pickAvatar before the camera starts. onActivityResult reads it when the photo
     * returns, so it must still refer to that file then: it starts as the capture's fixed path,
     * so a screen recreated while the camera is open still finds it.
     */
    private File avatarFile = new File(AppPaths.cameraCacheDir, "avatar.jpg");

    /**
     * Run only from onCreate once login is confirmed, since both reads use the current user.
     */
    private void loadProfile() {
        //显示用户头像
        showAvatar();
        //显示用户昵称
        showNickname();
    }


    /**
     * 上传用户头像
     */
    private void uploadAvatar(final Uri uri) {
        //执行头像上传
        AsyncTask<Void, Void, Exception> task = new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                // This runs off the main thread, so the blocking avFile.save and currentUser.save
                // calls are allowed here. The upload completes before the user field references
                // the file.
                AVUser currentUser = AVUser.getCurrentUser();
                Exception exception = null;
                File file;
                try {
                    // The crop result is turned into a File through java.net.URI, which expects a
                    // file-scheme URI string.
                    file = new File(new URI(uri.toString()));
                    AVFile avFile = AVFile.withFile(file.getName(), file);
                    avFile.save();
                    // The key avater must match the one showAvatar reads; renaming either side
                    // hides the avatar.
                    currentUser.put("avater", avFile);
                    currentUser.save();
                    // An asynchronous save follows the blocking one. Its callback refreshes the
                    // avatar or reports the error separately from onPostExecute.
                    currentUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                showAvatar();
                            } else {
                                CloudHelper.handleError(e);
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    exception = e;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    exception = e;
                } catch (AVException e) {
                    e.printStackTrace();
                    exception = e;
                }
                return exception;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                hideLoading();
                if (exception == null) {
                    showAvatar();
                } else if (exception instanceof FileNotFoundException) {
                    showToast("文件系统异常");
                } else if (exception instanceof URISyntaxException) {
                    showToast("资源定位异常");
                } else if (exception instanceof AVException) {
                    CloudHelper.handleError((AVException) exception);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }
        };
        task.execute();
    }

    /**
     * 更新用户昵称
     */
    private void updateNickname(final String nickname) {
        // put changes the local user object before the save, so the local copy holds the new
        // nickname even if the save fails.
        AVUser currentUser = AVUser.getCurrentUser();
        currentUser.put("nick_name", nickname);
        showLoading();
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                hideLoading();
                // showNickname skips empty values, so saving an empty nickname leaves the previous
                // text on screen.
                if (e == null) {
                    showNickname();
                } else {
                    CloudHelper.handleError(e);
                }
            }
        });
    }


    /**
     * 选择用户头像
     */
    private void pickAvatar() {
        // Creates the camera cache directory if needed. The leading slash in the child name still
        // resolves to avatar.jpg inside dir, the same path as the field's initial value.
        File dir = new File(AppPaths.cameraCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        avatarFile = new File(dir, "/avatar.jpg");
        PhotoUtils.takePhoto(this, avatarFile);
    }

    /**
     * 显示用户头像
     */
    private void showAvatar() {
        AVUser currentUser = AVUser.getCurrentUser();
        // A user with no avatar is only logged, and the view keeps what it showed before.
        AVFile file = currentUser.getAVFile("avater");
        if (file == null) {
            Logger.logInfo("avatarFile:" + file);
        } else {
            userImg.setImageURI(Uri.parse(file.getUrl()));
        }
    }

    /**
     * 显示用户昵称
     */
    private void showNickname() {
        AVUser currentUser = AVUser.getCurrentUser();
        String nickname = currentUser.getString("nick_name");
        if (!TextUtils.isEmpty(nickname)) {
            userNickname.setText(nickname);
        }
    }

    /**
     * 修改昵称
     */
    private void editNickname() {
        //第一步：获取原始昵称
        final String nickname = userNickname.getText().toString();
        //第二步：创建一个编辑框，默认显示原始昵称
        final EditText editText = new EditText(this);
        // The dialog is prefilled with whatever the nickname view shows. Any text, including empty
        // text, is passed to updateNickname on confirm.
        if (!TextUtils.isEmpty(nickname)) {
            editText.setText(nickname);
        }
        //第三步：使用对话框显示输入框
        new AlertDialog.Builder(this).setTitle("请输入您的昵称").setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newNickname = editText.getText().toString();
                updateNickname(newNickname);
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001: 拍照返回
        if (resultCode == RESULT_OK && requestCode == 2001) {
            Logger.logInfo("获取照片成功...");
            PhotoUtils.cropSquare(this, Uri.fromFile(avatarFile), "avatar.png");
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop output Uri is handed to uploadAvatar. Both this step and the photo step
            // require RESULT_OK, so cancelling the camera or the crop uploads nothing.
            Uri resultUri = UCrop.getOutput(data);
            uploadAvatar(resultUri);
        }
    }

    @OnClick({R.id.user_img_group, R.id.user_nickname_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_img_group:
                pickAvatar();
                break;
            case R.id.user_nickname_group:
                editNickname();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        //没有登录
        if (!UserAccountManager.isLoggedIn()) {
            gotoLogin();
            finish();
        } else {
            loadProfile();
        }
    }
}
