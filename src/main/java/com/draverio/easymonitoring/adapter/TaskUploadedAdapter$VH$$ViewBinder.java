/*
 * Finds the four views of an uploaded-record row by resource id and assigns them to the fields of
 * TaskUploadedAdapter.VH. unbind clears the same four fields.
 */
package com.draverio.easymonitoring.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

public class TaskUploadedAdapter$VH$$ViewBinder<T extends com.draverio.easymonitoring.adapter.TaskUploadedAdapter.VH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail at once, naming the quoted field in the message.
    view = finder.findRequiredView(source, R.id.preform_time, "field 'preformTime'");
    target.preformTime = finder.castView(view, R.id.preform_time, "field 'preformTime'");
    view = finder.findRequiredView(source, R.id.ad_message, "field 'adMessage'");
    target.adMessage = finder.castView(view, R.id.ad_message, "field 'adMessage'");
    view = finder.findRequiredView(source, R.id.location_name, "field 'locationName'");
    target.locationName = finder.castView(view, R.id.location_name, "field 'locationName'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
  }

  @Override public void unbind(T target) {
    // Setting each field to null releases the row's view references.
    target.preformTime = null;
    target.adMessage = null;
    target.locationName = null;
    target.photo = null;
  }
}
