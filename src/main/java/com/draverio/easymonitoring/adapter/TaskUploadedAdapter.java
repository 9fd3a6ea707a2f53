/*
 * Lists uploaded task records. Each row shows the creation time to the second, the location, the
 * ad message and a photo loaded from its URL. It uses the same row layout as the pending-upload
 * list. setRecords replaces the contents, and appendRecords adds to the end. Both trigger a full
 * redraw. RecyclerView fills rows through inflateViewHolder, bindItem and VH.bind.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskUploadedAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and filled only by copying, through setRecords or appendRecords.
     */
    List<AVOTaskTakedRecord> records = new ArrayList<>();
    /**
     * Shared by all rows. Unlike the pending-upload list, this pattern includes seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int getItemCount() {
        return records.size();
    }

    public TaskUploadedAdapter.VH inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_task_unupload, parent, false);

        return new TaskUploadedAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    public void bindItem(VH holder, int position){

        // Uses the position as a direct index, because this list has no header row.
        holder.bind(records.get(position));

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

        public void bind(AVOTaskTakedRecord record) {
            preformTime.setText(dateFormat.format(record.getCreatedAt()));
            locationName.setText(record.getLocationDesc());
            adMessage.setText(record.getAdMessage());
            if (!TextUtils.isEmpty(record.getPhotoUrl())) {
                photo.setImageURI(Uri.parse(record.getPhotoUrl()));
            } else {
                photo.setImageURI("");
            }
        }
    }

    public void setRecords(List<AVOTaskTakedRecord> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Adds the records after the existing ones without checking for duplicates, so a record passed
     * twice appears twice. Every row is redrawn, not just the new range.
     */
    public void appendRecords(List<AVOTaskTakedRecord> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }
}
