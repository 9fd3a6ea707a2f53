/*
 * Builds and shows a two-button confirmation dialog from the dialog_exit_progress layout. The
 * constructor only captures the context and the default display. build inflates the layout and
 * creates the Dialog, so it has to be called before setConfirmListener, setCancelListener or
 * showDialog, which all use the fields build fills. Each button runs the caller's listener and
 * then dismisses the dialog.
 */
package com.draverio.easymonitoring.activity.cunstom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draverio.easymonitoring.R;

public class ConfirmDialogBuilder {
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout layout;
    /**
     * Read only in build, to size the dialog relative to the screen width.
     */
    private Display display;
    private Context context;
    private Dialog dialog;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ConfirmDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_progress, null);

        layout = (LinearLayout) view.findViewById(R.id.ll_exit_dialog);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);

        dialog = new Dialog(context, R.style.ExitProgressDialog);
        dialog.setContentView(view);
        // The width is 80% of the display width, truncated to int: a 1080 px wide display gives
        // 864 px. The height wraps the content.
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return this;
    }

    public ConfirmDialogBuilder setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before dismiss, so it still sees the dialog open. A
                // null listener makes this line throw NullPointerException on click.
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ConfirmDialogBuilder setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

}
