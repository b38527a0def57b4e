// Stand-in for Xiaomi's push SDK (not served by Maven Central). registerPush asks the vendor for a
// registration id, which is issued later on the main thread (made once per process from a random
// UUID) and kept; getRegId returns it, null until then.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class MiPushClient {

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (MiPushClient.class) {
                if (regId == null) {
                    regId = UUID.randomUUID().toString();
                }
            }
        });
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }
}
