/*
 * Collects helpers for one SharedPreferences file, logging under the tag SHIX, vibration, and
 * building JSON command strings. Both command builders start from command(), which fills pro, cmd,
 * user and pwd. Each builder then adds its own fields and returns the object as text.
 */
package com.elneren.shixipc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    private static final String SHARE_NAME = "shix_common";

    public static int GetCommonShareIntValue(Context context, String key, int defValue) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static String GetCommonShareStringValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    //strValue不为空时保存字符串，否则保存整数
    public static void SaveCommonShare(Context context, String key, String strValue, int intValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit();
        // A null strValue stores intValue instead, while an empty string is still stored as a
        // string. apply() writes to disk in the background, but readers in this process see the
        // new value at once.
        if (strValue != null) {
            editor.putString(key, strValue);
        } else {
            editor.putInt(key, intValue);
        }
        editor.apply();
    }

    public static void Log(int level, String msg) {
        // Level 1 logs at DEBUG. Every other level, such as the 2 that callers pass, logs at INFO.
        android.util.Log.println(level == 1 ? android.util.Log.DEBUG : android.util.Log.INFO, "SHIX", msg);
    }

    public static void SLog(int level, String msg) {
        Log(level, msg);
    }

    public static void LogAPP(int level, String msg) {
        Log(level, msg);
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    //设备口令注册云存录像推送
    public static String SHIX_RegistCyPushCloudVideo(String did, String user, String pwd) {
        // Uses cmd 111 and adds the camera id as did, so the returned text carries five keys.
        JSONObject json = command("regist_cypush_cloudvideo", 111, user, pwd);
        try {
            json.put("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //下发云存信息：开始时间与天数
    public static String setCloudinfo(String user, String pwd, String time, int days) {
        // Uses cmd 112. time passes through as text and days as a number, so the JSON holds, for
        // example, "days":31.
        JSONObject json = command("set_cloudinfo", 112, user, pwd);
        try {
            json.put("time", time);
            json.put("days", days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject command(String pro, int cmd, String user, String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("pro", pro);
            json.put("cmd", cmd);
            json.put("user", user);
            json.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
