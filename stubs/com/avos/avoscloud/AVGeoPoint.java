// Stand-in for the LeanCloud Android SDK and its server: a latitude/longitude pair.
package com.avos.avoscloud;

public class AVGeoPoint {
    private final double latitude;
    private final double longitude;

    public AVGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    double kilometersTo(AVGeoPoint p) {
        double dLat = Math.toRadians(p.latitude - latitude);
        double dLng = Math.toRadians(p.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(p.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
