package com.vellalor.driver.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vellalor.driver.tool.Constants;

/**
 * Static helpers that keep single string values in separate tables of a content provider. Each
 * table has insert, delete, update and query methods, and getters fall back to a default when no
 * row exists.
 */
public class ShareData {
	// 此处为uri 属性名，必须唯一
	private static final String providerURI = "com.yueda.driver.provider.myprovider"; // 地址


/**
 * 插入司机id
 * @param context
 * @throws Exception
 */
public static void InsertDriverId(Context context,String driver_id) throws Exception {
	ContentResolver cr = context.getContentResolver();
	// Insert goes to the collection path, while the other driver-id methods address /person/1.
	// They see this value only where the provider maps it to that path.
	Uri uri = Uri.parse("content://" + providerURI + "/person"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("driver_id", driver_id);
	cr.insert(uri, value);
}

/**
 * 删除司机id
 * @param context
 * @throws Exception
 */
public static void DeleteDriverId(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/person/1"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 更新司机id
 * @param context
 * @throws Exception
 */
public static void UpdateDriverId(Context context,String driver_id) throws Exception {
	// QueryDriverId uses "0" to mean no row. A stored driver id of "0" reads the same, so it also
	// takes the insert path.
	if(QueryDriverId(context).equals("0"))
	{
		InsertDriverId(context, driver_id);
	}
	else
	{
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://" + providerURI + "/person/1"); // 该uri 必须与清单页面中的authorities 属性值相同。
		ContentValues value = new ContentValues();
		value.put("driver_id", driver_id);
		cr.update(uri, value, null, null);
		// Observers registered on this URI are told of the change. The insert branch above sends
		// no notification of its own.
		context.getContentResolver().notifyChange(uri, null);
	}
}

/**
 * 查询司机id
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryDriverId(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/person/1"); // 该uri 必须与清单页面中的authorities 属性值相同。

	Cursor c = null;
	String driver_id = "";
	c = cr.query(uri, new String[] { "_id", "driver_id" }, null, null, "_id");

	// Unlike the other getters, this one inserts nothing when row 1 is absent. It only returns the
	// "0" sentinel.
	if (c.moveToNext()) {
		driver_id = c.getString(c.getColumnIndex("driver_id"));
		if(!c.isClosed())
			c.close();
	} else {
		if(!c.isClosed())
			c.close();
		driver_id = "0";
	}
	return driver_id;
}



/**
 * 插入司机是否在线
 * @param context
 * @throws Exception
 */
public static void InsertIs_offline(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	// Insert goes to /person1, while update, delete and query address /person1/3.
	Uri uri = Uri.parse("content://" + providerURI + "/person1"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("is_offline", Constants.DRIVER_STATUS_OFFLINE);
	cr.insert(uri, value);
}

/**
 * 删除司机是否在线
 * @param context
 * @throws Exception
 */
public static void DeleteIs_offline(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/person1/3"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 更新司机是否在线
 * @param context
 * @throws Exception
 */
public static void UpdateIs_offline(Context context,String is_offline) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/person1/3"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("is_offline", is_offline);
	cr.update(uri, value, null, null);
	context.getContentResolver().notifyChange(uri, null);
}

/**
 * 查询司机是否在线
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryIs_offline(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/person1/3"); // 该uri 必须与清单页面中的authorities 属性值相同。

	Cursor c = null;
	String is_offline = "";
	c = cr.query(uri, new String[] { "_isoffline", "is_offline" }, null, null, "_isoffline");
	if (c.moveToNext()) {
		is_offline = c.getString(c.getColumnIndex("is_offline"));
		if(!c.isClosed())
			c.close();
	} else {
		// Reading has a side effect here: a missing row is inserted with the default "4", and that
		// same default is returned.
		InsertIs_offline(context);
		if(!c.isClosed())
			c.close();
		is_offline = Constants.DRIVER_STATUS_OFFLINE;
	}
	return is_offline;
}





/**
 * 插入用户已经行驶距离
 * @param context
 * @throws Exception
 */
public static void InsertKM(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personkm"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("km", "0.0");
	cr.insert(uri, value);
}

/**
 * 删除用户已经行驶距离
 * @param context
 * @throws Exception
 */
public static void DeleteKM(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personkm"); // 该uri 必须与清单页面中的authorities 属性值相同。
	// Without a selection, removal of rows at this collection URI is left to the provider.
	cr.delete(uri, null, null);
}

/**
 * 更新用户已经行驶距离
 * @param context
 * @throws Exception
 */
public static void UpdateKM(Context context,String km) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personkm"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("km", km);  
	// No notifyChange follows, so content observers of this URI are not told of this update.
	cr.update(uri, value, null, null);
}

/**
 * 查询用户已经行驶距离
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryKM(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personkm"); // 该uri 必须与清单页面中的authorities 属性值相同。

	// 获取所有记录
	Cursor c = null;
	String km = "";
	c = cr.query(uri, new String[] { "_km", "km" }, null, null, "_km");
	if (c.moveToNext()) {
		km = c.getString(c.getColumnIndex("km"));
		if(!c.isClosed())
			c.close();
	} else {
		// A missing row is inserted with "0.0", so the return value matches what InsertKM stores.
		InsertKM(context);
		if(!c.isClosed())
			c.close();
		km = "0.0";
	}
	return km;
}



/**
 * 顺风车等人
 * @param context
 * @throws Exception
 */
public static void InsertWait(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personwait"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("wait", "false");
	cr.insert(uri, value);
	// This insert notifies observers, unlike InsertKM, InsertToday and InsertYestday.
	context.getContentResolver().notifyChange(uri, null);
}

/**
 * 顺风车等人
 * @param context
 * @throws Exception
 */
public static void DeleteWait(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personwait"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 顺风车等人
 * @param context
 * @throws Exception
 */
public static void UpdateWait(Context context,String wait) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personwait"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("wait", wait);  
	cr.update(uri, value, null, null);
	context.getContentResolver().notifyChange(uri, null);
}

/**
 * 顺风车等人
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryWait(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personwait"); // 该uri 必须与清单页面中的authorities 属性值相同。

	// 获取所有记录，取最后一条
	Cursor c = null;
	String wait = "false";
	c = cr.query(uri, new String[] { "_wait", "wait" }, null, null, "_wait");
	// The loop overwrites the value with each row in turn, so the row sorting last by _wait wins.
	// With no rows the default "false" is kept.
	while(c.moveToNext())
	{
		wait = c.getString(c.getColumnIndex("wait"));
	}
	if (c.moveToNext()) {
	} else {
		if(!c.isClosed())
			c.close();
	}
	// The cursor may already have been closed by the branch above, so it is closed here only if
	// still open.
	if(!c.isClosed())
		c.close();

	return wait;
}


/**
 * 插入司机当日已经获取收入
 * @param context
 * @throws Exception
 */
public static void InsertToday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/persontoday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("today", "0.0");
	cr.insert(uri, value);
}

/**
 * 删除司机当日已经获取收入
 * @param context
 * @throws Exception
 */
public static void DeleteToday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/persontoday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 更新司机当日已经获取收入
 * @param context
 * @throws Exception
 */
public static void UpdateToday(Context context,String today) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/persontoday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("today", today);  
	// As with UpdateKM, this update sends no change notification.
	cr.update(uri, value, null, null);
}

/**
 * 查询司机当日已经获取收入
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryToday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/persontoday"); // 该uri 必须与清单页面中的authorities 属性值相同。

	// 获取所有记录
	Cursor c = null;
	String today = "";
	c = cr.query(uri, new String[] { "_today", "today" }, null, null, "_today");
	if (c.moveToNext()) {
		today = c.getString(c.getColumnIndex("today"));
		if(!c.isClosed())
			c.close();
	} else {
		// A missing row is inserted with "0.0", so the return value matches what InsertToday
		// stores.
		InsertToday(context);
		if(!c.isClosed())
			c.close();
		today = "0.0";
	}
	return today;
}




/**
 * 插入司机前一日的收入
 * @param context
 * @throws Exception
 */
public static void InsertYestday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personyestday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("yestday", "0.0");
	cr.insert(uri, value);
}

