/*
 * OPPO (HeyTap) offline-push adapter. init initializes and registers with HeyTap push only on
 * supported devices, and the registration callback caches the register ID under oppoToken when the
 * response code is 0. registerDevice sends the app key, the master secret and that cached ID as
 * TargetId, which stays empty until a registration succeeds.
 */
package com.norrofen.pushcore

import android.content.Context
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import org.json.JSONException
import org.json.JSONObject

class OPPOPushService : IPushService {

    override fun init(context: Context) {
        IPushService.mContext = context
        val isSupportPush = HeytapPushManager.isSupportPush(context)//通道支持情况
        if (isSupportPush){
            HeytapPushManager.init(context,true)
            Log.d("zwzf-OppoPushService", "PushConfig.OPPO_APP_KEY: ${PushConfig.OPPO_APP_KEY}")
            // The register ID arrives in onRegister once the vendor has registered the device; a
            // failed registration caches nothing.
            HeytapPushManager.register(context, PushConfig.OPPO_APP_KEY, PushConfig.OPPO_APP_SECRET,
                ICallBackResultService { responseCode, registerID ->
                    // 缓存OPPO registerId，供registerDevice使用
                    if (responseCode == 0) SPUtils.putString(context, "oppoToken", registerID ?: "")
                })
        }
    }

    @Throws(JSONException::class)
    override fun registerDevice(obj: JSONObject) {
        obj.put("AppKey", PushConfig.OPPO_APP_KEY)
        // This is the master secret, not the OPPO_APP_SECRET that init passes to register.
        obj.put("MasterSecret", PushConfig.OPPO_APP_MASTER_SECRET)
        // Without a prior init mContext is null, so TargetId is omitted rather than sent empty.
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
