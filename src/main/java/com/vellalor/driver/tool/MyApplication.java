/*
 * Starts the app's background services and keeps them alive, runs continuous AMap location and
 * holds the latest fix for other components. Before onCreate, attachBaseContext builds a
 * DaemonClient that pairs two processes, each with a service and a receiver. onCreate starts
 * ServiceObsever with a one-minute repeating alarm and registers a minute-tick receiver that
 * restarts OrderService when it is missing. It then sets up HTTP, Wilddog and crash reporting and
 * starts location updates. The listener stores each successful fix, and getApplocation hands it
 * out.
 */
package com.vellalor.driver.tool;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.pgyersdk.crash.PgyCrashManager;
import com.vellalor.driver.R;
import com.vellalor.driver.service.OrderService;
import com.vellalor.driver.service.Receiver1;
import com.vellalor.driver.service.Receiver2;
import com.vellalor.driver.service.Service2;
import com.vellalor.driver.service.ServiceObsever;
import com.wilddog.client.Wilddog;

import java.io.FileNotFoundException;

public class MyApplication extends Application{
	 
	  public Vibrator mVibrator; 
	   private  String Tag = MyApplication.class.getSimpleName();
	 private  SoundPlay soundPlayer;
	   private  AMapLocationClient locationClient = null;
	    private  AMapLocationClientOption locationOption = null;
	    private AMapLocation applocation = null;
		private DaemonClient mDaemonClient;
	    /**
	     * Returns the last successful fix, or null before the first one. When there is no fix and
	     * the client is stopped, it restarts updates, but the new fix only arrives later through
	     * the listener, so this call still returns null.
	     */
	    public AMapLocation getApplocation()
		{
			if (applocation == null && !locationClient.isStarted()) {
				locationClient.startLocation();
			}
			return applocation;
		}
		
	    public void setApplocation(AMapLocation applocation)
		{
			this.applocation = applocation;
		}
		
		public boolean locationisstart()
		{
			return locationClient.isStarted();
		}
	    
	    @Override
		public void onCreate() {
			super.onCreate();
			 initServiceObsever();
			 // ACTION_TIME_TICK reaches only receivers registered in code, and it arrives once per
			 // minute.
			 registerReceiver(new MyBroadcastReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
			OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
			
			OkHttpFinal.getInstance().init(builder.build());
			Wilddog.setAndroidContext(this);
			PgyCrashManager.register(this);
			FileUtils.MakeFile(this);
			mVibrator =(Vibrator)getApplicationContext().getSystemService(VIBRATOR_SERVICE);
			startloc();
			// If a sound resource cannot be opened, a toast reports the error and startup
			// continues without throwing.
			try {
				soundPlayer = SoundPlay.getInstance(this);   //声音
				soundPlayer.put("上班", R.raw.start_order);
				soundPlayer.put("下班", R.raw.stop_order);
				soundPlayer.put("订单", R.raw.new_order);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "抱歉,遇到错误程序启动失败！", Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Builds a fresh client on each call, in high-accuracy mode, asking for a fix every 10000
		 * ms (10 s); results go to appgdlistener.
		 */
		private  void startloc(){
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			//设置定位监听  
			locationClient.setLocationListener(appgdlistener);
			//设置为高精度定位模式  
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.setInterval(10000);
			locationClient.setLocationOption(locationOption);
			//启动定位
			locationClient.startLocation();
		}
		public void stoploc(){
			locationClient.stopLocation();
		}
		/**
		 * Rebuilds only when the client is stopped: the old client is destroyed before startloc
		 * puts a new one in the field. A running client is left as it is.
		 */
		public void startloc2(){
			if (!locationClient.isStarted()) {
				locationClient.onDestroy();
				startloc();
			}
			
		}
		@Override
		public void onTerminate() {
			LogUtil.showELog(Tag,"程序终止了");
			stoploc();
			super.onTerminate();
			
		}
		
		
		
		private  AMapLocationListener appgdlistener = new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				LogUtil.showELog(Tag, "   if (amapLocation == null) >>>"+(amapLocation == null));
				if(amapLocation != null){
					// Only error code 0 counts as a fix; failed results leave applocation and
					// inUseSatellite at their previous values.
					if (amapLocation.getErrorCode() == 0) {
						//定位成功回调信息，设置相关消息  
						Constants.inUseSatellite =amapLocation.getSatellites();
						setApplocation(amapLocation);
			           
					}
				}	
			} 
		};
		@Override
	    protected void attachBaseContext(Context base) {
	        super.attachBaseContext(base);
	        if (createDaemonConfigurations() != null) {
	        	mDaemonClient = new DaemonClient(createDaemonConfigurations());
				//启动守护进程  
				mDaemonClient.onAttachBaseContext(base);
			}
	    }
	    /**
	     * Every callback is empty; the class only fills the listener argument of
	     * DaemonConfigurations.
	     */
	    class MyDaemonListener implements DaemonConfigurations.DaemonListener {
			
			@Override
			public void onPersistentStart(Context context)
			{
				
			}
			
			@Override
			public void onDaemonAssistantStart(Context context)
			{
				
			}
			
			@Override
			public void onWatchDaemonDaed()
			{

				
			}
		}
	    /**
	     * Returns null on SDK "23" or when construction throws. Otherwise it pairs the :driverMain
	     * process (OrderService, Receiver1) with the :driverObsever process (Service2, Receiver2).
	     */
	    private DaemonConfigurations createDaemonConfigurations() {
	        DaemonConfigurations configurations = null;
	        if (Build.VERSION.SDK.equals("23")) return configurations;
	        try{
	           
	            DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
	                    "com.vellalor.driver:driverMain", OrderService.class.getCanonicalName(),
	                    Receiver1.class.getCanonicalName());
	        
	            DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
	                    "com.vellalor.driver:driverObsever", Service2.class.getCanonicalName(),
	                    Receiver2.class.getCanonicalName());
	            DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
	             configurations = new DaemonConfigurations(configuration1, configuration2, listener);
	        }catch (Exception e){
	            e.printStackTrace();
	        }
	        return  configurations;
	    }
	    /**
	     * 定义广播类,服务被杀死后重启。
	     * 每分钟的时间广播到来时检查OrderService是否在运行，不在运行就启动它。
	     */
	    public class MyBroadcastReceiver extends BroadcastReceiver {
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		// 接受收到的系统广播
	    		if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
	    			boolean isServiceRunning = false;
	    			ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    			// Scans the running services and looks for OrderService by its fully qualified
	    			// class name; if it is absent, it is started again.
	    			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    				if ("com.vellalor.driver.service.OrderService".equals(service.service.getClassName()))
	    				{
	    					isServiceRunning = true;
	    				}
	    			}
	    			if (!isServiceRunning) {
	    				Intent i = new Intent(context, OrderService.class);
	    				context.startService(i);
	    			}

	               
	               
	    			
	    		}       
	    	}
	    }
	     public void initServiceObsever(){
	    	 startService(new Intent(getApplicationContext(), ServiceObsever.class)); 
	    	 AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);  
	         Intent i = new Intent(this, ServiceObsever.class);  
	         // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this
	         // again replaces the alarm instead of adding a second one.
	         PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);  
	         long triggerAtTime = SystemClock.elapsedRealtime();
	         // The first trigger is now, then every 30 * 2000 = 60000 ms (one minute), waking the
	         // device if it is asleep.
	         am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 30 * 2000, pi);
	     }
}