/**
 * 删除司机前一日的收入
 * @param context
 * @throws Exception
 */
public static void DeleteYestday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personyestday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 更新司机前一日的收入
 * @param context
 * @throws Exception
 */
public static void UpdateYestday(Context context,String yestday) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personyestday"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("yestday", yestday);  
	// As with UpdateKM, this update sends no change notification.
	cr.update(uri, value, null, null);
}

/**
 * 查询司机前一日的收入
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryYestday(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/personyestday"); // 该uri 必须与清单页面中的authorities 属性值相同。

	// 获取所有记录
	Cursor c = null;
	String yestday = "";
	c = cr.query(uri, new String[] { "_yestday", "yestday" }, null, null, "_yestday");
	if (c.moveToNext()) {
		yestday = c.getString(c.getColumnIndex("yestday"));
		if(!c.isClosed())
			c.close();
	} else {
		// A missing row is inserted with "0.0", so the return value matches what InsertYestday
		// stores.
		InsertYestday(context);
		if(!c.isClosed())
			c.close();
		yestday = "0.0";
	}
	return yestday;
}


/**
 * 插入司机各阶段生成的订单数据
 * @param context
 * @throws Exception
 */
public static void InsertOrderData(Context context,String order_id,String order_data) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/order_data"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("order_id", order_id);
	value.put("order_data", order_data);
	cr.insert(uri, value);
}

