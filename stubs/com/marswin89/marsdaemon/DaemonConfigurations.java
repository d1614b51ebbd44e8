// Stand-in for the MarsDaemon process keeper (not served by any registry here): only the members
// that MyApplication calls. It holds the two process configurations and the listener.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {
	public final DaemonConfiguration PERSISTENT_CONFIG;
	public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;
	public final DaemonListener LISTENER;

	public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration assistantConfig, DaemonListener listener) {
		PERSISTENT_CONFIG = persistentConfig;
		DAEMON_ASSISTANT_CONFIG = assistantConfig;
		LISTENER = listener;
	}

	/** One process, with the service and the receiver that run in it. */
	public static class DaemonConfiguration {
		public final String PROCESS_NAME;
		public final String SERVICE_NAME;
		public final String RECEIVER_NAME;

		public DaemonConfiguration(String processName, String serviceName, String receiverName) {
			PROCESS_NAME = processName;
			SERVICE_NAME = serviceName;
			RECEIVER_NAME = receiverName;
		}
	}

	public interface DaemonListener {
		void onPersistentStart(Context context);

		void onDaemonAssistantStart(Context context);

		void onWatchDaemonDaed();
	}
}
