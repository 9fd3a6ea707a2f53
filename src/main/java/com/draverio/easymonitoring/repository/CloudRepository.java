/*
 * Fetches places, tasks, taken records, sample pictures and billboards through the AVOS cloud SDK
 * and hands each result to a ResultCallback. Methods start an asynchronous query or cloud function
 * call and return at once, and the result arrives later through onResult: code 1 with the data on
 * success, or code 0 for an empty result or a failure. Most methods print failures and pass them
 * to CloudHelper.handleError, and empty results usually raise an ErrorToast.
 * fetchInspectionTasksOfPlace also reads a map of MonitoringCache records from the caller. It uses
 * that map to sort the returned tasks into two lists.
 */
package com.draverio.easymonitoring.repository;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskPicture;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.RoutineTask;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Callers tell success from failure by the code and not by the data. They get onResult(1, data)
 * when a query returns something and onResult(0, …) for an empty result or an error.
 */
public class CloudRepository {

    /**
     * Looks for enabled places within 1 km of curGeoPoint and returns at most 30 of them. A null
     * point skips the query and reports code 0 right away, on the calling thread.
     */
    public void findNearbyPlaces(AVGeoPoint curGeoPoint, final ResultCallback callback) {
        if (curGeoPoint == null) {
            ErrorToast.showToast("获取位置信息失败");
            callback.onResult(0, null);
        } else {
            AVQuery<AVOPlace> query = AVQuery.getQuery(AVOPlace.class);
            // The 1 km radius filters the places and whereNear orders the matches by distance, so
            // the first element is the closest place.
            query.whereWithinKilometers("latLng", curGeoPoint, 1);
            query.whereNear("latLng", curGeoPoint);
            query.limit(30);
            query.whereEqualTo("is_enable", true);
            query.findInBackground(new FindCallback<AVOPlace>() {
                @Override
                public void done(List<AVOPlace> list, AVException e) {
                    if (e == null) {
                        // An empty list is reported as code 0 with a toast, not as a success that
                        // carries an empty list.
                        if (list == null || list.isEmpty()) {
                            callback.onResult(0, null);
                            ErrorToast.showToast("查询结果为空");
                        } else {
                            callback.onResult(1, list);
                        }
                    } else {
                        callback.onResult(0, list);
                        e.printStackTrace();
                        CloudHelper.handleError(e);
                    }
                }
            });
        }
    }

    /**
     * Asks the cloud function appGetTaskByPlaceID for the current user's tasks at the place. The
     * returned JSON string is parsed into a TaskCompleteEntity with fastjson.
     */
    public void fetchTaskByPlace(AVOPlace place, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AVUser.getCurrentUser(AVOUser.class).getObjectId());
        params.put("pid", place.getObjectId());

