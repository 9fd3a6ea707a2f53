/*
 * Connects a MediaSelectBox to its inflated layout. bind stores the two RecyclerViews in the
 * target's fields and routes the sure and cancel buttons to the target's onClick, which tells them
 * apart by view id. unbind clears the two fields.
 */
package com.draverio.easymonitoring.activity.cunstom;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class MediaSelectBox$$ViewBinder<T extends MediaSelectBox> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the layout lacks the id, so the layout must keep unselected,
        // selected, sure and cancel.
        view = finder.findRequiredView(source, R.id.unselected, "field 'unselected'");
        target.unselected = finder.castView(view, R.id.unselected, "field 'unselected'");
        view = finder.findRequiredView(source, R.id.selected, "field 'selected'");
        target.selected = finder.castView(view, R.id.selected, "field 'selected'");
        view = finder.findRequiredView(source, R.id.sure, "method 'onClick'");
        // The debouncing listener drops a click that follows another before clicks are re-enabled,
        // so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.unselected = null;
        target.selected = null;
    }
}
