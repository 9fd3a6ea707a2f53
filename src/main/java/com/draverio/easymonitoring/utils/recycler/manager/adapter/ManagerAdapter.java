/*
 * Passes RecyclerView.Adapter's create, bind and count callbacks on to three abstract methods that
 * use its own Holder type. Subclasses therefore return Holder instances, and getItemCount reports
 * whatever getCount returns.
 */
package com.draverio.easymonitoring.utils.recycler.manager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表适配器基类: 子类实现 onCreateHolder, onBindHolder 和 getCount
 */
public abstract class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.Holder> {

    protected abstract Holder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(Holder holder, int position);

    protected abstract int getCount();

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Holder adds nothing to ViewHolder; it only fixes the adapter's holder type.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
