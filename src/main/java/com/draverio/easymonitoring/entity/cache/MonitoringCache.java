/*
 * Row type for a local table mapped by the xUtils DbUtils annotations: @Table derives its table
 * name from the class, @Id marks id as the key, and each @Column field becomes a column of the
 * record kept for one monitoring photo, covering who took it and for which task, where and when,
 * the uploaded photo URL, plus an ad message and billboard id. The class holds no logic of its
 * own.
 */
package com.draverio.easymonitoring.entity.cache;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

@Table
public class MonitoringCache {
    //数据库id
    @Id
    private int id;

    //用户id
    @Column
    private String pid;

    //任务id
    @Column
    private String taskId;

    //上传图片的网络路径
    @Column
    private String taskPhotoUrl;

    //拍摄人
    @Column
    private String takedUserID;

    //位置描述
    @Column
    private String locationDesc;

    //距离
    @Column
    private double distance;

    //纬度
    @Column
    private double latitude;

    //经度
    @Column
    private double longitude;

    //拍摄时间
    @Column
    private Date datePhotoTaken;

    //执行的位置（图片上的位置信息）
    @Column
    private String mediaLocation;

    @Column
    private String adMessage;

    /**
     * adMessage and billboardId have no field comment; like the other String columns they stay
     * null until set.
     */
    @Column
    private String billboardId;

    public String getAdMessage() {
        return adMessage;
    }

    public String getBillboardId() {
        return billboardId;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this record.
     */
    public Date getDatePhotoTaken() {
        return datePhotoTaken;
    }

    /**
     * distance, latitude and longitude default to 0.0, so an unset position reads as 0,0.
     */
    public double getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMediaLocation() {
        return mediaLocation;
    }

    public String getPid() {
        return pid;
    }

    public String getTakedUserID() {
        return takedUserID;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskPhotoUrl() {
        return taskPhotoUrl;
    }

    public void setAdMessage(String adMessage) {
        this.adMessage = adMessage;
    }

    public void setBillboardId(String billboardId) {
        this.billboardId = billboardId;
    }

    /**
     * Keeps the caller's Date reference; later changes to that Date show up here.
     */
    public void setDatePhotoTaken(Date datePhotoTaken) {
        this.datePhotoTaken = datePhotoTaken;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMediaLocation(String mediaLocation) {
        this.mediaLocation = mediaLocation;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTakedUserID(String takedUserID) {
        this.takedUserID = takedUserID;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskPhotoUrl(String taskPhotoUrl) {
        this.taskPhotoUrl = taskPhotoUrl;
    }

    @Override
    public String toString() {
        // Lists all thirteen columns; a null datePhotoTaken prints as null, otherwise in
        // Date.toString's local-time form.
        return "MonitoringCache{" +
                "id=" + id +
                ", pid='" + pid + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskPhotoUrl='" + taskPhotoUrl + '\'' +
                ", takedUserID='" + takedUserID + '\'' +
                ", locationDesc='" + locationDesc + '\'' +
                ", distance=" + distance +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", datePhotoTaken=" + datePhotoTaken +
                ", mediaLocation='" + mediaLocation + '\'' +
                ", adMessage='" + adMessage + '\'' +
                ", billboardId='" + billboardId + '\'' +
                '}';
    }
}
