/*
 * Gives activities shared helpers: toasts through ErrorToast, one loading dialog shared by
 * showLoading and hideLoading, a login check, a back button on the title bar and title text.
 * onResume and onPause report each page to StatService in pairs. Subclasses call setContentView
 * before setTitle, since the title view is looked up in their layout.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvatia.dialog.widget.LoadingDialog;
import com.baidu.mobstat.StatService;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.ErrorToast;

public class BaseActivity extends AppCompatActivity {

	public void startActivityOf(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public void showToast(String message) {
		ErrorToast.showToast(message);
	}

	/**
	 * Null until the first showLoading, so a hideLoading before that does nothing.
	 */
	private LoadingDialog loadingDialog;

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	/**
	 * 确保用户已经登录, 否则退出该页面
	 */
	public void ensureLoggedIn() {
		// finish does not return from the caller, so code after ensureLoggedIn keeps running even
		// when the user is not logged in.
		if (!UserAccountManager.isLoggedIn()) {
			ErrorToast.showToast("用户未登陆");
			finish();
		}
	}

	public void gotoLogin() {
		startActivityOf(LoginActivity.class);
	}

	public void baseButtonClick(View view) {
		// Only the back area is handled; clicks from any other id are ignored.
		switch (view.getId()) {
			case R.id.rl_title_back:
				finish();
				break;
		}
	}


	@Override
	public void setTitle(CharSequence title) {
		// super.setTitle is not called, so only the layout's tv_title changes; without that view
		// the title is dropped silently.
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches StatService.onResume so each visible period of the page is closed.
		StatService.onPause(this);
	}
}
