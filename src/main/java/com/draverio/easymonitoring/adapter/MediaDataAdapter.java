/*
 * Shows a list of MediaDataCache entries as rows with a name and a locally stored image, and
 * reports taps on the image by row position. setMediaList copies entries into the adapter's own
 * list. RecyclerView then creates rows through onCreateViewHolder and inflateViewHolder, and fills
 * them through onBindViewHolder, bindItem and MediaViewHolder.bind. The click listener is read
 * when a holder is constructed, so setListener must be called before rows are created. Holders
 * built while no listener was set never get an image click handler.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;

import java.util.ArrayList;
import java.util.List;

public class MediaDataAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list: setMediaList clears it and copies entries in rather than keeping
     * the caller's list. getMediaList hands out this same list, so edits made through it appear
     * only after a notify call.
     */
    private List<MediaDataCache> mediaList = new ArrayList<>();
    private OnMediaClickListener listener;

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public MediaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_media_far_basic_data, parent, false);

        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MediaViewHolder) holder, position);
    }

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    public interface OnMediaClickListener {
        void onItemClick(int position);
    }

    class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        SimpleDraweeView imageView;

        private int position;

        public MediaViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.media_name);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);

            // Only the image is made clickable, not the whole row, and only if a listener is
            // already set when this holder is built.
            if (listener != null) {
                imageView.setOnClickListener(this);
            }
        }

        public void bind(MediaDataCache mediaDataCache, int position) {
            this.position = position;

            nameView.setText(mediaDataCache.getMediaName());

            // A null or empty path sets an empty URI, so a recycled holder does not keep showing
            // the previous item's picture.
            if (TextUtils.isEmpty(mediaDataCache.getFileUrl())) {
                imageView.setImageURI("");
            } else {
                imageView.setImageURI(Uri.parse(new StringBuffer("file://")
                        .append(mediaDataCache.getFileUrl()).toString()));
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved during the last bind, not a position looked up at tap
            // time.
            listener.onItemClick(position);
        }
    }

    public void bindItem(MediaViewHolder holder, int position){
        holder.bind(mediaList.get(position), position);
    }

    public void setMediaList(List<MediaDataCache> mediaList) {
        // Clearing before addAll replaces the contents while keeping the same list object that
        // getMediaList returns.
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    public List<MediaDataCache> getMediaList() {
        return mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
