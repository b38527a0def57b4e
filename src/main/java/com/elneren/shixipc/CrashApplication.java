/*
 * On process start it keeps the application context in a static field for getContext(), which
 * returns null before then. It also makes sure SystemValue.strUUID holds a per-install id: the id
 * is loaded from the common preferences, or created and saved when none is stored.
 */
package com.elneren.shixipc;

import android.app.Application;
import android.content.Context;

import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import java.util.UUID;

public class CrashApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //本机唯一标识，首次启动时生成
        SystemValue.strUUID = CommonUtil.GetCommonShareStringValue(this, "uuid", "");
        if (SystemValue.strUUID.length() < 1) {
            SystemValue.strUUID = UUID.randomUUID().toString();
            CommonUtil.SaveCommonShare(this, "uuid", SystemValue.strUUID, 0);
        }
    }
}
