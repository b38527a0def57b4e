// Stand-in for Huawei's HMS push SDK (not served by Maven Central). getToken issues a token, made once
// per process from a random UUID and kept, so later calls return the same one.
package com.huawei.hms.aaid;

import android.content.Context;
import java.util.UUID;

public class HmsInstanceId {

    private static String token;

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        synchronized (HmsInstanceId.class) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
    }
}
