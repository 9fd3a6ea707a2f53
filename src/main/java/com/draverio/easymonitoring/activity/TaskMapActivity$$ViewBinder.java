/*
 * Connects TaskMapActivity's two annotated fields to views in its layout: bind looks up each id,
 * fails with the quoted field name if the view is absent, and casts the view to the field's type;
 * unbind clears both fields again.
 */
package com.draverio.easymonitoring.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.draverio.easymonitoring.R;

public class TaskMapActivity$$ViewBinder<T extends TaskMapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.iv_title_text, "field 'uploading'");
        target.uploading = finder.castView(view, R.id.iv_title_text, "field 'uploading'");
    }

    @Override
    public void unbind(T target) {
        target.mapView = null;
        target.uploading = null;
    }
}
