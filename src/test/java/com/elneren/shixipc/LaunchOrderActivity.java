package com.elneren.shixipc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: Robolectric opens OrderActivity for the camera given by
 * -Dcameraid and -Dcamera_name, against the pay stand-in, and this prints what the screen shows.
 * Run: mvn -q test -Dtest=LaunchOrderActivity -Dcameraid=ABCD-123456-XYZ -Dcamera_name=Door
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchOrderActivity extends OrderScreenBase {

    @Test
    public void start() {
        open(System.getProperty("cameraid", "ABCD-123456-XYZ"), System.getProperty("camera_name", "Door"));
        waitFor(() -> shown(R.id.ll_cloudTime) && (shown(R.id.rl_cloud0) || shown(R.id.rl_cloud4)));
        System.out.println("OrderActivity (pay stand-in at " + serverUrl + "):");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "] "
                    + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), view.getId() == View.NO_ID ? indent : indent + "  ");
            }
        }
    }
}
