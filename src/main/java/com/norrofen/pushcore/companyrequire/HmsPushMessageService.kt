/*
 * Handles HMS push callbacks, where only the single-argument token callback does its own work: it
 * saves the token in shared PushConfig state, reports it to the registered callback and persists
 * it under "hwToken".
 */
package com.norrofen.pushcore.companyrequire

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.norrofen.pushcore.IPushService
import com.norrofen.pushcore.PushConfig
import com.norrofen.pushcore.SPUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HmsPushMessageService : HmsMessageService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
    }


    override fun onNewToken(token: String?) {
        Log.d("zwzf-HmsPushMessageService", "onNewToken: $token")
        // 在这里处理你的业务逻辑
        PushConfig.PUSH_TOKEN = token ?: ""
        // A null token is stored as empty, so an empty or null token is kept but neither reported
        // nor persisted.
        if (PushConfig.PUSH_TOKEN.isNotEmpty()) {
            IPushService.pushCallback?.onTokenReceived(PushConfig.PUSH_TOKEN)
            // The token is not persisted when IPushService.mContext is null, though the callback
            // above still fires.
            IPushService.mContext?.let { SPUtils.putString(it, "hwToken", PushConfig.PUSH_TOKEN) }
        }
    }

    /**
     * This override adds no handling of its own and defers entirely to the superclass.
     */
    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
    }
}