        AVCloud.callFunctionInBackground("appGetTaskByPlaceID", params, new FunctionCallback() {
            public void handleResult(final String jsonString, final AVException e) {
                if (e == null) {
                    // TextUtils.isEmpty treats both null and an empty string as no result.
                    if (TextUtils.isEmpty(jsonString)) {
                        callback.onResult(0, null);
                        ErrorToast.showToast("查询结果为空");
                    } else {
                        TaskCompleteEntity taskCompleteEntity = JSONObject.parseObject(jsonString,
                                TaskCompleteEntity.class);
                        callback.onResult(1, taskCompleteEntity);
                    }
                } else {
                    callback.onResult(0, null);
                    e.printStackTrace();
                    CloudHelper.handleError(e);
                }
            }

            // The SDK delivers the function result as an Object, and the cast hands it to
            // handleResult, which holds the logic.
            @Override
            public void done(final Object object, final AVException e) {
                this.handleResult((String) object, e);
            }
        });
    }

    /**
     * Calls get_inspection_task_of_place with the user id, platform 1, the task type as a decimal
     * string and the place id. It then splits the returned tasks by whether a cached monitoring
     * record already covers their billboard.
     */
    public void fetchInspectionTasksOfPlace(AVOPlace place, final Map<String, MonitoringCache> cacheMap, int taskType, final ResultCallback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", AVUser.getCurrentUser(AVOUser.class).getObjectId());
        paramsMap.put("platform", "1");
        paramsMap.put("task_type", taskType + "");
        paramsMap.put("place_id", place.getObjectId());

        AVCloud.callFunctionInBackground("get_inspection_task_of_place", paramsMap, new FunctionCallback() {
            public void handleResult(final String jsonString, final AVException e) {
                if (e == null) {
                    Log.i("BillBoardModel", "done: " + jsonString);
                    if (jsonString == null) {
                        callback.onResult(0, null);
                        ErrorToast.showToast("查询结果为空");
                    } else {

                        // The JSON is parsed as an array of RoutineTask. Both result lists are
                        // created before the loop, so callers get lists, possibly empty, rather
                        // than null ones.
                        List<RoutineTask> tasksList = JSONObject.parseArray(jsonString, RoutineTask.class);
                        TaskCompleteEntity taskCompleteEntity = new TaskCompleteEntity();
                        taskCompleteEntity.setIsComplete(new ArrayList<TaskCompleteEntity.TaskComplete>());
                        taskCompleteEntity.setIsCompleteEd(new ArrayList<TaskCompleteEntity.TaskComplete>());

                        for (int i = 0; i < tasksList.size(); i++) {
                            boolean isDoneTask = false;
                            RoutineTask task = tasksList.get(i);
                            // Only the map values are examined and the keys play no part. Each
                            // task rescans the entries from the start and stops at its first
                            // match, so the work is at most tasks times entries.
                            Iterator<Map.Entry<String, MonitoringCache>> its = cacheMap.entrySet().iterator();

                            TaskCompleteEntity.TaskComplete taskComplete = new TaskCompleteEntity.TaskComplete();

                            // A task counts as done when a cached record exists for its billboard
                            while (its.hasNext() && !isDoneTask) {
                                Map.Entry<String, MonitoringCache> mapEntry = its.next();
                                if (mapEntry != null) {
                                    MonitoringCache monitoringCache = mapEntry.getValue();
                                    Log.i("BillBoardModel", "monitoringCache:" + monitoringCache.getBillboardId());
                                    Log.i("BillBoardModel", "monitoringCache:" + task.getBillboard_id());
                                    if (monitoringCache != null && !TextUtils.isEmpty(monitoringCache.getBillboardId()) && monitoringCache.getBillboardId().equals(task.getBillboard_id())) {
                                        isDoneTask = true;
                                    }
                                }
                            }

                            taskComplete.setTid(task.getTid());
                            taskComplete.setBillboardId(task.getBillboard_id());
                            taskComplete.setTaskLocationNmae(task.getTask_location_name());
                            taskComplete.setTaskName(task.getTask_name());
                            taskComplete.setLatitude(task.getLatitude());
                            taskComplete.setLongitude(task.getLongitude());
                            taskComplete.setMediaType(task.getMedia_type());
                            taskComplete.setAdMessage(task.getAd_message());

                            // Example: tasks on billboards A and B with one cached record for B
                            // put A into getIsComplete and B into getIsCompleteEd. An empty
                            // cacheMap leaves every task in getIsComplete.
                            if (isDoneTask) {
                                taskCompleteEntity.getIsCompleteEd().add(taskComplete);
                            } else {
                                taskCompleteEntity.getIsComplete().add(taskComplete);
                            }
                        }
                        Log.i("BillBoardModel", "done: " + taskCompleteEntity.toString());
                        callback.onResult(1, taskCompleteEntity);
                    }
                } else {
                    callback.onResult(0, null);
                    e.printStackTrace();
                    CloudHelper.handleError(e);
                }
            }

            @Override
            public void done(final Object object, final AVException e) {
                this.handleResult((String) object, e);
            }
        });

    }

    /**
     * Finds the current user's taken records for the task on an AsyncTask. The blocking query.find
     * runs off the main thread, and the result is reported on the main thread from onPostExecute.
     */
    public void findTakenRecords(final AVOTask task, final AVGeoPoint nearPoint, final ResultCallback callback) {
        new AsyncTask<Void, Void, AVException>() {

            // Written by doInBackground and read by onPostExecute. AsyncTask runs the two in that
            // order, so the list is set before it is read.
            List<AVOTaskTakedRecord> taskTakedRecordList = null;

            @Override
            protected AVException doInBackground(Void... params) {
                AVException exception = null;

                AVQuery<AVOTaskTakedRecord> query = AVQuery.getQuery(AVOTaskTakedRecord.class);
                // Task types 8 and 9 are also narrowed to the task's billboard. Other types match
                // on the task and the user alone.
                if (task.getTaskType() == 8 || task.getTaskType() == 9) {
                    query.whereEqualTo("billboard_id", task.getBillBoard());
                }

                query.whereEqualTo("task_id", task);
                query.whereEqualTo("taked_user_id", AVUser.getCurrentUser());
                // include fetches the full user object with each record instead of a bare pointer.
                query.include("taked_user_id");

                try {
                    taskTakedRecordList = query.find();
                } catch (AVException avException) {
                    avException.printStackTrace();
                    exception = avException;

                }
                // Only the exception, or null, is passed to onPostExecute; the records travel
                // through the field.
                return exception;
            }

            @Override
            protected void onPostExecute(AVException e) {
                super.onPostExecute(e);
                if (e == null) {
                    if (taskTakedRecordList == null || taskTakedRecordList.isEmpty()) {
                        callback.onResult(0, null);
                    } else {
                        callback.onResult(1, taskTakedRecordList);
                    }
                } else {
                    // Failures here are reported as code 0 only, without CloudHelper.handleError
                    // or a toast.
                    callback.onResult(0, null);
                }
            }
        }.execute();
    }

    /**
     * Queries the task's sample_picture relation. Including photo fetches each picture's photo
     * object in the same query.
     */
    public void findSamplePictures(AVOTask avoTask, final ResultCallback callback) {
        AVRelation<AVOTaskPicture> relation = avoTask.getRelation("sample_picture");
        AVQuery<AVOTaskPicture> query = relation.getQuery(AVOTaskPicture.class);
        query.include("photo");
        query.findInBackground(new FindCallback<AVOTaskPicture>() {
            @Override
            public void done(List<AVOTaskPicture> avoTaskPictures, AVException e) {
                if (e == null) {
                    if (avoTaskPictures == null || avoTaskPictures.isEmpty()) {
                        // An empty relation is only logged, with no toast, unlike the place
                        // queries.
                        Logger.logError("sample_picture is " + avoTaskPictures);
                        callback.onResult(0, null);
                    } else {
                        callback.onResult(1, avoTaskPictures);
                    }
                } else {
                    e.printStackTrace();
                    CloudHelper.handleError(e);
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * Searches at most 30 enabled places that have a placeName. A non-empty keyword matches
     * placeName by substring with no ordering set. Otherwise results come nearest first when a
     * location is known, and most recently updated first when it is not.
     */
    public void searchPlaces(String keyWord, AVGeoPoint curGeoPoint, final ResultCallback callback) {
        AVQuery<AVOPlace> query = AVQuery.getQuery(AVOPlace.class);
        // Example: a keyword ignores curGeoPoint entirely, while an empty keyword with a null
        // point returns the 30 most recently updated places.
        if (!TextUtils.isEmpty(keyWord)) {
            query.whereContains("placeName", keyWord);
        } else {

            if (curGeoPoint != null) {
                query.whereNear("latLng", curGeoPoint);
            } else {
                query.addDescendingOrder("updatedAt");
            }
        }
        query.whereExists("placeName");
        query.whereEqualTo("is_enable", true);
        query.limit(30);
        query.findInBackground(new FindCallback<AVOPlace>() {
            @Override
            public void done(List<AVOPlace> list, AVException e) {
                if (e == null) {
                    if (list == null || list.isEmpty()) {
                        callback.onResult(0, null);
                        ErrorToast.showToast("查询结果为空");
                    } else {
                        callback.onResult(1, list);
                    }
                } else {
                    callback.onResult(0, list);
                    e.printStackTrace();
                    CloudHelper.handleError(e);
                }
            }
        });
    }

    /**
     * Lists up to 300 available billboards of the place, in ascending billboard_name order.
     */
    public void findBillboardsOfPlace(String placeId, final ResultCallback callback) {
        AVOPlace place = null;
        try {
            // createWithoutData builds a pointer from the id without a network fetch, which is all
            // the placeID equality filter needs.
            place = AVOPlace.createWithoutData(AVOPlace.class, placeId);
        } catch (AVException e) {
            e.printStackTrace();
            CloudHelper.handleError(e);
            return;
        }

        AVQuery<AVOBillBoard> query = AVQuery.getQuery(AVOBillBoard.class);
        query.whereEqualTo("placeID", place);
        query.whereEqualTo("is_available", true);
        query.limit(300);
        query.addAscendingOrder("billboard_name");
        query.findInBackground(new FindCallback<AVOBillBoard>() {
            @Override
            public void done(List<AVOBillBoard> list, AVException e) {
                if (e == null) {
                    if (list == null || list.isEmpty()) {
                        callback.onResult(0, null);
                        ErrorToast.showToast("查询结果为空");
                    } else {
                        callback.onResult(1, list);
                    }
                } else {
                    callback.onResult(0, list);
                    e.printStackTrace();
                    CloudHelper.handleError(e);
                }
            }
        });
    }
}
