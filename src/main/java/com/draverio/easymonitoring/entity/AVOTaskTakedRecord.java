/*
 * Record of one user's attempt at a task. It points to the task, billboard, performing place and
 * user, and stores the photo file with the geo point, location text, description and time it was
 * taken, plus the measured distance to the task location and a final adopted flag. Setters fill
 * the record on the client, while adopted has only a getter. Pointer getters turn lookup failures
 * into null, and getAdMessage goes through getTask to reach the task name.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;

import java.util.Date;

/**
 * 完成或正在执行的任务 类 （服务推送过来的）
 */
@AVClassName(AVOTaskTakedRecord.CLASS_NAME)
public class AVOTaskTakedRecord extends AVObject {

    public static final String CLASS_NAME = "TaskTakedRecord";

    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    /**
     * 关联的广告牌
     */
    private static final String BILLBOARD_ID = "billboard_id";

    /**
     * 执行任务的地点
     */
    private static final String PLACE_ID = "place_id";


    /**
     * 对应的任务
     */
    private static final String TASK_ID = "task_id";

    /**
     * 该任务 的执行人
     */
    private static final String TASK_USER_ID = "taked_user_id";

    /**
     * 任务的照片
     */
    private static final String PHOTO = "task_photo";

    /**
     * 经纬度位置坐标
     */
    private static final String PHOTO_AT_LOCATION = "photo_at_location";


    /**
     * 距离确认结果
     */
    private static final String DISTANCE_TO_TASK_LOCATION = "distance_to_task_location";

    /**
     * 地理位置信息描述
     */
    private static final String LOCATION_DESC = "photo_at_location_desc";
    /**
     * 照片内容描述
     */
    private static final String PHOTO_DESC = "photo_desc";

    /**
     * 照片最终认证结果
     */
    private static final String ADOPT = "adopted";

    /**
     * 拍照照片的时间
     */
    private static final String PHOTO_TAKEN_AT = "date_of_photo_taken";


    public AVOTaskTakedRecord() {
        super();
    }

    /**
     * 获取关联的广告牌
     *
     * @return 广告牌或null
     */
    public AVOBillBoard getBillBoard() {
        // Unlike getTask, this discards the exception without printing, so a failing lookup is
        // silent and looks the same as a missing billboard.
        AVOBillBoard billBoard = null;
        try {
            billBoard = getAVObject(BILLBOARD_ID, AVOBillBoard.class);
        } catch (Exception e) {
        }
        return billBoard;

    }

    public void setBillBoard(AVOBillBoard billBoard) {
        put(BILLBOARD_ID, billBoard);
    }

    /**
     * 获取任务名称
     *
     * @return
     */
    public String getAdMessage() {
       // Despite its name, this returns the linked task's name, or null when getTask yields null;
       // each call repeats the task lookup.
       AVOTask task = getTask();
       return task == null ? null : task.getTaskName();
    }


    /**
     * 获取任务
     *
     * @return 任务
     */
    public AVOTask getTask() {
        AVOTask task = null;
        try {
            task = getAVObject(TASK_ID, AVOTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    public void setTask(AVOTask task) {
        put(TASK_ID, task);
    }


    /**
     * 获取任该任务 的执行人
     *
     * @return 任该任务 的执行人
     */
    public AVOUser getTaskUser() {

        // Reads the user pointer typed as AVOUser, the same class that setTaskUser writes.
        return getAVUser(TASK_USER_ID, AVOUser.class);
    }


    public void setTaskUser(AVOUser taskUser) {

        put(TASK_USER_ID, taskUser);
    }


    /**
     * 获取任务的 照片文件
     *
     * @return
     */
    public AVFile photo() {
        return getAVFile(PHOTO);
    }

    /**
     * 获取任务的 照片文件 url
     *
     * @return
     */
    public String getPhotoUrl() {
        // Returns a 400 by 400 thumbnail URL, or null when no photo has been added; photo() is
        // read twice.
        return photo() == null ? null : photo().getThumbnailUrl(true, 400, 400);
    }

    /**
     * 设置任务的 照片文件
     *
     * @param photo 照片文件
     */
    public void addPhoto(AVFile photo) {
        // Replaces any earlier photo, because put overwrites the single task_photo field.
        put(PHOTO, photo);
    }

    /**
     * 获取任务的 地址
     *
     * @return
     */
    public AVGeoPoint getPlace() {
        return getAVGeoPoint(PHOTO_AT_LOCATION);
    }


    /**
     * 取得距离确认的结果
     *
     * @return 距离多少米
     */
    public Number getDistanceToTaskLocation() {
        // Returned as a raw Number, so callers must handle null when no distance was stored.
        return getNumber(DISTANCE_TO_TASK_LOCATION);
    }


    /**
     * 设置距离确认的结果
     *
     * @param distanceToTaskLocation
     */
    public void setDistanceToTaskLocation(double distanceToTaskLocation) {
        put(DISTANCE_TO_TASK_LOCATION, distanceToTaskLocation);
    }


    /**
     * 获取地理位置信息描述
     *
     * @return 地理位置信息描述
     */
    public String getLocationDesc() {
        return getString(LOCATION_DESC);

    }

    /**
     * 设置地理位置信息描述
     *
     * @param locationDesc 地理位置信息描述
     */
    public void setLocationDesc(String locationDesc) {

        put(LOCATION_DESC, locationDesc);
    }


    /**
     * Writes the photo_at_location point that getPlace reads; the place pointer is set separately
     * through setPerformPlace.
     */
    public void setPlace(AVGeoPoint point) {
        put(PHOTO_AT_LOCATION, point);
    }

    /**
     * 获取照片内容描述
     *
     * @return 照片内容描述
     */
    public String getPhotoDesc() {
        return getString(PHOTO_DESC);

    }


    /**
     * 照片内容描述（用户填写）
     *
     * @param photoDesc 照片内容描述
     */
    public void setPhotoDesc(String photoDesc) {
        put(PHOTO_DESC, photoDesc);
    }

    /**
     * 获取 照片最终认证结果
     *
     * @return 照片最终认证结果
     */
    public boolean getAdopted() {

        // The final verdict is read-only here; this class never writes adopted.
        return getBoolean(ADOPT);

    }

    /**
     * 拍照照片的 时间
     *
     * @return 拍照片的 时间
     */
    public Date getDateOfPhotoTaken() {

        return getDate(PHOTO_TAKEN_AT);
    }

    /**
     * 设置 拍照照片的 时间
     */
    public void setDateOfPhotoTaken(Date photoTakenDate) {
        put(PHOTO_TAKEN_AT, photoTakenDate);
    }


    public void setPerformPlace(AVOPlace place) {
        put(PLACE_ID, place);
    }


    /**
     * Fails silently like getBillBoard: the exception is ignored and null is returned.
     */
    public AVOPlace getPerformPlace() {
        AVOPlace place = null;

        try {
            place = getAVObject(PLACE_ID, AVOPlace.class);
        } catch (Exception e) {

        }
        return place;
    }

}
