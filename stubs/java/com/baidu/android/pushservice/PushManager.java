// Stand-in for Baidu's push SDK (not served by Maven Central). startWork only starts the push work:
// the caller (BDPushServer) reads nothing back from it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
