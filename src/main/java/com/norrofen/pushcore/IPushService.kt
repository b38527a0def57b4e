/*
 * Contract for the vendor push adapters. Callers run init first, then registerDevice fills a
 * server-bound JSON object with vendor credentials and a cached token.
 */
package com.norrofen.pushcore

import android.content.Context
import com.vivo.push.util.VivoPushException
import org.json.JSONException
import org.json.JSONObject

interface IPushService {

    /**
     * These fields are shared by every implementation, so the most recent init or setPushCallback
     * from any vendor overwrites them.
     */
    companion object {
        var mContext: Context? = null
        var pushCallback: PushCallback? = null
    }

    @Throws(VivoPushException::class)
    fun init(context: Context)

    /**
     * 注册推送回调
     * @param callback
     */
    fun setPushCallback(callback: PushCallback)

    /**
     * 取消注册
     */
    fun unRegisterDevice()

    /**
     * 注册设备
     * @param obj:业务方服务器参数 包含我们需要的相关信息
     */
    @Throws(JSONException::class)
    fun registerDevice(obj: JSONObject)

    /**
     * @return 返回厂商名称
     */
    fun getVendorName(): String

}
