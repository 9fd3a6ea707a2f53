/*
 * Connects a UserInfoActivity to its layout. bind stores the avatar and nickname views in the
 * target's fields and routes taps on the avatar and nickname rows to the target's onClick, which
 * chooses the action by view id. unbind clears the two view fields and leaves the listeners set.
 */
package com.draverio.easymonitoring.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draverio.easymonitoring.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_img, "field 'userImg'");
        target.userImg = finder.castView(view, R.id.user_img, "field 'userImg'");
        view = finder.findRequiredView(source, R.id.user_nickname, "field 'userNickname'");
        target.userNickname = finder.castView(view, R.id.user_nickname, "field 'userNickname'");
        // The rows are required too: findRequiredView fails if user_img_group or
        // user_nickname_group is missing. Their listeners are debounced, so a quick double tap
        // acts once.
        view = finder.findRequiredView(source, R.id.user_img_group, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_nickname_group, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.userImg = null;
        target.userNickname = null;
    }
}
