/*
 * Shared constants: the string codes for the three coordinate types described below, plus a float
 * array.
 */
package com.example.administrator.mfxd.service;

/**
 * 坐标类型参数解释说明：
 * BD09ll：百度地图中使用的坐标系类型，而从GPS或其他系统中获得的坐标，需要转换成这个类型才能使用百度地图SDK进行展示。
 * BD09MC：百度地图墨卡托坐标系，用于百度墨卡托米制坐标，仅用作地图底层存储使用。
 * GCJ02：中国国测局坐标，从国家测绘局获得的坐标使用该类型。
 */
public class Utils {
    /**
     * Public and not final, so any caller can change its values.
     */
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
    public static final String CoorType_BD09LL = "bd09ll";
    /**
     * 百度墨卡托米制坐标，仅用作地图底层存储使用
     */
    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";
}
