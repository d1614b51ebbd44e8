// Stand-in for the Wilddog client's WilddogError (see Wilddog.java): an error with its message.
package com.wilddog.client;

public class WilddogError {
	private final String message;

	public WilddogError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "WilddogError: " + message;
	}
}
