/*
 * Stores strings in the pushcore preferences file, which is separate from the app's own file.
 * Writes are applied in the background.
 */
package com.norrofen.pushcore

import android.content.Context

/**
 * describe:推送库的本地缓存，所有值存放在同一个SharedPreferences文件中
 */
object SPUtils {

    private const val FILE_NAME = "pushcore"

    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getString(context: Context, key: String, defValue: String): String {
        // A missing key and a stored null both give defValue, so callers never receive null.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue) ?: defValue
    }
}
