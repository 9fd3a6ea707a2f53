/*
 * Shows a fullscreen launch screen that waits for a location fix before opening MainTaskActivity.
 * The AmapLocator is created in onCreate, started in every onStart and stopped in onDestroy. On
 * success it opens the main screen and finishes this one. On failure it shows a dialog whose retry
 * starts locating again and whose cancel ends the process.
 */
package com.draverio.easymonitoring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.utils.init.AmapLocator;

public class LauncherActivity extends BaseActivity {

    private AmapLocator locationHelper;


    /**
     * Only creates the locator and sets its callbacks; locating begins in onStart.
     */
    private void initLocation() {
        locationHelper = new AmapLocator(this);
        locationHelper.setCallback(new AmapLocator.LocationCallback() {
            @Override
            public void onSuccess(AVGeoPoint geoPoint) {
                openMainTask();
            }


            @Override
            public void onFailure(int errCode, String errInfo) {
                showErrorCode(errCode);
            }
        });
    }


    /**
     * The message is "[code:N]", followed by the description when that is non-empty; for example
     * code 12 with an empty description gives "[code:12]".
     */
    private void showErrorCode(int errCode) {
        String errorDescription = locationHelper.getErrorDescription(errCode);
        StringBuffer messageBuilder = new StringBuffer();
        messageBuilder.append("[code:").append(errCode).append("]");
        if (!TextUtils.isEmpty(errorDescription)) {
            messageBuilder.append(errorDescription);
        }
        showRetryDialog(messageBuilder.toString());
    }


    private void showRetryDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exitApp();
                    }
                })
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationHelper.startLocating();
                    }
                })
                .create().show();
    }


    /**
     * Finishing removes the launcher from the back stack, so pressing back on the main screen does
     * not return here.
     */
    private void openMainTask() {
        startActivity(new Intent(this, MainTaskActivity.class));
        finishLauncher();
    }


    private void finishLauncher() {
        finish();
    }


    /**
     * finish alone would leave the process alive; System.exit(0) ends it after the activity is
     * finished.
     */
    private void exitApp() {
        finishLauncher();
        System.exit(0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        initLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopLocating();
    }


    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.startLocating();
    }
}
