// Stand-in for Honor's push SDK (not served by Maven Central). Only Honor phones (Build.MANUFACTURER
// "HONOR") support it. getPushToken asks the vendor for the push token, which comes back later on the
// main thread through onSuccess; it is made once per process from a random UUID and kept. Without init,
// or on another phone, onFailure answers instead.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private boolean initialized;
    private String pushToken;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized void init(Context context, boolean autoInit) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String token;
            synchronized (this) {
                if (!initialized || !checkSupportHonorPush(null)) {
                    callback.onFailure(-1, "push not available");
                    return;
                }
                if (pushToken == null) {
                    pushToken = UUID.randomUUID().toString();
                }
                token = pushToken;
            }
            callback.onSuccess(token);
        });
    }
}
