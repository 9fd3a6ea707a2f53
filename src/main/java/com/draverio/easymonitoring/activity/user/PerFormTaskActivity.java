/*
 * A task screen with two tabs, one for tasks not yet uploaded and one for uploaded tasks, each
 * backed by a fragment in the content container. onCreate sends a logged-out user to login and
 * finishes; otherwise it sets up the title, prepares the fragments and opens the first tab. A tab
 * tap recolors both tabs and swaps the visible fragment through switchFragment, which remembers
 * the shown fragment in currentFragment. Tapping the title area opens CacheCenterActivity.
 */
package com.draverio.easymonitoring.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.activity.BaseActivity;
import com.draverio.easymonitoring.activity.CacheCenterActivity;
import com.draverio.easymonitoring.fragment.TaskNoUploadFragment;
import com.draverio.easymonitoring.fragment.TaskUploadFragment;
import com.draverio.easymonitoring.repository.UserAccountManager;

public class PerFormTaskActivity extends BaseActivity {
    @Bind(R.id.iv_title_text)
    TextView uploading;
    @Bind(R.id.upload)
    TextView upload;
    @Bind(R.id.uploaded)
    TextView uploaded;

    /**
     * The fragment currently shown. It is null until the first tab is selected, which lets
     * switchFragment add a fragment without hiding anything.
     */
    private Fragment currentFragment;


    private void initTitle() {
        // Makes the title action visible; its clicks reach baseButtonClick, which opens
        // CacheCenterActivity.
        findViewById(R.id.rl_title_text).setVisibility(View.VISIBLE);
        uploading.setText("上传数据");
        this.setTitle("我的任务");
    }


    private void selectTab(int id) {
        highlightTab(id);
        showTabContent(id);
    }

    private void showTabContent(int id) {
        switch (id) {
            case R.id.upload:
                switchFragment(currentFragment, TaskNoUploadFragment.getInstance());
                break;
            case R.id.uploaded:
                switchFragment(currentFragment, TaskUploadFragment.getInstance());
                break;
            default:
                break;
        }
    }

    /**
     * The chosen tab gets white text on the round background, and the other gets primary-colored
     * text on the plain background. Unknown ids change nothing.
     */
    private void highlightTab(int id) {
        switch (id) {
            case R.id.upload:
                upload.setTextColor(ContextCompat.getColor(this, R.color.white));
                uploaded.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                upload.setBackgroundResource(R.drawable.button_round_sure);
                uploaded.setBackgroundResource(R.drawable.bg_ranking);
                break;
            case R.id.uploaded:
                uploaded.setTextColor(ContextCompat.getColor(this, R.color.white));
                upload.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                uploaded.setBackgroundResource(R.drawable.button_round_sure);
                upload.setBackgroundResource(R.drawable.bg_ranking);
                break;
            default:
                break;
        }
    }

    private void addFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, TaskNoUploadFragment.getInstance());
        transaction.add(R.id.content, TaskUploadFragment.getInstance());
    }

    /**
     * Callers pass currentFragment as from, and currentFragment is updated before the transaction
     * is built. A fragment is added the first time it is shown and only shown after that, so
     * hidden fragments stay in the manager across tab switches. When to is already current,
     * nothing is committed. For example, first selecting upload adds the no-upload fragment with
     * nothing hidden; selecting uploaded then hides it and adds the upload fragment.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //先判断是否被add过
            if (!to.isAdded()) { // 先判断是否被add过
                if (from != null) {
                    transaction.hide(from); // 隐藏当前的fragment，add下一个到Activity中
                }
                transaction.add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                if (from != null) {
                    transaction.hide(from); // 隐藏当前的fragment，显示下一个
                }
                transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void baseButtonClick(View v) {
        super.baseButtonClick(v);
        if (v.getId() == R.id.rl_title_text) {
            startActivity(new Intent(this, CacheCenterActivity.class));
        }
    }

    @OnClick({R.id.upload, R.id.uploaded})
    public void onClick(View view) {
        selectTab(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_task);
        // Binding comes first because initTitle and selectTab use the bound views.
        ButterKnife.bind(this);
        //没有登录
        if (!UserAccountManager.isLoggedIn()) {
            gotoLogin();
            finish();
        } else {
            initTitle();
            addFragments();
            selectTab(R.id.upload);
        }
    }
}
