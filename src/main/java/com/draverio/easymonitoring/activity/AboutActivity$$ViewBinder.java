/*
 * Connects the views of an AboutActivity layout to the activity's fields and click methods. bind
 * looks up each view by id in source, casts it into the matching field, and for clickable ids
 * attaches a listener that calls the activity's handler. unbind clears the four view fields, so it
 * must not run before the fields are last read.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class AboutActivity$$ViewBinder<T extends com.draverio.easymonitoring.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source; the quoted text names the field in
    // that failure message.
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tv_app_phone, "field 'tvAppPhone'");
    target.tvAppPhone = finder.castView(view, R.id.tv_app_phone, "field 'tvAppPhone'");
    // One lookup feeds both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement' and method 'agreement'");
    target.tvUserAgreement = finder.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a double tap opens the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agreement(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_update, "field 'tvCheckUpdate'");
    target.tvCheckUpdate = finder.castView(view, R.id.tv_check_update, "field 'tvCheckUpdate'");
    // A method-only binding, so the view is kept in no field and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_abort, "method 'abort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.abort(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common, "method 'common'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.common(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedback(p0);
      }
    });
  }

  /**
   * Only fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvAppVersion = null;
    target.tvAppPhone = null;
    target.tvUserAgreement = null;
    target.tvCheckUpdate = null;
  }
}
