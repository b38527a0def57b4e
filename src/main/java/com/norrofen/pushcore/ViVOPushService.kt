/*
 * vivo offline-push adapter. init configures the client with the privacy statement accepted and
 * turns push on; only when the turn-on state is 0 does it query the regId and cache it under
 * vivoToken. registerDevice sends the vivo app id, key, secret and that cached regId, which keeps
 * its earlier value, or stays empty, if either step fails.
 */
package com.norrofen.pushcore

import android.content.Context
import com.vivo.push.PushClient
import com.vivo.push.listener.IPushActionListener
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException
import org.json.JSONException
import org.json.JSONObject

class ViVOPushService : IPushService {

    @Throws(VivoPushException::class)
    override fun init(context: Context) {
        IPushService.mContext = context
        // The client is configured here before turnOnPush is called on the same instance.
        PushClient.getInstance(context).initialize(
            com.vivo.push.PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
        )
        PushClient.getInstance(context).turnOnPush(IPushActionListener { state ->
            if (state == 0) {
                PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                    override fun onSuccess(regId: String?) {
                        // 缓存vivo regId，供registerDevice使用
                        SPUtils.putString(context, "vivoToken", regId ?: "")
                    }

                    // A failed query caches nothing, so vivoToken keeps its previous value.
                    override fun onFail(errorCode: Int?) {
                    }
                })
            }
        })
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("appId", PushConfig.VIVO_APP_ID)
        obj.put("appKey", PushConfig.VIVO_APP_KEY)
        obj.put("appSecret", PushConfig.VIVO_APP_SECRET)
        // Without a prior init mContext is null and regId is left out of obj.
        IPushService.mContext?.let {
            obj.put("regId", SPUtils.getString(it,"vivoToken",""))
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
