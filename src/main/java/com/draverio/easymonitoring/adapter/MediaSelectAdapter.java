/*
 * Lists MediaDataCache names as tappable rows and reports which position was tapped. setMediaList
 * copies entries into the adapter's own list. RecyclerView builds rows through inflateViewHolder
 * and fills them through bindItem and SelectViewHolder.bind. The whole row is clickable, and the
 * listener is checked on every tap, so setListener may be called before or after rows exist.
 */
package com.draverio.easymonitoring.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: it is filled by copying in setMediaList, and getMediaList exposes it
     * directly.
     */
    private List<MediaDataCache> mediaList = new ArrayList<>();
    private OnSelectListener listener;

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public SelectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_media_select, parent, false);

        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectViewHolder) holder, position);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onItemClick(int position);
    }

    class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;

        private int position;

        public SelectViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.media_name);
            // The click handler is installed on every row regardless of the listener; the null
            // check happens in onClick instead.
            view.setOnClickListener(this);

        }

        public void bind(MediaDataCache mediaDataCache, int position) {
            this.position = position;

            // Only the name is shown; this row layout has no image.
            nameView.setText(mediaDataCache.getMediaName());
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                // Passes the position stored by the last bind, so it matches the row only as of
                // that bind.
                listener.onItemClick(position);
            }
        }
    }

    public void bindItem(SelectViewHolder holder, int position){
        holder.bind(mediaList.get(position), position);
    }

    public void setMediaList(List<MediaDataCache> mediaList) {
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without touching the list, for callers that changed entries through
     * getMediaList.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public List<MediaDataCache> getMediaList() {
        // Returns the live backing list, not a copy.
        return mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
