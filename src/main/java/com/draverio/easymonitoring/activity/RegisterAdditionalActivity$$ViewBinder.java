/*
 * Binds RegisterAdditionalActivity's verification and profile widgets by resource id. It also
 * attaches debouncing click listeners for the verify button, the avatar image and the finish
 * button, and clears every bound field in unbind. Views are looked up as required, so a layout
 * missing any of these ids fails when binding, not later on first use.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.TimeButton;

public class RegisterAdditionalActivity$$ViewBinder<T extends RegisterAdditionalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description appears only in the error raised when the id is absent or castView
    // finds a view of a type other than the field's.
    view = finder.findRequiredView(source, R.id.et_verify_sms, "field 'etVerifySms'");
    target.etVerifySms = finder.castView(view, R.id.et_verify_sms, "field 'etVerifySms'");
    view = finder.findRequiredView(source, R.id.btn_getVerifyCode, "field 'btnGetVerifyCode'");
    target.btnGetVerifyCode = finder.castView(view, R.id.btn_getVerifyCode, "field 'btnGetVerifyCode'");
    view = finder.findRequiredView(source, R.id.bt_verify, "field 'btVerify' and method 'verifyPhone'");
    target.btVerify = finder.castView(view, R.id.bt_verify, "field 'btVerify'");
    // Debouncing keeps a quick double tap from sending two verification requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.verifyPhone(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_verify, "field 'llVerify'");
    target.llVerify = finder.castView(view, R.id.ll_verify, "field 'llVerify'");
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'ivAvater' and method 'additionalAvater'");
    target.ivAvater = finder.castView(view, R.id.iv_avater, "field 'ivAvater'");
    // The avatar handler takes no view argument, so the listener calls it without passing the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.additionalAvater();
      }
    });
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.rg_gender, "field 'rgGender'");
    target.rgGender = finder.castView(view, R.id.rg_gender, "field 'rgGender'");
    view = finder.findRequiredView(source, R.id.btn_regist_finish, "field 'btnRegistFinish' and method 'additional'");
    target.btnRegistFinish = finder.castView(view, R.id.btn_regist_finish, "field 'btnRegistFinish'");
    // Same debouncing applies to the finish button, which starts the profile upload, so repeated
    // taps do not start parallel saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.additional(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_additional, "field 'llAdditional'");
    target.llAdditional = finder.castView(view, R.id.ll_additional, "field 'llAdditional'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_root, "field 'llRoot'");
  }

  /**
   * Mirrors bind field for field, releasing every view reference the activity held.
   */
  @Override public void unbind(T target) {
    target.etVerifySms = null;
    target.btnGetVerifyCode = null;
    target.btVerify = null;
    target.llVerify = null;
    target.ivAvater = null;
    target.etNickname = null;
    target.rgGender = null;
    target.btnRegistFinish = null;
    target.llAdditional = null;
    target.llRoot = null;
  }
}
