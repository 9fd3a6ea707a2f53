/*
 * Shows a themed loading dialog built around a RingProgressDrawable whose ring fills over 10
 * seconds and loops while the dialog is started. The constructor builds the drawable and the
 * looping animator. onCreate inflates the layout and attaches the drawable and the message.
 * onStart and onStop start and cancel the animator through the started flag, and tapping the ring
 * plays a short pulse of the inner fill.
 */
package com.welvatia.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatia.dialog.res.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoadingDialog extends AlertDialog {

    /**
     * Kept so onCreate can inflate the layout.
     */
    private Context context;

    private RingProgressDrawable ringDrawable;
    private ImageView ringView;
    private TextView messageView;
    private Animator animator;
    /**
     * True between onStart and onStop; the end listener restarts the animator only while it is
     * set.
     */
    private boolean started;

    /**
     * Held here so setMessage works before onCreate, which copies it into messageView.
     */
    private CharSequence message = "正在努力加载...";

    /**
     * Both constructors create ringDrawable and animator. onCreate and onStart use both of them.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.scrshot_dlg_style);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The Builder takes pixel sizes and resolved colors. Its default circleScale of 0.75 is
        // the base size the pulse animates around.
        ringDrawable = new RingProgressDrawable.Builder()
                .setRingSize(context.getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(context.getResources().getColor(android.R.color.darker_gray))
                .setRingColor(context.getResources().getColor(android.R.color.holo_green_light))
                .setFillColor(Color.parseColor("#FF9393")).build();
        animator = createProgressAnimator();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting here on every end makes the 10s progress set loop while the dialog
                // is started; the cancel in onStop ends it.
                if (started) {
                    animation.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private Animator createProgressAnimator() {
        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator sets these values through the drawable's setProgress and setRingColor, so
        // the property names must match those setters. Progress runs from 0 to 1, which the
        // drawable turns into 0 to 360 degrees.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(ringDrawable, "progress", 0, 1);
        progressAnimator.setDuration(10000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(ringDrawable, "ringColor", Color.parseColor("#75bfae"),
                Color.parseColor("#75bfae"));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(10000);
        set.playTogether(progressAnimator, colorAnimator);

        return set;
    }

    /**
     * Plays three 300 ms pulses of circleScale in sequence, 900 ms in all. CycleInterpolator(1)
     * maps time t to sin(2πt), so each value rises to its end value, drops the same amount below
     * its start and returns. For example, 0.75 to 0.83 swings between 0.67 and 0.83 and ends at
     * 0.75.
     */
    private Animator createPulseAnimator() {
        AnimatorSet set = new AnimatorSet();

        // The first pulse starts from the scale read when the tap builds the set.
        Animator inner = ObjectAnimator.ofFloat(ringDrawable, "circleScale", ringDrawable.getCircleScale(), 0.88f);
        inner.setDuration(300);
        inner.setInterpolator(new CycleInterpolator(1));

        Animator inner2 = ObjectAnimator.ofFloat(ringDrawable, "circleScale", 0.75f, 0.83f);
        inner2.setDuration(300);
        inner2.setInterpolator(new CycleInterpolator(1));

        Animator inner3 = ObjectAnimator.ofFloat(ringDrawable, "circleScale", 0.75f, 0.8f);
        inner3.setDuration(300);
        inner3.setInterpolator(new CycleInterpolator(1));
        set.playSequentially(inner, inner2, inner3);

        return set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.wait_dailog_view, null);
        ringView = (ImageView) view.findViewById(R.id.iv_drawable);
        // The ImageView draws the same drawable the animator drives, so each property change
        // redraws it on screen.
        ringView.setImageDrawable(ringDrawable);
        messageView = (TextView) view.findViewById(R.id.tv_drawable);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        ringView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pulse plays once beside the progress set, which stays in the field for
                // onStart and onStop.
                createPulseAnimator().start();
            }
        });

        this.setCancelable(true);
        this.getWindow().setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Runs from zero each time the dialog starts.
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // started is cleared before cancel because cancel also fires onAnimationEnd. If the flag
        // were still true there, the listener would start the animator again.
        started = false;
        animator.cancel();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
