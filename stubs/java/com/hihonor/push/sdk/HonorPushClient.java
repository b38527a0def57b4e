// Stand-in for Honor's push SDK (not served by Maven Central). Only Honor phones (Build.MANUFACTURER
// "HONOR") support it; init issues a push token, made once per process from a random UUID and kept,
// which getPushToken returns (null before init).
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import java.util.UUID;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private String pushToken;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized void init(Context context, boolean autoInit) {
        if (pushToken == null) {
            pushToken = UUID.randomUUID().toString();
        }
    }

    public synchronized String getPushToken() {
        return pushToken;
    }
}
