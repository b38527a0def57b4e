/*
 * Lets the user buy a cloud-storage plan for one camera and shows how long that camera's paid
 * storage runs. On creation the goods list is fetched and shown either as four regular plan cards
 * starting at offset selPo or as one time-limited card chosen by getCloudType. Touching a card
 * sets selectCloud, and the confirm button creates an Alipay or WeChat Pay order for the matching
 * spuId. Every HTTP request runs on a new thread and hands its result back through runOnUiThread
 * or mHandler. On resume or pull-to-refresh, a WeChat order number saved in shared preferences is
 * checked and, once answered, cleared; then the device's paid orders are loaded, summed into a
 * storage period and sent to the camera as push, alarm and cloud settings.
 */
package com.elneren.shixipc.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.ClouDateActivity;
import com.elneren.shixipc.activity.push.PushUtils;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;
import com.elneren.shixipc.utils.PayResult;
import com.elneren.shixipc.view.BottomDialog;
import com.elneren.shixipc.view.MyCancelDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import object.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods are loaded once at creation, and paid orders are queried on every resume. Selection state
 * lives in selectCloud (card index 0–4, or -1 for none) and selPo (the offset of card 0's goods
 * entry in listOrderModels). listOrderModels holds the goods in server order, and the cards and
 * both order methods index into it.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    //测试
    private String strTest;
    /**
     * strDid is the camera's device id from the launching intent. It keys every shared-preference
     * entry this screen reads or writes and is sent with each order request. strName and camName
     * both start as the intent's camera name.
     */
    private String strDid, strName,camName;
    private TextView tvCloudSure;
    /**
     * Each tv_*N row belongs to card rl_cloudN. Cards 0–3 show goods entries selPo..selPo+3, and
     * card 4 shows the time-limited entry picked by getCloudType.
     */
    private TextView tv_name0, tv_description0, tv_salesPrice0, tv_discountPrice0, tv_goodsDay0;
    private TextView tv_name1, tv_description1, tv_salesPrice1, tv_discountPrice1, tv_goodsDay1;
    private TextView tv_name2, tv_description2, tv_salesPrice2, tv_discountPrice2, tv_goodsDay2;
    private TextView tv_name3, tv_description3, tv_salesPrice3, tv_discountPrice3, tv_goodsDay3;
    private TextView tv_name4, tv_description4, tv_salesPrice4, tv_discountPrice4, tv_goodsDay4;
    private TextView tv_allprice, tv_allshow;
    private TextView tv_ordertitle;
    /**
     * Made visible only once a device-status answer arrives; tv_cloudtime then holds the text
     * built by getCloudStatusStr.
     */
    private LinearLayout ll_cloudTime;
    private TextView tv_cloudtime;

    private RelativeLayout rl_cloud0, rl_cloud1, rl_cloud2, rl_cloud3, rl_cloud4;
    private Button btnBack;
    private SwipeRefreshLayout swip_refresh_layout;

    //list数据
    private List<OrderModel> listOrderModels;
    /**
     * Paid orders for strDid, rebuilt by GetWXDidStatus from the server list and then sorted. Only
     * entries whose status is the payment-success text are kept. Index 0 after sorting supplies
     * the start date in getCloudStatusStr.
     */
    private List<CheckOrderModel> listCheckOrderModel;

    /**
     * The Alipay worker posts its payV2 result map to mHandler with BEND, which is handled there;
     * BEND1 only logs.
     */
    private final int BEND = 1;
    private final int BEND1 = 2;
    private final int REFRESH = 3;
    private final int REFRESHAll = 4;
    /**
     * Read from the intent's camera_type extra.
     */
    private int pushType = 0;

    //点击状态
    private int selectCloud = -1;

    //位置记录
    private int selPo = 0;

    //设备是否是YTJCAM
    private boolean isYTJCAM = false;

    private Bitmap bmp;

    /**
     * Set true by GetWXDidStatus when the last paid order in server order is under three days old;
     * nothing on this screen sets it back to false. While it is false and paid orders exist, the
     * order-form entry opens a contact dialog instead of the order form.
     */
    private boolean showBtn;

    /**
     * Holds the result of the current WeChat order request. getWxOrder clears it before each
     * request, so wxPay only runs on data from that response.
     */
    private WXPayModel wxMode = null;

    /**
     * Created anew on each wxPay call.
     */
    private IWXAPI api;

    /**
     * Pending WeChat order number, mirrored from the shared-preference key wxorderid; GetWXStatus
     * builds its query path from it.
     */
    String wxorderid;

    /**
     * Raw responses of the order-status and device-status queries. They are written on worker
     * threads and read back inside runOnUiThread.
     */
    private String strTestStatus = "";
    private String strDidStatus = "";

    /**
     * Supplier code sent with each order request; getAliOrder prefixes it with ALI in the form
     * body.
     */
    private String supplier;
    /**
     * Random value in 0–99, set in onCreate. getCloudStatusStr adds it to the start time sent to
     * the camera, e.g. a start of 1000 seconds and numTest 42 gives 1042.
     */
    int numTest = 0;

    private Handler BitMapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDataFromOther must run before findView. findView puts camName in the title and calls
        // getCloudType, which calls startsWith on strDid, so a launch without the cameraid extra
        // fails there.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activty_order);
        SetTab(OrderActivity.this, StyleCommon.Color_All_Top_StatuBar_Bg);
        getDataFromOther();
        Random random = new Random();
        numTest = random.nextInt(100);
        // Both lists exist before findView installs listeners, so the touch handlers and
        // getCloudStatusStr never see null.
        listOrderModels = new ArrayList<>();
        listCheckOrderModel = new ArrayList<>();
        findView();
        setListener();
        // All five cards stay hidden until the goods answer arrives and GetNetIpSOHU chooses
        // between the four regular cards and the single limited card.
        rl_cloud0.setVisibility(View.GONE);
        rl_cloud1.setVisibility(View.GONE);
        rl_cloud2.setVisibility(View.GONE);
        rl_cloud3.setVisibility(View.GONE);
        rl_cloud4.setVisibility(View.GONE);
        //请求获取商品
        GetNetIpSOHU();

        PushUtils.getPhoneType();
    }

    /**
     * Returns which time-limited offer to show: 0 for none, 1 for the second-to-last goods entry,
     * 2 for the last. Shared preferences supply the first-visit time (key strDid+addnow, in
     * seconds), a global isCloudL switch and the cloudLDays period. The checks run in order, and
     * any earlier return of 0 wins. Example: cloudLDays 7 gives p_now 604800; with isCloudL 1, a
     * visit more than 1209600 s after the first returns 2, a visit between 604800 and 1209600 s
     * after returns 1, and an earlier visit returns 0.
     */
    private int getCloudType() {
        // Devices whose id starts with DGK never get a limited offer, and no first-visit time is
        // recorded for them.
        if (strDid.startsWith("DGK")) {
            return 0;
        }
        int p_day = 86400;

        // Seconds since the epoch, narrowed to int to match the int stored under strDid+addnow.
        int i_now = (int) (System.currentTimeMillis() / 1000);
        int t_now = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), strDid + "addnow", 0);

        int t_isCloudL = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isCloudL", 0);
        // A stored cloudLDays of 1000, which is also the default when the key is absent, disables
        // the offer below.
        int t_cloudLDays = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "cloudLDays", 1000);


        int p_now = p_day * t_cloudLDays;

        CommonUtil.Log(2, "i_now:" + i_now + "  t_now:" + t_now + "  p_now:" + p_now + "  t_isCloudL:" + t_isCloudL + "  t_cloudLDays:" + t_cloudLDays);
        //第一次获取 云套餐
        if (t_now == 0) {

            try {
                // First visit for this device: the current time is stored as the start of the
                // offer window, and no offer is shown yet. The first call comes from findView, so
                // opening this screen starts the window. A failed save is ignored, and the next
                // call tries again.
                CommonUtil.SaveCommonShare(CrashApplication.getContext(), strDid + "addnow", null, i_now);
            } catch (Exception e) {

            }

            return 0;
        }
        if (t_cloudLDays == 1000) {
            return 0;
        }
        // isYTJCAM is set only after the goods load, so during the call from findView it is still
        // false.
        if (isYTJCAM) {
            return 0;
        }
        // 已记录云存天数的设备不再显示限时套餐
        if (CommonUtil.GetCommonShareIntValue(this, strDid + "Cloud", 0) > 0) {
            // getCloudStatusStr writes this key. It stores the day total when that total exceeds
            // 5, and 0 when there are no paid orders or the total is under 2.
            return 0;
        }
        if (t_isCloudL == 1) {
            // The longer window is tested first, so once both thresholds are passed the second
            // offer replaces the first.
            if (i_now > p_day * t_cloudLDays * 2 + t_now) {
                CommonUtil.Log(2, "i_now > p_now*2");
                return 2;
            } else if (i_now > p_now + t_now) {
                CommonUtil.Log(2, "i_now > p_now");
                return 1;
            }

        }
        return 0;
    }

    /**
     * Only writes the token to the Android log and the app log; no request is made here.
     */
    private void sendRegTokenToServer(String regToken) {
        Log.i("TAG", "PUSHDEV_sending token to server. token:" + regToken);
        CommonUtil.SLog(1, "PUSHDEV_sending token to server. token:" + regToken);

    }

    @Override
    protected void onResume() {
        // getWxOrder saves the WeChat order number before handing off to the WeChat app, so coming
        // back here checks that order. With no pending number (length 0 or 1), only the device's
        // paid orders are queried.
        wxorderid = CommonUtil.GetCommonShareStringValue(this, "wxorderid", "");
        CommonUtil.Log(2, "DEVWXPAY   Rem 中获取ORDERID ：" + wxorderid);
        if ((wxorderid != null) && (wxorderid.length() > 1)) {
            GetWXStatus();
        } else {
            GetWXDidStatus();
        }
        super.onResume();
    }

    /**
     * Reads the camera id, name and type extras; called from onCreate and again from onNewIntent.
     */
    private void getDataFromOther() {
        Intent intent = getIntent();
        strDid = intent.getStringExtra("cameraid");
        camName = strName = intent.getStringExtra("camera_name");
        pushType = intent.getIntExtra("camera_type", 0);
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

    /**
     * Sends a fixed PIR alarm configuration to the camera as a JSON command through NativeCaller,
     * using the shared doorbell admin credentials. getCloudStatusStr calls it once a device has
     * more than 5 paid days. A JSONException leaves the object partly filled, and it is sent
     * anyway.
     */
    private void setAlarmTest() {
        JSONObject _jsonObject = new JSONObject();
        try {
            _jsonObject.put("pro", "set_alarm");
            _jsonObject.put("cmd", 108);
            _jsonObject.put("user", SystemValue.doorBellAdmin);
            _jsonObject.put("pwd", SystemValue.doorBellPass);
            _jsonObject.put("pirenable", 1);  //1开启 0关闭
            _jsonObject.put("pirvideo", 1);//1录像上传 0短信息
            _jsonObject.put("pirDelayTime", 180);  //告警时间间隔
            _jsonObject.put("pirCloudUpCount", 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeCaller.TransferMessage(strDid, _jsonObject.toString(), 0);
    }

    /**
     * Binds views and installs all listeners. It needs strDid and camName to be set already. Its
     * getCloudType call is the one that records the first-visit time.
     */
    private void findView() {
        btnBack = findViewById(R.id.back);

        ll_cloudTime = findViewById(R.id.ll_cloudTime);
        tv_cloudtime = findViewById(R.id.tv_cloudtime);

        // Cloud-record button; onClick opens ClouDateActivity for this device.
        findViewById(R.id.cloud_remove).setOnClickListener(this);
        tv_ordertitle = findViewById(R.id.tv_ordertitle);
        tv_ordertitle.setText(camName+" "+getString(R.string.main_cloud));
        swip_refresh_layout = findViewById(R.id.swip_refresh_layout);
        // 设置下拉进度的主题颜色
        swip_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
        swip_refresh_layout.setProgressBackgroundColorSchemeResource(R.color.color_main);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swip_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only cards 0–3 are hidden before reloading; card 4 keeps its visibility until
                // the goods callback decides again.
                rl_cloud0.setVisibility(View.GONE);
                rl_cloud1.setVisibility(View.GONE);
                rl_cloud2.setVisibility(View.GONE);
                rl_cloud3.setVisibility(View.GONE);
                //请求获取商品
                GetNetIpSOHU();

                // Same pending-order check as onResume, so a pull-to-refresh also settles an
                // outstanding WeChat payment.
                wxorderid = CommonUtil.GetCommonShareStringValue(OrderActivity.this, "wxorderid", "");
                CommonUtil.Log(2, "DEVWXPAY   setOnRefreshListener 中获取ORDERID ：" + wxorderid);
                if ((wxorderid != null) && (wxorderid.length() > 1)) {
                    GetWXStatus();
                } else {
                    GetWXDidStatus();
                }
                // 此方法表示刷新事件处理完毕，并告诉SwipeRefreshLayout隐藏下拉动画。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swip_refresh_layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        tv_name0 = findViewById(R.id.tv_name0);
        tv_description0 = findViewById(R.id.tv_description0);
        tv_salesPrice0 = findViewById(R.id.tv_salesPrice0);
        tv_discountPrice0 = findViewById(R.id.tv_discountPrice0);
        tv_goodsDay0 = findViewById(R.id.tv_goodsDay0);

        tv_name1 = findViewById(R.id.tv_name1);
        tv_description1 = findViewById(R.id.tv_description1);
        tv_salesPrice1 = findViewById(R.id.tv_salesPrice1);
        tv_discountPrice1 = findViewById(R.id.tv_discountPrice1);
        tv_goodsDay1 = findViewById(R.id.tv_goodsDay1);

        tv_name2 = findViewById(R.id.tv_name2);
        tv_description2 = findViewById(R.id.tv_description2);
        tv_salesPrice2 = findViewById(R.id.tv_salesPrice2);
        tv_discountPrice2 = findViewById(R.id.tv_discountPrice2);
        tv_goodsDay2 = findViewById(R.id.tv_goodsDay2);

        tv_name3 = findViewById(R.id.tv_name3);
        tv_description3 = findViewById(R.id.tv_description3);
        tv_salesPrice3 = findViewById(R.id.tv_salesPrice3);
        tv_discountPrice3 = findViewById(R.id.tv_discountPrice3);
        tv_goodsDay3 = findViewById(R.id.tv_goodsDay3);

        tv_name4 = findViewById(R.id.tv_name4);
        tv_description4 = findViewById(R.id.tv_description4);
        tv_salesPrice4 = findViewById(R.id.tv_salesPrice4);
        tv_discountPrice4 = findViewById(R.id.tv_discountPrice4);
        tv_goodsDay4 = findViewById(R.id.tv_goodsDay4);

        tv_allprice = findViewById(R.id.tv_allprice);
        tv_allshow = findViewById(R.id.tv_allshow);
        tvCloudSure = findViewById(R.id.tvCloudSure);

        rl_cloud0 = findViewById(R.id.rl_cloud0);
        rl_cloud1 = findViewById(R.id.rl_cloud1);
        rl_cloud2 = findViewById(R.id.rl_cloud2);
        rl_cloud3 = findViewById(R.id.rl_cloud3);
        rl_cloud4 = findViewById(R.id.rl_cloud4);

        // Hides the regular cards early when a limited offer applies; the goods callback repeats
        // this decision once the list is loaded.
        if (getCloudType() != 0) {
            rl_cloud0.setVisibility(View.GONE);
            rl_cloud1.setVisibility(View.GONE);
            rl_cloud2.setVisibility(View.GONE);
            rl_cloud3.setVisibility(View.GONE);
        }
        // Each card's touch listener highlights its own card. Then, if at least four goods are
        // loaded, it records selectCloud and writes the price, name and duration of goods entry
        // selPo+N into the summary. Returning false leaves the event unconsumed. The listener runs
        // on every touch event, not only taps, and the highlight changes even when the list is too
        // short.
        rl_cloud0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }

                rl_cloud0.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels == null) {
                    return false;
                }
                // This check only guarantees indexes 0–3. With selPo 4 or 8 the reads need at
                // least selPo+4 entries, which GetNetIpSOHU already read when filling the cards.
                if (listOrderModels.size() < 4) {
                    return false;
                }
                selectCloud = 0;
                // Example: with selPo 4 this card's summary shows listOrderModels entry 4.
                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(selPo).getSalesPrice());
                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(selPo).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":" + getDayStr(listOrderModels.get(selPo).getGoodsDay()));
                return false;
            }
        });
        rl_cloud1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud1.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels == null) {
                    return false;
                }
                if (listOrderModels.size() < 4) {
                    return false;
                }
                selectCloud = 1;
                // Card 1 maps to goods entry selPo+1. getWxOrder and getAliOrder later use the
                // same selPo+selectCloud sum to pick the spuId.
                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(selPo + 1).getSalesPrice());
                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(selPo + 1).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":" + getDayStr(listOrderModels.get(selPo + 1).getGoodsDay()));

                return false;
            }
        });
        rl_cloud2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud2.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels == null) {
                    return false;
                }
                if (listOrderModels.size() < 4) {
                    return false;
                }
                selectCloud = 2;
                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(selPo + 2).getSalesPrice());
                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(selPo + 2).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(selPo + 2).getGoodsDay()));

                return false;
            }
        });
        rl_cloud3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud3.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud4.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels == null) {
                    return false;
                }
                if (listOrderModels.size() < 4) {
                    return false;
                }
                selectCloud = 3;
                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(selPo + 3).getSalesPrice());
                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(selPo + 3).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(selPo + 3).getGoodsDay()));

                return false;
            }
        });
        // Card 4 shows the time-limited entry, so its summary reads from the end of the list
        // rather than from selPo.
        rl_cloud4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }
                rl_cloud4.setBackgroundResource(R.drawable.background_order_select);
                rl_cloud1.setBackgroundResource(R.drawable.background_order);
                rl_cloud2.setBackgroundResource(R.drawable.background_order);
                rl_cloud0.setBackgroundResource(R.drawable.background_order);
                rl_cloud3.setBackgroundResource(R.drawable.background_order);
                if (listOrderModels == null) {
                    return false;
                }
                if (listOrderModels.size() < 4) {
                    return false;
                }
                selectCloud = 4;
                // getCloudType is evaluated again here. If it returns 0 at this point, selectCloud
                // becomes 4 but the summary is left as it was.
                if (getCloudType() == 1) {
                    // Type 1 uses the second-to-last entry, e.g. index 8 in a 10-entry list; type
                    // 2 uses the last entry, index 9.
                    int num = listOrderModels.size() - 2;
                    tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(num).getSalesPrice());
                    tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(num).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(num).getGoodsDay()));
                } else if (getCloudType() == 2) {
                    int num = listOrderModels.size() - 1;
                    tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(num).getSalesPrice());
                    tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(num).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(num).getGoodsDay()));
                }
                return false;
            }
        });
        // Opens the order-form screen for this device. When showBtn is false and at least one paid
        // order exists, a dialog appears instead; its confirm button copies the support contact id
        // to the clipboard, and cancel just closes it.
        findViewById(R.id.tv_order_form).setOnClickListener(view -> {
            if(!showBtn && listCheckOrderModel.size() > 0){
                new MyCancelDialog(this).builder().setTitle("订单管理")
                        .setMsg("订单时间超过三天,请添加云存客服微信号：\nsupport_wx01")
                        .setPositiveButton("确定", R.color.color_white, v->{
                            // getSystemService may return null; the copy is then skipped, but the
                            // toast is still shown.
                            ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                            if(clipboard != null) {
                                ClipData clip = ClipData.newPlainText("label", "support_wx01");
                                clipboard.setPrimaryClip(clip);
                            }
                            showToast("微信号已复制到粘贴板");
                        }).setNegativeButton("取消", R.color.color_black, null)
                        .setCancelable(true)
                        .show();
                return;
            }
            Intent intent = new Intent(this, OrderFormActivity.class);
            intent.putExtra("strDid", strDid);
            intent.putExtra("urlTitle", "https://pay.example");
            startActivity(intent);
        });
        tvCloudSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Haptic feedback happens only when the global ContentCommon.ISVISI switch is on.
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(OrderActivity.this, 10);
                }

                // selectCloud stays -1 until a card is touched or a limited offer is preselected,
                // and GetNetIpSOHU resets it on each reload.
                if (selectCloud < 0) {
                    OrderActivity.this.showToast("请选择购买套餐");
                    return;
                }


                // Bottom sheet offering Alipay, WeChat Pay and cancel; each payment button starts
                // its own worker thread through getAliOrder or getWxOrder.
                new BottomDialog(OrderActivity.this).builder()
                        .setTitle("请选择支付方式")
                        .setOneButton(R.mipmap.order_play_ali, getString(R.string.play_cloud_ali_play), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAliOrder();
                            }
                        })
                        .setTwoButton(R.mipmap.order_play_wx, getString(R.string.play_cloud_wechat), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWxOrder();
                            }
                        })
                        .setThreeButton(getResources().getString(R.string.cancel), null)
                        .show();


            }
        });

    }

    //商户订单生成
    private void getWxOrder() {
        // Cleared first, so a failed or malformed answer leaves wxMode null and wxPay is skipped.
        wxMode = null;
        supplier = "XITO";
        // The HTTP call runs on a new thread; parsing and wxPay run back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PayHttpUtils utils = new PayHttpUtils();
                try {
                    // Regular selection uses goods entry selPo+selectCloud, e.g. selPo 4 and card
                    // 2 give entry 6. When a limited offer applies, the spuId is replaced by the
                    // entry at the end of the list, matching card 4. The first read runs even for
                    // card 4, so index selPo+4 must exist.
                    int spuId = listOrderModels.get(selPo + selectCloud).getSpuId();

                    if (getCloudType() == 1) {
                        int num = listOrderModels.size() - 2;
                        spuId = listOrderModels.get(num).getSpuId();
                    } else if (getCloudType() == 2) {
                        int num = listOrderModels.size() - 1;
                        spuId = listOrderModels.get(num).getSpuId();
                    }
                    // Form-encoded body carrying the spuId, a fixed userId, the supplier and the
                    // device id. The answer lands in strTest, which GetNetIpSOHU also writes.
                    strTest = utils.postWXPay("https://pay.example/v3/appPay", "spuId=" + spuId + "&userId=13&supplier=" + supplier + "&deviceId=" + strDid);
                    CommonUtil.Log(1, "DEVWXPAY strTest:" + strTest);
                    // Answers of five characters or fewer are treated as no answer, and nothing
                    // further happens.
                    if ((strTest != null) && (strTest.length() > 5)) {
                        OrderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject resultJson = new JSONObject(strTest);
                                    JSONObject dataJson = null;
                                    try {
                                        // A missing or non-object data field leaves dataJson null,
                                        // and no payment is started.
                                        dataJson = resultJson.getJSONObject("data");
                                    } catch (Exception e) {

                                    }
                                    if (dataJson != null) {
                                        wxMode = WXPayModel.jsonToModel(dataJson.toString());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (wxMode != null) {
                                    // The order number is stored under wxorderid before the WeChat
                                    // app opens, so onResume or a pull-to-refresh can query its
                                    // status afterwards.
                                    CommonUtil.SaveCommonShare(OrderActivity.this, "wxorderid", wxMode.getOrderNo(), 0);
                                    CommonUtil.Log(2, "DEVWXPAY  产生微信订单  OrderID:" + wxMode.getOrderNo());
                                    wxPay();
                                }


                            }
                        });
                    }
                } catch (IOException e) {
                    // A network failure is only logged; the user gets no message.
                    CommonUtil.Log(2, "DEVWXPAY  产生微信订单出错 :" + e.toString());
                    strTest = e.toString();
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Creates and pays an Alipay order on one worker thread. It uses the same spuId choice as
     * getWxOrder, posts to the Alipay order endpoint, then calls PayTask.payV2 with the returned
     * orderInfo. payV2 blocks until the Alipay flow ends, so the whole sequence stays off the UI
     * thread, and its result map goes to mHandler as BEND.
     */
    private void getAliOrder() {
        supplier = "XITO";
        PayHttpUtils payHttpUtils = new PayHttpUtils();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int spuId = listOrderModels.get(selPo + selectCloud).getSpuId();
                if (getCloudType() == 1) {
                    spuId = listOrderModels.get(listOrderModels.size() - 2).getSpuId();
                } else if (getCloudType() == 2) {
                    spuId = listOrderModels.get(listOrderModels.size() - 1).getSpuId();
                }
                CommonUtil.Log(1, "orderInfo  spuid:" + spuId);
                try {
                    // The supplier field is sent as ALI followed by the value of supplier.
                    String result = payHttpUtils.postWXPay("https://pay.example/alipay/appPay", "spuId=" + spuId + "&userId=13&supplier=ALI" + supplier + "&deviceId=" + strDid);
                    JSONObject dataJson = null;
                    if (result != null) {
                        try {
                            dataJson = new JSONObject(result);
                            CommonUtil.Log(1, "dataJson :" + dataJson);
                            try {
                                // getJSONObject and getString throw when a field is missing. That,
                                // and any payV2 failure, is caught below without posting a
                                // message, so the user sees no toast.
                                JSONObject data = dataJson.getJSONObject("data");
                                CommonUtil.Log(1, "data :" + data);
                                String orderInfo = data.getString("orderInfo");
                                CommonUtil.Log(1, "orderInfo :" + orderInfo);
                                // isWXCheck is raised before leaving for Alipay and lowered in
                                // onDestroy.
                                SystemValue.isWXCheck = true;
                                PayTask alipay = new PayTask(OrderActivity.this);

                                Map<String, String> result1 = alipay.payV2(orderInfo, true);
                                Log.i("msp", result1.toString());

                                Message msg = new Message();
                                msg.what = BEND;
                                msg.obj = result1;
                                mHandler.sendMessage(msg);

                            } catch (Exception e) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    // Other failures, including an IOException from the request, are rethrown
                    // unchecked on the worker thread rather than reported to the user.
                    throw new RuntimeException(e);
                }

            }
        });
        thread.start();
    }


    /**
     * Created during activity construction, so it runs on the UI thread. The Alipay result is
     * therefore handled where toasts and the device-status refresh can run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BEND:
                    // PayResult splits the payV2 map into the result text and the status code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    CommonUtil.Log(1, "resultInfo :" + resultInfo + "  resultStatus:" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // A successful payment reloads the paid orders, so the storage period
                        // shown is updated.
                        GetWXDidStatus();
                    } else {
                        showToast("支付失败");
                    }

                    break;
                case BEND1:
                    CommonUtil.Log(1, "------------------");
                    break;

            }
        }

    };


    /**
     * Loads the goods list and renders the cards. It first clears the selection and highlights,
     * then fetches the list on a worker thread. Back on the UI thread it parses the data array
     * into listOrderModels and sets isYTJCAM and selPo. It fills cards 0–3, or, when a limited
     * offer applies, shows only card 4 and preselects it.
     */
    public void GetNetIpSOHU() {
        selectCloud = -1;
        tv_allprice.setText("----");
        tv_allshow.setText("----");
        rl_cloud0.setBackgroundResource(R.drawable.background_order);
        rl_cloud1.setBackgroundResource(R.drawable.background_order);
        rl_cloud2.setBackgroundResource(R.drawable.background_order);
        rl_cloud3.setBackgroundResource(R.drawable.background_order);
        rl_cloud4.setBackgroundResource(R.drawable.background_order);
        new Thread() {
            @Override
            public void run() {
                PayHttpUtils utils = new PayHttpUtils();
                try {
                    // strTest is shared with getWxOrder. After an IOException the exception text
                    // is stored here; being longer than five characters, it is then tried as JSON,
                    // fails, and leaves the previous goods list in place.
                    strTest = utils.get("https://pay.example/goods/findListByGoodsSku");
                } catch (IOException e) {
                    CommonUtil.Log(1, "deve:" + e.toString());
                    strTest = e.toString();
                    e.printStackTrace();
                }
                OrderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if ((strTest != null) && (strTest.length() > 5)) {
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(strTest);
                                //返回的是JSON对象  可以联网
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = dataJson.getJSONArray("data");
                                } catch (Exception e) {

                                }
                                // The list is cleared only after the answer parses as a JSON
                                // object, so a non-JSON reply keeps the previous goods.
                                listOrderModels.clear();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (Exception e) {

                                        }
                                        if (jsonObject != null) {
                                            // Entries are added in server order, and the card
                                            // positions depend on that order.
                                            OrderModel classModel = OrderModel.jsonToModel(jsonObject.toString());
                                            listOrderModels.add(classModel);
                                        }
                                    }
                                    CommonUtil.Log(1, "listOrderModels size:" + listOrderModels.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (listOrderModels == null) {
                            return;
                        }
                        // An empty list leaves the cards as they are and selectCloud at -1, so the
                        // confirm button only asks for a selection.
                        if (listOrderModels.size() == 0) {
                            return;
                        }
                        // isYTJCAM is true only when at least 8 goods exist and the device id
                        // starts with DGB or SystemValue.devType is 600. For example, 8 goods with
                        // a DGB device give true; 7 goods always give false.
                        if (listOrderModels.size() >= 8) {
                            if (!strDid.startsWith("DGB") && SystemValue.devType != 600) {
                                isYTJCAM = false;
                            } else {
                                isYTJCAM = true;
                            }
                        } else {
                            isYTJCAM = false;
                        }

                        // selPo picks which block of four goods the regular cards show: entries
                        // 8–11 for DGK devices, 4–7 for the isYTJCAM case, and 0–3 otherwise. The
                        // reads below need listOrderModels to hold at least selPo+4 entries.
                        if (strDid.startsWith("DGK")) {
                            selPo = 8;
                        } else if (isYTJCAM) {
                            selPo = 4;
                        } else {
                            selPo = 0;
                        }
                        if (listOrderModels != null) {
                            rl_cloud0.setVisibility(View.VISIBLE);
                            rl_cloud1.setVisibility(View.VISIBLE);
                            rl_cloud2.setVisibility(View.VISIBLE);
                            rl_cloud3.setVisibility(View.VISIBLE);
                            // Card 4 is hidden here and shown again below only when a limited
                            // offer applies.
                            rl_cloud4.setVisibility(View.GONE);
                            tv_name0.setText(listOrderModels.get(selPo).getName());

                            tv_description0.setText(listOrderModels.get(selPo).getDescription());
                            tv_salesPrice0.setText("¥:" + listOrderModels.get(selPo).getSalesPrice() + "/" + getDayStr(listOrderModels.get(selPo).getGoodsDay()));
                            tv_discountPrice0.setText("¥:" + listOrderModels.get(selPo).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(selPo).getGoodsDay()));
                            // The original price is drawn struck through; setFlags replaces the
                            // paint's flags rather than adding to them.
                            tv_discountPrice0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay0.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(selPo).getGoodsDay()));


                            tv_name1.setText(listOrderModels.get(selPo + 1).getName());
                            tv_description1.setText(listOrderModels.get(selPo + 1).getDescription());
                            tv_salesPrice1.setText("¥:" + listOrderModels.get(selPo + 1).getSalesPrice() + "/" + getDayStr(listOrderModels.get(selPo + 1).getGoodsDay()));
                            tv_discountPrice1.setText(listOrderModels.get(selPo + 1).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(selPo + 1).getGoodsDay()));
                            tv_discountPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay1.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(selPo + 1).getGoodsDay()));

                            tv_name2.setText(listOrderModels.get(selPo + 2).getName());
                            tv_description2.setText(listOrderModels.get(selPo + 2).getDescription());
                            tv_salesPrice2.setText("¥:" + listOrderModels.get(selPo + 2).getSalesPrice() + "/" + getDayStr(listOrderModels.get(selPo + 2).getGoodsDay()));
                            tv_discountPrice2.setText(listOrderModels.get(selPo + 2).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(selPo + 2).getGoodsDay()));
                            tv_discountPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay2.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(selPo + 2).getGoodsDay()));

                            tv_name3.setText(listOrderModels.get(selPo + 3).getName());
                            tv_description3.setText(listOrderModels.get(selPo + 3).getDescription());
                            tv_salesPrice3.setText("¥:" + listOrderModels.get(selPo + 3).getSalesPrice() + "/" + getDayStr(listOrderModels.get(selPo + 3).getGoodsDay()));
                            tv_discountPrice3.setText(listOrderModels.get(selPo + 3).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(selPo + 3).getGoodsDay()));
                            tv_discountPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_goodsDay3.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(selPo + 3).getGoodsDay()));

                        }
                        // The limited offer needs at least five goods and a non-zero getCloudType.
                        // It replaces the four regular cards with card 4 and selects it, so the
                        // confirm button works without a touch. Example: a 10-entry list with type
                        // 2 shows entry 9.
                        if ((listOrderModels != null) && (listOrderModels.size() >= 5) && (getCloudType() != 0)) {
                            rl_cloud0.setVisibility(View.GONE);
                            rl_cloud1.setVisibility(View.GONE);
                            rl_cloud2.setVisibility(View.GONE);
                            rl_cloud3.setVisibility(View.GONE);
                            rl_cloud4.setVisibility(View.VISIBLE);
                            if (getCloudType() == 1) {
                                int num = listOrderModels.size() - 2;
                                tv_name4.setText(listOrderModels.get(num).getName());
                                tv_description4.setText(listOrderModels.get(num).getDescription());
                                tv_salesPrice4.setText("¥:" + listOrderModels.get(num).getSalesPrice() + "/" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                                tv_discountPrice4.setText(listOrderModels.get(num).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                                tv_discountPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tv_goodsDay4.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                            } else if (getCloudType() == 2) {
                                int num = listOrderModels.size() - 1;
                                tv_name4.setText(listOrderModels.get(num).getName());
                                tv_description4.setText(listOrderModels.get(num).getDescription());
                                tv_salesPrice4.setText("¥:" + listOrderModels.get(num).getSalesPrice() + "/" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                                tv_discountPrice4.setText(listOrderModels.get(num).getDiscountPrice() + "/" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                                tv_discountPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tv_goodsDay4.setText(getString(R.string.play_cloud_combo_time) + "：" + getDayStr(listOrderModels.get(num).getGoodsDay()));
                            }

                            rl_cloud4.setBackgroundResource(R.drawable.background_order_select);
                            rl_cloud1.setBackgroundResource(R.drawable.background_order);
                            rl_cloud2.setBackgroundResource(R.drawable.background_order);
                            rl_cloud0.setBackgroundResource(R.drawable.background_order);
                            rl_cloud3.setBackgroundResource(R.drawable.background_order);
                            // This preselection matches what touching card 4 does, so the order
                            // methods take the spuId from the end of the list.
                            selectCloud = 4;
                            if (getCloudType() == 1) {
                                int num = listOrderModels.size() - 2;
                                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(num).getSalesPrice());
                                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(num).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(num).getGoodsDay()));
                            } else if (getCloudType() == 2) {
                                int num = listOrderModels.size() - 1;
                                tv_allprice.setText(getString(R.string.play_cloud_total) + "： ¥" + listOrderModels.get(num).getSalesPrice());
                                tv_allshow.setText(getString(R.string.play_cloud_select) + " " + listOrderModels.get(num).getName() + "\n" + getString(R.string.play_cloud_combo_time) + ":"  + getDayStr(listOrderModels.get(num).getGoodsDay()));
                            }

                        }

                    }
                });
            }
        }.start();
    }

    //查询订单是否成功支付
    public void GetWXStatus() {
        // Queries the server for the pending WeChat order's status. On an IOException the method
        // calls itself again on a new thread, with no delay or limit, until a request gets
        // through.
        new Thread() {
            @Override
            public void run() {
                PayHttpUtils utils = new PayHttpUtils();
                try {
                    strTestStatus = utils.get("https://pay.example/orders/selectOrderStatus/" + wxorderid);
                    CommonUtil.Log(2, "DEVWXPAY   查询订单状态 ：" + strTestStatus);
                } catch (IOException e) {
                    CommonUtil.Log(2, "DEVWXPAY   查询订单状态出错 ：" + e.toString());
                    strTestStatus = e.toString();
                    e.printStackTrace();
                    GetWXStatus();
                    return;
                }
                OrderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any answer longer than five characters, whether or not the payment
                        // succeeded, three things happen: the msg field is toasted with the order
                        // number, the device's paid orders are reloaded, and the pending number is
                        // cleared. A missing msg field only skips the toast.
                        if ((strTestStatus != null) && (strTestStatus.length() > 5)) {
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(strTestStatus);
                                String msg = dataJson.getString("msg");
                                if (msg != null) {
                                    showToast(wxorderid + "\n" + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            CommonUtil.Log(2, "DEVWXPAY   查询支付订单成功，wxid置空，并获取ID状态");
                            GetWXDidStatus();
                            // Clearing wxorderid stops onResume from querying this order again.
                            CommonUtil.SaveCommonShare(OrderActivity.this, "wxorderid", "", 0);
                        }
                    }
                });
            }
        }.start();

    }


    //查询指定设备是否购买云存
    public void GetWXDidStatus() {
        // Without a device id there is nothing to query, so the cloud-status area stays hidden.
        if (strDid == null) {
            CommonUtil.Log(2, "DEVWXPAY  获取设备ID是否购买 : strDid==null");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                PayHttpUtils utils = new PayHttpUtils();
                try {
                    // The answer's data array lists this device's orders. After an IOException the
                    // exception text is parsed, fails as JSON, and the status area is left
                    // unchanged.
                    strDidStatus = utils.get("https://pay.example/orders/selectByDeviceId?deviceId=" + strDid);
                    CommonUtil.Log(2, "DEVWXPAY  获取设备ID是否购买 : " + strDidStatus);
                } catch (IOException e) {
                    CommonUtil.Log(2, "DEVWXPAY  获取设备ID是否购买出错 : " + e.toString());
                    strDidStatus = e.toString();
                    e.printStackTrace();
                }
                OrderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((strDidStatus != null) && (strDidStatus.length() > 5)) {
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(strDidStatus);
                                //返回的是JSON对象  可以联网
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = dataJson.getJSONArray("data");
                                } catch (Exception e) {

                                }
                                // Rebuilt from scratch on each parsed answer. Only entries whose
                                // status equals the payment-success text are kept, so pending or
                                // failed orders add no days.
                                listCheckOrderModel.clear();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (Exception e) {

                                        }
                                        if (jsonObject != null) {
                                            CheckOrderModel classModel = CheckOrderModel.jsonToModel(jsonObject.toString());
                                            if (classModel.getOrderStatus().equalsIgnoreCase("支付成功")) {
                                                listCheckOrderModel.add(classModel);
                                            }
                                        }
                                    }
                                    CommonUtil.Log(1, "listCheckOrderModel size:" + listCheckOrderModel.size());
                                    if(listCheckOrderModel.size() > 0){
                                        // The last kept entry in server order decides showBtn,
                                        // before the sort below changes the order.
                                        CheckOrderModel checkOrderModel = listCheckOrderModel.get(listCheckOrderModel.size() - 1);

                                        // This only ever sets showBtn to true; an older last order
                                        // leaves the current value.
                                        if(getTime(checkOrderModel.getPayTime())){
                                            showBtn = true;
                                        }

                                    }

                                    // Sorting uses CheckOrderModel's own ordering;
                                    // getCloudStatusStr takes index 0 of the sorted list as the
                                    // start date.
                                    Collections.sort(listCheckOrderModel);

                                }
                                // Also reached when data is missing; the cleared list then makes
                                // getCloudStatusStr report no cloud storage and store 0 days.
                                ll_cloudTime.setVisibility(View.VISIBLE);
                                tv_cloudtime.setText(""+getCloudStatusStr());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A short or empty answer shows a status built from whatever
                            // listCheckOrderModel held before.
                            ll_cloudTime.setVisibility(View.VISIBLE);
                            tv_cloudtime.setText(""+getCloudStatusStr());
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * 添加3天
     */
    private boolean getTime(String payTime) {

        // Returns true while payTime, parsed as local time in yyyy-MM-dd HH:mm:ss, plus three
        // calendar days is still in the future; a payment at 10:00 stays recent until 10:00 three
        // days later. An unparsable string returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(payTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding to DAY_OF_MONTH rolls into the next month or year as needed, e.g. the 30th of
            // a 31-day month plus three gives the 2nd.
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            Date now = new Date();
            if (calendar.getTime().after(now)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Opens the WeChat app with the prepaid order in wxMode; it is only called after wxMode is
     * confirmed non-null. The payment outcome does not come back through this method, which is why
     * onResume checks the saved order number.
     */
    private void wxPay() {
        // Global flags read elsewhere in the app; isWXCheck is lowered again in onDestroy.
        SystemValue.isFirstRestart = 0;
        SystemValue.isWXCheck = true;
        api = WXAPIFactory.createWXAPI(OrderActivity.this, "YOUR_WECHAT_APP_ID", false);

        // Every PayReq field is copied unchanged from the server's data object, including the
        // signature.
        PayReq request = new PayReq();
        request.appId = wxMode.getAppid();
        request.partnerId = wxMode.getPartnerid();
        request.prepayId = wxMode.getPrepayid();
        request.packageValue = wxMode.getWxpackage();
        request.nonceStr = wxMode.getNoncestr();
        request.timeStamp = wxMode.getTimestamp();
        request.sign = wxMode.getSign();
        api.sendReq(request);
        CommonUtil.Log(2, "DEVWXPAY  调用微信支付");

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extras are re-read; the title, goods cards and first-visit record are not
        // rebuilt. The onResume that follows queries the paid orders for the new device id.
        getDataFromOther();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowers the payment-check flag raised by wxPay and getAliOrder.
        SystemValue.isWXCheck = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cloud_remove) {
            Intent intent = new Intent();
            intent.setClass(this, ClouDateActivity.class);
            intent.putExtra("cameraid", strDid);
            // The device id is also passed as the camera name.
            intent.putExtra("camera_name", strDid);
            startActivity(intent);
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Builds the cloud-status text and keeps the camera in step with the paid orders. With no paid
     * orders it returns the name, id and not-subscribed text and stores 0 days. Otherwise the
     * start is the first sorted order's pay time, the length is the sum of all goodsDay values
     * plus one, and the end is the start plus that many days. Example: orders of 30 and 365 days
     * give 396 days, so the end is 396 × 86400 s after the start.
     */
    private String getCloudStatusStr() {
        String returnStr = camName + "(" + strDid + ")\n" + getString(R.string.play_cloud_state_no);
        if ((listCheckOrderModel == null) || (listCheckOrderModel.size() <= 0)) {
            CommonUtil.SaveCommonShare(OrderActivity.this, strDid + "Cloud", null, 0);
        } else {
            long time = listCheckOrderModel.get(0).getLPayTime();
            int days = 0;
            for (int i = 0; i < listCheckOrderModel.size(); i++) {
                // parseInt throws on a non-numeric goodsDay, and nothing here catches it.
                days = days + Integer.parseInt(listCheckOrderModel.get(i).getGoodsDay());
            }
            days = days + 1;

            // Totals above 1000 days are shown with the permanent-storage text instead of an end
            // date.
            if (days > 1000) {
                returnStr = strDid + "\n\n" + getString(R.string.play_cloud_star_time) + ":" + getTimeStrFromLong(time) + "\n\n" + getString(R.string.play_cloud_end_time) + ":" + getString(R.string.play_cloud_state);
            } else {
                // time is in seconds; multiplying by 86400L keeps the product in long, so large
                // day counts do not overflow int.
                returnStr = strDid + "\n\n" + getString(R.string.play_cloud_star_time) + ":" + getTimeStrFromLong(time) + "\n\n" + getString(R.string.play_cloud_end_time) + ":" + getTimeStrFromLong(time + days * 86400L);
            }

            // More than 5 days counts as subscribed. The day total is stored under strDid+Cloud,
            // which makes getCloudType hide limited offers. The camera receives cloud-video push
            // registration, the alarm settings from setAlarmTest, and the start time plus numTest
            // with the day total. These commands are sent again on every status refresh.
            if (days > 5) {

                CommonUtil.SaveCommonShare(OrderActivity.this, strDid + "Cloud", null, days);
                //口令注册 注册推送
                NativeCaller.TransferMessage(strDid, CommonUtil.SHIX_RegistCyPushCloudVideo(strDid, SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
                setAlarmTest();
                time = time + numTest;
                NativeCaller.TransferMessage(strDid, CommonUtil.setCloudinfo(SystemValue.doorBellAdmin, SystemValue.doorBellPass, time + "", days), 0);

                try {
                    // A per-device check string from shared preferences, replaced by a fixed
                    // default when empty.
                    String checkstr =CommonUtil.GetCommonShareStringValue(OrderActivity.this, strDid+"checkstr", "");
                    if (checkstr == null||checkstr.length()<1) {
                        checkstr="SHIX";
                    }
                    // The push server address comes from CommonAppUtil and is joined as host:port
                    // for RegistCyPush; any exception in this block is ignored.
                    String t_IP1 = CommonAppUtil.getDeuIp();
                    int t_Port1 = CommonAppUtil.getDeuPort();

                    CommonUtil.LogAPP(2, "SHIX_RegistCyPushCloud t_IP1:" + t_IP1 + "  t_Port1:" + t_Port1);
                    String mIP = t_IP1 + ":" + t_Port1;
                    CommonUtil.Log(2, "PUSHDEV_checkstr:" + checkstr);
                    RegistCyPush(mIP, strDid, checkstr, strName + " "+ strDid, SystemValue.strUUID);
                } catch (Exception e) {

                }
            } else {
                // Totals of 2 to 5 days leave the stored value untouched; only a total under 2,
                // which needs the goodsDay values to sum to 0, resets it to 0.
                if (days < 2) {
                    CommonUtil.LogAPP(1, "------------------" + "<2");
                    CommonUtil.SaveCommonShare(OrderActivity.this, strDid + "Cloud", null, 0);
                }
            }

        }
        return returnStr;
    }

    /**
     * Takes seconds, not milliseconds, and formats in the device's default time zone as year,
     * month and day with Chinese unit characters.
     */
    public String getTimeStrFromLong(long timeS) {
        Date date = new Date(timeS * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日");
        String dateString = formatter.format(date);
        CommonUtil.Log(1, "getTimeStrFromLong:" + timeS + " dateString:" + dateString);
        return dateString;
    }

    /**
     * Turns a day-count string into display text. Below 365 it gives the number with the day
     * character, e.g. 30 gives 30天; exactly 365 gives the one-year text; anything larger gives the
     * permanent text. A non-numeric string throws NumberFormatException, which the callers shown
     * do not catch.
     */
    private String getDayStr(String s) {
        int day = Integer.parseInt(s);
        if (day < 365) {
            return day + "天";
        }
        if (day == 365) {
            return "一年";
        }

        return "永久";
    }

}
