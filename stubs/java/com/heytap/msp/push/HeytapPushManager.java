// Stand-in for OPPO's (HeyTap) push SDK (not served by Maven Central). Only OPPO phones
// (Build.MANUFACTURER "OPPO") support it; init issues a register id, made once per process from a
// random UUID and kept, which getRegisterID returns (null before init).
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import java.util.UUID;

public class HeytapPushManager {

    private static String registerId;

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static synchronized void init(Context context, boolean debug) {
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getRegisterID() {
        return registerId;
    }
}
