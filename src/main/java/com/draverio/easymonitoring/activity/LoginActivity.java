/*
 * Reads a phone number and password, rejects input that is too short, and stores both in
 * preferences for UserAccountManager.loginLocally to read. A loading view stays up while that call
 * runs. A callback state of 1 opens MainTaskActivity and closes this screen. Any other state only
 * hides the loading view, so the user stays here and can try again.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.draverio.easymonitoring.utils.ResultCallback;

/**
 * 登录: 手机号和密码交给UserAccountManager.loginLocally登录, 成功后回到首页
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOf(RegisterActivity.class);
            }
        });
    }

    /**
     * Both values are trimmed before the checks, so spaces do not count. For example, " 123 "
     * becomes "123" and fails the phone check. The checks look only at length, never at which
     * characters were typed.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        if (phone.length() < 10) {
            showToast("手机号有误");
            return;
        }
        if (pwd.length() < 4) {
            showToast("密码太短");
            return;
        }
        // loginLocally登录本地保存的用户名和密码, 并在登录后清除它们
        PrefsHelper.putString(this, "USER_NAME", phone);
        PrefsHelper.putString(this, "USER_PASSWORD", pwd);
        // hideLoading is called only inside onStateChanged, so the loading view stays visible
        // until the manager reports a state.
        showLoading();
        new UserAccountManager().loginLocally(this, new ResultCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                hideLoading();
                if (state == 1) {
                    // 退出登录时首页已关闭, 从首页进入时则回到原来的首页
                    Intent intent = new Intent(LoginActivity.this, MainTaskActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainTaskActivity in the task is
                    // reused and the screens above it are removed. finish() then also closes this
                    // screen when none existed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
