/*
 * Robolectric tests follow the payment path from a selected plan row to the order the server
 * records. pay selects a row, confirms, and clicks a button in the payment dialog. orders then
 * reads back, through the base class's call helper, the orders stored for the device. WeChat
 * payments leave the order number in the wxorderid preference. Pausing and resuming the controller
 * triggers the order-status lookup, whose answer appears as a toast. The Alipay result handler is
 * also driven directly with crafted messages.
 */
package com.elneren.shixipc.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.elneren.shixipc.OrderScreenBase;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends OrderScreenBase {
    private static final String DID = "ABCD-123456-XYZ";

    @Test
    public void alipayOrdersThePlanAndReportsTheFailure() throws Exception {
        openLoaded(DID);
        pay(R.id.rl_cloud1, R.id.tv_btn1);
        // The Alipay attempt ends in the failure toast, yet the order is already stored: exactly
        // one, for plan 1's spuId 102, with the supplier string asserted.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray orders = orders();
        assertEquals(1, orders.length());
        assertEquals(102, orders.getJSONObject(0).getInt("spuId"));
        assertEquals("ALIXITO", orders.getJSONObject(0).getString("supplier"));
    }

    @Test
    public void alipayTakesTheLimitedTimePlan() throws Exception {
        CommonUtil.SaveCommonShare(org.robolectric.RuntimeEnvironment.getApplication(), "isCloudL", null, 1);
        CommonUtil.SaveCommonShare(org.robolectric.RuntimeEnvironment.getApplication(), "cloudLDays", null, 1);
        // Writes the limited-time preferences inline: 129600 seconds is 1.5 days, so row 4 holds
        // the first limited plan and the order carries its spuId 113.
        CommonUtil.SaveCommonShare(org.robolectric.RuntimeEnvironment.getApplication(), DID + "addnow", null,
                (int) (System.currentTimeMillis() / 1000) - 129600);
        openLoaded(DID);
        pay(R.id.rl_cloud4, R.id.tv_btn1);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(113, orders().getJSONObject(0).getInt("spuId"));
    }

    @Test
    public void wechatOrdersAndHandsThePayReqToTheSdk() throws Exception {
        openLoaded(DID);
        String orderNo = payByWechat();
        JSONObject order = orders().getJSONObject(0);
        assertEquals(orderNo, order.getString("orderNo"));
        assertEquals(102, order.getInt("spuId"));
        // The wait ends once the SHIX log mentions the WeChat pay call, after which
        // SystemValue.isWXCheck must be set.
        waitFor(() -> ShadowLog.getLogsForTag("SHIX").stream().anyMatch(log -> log.msg.contains("调用微信支付")));
        assertTrue(SystemValue.isWXCheck);
    }

    @Test
    public void backFromWechatAsksForTheOrderStatus() throws Exception {
        openLoaded(DID);
        String orderNo = payByWechat();
        // Pausing and resuming imitates returning from the WeChat app. The status toast joins the
        // order number and the unpaid text with a newline, and wxorderid is cleared to an empty
        // string afterwards.
        controller.pause().resume();
        waitFor(() -> (orderNo + "\n未支付").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", CommonUtil.GetCommonShareStringValue(activity, "wxorderid", null));
    }

    @Test
    public void paidOrderReadsPaid() throws Exception {
        openLoaded(DID);
        String orderNo = payByWechat();
        // Once the server has marked the order paid, the resume toast reports success and the
        // cloud-time text is rebuilt to start with the id and a blank line.
        notifyPaid(orderNo, null);
        controller.pause().resume();
        waitFor(() -> (orderNo + "\n支付成功").equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(R.id.tv_cloudtime).startsWith(DID + "\n\n"));
    }

    @Test
    public void payResultDecidesTheToast() {
        openLoaded(DID);
        Handler handler = ReflectionHelpers.getField(activity, "mHandler");
        // handleMessage is called directly, so the toast is set synchronously and needs no wait. A
        // message with what 1 carries a map whose resultStatus of 9000 gives the success toast and
        // 6001 the failure toast.
        handler.handleMessage(Message.obtain(handler, 1, Collections.singletonMap("resultStatus", "9000")));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        handler.handleMessage(Message.obtain(handler, 1, Collections.singletonMap("resultStatus", "6001")));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Needs a dialog already open: the latest dialog is the one the confirm click just opened.
     */
    private void pay(int row, int button) {
        touch(row);
        activity.findViewById(R.id.tvCloudSure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    private String payByWechat() {
        pay(R.id.rl_cloud1, R.id.tv_btn2);
        // The order number appears in the preference only after the order request returns, so the
        // helper polls until it is non-empty.
        waitFor(() -> !CommonUtil.GetCommonShareStringValue(activity, "wxorderid", "").isEmpty());
        return CommonUtil.GetCommonShareStringValue(activity, "wxorderid", "");
    }

    private JSONArray orders() throws Exception {
        return call("/orders/selectByDeviceId?deviceId=" + DID).getJSONArray("data");
    }
}
