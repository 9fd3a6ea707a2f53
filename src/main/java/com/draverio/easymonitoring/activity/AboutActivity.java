/*
 * Shows an about screen: the installed version name, links to web pages, a feedback screen and an
 * update check. onCreate sets the layout, binds the annotated views and click methods, registers
 * the activity in ActivityCollector.activityStack, sets the title and fills in the version. The
 * three page links open PublicWebActivity with an address under the "URL" extra. The update check
 * shows the loading dialog from BaseActivity and hides it in the listener callback.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.feedback.ThreadActivity;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.utils.ActivityCollector;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

/**
 * 帮助
 * 反馈
 * 升级
 * 使用协议
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Bind(R.id.tv_app_version)
	TextView tvAppVersion;
	@Bind(R.id.tv_app_phone)
	TextView tvAppPhone;
	@Bind(R.id.tv_user_agreement)
	TextView tvUserAgreement;
	@Bind(R.id.tv_check_update)
	TextView tvCheckUpdate;

	private void showAppVersion() {
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra package details; on NameNotFoundException the version view
			// keeps whatever text the layout gave it.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			tvAppVersion.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.tv_abort)
	public void abort(View view) {
		Intent intent = new Intent(this, PublicWebActivity.class);
		intent.putExtra("URL", "http://www.docs-portal.example:9093/app/about_us.html");
		startActivity(intent);
	}

	@OnClick(R.id.tv_common)
	public void common(View view) {
		Intent intent = new Intent(this, PublicWebActivity.class);
		intent.putExtra("URL", "http://www.docs-portal.example:9093/app/faq.html");
		startActivity(intent);
	}

	@OnClick(R.id.tv_feedback)
	public void feedback(View view) {
		// Opens the feedback library's thread screen with no extras.
		Intent intent = new Intent(this, ThreadActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_user_agreement)
	public void agreement(View view) {
		Intent intent = new Intent(this, PublicWebActivity.class);
		intent.putExtra("URL", "http://www.docs-portal.example:9093/app/user_agreement.html");
		startActivity(intent);
	}

	/**
	 * The result callback is registered before the loading dialog appears and the check starts, so
	 * every outcome reaches hideLoading. The auto popup switched off here is switched on only
	 * when the code is 0.
	 */
	public void checkForUpdate() {
		XiaomiUpdateAgent.setUpdateAutoPopup(false);
		XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
			@Override
			public void onUpdateReturned(int errorCode, UpdateResponse appInfo) {
				// The dialog is hidden before the switch, so it closes for every code, including
				// ones that fall to default.
				hideLoading();
				switch (errorCode) {
					// Only code 0 goes on to the further XiaomiUpdateAgent calls. Every other code just
					// shows a message.
					case 0: {
						// Turning the popup on before the second update lets the agent show its
						// own dialog for this result.
						XiaomiUpdateAgent.setUpdateAutoPopup(true);
						XiaomiUpdateAgent.update(AboutActivity.this);
						break;
					}
					case 1: {
						showToast("已经是最新版本");
						break;
					}
					case 2: {
						showToast("仅在WiFi下更新");
						break;
					}
					case 3: {
						showToast("没有网络");
						break;
					}
					case 4: {
						showToast("检查更新失败，请稍后再试");
						break;
					}
					case 5: {
						showToast("检查更新获取本地安装应用信息失败");
						break;
					}
					default: {
						showToast("未知错误，请稍后再试");
						break;
					}
				}

			}
		});
		// showLoading creates the dialog on its first call and reuses it on later checks.
		showLoading();
		XiaomiUpdateAgent.update(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must follow setContentView because the views are found in the inflated layout;
		// tvCheckUpdate is read below.
		ButterKnife.bind(this);
		StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
		// Paired with the removal in onDestroy so the stack holds the activity only while it
		// exists.
		ActivityCollector.activityStack.add(this);

		// BaseActivity.setTitle writes into the layout's title view, so this works only after
		// setContentView.
		setTitle("关于");
		showAppVersion();

		// tv_check_update has no click method in the binder, so its listener is attached here by
		// hand.
		tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkForUpdate();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.activityStack.remove(this);
	}

}
