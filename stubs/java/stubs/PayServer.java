/*
 * Stand-in for the pay server (https://pay.example) and the push-registration server, which
 * can't be had here: one small in-memory HTTP program on this machine. Tests start it in-process;
 * alone it runs as `PayServer [port] [plans.json]`. The system properties pay.server, push.host
 * and push.port point the app at it.
 *
 *   GET  /goods/findListByGoodsSku             the plans, read from stubs/plans.json on each call
 *   POST /alipay/appPay, /v3/appPay             a new unpaid order (spuId, userId, supplier, deviceId)
 *   GET  /orders/selectOrderStatus/<orderNo>    the order's status as "msg"
 *   GET  /orders/selectByDeviceId?deviceId=     that device's orders
 *   POST /pay/notify                            the payment provider's notice (orderNo, payTime)
 *   GET  /registcypush?did=&checkstr=&name=&uuid=   registers a phone for a camera's pushes
 *   GET  /registcypush/list                     the registrations
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PayServer {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String SIGN_KEY = "standin-sign-key";

    private final HttpServer server;
    private final Path plansFile;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final JSONArray registrations = new JSONArray();
    private int nextOrder = 1;

    public PayServer(int port, Path plansFile) throws IOException {
        this.plansFile = plansFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the address that replaces https://pay.example. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        try {
            body = answer(path, params).toString();
        } catch (JSONException e) {
            body = JSONObject.quote(e.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws IOException, JSONException {
        JSONObject answer = new JSONObject().put("code", 200);
        if (path.equals("/goods/findListByGoodsSku")) {
            answer.put("data", plans());
        } else if (path.equals("/alipay/appPay")) {
            JSONObject order = newOrder(params);
            answer.put("data", new JSONObject().put("orderInfo", "out_trade_no=" + order.getString("orderNo")
                    + "&total_amount=" + order.getString("payPrice") + "&subject=" + encode(order.getString("name"))
                    + "&device_id=" + encode(order.getString("deviceId"))));
        } else if (path.equals("/v3/appPay")) {
            answer.put("data", wxPayData(newOrder(params)));
        } else if (path.startsWith("/orders/selectOrderStatus/")) {
            JSONObject order = orders.get(path.substring("/orders/selectOrderStatus/".length()));
            answer.put("msg", order == null ? "订单不存在" : order.getString("orderStatus"));
        } else if (path.equals("/orders/selectByDeviceId")) {
            JSONArray data = new JSONArray();
            for (JSONObject order : orders.values()) {
                if (order.getString("deviceId").equals(params.get("deviceId"))) {
                    data.put(order);
                }
            }
            answer.put("data", data);
        } else if (path.equals("/pay/notify")) {
            JSONObject order = orders.get(params.get("orderNo"));
            if (order == null) {
                answer.put("code", 404).put("msg", "订单不存在");
            } else {
                String payTime = params.get("payTime");
                order.put("orderStatus", "支付成功").put("payTime", payTime != null ? payTime
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                answer.put("msg", "success");
            }
        } else if (path.equals("/registcypush")) {
            registrations.put(new JSONObject().put("did", params.get("did")).put("checkstr", params.get("checkstr"))
                    .put("name", params.get("name")).put("uuid", params.get("uuid")));
            answer.put("msg", "success");
        } else if (path.equals("/registcypush/list")) {
            answer.put("data", registrations);
        } else {
            answer.put("code", 404).put("msg", "not found");
        }
        return answer;
    }

    private JSONArray plans() throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(plansFile), StandardCharsets.UTF_8));
    }

    private JSONObject newOrder(Map<String, String> params) throws IOException, JSONException {
        JSONArray plans = plans();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (String.valueOf(plan.getInt("spuId")).equals(params.get("spuId"))) {
                String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
                JSONObject order = new JSONObject().put("orderNo", orderNo).put("spuId", plan.getInt("spuId"))
                        .put("name", plan.getString("name")).put("payPrice", plan.getString("salesPrice"))
                        .put("goodsDay", plan.getString("goodsDay")).put("deviceId", params.get("deviceId"))
                        .put("userId", params.get("userId")).put("supplier", params.get("supplier"))
                        .put("orderStatus", "未支付").put("payTime", "");
                orders.put(orderNo, order);
                return order;
            }
        }
        throw new JSONException("no plan " + params.get("spuId"));
    }

    private JSONObject wxPayData(JSONObject order) throws JSONException {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("partnerid", WX_PARTNER_ID);
        fields.put("prepayid", "wx" + order.getString("orderNo"));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        JSONObject data = new JSONObject(fields);
        data.put("sign", md5(signed.append("key=").append(SIGN_KEY).toString()));
        data.put("orderNo", order.getString("orderNo"));
        return data;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        PayServer payServer = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/plans.json"));
        System.out.println("pay and push stand-in at " + payServer.start());
    }
}
