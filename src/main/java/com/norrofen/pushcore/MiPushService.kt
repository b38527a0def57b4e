/*
 * Xiaomi offline-push adapter that registers with MiPush only when init runs in the app's main
 * process. It finds that process by matching the current pid and the application's process name
 * against the running processes. After registering, it caches the current regId under xmToken on a
 * background coroutine. registerDevice prefers a live regId and falls back to that cache.
 */
package com.norrofen.pushcore

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class MiPushService : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> =
            activityManager.runningAppProcesses
        val mainProcessName: String = context.applicationInfo.processName
        val myPid: Int = Process.myPid()
        // If no entry matches, for example when init is called from a secondary process, nothing
        // is registered, although mContext is still set.
        runningAppProcesses.forEach {
            if (it.pid == myPid && mainProcessName == it.processName) {
                MiPushClient.registerPush(context, PushConfig.XM_APP_ID, PushConfig.XM_APP_KEY)
                // getRegId can return null at this point, in which case an empty string is cached
                // under xmToken.
                CoroutineScope(Dispatchers.IO).launch {
                    // 缓存小米regId，供registerDevice使用
                    SPUtils.putString(context, "xmToken", MiPushClient.getRegId(context) ?: "")
                }
            }
        }

    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("packageName", PushConfig.XM_PACKAGE_NAME)
        obj.put("appSecret", PushConfig.XM_APP_SECRET)
        // targetAccount is the regId once registration has completed, else the cached one (empty
        // when nothing is cached), and omitted when mContext is null.
        IPushService.mContext?.let {
            obj.put("targetAccount",MiPushClient.getRegId(it) ?: SPUtils.getString(it,"xmToken",""))
        }
    }

    override fun setPushCallback(callback: PushCallback) {
        IPushService.pushCallback = callback
    }

    override fun unRegisterDevice() {
    }

    override fun getVendorName(): String {
        return "zwzf"
    }
}
