// Stand-in for the Wilddog client's DataSnapshot (see Wilddog.java): the value at a location when
// an event fired; a Map for a node with children, null where nothing is stored.
package com.wilddog.client;

public class DataSnapshot {
	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public <T> T getValue(Class<T> type) {
		return type.cast(value);
	}
}
