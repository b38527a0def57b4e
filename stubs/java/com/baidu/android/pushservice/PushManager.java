// Stand-in for Baidu's push SDK (not served by Maven Central). startWork starts the push work for the
// app: it logs the app and key it was started with under the tag "BaiduPush". The caller
// (BDPushServer) reads nothing back from it.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("BaiduPush", "startWork " + context.getPackageName() + " loginType=" + loginType + " apiKey=" + apiKey);
    }
}
