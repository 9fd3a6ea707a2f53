/*
 * Binds a PublicWebActivity's web view and URL field, and makes a tap on the view with id loading
 * call the activity's loading method through a debounced listener. unbind clears only the two
 * fields, since the loading view is not kept in a field.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class PublicWebActivity$$ViewBinder<T extends com.draverio.easymonitoring.activity.PublicWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.et_url, "field 'etUrl'");
    target.etUrl = finder.castView(view, R.id.et_url, "field 'etUrl'");
    view = finder.findRequiredView(source, R.id.loading, "method 'loading'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loading();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.etUrl = null;
  }
}
