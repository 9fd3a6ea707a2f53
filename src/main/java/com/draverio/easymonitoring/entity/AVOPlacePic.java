/*
 * Cloud object for a picture of a place, linking an image file under pic_file to its place and to
 * the uploading user, with an integer picture type. Unlike AVOBillBoardPic it has no tag field and
 * offers only a setter for the type.
 */
package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * 地点图片类AVOPlacePic
 */

@AVClassName(AVOPlacePic.CLASS_NAME)
public class AVOPlacePic extends AVObject {

    public static final String CLASS_NAME = "PlacePic";

    //大图
    private static final String PICTURE_FILE = "pic_file";
    //所属地点
    private static final String PLACE_ID = "place_id";
    //上传用户
    private static final String UPLOAD_USER = "upload_user";
    //图片类型
    private static final String PICTURE_TYPE = "pic_type";


    public AVOPlacePic() {

        super();
    }

    /**
     * Typed lookup of the place pointer; any exception is printed and null is returned, just as
     * when no place is set.
     */
    public AVOPlace getPlace() {

        AVOPlace place = null;
        try {
            place = getAVObject(PLACE_ID, AVOPlace.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return place;
    }

    public void setPlace(AVOPlace place) {
        put(PLACE_ID, place);
    }

    /**
     * 上传用户
     *
     * @return
     */
    public AVUser getUploadUser() {
        return getAVUser(UPLOAD_USER);
    }

    public void setUploadUser(AVUser user) {
        put(UPLOAD_USER, user);
    }


    public AVFile getPicFile() {
        return getAVFile(PICTURE_FILE);
    }

    public void setPicFile(AVFile file) {
        put(PICTURE_FILE, file);
    }

    public void setPicType(int type) {
        put(PICTURE_TYPE, type);
    }

}
