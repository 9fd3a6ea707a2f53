/*
 * Binds CacheCenterActivity's six view fields by id and wires the submit view's click to the
 * activity's onClick; unbind clears those fields again.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

// Generated code from Butter Knife. Do not modify!
public class CacheCenterActivity$$ViewBinder<T extends CacheCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so every id here must exist in the
   * bound layout; the quoted text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cache_num, "field 'cacheNum'");
    target.cacheNum = finder.castView(view, R.id.cache_num, "field 'cacheNum'");
    view = finder.findRequiredView(source, R.id.media_num, "field 'mediaNum'");
    target.mediaNum = finder.castView(view, R.id.media_num, "field 'mediaNum'");
    view = finder.findRequiredView(source, R.id.place_num, "field 'placeNum'");
    target.placeNum = finder.castView(view, R.id.place_num, "field 'placeNum'");
    view = finder.findRequiredView(source, R.id.media_far_num, "field 'mediaFarNum'");
    target.mediaFarNum = finder.castView(view, R.id.media_far_num, "field 'mediaFarNum'");
    view = finder.findRequiredView(source, R.id.media_nearly_num, "field 'mediaNearlyNum'");
    target.mediaNearlyNum = finder.castView(view, R.id.media_nearly_num, "field 'mediaNearlyNum'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // The submit view is kept in no field; only its listener holds target, wrapped in a debouncing
    // listener that ignores rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the six view fields are nulled; the click listener stays attached to the submit view.
   */
  @Override public void unbind(T target) {
    target.cacheNum = null;
    target.mediaNum = null;
    target.placeNum = null;
    target.mediaFarNum = null;
    target.mediaNearlyNum = null;
    target.progressBar = null;
  }
}
