/*
 * Handles the account lifecycle against the cloud user service: checking the cached login,
 * requesting and checking a phone verification code, registering through a cloud function, logging
 * in with credentials saved at registration, and confirming logout. Network steps that must run in
 * order are done synchronously inside AsyncTask workers. The outcome reaches the caller on the
 * main thread as onStateChanged(1) for success or 0 for failure, and errors are also passed to
 * CloudHelper.handleError. registerApp stores the user name and password in preferences, and
 * loginLocally reads them once and then clears them, so loginLocally expects a prior registerApp.
 */
package com.draverio.easymonitoring.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.draverio.easymonitoring.activity.LoginActivity;
import com.draverio.easymonitoring.activity.cunstom.ConfirmDialogBuilder;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class UserAccountManager {

    /**
     * True only for a cached user whose phone is verified and who is not blocked; a blocked user
     * also gets a toast, so calling this can show UI.
     */
    public static boolean isLoggedIn() {
        AVOUser user = AVUser.getCurrentUser(AVOUser.class);
        if (user != null && user.isMobilePhoneVerified()) {
                if (!user.getIsBlocked()) {
                    return true;
                } else {
                    ErrorToast.showToast("账号异常，请联系客服.");
                }

        }
        return false;
    }

    /**
     * 验证手机号，验证成功后刷新当前用户并调用云函数appRegisterReferee
     */
    public void verifyMobilePhone(final String verifyCode, final ResultCallback callback) {
        new AsyncTask<Void, Void, AVException>() {
            @Override
            protected AVException doInBackground(Void... voids) {
                AVException exception = null;
                try {
                    // Throws on a wrong code, which skips the refresh and the cloud call; the
                    // exception is returned to onPostExecute.
                    AVUser.verifyMobilePhone(verifyCode);
                    AVUser currentUser = AVUser.getCurrentUser();
                    // With no cached user the verification still ends as success, without a
                    // refresh or a cloud call.
                    if (currentUser != null) {
                        Logger.logInfo("isMobilePhoneVerified:" + currentUser.isMobilePhoneVerified());
                        // refresh reloads the user from the server so the cached copy gains the
                        // verified-phone flag that isLoggedIn checks; the two log lines show the
                        // value before and after.
                        currentUser.refresh();
                        Logger.logInfo("isMobilePhoneVerified:" + currentUser.isMobilePhoneVerified());

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("uid", currentUser.getObjectId());
                        Logger.logInfo("添加用户积分开始...uid:" + currentUser.getObjectId());
                        // Runs only after verification succeeded; if this call throws, the
                        // callback still receives 0 even though the code was accepted.
                        AVCloud.callFunction("appRegisterReferee", params);
                        Logger.logInfo("添加用户积分结束...uid:" + currentUser.getObjectId());
                    }
                } catch (AVException e) {
                    exception = e;
                    e.printStackTrace();
                }
                return exception;
            }

            @Override
            protected void onPostExecute(AVException exception) {
                super.onPostExecute(exception);
                if (exception == null) {
                    callback.onStateChanged(1);
                } else {
                    callback.onStateChanged(0);
                    exception.printStackTrace();
                    CloudHelper.handleError(exception);
                }
            }
        }.execute();
    }

    public void requestVerifyCode(final String phoneNumber, final ResultCallback callback) {
        Logger.logInfo("验证码发送开始:" + phoneNumber);
        // Both outcomes arrive on this callback: state 1 when the request returned no error, 0
        // otherwise.
        AVUser.requestMobilePhoneVerifyInBackground(phoneNumber, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.onStateChanged(1);
                } else {
                    callback.onStateChanged(0);
                    CloudHelper.handleError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册App，把用户名和密码保存在本地
     */
    public void registerApp(final Context context, final Map<String, String> params,
                            final ResultCallback callback) {
        new AsyncTask<Void, Void, AVException>() {
            @Override
            protected AVException doInBackground(Void... voids) {
                AVException exception = null;
                try {
                    // The whole params map goes to appInitRegister; its userName and password
                    // entries are saved only if this call did not throw.
                    HashMap<String, String> result = AVCloud.callFunction("appInitRegister", params);
                    Logger.logInfo("result:" + result);
                    PrefsHelper.putString(context, "USER_NAME", params.get("userName"));
                    PrefsHelper.putString(context, "USER_PASSWORD", params.get("password"));
                } catch (AVException e) {
                    exception = e;
                    e.printStackTrace();
                }
                return exception;
            }

            @Override
            protected void onPostExecute(AVException exception) {
                super.onPostExecute(exception);
                if (exception == null) {
                    callback.onStateChanged(1);
                } else {
                    callback.onStateChanged(0);
                    exception.printStackTrace();
                    CloudHelper.handleError(exception);
                }
            }
        }.execute();

    }

    /**
     * 本地登录，使用注册时保存在本地的用户名和密码登录，登录后清除本地保存的用户名和密码
     */
    public void loginLocally(final Context context,
                             final ResultCallback callback) {
        new AsyncTask<Void, Void, AVException>() {
            @Override
            protected AVException doInBackground(Void... voids) {
                AVException exception = null;
                try {
                    // Empty defaults mean missing credentials fall into the else branch.
                    String userName = PrefsHelper.getString(context, "USER_NAME", "");
                    String userPass = PrefsHelper.getString(context, "USER_PASSWORD", "");
                    Logger.logInfo("本地登录开始...userName:" + userName);
                    if (!TextUtils.isEmpty(userPass) && !TextUtils.isEmpty(userName)) {
                        AVOUser.logIn(userName, userPass);
                    } else {
                        // Code 211 with this message is built locally, so missing credentials
                        // follow the same failure path as a rejected login.
                        exception = new AVException(211, "Could not find user.");
                    }
                    Logger.logInfo("本地登录结束...userName:" + userName);
                    //删除本地数据
                    PrefsHelper.putString(context, "USER_NAME", "");
                    PrefsHelper.putString(context, "USER_PASSWORD", "");
                } catch (AVException e) {
                    exception = e;
                    e.printStackTrace();
                }
                return exception;
            }

            @Override
            protected void onPostExecute(AVException exception) {
                super.onPostExecute(exception);
                if (exception != null) {
                    exception.printStackTrace();
                    callback.onStateChanged(0);
                    CloudHelper.handleError(exception);
                } else {
                    callback.onStateChanged(1);
                }
            }
        }.execute();
    }

    public void showLogoutDialog(final Activity activity) {
        new ConfirmDialogBuilder(activity)
                .build()
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login screen is started and this activity is finished before the
                        // cached user is cleared by logOut.
                        Intent intent = new Intent(activity.getBaseContext(), LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        AVUser.logOut();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    // Cancel adds no action of its own.
                    @Override
                    public void onClick(View v) {

                    }
                }).showDialog();
    }
}
