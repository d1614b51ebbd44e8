/*
 * Collects the server addresses. REST endpoints are built by appending a relative path to one
 * HTTPS base. Wilddog database paths are built from a database root, the "v3-1/" prefix and, for
 * the two geo tables, the "_yueda" suffix. All values are concatenated once when the class loads.
 * Node paths end in a slash so callers can append an id directly.
 */
package com.vellalor.driver.tool;

public class URLManager {
	/**
	 * Ends with a slash, so each endpoint path below starts without one.
	 */
	private static final String APP_SERVER_URL = "https://api.driver-server.example/";
	
	
	public static final String verifycoupon = APP_SERVER_URL + "drivers/verify_coupon";
	public static final String complain = APP_SERVER_URL + "drivers/complain";
	public static final String cancelorder = APP_SERVER_URL + "orders/driver_cancel_order";
	public static final String uploadtracefile = APP_SERVER_URL + "orders/upload_trace_file";
	public static final String uploadworkpic = APP_SERVER_URL + "drivers/upload_work_pic";
	public static final String feedback = APP_SERVER_URL + "drivers/feedback";
	public static final String getannoucements = APP_SERVER_URL + "annoucements/list_all_mobile";
	public static final String getmy_crown = APP_SERVER_URL + "drivers/get_my_crown";
	public static final String usemy_crown = APP_SERVER_URL + "drivers/use_my_crown";
	public static final String getmyrejectOrder = APP_SERVER_URL + "orders/my_rejected_orders";
	public static final String getundoneOrder = APP_SERVER_URL + "orders/my_undone_orders";
	public static final String getmycancelOrder = APP_SERVER_URL + "orders/my_canceled_orders";
	public static final String endOrder = APP_SERVER_URL + "orders/endOrder";
	public static final String getUserData = APP_SERVER_URL +"drivers/getUserData";
	public static final String getVersion = APP_SERVER_URL +"drivers/getVersion";
	public static final String getmy_income = APP_SERVER_URL +"drivers/my_income";
	public static final String getmy_comments = APP_SERVER_URL +"drivers/my_comments";
    public static final String my_commissions = APP_SERVER_URL +"drivers/my_commissions" ;
    public static final String my_recharges = APP_SERVER_URL +"drivers/my_recharges";
	public static final String getmyOrder = APP_SERVER_URL +"orders/myOrder";
	/**
	 * Resolves to the same endpoint as not_start_orders.
	 */
	public static final String getcurrentOrder = APP_SERVER_URL +"orders/my_not_start_orders";
	public static final String getunionpays = APP_SERVER_URL +"unionpays/driver_charge";
	public static final String assign_sim = APP_SERVER_URL +"drivers/assign_sim";
	public static final String login= APP_SERVER_URL +"drivers/login";
	public static final String not_start_orders= APP_SERVER_URL +"orders/my_not_start_orders";
	
	public static final String accept= APP_SERVER_URL +"orders/accept";
	public static final String start_on_site_waiting= APP_SERVER_URL +"orders/start_on_site_waiting";
	public static final String startorder= APP_SERVER_URL +"orders/start_order";
	public static final String submitorder= APP_SERVER_URL +"orders/submitOrder";
	public static final String refused= APP_SERVER_URL +"orders/refused";
	public static final String createorder= APP_SERVER_URL +"orders/driver_create";
	public static final String freshundoneorder = APP_SERVER_URL+"orders/fresh_undone_order";
	public static final String upload_log_file= APP_SERVER_URL +"orders/upload_log_file";
	/**wilddog*/  
	private static final String Wilddog_prefix = "v3-1/";
	private static final String Wilddog = "https://YOUR_WILDDOG_APP_ID.wilddogio.com/";
	/**
	 * Path of the .info/connected node directly under the database root, without the version
	 * prefix.
	 */
	public static final String Wilddoginfo = Wilddog+ ".info/connected";
	private static final String Wilddog_suf = "_yueda";
	/**
	 * Per-driver and per-order nodes: callers append the id directly, e.g. Wilddogdrivers + id +
	 * "/current_order_id".
	 */
	public static final String Wilddogdrivers = Wilddog+Wilddog_prefix+ "drivers/";
	public static final String WilddogOrders = Wilddog + Wilddog_prefix +"orders/";
	/**
	 * Resolves to root + "v3-1/drivers_online_yueda/"; Drivers_Busy is built the same way with
	 * drivers_busy.
	 */
	public static final String Drivers_Online = Wilddog + Wilddog_prefix +"drivers_online"+Wilddog_suf+"/";
	public static final String Drivers_Busy = Wilddog + Wilddog_prefix +"drivers_busy"+Wilddog_suf+"/";
	


}
