/*
 * A RecyclerView with only the inflation constructor, so it can be declared in a layout but not
 * built in code without attributes.
 */
package com.draverio.easymonitoring.utils.recycler.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件 (在布局中使用)
 */
public class RefreshRecyclerView extends RecyclerView {

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
