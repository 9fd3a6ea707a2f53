// Stand-in for the LeanCloud Android SDK and its server: the feedback screen. A plain form whose
// entries are saved as objects of class "Feedback" (content, contact, user).
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

public class ThreadActivity extends Activity {

    @AVClassName("Feedback")
    public static class Feedback extends AVObject {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        final EditText content = new EditText(this);
        content.setHint("请输入您的意见或建议");
        content.setMinLines(4);
        final EditText contact = new EditText(this);
        contact.setHint("联系方式(选填)");
        final Button submit = new Button(this);
        submit.setText("提交");
        layout.addView(title);
        layout.addView(content);
        layout.addView(contact);
        layout.addView(submit);
        setContentView(layout);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(ThreadActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Feedback feedback = new Feedback();
                feedback.put("content", text);
                feedback.put("contact", contact.getText().toString().trim());
                feedback.put("user", AVUser.getCurrentUser());
                submit.setEnabled(false);
                feedback.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        submit.setEnabled(true);
                        if (e == null) {
                            Toast.makeText(ThreadActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ThreadActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
