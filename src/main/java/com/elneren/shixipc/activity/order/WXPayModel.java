/*
 * Holds the values of a WeChat Pay order reply. jsonToModel reads them from a JSON object, and
 * read-only getters expose them.
 */
package com.elneren.shixipc.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

//微信支付下单结果
public class WXPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Holds the JSON key "package", which cannot be a Java field name because it is a keyword.
     */
    private String wxpackage;
    private String noncestr;
    /**
     * Kept as the text the server sent, not as a number.
     */
    private String timestamp;
    private String sign;
    private String orderNo;

    /**
     * Missing keys become empty strings. Invalid JSON leaves every field null after the stack
     * trace is printed.
     */
    public static WXPayModel jsonToModel(String json) {
        WXPayModel model = new WXPayModel();
        try {
            JSONObject object = new JSONObject(json);
            model.appid = object.optString("appid");
            model.partnerid = object.optString("partnerid");
            model.prepayid = object.optString("prepayid");
            model.wxpackage = object.optString("package");
            model.noncestr = object.optString("noncestr");
            model.timestamp = object.optString("timestamp");
            model.sign = object.optString("sign");
            model.orderNo = object.optString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
