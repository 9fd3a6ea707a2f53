/*
 * Typed wrapper over a BillBoard cloud object in which each accessor reads or writes one server
 * field through its key constant, so those constants must match the server column names. Pointer
 * fields (media type, place) are resolved as typed subclasses, with any failure turned into null.
 * The picture relations come back as relation handles for further queries, and the main picture
 * file becomes bounded thumbnail URLs.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;

/**
 * 广告牌类AVOBillBoard
 */

@AVClassName(AVOBillBoard.CLASS_NAME)
public class AVOBillBoard extends AVObject {

    /**
     * Shared creator that lets billboards go into a Parcel, for example as an Intent extra, and be
     * rebuilt on the other side.
     */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    public static final String CLASS_NAME = "BillBoard";
    //名称
    private static final String BILLBOARD_NAME = "billboard_name";
    //媒体大头针图钉属性
    private static final String MEDIA_TYPE = "mediaType_id";
    //广告牌位置
    private static final String BILLBOARD_LOCATION = "BBLocation";
    //广告牌图片(大图)
    private static final String BILLBOARD_PIC_FILE = "billboardPic";
    // 媒体广告牌的远景图
    private static final String BILLBOARD_FAR_PICTURE = "billboard_distant_view_picture";
    // 近景图
    private static final String BILLBOARD_NEARLY_PICTURE = "billboard_close_view_picture";

    // 日程
    private static final String BILLBOARD_SCHEDULE = "schedule";

    public AVOBillBoard() {
        super();
    }


    /**
     * 设置广告牌名字
     *
     * @param billBoardName billboard name
     */
    public void setBillBoardName(String billBoardName) {
        put(BILLBOARD_NAME, billBoardName);
    }

    /**
     * 得到广告牌名字
     *
     * @return 广告牌名字
     */
    public String getBillBoardName() {
        return getString(BILLBOARD_NAME);
    }

    /**
     * 得到广告牌地理位置
     *
     * @return
     */
    public AVGeoPoint getLocationPoint() {
        return getAVGeoPoint(BILLBOARD_LOCATION);
    }


    /**
     * 得到广告牌媒体大头针图钉属性
     *
     * @return
     */
    public AVOMediaType getMediaType() {
        // Any exception from the typed lookup is printed and swallowed, so callers get null both
        // when the pointer is missing and when it cannot be read as AVOMediaType.
        AVOMediaType mediaType = null;
        try {
            mediaType = getAVObject(MEDIA_TYPE, AVOMediaType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }


    /**
     * Both URL getters read the same picture file; this one asks for a thumbnail fitted into 850
     * by 850 and returns null when no file is set.
     */
    public String getBillBoardPicUrl() {
        AVFile file = getAVFile(BILLBOARD_PIC_FILE);
        return file != null ? file.getThumbnailUrl(true, 850, 850) : null;
    }

    public String getBillBoardPicThumbnail() {

        AVFile file = getAVFile(BILLBOARD_PIC_FILE);
        return file != null ? file.getThumbnailUrl(true, 100, 100) : null;
    }

    /**
     * 返回远景图
     *
     * @return
     */
    public AVRelation<AVOBillBoardPic> getBillboardFarPicture() {
        return getRelation(BILLBOARD_FAR_PICTURE);
    }

    /**
     * 返回近景图
     *
     * @return
     */
    public AVRelation<AVOBillBoardPic> getBillboardNearlyPicture() {
        return getRelation(BILLBOARD_NEARLY_PICTURE);
    }

    public AVRelation getBillBoardScheduleRelation() {
        return getRelation(BILLBOARD_SCHEDULE);
    }


    /**
     * Reads the same BBLocation field as getLocationPoint, so both return the same point.
     */
    public AVGeoPoint getPlace() {
        return getAVGeoPoint(BILLBOARD_LOCATION);
    }


    /**
     * 关联到媒体所在的位置
     */
    private static final String PLACE_ID = "placeID";

    public AVOPlace getAVOPlace() {

        AVOPlace avoPlace = null;
        try {
            avoPlace = getAVObject(PLACE_ID, AVOPlace.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avoPlace;
    }


}
