/*
 * Holds app-wide string keys, folder names and display strings, plus the codes the app uses for
 * order sources, order states and driver states. Most fields are compile-time constants. company,
 * VERSION_NAME, VERSION_CODE, inUseSatellite and file are plain statics. MyApplication's location
 * listener overwrites inUseSatellite on each successful fix.
 */
package com.vellalor.driver.tool;

import android.os.Build;

public class Constants {
	 public static final String FileTime = "filetime";
	 public static final String KILOMETERS = "1公里数";
	 public static final String TRAJECTORY = "1轨迹";
	 public static final String FileTimes = "filetimes";
	 public static final String username = "account";
	 public static final String sim = "sim";
	 public static final String loginjson = "json";
	 public static final String password = "password";
	 public static final String lastSaveKmTime = "lastSaveKmTime";
	 public static final String driver_id = "driver_id";
	 public static final String data = "data";
	 public static final String ProviderURI = "com.yueda.driver.provider.myprovider";
	 public static final String app_name = "示例应用";
	 public static final String IS_FIRST = "is_first";
	 public static final String dirname = "driverTraction";
	 /**
	  * Same folder name as dirname, wrapped in slashes so it can sit between a root path and a
	  * file name.
	  */
	 public static final String dirnamefile = "/driverTraction/";
	 public static final String DJNAME = "示例应用";
	 
	//  运营公司
	 public static  String company = "大理白族自治州";
	 public static  String VERSION_NAME = "5.1.5";
	 public static  String VERSION_CODE = "65";
	 /**
	  * Satellite count of the latest successful location fix; it stays 1 until the first fix
	  * arrives.
	  */
	 public static int inUseSatellite = 1;
	 
	 /**
	  * These codes are Strings, not ints, so callers must compare them with equals rather than ==.
	  * Sources run from "0" to "4", order states from "0" to "9" and driver states from "0" to
	  * "5".
	  */
	 public static final String ORDER_SOURCE_OPERATOR = "0";
	 public static final String ORDER_SOURCE_ANDROID = "1";
	 public static final String ORDER_SOURCE_IOS = "2";
	 public static final String ORDER_SOURCE_WECHAT = "3";
	 public static final String ORDER_SOURCE_DRIVER_START = "4";
	 public static final String ORDER_STATUS_REJECTED_BY_ALL = "0";
	 public static final String ORDER_STATUS_WAITING = "1";
	 public static final String ORDER_STATUS_DRIVER_CONFIRMED = "2";
	 public static final String ORDER_STATUS_DRIVER_CANCEL = "3";
	 public static final String ORDER_STATUS_CUSTOMER_CANCEL = "4";
	 public static final String ORDER_STATUS_ON_SITE_WAITING = "5";
	 public static final String ORDER_STATUS_SERVICE_START = "6";
	 public static final String ORDER_STATUS_SERVICE_DONE = "7";
	 public static final String ORDER_STATUS_COMPLETED = "8";
	 public static final String ORDER_STATUS_COMMENTED = "9";
	 public static final String DRIVER_STATUS_WORK = "0";
	 public static final String DRIVER_STATUS_GO_CUSTOMER = "1";
	 public static final String DRIVER_STATUS_VALUETION = "2";
	 public static final String DRIVER_STATUS_SUBMIT = "3";
	 public static final String DRIVER_STATUS_OFFLINE = "4";
	 //点击强制下线
	 public static final String DRIVER_STATUS_OFFLINE_FORCE = "5";
			 
	 public static final boolean action_company = false;
	 /**
	  * Built once when the class loads: three lines giving model, SDK level and release, joined by
	  * a comma and a newline.
	  */
	 public static String file = "手机型号: "+android.os.Build.MODEL+",\n"+"SDK版本:"+android.os.Build.VERSION.SDK+",\n"+"系统版本:"+android.os.Build.VERSION.RELEASE;
	 
	 
}
