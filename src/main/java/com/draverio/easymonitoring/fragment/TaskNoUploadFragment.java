/*
 * Shows the locally cached monitoring records and reloads them from LocalCacheRepository when the
 * view is created and on each pull-to-refresh. getInstance hands out one shared fragment.
 * onDestroy clears that static reference only while it still points to this fragment, so the next
 * getInstance call builds a fresh one.
 */
package com.draverio.easymonitoring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.TaskNoUploadAdapter;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.repository.LocalCacheRepository;

import java.util.List;

/**
 * 未上传: 本地缓存的监控记录
 */
public class TaskNoUploadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // PerFormTaskActivity切换标签时需要同一个实例
    private static TaskNoUploadFragment instance;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter belongs to the fragment rather than the view, so a rebuilt view attaches the
     * same adapter with its current items.
     */
    private TaskNoUploadAdapter adapter = new TaskNoUploadAdapter();

    public static TaskNoUploadFragment getInstance() {
        if (instance == null) {
            instance = new TaskNoUploadFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipeRefresh.setOnRefreshListener(this);
        RecyclerView rcv = (RecyclerView) view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv.setAdapter(adapter);
        // onRefresh stops swipeRefresh, so it can only run after that field is set above.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        List<MonitoringCache> caches = new LocalCacheRepository(getActivity()).findAllMonitoringCaches();
        // A null result leaves the adapter's current items in place. The refresh spinner is
        // stopped in both cases.
        if (caches != null) {
            adapter.setItems(caches);
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
