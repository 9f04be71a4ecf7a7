/*
 * Stand-in for Baidu location's BDLocation: one fix. The stand-in's fixes are network fixes read
 * from a setting (see LocationClient).
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;

    private final int locType;
    private final String time;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String district;
    private final String addrStr;

    BDLocation(int locType, String time, double latitude, double longitude, float radius,
               String province, String city, String district, String addrStr) {
        this.locType = locType;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** Speed in km/h; a network fix has none. */
    public float getSpeed() {
        // Always 0 here, whatever the fix, where Baidu's location gives the measured speed of a
        // GPS fix.
        return 0f;
    }

    /** Satellites of a GPS fix; a network fix has none. */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** Whether the cell changed since the last fix; the stand-in has no cells. */
    public boolean isCellChangeFlag() {
        return false;
    }
}
