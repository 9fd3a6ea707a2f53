/*
 * Looks up the media list RecyclerView and the SwipeRefreshLayout by their layout ids, casts them,
 * and stores them in the activity's fields. unbind sets both fields back to null.
 */
package com.draverio.easymonitoring.activity.basicdata;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

public class MediaNearlyDataActivity$$ViewBinder<T extends com.draverio.easymonitoring.activity.basicdata.MediaNearlyDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports when a required view is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.media_nearly_list, "field 'mediaNearlyList'");
    target.mediaNearlyList = finder.castView(view, R.id.media_nearly_list, "field 'mediaNearlyList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
    target.swipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
  }

  @Override public void unbind(T target) {
    target.mediaNearlyList = null;
    target.swipeRefreshWidget = null;
  }
}
