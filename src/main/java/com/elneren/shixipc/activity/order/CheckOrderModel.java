/*
 * Holds one order read from a JSON object, and orders instances by pay time so that a sorted list
 * runs oldest first. Missing keys become empty strings, except goodsDay, which becomes "0".
 * Invalid JSON leaves every field null.
 */
package com.elneren.shixipc.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

//设备的云存订单，按支付时间排序
public class CheckOrderModel implements Comparable<CheckOrderModel> {
    private String name;
    private String orderStatus;
    private String payTime;
    private String payPrice;
    private String goodsDay;

    public static CheckOrderModel jsonToModel(String json) {
        CheckOrderModel model = new CheckOrderModel();
        try {
            JSONObject object = new JSONObject(json);
            model.name = object.optString("name");
            model.orderStatus = object.optString("orderStatus");
            model.payTime = object.optString("payTime");
            model.payPrice = object.optString("payPrice");
            model.goodsDay = object.optString("goodsDay", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    //支付时间，单位秒；无法解析时为0
    public long getLPayTime() {
        try {
            // The text is parsed in the default time zone and the milliseconds are divided by
            // 1000. For example, 2026-03-01 09:30:15 and 2026-03-02 08:00:00 lie 80985 seconds
            // apart.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payTime).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(CheckOrderModel other) {
        // An empty or unparseable pay time counts as 0, so such orders sort ahead of dated ones.
        return Long.compare(getLPayTime(), other.getLPayTime());
    }

    public String getName() {
        return name;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getGoodsDay() {
        return goodsDay;
    }
}
