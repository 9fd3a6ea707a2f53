/*
 * Finishes sign-up in two stages on one screen: first it confirms the phone with an SMS code, then
 * it collects gender, nickname and avatar and saves them to the current cloud user. On create it
 * registers the code-button callback and fires it once, so a code is requested as soon as the
 * screen opens. A correct code triggers a local re-login, after which the verification panel is
 * hidden and the profile panel shown. Tapping the avatar opens the camera. The photo is cropped in
 * onActivityResult, and the crop result sets avatarUri, which the finish handler requires before
 * it starts the background save that closes the screen.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.TimeButton;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.ActivityCollector;
import com.draverio.easymonitoring.utils.AppPaths;
import com.draverio.easymonitoring.utils.BitmapFileUtils;
import com.draverio.easymonitoring.utils.BitmapLoader;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class RegisterAdditionalActivity extends BaseActivity {

    /**
     * Created in onCreate before any handler can run; shared by the code request, verification and
     * local login.
     */
    private UserAccountManager userApi;

    @Bind(R.id.et_verify_sms) EditText etVerifySms;
    @Bind(R.id.btn_getVerifyCode) TimeButton btnGetVerifyCode;
    @Bind(R.id.bt_verify) Button btVerify;
    @Bind(R.id.ll_verify) LinearLayout llVerify;
    @Bind(R.id.iv_avater) ImageView ivAvater;
    @Bind(R.id.et_nickname) EditText etNickname;
    @Bind(R.id.rg_gender) RadioGroup rgGender;
    @Bind(R.id.btn_regist_finish) Button btnRegistFinish;
    @Bind(R.id.ll_additional) LinearLayout llAdditional;
    @Bind(R.id.ll_root) LinearLayout llRoot;

    /**
     * Only set from a successful crop result; null means no avatar yet, which blocks finishing.
     */
    private Uri avatarUri;
    // The capture's fixed path, so a screen recreated while the camera is open still finds it.
    private File avatarFile = new File(AppPaths.cameraCacheDir, "avatar.jpg");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_additional);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ActivityCollector.activityStack.add(this);
        setTitle("注册");
        // 初始化UserAccountManager
        userApi = new UserAccountManager();
        // 设置验证码获取回调
        setupVerifyCodeButton();
        // 触发获取验证码
        btnGetVerifyCode.callOnClick();

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the code button with the screen so it does no further work for a destroyed
        // activity.
        btnGetVerifyCode.stop();
        ActivityCollector.activityStack.remove(this);
    }

    private void setupVerifyCodeButton() {
        btnGetVerifyCode.OnClickCallBack(new ResultCallback() {
            @Override public void onStateChanged(int state) {
                super.onStateChanged(state);
                // The code is sent to the mobile number stored on the currently logged-in cloud
                // user.
                AVUser currentUser = AVUser.getCurrentUser();
                showLoading();
                userApi.requestVerifyCode(currentUser.getMobilePhoneNumber(), new ResultCallback() {
                    @Override public void onStateChanged(int state) {
                        super.onStateChanged(state);
                        hideLoading();
                        if (state == 1) {
                            ErrorToast.showToast("发送成功");
                        } else {
                            // On a failed send the button is stopped here; on success it is left
                            // as is.
                            btnGetVerifyCode.stop();
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.bt_verify) public void verifyPhone(View view) {
        String verifyCode = etVerifySms.getText().toString().trim();
        // Codes shorter than 3 characters are rejected locally without a network call.
        if (verifyCode.length() < 3) {
            ErrorToast.showToast("验证码有误...");
        } else {
            showLoading();
            userApi.verifyMobilePhone(verifyCode, new ResultCallback() {
                @Override public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    // Loading stays visible across both calls; it is hidden either here on a
                    // failed verification or in the login callback, so each path hides it exactly
                    // once.
                    if (state == 1) {
                        // 重新本地登录
                        userApi.loginLocally(RegisterAdditionalActivity.this,
                                new ResultCallback() {
                                    @Override public void onStateChanged(int state) {
                                        super.onStateChanged(state);
                                        hideLoading();
                                        if (state == 1) {
                                            // Panels switch only when both verification and
                                            // re-login succeed; if login fails the user remains on
                                            // the verification panel.
                                            llVerify.setVisibility(View.GONE);
                                            llAdditional.setVisibility(View.VISIBLE);
                                            btnGetVerifyCode.stop();
                                        }
                                    }
                                });
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_avater) public void additionalAvater() {
        // Creates the cache directory first so the camera has somewhere to write the fixed capture
        // file.
        avatarFile.getParentFile().mkdirs();
        PhotoUtils.takePhoto(this, avatarFile);
    }

    @OnClick(R.id.btn_regist_finish) public void additional(View view) {

        // Read as the app's AVOUser subclass so the profile setters are available.
        AVOUser currentUser = AVUser.getCurrentUser(AVOUser.class);

        if (currentUser == null) {
            ErrorToast.showToast("用户数据异常");
            return;
        }

        // 收集用户信息
        if (R.id.rb_man == rgGender.getCheckedRadioButtonId()) {
            // Sex is set on the local object before the later checks, but nothing is persisted
            // unless all checks pass and saveUserProfile runs.
            currentUser.setSex(1);
        } else {
            currentUser.setSex(2);
        }
        String nickName = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ErrorToast.showToast("快设置一个昵称了..");
            return;
        } else {
            currentUser.setNickName(nickName);
        }
        if (avatarUri == null) {
            Logger.logError("用户头像获取失败");
            showToast("还需要一个头像哦");
            return;
        }

        saveUserProfile(currentUser);
    }

    private void saveUserProfile(AVOUser user) {
        // Upload and save block, so they run in doInBackground; failures are returned rather than
        // thrown so onPostExecute can report them on the UI thread.
        new AsyncTask<Void, Void, Exception>() {
            @Override protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override protected Exception doInBackground(Void... params) {
                try {
                    // Uses the cropped file behind avatarUri, not the raw camera capture.
                    File avatarSrc = new File(avatarUri.getPath());
                    AVFile file = AVFile.withFile(user.getUsername(), avatarSrc);
                    // If no file object is produced, nothing is saved, yet the task still returns
                    // null and the screen finishes.
                    if (file != null) {
                        user.setAvater(file);
                        // The thumbnail is decoded scaled to 50 by 50 and stored alongside the
                        // full avatar before a single save of the user.
                        Bitmap thumbnail = new BitmapLoader().decodeScaled(avatarSrc, 50, 50);
                        user.setThumbnail(BitmapFileUtils.toAVFile(thumbnail));
                        user.save();
                    }
                    return null;
                } catch (AVException e) {
                    e.printStackTrace();
                    return e;
                } catch (IOException e) {
                    e.printStackTrace();
                    return e;
                }
            }

            @Override protected void onPostExecute(Exception result) {
                super.onPostExecute(result);
                hideLoading();
                if (result == null) {
                    // Success closes the screen; cloud errors go to the shared cloud handler and
                    // IO errors are shown as a toast with their message.
                    finish();
                } else if (result instanceof AVException) {
                    result.printStackTrace();
                    CloudHelper.handleError((AVException) result);
                } else {
                    ErrorToast.showToast(result.getMessage());
                }
            }
        }.execute();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 2001 sends the fixed capture file on to square
        // cropping, saved as avatar.png.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            PhotoUtils.cropSquare(this, Uri.fromFile(avatarFile), "avatar.png");
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A cancelled or failed crop skips this branch, so any earlier avatarUri is kept.
            avatarUri = UCrop.getOutput(data);
            ivAvater.setImageURI(avatarUri);
        }
    }
}
