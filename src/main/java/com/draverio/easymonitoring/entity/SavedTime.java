/*
 * Mutable hour, minute and second triple with getters, setters and toString. It neither normalises
 * nor range-checks values, so 90 minutes stays 90 instead of becoming 1 hour 30.
 */
package com.draverio.easymonitoring.entity;

/**
 * 保存的 时间
 */
public class SavedTime {
    long mHour = 0;
    long mMin = 0;
    long mSec = 0;

    /**
     * Leaves all three fields at 0.
     */
    public SavedTime() {
    }


    public SavedTime(long mHour, long mMin, long mSec) {
        this.mHour = mHour;
        this.mMin = mMin;
        this.mSec = mSec;
    }

    public long getmHour() {
        return mHour;
    }

    public long getmMin() {
        return mMin;
    }

    public long getmSec() {
        return mSec;
    }

    public void setmHour(long mHour) {
        this.mHour = mHour;
    }


    @Override
    public String toString() {
        return "SavedTime [mHour=" + mHour + ", mMin=" + mMin + ", mSec="
                + mSec + "]";
    }

    public void setmMin(long mMin) {
        this.mMin = mMin;
    }

    public void setmSec(long mSec) {
        this.mSec = mSec;
    }

}
