/*
 * Plain record pairing a pid with a cached file URL, plus a local database id, each reachable
 * through its getter and setter.
 */
package com.draverio.easymonitoring.entity.cache;

public class PlaceDataCache {
    //本地数据库id
    private int id;
    private String pid;
    private String fileUrl;
    public PlaceDataCache() {
        super();
    }

    /**
     * Sets pid and fileUrl only; id stays 0 until setId is called.
     */
    public PlaceDataCache(String pid, String fileUrl) {
        super();
        this.pid = pid;
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "PlaceDataCache{" + "id=" + id + ", pid='" + pid + '\'' + ", fileUrl='" + fileUrl + '\'' + '}';
    }
}
