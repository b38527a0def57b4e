/*
 * Checks the cloud storage part of OrderActivity against the pay server. It covers the status text
 * and the saved day count with and without a paid order, the commands logged for the camera, and
 * the push registration. It also covers both outcomes of the order-form button, the recordings
 * screen, and how orders sort and age. paidOrder creates each paid order.
 */
package com.elneren.shixipc.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.OrderScreenBase;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.ClouDateActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudStatusTest extends OrderScreenBase {
    private static final String DID = "ABCD-123456-XYZ";
    private static final long DAY = 86_400_000L;

    @Test
    public void noPaidOrderReadsNoCloud() {
        openLoaded(DID);
        assertEquals("Door(" + DID + ")\n" + activity.getString(R.string.play_cloud_state_no), text(R.id.tv_cloudtime));
        // The -1 default shows that the screen wrote 0 under the camera id plus Cloud instead of
        // leaving the key unset.
        assertEquals(0, CommonUtil.GetCommonShareIntValue(activity, DID + "Cloud", -1));
    }

    @Test
    public void paidMonthShowsStartAndEnd() throws Exception {
        Date paid = paidOrder(101, 10);
        openLoaded(DID);
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        // Plan 101, paid 10 days ago, is expected to show its pay date as the start and a date 31
        // days later as the end. The expected text begins with the id alone, without the name
        // line.
        assertEquals(DID + "\n\n" + activity.getString(R.string.play_cloud_star_time) + ":" + day.format(paid) + "\n\n"
                + activity.getString(R.string.play_cloud_end_time) + ":" + day.format(new Date(paid.getTime() + 31 * DAY)),
                text(R.id.tv_cloudtime));
        assertEquals(31, CommonUtil.GetCommonShareIntValue(activity, DID + "Cloud", 0));
    }

    @Test
    public void paidCloudIsSentToTheCamera() throws Exception {
        long paid = paidOrder(101, 10).getTime() / 1000;
        openLoaded(DID);
        // numTest is a private field of the activity, read by reflection because the expected
        // start time depends on it.
        int numTest = ReflectionHelpers.getField(activity, "numTest");
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("NativeCaller").forEach(log -> messages.add(log.msg));
        // Exactly three commands are expected under NativeCaller, each logged as the camera id, a
        // space and the JSON text.
        assertEquals(3, messages.size());
        assertEquals(DID + " " + CommonUtil.SHIX_RegistCyPushCloudVideo(DID, SystemValue.doorBellAdmin, SystemValue.doorBellPass), messages.get(0));
        assertEquals("set_alarm", new JSONObject(messages.get(1).substring(DID.length() + 1)).getString("pro"));
        // The start time sent is the pay time in seconds plus numTest, together with 31 days.
        assertEquals(DID + " " + CommonUtil.setCloudinfo(SystemValue.doorBellAdmin, SystemValue.doorBellPass, (paid + numTest) + "", 31), messages.get(2));
    }

    @Test
    public void paidCloudRegistersThePhoneForPushes() throws Exception {
        paidOrder(101, 10);
        openLoaded(DID);
        // Registration runs on its own thread, so the test waits until the server has recorded
        // one.
        waitFor(() -> registrations().length() == 1);
        JSONObject registration = registrations().getJSONObject(0);
        assertEquals(DID, registration.getString("did"));
        assertEquals("SHIX", registration.getString("checkstr"));
        assertEquals("Door " + DID, registration.getString("name"));
        // strUUID must already be set when the app registers, and the server must have received
        // that same value.
        assertFalse(SystemValue.strUUID.isEmpty());
        assertEquals(SystemValue.strUUID, registration.getString("uuid"));
    }

    @Test
    public void overAThousandDaysReadsForever() throws Exception {
        paidOrder(104, 10);
        openLoaded(DID);
        // Plan 104 is expected to show the play_cloud_state text where an end date would be.
        assertTrue(text(R.id.tv_cloudtime).endsWith(activity.getString(R.string.play_cloud_end_time) + ":" + activity.getString(R.string.play_cloud_state)));
    }

    @Test
    public void olderOrdersGiveTheSupportDialog() throws Exception {
        paidOrder(101, 10);
        openLoaded(DID);
        // With an order paid 10 days ago, the button is expected to open a dialog instead of the
        // order form.
        activity.findViewById(R.id.tv_order_form).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("support_wx01"));
        // The positive button should copy the id shown in the message to the clipboard, show a
        // confirming toast and close the dialog.
        dialog.findViewById(R.id.btn_pos).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support_wx01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recentOrderOpensTheOrderForm() throws Exception {
        Date paid = paidOrder(102, 1);
        openLoaded(DID);
        activity.findViewById(R.id.tv_order_form).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), intent.getComponent().getClassName());
        // urlTitle carries the pay host itself. The form's request still reaches the test server
        // because PayHttpUtils swaps that prefix for pay.server.
        assertEquals("https://pay.example", intent.getStringExtra("urlTitle"));
        OrderFormActivity form = Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
        ListView list = form.findViewById(R.id.listview);
        // The form loads on a worker thread and adds rows on the UI thread, so the test waits for
        // one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        android.view.View item = list.getAdapter().getView(0, null, list);
        assertEquals("云存季卡", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("支付成功", ((TextView) item.findViewById(R.id.tv_status)).getText().toString());
        // The yen sign comes from the form's row binding, so the server's price holds only the
        // number.
        assertEquals("¥26.9", ((TextView) item.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(paid), ((TextView) item.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void cloudRecordingsOpenForTheCamera() {
        openLoaded(DID);
        activity.findViewById(R.id.cloud_remove).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DID, intent.getStringExtra("cameraid"));
        ClouDateActivity recordings = Robolectric.buildActivity(ClouDateActivity.class, intent).setup().get();
        assertTrue(((TextView) recordings.findViewById(R.id.tv_title)).getText().toString().contains(DID));
    }

    @Test
    public void ordersSortByPayTime() {
        CheckOrderModel late = CheckOrderModel.jsonToModel("{\"payTime\":\"2026-03-02 08:00:00\"}");
        CheckOrderModel early = CheckOrderModel.jsonToModel("{\"payTime\":\"2026-03-01 09:30:15\"}");
        CheckOrderModel unpaid = CheckOrderModel.jsonToModel("{\"payTime\":\"\"}");
        List<CheckOrderModel> list = new ArrayList<>(Arrays.asList(late, early, unpaid));
        Collections.sort(list);
        // The empty pay time parses as 0 and sorts first, and the other two follow in time order.
        assertEquals(Arrays.asList(unpaid, early, late), list);
        assertEquals(late.getLPayTime() - early.getLPayTime(), 22 * 3600 + 29 * 60 + 45);
        assertEquals(0, unpaid.getLPayTime());
    }

    @Test
    public void orderFormDialogOnlyAfterThreeDays() {
        openLoaded(DID);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Two days back counts as within three days and four days back does not. Text that is not
        // a time also counts as not within.
        assertTrue(withinThreeDays(time.format(new Date(new Date().getTime() - 2 * DAY))));
        assertFalse(withinThreeDays(time.format(new Date(new Date().getTime() - 4 * DAY))));
        assertFalse(withinThreeDays("not a time"));
    }

    private boolean withinThreeDays(String payTime) {
        // getTime is private to the activity, so the test calls it by reflection with a String
        // argument.
        return ReflectionHelpers.callInstanceMethod(activity, "getTime", ClassParameter.from(String.class, payTime));
    }

    /** Orders a plan for the camera and has the provider pay it the given days ago. */
    private Date paidOrder(int spuId, int daysAgo) throws Exception {
        // The order request answers with data.orderNo, which the later notice marks as paid.
        JSONObject answer = new JSONObject(new PayHttpUtils().postWXPay(serverUrl + "/v3/appPay",
                "spuId=" + spuId + "&userId=13&supplier=XITO&deviceId=" + DID));
        // The time is cut to whole seconds because the server gets it at second precision. For
        // example, 1700000000123 ms becomes 1700000000000.
        Date paid = new Date((new Date().getTime() - daysAgo * DAY) / 1000 * 1000);
        // The form body is sent unescaped, so the space between the date and the time is written
        // as %20.
        notifyPaid(answer.getJSONObject("data").getString("orderNo"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(paid).replace(" ", "%20"));
        return paid;
    }

    private JSONArray registrations() {
        try {
            return call("/registcypush/list").getJSONArray("data");
        } catch (Exception e) {
            // Checked exceptions are wrapped so this method can be used inside a waitFor
            // condition, which cannot throw them.
            throw new AssertionError(e);
        }
    }
}
