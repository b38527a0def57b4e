/*
 * Huawei offline-push adapter that fetches the HMS token on a background coroutine during init and
 * caches it in SPUtils under hwToken. registerDevice adds that token beside the Huawei app id and
 * secret. Because registerDevice reads only the cache, calling it before the fetch finishes yields
 * the previously stored token or an empty string.
 */
package com.norrofen.pushcore

import android.content.Context
import android.util.Log
import com.huawei.hms.aaid.HmsInstanceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * describe:华为离线推送
 */
class HWPushService : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        // A new scope is created on each call and not kept, so this fetch cannot be cancelled or
        // awaited by callers.
        CoroutineScope(Dispatchers.IO).launch {
            // 获取华为token并缓存，供registerDevice使用
            try {
                val token = HmsInstanceId.getInstance(context).getToken(PushConfig.HW_APP_ID, "HCM")
                // A null token is cached as an empty string, overwriting any earlier token.
                SPUtils.putString(context, "hwToken", token ?: "")
            } catch (e: Exception) {
                Log.e("zwzf-HWPushService", "getToken failed", e)
            }
        }
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("hw_app_id", PushConfig.HW_APP_ID)
        obj.put("hw_app_secret", PushConfig.HW_APP_SECRET)
        IPushService.mContext?.let {
            obj.put("hw_token", SPUtils.getString(it, "hwToken", ""))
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
