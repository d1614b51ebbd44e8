// Stand-in for WildGeo's GeoHash (Wilddog's geo library, not served by any registry here): the
// 10-character geohash of a point, from the served package ch.hsr:geohash.
package com.wilddog.wildgeo.core;

import com.wilddog.wildgeo.GeoLocation;

public class GeoHash {
	private final String geoHashString;

	public GeoHash(GeoLocation location) {
		geoHashString = ch.hsr.geohash.GeoHash.withCharacterPrecision(location.latitude, location.longitude, 10).toBase32();
	}

	public String getGeoHashString() {
		return geoHashString;
	}
}
