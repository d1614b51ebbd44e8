package com.vellalor.driver.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time.
 */
public class TimeUtils {
	/**
	 * The current time in the given SimpleDateFormat pattern, such as "MM-dd HH:mm:ss".
	 */
	public static String getdata(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
