/*
 * Picks a push channel name from the phone maker. The first listed brand found in the lowercased
 * manufacturer wins; anything else, including no manufacturer at all, gets baidu.
 */
package com.elneren.shixipc.activity.push;

import android.os.Build;

import java.util.Locale;

public class PushUtils {
    //按手机厂商选择离线推送通道：huawei、honor、xiaomi、oppo、vivo，其余用百度
    public static String getPhoneType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String type : new String[]{"huawei", "honor", "xiaomi", "oppo", "vivo"}) {
            if (manufacturer.contains(type)) {
                return type;
            }
        }
        return "baidu";
    }
}
