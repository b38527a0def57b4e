package com.norrofen.pushcore

import android.content.Context
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class OPPOPushService : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        // Unsupported devices skip init and caching, so TargetId keeps any earlier cached value or
        // stays empty.
        val isHit = HeytapPushManager.isSupportPush(context)//通道支持情况
        if (isHit){
            HeytapPushManager.init(context,true)
            Log.d("zwzf-OppoPushService", "PushConfig.OPPO_APP_KEY: ${PushConfig.OPPO_APP_KEY}")
            // The register ID is read on IO straight after init; a null result is cached as an
            // empty string.
            CoroutineScope(Dispatchers.IO).launch {
                // 缓存OPPO registerId，供registerDevice使用
                SPUtils.putString(context, "oppoToken", HeytapPushManager.getRegisterID() ?: "")
            }
        }
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("AppKey", PushConfig.OPPO_APP_KEY)
        obj.put("MasterSecret", PushConfig.OPPO_APP_MASTER_SECRET)
        // Omitted when mContext is null.
        IPushService.mContext?.let {
            obj.put("TargetId", SPUtils.getString(it,"oppoToken",""))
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
