/*
 * Mutable holder for one task as a flat set of fields: string ids and names, an integer task type,
 * a title image string, a description and a latitude/longitude pair, each read and written through
 * its own getter and setter with no checks.
 */
package com.draverio.easymonitoring.entity;

public class TaskGlobal {
	private String task_id;
	private String task_name;
	private String place_name;
	private String place_id;
	private String media_owner_name;
	private int task_type;
	private String task_title_image;
	private String task_desc;
	/**
	 * lat and lng default to 0.0 and task_type to 0 when never set, so a zero value cannot be told
	 * apart from a missing one.
	 */
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getMedia_owner_name() {
		return media_owner_name;
	}

	public String getPlace_id() {
		return place_id;
	}

	public String getPlace_name() {
		return place_name;
	}

	public String getTask_desc() {
		return task_desc;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getTask_title_image() {
		return task_title_image;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setMedia_owner_name(String media_owner_name) {
		this.media_owner_name = media_owner_name;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public void setPlace_name(String place_name) {
		this.place_name = place_name;
	}

	public void setTask_desc(String task_desc) {
		this.task_desc = task_desc;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setTask_title_image(String task_title_image) {
		this.task_title_image = task_title_image;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	@Override
	public String toString() {
		// Prints all ten fields but in a different order from their declaration, with strings
		// quoted, so a null string field shows as 'null' inside quotes.
		return "TaskGlobal{" +
				"task_name='" + task_name + '\'' +
				", place_name='" + place_name + '\'' +
				", media_owner_name='" + media_owner_name + '\'' +
				", task_type=" + task_type +
				", task_title_image='" + task_title_image + '\'' +
				", task_id='" + task_id + '\'' +
				", place_id='" + place_id + '\'' +
				", task_desc='" + task_desc + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				'}';
	}
}
