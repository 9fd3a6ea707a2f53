/*
 * Shows each ad of a BannerAds object as one image row and reports taps on it to a listener. The
 * adapter holds the banner and listener from its constructor. RecyclerView calls
 * onCreateViewHolder, which inflates the row layout into a BannerHolder, and then
 * onBindViewHolder, which hands the ad at that position to the holder. The holder loads the ad's
 * image string as a URI and sets a click listener that passes that same ad back.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.BannerAds;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private BannerAdClickListener listener;
    private BannerAds banner;

    public BannerAdapter(BannerAds banner, BannerAdClickListener listener) {
        this.banner = banner;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the ad list size on each call, so the banner's list must not be null.
        return banner.getAds().size();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(BannerHolder holder, int position) {
        holder.bind(banner.getAds().get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row shares one view type.
        return super.getItemViewType(position);
    }

    public BannerHolder createHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_heard_image, parent, false));
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }

        public void bind(final BannerAds.Ad ad) {
            imageView.setImageURI(Uri.parse(ad.getImage()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(ad);
                }
            });
        }
    }

    public interface BannerAdClickListener {
        void onAdClick(BannerAds.Ad ad);
    }
}
