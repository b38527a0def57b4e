/*
 * Baidu offline-push adapter: init stores the context in the shared IPushService companion and
 * starts the Baidu push service with the configured app key. registerDevice only writes Baidu
 * credentials into the caller's JSON and adds no device token.
 */
package com.norrofen.pushcore

import android.content.Context
import com.baidu.android.pushservice.PushManager
import org.json.JSONException
import org.json.JSONObject

/**
 * describe:百度离线推送
 */
class BDPushServer : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        PushManager.startWork(
            context, 0, PushConfig.BD_APP_KEY
        )
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        // JSONObject.put replaces any value the caller already stored under these keys.
        obj.put("apiKey", PushConfig.BD_APP_KEY)
        obj.put("secretKey", PushConfig.BD_APP_SECRET)
        obj.put("channelId", PushConfig.BD_CHANNEL_ID)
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
