/*
 * Pairs two lists of TaskComplete entries, one under isCompleteEd and one under isComplete, behind
 * plain accessors. TaskComplete holds one schedule entry and trims its task name and location name
 * both when they are set and when they are read, leaving null and empty strings untouched. The
 * lists are stored by reference and stay null until set.
 */
package com.draverio.easymonitoring.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 已完成任务及需要带完成任务
 */
public class TaskCompleteEntity {


    /**
     * Both lists start null, so callers must null-check before iterating.
     */
    private List<TaskComplete> isCompleteEd;
    private List<TaskComplete> isComplete;

    public List<TaskComplete> getIsComplete() {
        return isComplete;
    }

    public List<TaskComplete> getIsCompleteEd() {
        return isCompleteEd;
    }

    public void setIsComplete(List<TaskComplete> isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsCompleteEd(List<TaskComplete> isCompleteEd) {
        this.isCompleteEd = isCompleteEd;
    }

    @Override
    public String toString() {
        return "TaskCompleteEntity{" +
                "isCompleteEd=" + isCompleteEd +
                ", isComplete=" + isComplete +
                '}';
    }


    /**
     * Nested schedule entry; it is static, so it can be created without an outer
     * TaskCompleteEntity.
     */
    public static class TaskComplete {
        /**
         * 放这个日程所在的ID
         */
        private String tid = null;


        /**
         * 广告牌ID
         */
        private String billboardId = null;

        /**
         * 地理位置
         */
        private String taskLocationNmae = null;

        /**
         * 地标名字
         */
        private String taskName = null;

        /**
         * 日程内容
         */
        private String adMessage = null;

        /**
         * Boxed coordinates default to 0.0, so an entry never given a position reports 0,0.
         */
        private Double latitude = 0.00;
        private Double longitude = 0.00;

        private int mediaType = 0;

        public String getAdMessage() {
            return adMessage;
        }

        public String getBillboardId() {
            return billboardId;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public int getMediaType() {
            return mediaType;
        }

        public String getTaskLocationNmae() {

            // Trims on read as well as in the setter, so a value that reached the field without
            // the setter, such as "  Mall ", still comes back as "Mall"; null or empty is returned
            // unchanged.
            return TextUtils.isEmpty(taskLocationNmae) ? taskLocationNmae : taskLocationNmae.trim();
        }

        public String getTaskName() {
            return TextUtils.isEmpty(taskName) ? taskName : taskName.trim();
        }

        public String getTid() {
            return tid;
        }

        public void setAdMessage(String adMessage) {
            this.adMessage = adMessage;
        }

        public void setBillboardId(String billboardId) {
            this.billboardId = billboardId;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setTaskLocationNmae(String taskLocationNmae) {

            // Only non-empty input is trimmed. TextUtils.isEmpty treats null and "" alike, so both
            // are stored as given, while "   " is not empty and trims to "".
            if (!TextUtils.isEmpty(taskLocationNmae)) {
                this.taskLocationNmae = taskLocationNmae.trim();
            } else {
                this.taskLocationNmae = taskLocationNmae;
            }
        }

        public void setTaskName(String taskName) {
            // Follows the same rule as setTaskLocationNmae: " Shop A " is stored as "Shop A", and
            // null stays null.
            if (!TextUtils.isEmpty(taskName)) {
                this.taskName = taskName.trim();
            } else {
                this.taskName = taskName;
            }
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        @Override
        public String toString() {
            // Prints the raw fields rather than the getters, so the output shows exactly what is
            // stored.
            return "TaskComplete{" +
                    "tid='" + tid + '\'' +
                    ", billboardId='" + billboardId + '\'' +
                    ", taskLocationNmae='" + taskLocationNmae + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", adMessage='" + adMessage + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", mediaType=" + mediaType +
                    '}';
        }
    }
}
