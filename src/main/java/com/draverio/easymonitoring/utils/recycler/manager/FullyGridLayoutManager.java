/*
 * A GridLayoutManager built with only a context and span count, adding no behavior of its own.
 */
package com.draverio.easymonitoring.utils.recycler.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局, 在 ScrollView 中展开全部行: the support library's auto-measure already sizes a
 * wrap_content RecyclerView to all its rows, so a plain GridLayoutManager does it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
