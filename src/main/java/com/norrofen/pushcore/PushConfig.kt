/*
 * Holds compile-time keys for each maker's push channel and one mutable token. const val values
 * are copied into calling code when it is compiled, so changing one requires rebuilding the code
 * that uses it. PUSH_TOKEN lives only in memory and starts empty after each process start.
 */
package com.norrofen.pushcore

/**
 * describe:各厂商推送通道的配置，占位值需替换为各厂商开放平台申请到的值
 */
object PushConfig {

    // 百度
    const val BD_APP_KEY = "YOUR_BD_APP_KEY"
    const val BD_APP_SECRET = "YOUR_BD_APP_SECRET"
    const val BD_CHANNEL_ID = "YOUR_BD_CHANNEL_ID"

    // 华为
    const val HW_APP_ID = "YOUR_HW_APP_ID"
    const val HW_APP_SECRET = "YOUR_HW_APP_SECRET"

    // 荣耀
    const val HONOR_APP_ID = "YOUR_HONOR_APP_ID"

    // 小米
    const val XM_APP_ID = "YOUR_XM_APP_ID"
    const val XM_APP_KEY = "YOUR_XM_APP_KEY"
    const val XM_PACKAGE_NAME = "YOUR_XM_PACKAGE_NAME"
    const val XM_APP_SECRET = "YOUR_XM_APP_SECRET"

    // OPPO
    const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
    const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    const val OPPO_APP_MASTER_SECRET = "YOUR_OPPO_APP_MASTER_SECRET"

    // vivo
    const val VIVO_APP_ID = "YOUR_VIVO_APP_ID"
    const val VIVO_APP_KEY = "YOUR_VIVO_APP_KEY"
    const val VIVO_APP_SECRET = "YOUR_VIVO_APP_SECRET"

    /**
     * 最新的华为token，由HmsPushMessageService.onNewToken写入
     */
    var PUSH_TOKEN: String = ""
}
