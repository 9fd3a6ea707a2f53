/*
 * Binds MediaFarDataActivity's list field to its RecyclerView and routes taps on the camera button
 * to the activity's onClick. The routing goes through Butter Knife's debouncing listener, which
 * ignores a repeat tap that arrives too soon after the previous one. unbind clears only the list
 * field; the click listener stays on the view.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class MediaFarDataActivity$$ViewBinder<T extends MediaFarDataActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.media_far_list, "field 'mediaFarList'");
        target.mediaFarList = finder.castView(view, R.id.media_far_list, "field 'mediaFarList'");
        view = finder.findRequiredView(source, R.id.camera_far, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mediaFarList = null;
    }
}
