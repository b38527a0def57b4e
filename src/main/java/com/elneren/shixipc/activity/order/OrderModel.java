/*
 * Holds one cloud storage plan read from a JSON object. Prices and the day count stay strings as
 * received, and only spuId is read as a number.
 */
package com.elneren.shixipc.activity.order;

import org.json.JSONException;
import org.json.JSONObject;

//云存套餐
public class OrderModel {
    private int spuId;
    private String name;
    private String description;
    private String salesPrice;
    private String discountPrice;
    private String goodsDay;

    /**
     * On invalid JSON the stack trace is printed and a model is returned with null strings and
     * spuId 0.
     */
    public static OrderModel jsonToModel(String json) {
        OrderModel model = new OrderModel();
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when spuId is missing or not numeric, and it converts a numeric
            // string such as "101".
            model.spuId = object.optInt("spuId");
            model.name = object.optString("name");
            model.description = object.optString("description");
            model.salesPrice = object.optString("salesPrice");
            model.discountPrice = object.optString("discountPrice");
            model.goodsDay = object.optString("goodsDay", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public int getSpuId() {
        return spuId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getGoodsDay() {
        return goodsDay;
    }
}
