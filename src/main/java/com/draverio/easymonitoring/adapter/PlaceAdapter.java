/*
 * Lists places by name with their distance from the last saved location, and forwards taps and
 * long presses on a row to an optional listener. RecyclerView creates a PlaceHolder for each row
 * through createHolder. bindHolder then passes the place at that position to the holder, which
 * keeps it for the click handlers and fills both text views. The distance is worked out by
 * distanceText at bind time and is not kept up to date afterwards.
 */
package com.draverio.easymonitoring.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceHolder> {

    /**
     * Held by reference, so changes to the list show only after the adapter is notified.
     */
    private List<AVOPlace> places;
    private PlaceActionListener listener;

    public PlaceAdapter(List<AVOPlace> places) {
        this.places = places;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlaceHolder createHolder(ViewGroup parent, int viewType) {
        return new PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceHolder holder, int position) {
        bindHolder(holder, position);
    }


    /**
     * May be called at any time, because the holders read this field when a click happens rather
     * than at bind; a null listener makes clicks do nothing.
     */
    public void setListener(PlaceActionListener listener) {
        this.listener = listener;
    }

    public void bindHolder(PlaceHolder holder, int position) {
        holder.bind(places.get(position));
    }

    class PlaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The place from the last bind, so a click reports the row's current data after the holder
         * is recycled.
         */
        AVOPlace place;
        TextView nameView;
        TextView distanceView;

        public PlaceHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.place_name);
            distanceView = (TextView) itemView.findViewById(R.id.place_distance);

            // Listeners are attached once per holder here rather than on each bind, so they depend
            // on the place field being updated by bind.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(AVOPlace place) {
            this.place = place;
            nameView.setText(place.getPlaceName());
            distanceView.setText(distanceText(place.getAVGeoPoint()));
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onPlaceClick(place);
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onPlaceLongClick(place);
            // Returning true consumes the long press, so onClick does not fire when the finger
            // lifts.
            return true;
        }
    }

    /**
     * Reads the last saved location on every bind, so rows only reflect a new location once
     * rebound. The result looks like "距离:" plus the formatted distance, or is empty while no
     * location is saved.
     */
    private String distanceText(AVGeoPoint point) {
        AMapLocation location = LastLocationHolder.getInstance().loadSavedLocation();
        if (location == null) {
            return "";
        }
        StringBuffer format = new StringBuffer();
        // Both points are passed longitude first, then latitude, with the stored place first and
        // the saved location second.
        double distance = DistanceUtils.calculateDistance(point.getLongitude(), point.getLatitude(),
                location.getLongitude(), location.getLatitude());
        String distanceText = DistanceUtils.formatDistance(distance);
        return format.append("距离:").append(distanceText).toString();
    }

    public interface PlaceActionListener {
        void onPlaceClick(AVOPlace place);
        void onPlaceLongClick(AVOPlace place);
    }
}
