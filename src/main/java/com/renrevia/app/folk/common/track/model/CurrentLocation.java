/*
 * Holds the latest position in process-wide static fields that any caller can read or overwrite.
 */
package com.renrevia.app.folk.common.track.model;

/**
 * 当前定位信息
 */

public class CurrentLocation {
    public static double latitude;
    public static double longitude;
    public static long locTime;
}
