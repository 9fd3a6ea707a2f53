/*
 * Cloud object for a photo submitted for a task. It links to its task and holds the image under
 * the photo field, exposing it either as a file or as a 200 by 200 thumbnail URL.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

/**
 * 任务结果照片类 AVOTaskPicture
 */

@AVClassName(AVOTaskPicture.CLASS_NAME)
public class AVOTaskPicture extends AVObject {

    public static final String CLASS_NAME = "TaskPicture";
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;


    private static final String PICTURE_FILE = "photo";
    //所属任务
    private static final String TASK_ID = "task_id";

    public AVOTaskPicture() {

        super();
    }

    public AVOTask getTask() {

        AVOTask task = null;
        try {
            task = getAVObject(TASK_ID, AVOTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    public AVFile getPhotoFile() {
        return getAVFile(PICTURE_FILE);
    }

    public String getPhotoFileUrl() {
        // getPhotoFile is called twice here; a missing photo returns null rather than a URL.
        return getPhotoFile() == null ? null : getPhotoFile().getThumbnailUrl(true, 200, 200);
    }
}
