/*
 * Shows a grid of photo records, each with an adopted or not-adopted mark and the uploader's
 * avatar, followed by one extra cell that acts as the take-photo entry. It plugs into
 * ManagerAdapter through onCreateHolder, onBindHolder and getCount. getCount reports one more than
 * the list size, and bindPhoto treats any position at or past the end of the list as that extra
 * cell. Taps on any cell pass the position to an optional listener, so position photos.size()
 * means the take-photo cell.
 */
package com.draverio.easymonitoring.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.utils.ScreenInfo;
import com.draverio.easymonitoring.utils.recycler.manager.adapter.ManagerAdapter;

import java.util.List;

public class TaskPhotoAdapter extends ManagerAdapter {
    private List<AVOTaskTakedRecord> photos;
    /**
     * Read during bind, so it must be set before rows bind for taps to be reported.
     */
    private PhotoClickListener listener;

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public interface PhotoClickListener {
        void onPhotoClick(int position);
    }

    public TaskPhotoAdapter(List<AVOTaskTakedRecord> photos) {
        this.photos = photos;
    }

    @Override
    protected Holder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_photo, parent, false);
        // Three square cells per row, with 60 pixels set aside for spacing; on a 1080-pixel screen
        // each cell is (1080 - 60) / 3 = 340 pixels on each side.
        int itemWidth = (ScreenInfo.getInstance().getScreenWidth() - 60) / 3;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemWidth);
        view.setLayoutParams(params);
        return new TaskPhotoHolder(view);
    }

    @Override
    protected void onBindHolder(Holder holder, int position) {
        ((TaskPhotoHolder) holder).bindPhoto(position);
    }

    // one extra cell for the "take photo" entry
    @Override
    protected int getCount() {
        return photos.size() + 1;
    }

    class TaskPhotoHolder extends Holder {

        public View itemView;
        public SimpleDraweeView photoView;
        public RelativeLayout mainLayout;
        public SimpleDraweeView userIcon;
        public ImageView adoptedIcon;

        public TaskPhotoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            userIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_ico);
            adoptedIcon = (ImageView) itemView.findViewById(R.id.adopt);
        }

        public void bindPhoto(final int position) {
            AVOUser user;
            // Positions below the list size are photos; the one extra position from getCount falls
            // through to the take-photo branch.
            if (photos.size() > position) {
                // Visibility and background are restored here because a recycled holder may have
                // hidden these icons and cleared the background as a take-photo cell.
                mainLayout.setBackgroundColor(Color.parseColor("#ECEFF1"));
                adoptedIcon.setVisibility(View.VISIBLE);
                userIcon.setVisibility(View.VISIBLE);
                if (photos.get(position).getAdopted()) {
                    adoptedIcon.setImageResource(R.drawable.selected);
                } else {
                    adoptedIcon.setImageResource(R.drawable.failure);
                }

                if (!TextUtils.isEmpty(photos.get(position).getPhotoUrl())) {
                    photoView.setImageURI(Uri.parse(photos.get(position).getPhotoUrl()));
                } else {
                    // A record without a photo URL shows the default error image instead of an
                    // empty view.
                    photoView.setImageResource(R.drawable.default_error);
                }

                // Cleared first so a recycled cell whose user has no avatar does not keep the
                // previous row's avatar.
                userIcon.setImageURI("");
                user = photos.get(position).getTaskUser();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getAvaterUrl())) {
                        userIcon.setImageURI(Uri.parse(user.getAvaterUrl()));
                    }
                }
            } else {
                photoView.setImageResource(R.drawable.take_photo_icon);
                // Clears the grey background set for photo cells so the take-photo icon stands
                // alone.
                mainLayout.setBackground(null);
                adoptedIcon.setVisibility(View.GONE);
                userIcon.setVisibility(View.GONE);
            }
            if (listener != null) {
                // A new listener is set on each bind so it carries this bind's position; that
                // position stays fixed until the row is bound again.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhotoClick(position);
                    }
                });
            }
        }
    }
}
