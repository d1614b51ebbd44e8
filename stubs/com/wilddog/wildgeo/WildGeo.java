// Stand-in for WildGeo (Wilddog's geo library, not served by any registry here): geo queries over
// the children of one reference, each child holding its "l" pair {latitude, longitude}.
package com.wilddog.wildgeo;

import com.wilddog.client.Wilddog;

public class WildGeo {
	private final Wilddog ref;

	public WildGeo(Wilddog ref) {
		this.ref = ref;
	}

	/** A query for the children within radius km of center. */
	public GeoQuery queryAtLocation(GeoLocation center, double radius) {
		return new GeoQuery(ref, center, radius);
	}
}
