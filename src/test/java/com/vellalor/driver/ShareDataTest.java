/*
 * Exercises ShareData through MyProvider, where each value is kept in a table of its own. On an
 * empty store every getter returns a default. The tests also show that a getter which falls back
 * inserts a row, so a later update has a row to change. Updates insert where nothing is stored,
 * except for the wait value, which needs InsertWait first. Order data is kept per order id, and
 * deletes bring the defaults back.
 */
package com.vellalor.driver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vellalor.driver.db.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ShareData against the app's own content provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void emptyStoreGivesDefaults() throws Exception {
        // The defaults on an empty store are "0" for ids, "4" for the status, "0.0" for distances
        // and totals, "false" for wait and "no" for order data.
        assertEquals("0", ShareData.QueryDriverId(app));
        assertEquals("4", ShareData.QueryIs_offline(app));
        assertEquals("0.0", ShareData.QueryKM(app));
        assertEquals("false", ShareData.QueryWait(app));
        assertEquals("0.0", ShareData.QueryToday(app));
        assertEquals("0.0", ShareData.QueryYestday(app));
        assertEquals("no", ShareData.QueryOrderData(app, "o1"));
        assertEquals("0", ShareData.QueryOrdercurrent(app));
        // the getters that fell back inserted their default, so updates now land
        ShareData.UpdateIs_offline(app, "0");
        ShareData.UpdateKM(app, "3.5");
        ShareData.UpdateToday(app, "20.0");
        ShareData.UpdateYestday(app, "15.0");
        assertEquals("0", ShareData.QueryIs_offline(app));
        assertEquals("3.5", ShareData.QueryKM(app));
        assertEquals("20.0", ShareData.QueryToday(app));
        assertEquals("15.0", ShareData.QueryYestday(app));
        // Deleting the rows makes the getters fall back to their defaults again.
        ShareData.DeleteIs_offline(app);
        ShareData.DeleteKM(app);
        ShareData.DeleteToday(app);
        ShareData.DeleteYestday(app);
        assertEquals("4", ShareData.QueryIs_offline(app));
        assertEquals("0.0", ShareData.QueryKM(app));
        assertEquals("0.0", ShareData.QueryToday(app));
        assertEquals("0.0", ShareData.QueryYestday(app));
    }

    @Test
    public void upsertsUpdateWhatIsStoredAndDeletesClearIt() throws Exception {
        ShareData.UpdateDriverId(app, "d1");   // nothing stored: inserts
        ShareData.UpdateDriverId(app, "d2");   // stored: updates
        assertEquals("d2", ShareData.QueryDriverId(app));
        ShareData.UpdateOrdercurrent(app, "o1");
        ShareData.UpdateOrdercurrent(app, "o2");
        assertEquals("o2", ShareData.QueryOrdercurrent(app));
        // order_data has no key, so these writes keep one value per order id. Rewriting o1 leaves
        // o2's "b" in place.
        ShareData.UpdateOrderData(app, "o1", "a");
        ShareData.UpdateOrderData(app, "o2", "b");
        ShareData.UpdateOrderData(app, "o1", "c");
        assertEquals("c", ShareData.QueryOrderData(app, "o1"));
        assertEquals("b", ShareData.QueryOrderData(app, "o2"));
        ShareData.UpdateWait(app, "true");   // nothing stored: a wait update is lost
        assertEquals("false", ShareData.QueryWait(app));
        // InsertWait creates the row that the update then changes.
        ShareData.InsertWait(app);
        ShareData.UpdateWait(app, "true");
        assertEquals("true", ShareData.QueryWait(app));

        ShareData.DeleteDriverId(app);
        ShareData.DeleteOrdercurrent(app);
        // Deleting o1's data leaves o2's data in place.
        ShareData.DeleteOrderData(app, "o1");
        ShareData.DeleteWait(app);
        assertEquals("0", ShareData.QueryDriverId(app));
        assertEquals("0", ShareData.QueryOrdercurrent(app));
        assertEquals("no", ShareData.QueryOrderData(app, "o1"));
        assertEquals("b", ShareData.QueryOrderData(app, "o2"));
        assertEquals("false", ShareData.QueryWait(app));
    }
}
