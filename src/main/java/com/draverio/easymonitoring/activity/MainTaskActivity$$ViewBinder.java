/*
 * Wires MainTaskActivity's views for ButterKnife. bind finds three required views by id and stores
 * them in the target's fields, and gives two more views debounced click listeners that forward to
 * target.onClick. unbind clears only the three fields.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class MainTaskActivity$$ViewBinder<T extends MainTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the binding in the failure raised when this view is missing from the layout.
    view = finder.findRequiredView(source, R.id.place_list, "field 'placeList'");
    target.placeList = finder.castView(view, R.id.place_list, "field 'placeList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
    target.swipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    // No field keeps the profile or map_model view, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.profile, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.map_model, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.placeList = null;
    target.swipeRefreshWidget = null;
    target.drawer = null;
  }
}
