/*
 * Tests WilddogController's calls against the realtime database: driver records, the online and
 * busy location tables, disconnect hooks, radius queries and the order node. The Heard class
 * records every value, geo key event and ready signal in the order they arrive. Because callbacks
 * are delivered on the main looper, each read first idles that looper. Tests that go offline use
 * it to run the queued disconnect writes, and cleanup reconnects afterwards.
 */
package com.vellalor.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ch.hsr.geohash.GeoHash;

import com.vellalor.driver.tool.URLManager;
import com.vellalor.driver.tool.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQueryEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WilddogController's API over the realtime database. */
@RunWith(RobolectricTestRunner.class)
public class WilddogControllerTest {
    /** Records what a listener hears, once the main looper has run. */
    private static class Heard implements ValueEventListener, GeoQueryEventListener {
        /**
         * Values are stored in arrival order, with a "+" prefix for keys entering a geo query and
         * "−" for keys leaving it.
         */
        final List<Object> values = new ArrayList<>();

        public void onDataChange(DataSnapshot snapshot) {
            values.add(snapshot.getValue());
        }

        public void onCancelled(WilddogError error) {
        }

        public void onKeyEntered(String key, GeoLocation location) {
            values.add("+" + key);
        }

        public void onKeyExited(String key) {
            values.add("-" + key);
        }

        public void onGeoQueryReady() {
            values.add("ready");
        }

        List<Object> now() {
            shadowOf(Looper.getMainLooper()).idle();
            return values;
        }

        Object last() {
            // now() runs before the index is computed, so the size includes values delivered by
            // that idle. If nothing was heard, get throws.
            return now().get(values.size() - 1);
        }
    }

    @After
    public void online() {
        // Reconnects after tests that went offline.
        Wilddog.goOnline();
    }

    private static JSONObject driver(String id) throws JSONException {
        // Every listed key gets the value "key-id" and driver_id gets the id itself, so the record
        // of r1 has name "name-r1".
        JSONObject obj = new JSONObject();
        for (String key : new String[] {"name", "driver_portrait_url", "stars", "saving", "is_crown", "experience",
                "completed_orders_number", "mobile", "branch_id", "account"}) {
            obj.put(key, key + "-" + id);
        }
        return obj.put("driver_id", id);
    }

    @Test
    public void driverRecordIsWrittenReadAndWatched() throws Exception {
        WilddogController.updatauser(driver("r1"), 25.6, 100.2);
        Heard record = new Heard();
        WilddogController.queryDriver("r1", record);
        Map<?, ?> stored = (Map<?, ?>) record.last();
        assertEquals("name-r1", stored.get("name"));
        // The stored record also carries an empty order_pay_push and the latitude that was passed
        // in.
        assertEquals("", stored.get("order_pay_push"));
        assertEquals(25.6, stored.get("latitude"));

        Heard name = new Heard();
        WilddogController.setdriverSinglelisvalue("r1", "name", name);
        Heard stars = new Heard();
        Wilddog starsRef = WilddogController.setdriverlisvalue("r1", "stars", stars);
        assertEquals("stars-r1", stars.last());
        WilddogController.updatauser(driver("r1").put("stars", "5"), 25.6, 100.2);
        assertEquals("5", stars.last());
        starsRef.removeEventListener(stars);
        WilddogController.updatauser(driver("r1").put("stars", "4"), 25.6, 100.2);
        // The single-value listener heard only the first value, and the removed stars listener
        // missed the write of "4".
        assertEquals(List.of("name-r1"), name.now());
        assertEquals(List.of("stars-r1", "5"), stars.now());

        try {
            WilddogController.updatauser(driver("r2").put("mobile", null), 25.6, 100.2);
            fail("a missing key throws");
        } catch (JSONException expected) {
        }
        Heard missing = new Heard();
        WilddogController.queryDriver("r2", missing);
        assertNull(missing.last());
    }

    @Test
    public void presenceAndStatusWaitForDisconnect() {
        WilddogController.uponlineLocation("p1", 25.6, 100.2);
        WilddogController.updriverLocation(new Wilddog(URLManager.Drivers_Busy), "p1", 25.6, 100.2);
        WilddogController.addDisconnect("p1");
        WilddogController.updatastatusandisoffline("p1", "2");
        WilddogController.updatastatus("p1", "");
        WilddogController.updatais_offline("", "3");
        WilddogController.removecurrentorder("p1");
        Heard driver = new Heard();
        WilddogController.setdriverlisvalue("p1", "", driver);
        Heard online = new Heard();
        WilddogController.getUserdataFromOnline("p1", online);
        assertTrue(online.last() instanceof Map);
        // The online entry exists before disconnect, and the driver node has not been written yet.
        assertNull(driver.last());

        Wilddog.goOffline();
        // On disconnect the node holds only these three fields, so the calls with an empty status
        // and with an empty id left no trace.
        assertEquals(Map.of("status", "2", "is_offline", "2", "current_order_id", ""), driver.last());
        Heard busy = new Heard();
        WilddogController.getUserdataFromOnline("p1", online);
        WilddogController.getUserdataFromBusy("p1", busy);
        // The disconnect also removed the driver from both location tables.
        assertNull(online.last());
        assertNull(busy.last());
    }

