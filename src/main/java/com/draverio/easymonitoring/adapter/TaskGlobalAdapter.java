/*
 * Shows a task list with one header row in front. The header holds a horizontal banner list, three
 * entry buttons, the current city and a task count. Every later row is a TaskGlobal item with its
 * owner, a type tag, the name, the place with its distance from the last saved location, and an
 * image. Positions map to data by an offset of one: position 0 is the header and position n shows
 * taskList.get(n - 1). All clicks go to a single TaskGlobalListener. That listener is read when
 * the click happens, so it can be set after construction.
 */
package com.draverio.easymonitoring.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVGeoPoint;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.BannerAds;
import com.draverio.easymonitoring.entity.TaskGlobal;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;

import java.util.List;

public class TaskGlobalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's list with no setter, so later changes to it need a notify call from
     * outside.
     */
    private List<TaskGlobal> taskList;
    /**
     * bannerAds, taskCount and cityName are fixed at construction and read only by the header
     * holder.
     */
    private BannerAds bannerAds;
    private String taskCount;
    private String cityName;
    private TaskGlobalListener listener;

    public TaskGlobalAdapter(List<TaskGlobal> taskList, BannerAds bannerAds, String taskCount, String cityName) {
        this.taskList = taskList;
        this.bannerAds = bannerAds;
        this.taskCount = taskCount;
        this.cityName = cityName;
    }

    public void setListener(TaskGlobalListener listener) {
        this.listener = listener;
    }

    // position 0 holds the header, the rest are task items
    @Override
    public int getItemViewType(int position) {
        // 120 is only a tag that onCreateViewHolder compares against, so it must stay different
        // from the item type 1.
        if (position == 0) return 120;
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides which layout and holder are created; any value other than 120
        // produces a task row.
        if (viewType == 120) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_task_heard, parent, false);
            return new HeardViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_task_global, parent, false);
            return new VH(view);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty task list still yields one row that shows only
        // the header.
        return taskList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch. position - 1 converts the adapter position to a
        // task index; for example, position 3 shows taskList.get(2).
        if (holder instanceof VH) {
            ((VH) holder).bind(taskList.get(position - 1));
        } else if (holder instanceof HeardViewHolder) {
            ((HeardViewHolder) holder).bindView();
        }
    }

    /**
     * Receives every click in the list: banner ads, the three header entries, and short and long
     * presses on task rows.
     */
    public interface TaskGlobalListener {
        void onAdClick(BannerAds.Ad ad);
        void onHeadClick(int position);
        void onTaskClick(TaskGlobal taskGlobal);
        void onTaskLongClick(TaskGlobal taskGlobal);
    }

    /**
     * Row holder for one task. It stores the bound task so that click callbacks can hand it to the
     * listener.
     */
    class VH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @Bind(R.id.media_owner_name)
        TextView mediaOwnerName;
        @Bind(R.id.task_tag)
        TextView taskTag;
        @Bind(R.id.task_name)
        TextView taskName;
        @Bind(R.id.task_claim)
        TextView taskClaim;
        @Bind(R.id.task_distance)
        TextView taskDistance;
        @Bind(R.id.task_image)
        SimpleDraweeView taskImage;

        TaskGlobal task;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(TaskGlobal task) {
            this.task = task;

            StringBuilder sb = new StringBuilder();
            // The owner line is the owner name inside corner brackets followed by the type label,
            // so it repeats the text of the tag.
            sb.append("【").append(task.getMedia_owner_name()).append("】");

            String tag;
            int tagColor;
            // Task types 0, 1 and 2 share the first label and color with any unlisted type. Only 8
            // and 9 get their own label and color.
            switch (task.getTask_type()) {
                case 0:
                case 1:
                case 2:
                    sb.append("广告监测");
                    tag = "广告监测";
                    tagColor = Color.parseColor("#FF8EB9D4");
                    break;
                case 8:
                    sb.append("媒体巡检");
                    tag = "媒体巡检";
                    tagColor = Color.parseColor("#FF37B34B");
                    break;
                case 9:
                    sb.append("破损申报");
                    tag = "破损申报";
                    tagColor = Color.parseColor("#FFD4B528");
                    break;
                default:
                    sb.append("广告监测");
                    tag = "广告监测";
                    tagColor = Color.parseColor("#FF8EB9D4");
                    break;

            }

            taskTag.setText(tag);
            // Tints the tag's background drawable with the chosen color, with SRC_OVER drawing
            // that color over the background.
            taskTag.getBackground().setColorFilter(tagColor, PorterDuff.Mode.SRC_OVER);

            mediaOwnerName.setText(sb);
            taskName.setText(task.getTask_name());
            // Produces the place name, a vertical bar, then the text from formatDistance.
            taskDistance.setText(new StringBuilder(task.getPlace_name()).append("|")
                    .append(formatDistance(new AVGeoPoint(task.getLat(), task.getLng()))));
            // A missing image URL sets an empty URI so a recycled row does not show the previous
            // task's image.
            if (!TextUtils.isEmpty(task.getTask_title_image())) {
                taskImage.setImageURI(Uri.parse(task.getTask_title_image()));
            } else {
                taskImage.setImageURI("");
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTaskClick(task);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onTaskLongClick(task);
            // Returning true consumes the long press, so no onClick follows when the touch ends.
            return true;
        }
    }

    /**
     * Holder for the single header row. It builds its banner list once, when it is created.
     */
    class HeardViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ads)
        RecyclerView ads;
        @Bind(R.id.beginner)
        LinearLayout beginner;
        @Bind(R.id.high)
        LinearLayout high;
        @Bind(R.id.taskFlow)
        LinearLayout taskFlow;
        @Bind(R.id.location_city)
        TextView locationCity;
        @Bind(R.id.task_count)
        TextView taskCountView;

        public HeardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The banner list scrolls horizontally inside the vertical task list.
            ads.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));

            // The banner adapter is built from bannerAds as it was at construction. The click
            // callback forwards to the adapter's listener as it is at tap time.
            BannerAdapter bannerAdapter = new BannerAdapter(bannerAds, new BannerAdapter.BannerAdClickListener() {
                @Override
                public void onAdClick(BannerAds.Ad ad) {
                    listener.onAdClick(ad);
                }
            });
            ads.setAdapter(bannerAdapter);
        }

        public void bindView() {
            // Handlers are installed again on every bind. The fixed codes 5, 6 and 7 tell
            // onHeadClick which of the three entries was tapped.
            beginner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeadClick(5);
                }
            });
            high.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeadClick(6);
                }
            });
            taskFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeadClick(7);
                }
            });

            // A null or empty count shows the unknown-count text; otherwise the count string is
            // inserted into the sentence unchanged.
            if (TextUtils.isEmpty(taskCount)) {
                taskCountView.setText("当前城市任务数未知");
            } else {
                taskCountView.setText("当前城市共有" + taskCount + "个任务");
            }

            // The city follows the same rule: a null or empty name falls back to the unknown text.
            if (TextUtils.isEmpty(cityName)) {
                locationCity.setText("当前城市：未知");
            } else {
                locationCity.setText(new StringBuilder("当前城市：").append(cityName));
            }
        }
    }

    /**
     * Gets the distance from the last saved location, read from LastLocationHolder, to the task's
     * point, using DistanceUtils. The result is formatted as a one-decimal label.
     */
    private String formatDistance(AVGeoPoint point) {
        AMapLocation location = LastLocationHolder.getInstance().loadSavedLocation();
        double distance = DistanceUtils.calculateDistance(point.getLongitude(), point.getLatitude(),
                location.getLongitude(), location.getLatitude());

        // Divides by 100, rounds, then divides by 10.0, which is the same as dividing by 1000 to
        // one decimal; for example 12345 gives 123.45, which rounds to 123, which gives 12.3.
        String distanceText = new StringBuffer().append(Math.round(distance/100)/10.0).append("千米").toString();
        StringBuffer sb = new StringBuffer();
        sb.append("距离:").append(distanceText);
        return sb.toString();
    }
}
