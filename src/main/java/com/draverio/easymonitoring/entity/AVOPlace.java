/*
 * Cloud object for a Place, with a geo point under latLng, an address string, a user-defined
 * landmark name and a relation to its pictures. The key constants are public, so code outside the
 * class can refer to the same field names.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;

@AVClassName(AVOPlace.CLASS_NAME)
public class AVOPlace extends AVObject {

    public static final String CLASS_NAME = "Place";

    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    // 以下常量与服务端对应

    //广告牌位置所在地的坐标
    public static final String LAT_LNG = "latLng";
    //正规地址
    public static final String PLACE_LOCATION_NAME = "place_location_name";
    //自定义的地址(地标)
    public static final String PLACE_NAME = "placeName";

    private static final String PLACE_PICS_RELATION = "picture";

    public AVOPlace() {
        super();
    }


    public void setAVGeoPoint(AVGeoPoint point) {
        put(LAT_LNG, point);
    }

    /**
     * This overload of the inherited getAVGeoPoint(String) always reads the latLng field.
     */
    public AVGeoPoint getAVGeoPoint() {

        return getAVGeoPoint(LAT_LNG);
    }

    public String getPlaceName() {
        return getString(PLACE_NAME);
    }

    public String getPlaceAddress() {
        return getString(PLACE_LOCATION_NAME);
    }

    public AVRelation<AVOPlacePic> getPlacePicRelation() {
        return getRelation(PLACE_PICS_RELATION);
    }


}