    @Test
    public void locationWritesSkipWhatUpdriverLocationRejects() {
        Wilddog online = new Wilddog(URLManager.Drivers_Online);
        WilddogController.updriverLocation(null, "l1", 25.6, 100.2);
        WilddogController.updriverLocation(online, "0", 25.6, 100.2);
        WilddogController.updriverLocation(online, "", 25.6, 100.2);
        WilddogController.updriverLocation(online, "l1", 0, 100.2);
        Heard table = new Heard();
        online.addListenerForSingleValueEvent(table);
        Map<?, ?> rows = (Map<?, ?>) table.last();
        // With a null reference, id "0", an empty id or latitude 0, no row for l1, no row for "0"
        // and no stray "g" key may be written.
        assertTrue(rows == null || !(rows.containsKey("l1") || rows.containsKey("0") || rows.containsKey("g")));

        // uponlineLocation, unlike updriverLocation, stores a position of (0, 0).
        WilddogController.uponlineLocation("l1", 0, 0);
        Heard zeros = new Heard();
        WilddogController.queryonlineDriverloc("l1", zeros);
        assertArrayEquals(new double[] {0, 0}, (double[]) zeros.last(), 0);

        WilddogController.updriverLocation(new Wilddog(URLManager.Drivers_Busy), "l1", 25.6, 100.2);
        Heard busy = new Heard();
        WilddogController.getUserdataFromBusy("l1", busy);
        Map<?, ?> entry = (Map<?, ?>) busy.last();
        // The busy entry's g field is the 10-character geohash of the position.
        assertEquals(GeoHash.withCharacterPrecision(25.6, 100.2, 10).toBase32(), entry.get("g"));
        WilddogController.querybusyDriverloc("l1", busy);
        assertArrayEquals(new double[] {25.6, 100.2}, (double[]) busy.last(), 0);

        WilddogController.removeFromOnline("l1");
        WilddogController.removeFromBusy("l1");
        WilddogController.queryonlineDriverloc("l1", zeros);
        WilddogController.querybusyDriverloc("l1", busy);
        assertNull(zeros.last());
        assertNull(busy.last());
    }

    @Test
    public void nearbyQueriesReportDriversWithinTheirRadius() {
        // One km in degrees of latitude, so n1 sits 3 km and n2 6 km north of the centre. With
        // radius 5, only n1 enters before ready.
        double km = 1 / 111.31949;
        WilddogController.uponlineLocation("n1", 40 + 3 * km, 120);
        WilddogController.uponlineLocation("n2", 40 + 6 * km, 120);
        Heard near = new Heard();
        WilddogController.queryOnlineDrivers(40, 120, 5, near);
        assertEquals(List.of("+n1", "ready"), near.now());
        WilddogController.removeFromOnline("n1");
        // Removing n1 from the table fires its exit on the open query.
        assertEquals("-n1", near.last());

        Wilddog busy = new Wilddog(URLManager.Drivers_Busy);
        WilddogController.updriverLocation(busy, "n3", 40 - 19 * km, 120);
        WilddogController.updriverLocation(busy, "n4", 40 - 21 * km, 120);
        Heard busyNear = new Heard();
        // No radius is passed here. n3 at 19 km is reported and n4 at 21 km is not.
        WilddogController.queryBusyDrivers(40, 120, busyNear);
        assertEquals(List.of("+n3", "ready"), busyNear.now());
    }

    @Test
    public void orderNodeIsUpdatedAndWatched() {
        Heard order = new Heard();
        WilddogController.setorderidlistener("o1", order);
        Heard distance = new Heard();
        WilddogController.setorderidvaluelistener("o1", "distance", distance);
        WilddogController.updatafreshOrder("o1", Map.of("status", "2"));
        WilddogController.updataOrderwaiting("o1", "10", "5");
        WilddogController.updataOrderdistance("o1", "3.2", "20");
        // The three updates are merged into one order node, whose listener ends on the map with
        // all six fields.
        assertEquals(Map.of("status", "2", "waiting_time", "10", "waiting_charge", "5", "distance", "3.2", "driver_charge", "20"), order.last());
        assertEquals("3.2", distance.last());

        new Wilddog(URLManager.Wilddogdrivers + "od/current_order_id").setValue("o1");
        Heard current = new Heard();
        WilddogController.queryfreshOrder("od", current);
        Heard once = new Heard();
        WilddogController.addfreshOrder("od", once);
        new Wilddog(URLManager.Wilddogdrivers + "od/current_order_id").setValue("o2");
        assertEquals(List.of("o1", "o2"), current.now());
        // The persistent listener hears both order ids, while addfreshOrder's listener hears only
        // the first.
        assertEquals(List.of("o1"), once.now());
    }
}
