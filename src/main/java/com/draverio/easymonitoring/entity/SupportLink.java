/*
 * Plain holder for a numeric code, an error message and an array of guide lines, with getters,
 * setters and a toString.
 */
package com.draverio.easymonitoring.entity;

/**
 * 官方说明
 * <p/>
 * 封装官方说明
 */
public class SupportLink {

    private int code;
    private String error;
    private String[] guide;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String[] getGuide() {
        return guide;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getGuide.
     */
    public void setGuide(String[] guide) {
        this.guide = guide;
    }

    @Override
    public String toString() {
        return "SupporLink{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", guide=" + guide +
                '}';
    }
}
