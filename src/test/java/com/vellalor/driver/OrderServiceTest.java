/*
 * Runs OrderService against the app's own state and checks what it writes to the realtime
 * database. Each test sets a driver id and a status through ShareData, then starts the service.
 * After that it moves the main looper's clock, in steps of 5 s, the tick these tests assume for
 * the service's loop. Positions come from fix, which gives the app a location directly, and
 * results are read back through Wilddog single-value reads. The tests cover position filtering,
 * moves between the online and busy tables on status changes, and new-order notification. They
 * also cover reconnect handling and unregistering on destroy.
 */
package com.vellalor.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.vellalor.driver.activity.NewOrderActivity;
import com.vellalor.driver.db.MyProvider;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.service.OrderService;
import com.vellalor.driver.tool.Constants;
import com.vellalor.driver.tool.MyApplication;
import com.vellalor.driver.tool.URLManager;
import com.vellalor.driver.tool.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** OrderService as the app runs it: state from ShareData, positions from MyApplication, tables in the realtime database. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    /**
     * Every fix is an offset due north of this point, so only the latitude changes and onlineKm
     * can turn it back into km.
     */
    private static final double LAT = 25.6, LNG = 100.2;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The field is left null when a test has already destroyed the service, so the cleanup doesn't
     * destroy it twice.
     */
    private ServiceController<OrderService> service;

    @After
    public void stop() {
        // Some tests cut the database connection, so cleanup restores it and destroys the running
        // service.
        Wilddog.goOnline();
        if (service != null) {
            service.destroy();
        }
    }

    /** Gives the app a fix kmNorth km north of (LAT, LNG), as its AMap listener would. */
    private void fix(double kmNorth) {
        AMapLocation location = new AMapLocation("gps");
        // 111.31949 km per degree is 6378.137·π/180, the earth radius that BdUtils uses. For
        // example, kmNorth 0.1 adds 0.1/111.31949 ≈ 0.000898° of latitude.
        location.setLatitude(LAT + kmNorth / 111.31949);
        location.setLongitude(LNG);
        app.setApplocation(location);
    }

    private void start(String driverId, String status) throws Exception {
        // Location updates are stopped so the only positions the app holds are the ones set
        // through fix.
        app.stoploc();
        fix(0);
        ShareData.UpdateDriverId(app, driverId);
        ShareData.QueryIs_offline(app);   // a fresh store holds no status row until it is read
        ShareData.UpdateIs_offline(app, status);
        // idle(0) runs whatever the start posted without moving the clock, so no tick has happened
        // when start returns.
        service = Robolectric.buildService(OrderService.class).create().startCommand(0, 1);
        idle(0);
    }

    /**
     * Advances the main looper's clock and runs every task that falls due in that window; idle(0)
     * runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object read(String url) {
        // A one-element array lets the anonymous listener store its result. The "unread" default
        // tells a missing callback apart from a stored null.
        final Object[] value = {"unread"};
        new Wilddog(url).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(WilddogError error) {
            }
        });
        idle(0);
        return value[0];
    }

    /** The km north of LAT of the driver's position in the online table, null where it has none. */
    private static Double onlineKm(String driverId) {
        double[] l = (double[]) read(URLManager.Drivers_Online + driverId + "/l");
        // Turns latitude back into km north of LAT and rounds to three decimals, which is whole
        // metres. For example, LAT+0.000898 gives 0.1.
        return l == null ? null : Math.round((l[0] - LAT) * 111.31949 * 1000) / 1000.0;
    }

    @Test
    public void onlineDriverIsWrittenToOnlineTableWithTrace() throws Exception {
        start("d5", "0");
        // Status "0" puts the driver at exactly (LAT, LNG) in the online table with no busy entry.
        assertArrayEquals(new double[] {LAT, LNG}, (double[]) read(URLManager.Drivers_Online + "d5/l"), 1e-9);
        assertNull(read(URLManager.Drivers_Busy + "d5"));
        File trace = new File(Environment.getExternalStorageDirectory(), Constants.dirname + "/1公里数0");
        assertTrue(new String(Files.readAllBytes(trace.toPath()), "UTF-8").contains("更新online表位置"));
    }

    @Test
    public void updateLocationFiltersFixes() throws Exception {
        start("d51", "0");
        assertEquals(0.0, onlineKm("d51"), 0);
        double[][] steps = { // km north, then the position uploaded after that tick
            {0.01, 0.0},   // under 20 m: not sent
            {0.1, 0.1},    // 20 m to 200 m: sent at once
            {0.4, 0.1},    // a jump of 300 m in one tick: dropped
            {0.5, 0.1},    // 400 m from the last upload: held back
            {0.55, 0.1},   // 450 m, still growing: held back
            {0.52, 0.52},  // 420 m, under 0.6: sent
        };
        // Each step sets a fix, lets one 5 s tick run and compares the uploaded position within
        // 0.0005 km. Take 0.4 after 0.1: that is a 300 m jump, so the upload stays at 0.1.
        for (double[] step : steps) {
            fix(step[0]);
            idle(5);
            assertEquals("after " + step[0], step[1], onlineKm("d51"), 0.0005);
        }
    }

    @Test
    public void statusChangeMovesDriverAndOrderListener() throws Exception {
        start("d6", "0");
        // Status "2" takes the driver out of the online table at once, while the busy entry
        // appears only after the next tick.
        ShareData.UpdateIs_offline(app, "2");
        idle(0);
        assertNull(read(URLManager.Drivers_Online + "d6"));
        idle(5);
        assertTrue(read(URLManager.Drivers_Busy + "d6") instanceof Map);
        new Wilddog(URLManager.Wilddogdrivers + "d6/current_order_id").setValue("o6");
        idle(0);
        // While the driver is busy, a new current_order_id opens no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShareData.UpdateIs_offline(app, "0");   // before the next tick, the observer attaches the order listener
        idle(0);
        assertNull(read(URLManager.Drivers_Busy + "d6"));
        // Back at "0", the order already waiting is picked up and opens NewOrderActivity with it
        // as the "orderid" extra.
        assertEquals("o6", shadowOf(app).getNextStartedActivity().getStringExtra("orderid"));
        idle(5);
        assertEquals(0.0, onlineKm("d6"), 0);

        // Status "4" removes the online entry at once, and after three ticks neither table has the
        // driver.
        ShareData.UpdateIs_offline(app, "4");
        idle(0);
        assertNull(read(URLManager.Drivers_Online + "d6"));
        idle(15);
        assertNull(read(URLManager.Drivers_Busy + "d6"));
        assertNull(read(URLManager.Drivers_Online + "d6"));

        ShareData.UpdateIs_offline(app, "2");   // restarts the stopped loop
        idle(0);
        assertTrue(read(URLManager.Drivers_Busy + "d6") instanceof Map);
    }

    @Test
    public void newDriverIdReachesRunningService() throws Exception {
        start("d9", "2");
        // The id change must reach the running service without a restart. The 100 m move gives the
        // next tick a position to send under the new id.
        ShareData.UpdateDriverId(app, "d10");
        fix(0.1);
        idle(5);
        assertTrue(read(URLManager.Drivers_Busy + "d10") instanceof Map);
    }

    @Test
    public void newOrderIdNotifiesAndOpensNewOrderActivityOnce() throws Exception {
        start("d7", "0");
        new Wilddog(URLManager.Wilddogdrivers + "d7/current_order_id").setValue("o7");
        idle(0);
        // The notification is read back by the id the service posts it under, and its title and
        // text end are checked.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(65533);
        assertEquals("您有新订单!", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("您有一个新订单(o7)"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the activity from the very intent that was started, whose content view is the
        // single TextView made in onCreate.
        ViewGroup content = Robolectric.buildActivity(NewOrderActivity.class, opened).setup().get().findViewById(android.R.id.content);
        assertEquals("o7", ((TextView) content.getChildAt(0)).getText().toString());

        idle(5);   // the next tick hears o7 again: not announced, its clearing queued for disconnect
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("o7", read(URLManager.Wilddogdrivers + "d7/current_order_id"));
        // Going offline runs the queued disconnect writes, which leave the order id empty.
        Wilddog.goOffline();
        assertEquals("", read(URLManager.Wilddogdrivers + "d7/current_order_id"));
    }

    @Test
    public void connectionWatchPushesPositionAndToastsFromThirdCallback() throws Exception {
        start("d8", "0");
        ShareData.UpdateIs_offline(app, "0");   // a status change clears the last uploaded point
        idle(0);
        Wilddog.goOffline();   // disconnect hooks remove the driver; with network still up, the position is pushed again
        idle(0);
        // Even after the disconnect hooks removed the driver, the online entry is back at 0 km.
        assertEquals(0.0, onlineKm("d8"), 0);
        Wilddog.goOnline();
        idle(0);
        // The first disconnect and reconnect, made with the network up, raise no toast.
        assertNull(ShadowToast.getLatestToast());

        // A null active network makes NetworkUtil.isNetAvailable return false, which changes the
        // path taken on the next disconnect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Wilddog.goOffline();
        idle(0);
        assertEquals("断开连接", ShadowToast.getTextOfLatestToast());
        Wilddog.goOnline();
        idle(0);
        assertEquals("连接正常", ShadowToast.getTextOfLatestToast());
        WilddogController.uponlineLocation("d8", LAT, LNG);
        Wilddog.goOffline();   // the hooks were registered again on reconnect
        idle(0);
        // This online entry was written after the reconnect, so its removal shows the hooks are in
        // place again.
        assertNull(read(URLManager.Drivers_Online + "d8"));

        service.get().is_offline = null;   // the status could not be read, and still can't be
        ShadowContentResolver.registerProviderInternal(Constants.ProviderURI, new MyProvider());
        Wilddog.goOnline();
        // No assertion follows, so the test passes as long as reconnecting with an unreadable
        // status raises nothing.
        idle(0);
    }

    @Test
    public void destroyedServiceNoLongerHearsStatusChanges() throws Exception {
        start("d3", "0");
        // The instance is kept past destroy so its status field can still be inspected. Nulling
        // the field keeps cleanup from destroying it again.
        OrderService destroyed = service.get();
        service.destroy();
        service = null;
        ShareData.UpdateIs_offline(app, "2");
        idle(0);
        // The status stays "0", so the destroyed service no longer observes ShareData changes.
        assertEquals("0", destroyed.is_offline);
    }
}
