/*
 * Finds the six views of the task list header in a layout and assigns them to the matching
 * HeardViewHolder fields, then clears those fields again in unbind. Each view is found by its
 * resource id and cast to the declared type of its field.
 */
package com.draverio.easymonitoring.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

public class TaskGlobalAdapter$HeardViewHolder$$ViewBinder<T extends com.draverio.easymonitoring.adapter.TaskGlobalAdapter.HeardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent from the
    // inflated layout. castView then casts the view to the field's type, here RecyclerView.
    view = finder.findRequiredView(source, R.id.ads, "field 'ads'");
    target.ads = finder.castView(view, R.id.ads, "field 'ads'");
    view = finder.findRequiredView(source, R.id.beginner, "field 'beginner'");
    target.beginner = finder.castView(view, R.id.beginner, "field 'beginner'");
    view = finder.findRequiredView(source, R.id.high, "field 'high'");
    target.high = finder.castView(view, R.id.high, "field 'high'");
    view = finder.findRequiredView(source, R.id.taskFlow, "field 'taskFlow'");
    target.taskFlow = finder.castView(view, R.id.taskFlow, "field 'taskFlow'");
    view = finder.findRequiredView(source, R.id.location_city, "field 'locationCity'");
    target.locationCity = finder.castView(view, R.id.location_city, "field 'locationCity'");
    view = finder.findRequiredView(source, R.id.task_count, "field 'taskCountView'");
    target.taskCountView = finder.castView(view, R.id.task_count, "field 'taskCountView'");
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the holder's references to the header views.
    target.ads = null;
    target.beginner = null;
    target.high = null;
    target.taskFlow = null;
    target.locationCity = null;
    target.taskCountView = null;
  }
}
