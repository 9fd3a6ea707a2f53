/*
 * Finds the six views of a task row by resource id and assigns them to the matching fields of
 * TaskGlobalAdapter.VH. unbind sets the same fields back to null. bind must run before VH.bind
 * reads any of these fields.
 */
package com.draverio.easymonitoring.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

public class TaskGlobalAdapter$VH$$ViewBinder<T extends com.draverio.easymonitoring.adapter.TaskGlobalAdapter.VH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with the quoted field name in the message, instead of leaving a null
    // field that would only fail later during binding.
    view = finder.findRequiredView(source, R.id.media_owner_name, "field 'mediaOwnerName'");
    target.mediaOwnerName = finder.castView(view, R.id.media_owner_name, "field 'mediaOwnerName'");
    view = finder.findRequiredView(source, R.id.task_tag, "field 'taskTag'");
    target.taskTag = finder.castView(view, R.id.task_tag, "field 'taskTag'");
    view = finder.findRequiredView(source, R.id.task_name, "field 'taskName'");
    target.taskName = finder.castView(view, R.id.task_name, "field 'taskName'");
    view = finder.findRequiredView(source, R.id.task_claim, "field 'taskClaim'");
    target.taskClaim = finder.castView(view, R.id.task_claim, "field 'taskClaim'");
    view = finder.findRequiredView(source, R.id.task_distance, "field 'taskDistance'");
    target.taskDistance = finder.castView(view, R.id.task_distance, "field 'taskDistance'");
    // This view is cast to SimpleDraweeView, the type declared for taskImage.
    view = finder.findRequiredView(source, R.id.task_image, "field 'taskImage'");
    target.taskImage = finder.castView(view, R.id.task_image, "field 'taskImage'");
  }

  @Override public void unbind(T target) {
    // Clearing every field releases the row's view references.
    target.mediaOwnerName = null;
    target.taskTag = null;
    target.taskName = null;
    target.taskClaim = null;
    target.taskDistance = null;
    target.taskImage = null;
  }
}
