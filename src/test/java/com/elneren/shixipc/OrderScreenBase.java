/*
 * Base class for Robolectric screen tests. Before each test it starts a PayServer on a copy of the
 * plans file and sets system properties so that PayHttpUtils and CommonAppUtil reach that server.
 * After each test it winds the activity down and stops the server. Subclasses start OrderActivity
 * with open or openLoaded and drive it with waitFor, shown, text and touch. They talk to the
 * server with call and notifyPaid.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.activity.order.OrderActivity;
import com.elneren.shixipc.utils.PayHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.PayServer;

/** Starts the pay and push stand-in, points the app at it, and opens OrderActivity as another screen would. */
public abstract class OrderScreenBase {
    protected PayServer server;
    protected String serverUrl;
    protected Path plans;
    protected ActivityController<OrderActivity> controller;
    protected OrderActivity activity;

    @Before
    public void startServer() throws Exception {
        // Each test works on its own temporary copy, so the shared plans file is only read and
        // never handed to the server.
        plans = Files.createTempFile("plans", ".json");
        Files.copy(Paths.get("stubs/plans.json"), plans, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new PayServer(0, plans);
        serverUrl = server.start();
        // PayHttpUtils rewrites requests for its pay host to this URL.
        System.setProperty("pay.server", serverUrl);
        System.setProperty("push.host", "127.0.0.1");
        System.setProperty("push.port", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        if (controller != null) {
            // Runs the rest of the activity lifecycle, so each test's activity is torn down before
            // the next test starts.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        System.clearProperty("pay.server");
        Files.deleteIfExists(plans);
    }

    protected OrderActivity open(String did) {
        return open(did, "Door");
    }

    protected OrderActivity open(String did, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("cameraid", did).putExtra("camera_name", name).putExtra("camera_type", 0);
        // setup() takes the activity through create, start and resume, as a launch from another
        // screen would.
        controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Opens the screen and waits until its plans and cloud status have loaded. */
    protected OrderActivity openLoaded(String did) {
        open(did);
        waitFor(() -> shown(R.id.ll_cloudTime) && (shown(R.id.rl_cloud0) || shown(R.id.rl_cloud4)));
        return activity;
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // 15 seconds, written in nanoseconds.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Advances the scheduler clock by 50 ms so that posted and delayed main-thread work
            // runs. The real-time sleep that follows lets worker threads reach the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void touch(int id) {
        // Sends only a press without a release, so views that react on touch-down respond while
        // click listeners do not fire.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.findViewById(id).dispatchTouchEvent(down);
    }

    protected JSONObject call(String path) throws Exception {
        return new JSONObject(new PayHttpUtils().get(serverUrl + path));
    }

    /** The payment provider's notice that an order is paid. */
    protected void notifyPaid(String orderNo, String payTime) throws Exception {
        new PayHttpUtils().postWXPay(serverUrl + "/pay/notify", "orderNo=" + orderNo + (payTime == null ? "" : "&payTime=" + payTime));
    }
}
