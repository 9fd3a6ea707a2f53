/*
 * Cloud object for one billboard picture, linking a stored image file to its billboard and
 * uploading user and carrying a picture type and a free-text tag. The billboard pointer is read
 * through a typed lookup that turns any failure into null.
 */
package com.draverio.easymonitoring.entity;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

/**
 * 媒体图片类AVOBillBoardPic
 */


@AVClassName(AVOBillBoardPic.CLASS_NAME)
public class AVOBillBoardPic extends AVObject {

    public static final String CLASS_NAME = "BillBoardPic";

    private static final String PICTURE_FILE = "pic_file";
    //所属广告牌
    private static final String BILLBOARD_ID = "billboard_id";
    //上传用户
    private static final String UPLOAD_USER = "upload_user";
    //图片类型
    private static final String PICTURE_TYPE = "pic_type";

    /**
     * Key for the free-text tag written by setPicTag and read by getPicTag.
     */
    private static final String PIC_TAG = "pic_tag";

    public AVOBillBoardPic() {

        super();
    }

    /**
     * Returns null when no billboard is linked or when the pointer cannot be read as AVOBillBoard;
     * the exception is only printed.
     */
    public AVOBillBoard getBillboard() {

        AVOBillBoard billboard = null;
        try {
            billboard = getAVObject(BILLBOARD_ID, AVOBillBoard.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return billboard;
    }

    public void setBillboard(AVOBillBoard billboard) {
        put(BILLBOARD_ID, billboard);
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


    public String getPicType() {
        return getString(PICTURE_TYPE);
    }

    /**
     * This String overload and the int overload further down both write pic_type, and getPicType
     * reads it back through getString.
     */
    public void setPicType(String type) {
        put(PICTURE_TYPE, type);
    }

    public AVFile getPicFile() {
        return getAVFile(PICTURE_FILE);
    }

    public void setPicFile(AVFile file) {
        put(PICTURE_FILE, file);
    }


    /**
     * 设置 标签值
     *
     * @param tag
     */
    public void setPicTag(String tag) {
        put(PIC_TAG, tag);
    }

    /**
     * 得到 标签值
     *
     * @return
     */
    public String getPicTag() {
        return getString(PIC_TAG);
    }

    public void setPicType(int type) {
        put(PICTURE_TYPE, type);
    }
}
