/*
 * The push server host and port come from system properties, with fixed defaults when they are
 * unset.
 */
package com.elneren.shixipc.utils;

public class CommonAppUtil {
    //推送注册服务器，可由系统属性 push.host / push.port 指定
    public static String getDeuIp() {
        return System.getProperty("push.host", "push.example");
    }

    public static int getDeuPort() {
        return Integer.getInteger("push.port", 80);
    }
}
