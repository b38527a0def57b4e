// Stand-in for OPPO's (HeyTap) push SDK (not served by Maven Central). Only OPPO phones
// (Build.MANUFACTURER "OPPO") support it. init only prepares the SDK; register asks the vendor for a
// register id, which comes back later on the main thread through onRegister (code 0) and is kept for
// getRegisterID (null until then). The id is made once per process from a random UUID.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.UUID;

public class HeytapPushManager {

    private static String registerId;

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret,
            ICallBackResultService callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id;
            synchronized (HeytapPushManager.class) {
                if (registerId == null) {
                    registerId = UUID.randomUUID().toString();
                }
                id = registerId;
            }
            callback.onRegister(0, id);
        });
    }

    public static synchronized String getRegisterID() {
        return registerId;
    }
}
