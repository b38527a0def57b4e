/*
 * Holds one app-wide mutable flag, on by default, for click vibration.
 */
package com.elneren.shixipc.system;

public class ContentCommon {
    //点击时是否振动
    public static boolean ISVISI = true;
}
