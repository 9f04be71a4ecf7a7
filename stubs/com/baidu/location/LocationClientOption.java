/*
 * Stand-in for Baidu location's LocationClientOption: how a LocationClient locates. The stand-in
 * keeps only the scan span, the one setting that changes what it does.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;

    /**
     * Ignored here, like the coordinate type and address type setters below, unlike Baidu's
     * option, which uses each to shape the fixes it returns.
     */
    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    /** Milliseconds between fixes; below 1000, one fix per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
