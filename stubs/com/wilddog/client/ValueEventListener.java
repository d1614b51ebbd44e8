// Stand-in for the Wilddog client's ValueEventListener (see Wilddog.java).
package com.wilddog.client;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(WilddogError error);
}
