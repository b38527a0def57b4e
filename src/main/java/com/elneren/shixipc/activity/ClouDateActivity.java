/*
 * Shows the cloud recordings screen for one camera. The title joins a string resource, the camera
 * name and the camera id in brackets, and the back button closes the screen.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;

//设备的云录像
public class ClouDateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; once content is set, the platform rejects the
        // feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clouddateactivity);
        String strDid = getIntent().getStringExtra("cameraid");
        String strName = getIntent().getStringExtra("camera_name");
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.play_cloud_record) + " " + strName + "(" + strDid + ")");
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
