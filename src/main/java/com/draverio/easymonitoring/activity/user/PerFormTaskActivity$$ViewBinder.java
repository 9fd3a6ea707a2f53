/*
 * Connects a PerFormTaskActivity to its layout. bind stores the title text view and the two tab
 * views in the target's fields and sends taps on both tabs to the target's onClick, which picks a
 * tab by view id. unbind clears all three fields but leaves the click listeners in place.
 */
package com.draverio.easymonitoring.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class PerFormTaskActivity$$ViewBinder<T extends PerFormTaskActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_title_text, "field 'uploading'");
        target.uploading = finder.castView(view, R.id.iv_title_text, "field 'uploading'");
        // Missing ids make findRequiredView fail, so the layout must contain iv_title_text, upload
        // and uploaded. Each tab listener is debounced against rapid repeat taps.
        view = finder.findRequiredView(source, R.id.upload, "field 'upload' and method 'onClick'");
        target.upload = finder.castView(view, R.id.upload, "field 'upload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.uploaded, "field 'uploaded' and method 'onClick'");
        target.uploaded = finder.castView(view, R.id.uploaded, "field 'uploaded'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.uploading = null;
        target.upload = null;
        target.uploaded = null;
    }
}
