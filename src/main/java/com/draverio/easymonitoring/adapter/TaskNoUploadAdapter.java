/*
 * Lists monitoring records cached on the device and not yet uploaded. Each row shows when the
 * photo was taken, the ad message, the location and the cached photo. setItems copies records into
 * the adapter's own list and redraws. RecyclerView then creates rows through inflateViewHolder and
 * fills them through bindItem and VH.bind. All holders share one date formatter owned by the
 * adapter.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskNoUploadAdapter extends RecyclerView.Adapter {

    private List<MonitoringCache> items = new ArrayList<>();
    /**
     * Set in the constructor to the pattern yyyy-MM-dd HH:mm, so shown times have minute precision
     * and no seconds. Every row holder uses this one instance.
     */
    private SimpleDateFormat dateFormat = null;

    public TaskNoUploadAdapter() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TaskNoUploadAdapter.VH inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_task_unupload, parent, false);

        return new TaskNoUploadAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        bindItem((VH) holder, position);
    }

    public void bindItem(VH holder, int position){

        holder.bind(items.get(position));

    }

    class VH extends RecyclerView.ViewHolder {

        @Bind(R.id.preform_time)
        TextView preformTime;
        @Bind(R.id.ad_message)
        TextView adMessage;
        @Bind(R.id.location_name)
        TextView locationName;
        @Bind(R.id.photo)
        SimpleDraweeView photo;

        public VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(MonitoringCache monitoringCache) {
            preformTime.setText(dateFormat.format(monitoringCache.getDatePhotoTaken()));
            locationName.setText(monitoringCache.getMediaLocation());
            adMessage.setText(monitoringCache.getAdMessage());
            Log.i("TaskNoUploadAdapter", "" + monitoringCache.getTaskPhotoUrl());
            if (!TextUtils.isEmpty(monitoringCache.getTaskPhotoUrl())) {
                File file = new File(monitoringCache.getTaskPhotoUrl());
                if (file.exists()) {
                    // The absolute path makes the URI complete even when the stored path is
                    // relative.
                    photo.setImageURI(Uri.parse("file://" + file.getAbsolutePath()));
                } else {
                    Logger.logInfo("图片文件不存在:" + file.getAbsolutePath());
                    photo.setImageURI("");
                }
            } else {
                photo.setImageURI("");
            }
        }
    }

    public void setItems(List<MonitoringCache> items) {
        // Clears and then copies, so the adapter keeps its own list and the caller's list is not
        // held.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
