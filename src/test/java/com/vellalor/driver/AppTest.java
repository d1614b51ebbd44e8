/*
 * Checks what MyApplication sets up when Robolectric creates it from the manifest. It covers the
 * services it starts, the one-minute alarm, the time-tick receiver, the trace folder, location
 * start and sound loading. It then checks that a GPS fix from a shadowed LocationManager reaches
 * the app through AMap's client, and that starting location twice adds no listener. Last, it
 * follows the keep-alive path, where ServiceObsever, the tick receiver, a start command and a
 * destroy all start OrderService again.
 */
package com.vellalor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.vellalor.driver.service.OrderService;
import com.vellalor.driver.service.Service2;
import com.vellalor.driver.service.ServiceObsever;
import com.vellalor.driver.tool.Constants;
import com.vellalor.driver.tool.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MyApplication as Robolectric creates it from the manifest: start, location and keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric has already run the application's onCreate before each test, so every check here
     * inspects state left by that start.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Draining the shadow's queue consumes the recorded start intents, so each call returns only
     * the starts made since the previous call.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** AMap's client runs on loopers of its own. */
    private static void idleAll() throws InterruptedException {
        // Each looper's clock moves 500 ms, and the short sleep gives threads that are not driven
        // by a looper time to post their results.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMillis(500));
        }
        Thread.sleep(20);
    }

    @Test
    public void startSetsUpServicesAlarmWatchFolderLocationAndSounds() throws Exception {
        // containsAll ignores order and tolerates extra starts, so only these three services must
        // have been started.
        assertTrue(startedServices().containsAll(List.of(OrderService.class.getName(), Service2.class.getName(), ServiceObsever.class.getName())));
        // The interval of 60000 ms is one minute, and the saved intent of the alarm's
        // PendingIntent names ServiceObsever as its target.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        assertEquals(ServiceObsever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Exactly one receiver must be registered for ACTION_TIME_TICK, and the keep-alive test
        // below invokes that same receiver.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), Constants.dirname).isDirectory());
        // Starting location is asynchronous, so the test polls for up to 20 rounds of idleAll and
        // then asserts the final state.
        for (int i = 0; i < 20 && !app.locationisstart(); i++) {
            idleAll();
        }
        assertTrue(app.locationisstart());
        assertNull(ShadowToast.getLatestToast());   // all three sounds registered
    }

    @Test
    public void gpsFixReachesTheAppThroughAmap() throws Exception {
        // Nothing has granted permissions or enabled a provider yet, so no fix can have arrived.
        assertNull(app.getApplocation());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(48.2);
        gps.setLongitude(16.37);
        gps.setAccuracy(5);
        gps.setTime(System.currentTimeMillis());
        // The sentinel −1 lets the final equality show that the value was written from the fix's
        // satellite count.
        Constants.inUseSatellite = -1;
        // The client may need several simulated fixes before it reports one, so the test feeds the
        // same fix for up to 100 rounds.
        for (int i = 0; i < 100 && app.getApplocation() == null; i++) {
            shadowOf(manager).simulateLocation(gps);
            idleAll();
        }
        AMapLocation fix = app.getApplocation();
        assertEquals(0, fix.getErrorCode());
        assertEquals(48.2, fix.getLatitude(), 1e-6);
        assertEquals(fix.getSatellites(), Constants.inUseSatellite);

        assertTrue(app.locationisstart());
        app.startloc2();   // started already: no second client
        idleAll();
        // One listener at LocationManager shows that the second start reused the running client.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        app.stoploc();
        idleAll();
        // After stoploc, no listener is left at LocationManager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void keepAliveStartsOrderService() throws Exception {
        // The result is discarded on purpose, so starts from application creation can't satisfy
        // the contains checks below.
        startedServices();
        // ServiceObsever's onStartCommand starts OrderService, which the next line checks for.
        Robolectric.buildService(ServiceObsever.class).create().startCommand(0, 1);
        assertTrue(startedServices().contains(OrderService.class.getName()));

        // This is the single tick receiver counted in the first test, called directly instead of
        // waiting for a real tick.
        BroadcastReceiver tick = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).get(0);
        tick.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(startedServices().contains(OrderService.class.getName()));

        // Only create runs here; the start command comes after the looper runs, so the start sees
        // a loop that has already stopped.
        ServiceController<OrderService> service = Robolectric.buildService(OrderService.class).create();
        // With nothing stored yet, ShareData's status getter falls back to "4", as ShareDataTest
        // checks.
        shadowOf(Looper.getMainLooper()).idle();   // status "4": the loop stops
        service.startCommand(0, 1);
        // The trace file sits under Constants.dirname, and FileUtils.writefile appends to it, so
        // the text is searched with contains.
        File trace = new File(Environment.getExternalStorageDirectory(), Constants.dirname + "/1公里数0");
        assertTrue(new String(Files.readAllBytes(trace.toPath()), "UTF-8").contains("handler已关闭，重新开启"));
        service.destroy();
        // Destroying OrderService must lead to another start request for it.
        assertTrue(startedServices().contains(OrderService.class.getName()));
    }
}
