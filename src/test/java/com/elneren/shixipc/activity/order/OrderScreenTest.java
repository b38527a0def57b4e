package com.elneren.shixipc.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elneren.shixipc.OrderScreenBase;
import com.elneren.shixipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest extends OrderScreenBase {

    @Test
    public void opensForTheCamera() {
        open("ABCD-123456-XYZ");
        assertEquals("Door " + activity.getString(R.string.main_cloud), text(R.id.tv_ordertitle));
        waitFor(() -> shown(R.id.ll_cloudTime));
        assertTrue(text(R.id.tv_cloudtime).startsWith("Door(ABCD-123456-XYZ)"));
    }

    @Test
    public void backClosesTheScreen() {
        open("ABCD-123456-XYZ");
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
