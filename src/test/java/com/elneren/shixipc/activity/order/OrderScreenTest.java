/*
 * Robolectric tests drive the order activity through the helpers of OrderScreenBase. open and
 * openLoaded start the screen for a device id, and the tests then read view text, visibility and
 * backgrounds. Which plan rows appear depends on the id's prefix and on preferences saved before
 * opening: limitedTime backdates a device's first-seen stamp so that a limited-time offer applies.
 * The private methods getCloudType and getDayStr are called through reflection, with strDid
 * swapped on the live activity. Other tests rewrite the plans file, stop the server, or send taps
 * and clicks to check refresh, failure and selection.
 */
package com.elneren.shixipc.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.shixipc.OrderScreenBase;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest extends OrderScreenBase {
    /**
     * This id has neither the DGK nor the DGB prefix, so it gets the ordinary plan set; the two
     * prefixed ids below each get their own set in the same four rows.
     */
    private static final String DID = "ABCD-123456-XYZ";

    @Test
    public void opensForTheCamera() {
        open(DID);
        assertEquals("Door " + activity.getString(R.string.main_cloud), text(R.id.tv_ordertitle));
        // The cloud-time row only shows once its data arrives, so the test polls for visibility
        // before reading the text, which must begin with the title prefix followed by the id in
        // parentheses.
        waitFor(() -> shown(R.id.ll_cloudTime));
        assertTrue(text(R.id.tv_cloudtime).startsWith("Door(" + DID + ")"));
    }

    @Test
    public void backClosesTheScreen() {
        open(DID);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ordinaryCameraShowsPlansZeroToThree() {
        openLoaded(DID);
        String combo = activity.getString(R.string.play_cloud_combo_time);
        assertEquals("云存月卡", text(R.id.tv_name0));
        assertEquals("云存7天循环录像", text(R.id.tv_description0));
        assertEquals("¥:9.9/30天", text(R.id.tv_salesPrice0));
        assertEquals("¥:19.9/30天", text(R.id.tv_discountPrice0));
        // The discount price is the struck-through list price, so its paint flags must carry the
        // strike-through bit alongside the lower sales price in the row above.
        assertTrue((((TextView) activity.findViewById(R.id.tv_discountPrice0)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(combo + "：30天", text(R.id.tv_goodsDay0));
        assertEquals("¥:26.9/90天", text(R.id.tv_salesPrice1));
        assertEquals("¥:99/一年", text(R.id.tv_salesPrice2));
        assertEquals("599/永久", text(R.id.tv_discountPrice3));
        // The ordinary set fills rows 0 to 3 only; row 4 is kept for the limited-time offer and
        // stays hidden here.
        assertFalse(shown(R.id.rl_cloud4));
    }

    @Test
    public void dgkCameraShowsPlansEightToEleven() {
        openLoaded("DGK-000001-AAAA");
        assertEquals("4G云存月卡", text(R.id.tv_name0));
        assertEquals("4G云存永久卡", text(R.id.tv_name3));
    }

    @Test
    public void dgbCameraShowsPlansFourToSeven() {
        openLoaded("DGB-000001-AAAA");
        assertEquals("一体机云存月卡", text(R.id.tv_name0));
        assertEquals("一体机云存永久卡", text(R.id.tv_name3));
    }

    @Test
    public void limitedTimePlanAfterOneDayThenTheLastPlanAfterTwo() {
        // The stamp must be saved before openLoaded, because the screen is built from what is
        // stored when it opens. A stamp 1.5 days old falls in the second day, which picks the
        // first limited plan.
        limitedTime(DID, 1.5);
        openLoaded(DID);
        // Under the offer the regular rows are hidden and only row 4 shows, already selected: the
        // total and the summary show its price and 30 days without any touch.
        assertFalse(shown(R.id.rl_cloud0));
        assertTrue(shown(R.id.rl_cloud4));
        assertEquals("限时特惠月卡", text(R.id.tv_name4));
        assertEquals(activity.getString(R.string.play_cloud_total) + "： ¥1.9", text(R.id.tv_allprice));
        assertEquals(activity.getString(R.string.play_cloud_select) + " 限时特惠月卡\n"
                + activity.getString(R.string.play_cloud_combo_time) + ":30天", text(R.id.tv_allshow));

        // Moving the stamp to 2.5 days back and reopening gives the next limited plan in the same
        // row 4.
        limitedTime(DID, 2.5);
        openLoaded(DID);
        assertEquals("限时特惠季卡", text(R.id.tv_name4));
    }

    @Test
    public void touchingARowSelectsItsPlan() {
        openLoaded(DID);
        // touch selects a row: only that row takes the selected background and the others keep the
        // plain one. The total and the summary then come from plan 2, the yearly one, whose day
        // count shows as the year label.
        touch(R.id.rl_cloud2);
        assertEquals(R.drawable.background_order_select, background(R.id.rl_cloud2));
        assertEquals(R.drawable.background_order, background(R.id.rl_cloud0));
        assertEquals(R.drawable.background_order, background(R.id.rl_cloud1));
        assertEquals(activity.getString(R.string.play_cloud_total) + "： ¥99", text(R.id.tv_allprice));
        assertEquals(activity.getString(R.string.play_cloud_select) + " 云存年卡\n"
                + activity.getString(R.string.play_cloud_combo_time) + ":一年", text(R.id.tv_allshow));
    }

    @Test
    public void confirmAsksForAPlanThenOffersThePayments() {
        openLoaded(DID);
        // With nothing selected, confirming only shows a toast and opens no dialog. After a row is
        // picked, the same click opens a dialog offering two payment buttons, and its third button
        // dismisses it.
        activity.findViewById(R.id.tvCloudSure).performClick();
        assertEquals("请选择购买套餐", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        touch(R.id.rl_cloud1);
        activity.findViewById(R.id.tvCloudSure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.play_cloud_ali_play), ((TextView) dialog.findViewById(R.id.tv_btn1)).getText().toString());
        assertEquals(activity.getString(R.string.play_cloud_wechat), ((TextView) dialog.findViewById(R.id.tv_btn2)).getText().toString());
        dialog.findViewById(R.id.tv_btn3).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullToRefreshLoadsThePlansAgain() throws Exception {
        openLoaded(DID);
        String list = new String(Files.readAllBytes(plans), StandardCharsets.UTF_8);
        // The plans file is rewritten on disk while the screen is open, so a renamed plan 0 can
        // only appear if the refresh fetches the list again.
        Files.write(plans, list.replace("云存月卡", "云存新月卡").getBytes(StandardCharsets.UTF_8));
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read
        // reflectively and invoked directly rather than through a drag gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(activity.findViewById(R.id.swip_refresh_layout), "mListener");
        listener.onRefresh();
        waitFor(() -> text(R.id.tv_name0).equals("云存新月卡"));
        assertTrue(shown(R.id.rl_cloud3));
    }

    @Test
    public void serverDownLeavesTheRowsHidden() {
        // Stopping the server before opening makes both startup requests fail. The wait counts
        // exactly two SHIX log lines with either failure prefix, one for each request.
        server.stop();
        open(DID);
        waitFor(() -> ShadowLog.getLogsForTag("SHIX").stream().filter(log -> log.msg.startsWith("deve:")
                || log.msg.startsWith("DEVWXPAY  获取设备ID是否购买出错")).count() == 2);
        // Idling the main looper runs any UI work the failures posted, so the rows are checked
        // only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.rl_cloud0));
        assertFalse(shown(R.id.rl_cloud4));
    }

    @Test
    public void cloudTypeRules() {
        open(DID);
        waitFor(() -> shown(R.id.ll_cloudTime));
        // A DGK id gets type 0 whatever is stored for it.
        assertEquals(0, cloudType("DGK-1"));
        assertEquals(0, cloudType("NEW-1"));
        // Asking for an id with no stored stamp returns 0 but also records a stamp under the id
        // plus "addnow", so the next query sees it as first seen now.
        assertNotEquals(0, CommonUtil.GetCommonShareIntValue(activity, "NEW-1addnow", 0));
        // With cloudLDays at 1, the type follows the stamp's age: under one day gives 0, 1.5 days
        // gives 1, and 2.5 days gives 2.
        limitedTime("T-1", 0.5);
        assertEquals(0, cloudType("T-1"));
        limitedTime("T-1", 1.5);
        assertEquals(1, cloudType("T-1"));
        limitedTime("T-1", 2.5);
        assertEquals(2, cloudType("T-1"));
        // A value saved under the id plus "Cloud" brings the type back to 0 despite the 2.5-day
        // stamp.
        CommonUtil.SaveCommonShare(activity, "T-1Cloud", null, 31);
        assertEquals(0, cloudType("T-1"));
        // T-2 has no stamp of its own, so it is recorded as new, which keeps it at 0. Turning
        // isCloudL off or setting cloudLDays to 1000 each still yields 0.
        CommonUtil.SaveCommonShare(activity, "isCloudL", null, 0);
        assertEquals(0, cloudType("T-2"));
        CommonUtil.SaveCommonShare(activity, "isCloudL", null, 1);
        CommonUtil.SaveCommonShare(activity, "cloudLDays", null, 1000);
        assertEquals(0, cloudType("T-2"));
    }

    @Test
    public void dayStrings() {
        open(DID);
        // Day counts are turned into labels: 364 keeps its number with the day suffix, 365 becomes
        // the year label and 366 the permanent label.
        assertEquals("364天", dayStr("364"));
        assertEquals("一年", dayStr("365"));
        assertEquals("永久", dayStr("366"));
    }

    /**
     * Turns the offer on with cloudLDays 1 and backdates the device's first-seen stamp. For
     * example, 1.5 days is 1.5 × 86400 = 129600 seconds before the current epoch second.
     */
    private void limitedTime(String did, double daysAgo) {
        CommonUtil.SaveCommonShare(RuntimeEnvironment.getApplication(), "isCloudL", null, 1);
        CommonUtil.SaveCommonShare(RuntimeEnvironment.getApplication(), "cloudLDays", null, 1);
        int now = (int) (System.currentTimeMillis() / 1000);
        CommonUtil.SaveCommonShare(RuntimeEnvironment.getApplication(), did + "addnow", null, now - (int) (daysAgo * 86400));
    }

    private int cloudType(String did) {
        // strDid is swapped on the already-open activity, so getCloudType judges the given id
        // against whatever preferences the test has just saved.
        ReflectionHelpers.setField(activity, "strDid", did);
        return ReflectionHelpers.callInstanceMethod(activity, "getCloudType");
    }

    private String dayStr(String days) {
        return ReflectionHelpers.callInstanceMethod(activity, "getDayStr", ClassParameter.from(String.class, days));
    }

    private int background(int id) {
        // The shadow of the background drawable reports the resource id it was created from, which
        // can be compared directly with the R.drawable constants.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
