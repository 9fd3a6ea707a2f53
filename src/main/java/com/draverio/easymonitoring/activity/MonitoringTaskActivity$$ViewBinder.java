/*
 * Binds the views of MonitoringTaskActivity's layout to its fields and releases them again, using
 * ButterKnife's Finder. bind looks up each id in source with findRequiredView, which fails with
 * the given field description when the view is absent, then casts it to the field's type. unbind
 * clears the same nine fields, so the activity no longer holds its views.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

/**
 * The type bound lets one binder serve MonitoringTaskActivity and its subclasses, because only
 * fields declared in MonitoringTaskActivity are touched.
 */
public class MonitoringTaskActivity$$ViewBinder<T extends MonitoringTaskActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every pair follows the same pattern: find the view by id, then cast and assign it; the
        // quoted text only names the field in error messages.
        view = finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
        target.tagName = finder.castView(view, R.id.tag_name, "field 'tagName'");
        view = finder.findRequiredView(source, R.id.tag_requirements, "field 'tagRequirements'");
        target.tagRequirements = finder.castView(view, R.id.tag_requirements, "field 'tagRequirements'");
        view = finder.findRequiredView(source, R.id.tag_address, "field 'tagAddress'");
        target.tagAddress = finder.castView(view, R.id.tag_address, "field 'tagAddress'");
        view = finder.findRequiredView(source, R.id.tag_date, "field 'tagDate'");
        target.tagDate = finder.castView(view, R.id.tag_date, "field 'tagDate'");
        view = finder.findRequiredView(source, R.id.sample_photo, "field 'sampleImage'");
        target.sampleImage = finder.castView(view, R.id.sample_photo, "field 'sampleImage'");
        view = finder.findRequiredView(source, R.id.bound_amount, "field 'boundAmount'");
        target.boundAmount = finder.castView(view, R.id.bound_amount, "field 'boundAmount'");
        view = finder.findRequiredView(source, R.id.bound_state, "field 'boundState'");
        target.boundState = finder.castView(view, R.id.bound_state, "field 'boundState'");
        view = finder.findRequiredView(source, R.id.task_state, "field 'taskState'");
        target.taskState = finder.castView(view, R.id.task_state, "field 'taskState'");
        // castView returns whatever type the target field declares, here RefreshRecyclerView
        // rather than plain View.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    }

    @Override
    public void unbind(T target) {
        // unbind must clear exactly the fields bind assigns; adding a binding means adding its
        // reset here.
        target.tagName = null;
        target.tagRequirements = null;
        target.tagAddress = null;
        target.tagDate = null;
        target.sampleImage = null;
        target.boundAmount = null;
        target.boundState = null;
        target.taskState = null;
        target.rv = null;
    }
}
