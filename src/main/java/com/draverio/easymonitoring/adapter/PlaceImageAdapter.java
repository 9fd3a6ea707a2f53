/*
 * Shows a grid of locally cached place images in two columns of portrait cells sized from the
 * screen width. createHolder inflates the row and overrides its layout size. bindHolder hands each
 * cached entry to the holder, which turns its file path into a file URI for the image view.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.cache.PlaceDataCache;
import com.draverio.easymonitoring.utils.ScreenInfo;

import java.util.List;

public class PlaceImageAdapter extends RecyclerView.Adapter<PlaceImageAdapter.PlaceImageHolder> {

    List<PlaceDataCache> places;

    public PlaceImageAdapter(List<PlaceDataCache> places) {
        this.places = places;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public PlaceImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlaceImageHolder createHolder(ViewGroup parent, int viewType) {
        // 设置item的宽高
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_image, parent, false);
        // Half the screen width minus 10 pixels of spacing, using integer division; for a
        // 1080-pixel screen each cell is (1080 - 10) / 2 = 535 wide and 535 * 4 / 3 = 713 tall.
        int itemWidth = (ScreenInfo.getInstance().getScreenWidth() - 10) / 2;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemWidth * 4 / 3);
        view.setLayoutParams(params);
        return new PlaceImageHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PlaceImageHolder holder, int position) {
        holder.bind(places.get(position));
    }

    public class PlaceImageHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;

        public PlaceImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }

        public void bind(PlaceDataCache place) {
            // The cached value is a plain path, so the file scheme is prefixed to make it loadable
            // as a URI.
            StringBuffer fileUrl = new StringBuffer().append("file://").append(place.getFileUrl());
            Log.i("PlaceImageAdapter", "bind: " + fileUrl);
            imageView.setImageURI(Uri.parse(fileUrl.toString()));
        }

    }

}
