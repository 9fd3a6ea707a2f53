/*
 * Typed view of a Task cloud object. Scalar getters read the task name, description, address,
 * dates, reward amount and quantity straight from server fields, while pointer getters resolve the
 * linked billboard, place variety, place and ad message as typed subclasses. Each pointer getter
 * wraps its lookup in a try block and returns null on any exception, so callers must null-check
 * the result. Only task type, billboard, place variety and place have setters.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.draverio.easymonitoring.entity.armessage.AVOArMessage;

import java.util.Date;

/**
 * 任务 类（服务推送过来的）
 */
@AVClassName(AVOTask.CLASS_NAME)
public class AVOTask extends AVObject {

    public static final String CLASS_NAME = "Task";


    /**
     * Lets tasks be written into a Parcel, for example as an Intent extra, and rebuilt later.
     */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;
    /*
     * 任务是哪类广告
     * 该属性将与medie type 的 _id 相同
     */
    private static final String MEDIA_TYPE = "task_media_type";
    // 地标
    private static final String TASK_LOCATION_NAME = "task_location_name";
    // 广告牌ID
    private static final String BILLBOARD_ID = "billboard_id";
    // 任务名称
    private static final String TASK_NAME = "task_name";
    // 任务招募时刻的金额
    private static final String TASK_BRIBERY_MONEY = "task_bribery_money";
    // 任务招募时刻的数量
    private static final String TASK_BRIBERY_QTY = "task_bribery_qty";
    // 任务开始时间
    private static final String TASK_BEGIN_DATE = "task_begin_date";
    // 任务截止时间
    private static final String TASK_END_DATE = "task_end_date";

    private static final String TASK_DESC = "task_desc";
    // 任务所在位置
    private static final String TASK_LOCATION = "task_location";
    // 此项对应“Place” 类的"_id"
    private static final String PLACE_ID = "place_id";

    /**
     * 关联广告
     */
    private static final String AD_MESSAGE_ID = "message_id";

    /**
     * 任务类型
     */
    private static final String TASK_TYPE = "task_type";

    public AVOTask() {
        super();
    }

    /**
     * Rebuilds a task from a Parcel by handing it entirely to the AVObject constructor.
     */
    public AVOTask(Parcel in) {
        super(in);
    }

    /**
     * 设置 任务类型
     *
     * @param taskType
     */
    public void setTaskType(int taskType) {
        put(TASK_TYPE, taskType);
    }

    /**
     * 得到 任务类型
     *
     * @return
     */
    public int getTaskType() {
        // Read back as an int, the same type that setTaskType stores with put.
        return getInt(TASK_TYPE);
    }

    /**
     * 广告牌
     *
     * @return
     */
    public AVOBillBoard getBillBoard() {

        AVOBillBoard billBoard = null;

        try {
            billBoard = getAVObject(BILLBOARD_ID, AVOBillBoard.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return billBoard;

    }

    public void setBillBoard(AVOBillBoard billBoard) {
        put(BILLBOARD_ID, billBoard);
    }


    /**
     * 获取广告 标题
     *
     * @return 广告 标题
     */
    public String getTaskName() {

        return getString(TASK_NAME);

    }


    /**
     * 获取广告 内容
     *
     * @return 广告 内容
     */
    public String getTaskDesc() {
        return getString(TASK_DESC);

    }

    /**
     * 获取广告 所在地址（商圈)
     *
     * @return 广告 地址
     */

    public String getTaskAddress() {

        return getString(TASK_LOCATION_NAME);
    }


    /**
     * 获取广告 所在位置
     *
     * @return 广告 AVGeoPoint
     */
    public AVGeoPoint getLocationPoint() {
        return getAVGeoPoint(TASK_LOCATION);
    }

    /**
     * 获取广告 类型（类比：广告牌，灯箱,车体，车载显示屏）
     *
     * @return 广告 类型
     */
    public AVOPlaceVariety getPlaceVariety() {
        // Reads task_media_type as an AVOPlaceVariety pointer; any lookup exception is printed and
        // null is returned.
        AVOPlaceVariety placeVariety = null;
        try {
            placeVariety = getAVObject(MEDIA_TYPE, AVOPlaceVariety.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeVariety;
    }

    public void setPlaceVariety(AVOPlaceVariety placeVariety) {
        put(MEDIA_TYPE, placeVariety);
    }


    /**
     * 获取任务的 开始时间
     *
     * @return
     */
    public Date getTaskBeginDate() {

        return getDate(TASK_BEGIN_DATE);
    }


    /**
     * 任务的 截止时间
     *
     * @return
     */
    public Date getTaskEndDate() {

        return getDate(TASK_END_DATE);
    }

    /**
     * 任务招募时刻的金额
     *
     * @return
     */
    public float getBriberyMoney() {
        // A missing amount returns 0 instead of throwing; a stored 12.5 comes back as 12.5f, and
        // values finer than float precision are narrowed.
        return getNumber(TASK_BRIBERY_MONEY) == null ? 0 : getNumber(TASK_BRIBERY_MONEY).floatValue();
    }

    /**
     * 任务招募时刻的数量
     *
     * @return
     */
    public int getBriberyQty() {
        // Read with getInt directly, unlike getBriberyMoney, which checks for a missing value
        // explicitly.
        return getInt(TASK_BRIBERY_QTY);
    }

    /**
     * 任务 所在的具体地点，需要手动设置
     *
     * @return
     */
    public AVOPlace getTaskPlace() {

        AVOPlace place = null;
        try {
            place = getAVObject(PLACE_ID, AVOPlace.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return place;
    }

    public void setTaskPlace(AVOPlace place) {
        put(PLACE_ID, place);
    }


    /**
     * No setter for message_id exists in this class; a missing or unreadable pointer yields null.
     */
    public AVOArMessage getMessage() {
        AVOArMessage message = null;
        try {
            message = getAVObject(AD_MESSAGE_ID, AVOArMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }


}
