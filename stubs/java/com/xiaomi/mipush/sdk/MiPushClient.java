// Stand-in for Xiaomi's push SDK (not served by Maven Central). registerPush issues a registration id,
// made once per process from a random UUID and kept, which getRegId returns (null before registering).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import java.util.UUID;

public class MiPushClient {

    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }
}
