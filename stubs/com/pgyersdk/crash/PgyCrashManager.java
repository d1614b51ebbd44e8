// Stand-in for the Pgyer crash-report service (not served by any registry here): registering
// sends nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
	public static void register(Context context) {
	}
}
