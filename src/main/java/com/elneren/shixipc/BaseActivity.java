/*
 * Base screen for the app. It colours the status bar, shows short toasts, and registers this phone
 * with a push server for one camera. The registration runs on a background thread, and the
 * server's reply or error is only written to the log.
 */
package com.elneren.shixipc;

import android.app.Activity;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import java.io.IOException;

public class BaseActivity extends Activity {

    //设置状态栏颜色
    public void SetTab(Activity activity, int color) {
        // Without this flag the window does not paint the system bar background, so the colour set
        // next would not show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    //在推送服务器上为设备注册本手机
    public void RegistCyPush(String mIP, String did, String checkstr, String name, String uuid) {
        // Each query value is escaped with Uri.encode, while mIP goes into the host part as given,
        // so it may hold a host:port pair.
        String url = "http://" + mIP + "/registcypush?did=" + Uri.encode(did) + "&checkstr=" + Uri.encode(checkstr)
                + "&name=" + Uri.encode(name) + "&uuid=" + Uri.encode(uuid);
        new Thread() {
            @Override
            public void run() {
                try {
                    CommonUtil.Log(2, "PUSHDEV_RegistCyPush:" + new PayHttpUtils().get(url));
                } catch (IOException e) {
                    CommonUtil.Log(2, "PUSHDEV_RegistCyPush error:" + e);
                }
            }
        }.start();
    }
}
