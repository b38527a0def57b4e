// Stand-in for vivo's push SDK (not served by Maven Central). initialize needs the privacy statement
// agreed; turnOnPush then works on vivo phones only (Build.MANUFACTURER "vivo", any case): it issues a
// registration id, made once per process from a random UUID and kept, and reports state 0, elsewhere
// a non-zero error code. getRegId answers onSuccess with the issued id, or onFail before one is issued.
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import com.vivo.push.listener.IPushActionListener;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import java.util.UUID;

public class PushClient {

    private static final int STATE_OK = 0;
    private static final int STATE_NOT_INITIALIZED = 1;
    private static final int STATE_NOT_SUPPORTED = 2;
    private static final int STATE_NOT_REGISTERED = 3;

    private static final PushClient INSTANCE = new PushClient();
    private static String regId;

    private boolean initialized;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        int state;
        synchronized (this) {
            if (!initialized) {
                state = STATE_NOT_INITIALIZED;
            } else if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                state = STATE_NOT_SUPPORTED;
            } else {
                if (regId == null) {
                    regId = UUID.randomUUID().toString();
                }
                state = STATE_OK;
            }
        }
        listener.onStateChanged(state);
    }

    public void getRegId(IPushQueryActionListener listener) {
        String id;
        synchronized (this) {
            id = regId;
        }
        if (id != null) {
            listener.onSuccess(id);
        } else {
            listener.onFail(STATE_NOT_REGISTERED);
        }
    }
}