/**
 * 删除司机各阶段生成的订单数据
 * @param context
 * @throws Exception
 */
public static void DeleteOrderData(Context context,String order_id) throws Exception {
	
	// "no" is QueryOrderData's no-row sentinel. The delete runs only when at least one row exists
	// for this order_id.
	if(!QueryOrderData(context, order_id).equals("no"))
	{
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://" + providerURI + "/order_data"); // 该uri 必须与清单页面中的authorities 属性值相同。
		// The selection binds order_id as an argument, and every row with that order_id is
		// removed.
		cr.delete(uri, "order_id=?", new String[] { order_id });
	}
}

/**
 * 更新司机各阶段生成的订单数据
 * @param context
 * @throws Exception
 */
public static void UpdateOrderData(Context context,String order_id,String order_data) throws Exception {
	
	// The query turns this into an upsert keyed by order_id: insert on "no", otherwise update the
	// existing rows.
	if(QueryOrderData(context, order_id).equals("no"))
	{
		InsertOrderData(context, order_id, order_data);
	}
	else
	{
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://" + providerURI + "/order_data"); // 该uri 必须与清单页面中的authorities 属性值相同。
		ContentValues value = new ContentValues();
		value.put("order_data", order_data);
		// All rows carrying this order_id get the new order_data.
		cr.update(uri, value, "order_id=?", new String[] { order_id });
		context.getContentResolver().notifyChange(uri, null);
	}
}

/**
 * 查询司机各阶段生成的订单数据，无记录时返回"no"
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryOrderData(Context context,String order_id) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/order_data"); // 该uri 必须与清单页面中的authorities 属性值相同。

	Cursor c = null;
	String order_data = "";
	c = cr.query(uri, new String[] { "order_id", "order_data" }, "order_id=?", new String[] { order_id }, "order_id desc"); // 注意条件语句和条件值的使用。
	// Only the first matching row is read.
	if (c.moveToNext()) {
		order_data = c.getString(c.getColumnIndex("order_data"));
		if(!c.isClosed())
			c.close();
	} else {
		if(!c.isClosed())
			c.close();
		
		// This branch runs only when no row matched, so order_data is still empty and the method
		// returns "no". Callers test for that exact string.
		if(order_data.equals(""))
		{
			order_data = "no";
		}
	}
	return order_data;
}



/**
 * 司机当前订单id
 * @param context
 * @throws Exception
 */
public static void InsertOrderCurrent(Context context,String order_current) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/order_current"); // 该uri 必须与清单页面中的authorities 属性值相同。
	ContentValues value = new ContentValues();
	value.put("order_id", order_current);
	cr.insert(uri, value);
	context.getContentResolver().notifyChange(uri, null);
}

/**
 * 删除司机当前订单id
 * @param context
 * @throws Exception
 */
public static void DeleteOrdercurrent(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/order_current"); // 该uri 必须与清单页面中的authorities 属性值相同。
	cr.delete(uri, null, null);
}

/**
 * 更新司机当前订单id
 * @param context
 * @throws Exception
 */
public static void UpdateOrdercurrent(Context context,String order_id) throws Exception {
	
	// "0" is QueryOrdercurrent's empty-table default. A stored order id of "0" also takes the
	// insert path.
	if(QueryOrdercurrent(context).equals("0"))
	{
		InsertOrderCurrent(context,order_id);
	}
	else
	{
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://" + providerURI + "/order_current"); // 该uri 必须与清单页面中的authorities 属性值相同。
		ContentValues value = new ContentValues();
		value.put("order_id", order_id);
		// No selection is passed, so which rows of order_current change is left to the provider
		// for this URI.
		cr.update(uri, value, null, null);
		context.getContentResolver().notifyChange(uri, null);
	}
}

/**
 * 查询司机当前订单id
 * @param context
 * @return
 * @throws Exception
 */
public static String QueryOrdercurrent(Context context) throws Exception {
	ContentResolver cr = context.getContentResolver();
	Uri uri = Uri.parse("content://" + providerURI + "/order_current"); // 该uri 必须与清单页面中的authorities 属性值相同。

	// 获取所有记录
	Cursor c = null;
	// This default is returned when the table has no row. The cursor is closed on both paths
	// below.
	String order_id="0";
	c = cr.query(uri, new String[] { "id", "order_id" }, null, null, "id");
	if (c.moveToNext()) {
		order_id = c.getString(c.getColumnIndex("order_id"));
	} 
	
	if(!c.isClosed())
		c.close();
	return order_id;
}

}
