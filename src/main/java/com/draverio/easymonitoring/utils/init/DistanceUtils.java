/*
 * Computes the straight-line distance in metres between two coordinates through AMapUtils, and
 * formats a distance with a unit.
 */
package com.draverio.easymonitoring.utils.init;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;

public class DistanceUtils {

    /**
     * 根据两个位置的经纬度，来计算两地的距离（单位为M）
     *
     * @return 距离 单位是：米
     */
    public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {

        // Parameters arrive longitude first, but LatLng takes latitude first, hence the swapped
        // order.
        LatLng latlng1 = new LatLng(lat1, lng1);
        LatLng latlng2 = new LatLng(lat2, lng2);
        return AMapUtils.calculateLineDistance(latlng1, latlng2);
    }


    /**
     * 带单位的字符串
     *
     * @return 添加了单位的字符串
     */
    public static String formatDistance(double distance) {
        DecimalFormat df = new DecimalFormat("#.00");

        //如果两点距离大于1000米
        if (distance > 1000) {
            //四舍五入,保留1位小数点
            double distanceDouble = (((double) Math.round(distance / 100)) / 10);
            // Rounds to tenths of a kilometre. For example, 1234 m gives round(12.34) = 12, shown
            // as 1.2千米.
            return new StringBuffer().append(distanceDouble).append("千米").toString();
        } else {
            // At or below 1000 m, two decimals are kept: 1000 gives 1000.00米 and 0.5 gives .50米.
            return new StringBuffer().append(df.format(distance)).append("米").toString();
        }
    }
}
