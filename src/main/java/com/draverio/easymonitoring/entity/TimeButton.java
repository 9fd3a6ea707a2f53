/*
 * A Button that counts down after a click: onClick disables it and posts the Count runnable, each
 * run re-posts itself a second later and shows the seconds left, and at zero stop() restores text,
 * background and enabled state; needRun and remainingSeconds are shared by all three.
 */
package com.draverio.easymonitoring.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.utils.ResultCallback;

public class TimeButton extends Button implements View.OnClickListener {
	private Context context;
	/**
	 * Gets onStateChanged(0) once per started countdown; may stay null.
	 */
	private ResultCallback clickCallback;
	//计时完成前，按钮是否可以点击
	private boolean needRun = false;
	//记录时间
	private int totalSeconds = 60;
	private int remainingSeconds = totalSeconds;
	private int i = 0;
	public TimeButton(Context context) {
		super(context);
		initView(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context){
		setOnClickListener(this);
		if (count == null){
			count =new Count();
		}
		if (this.context == null){
			this.context = context;
		}
	}
	public void OnClickCallBack(ResultCallback clickCallback){
		this.clickCallback = clickCallback;
	}
	@Override
	public void onClick(View v) {
		// While a count runs, a click only shows a toast and does not restart it.
		if(needRun){
			Toast.makeText(context, "正在努力加载", Toast.LENGTH_SHORT).show();
		}else {
			remainingSeconds = totalSeconds;
			needRun = true;
			handler.post(count);
			setEnabled(false);
			if (clickCallback != null)
				clickCallback.onStateChanged(0);
		}
	}

	public void onDestroy(){
		stop();
	}
	public void setCanTouth(boolean canTouch){
		this.setEnabled(canTouch);
		if (canTouch)
			this.setBackgroundResource(R.drawable.bg_time_button_inputed);
		else
			this.setBackgroundResource(R.drawable.bg_time_button_selector);
	}
	class Count implements Runnable{
		@Override
		public void run() {
			// With 60 seconds the first run shows 59 and each later run one less; the run showing
			// 0 still posts once more, and that run finds 0 and calls stop(), about 60 seconds
			// after the click.
			if (needRun && remainingSeconds > 0) {
				handler.postDelayed(count, 1000);
				remainingSeconds--;
				TimeButton.this.setText(remainingSeconds + "秒后重新获取");
			} else {
				stop();
			}
		}
	}
	private Count count;
	/**
	 * Resets the text, background and length, and drops a tick already posted, so a new count
	 * starts alone.
	 */
	public void stop(){
		handler.removeCallbacks(count);
		needRun = false;
		remainingSeconds = totalSeconds;
		TimeButton.this.setText("获取验证码");
		TimeButton.this.setBackgroundResource(R.drawable.bg_time_button_selector);
		Log.i("TAG", "计时结束");
		setEnabled(true);
		needRun = false;
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
