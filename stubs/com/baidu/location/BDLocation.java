// Stands in for Baidu location's BDLocation (com.baidu.location): one location fix.
package com.baidu.location;

/**
 * The location type stays 161 unless it is set in-package, while the SDK reports each fix's type.
 */
public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    int locType = TypeNetWorkLocation;
    double latitude, longitude;
    float radius;
    String city;

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public String getCity() { return city; }
}
