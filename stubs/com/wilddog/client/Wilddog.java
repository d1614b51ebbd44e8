// Stand-in for the Wilddog realtime-database client, whose client no registry here serves and whose
// server can't be had: only the members that the app calls, doing the work in memory. Every
// reference in the process shares one tree per host; listeners are called on the main thread
// through the main looper, as the real client does. ".info/connected" reads the connection flag,
// which goOffline() and goOnline(), this replacement's one addition, cut and restore; operations
// queued with onDisconnect() run when the connection drops.
package com.wilddog.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wilddog {
	private static final List<String> CONNECTED = Arrays.asList(".info", "connected");
	private static final Map<String, Map<String, Object>> trees = new HashMap<>();
	private static final List<Registration> registrations = new ArrayList<>();
	private static final List<Runnable> disconnectQueue = new ArrayList<>();
	private static boolean connected = true;
	private static Context context;

	private final String scheme;
	private final String host;
	private final List<String> path = new ArrayList<>();

	public interface CompletionListener {
		void onComplete(WilddogError error, Wilddog ref);
	}

	private static class Registration {
		final Wilddog ref;
		final ValueEventListener listener;

		Registration(Wilddog ref, ValueEventListener listener) {
			this.ref = ref;
			this.listener = listener;
		}
	}

	/** Operations that the server runs for this location when the connection drops. */
	public class OnDisconnect {
		public void removeValue() {
			queue(() -> setValue(null));
		}

		public void updateChildren(Map<String, Object> children) {
			Map<String, Object> copy = new LinkedHashMap<>(children);
			queue(() -> Wilddog.this.updateChildren(copy));
		}
	}

	public Wilddog(String url) {
		int start = url.indexOf("://") + 3;
		String[] parts = url.substring(start).split("/");
		scheme = url.substring(0, start);
		host = parts[0];
		for (int i = 1; i < parts.length; i++) {
			if (!parts[i].isEmpty()) {
				path.add(parts[i]);
			}
		}
	}

	public static void setAndroidContext(Context androidContext) {
		context = androidContext;
	}

	public Wilddog child(String name) {
		return new Wilddog(this + "/" + name);
	}

	public OnDisconnect onDisconnect() {
		return new OnDisconnect();
	}

	public void setValue(Object value) {
		synchronized (Wilddog.class) {
			put(host, path, value);
			changed(host, path);
		}
	}

	public void updateChildren(Map<String, Object> children) {
		synchronized (Wilddog.class) {
			for (Map.Entry<String, Object> child : children.entrySet()) {
				List<String> childPath = new ArrayList<>(path);
				childPath.add(child.getKey());
				put(host, childPath, child.getValue());
			}
			changed(host, path);
		}
	}

	public void removeValue() {
		setValue(null);
	}

	public void removeValue(CompletionListener listener) {
		setValue(null);
		post(() -> listener.onComplete(null, this));
	}

	public void addValueEventListener(ValueEventListener listener) {
		Registration registration = new Registration(this, listener);
		synchronized (Wilddog.class) {
			registrations.add(registration);
			deliver(registration, read(host, path));
		}
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		DataSnapshot snapshot = new DataSnapshot(read(host, path));
		post(() -> listener.onDataChange(snapshot));
	}

	public void removeEventListener(ValueEventListener listener) {
		synchronized (Wilddog.class) {
			registrations.removeIf(r -> r.listener == listener && r.ref.host.equals(host) && r.ref.path.equals(path));
		}
	}

	/** Cuts the connection: ".info/connected" turns false and the queued onDisconnect operations run. */
	public static synchronized void goOffline() {
		connected = false;
		changed(null, CONNECTED);
		List<Runnable> queued = new ArrayList<>(disconnectQueue);
		disconnectQueue.clear();
		for (Runnable operation : queued) {
			operation.run();
		}
	}

	public static synchronized void goOnline() {
		connected = true;
		changed(null, CONNECTED);
	}

	@Override
	public String toString() {
		return scheme + host + (path.isEmpty() ? "" : "/" + String.join("/", path));
	}

	private static synchronized void queue(Runnable operation) {
		disconnectQueue.add(operation);
	}

	private static void put(String host, List<String> path, Object value) {
		Map<String, Object> node = trees.computeIfAbsent(host, h -> new LinkedHashMap<>());
		for (int i = 0; i < path.size() - 1; i++) {
			Object next = node.get(path.get(i));
			if (!(next instanceof Map)) {
				next = new LinkedHashMap<String, Object>();
				node.put(path.get(i), next);
			}
			node = (Map<String, Object>) next;
		}
		String key = path.get(path.size() - 1);
		if (value == null) {
			node.remove(key);
		} else {
			node.put(key, copy(value));
		}
	}

	/** The value at path, copied so that later writes leave it as it was; an empty node reads null. */
	private static synchronized Object read(String host, List<String> path) {
		if (path.equals(CONNECTED)) {
			return connected;
		}
		Object node = trees.get(host);
		for (String name : path) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
		}
		return copy(node);
	}

	private static Object copy(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> copy = new LinkedHashMap<>();
		for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
			Object childCopy = copy(child.getValue());
			if (childCopy != null) {
				copy.put(String.valueOf(child.getKey()), childCopy);
			}
		}
		return copy.isEmpty() ? null : copy;
	}

	/** Tells each listener at, above or below the changed path (on any host where host is null). */
	private static void changed(String host, List<String> path) {
		for (Registration r : registrations) {
			List<String> at = r.ref.path;
			boolean related = at.size() <= path.size() ? path.subList(0, at.size()).equals(at) : at.subList(0, path.size()).equals(path);
			if ((host == null || host.equals(r.ref.host)) && related) {
				deliver(r, read(r.ref.host, at));
			}
		}
	}

	private static void deliver(Registration registration, Object value) {
		DataSnapshot snapshot = new DataSnapshot(value);
		post(() -> {
			boolean registered;
			synchronized (Wilddog.class) {
				registered = registrations.contains(registration);
			}
			if (registered) {
				registration.listener.onDataChange(snapshot);
			}
		});
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
