/*
 * Binds the place photo grid and the place name text to the activity's fields. Clicks on the place
 * camera, far media and near media views all go to the activity's single onClick, which tells them
 * apart by view id.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class PlaceBasicDataActivity$$ViewBinder<T extends com.draverio.easymonitoring.activity.basicdata.PlaceBasicDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_list, "field 'placeList'");
    target.placeList = finder.castView(view, R.id.place_list, "field 'placeList'");
    view = finder.findRequiredView(source, R.id.place_name, "field 'placeName'");
    target.placeName = finder.castView(view, R.id.place_name, "field 'placeName'");
    view = finder.findRequiredView(source, R.id.place_camera, "method 'onClick'");
    // Each listener is ButterKnife's debouncing variant, which drops a click that follows another
    // too quickly before passing it on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_far, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_nearly, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.placeList = null;
    target.placeName = null;
  }
}
