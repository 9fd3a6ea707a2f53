/*
 * Fetches tasks near a location by calling backend cloud functions in the background, then parses
 * their string result into TaskGlobal objects with fastjson. Both methods send the same latitude
 * and longitude parameters, and they differ only in the function name, the requested place count
 * and an optional task type. Results go through ResultCallback.onResult with state 1 for a
 * non-empty list and 0 otherwise. An empty result also shows a toast, and errors are passed to
 * CloudHelper.handleError.
 */
package com.draverio.easymonitoring.repository;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.FunctionCallback;
import com.draverio.easymonitoring.entity.TaskGlobal;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 附近任务查询,网络查询
 */
public class NearbyTaskQuery {

    /**
     * 按任务类型获取附近任务
     *
     * @param currentLocation 当前位置
     * @param taskType        任务类型
     * @param callback        结果回调接口
     */
    public void getNearbyTasksByType(AVGeoPoint currentLocation,
                                     int taskType,
                                     final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // currentLocation must not be null; its coordinates are sent as separate lat and lng
        // values.
        params.put("lat", currentLocation.getLatitude());
        params.put("lng", currentLocation.getLongitude());
        params.put("platform", 1);
        // Asks for up to 500 places here, against 50 in getNearbyTasks.
        params.put("get_place_count", 500);
        params.put("task_type", taskType);
        AVCloud.callFunctionInBackground("get_user_nearby_task_with_task_type", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                // The cast assumes the cloud function returns a string holding a JSON array of
                // tasks.
                handleResult((String) o, e);
            }

            private void handleResult(String result, AVException e) {
                if (e == null) {
                    List<TaskGlobal> tasks = JSONObject.parseArray(result, TaskGlobal.class);
                    // State 1 is given only with at least one task; an empty or null parse result
                    // is passed on with state 0, so callers must accept a null list.
                    if (tasks != null && !tasks.isEmpty()) {
                        callback.onResult(1, tasks);
                    } else {
                        callback.onResult(0, tasks);
                        ErrorToast.showToast("查询结果为空");
                    }
                } else {
                    e.printStackTrace();
                    // On a cloud error the list is always null.
                    callback.onResult(0, null);
                    CloudHelper.handleError(e);
                }
            }
        });
    }
    /**
     * 获取附近任务
     *
     * @param currentLocation 当前位置
     * @param callback        结果回调接口
     */
    public void getNearbyTasks(AVGeoPoint currentLocation,
                               final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat", currentLocation.getLatitude());
        params.put("lng", currentLocation.getLongitude());
        params.put("platform", 1);
        // Ten times fewer places than the typed query, and no task_type parameter is sent.
        params.put("get_place_count", 50);
        AVCloud.callFunctionInBackground("get_user_nearby_tasks", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                handleResult((String) o, e);
            }

            private void handleResult(String result, AVException e) {
                if (e == null) {
                    // Handled the same way as in getNearbyTasksByType: 1 with a non-empty list, 0
                    // with the parsed empty or null list plus a toast, or 0 with null on error.
                    List<TaskGlobal> tasks = JSONObject.parseArray(result, TaskGlobal.class);
                    if (tasks != null && !tasks.isEmpty()) {
                        callback.onResult(1, tasks);
                    } else {
                        callback.onResult(0, tasks);
                        ErrorToast.showToast("查询结果为空");
                    }
                } else {
                    e.printStackTrace();
                    callback.onResult(0, null);
                    CloudHelper.handleError(e);
                }
            }
        });
    }
}
