/*
 * Collects a phone number, password, repeated password and invite code, checks them locally, and
 * sends them to the account manager as a registration request. The request is only sent once the
 * agreement box is ticked and the fields pass validation. A loading indicator covers the call. On
 * success the screen opens the follow-up profile screen and closes itself. It also adds itself to
 * the shared activity stack on create and removes itself on destroy.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.ActivityCollector;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.StatusBarUtils;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.et_regist_username)
    EditText etRegistUsername;
    @Bind(R.id.et_regist_pwd)
    EditText etRegistPwd;
    @Bind(R.id.et_invite)
    EditText etInvite;
    @Bind(R.id.tv_title_back)
    ImageView tvTitleBack;
    @Bind(R.id.rl_title_back)
    RelativeLayout rlTitleBack;
    @Bind(R.id.et_re_regist_pwd)
    EditText etReRegistPwd;
    @Bind(R.id.cb_agreement)
    CheckBox cbAgreement;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Single account-manager instance that nextOnClick uses for the registration call.
     */
    private UserAccountManager userApi = new UserAccountManager();

    /**
     * @return null时则参数非法
     */
    private HashMap<String, String> collectRegisterParams() {
        // Stays null unless every check passes, so callers treat null as invalid input; the user
        // has already been shown a toast by then.
        HashMap<String, String> paramsMap = null;

        String phone = etRegistUsername.getText().toString().trim();
        String pwd = etRegistPwd.getText().toString().trim();
        String inviteCode = etInvite.getText().toString().trim();
        // Checks run in order and only the first failure is reported; for example, a 9-character
        // phone with a 2-character password only shows the phone error.
        if (phone.length() < 10) {
            // 手机号有误
            ErrorToast.showToast("手机号有误");
        } else if (pwd.length() < 4) {
            // 密码太短
            ErrorToast.showToast("密码太短");
        } else if (!pwd.equals(etReRegistPwd.getText().toString().trim())) {
            // 两次密码输入不一致
            ErrorToast.showToast("两次密码输入不一致");
        } else {
            // The phone doubles as both userName and phoneNum, and an empty invite code is still
            // sent as an empty string.
            paramsMap = new HashMap<>();
            paramsMap.put("userName", phone);
            paramsMap.put("password", pwd);
            paramsMap.put("phoneNum", phone);
            paramsMap.put("inviteCode", inviteCode);
        }
        return paramsMap;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must come after setContentView, because binding looks up the inflated views and fails if
        // they are not there yet.
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Paired with the removal in onDestroy, so the shared stack only holds live instances of
        // this screen.
        ActivityCollector.activityStack.add(this);
        setTitle("注册");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.activityStack.remove(this);
    }

    @OnClick(R.id.tv_agreement) public void agreement(View view) {
        Intent intent = new Intent(this, PublicWebActivity.class);
        intent.putExtra("URL", "http://www.monitor-app.example:9093/docs/user_agreement.html");
        startActivity(intent);
    }

    public void nextOnClick(View view) {
        if (!cbAgreement.isChecked()) {
            showToast("请同意用户协议");
            return;
        }
        HashMap<String, String> params = collectRegisterParams();
        // A null result means validation already showed its message, so nothing is sent and no
        // loading indicator appears.
        if (params != null) {
            showLoading();
            userApi.registerApp(this, params, new ResultCallback() {
                @Override public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    // The loading indicator is hidden for every state, so a failed registration
                    // leaves the user on the form able to retry.
                    hideLoading();
                    if (state == 1) {
                        startActivity(
                                new Intent(RegisterActivity.this, RegisterAdditionalActivity.class));
                        // Finishing means Back from the next screen does not return to this
                        // already-submitted form.
                        finish();
                    }
                }
            });
        }
    }
}
