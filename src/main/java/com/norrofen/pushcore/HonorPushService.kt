/*
 * Honor offline-push adapter. init initializes the Honor client only when the device supports
 * Honor push, then requests a push token; the asynchronous success callback caches it under
 * honorToken. registerDevice adds the Honor app id and that cached token, so on unsupported
 * devices or before the callback fires the token is empty or left over from an earlier run.
 */
package com.norrofen.pushcore

import android.content.Context
import android.util.Log
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import org.json.JSONException
import org.json.JSONObject

/**
 * describe:honor离线推送
 */
class HonorPushService : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        val isHonorPush = HonorPushClient.getInstance().checkSupportHonorPush(context)
        //  check the device whether support Honor push.
        Log.d("zwzf-pushcore-HonorPushService", "init:$isHonorPush")
        // On unsupported devices mContext is still set but no token request is made.
        if (isHonorPush) {
            HonorPushClient.getInstance().init(context, true)
            HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String> {
                override fun onSuccess(pushToken: String?) {
                    // 缓存荣耀pushToken，供registerDevice使用
                    SPUtils.putString(context, "honorToken", pushToken ?: "")
                }

                // Failures are ignored, so honorToken keeps its previous value.
                override fun onFailure(errorCode: Int, errorString: String?) {
                }
            })
        }
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("appId", PushConfig.HONOR_APP_ID)
        // If init never ran, mContext is null and pushToken is omitted from obj rather than sent
        // empty.
        IPushService.mContext?.let {
            obj.put("pushToken", SPUtils.getString(it, "honorToken", ""))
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
