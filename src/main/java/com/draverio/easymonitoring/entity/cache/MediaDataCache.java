/*
 * Plain record for one cached media item: a local database id, two string keys mid and pid, a file
 * URL, a media name and an integer data type, each with a getter and setter.
 */
package com.draverio.easymonitoring.entity.cache;

public class MediaDataCache {
	//本地数据库id
	private int id;
	private String mid;
	private String pid;
	private String fileUrl;
	private String mediaName;
	private int dataType;
	public MediaDataCache() {
		super();
	}

	/**
	 * Leaves id at 0 and pid at null; set them afterwards if they are needed.
	 */
	public MediaDataCache(String mid, String fileUrl, String mediaName, int dataType) {
		super();
		this.mid = mid;
		this.fileUrl = fileUrl;
		this.mediaName = mediaName;
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getId() {
		return id;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getMid() {
		return mid;
	}

	public String getPid() {
		return pid;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	@Override
	public String toString() {
		// Prints every field, with string values quoted.
		return "MediaDataCache{" + "id=" + id + ", mid='" + mid + '\'' + ", pid='" + pid + '\'' + ", fileUrl='" + fileUrl + '\'' + ", mediaName='" + mediaName + '\'' + ", dataType=" + dataType + '}';
	}
}
