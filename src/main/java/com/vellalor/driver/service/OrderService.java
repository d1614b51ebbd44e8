/*
 * Background service that keeps a driver's position and presence in Wilddog tables and watches for
 * newly assigned orders. onCreate registers observers on the app's content provider, then
 * initStartTimer starts a Handler loop. Every 5000 ms that loop reads the application's latest
 * location, refreshes the order listener and writes the position to the online or busy table by
 * stored status, and it stops itself when the status is offline. The observers reload status,
 * driver id and current order id into shared fields and restart the loop. A connection listener
 * re-arms disconnect cleanup after reconnects, and a changed order id raises a notification and
 * opens NewOrderActivity.
 */
package com.vellalor.driver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.vellalor.driver.R;
import com.vellalor.driver.activity.MainActivity;
import com.vellalor.driver.activity.NewOrderActivity;
import com.vellalor.driver.db.ShareData;
import com.vellalor.driver.geomap.BdUtils;
import com.vellalor.driver.tool.Constants;
import com.vellalor.driver.tool.FileUtils;
import com.vellalor.driver.tool.LogUtil;
import com.vellalor.driver.tool.MyApplication;
import com.vellalor.driver.tool.NetworkUtil;
import com.vellalor.driver.tool.TimeUtils;
import com.vellalor.driver.tool.URLManager;
import com.vellalor.driver.tool.WilddogController;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderService extends Service {

    private final static String Tag = "OrderService";
    private Context context;

    /**
     * Current order id. It is the suffix of the log file name Constants.KILOMETERS + orderId, and
     * incoming order ids are compared with it so the same order does not open NewOrderActivity
     * twice. It stays empty until read from ShareData.
     */
    private String orderId = "";

    public Intent intent = null;

    /**
     * True while the Handler loop is scheduled. The loop clears it when it stops on offline
     * status, and onStartCommand and the status observer check it before posting the runnable
     * again.
     */
    private boolean mapOpen = false;

    public String driver_id = null;
    public String is_offline = null;

    private Runnable runnable = null;
    private Handler handler;

    private Wilddog connectedRef = null;
    /**
     * Count of connection-state callbacks; the first two, with omit 0 and 1, show no toast.
     */
    private int omit = 0;
    private Toast toast = null;
    /**
     * Listens to the boolean connection-state node at URLManager.Wilddoginfo, attached once by the
     * loop. On connect it re-arms disconnect cleanup and re-sends presence. On a false value with
     * no network it only reports; on a false value while the network is up it still calls
     * updataforwild.
     */
    ValueEventListener connectedRefListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (snapshot != null && snapshot.getValue() != null) {

                if (toast == null) {
                    toast = new Toast(context);
                } else {
                    toast.cancel();
                }

                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {

                    System.out.println("connected");

                    // Skips the toast and addDisconnect for the first two callbacks: omit 0 and 1
                    // stay quiet, and the third callback, with omit 2, shows 连接正常.
                    if (omit != 0 && omit != 1) {

                        Toast.makeText(context, "连接正常", Toast.LENGTH_SHORT).show();

                        WilddogController.addDisconnect(driver_id);
                    }
                    omit++;

                    updataforwild();
                } else {
                    if (!NetworkUtil.isNetAvailable(context)) {

                        System.out.println("not connected");

                        if (omit != 0 && omit != 1) {
                            Toast.makeText(context, "断开连接", Toast.LENGTH_SHORT).show();
                        }
                        omit++;

                    } else {
                        updataforwild();
                    }
                }
            }
        }

        @Override
        public void onCancelled(WilddogError error) {
            System.err.println("Listener was cancelled");
        }
    };

    public boolean is_secure_confirm_online = false;
    public boolean is_secure_confirm_busy = false;

    private double lastLatitudeUpdate = 0.0;
    private double lastLongitudeUpdate = 0.0;
    private double preLatitudeUpdate = 0.0;
    private double preLongitudeUpdate = 0.0;
    /**
     * Node returned by queryfreshOrder. It is reassigned on every working tick and is used to
     * detach currentOrderListener.
     */
    private Wilddog order_id_current = null;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        //绑定provider
        bindDBChange();


        //启动地图定位点位更新
        initStartTimer();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // time must be refreshed before each file write because it is the prefix of every log
        // line.
        updateTimeStamp();
        FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService Service重新被唤醒 \n");

        // Three cases. If the loop stopped but the runnable exists, the runnable is posted again;
        // if the runnable was never built, initStartTimer builds and posts it; if the loop is
        // already running, that is only logged.
        if ((!mapOpen) && (runnable != null)) {
            mapOpen = true;
            handler.post(runnable);
            FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService handler已关闭，重新开启 \n");
        } else if (runnable == null) {
            initStartTimer();
            FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderServicerunable 已被销毁 \n");
        } else if (mapOpen) {
            FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderServicerunable 存活 在运行 \n");
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    Wilddog ref;

    Wilddog vellalor = null;

    /**
     * Number of consecutive ticks that updateLocation has held back a large move from the last
     * uploaded point. It starts at 1 and returns to 1 after each normal upload.
     */
    private int count = 1;

    /**
     * Re-establishes presence after a connection change. It does nothing unless driver_id is set
     * and is not "0" or empty, and it loads is_offline lazily if that is still null.
     */
    private void updataforwild() {

        if (driver_id != null && !driver_id.equals("0") && !driver_id.equals("")) {

            if (is_offline == null) {
                try {
                    is_offline = ShareData.QueryIs_offline(context);

                } catch (Exception e) {
                    LogUtil.showELog(Tag, "共享数据查询失败！");
                    e.printStackTrace();
                }
            }

            try {
                Wilddog wilddog = new Wilddog(URLManager.Drivers_Online);

                // Arms server-side removal of the driver's online and busy entries for when this
                // client disconnects, so a dropped connection does not leave the driver listed.
                // This is repeated on every reconnect.
                wilddog.child(driver_id).onDisconnect().removeValue();

                Wilddog wilddog_busy = new Wilddog(URLManager.Drivers_Busy);
                wilddog_busy.child(driver_id).onDisconnect().removeValue();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only in working status is the current fix uploaded, and it then becomes the
            // reference point for updateLocation's distance checks.
            if (Constants.DRIVER_STATUS_WORK.equals(is_offline)) {
                try {
                    // Sends the current fix and makes it the last uploaded point.
                    WilddogController.uponlineLocation(driver_id, curLatitude, curLongitude);
                    lastLatitudeUpdate = curLatitude;
                    lastLongitudeUpdate = curLongitude;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads status, driver id and order id from ShareData, builds the Handler and its runnable
     * only while handler is null, then posts the runnable and marks the loop as running. It must
     * run on a thread with a Looper, because new Handler() binds to the caller's looper.
     */
    public void initStartTimer() {
        try {
            is_offline = ShareData.QueryIs_offline(context);
            driver_id = ShareData.QueryDriverId(context);
            orderId = ShareData.QueryOrdercurrent(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (handler == null) {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {

                    // Attaches the connection listener on the first tick that has a real driver
                    // id. connectedRef stays non-null afterwards, so the listener is attached
                    // once.
                    if (connectedRef == null && driver_id != null && !"0".equals(driver_id)) {
                        try {
                            connectedRef = new Wilddog(URLManager.Wilddoginfo);
                            connectedRef.addValueEventListener(connectedRefListener);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    updateTimeStamp();

                    // Without a location from MyApplication the position becomes 0,0, which
                    // updateLocation treats as no fix and skips.
                    if (((MyApplication) getApplication()).getApplocation() != null) {
                        curLatitude = ((MyApplication) getApplication()).getApplocation().getLatitude();
                        curLongitude = ((MyApplication) getApplication()).getApplocation().getLongitude();

                    } else {

                        curLatitude = 0.0;
                        curLongitude = 0.0;
                    }
                    freshOrderListener();
                    LogUtil.showELog(Tag, "nowIsOffline>>>>is_offline:" + is_offline);
                    // Status picks the target table. Working writes to Drivers_Online, offline or
                    // forced offline stops the loop without rescheduling, and any other status
                    // writes to Drivers_Busy.
                    if (Constants.DRIVER_STATUS_WORK.equals(is_offline)) {
                        LogUtil.showELog(Tag, "nowIsOffline>>>is_offline:" + "DRIVER_STATUS_WORK");
                        //在线
                        vellalor = new Wilddog(URLManager.Drivers_Online);
                        updateLocation(vellalor);
                        FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService 更新online表位置 \n");
                    } else if (Constants.DRIVER_STATUS_OFFLINE.equals(is_offline) || Constants.DRIVER_STATUS_OFFLINE_FORCE.equals(is_offline)) {
                        // 停止定时更新
                        FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService 条件不满足，主动停止handler \n");
                        // Returning before postDelayed ends the loop. It only restarts through
                        // onStartCommand or the status observer, both of which check mapOpen.
                        handler.removeCallbacks(runnable);
                        mapOpen = false;
                        return;
                    } else {
                        vellalor = new Wilddog(URLManager.Drivers_Busy);
                        updateLocation(vellalor);
                        FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService 更新busy表位置 \n");
                    }
                    // Reschedules itself, giving one tick every 5000 ms while the driver is not
                    // offline.
                    handler.postDelayed(runnable, 5000);
                }
            };
        }
        handler.post(runnable);
        mapOpen = true;
    }

    /**
     * Removes the driver from each table that does not match the new status. Working drops the
     * busy entry, offline drops both, and any other status drops the online entry. A null
     * is_offline throws here, and its only caller catches that.
     */
    private void isOfflineChange() {
        if (is_offline.equals(Constants.DRIVER_STATUS_WORK))//0为在线
        {
            removeFromBusy();

        } else if (is_offline.equals(Constants.DRIVER_STATUS_OFFLINE) || is_offline.equals(Constants.DRIVER_STATUS_OFFLINE_FORCE))
        {
            removeFromBusy();
            removeFromOnline();
        } else
        {
            removeFromOnline();
        }
    }

    /**
     * Deletes the driver's entry from Drivers_Busy. On a completion error it calls itself again,
     * so it keeps retrying until a removal reports no error.
     */
    public void removeFromBusy() {
        try {
            ref = new Wilddog(URLManager.Drivers_Busy);
            ref.child(driver_id).removeValue(new Wilddog.CompletionListener() {
                @Override
                public void onComplete(WilddogError wilddogError, Wilddog ref) {

                    LogUtil.showELog(Tag, "change-remove-busy>>>" + ref.toString());

                    if (wilddogError != null) {
                        removeFromBusy();
                        LogUtil.showELog(Tag, "change-remove>>>" + wilddogError.toString());

                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like removeFromBusy, but for the Drivers_Online table.
     */
    public void removeFromOnline() {
        try {
            ref = new Wilddog(URLManager.Drivers_Online);
            ref.child(driver_id).removeValue(new Wilddog.CompletionListener() {
                @Override
                public void onComplete(WilddogError wilddogError, Wilddog ref) {

                    LogUtil.showELog(Tag, "change-remove-online>>" + driver_id + ";" + ref.toString());

                    if (wilddogError != null) {
                        removeFromOnline();
                        LogUtil.showELog(Tag, "change-remove" + wilddogError.toString());

                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Filters the current fix before writing it to the given table. The last point is the one last
     * uploaded, and the pre point is the previous fix seen. Distances come from
     * BdUtils.getDistancekm, and the thresholds 0.175, 0.02 and 0.2 are in its unit.
     */
    public void updateLocation(Wilddog vellalor) {

        // A zero latitude or longitude means no fix, so nothing is sent.
        if (curLatitude != 0f && curLongitude != 0f) {
            try {

                // A zero last point means nothing has been uploaded yet, or the status observer or
                // a new order reset it. The else branch then uploads straight away.
                if (lastLatitudeUpdate != 0.0 && lastLongitudeUpdate != 0.0) {
                    double lac = BdUtils.getDistancekm(lastLatitudeUpdate, lastLongitudeUpdate, curLatitude, curLongitude);
                    double lac_one = BdUtils.getDistancekm(preLatitudeUpdate, preLongitudeUpdate, curLatitude, curLongitude);

                    // A position unchanged since the last upload sends nothing.
                    if (lastLatitudeUpdate != curLatitude || lastLongitudeUpdate != curLongitude) {

                        // A step of 0.175 or more from the previous fix counts as a jump and is
                        // not uploaded; pre still moves to the new fix below.
                        if (lac_one < 0.175) {
                            // Movement under 0.02 from the last upload is too small to send and
                            // clears any held-back streak.
                            if (lac < 0.02) {
                                count = 1;
                            } else {
                                // A distance larger than 0.2 times count is held back, which
                                // raises the bar each tick. Example: count 1 and lac 0.25 give
                                // count 2 and no upload; next tick lac 0.3 is not above 0.4, so
                                // count returns to 1 and 0.3 is uploaded. If the distance keeps
                                // outgrowing the bar until count is 5, that fix is uploaded and
                                // count becomes 6. After that count < 6 fails, so the next fix
                                // takes the normal path.
                                if (lac > (0.2 * count) && count < 6) {
                                    if (count == 5) {
                                        lastLatitudeUpdate = curLatitude;
                                        lastLongitudeUpdate = curLongitude;

                                        WilddogController.updriverLocation(vellalor, driver_id, curLatitude, curLongitude);
                                        FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderService 当前坐标 lat" + curLatitude + ", lng" + curLongitude + "\n");
                                    }
                                    count++;
                                    // This return skips the pre point update at the end, so the
                                    // next jump check still measures from the older fix.
                                    return;
                                }
                                count = 1;

                                updateTimeStamp();

                                lastLatitudeUpdate = curLatitude;
                                lastLongitudeUpdate = curLongitude;

                                WilddogController.updriverLocation(vellalor, driver_id, curLatitude, curLongitude);

                            }
                        }
                    }
                } else {
                    lastLatitudeUpdate = curLatitude;
                    lastLongitudeUpdate = curLongitude;
                    preLatitudeUpdate = curLatitude;
                    preLongitudeUpdate = curLongitude;


                    LogUtil.showELog(Tag,"updateLocation>>>>>lastLatitudeUpdate>>>>" + lastLatitudeUpdate + ""+"lastLongitudeUpdate"+lastLongitudeUpdate+"" +
                            "driver_id>>>"+driver_id);
                    WilddogController.updriverLocation(vellalor, driver_id, curLatitude, curLongitude);
                    FileUtils.writefile(Constants.KILOMETERS + orderId, time + "OrderServiceupdriverLocation first 当前坐标 lat" + curLatitude + ", lng" + curLongitude + "\n");
                    count = 1;

                }
                preLatitudeUpdate = curLatitude;
                preLongitudeUpdate = curLongitude;

            } catch (Exception ex) {
                ex.printStackTrace();

                // On any failure in the checks the fix is still uploaded, unfiltered.
                WilddogController.updriverLocation(vellalor, driver_id, curLatitude, curLongitude);
            }
        }
    }





    /**
     * Latest fix copied from MyApplication on each tick; 0 means none.
     */
    private double curLatitude = 0;
    private double curLongitude = 0;

    /**
     * Authority of the content provider whose URIs the observers watch.
     */
    private static final String providerURI = "com.yueda.driver.provider.myprovider";

    private ContentObserver isOffLineObserver, driverIdObserver, orderCurrentObserver;


    /**
     * Registers the three observers with notifyForDescendants true, so changes below each URI also
     * fire. Each uses a Handler on the calling thread's looper, so onChange runs on the main
     * thread when this is called from onCreate.
     */
    private void bindDBChange() {
        ContentResolver resolver = context.getContentResolver();
        Uri isOffLineUri = Uri.parse("content://" + providerURI + "/person1/3");
        Uri driverIdUri = Uri.parse("content://" + providerURI + "/person/1");
        Uri orderCurrentUri = Uri.parse("content://" + providerURI + "/order_current");
        resolver.registerContentObserver(isOffLineUri, true, isOffLineObserver = new IsOffLineProviderObserver(new Handler()));
        resolver.registerContentObserver(driverIdUri, true, driverIdObserver = new DriverIdProviderObserver(new Handler()));
        resolver.registerContentObserver(orderCurrentUri, true, orderCurrentObserver = new OrderCurrentProviderObserver(new Handler()));
    }

    private class IsOffLineProviderObserver extends ContentObserver {

        public IsOffLineProviderObserver(Handler handler) {
            super(handler);
        }

        /**
         * Resets the last uploaded point so the next tick uploads at once to the right table. It
         * reloads status and driver id, restarts the loop if it had stopped, attaches or detaches
         * the order listener by status, and then clears the driver from each table the status no
         * longer uses. Any exception, including one from a null status, is swallowed.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //重置标示位
            is_secure_confirm_busy = false;
            is_secure_confirm_online = false;
            lastLatitudeUpdate = 0;
            lastLongitudeUpdate = 0;

            try {
                is_offline = ShareData.QueryIs_offline(context);
                FileUtils.writefile("isOffline", "isOffline:" + is_offline);
                driver_id = ShareData.QueryDriverId(context);
                if (!mapOpen) {
                    handler.post(runnable);
                    mapOpen = true;
                }

                if (is_offline.equals(Constants.DRIVER_STATUS_WORK)) {
                    if (order_id_current != null) {
                        order_id_current.addValueEventListener(currentOrderListener);
                    }
                } else {
                    if (order_id_current != null && currentOrderListener != null) {
                        order_id_current.removeEventListener(currentOrderListener);
                    }
                }
                isOfflineChange();

            } catch (Exception ex) {
            }
        }
    }

    private class DriverIdProviderObserver extends ContentObserver {

        public DriverIdProviderObserver(Handler handler) {
            super(handler);
        }

        /**
         * Keeps driver_id current for the loop and the Wilddog calls; a failed query leaves the
         * old value.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                driver_id = ShareData.QueryDriverId(context);
            } catch (Exception ex) {

            }
        }
    }

    private class OrderCurrentProviderObserver extends ContentObserver {

        public OrderCurrentProviderObserver(Handler handler) {
            super(handler);
        }

        /**
         * Keeps orderId current, which changes both the log file name and the id that incoming
         * orders are compared with.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                orderId = ShareData.QueryOrdercurrent(context);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Runs every tick. While online it reloads the driver id and asks WilddogController for the
     * order node with currentOrderListener. In any other status it detaches that listener.
     */
    public void freshOrderListener() {
        if (Constants.DRIVER_STATUS_WORK.equals(is_offline)) {
            LogUtil.showELog(Tag,"00000");
            try {
                driver_id = ShareData.QueryDriverId(context);
                order_id_current = WilddogController.queryfreshOrder(driver_id, currentOrderListener);
            } catch (Exception ex) {
            }
        } else {
            if (!(order_id_current == null || currentOrderListener == null)) {
                LogUtil.showELog(Tag,"000001111");
                order_id_current.removeEventListener(currentOrderListener);
            }
        }
    }

    /**
     * Reacts to the driver's current-order value. A non-empty id other than "null" that differs
     * from orderId is a new order. Anything else, including the same id again, clears the node
     * through removecurrentorder.
     */
    private ValueEventListener currentOrderListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            LogUtil.showDLog("order_id_current", "监听订单回调");

            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                String currentOrderId = dataSnapshot.getValue(String.class);

                if (!(currentOrderId == null || currentOrderId.equals("") || currentOrderId.equals("null"))) {

                    if (!currentOrderId.equals(orderId)) {


                        showNewOrderNotification(currentOrderId);
                        // Detaches itself once a new order is seen.
                        if (!(currentOrderListener == null || order_id_current == null)) {
                            order_id_current.removeEventListener(currentOrderListener);
                        }


                        LogUtil.showDLog(Tag, "orderId>>>>" + orderId + ">>>>" + dataSnapshot.getValue().toString());


                        // Clears the last uploaded point, so the next tick uploads the position
                        // without filtering.
                        lastLongitudeUpdate = 0.0;
                        lastLatitudeUpdate = 0.0;
                        Intent intent = new Intent(context, NewOrderActivity.class);
                        intent.putExtra("orderid", currentOrderId);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    /*
                    *上次订单号，避免重复接单
                    * */
                        orderId = currentOrderId;

                    } else {
                        WilddogController.removecurrentorder(driver_id);
                    }
                } else {
                    WilddogController.removecurrentorder(driver_id);
                }
            } else {
                WilddogController.removecurrentorder(driver_id);
            }
        }

        @Override
        public void onCancelled(WilddogError wilddogError) {
            // On cancellation the listener is detached from the order node.
            if (order_id_current != null) {
                order_id_current.removeEventListener(currentOrderListener);
            }
        }
    };

    /**
     * Posts a notification that opens MainActivity. It is posted only on API 16 and above, where
     * Notification.Builder.build exists; lower versions get no notification.
     */
    private void showNewOrderNotification(String orderid) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String timedata = TimeUtils.getdata("MM-dd HH:mm:ss");
            Intent intent = new Intent(context, MainActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("您有新订单!")
                    .setContentText(timedata + "您有一个新订单(" + orderid + ")")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent).build();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each new order notification replaces the previous one.
            manager.notify(65533, notification);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // Logs the destruction and asks the system to start this service again. It then detaches
        // the order and connection listeners, stops the loop and unregisters the three observers.
        updateTimeStamp();
        FileUtils.writefile(Constants.KILOMETERS + orderId, time + " Service已被销毁 \n");
        super.onDestroy();
        stopForeground(true);
        Intent localIntent = new Intent();
        localIntent.setClass(this, OrderService.class);
        context.startService(localIntent);

        if (order_id_current != null && currentOrderListener != null) {
            order_id_current.removeEventListener(currentOrderListener);
            order_id_current = null;
            currentOrderListener = null;
        }
        if (!(handler == null)) {

            handler.removeCallbacks(runnable);
        }


        if (connectedRef != null) {
            connectedRef.removeEventListener(connectedRefListener);
            connectedRefListener = null;
        }
        getContentResolver().unregisterContentObserver(isOffLineObserver);
        getContentResolver().unregisterContentObserver(driverIdObserver);
        getContentResolver().unregisterContentObserver(orderCurrentObserver);


    }

    String time;

    /**
     * Stores the current local time as yyyy-MM-dd HH:mm:ss in time, the prefix of the file log
     * lines; each call builds a new SimpleDateFormat.
     */
    private void updateTimeStamp() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(date);
    }

}
