/*
 * Lists the orders of one camera. onCreate builds an adapter that binds each CheckOrderModel to a
 * row, then getOrders asks the server named by the urlTitle extra for the orders of the strDid
 * extra on a worker thread. The data array of the reply is parsed on the UI thread and added to
 * the adapter, so rows appear after the screen opens. On a network error only a log line is
 * written and the list stays empty.
 */
package com.elneren.shixipc.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

//订单管理：列出设备的全部订单
public class OrderFormActivity extends BaseActivity {
    private ArrayAdapter<CheckOrderModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_form);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // A row reuses convertView when the list hands one back, and order_form_item is inflated
        // only for new rows. The price is shown with a yen sign in front.
        adapter = new ArrayAdapter<CheckOrderModel>(this, R.layout.order_form_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.order_form_item, parent, false);
                CheckOrderModel model = getItem(position);
                ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
                ((TextView) view.findViewById(R.id.tv_status)).setText(model.getOrderStatus());
                ((TextView) view.findViewById(R.id.tv_time)).setText(model.getPayTime());
                ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + model.getPayPrice());
                return view;
            }
        };
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        getOrders(getIntent().getStringExtra("urlTitle"), getIntent().getStringExtra("strDid"));
    }

    private void getOrders(String urlTitle, String strDid) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    // This runs off the main thread because Android forbids network calls there. A
                    // reply other than 200 arrives here as an IOException.
                    result = new PayHttpUtils().get(urlTitle + "/orders/selectByDeviceId?deviceId=" + strDid);
                } catch (IOException e) {
                    CommonUtil.Log(2, "DEVWXPAY  获取订单出错 : " + e);
                    return;
                }
                // Adapter changes must happen on the UI thread. If a JSON error occurs partway,
                // the rows already added stay.
                runOnUiThread(() -> {
                    try {
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adapter.add(CheckOrderModel.jsonToModel(jsonArray.getJSONObject(i).toString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }.start();
    }
}
