/*
 * Shows the current user's taken records from TakedRecordQuery, one page at a time. onRefresh
 * restarts at page 0, and scrolling down to the bottom of the list asks for the next page. loading
 * blocks a second request while one is running. hasMore turns false once a page returns fewer than
 * 30 records, which stops paging until the next refresh. Page 0 replaces the adapter's records and
 * later pages are appended. The static instance is shared and cleared the same way as in the
 * not-uploaded list.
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
import com.draverio.easymonitoring.adapter.TaskUploadedAdapter;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.repository.TakedRecordQuery;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.List;

/**
 * 已上传: 当前用户的拍摄记录, 每页30条, 滑到底部加载下一页
 */
public class TaskUploadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // PerFormTaskActivity切换标签时需要同一个实例
    private static TaskUploadFragment instance;

    private SwipeRefreshLayout swipeRefresh;
    private TaskUploadedAdapter adapter = new TaskUploadedAdapter();
    private TakedRecordQuery query = new TakedRecordQuery();
    /**
     * Index of the last page that loaded. It only advances on success, so after a failed load the
     * next bottom scroll asks for the same page again.
     */
    private int page = 0;
    private boolean loading = false;
    /**
     * A page of 12 records sets this false, and bottom scrolls then do nothing until onRefresh
     * sets it back to true.
     */
    private boolean hasMore = true;

    public static TaskUploadFragment getInstance() {
        if (instance == null) {
            instance = new TaskUploadFragment();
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
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls. canScrollVertically(1) returning false
                // means the list's bottom edge has been reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Only hasMore is reset, not loading. A pull during a running page load therefore just
        // stops the spinner.
        hasMore = true;
        loadPage(0);
    }

    private void loadPage(final int newPage) {
        if (loading || !hasMore) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        loading = true;
        query.queryTakedRecords(newPage, new ResultCallback() {
            @Override
            public void onResult(int status, Object data) {
                super.onResult(status, data);
                loading = false;
                swipeRefresh.setRefreshing(false);
                if (status == 1) {
                    List<AVOTaskTakedRecord> records = (List<AVOTaskTakedRecord>) data;
                    page = newPage;
                    // Exactly 30 records means another page may follow. If the last page holds
                    // exactly 30, one more request returns fewer and sets hasMore to false.
                    hasMore = records.size() == 30;
                    if (newPage == 0) {
                        adapter.setRecords(records);
                    } else {
                        adapter.appendRecords(records);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
