/*
 * A button that starts a 60-second countdown when clicked, showing the seconds left and staying
 * disabled until the count reaches zero. A CountDownTask posted on the button's Handler
 * reschedules itself every 1000 ms while running is true. resetButton restores the text,
 * background and enabled state. The ResultCallback, if set, is notified with 0 when a countdown
 * starts.
 */
package com.draverio.easymonitoring.activity.cunstom;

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

    private boolean running = false;

    private int totalSeconds = 60;

    private int remainingSeconds = totalSeconds;
    private int elapsed = 0;

    private Handler handler;
    private CountDownTask countDownTask;

    private ResultCallback timeListener;

    public TimeButton(Context context) {
        super(context);
        // A Handler built with no looper argument attaches to the constructing thread's looper, so
        // the countdown's setText calls run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        initView(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        initView(context);
    }

    private void initView(Context context) {
        setOnClickListener(this);
        if (countDownTask == null) {
            countDownTask = new CountDownTask();
        }
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * This is also the countdown's end step. Calling it while a task is pending makes that task
     * see running as false and reset again.
     */
    public void resetButton() {
        running = false;
        remainingSeconds = totalSeconds;
        setText("获取验证码");
        setBackgroundResource(R.drawable.bg_time_button_selector);
        Log.i("TAG", "计时结束");
        setEnabled(true);
        running = false;
    }


    public void setTimeListener(ResultCallback listener) {
        this.timeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled during a countdown, so this branch is reached only if
        // setCanTouth(true) re-enabled it meanwhile.
        if (running) {
            Toast.makeText(context, "正在努力加载", Toast.LENGTH_SHORT).show();
        } else {
            remainingSeconds = totalSeconds;
            running = true;
            handler.post(countDownTask);
            setEnabled(false);
            if (timeListener != null) {
                timeListener.onStateChanged(0);
            }
        }
    }

    public void setCanTouth(boolean canTouch) {
        this.setEnabled(canTouch);
        if (canTouch) {
            setBackgroundResource(R.drawable.bg_time_button_inputed);
        } else {
            setBackgroundResource(R.drawable.bg_time_button_selector);
        }

    }

    class CountDownTask implements Runnable {

        @Override
        public void run() {

            // The first run happens right away, setting and showing 59. The 60th run, 59 seconds
            // later, shows 0, and the next run one second after that resets the button.
            if (running && remainingSeconds > 0) {
                handler.postDelayed(countDownTask, 1000);
                remainingSeconds--;
                setText(remainingSeconds + "秒后重新获取");
            } else {
                resetButton();
            }
        }

    }

}
