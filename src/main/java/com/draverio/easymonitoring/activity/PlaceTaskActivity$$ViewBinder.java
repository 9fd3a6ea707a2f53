/*
 * Connects the views of the place task screen to a PlaceTaskActivity's fields. bind finds each
 * required view by id, casts it to the field's type and stores it, and puts debounced click
 * listeners on the two tab views that call unFinished and completed. unbind clears the same seven
 * fields.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class PlaceTaskActivity$$ViewBinder<T extends com.draverio.easymonitoring.activity.PlaceTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field or method in the error reported when a required view is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.rcv, "field 'rcv'");
    target.rcv = finder.castView(view, R.id.rcv, "field 'rcv'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh_widget, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_title_back, "field 'tvTitleBack'");
    target.tvTitleBack = finder.castView(view, R.id.tv_title_back, "field 'tvTitleBack'");
    view = finder.findRequiredView(source, R.id.rl_title_back, "field 'rlTitleBack'");
    target.rlTitleBack = finder.castView(view, R.id.rl_title_back, "field 'rlTitleBack'");
    view = finder.findRequiredView(source, R.id.unfinished, "field 'unfinished' and method 'unFinished'");
    target.unfinished = finder.castView(view, R.id.unfinished, "field 'unfinished'");
    // A debounced listener ignores extra clicks that arrive in quick succession, so a fast double
    // tap switches the tab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unFinished(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.completed, "field 'completed' and method 'completed'");
    target.completed = finder.castView(view, R.id.completed, "field 'completed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.completed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_text, "field 'uploading'");
    target.uploading = finder.castView(view, R.id.iv_title_text, "field 'uploading'");
  }

  @Override public void unbind(T target) {
    target.rcv = null;
    target.refreshLayout = null;
    target.tvTitleBack = null;
    target.rlTitleBack = null;
    target.unfinished = null;
    target.completed = null;
    target.uploading = null;
  }
}
