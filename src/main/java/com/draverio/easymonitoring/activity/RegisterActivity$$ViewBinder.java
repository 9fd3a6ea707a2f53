/*
 * Binds RegisterActivity's annotated view fields and its agreement click handler to views found in
 * the source by resource id, and clears those fields again in unbind. Every lookup is required, so
 * a layout that lacks one of these ids fails at bind time instead of leaving a null field.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by castView to the target field's declared type; the quoted
   * description is only used to name the field or method in the error raised when the view is
   * absent or of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_regist_username, "field 'etRegistUsername'");
    target.etRegistUsername = finder.castView(view, R.id.et_regist_username, "field 'etRegistUsername'");
    view = finder.findRequiredView(source, R.id.et_regist_pwd, "field 'etRegistPwd'");
    target.etRegistPwd = finder.castView(view, R.id.et_regist_pwd, "field 'etRegistPwd'");
    view = finder.findRequiredView(source, R.id.et_invite, "field 'etInvite'");
    target.etInvite = finder.castView(view, R.id.et_invite, "field 'etInvite'");
    view = finder.findRequiredView(source, R.id.tv_title_back, "field 'tvTitleBack'");
    target.tvTitleBack = finder.castView(view, R.id.tv_title_back, "field 'tvTitleBack'");
    view = finder.findRequiredView(source, R.id.rl_title_back, "field 'rlTitleBack'");
    target.rlTitleBack = finder.castView(view, R.id.rl_title_back, "field 'rlTitleBack'");
    view = finder.findRequiredView(source, R.id.et_re_regist_pwd, "field 'etReRegistPwd'");
    target.etReRegistPwd = finder.castView(view, R.id.et_re_regist_pwd, "field 'etReRegistPwd'");
    view = finder.findRequiredView(source, R.id.cb_agreement, "field 'cbAgreement'");
    target.cbAgreement = finder.castView(view, R.id.cb_agreement, "field 'cbAgreement'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'agreement'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    // The agreement text gets a debouncing listener, so rapid repeated taps do not open the
    // agreement page several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.agreement(view);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.etRegistUsername = null;
    target.etRegistPwd = null;
    target.etInvite = null;
    target.tvTitleBack = null;
    target.rlTitleBack = null;
    target.etReRegistPwd = null;
    target.cbAgreement = null;
    target.tvAgreement = null;
  }
}
