// Stand-in for WildGeo's GeoQueryEventListener (Wilddog's geo library, not served by any registry
// here): what a GeoQuery reports.
package com.wilddog.wildgeo;

public interface GeoQueryEventListener {
	void onKeyEntered(String key, GeoLocation location);

	void onKeyExited(String key);

	void onGeoQueryReady();
}
