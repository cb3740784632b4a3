// Stands in for Baidu location's LocationClientOption (com.baidu.location): the settings are kept; the stand-in client uses only scanSpan (the repeat period).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy}

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress, openGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setCoorType(String type) { coorType = type; }

    public void setScanSpan(int millis) { scanSpan = millis; }

    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }

    public void setOpenGps(boolean open) { openGps = open; }
}
