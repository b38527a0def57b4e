/*
 * Robolectric tests register each vendor's push service and check the JSON that registerDevice
 * fills in. register runs init and setPushCallback on a service, then collects what registerDevice
 * adds. Tokens can arrive later: some through callbacks posted to the main looper, which the tests
 * idle, and some written to SPUtils on another thread, which cached polls for. Build.MANUFACTURER
 * is switched to select which vendor reports push support, and it is restored after every test.
 * IPushService's companion fields and PushConfig's token are shared static state, so each test
 * begins by clearing them.
 */
package com.norrofen.pushcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.norrofen.pushcore.companyrequire.HmsPushMessageService;
import com.vivo.push.PushClient;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The library needs no app of its own: a plain Application stands in for the manifest's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every token passed to the push callback is appended here in order, so a test can check both
     * the values and how many arrived.
     */
    private final List<String> tokens = new ArrayList<>();
    private final PushCallback cb = tokens::add;
    private String manufacturer;

    @Before
    public void setUp() {
        // MANUFACTURER is a static field shared by all tests, so its value is saved here and put
        // back in tearDown after any test that overrides it.
        manufacturer = Build.MANUFACTURER;
        IPushService.Companion.setMContext(null);
        IPushService.Companion.setPushCallback(null);
        PushConfig.INSTANCE.setPUSH_TOKEN("");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    private static void setManufacturer(String name) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", name);
    }

    /** Creates the channel as the README does and returns what registerDevice fills in. */
    private JSONObject register(IPushService s) throws Exception {
        s.init(context);
        s.setPushCallback(cb);
        JSONObject o = new JSONObject();
        s.registerDevice(o);
        return o;
    }

    /** Waits up to 5 s for a Dispatchers.IO write to the cache, then returns the cached value. */
    private String cached(String key) throws InterruptedException {
        // 500 tries of 10 ms give the five-second limit. An empty string counts as not yet
        // written, so a key truly left empty also waits the full time.
        for (int i = 0; i < 500 && SPUtils.INSTANCE.getString(context, key, "").isEmpty(); i++) {
            Thread.sleep(10);
        }
        return SPUtils.INSTANCE.getString(context, key, "");
    }

    @Test
    public void baidu() throws Exception {
        JSONObject o = register(new BDPushServer());
        assertEquals(PushConfig.BD_APP_KEY, o.getString("apiKey"));
        assertEquals(PushConfig.BD_APP_SECRET, o.getString("secretKey"));
        assertEquals(PushConfig.BD_CHANNEL_ID, o.getString("channelId"));
        // The Baidu entry has exactly these three keys and no token.
        assertEquals(3, o.length());
    }

    @Test
    public void huawei() throws Exception {
        IPushService s = new HWPushService();
        register(s);
        // The HMS instance returns the same token on every call in a process, so this matches what
        // the service fetched during init.
        String issued = HmsInstanceId.getInstance(context).getToken(PushConfig.HW_APP_ID, "HCM");
        assertEquals(issued, cached("hwToken"));
        // A second registerDevice, made after the cache is written, is the one expected to carry
        // hw_token.
        JSONObject o = new JSONObject();
        s.registerDevice(o);
        assertEquals(PushConfig.HW_APP_ID, o.getString("hw_app_id"));
        assertEquals(PushConfig.HW_APP_SECRET, o.getString("hw_app_secret"));
        assertEquals(issued, o.getString("hw_token"));
    }

    @Test
    public void honor() throws Exception {
        // On a non-Honor phone the service still writes pushToken, but as an empty string.
        setManufacturer("Google");
        assertEquals("", register(new HonorPushService()).getString("pushToken"));

        setManufacturer("HONOR");
        IPushService s = new HonorPushService();
        register(s);
        // getPushToken answers through a post to the main looper, and only after idling it does
        // the token reach the cache.
        shadowOf(Looper.getMainLooper()).idle(); // the vendor's token comes back
        String issued = cached("honorToken");
        assertFalse(issued.isEmpty());
        JSONObject o = new JSONObject();
        s.registerDevice(o);
        assertEquals(PushConfig.HONOR_APP_ID, o.getString("appId"));
        assertEquals(issued, o.getString("pushToken"));
    }

    @Test
    public void xiaomi() throws Exception {
        IPushService s = new MiPushService();
        register(s);
        shadowOf(Looper.getMainLooper()).idle(); // the vendor's registration comes back
        String issued = MiPushClient.getRegId(context);
        assertNotNull(issued);
        JSONObject o = new JSONObject();
        s.registerDevice(o);
        assertEquals(PushConfig.XM_PACKAGE_NAME, o.getString("packageName"));
        assertEquals(PushConfig.XM_APP_SECRET, o.getString("appSecret"));
        assertEquals(issued, o.getString("targetAccount"));
    }

    @Test
    public void oppo() throws Exception {
        setManufacturer("Google");
        // OPPO behaves like Honor: off-brand it writes TargetId as empty, and on an OPPO phone the
        // register id arrives through a main-looper post before it is cached.
        assertEquals("", register(new OPPOPushService()).getString("TargetId"));

        setManufacturer("OPPO");
        IPushService s = new OPPOPushService();
        register(s);
        shadowOf(Looper.getMainLooper()).idle(); // the vendor's registration comes back
        String issued = HeytapPushManager.getRegisterID();
        assertNotNull(issued);
        assertEquals(issued, cached("oppoToken"));
        JSONObject o = new JSONObject();
        s.registerDevice(o);
        assertEquals(PushConfig.OPPO_APP_KEY, o.getString("AppKey"));
        assertEquals(PushConfig.OPPO_APP_MASTER_SECRET, o.getString("MasterSecret"));
        assertEquals(issued, o.getString("TargetId"));
    }

    @Test
    public void vivo() throws Exception {
        setManufacturer("vivo");
        JSONObject o = register(new ViVOPushService());
        assertEquals(PushConfig.VIVO_APP_ID, o.getString("appId"));
        assertEquals(PushConfig.VIVO_APP_KEY, o.getString("appKey"));
        assertEquals(PushConfig.VIVO_APP_SECRET, o.getString("appSecret"));
        String[] issued = new String[1];
        // The assertion straight after the query relies on the listener having already run, since
        // no looper is idled in between.
        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String regId) {
                issued[0] = regId;
            }

            @Override
            public void onFail(Integer errorCode) {
            }
        });
        assertNotNull(issued[0]);
        assertEquals(issued[0], o.getString("regId"));
    }

    @Test
    public void noInitLeavesTokensOut() throws Exception {
        // The keys line up with the services by index, and each key doubles as the failure
        // message. Without init, none of the five token keys is added.
        String[] keys = {"hw_token", "pushToken", "targetAccount", "TargetId", "regId"};
        IPushService[] services = {new HWPushService(), new HonorPushService(), new MiPushService(),
                new OPPOPushService(), new ViVOPushService()};
        for (int i = 0; i < services.length; i++) {
            JSONObject o = new JSONObject();
            services[i].registerDevice(o);
            assertFalse(keys[i], o.has(keys[i]));
        }
    }

    @Test
    public void hmsNewToken() throws Exception {
        // Registering through the Baidu service first runs init and setPushCallback, so the
        // companion state holds a context and a callback before the HMS service gets a token.
        register(new BDPushServer());
        HmsPushMessageService service = Robolectric.buildService(HmsPushMessageService.class).create().get();
        service.onNewToken("t1");
        // The new token reaches the callback, PushConfig and the hwToken cache at once, so no
        // polling is needed here.
        assertEquals(List.of("t1"), tokens);
        assertEquals("t1", PushConfig.INSTANCE.getPUSH_TOKEN());
        assertEquals("t1", SPUtils.INSTANCE.getString(context, "hwToken", ""));

        // A null token clears PUSH_TOKEN to an empty string but is not passed to the callback,
        // which still holds only the first token.
        service.onNewToken(null);
        assertEquals("", PushConfig.INSTANCE.getPUSH_TOKEN());
        assertEquals(List.of("t1"), tokens);
    }

    @Test
    public void vendorName() {
        IPushService[] services = {new BDPushServer(), new HWPushService(), new HonorPushService(),
                new MiPushService(), new OPPOPushService(), new ViVOPushService()};
        // All six services, Baidu included, report the same vendor name.
        for (IPushService s : services) {
            assertEquals("zwzf", s.getVendorName());
        }
    }
}
