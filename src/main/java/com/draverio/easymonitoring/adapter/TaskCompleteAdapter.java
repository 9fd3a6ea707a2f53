/*
 * Lists the entries of one TaskCompleteEntity, switching on the completed flag between two lists.
 * The completed list is shown with distance from the last saved location, and the other list is
 * shown with a cached local photo. The flag picks both the list that getItemCount and bindHolder
 * read and the holder class that createHolder builds, and getItemViewType reports it so
 * RecyclerView never reuses a holder of the other kind. Callers set the task and flag with setTask
 * and setCompleted, then call refresh to rebind. Clicks on the info text, clicks on the photo and
 * long presses on the photo go to an optional listener.
 */
package com.draverio.easymonitoring.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;

import java.io.File;
import java.util.Map;

public class TaskCompleteAdapter extends RecyclerView.Adapter<TaskCompleteAdapter.TaskCompleteHolder> {

    /**
     * Null until setTask is called; getItemCount returns 0 while it is null, so no row binds.
     */
    private TaskCompleteEntity task;
    private boolean completed = false;
    private TaskCompleteListener listener;
    /**
     * Maps a task key to its cached photo record; PhotoCompleteHolder looks entries up by
     * billboard id or by task id.
     */
    private Map<String, MonitoringCache> cacheMap;

    public TaskCompleteAdapter(boolean completed, Map<String, MonitoringCache> cacheMap) {
        this.completed = completed;
        this.cacheMap = cacheMap;
    }

    @Override
    public int getItemCount() {
        // Either list may be null, which counts as empty; with completed true only getIsCompleteEd
        // is read, otherwise only getIsComplete.
        int count = 0;
        if (task != null) {
            if (completed) {
                if (task.getIsCompleteEd() != null) {
                    count = task.getIsCompleteEd().size();
                }
            } else {
                if (task.getIsComplete() != null) {
                    count = task.getIsComplete().size();
                }
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Without distinct types, after setCompleted and refresh RecyclerView could hand a holder
        // of the old class to onBindViewHolder.
        return completed ? 1 : 0;
    }

    @Override
    public TaskCompleteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TaskCompleteHolder createHolder(ViewGroup parent, int viewType) {
        Logger.logInfo("onCreateViewHolder:" + completed);
        // Decides from the field rather than from viewType; both agree because viewType comes from
        // the same flag.
        if (completed) {
            return new DistanceCompleteHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_place_task_complete, parent, false));
        } else {
            return new PhotoCompleteHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_place_task_uncomplete, parent, false));
        }
    }

    public void bindHolder(TaskCompleteAdapter.TaskCompleteHolder holder, int position) {
        Logger.logInfo("onBindViewHolder:" + completed);
        // Reads the same list that getItemCount sized, so positions stay in range as long as the
        // task and flag are not changed without a refresh.
        if (completed) {
            holder.bind(this.task.getIsCompleteEd().get(position));
        } else {
            holder.bind(this.task.getIsComplete().get(position));
        }
    }

    @Override
    public void onBindViewHolder(TaskCompleteAdapter.TaskCompleteHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setListener(TaskCompleteListener listener) {
        this.listener = listener;
    }

    public interface TaskCompleteListener {
        void onInfoClick(TaskCompleteEntity.TaskComplete taskComplete);

        void onPhotoClick(TaskCompleteEntity.TaskComplete taskComplete);

        void onItemLongClick(TaskCompleteEntity.TaskComplete task);
    }

    public void setTask(TaskCompleteEntity task) {
        this.task = task;
    }

    /**
     * Does not notify; call refresh afterwards so counts, types and holders are rebuilt for the
     * other list.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class TaskCompleteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView locationView;
        TextView nameView;
        TextView infoView;

        TaskCompleteEntity.TaskComplete complete;

        public TaskCompleteHolder(View itemView) {
            super(itemView);
            locationView = (TextView) itemView.findViewById(R.id.location_name);
            nameView = (TextView) itemView.findViewById(R.id.place_name);
            infoView = (TextView) itemView.findViewById(R.id.info);
            // Only the info text gets a click listener here; subclasses register any other
            // clickable views.
            infoView.setOnClickListener(this);
        }

        public void bind(TaskCompleteEntity.TaskComplete complete) {
            this.complete = complete;
            nameView.setText(complete.getTaskName());
            locationView.setText(complete.getTaskLocationNmae());
        }

        @Override
        public void onClick(View v) {
            Logger.logInfo("onClick");
            if (listener == null)
                return;
            // Routes by the clicked view's id, so one listener serves the info text and, in
            // PhotoCompleteHolder, the photo.
            switch (v.getId()) {
                case R.id.info:
                    listener.onInfoClick(complete);
                    break;

                case R.id.photo:
                    listener.onPhotoClick(complete);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener == null) {
                // Returning false leaves the long press unconsumed when nobody listens.
                return false;
            } else {
                listener.onItemLongClick(complete);
                // Returning true consumes the long press, so onClick does not also run on
                // release.
                return true;
            }
        }
    }

    class PhotoCompleteHolder extends TaskCompleteHolder {

        LinearLayout photoLayout;
        SimpleDraweeView photoView;

        public PhotoCompleteHolder(View itemView) {
            super(itemView);
            photoLayout = (LinearLayout) itemView.findViewById(R.id.photo_layout);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
            // Registering the holder for both click and long click routes photo taps through
            // onClick by id, and photo long presses to onItemLongClick.
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
        }

        @Override
        public void bind(TaskCompleteEntity.TaskComplete complete) {
            super.bind(complete);
            MonitoringCache cache;
            // Media type 8 entries are cached under their billboard id; every other type is keyed
            // by task id.
            if (complete.getMediaType() == 8) {
                cache = cacheMap.get(complete.getBillboardId());
            } else {
                cache = cacheMap.get(complete.getTid());
            }

            // An empty URI is set when the record or its file is missing, so a recycled view does
            // not keep the previous row's photo.
            if (cache != null) {
                File file = new File(cache.getTaskPhotoUrl());
                if (file.exists()) {
                    photoView.setImageURI(Uri.parse("file://" + file.getAbsolutePath()));
                } else {
                    Logger.logInfo("图片文件不存在:" + file.getAbsolutePath());
                    photoView.setImageURI("");
                }

            } else {
                Logger.logInfo("数据库中没有缓存该任务:" + cache);
                photoView.setImageURI("");
            }
        }
    }

    class DistanceCompleteHolder extends TaskCompleteHolder {

        TextView distanceView;

        public DistanceCompleteHolder(View itemView) {
            super(itemView);
            Logger.logInfo("CompleteHolder...");
            distanceView = (TextView) itemView.findViewById(R.id.distance);
        }

        @Override
        public void bind(TaskCompleteEntity.TaskComplete complete) {
            super.bind(complete);
            // Reads the saved location on each bind, so distances change only when rows are
            // rebound; with no saved location the text is cleared.
            AMapLocation location = LastLocationHolder.getInstance().loadSavedLocation();
            if (location != null) {
                double distance = DistanceUtils.calculateDistance(complete.getLongitude(), complete.getLatitude(),
                        location.getLongitude(), location.getLatitude());
                String distanceText = DistanceUtils.formatDistance(distance);
                distanceView.setText(distanceText);
            } else {
                distanceView.setText("");
            }
        }
    }
}
