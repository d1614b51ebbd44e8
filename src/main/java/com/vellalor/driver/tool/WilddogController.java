/*
 * Static helpers that publish and read driver data in the Wilddog realtime database. Driver
 * profiles live under drivers/<id> and order fields under orders/<id>. Positions go into two geo
 * tables, online and busy, stored as a geohash plus a latitude/longitude pair so WildGeo radius
 * queries can find them. Some writes happen at once; others are registered with onDisconnect and
 * run on the server only when this client's connection drops. Methods that attach lasting
 * listeners or queries return the reference, which the caller must keep to remove the listener
 * later.
 */
package com.vellalor.driver.tool;

import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;
import com.wilddog.wildgeo.WildGeo;
import com.wilddog.wildgeo.core.GeoHash;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WilddogController {

	private static String Tag = "WilddogController";
    /**
     * Holds no state; every method is static and builds its own reference from a URLManager path.
     */
    public WilddogController()
    {

    }
    /**
     * Registers server-side removals of the driver's online and busy entries. They run when the
     * connection is lost, so a dropped driver stops appearing in geo queries.
     */
    public static void addDisconnect(String driver_id){
    	Wilddog fengheStatus = new Wilddog(URLManager.Drivers_Online);
		fengheStatus.child(driver_id).onDisconnect().removeValue();
		Wilddog fengheStatusbusy = new Wilddog(URLManager.Drivers_Busy);
		fengheStatusbusy.child(driver_id).onDisconnect().removeValue();
    }
    /**
     * Copies profile fields from the JSON into drivers/<driver_id> with updateChildren, leaving
     * other children such as status untouched, and resets order_pay_push to empty. A missing key
     * throws JSONException before anything is sent, because the update is the last step.
     */
    public static void updatauser(JSONObject obj, double latitude, double longitude) throws JSONException{
    	Wilddog fengheStatus = new Wilddog(URLManager.Wilddogdrivers);
		Map<String, Object> children = new HashMap<>();
		children.put("id", obj.getString("driver_id"));	
		children.put("name", obj.getString("name"));
		children.put("driver_portrait_url", obj.getString("driver_portrait_url"));
		children.put("stars", obj.getString("stars"));
		children.put("saving", obj.getString("saving"));
		children.put("is_crown", obj.getString("is_crown"));
		children.put("experience", obj.getString("experience"));
		children.put("completed_orders_number", obj.getString("completed_orders_number"));
		children.put("order_pay_push", "");
		children.put("mobile", obj.getString("mobile"));
		children.put("branch_id", obj.getString("branch_id"));
		children.put("account", obj.getString("account"));
		children.put("latitude", latitude);	
		children.put("longitude", longitude);
		fengheStatus.child(obj.getString("driver_id")).updateChildren(children);
    }
    /******************************************************/
    public static void updatastatusandisoffline(final String driver_id,String status){
    	updatastatus(driver_id, status);
    	updatais_offline(driver_id, status);
    }
    public static void updatastatus(String driver_id,String status){
    	if (driver_id.equals("") || status.equals("")) {
			return;
		}
		Wilddog fengheStatus = new Wilddog(URLManager.Wilddogdrivers);
		Map<String, Object> children = new HashMap<>();
		children.put("status", status);	
		// onDisconnect defers this write, so status changes only when the connection drops, not
		// now.
		fengheStatus.child(driver_id).onDisconnect().updateChildren(children);
    }
    public static void updatais_offline(String driver_id,String is_offline){
    	if (driver_id.equals("") || is_offline.equals("")) {
			return;
		}
    	Wilddog fengheStatus = new Wilddog(URLManager.Wilddogdrivers);
		Map<String, Object> children = new HashMap<>();
		children.put("is_offline", is_offline);	
		// Also deferred until the connection drops, like updatastatus.
		fengheStatus.child(driver_id).onDisconnect().updateChildren(children);
    }
    public static void removecurrentorder(String driver_id){
		Wilddog fengheStatus = new Wilddog(URLManager.Wilddogdrivers);
		Map<String, Object> children = new HashMap<>();
		children.put("current_order_id", "");	
		// Clears current_order_id only when the connection drops.
		fengheStatus.child(driver_id).onDisconnect().updateChildren(children);
	}
    /**
     * Reads drivers/<id>/<lisvalue> once; the listener fires a single time and needs no removal.
     */
    public static void setdriverSinglelisvalue(String driver_id,String lisvalue,ValueEventListener valueEventListener){
		final Wilddog driverValue = new Wilddog(URLManager.Wilddogdrivers+driver_id+"/"+lisvalue);
		driverValue.addListenerForSingleValueEvent(valueEventListener);
    }
    /**
     * Fires on every change to the child; keep the returned reference to remove the listener.
     */
    public static Wilddog setdriverlisvalue(String driver_id,String lisvalue,ValueEventListener valueEventListener){
    	final Wilddog driverValue = new Wilddog(URLManager.Wilddogdrivers+driver_id+"/"+lisvalue);
		driverValue.addValueEventListener(valueEventListener);
		return driverValue;
    }
    public static void queryDriver(String driverid,ValueEventListener valueEventListener){
    	Wilddog wilddogdriver = new Wilddog(URLManager.Wilddogdrivers+driverid);
    	wilddogdriver.addListenerForSingleValueEvent(valueEventListener);
    }
    
    /*********************************************************************/
    
    public static Wilddog queryfreshOrder(String driverid,ValueEventListener valueEventListener){
		final Wilddog driverCurrentOrder = new Wilddog(URLManager.Wilddogdrivers + driverid + "/current_order_id");
		driverCurrentOrder.addValueEventListener(valueEventListener);
		return driverCurrentOrder;
	}
	public static void addfreshOrder(String driverid,ValueEventListener valueEventListener){
		final Wilddog driverCurrentOrder = new Wilddog(URLManager.Wilddogdrivers + driverid + "/current_order_id");
		driverCurrentOrder.addListenerForSingleValueEvent(valueEventListener);
	}
	public static void updriverLocation(Wilddog table,String driver_id,double latitude,double longitude){
		// Skips when the table is null, the id is "0" or empty, or either coordinate is exactly 0;
		// e.g. (25.6, 0) is not written.
		if(table != null && driver_id.equals("0")!=true && driver_id.equals("")!=true && latitude != 0 && longitude != 0){
			Map<String,Object> drvloc = new HashMap<>();
			GeoLocation geoLocation = new GeoLocation(latitude,longitude);
			GeoHash geoHash = new GeoHash(geoLocation);
			// g holds the geohash string and l the [latitude, longitude] array, the layout WildGeo
			// reads for radius queries. setValue replaces the driver's whole entry.
			drvloc.put("g",geoHash.getGeoHashString());
			drvloc.put("l",new double[]{geoLocation.latitude,geoLocation.longitude});
			table.child(driver_id).setValue(drvloc);
		}
	}
	 /**
	  * Same entry layout as updriverLocation, always in the online table; unlike it, this method
	  * writes coordinates of 0.
	  */
	 public static void uponlineLocation(String driver_id,double latitude,double longitude){
		 if (driver_id.equals("0") || driver_id.equals("")) {
				return;
			}
	    	Wilddog fengheStatus = new Wilddog(URLManager.Drivers_Online);
			Map<String,Object> drvloc = new HashMap<>();
			GeoLocation geoLocation = new GeoLocation(latitude,longitude);
			GeoHash geoHash = new GeoHash(geoLocation);
			drvloc.put("g",geoHash.getGeoHashString());
			drvloc.put("l",new double[]{geoLocation.latitude,geoLocation.longitude});
			fengheStatus.child(driver_id).setValue(drvloc);
	    }
	 /**
	  * Removes the driver's entry at once and returns the table reference, not the removed child.
	  */
	 public static Wilddog removeFromOnline(String driver_id){
		Wilddog online = new Wilddog(URLManager.Drivers_Online);
		online.child(driver_id).removeValue();
		return online;
    }
	 public static GeoQuery queryOnlineDrivers(double latitude, double longitude,  int radius,GeoQueryEventListener geoQueryEventListener){
		Wilddog online = new Wilddog(URLManager.Drivers_Online);
		WildGeo wildgeo = new WildGeo(online);
		// radius is passed straight to WildGeo. The caller keeps the returned query to remove its
		// listener later.
		GeoQuery geoQuery = wildgeo.queryAtLocation(new GeoLocation(latitude,longitude),radius);
		geoQuery.addGeoQueryEventListener(geoQueryEventListener);
		return geoQuery;
    }
	public static void getUserdataFromOnline(String driver_id,ValueEventListener valueEventListener){
		Wilddog wilddog = new Wilddog(URLManager.Drivers_Online+"/"+driver_id);
		wilddog.addListenerForSingleValueEvent(valueEventListener);
	}
	public static void queryonlineDriverloc(String driverid,ValueEventListener valueEventListener){
		// Reads only the l array written by the location methods.
		Wilddog wilddog = new Wilddog(URLManager.Drivers_Online+driverid+"/l");
		wilddog.addListenerForSingleValueEvent(valueEventListener);
	}
	/*********************************************************************/
	public static GeoQuery queryBusyDrivers(double latitude,double longitude,GeoQueryEventListener geoQueryEventListener){
		Wilddog busy = new Wilddog(URLManager.Drivers_Busy);
		WildGeo wildgeo = new WildGeo(busy);
		// Radius is fixed at 20, unlike queryOnlineDrivers; keep the returned query to remove its
		// listener.
		GeoQuery geoQuery = wildgeo.queryAtLocation(new GeoLocation(latitude,longitude),20);
		geoQuery.addGeoQueryEventListener(geoQueryEventListener);
		return geoQuery;
	}
	 public static Wilddog removeFromBusy(String driver_id){
		Wilddog busy = new Wilddog(URLManager.Drivers_Busy);
		busy.child(driver_id).removeValue();
		return busy;
	}
	public static void querybusyDriverloc(String driverid,ValueEventListener valueEventListener){
		Wilddog wilddog = new Wilddog(URLManager.Drivers_Busy+driverid+"/l");
		wilddog.addListenerForSingleValueEvent(valueEventListener);
	}
	public static void getUserdataFromBusy(String driver_id,ValueEventListener valueEventListener){
		Wilddog wilddog = new Wilddog(URLManager.Drivers_Busy+"/"+driver_id);
		wilddog.addListenerForSingleValueEvent(valueEventListener);
	}
	/*************************************************************************************/
	public static void updatafreshOrder(String orderId, Map<String,Object> ordermap){
		Wilddog or = new Wilddog(URLManager.WilddogOrders);
		or.child(orderId).updateChildren(ordermap);
	}

	/**
	 * Waiting time and charge are stored as the strings given.
	 */
	public static void updataOrderwaiting(String orderId,String waitingtime, String waiting_charge){
		Wilddog or = new Wilddog(URLManager.WilddogOrders);
		Map<String,Object>ordermap = new HashMap<String,Object>();
		ordermap.put("waiting_time",waitingtime);
		ordermap.put("waiting_charge",waiting_charge);
		or.child(orderId).updateChildren(ordermap);
	}
	public static void updataOrderdistance(String orderId,String distance,String driver_charge){
		Wilddog or = new Wilddog(URLManager.WilddogOrders);
		Map<String,Object>ordermap = new HashMap<String,Object>();
		ordermap.put("distance",distance);
		ordermap.put("driver_charge",driver_charge);
		or.child(orderId).updateChildren(ordermap);
	}
	/**
	 * Listens to the whole order node on every change until it is removed through the returned
	 * reference.
	 */
	public static Wilddog setorderidlistener(String orderid,ValueEventListener valueEventListener){
		Wilddog wilddog = new Wilddog(URLManager.WilddogOrders+orderid);
		wilddog.addValueEventListener(valueEventListener);
		return wilddog;
	}
	/**
	 * Narrows the listener to one child of the order, e.g. child "distance" gives
	 * orders/<id>/distance.
	 */
	public static Wilddog setorderidvaluelistener(String orderid,String child,ValueEventListener valueEventListener){
		Wilddog wilddog = new Wilddog(URLManager.WilddogOrders+orderid+"/"+child);
		wilddog.addValueEventListener(valueEventListener);
		return wilddog;
	}


}
