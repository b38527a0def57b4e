/*
 * Process-wide mutable settings that other classes read and write directly; CrashApplication fills
 * strUUID at startup.
 */
package com.elneren.shixipc.system;

public class SystemValue {
    //设备用户名和密码
    public static String doorBellAdmin = "admin";
    public static String doorBellPass = "";
    public static int devType = 0;
    public static int isFirstRestart = 0;
    public static boolean isWXCheck = false;
    //本机唯一标识
    public static String strUUID = "";
}
