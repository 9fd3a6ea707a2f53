/*
 * Loads one page of the current user's taken-task records from the cloud, newest first, and passes
 * either the list with state 1 or null with state 0 to ResultCallback.
 */
package com.draverio.easymonitoring.repository;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.List;

/**
 * 任务接收记录查询
 *
 */
public class TakedRecordQuery {
    public void queryTakedRecords(int page, final ResultCallback callback) {
        AVQuery<AVOTaskTakedRecord> query = AVQuery.getQuery(AVOTaskTakedRecord.class);
        // include fetches the linked task together with each record, so callers can read it
        // without another query.
        query.include("task_id");
        query.whereEqualTo("taked_user_id", AVUser.getCurrentUser());
        query.limit(30);
        // Pages are zero-based with 30 rows each; page 2 skips 60 rows and returns rows 61 to 90.
        query.skip(page * 30);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVOTaskTakedRecord>() {
            @Override
            public void done(List<AVOTaskTakedRecord> list, AVException e) {
                if (e == null) {
                    callback.onResult(1, list);
                } else {
                    callback.onResult(0, null);
                    CloudHelper.handleError(e);
                }
            }
        });
    }
}
