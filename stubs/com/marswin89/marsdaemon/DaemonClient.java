// Stand-in for the MarsDaemon process keeper (not served by any registry here). The real library
// watches the two processes natively; this one only starts both configured services by class name
// and tells the listener that each started.
package com.marswin89.marsdaemon;

import android.content.Context;
import android.content.Intent;

public class DaemonClient {
	private final DaemonConfigurations configurations;

	public DaemonClient(DaemonConfigurations configurations) {
		this.configurations = configurations;
	}

	public void onAttachBaseContext(Context base) {
		base.startService(new Intent().setClassName(base, configurations.PERSISTENT_CONFIG.SERVICE_NAME));
		configurations.LISTENER.onPersistentStart(base);
		base.startService(new Intent().setClassName(base, configurations.DAEMON_ASSISTANT_CONFIG.SERVICE_NAME));
		configurations.LISTENER.onDaemonAssistantStart(base);
	}
}
