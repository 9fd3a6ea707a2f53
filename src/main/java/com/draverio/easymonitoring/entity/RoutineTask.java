/*
 * Plain data holder for one schedule entry: ids, location and task names, ad text, coordinates and
 * a media type number, with getters, setters and a toString that prints every field. It does no
 * validation or trimming, unlike TaskCompleteEntity.TaskComplete, which carries the same kinds of
 * data under camel-case names.
 */
package com.draverio.easymonitoring.entity;

/**
 * 日程信息类
 */
public class RoutineTask {
    /**
     * 放这个日程所在的ID
     */
    private String tid = null;
    /**
     * 广告牌ID
     */
    private String billboard_id = null;
    /**
     * 地理位置
     */
    private String task_location_name = null;
    private String task_name = null;
    private String ad_message = null;
    /**
     * Coordinates start at 0.0 rather than null, so an entry whose setters were never called
     * reports the point 0,0; because they are boxed Double, null can still be set.
     */
    private Double latitude = 0.00;
    private Double longitude = 0.00;
    private int media_type = 0;

    public String getAd_message() {
        return ad_message;
    }

    public String getBillboard_id() {
        return billboard_id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getMedia_type() {
        return media_type;
    }

    public String getTask_location_name() {
        return task_location_name;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTid() {
        return tid;
    }

    public void setAd_message(String ad_message) {
        this.ad_message = ad_message;
    }

    public void setBillboard_id(String billboard_id) {
        this.billboard_id = billboard_id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public void setTask_location_name(String task_location_name) {
        this.task_location_name = task_location_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null tid prints as 'null', while numbers are
        // printed bare.
        return "RoutineTask{" +
                "tid='" + tid + '\'' +
                ", billboard_id='" + billboard_id + '\'' +
                ", task_location_name='" + task_location_name + '\'' +
                ", task_name='" + task_name + '\'' +
                ", ad_message='" + ad_message + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", media_type=" + media_type +
                '}';
    }
}
