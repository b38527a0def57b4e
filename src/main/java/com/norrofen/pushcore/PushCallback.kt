package com.norrofen.pushcore

/**
 * describe:推送token回调
 */
interface PushCallback {

    /**
     * @param token 厂商下发的新token
     */
    fun onTokenReceived(token: String)
}
