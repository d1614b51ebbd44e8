// Stand-in for WildGeo's GeoQuery (Wilddog's geo library, not served by any registry here): it
// watches the children of a reference and reports those whose "l" pair lies within the radius,
// with distances from the served package ch.hsr:geohash.
package com.wilddog.wildgeo;

import ch.hsr.geohash.WGS84Point;
import ch.hsr.geohash.util.VincentyGeodesy;

import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GeoQuery {
	private final Wilddog ref;
	private final WGS84Point center;
	private final double radiusMeters;

	GeoQuery(Wilddog ref, GeoLocation center, double radius) {
		this.ref = ref;
		this.center = new WGS84Point(center.latitude, center.longitude);
		this.radiusMeters = radius * 1000;
	}

	public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
		ref.addValueEventListener(new ValueEventListener() {
			private Set<String> inside = new HashSet<>();
			private boolean ready = false;

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				Set<String> now = new HashSet<>();
				if (snapshot.getValue() instanceof Map) {
					for (Map.Entry<?, ?> child : ((Map<?, ?>) snapshot.getValue()).entrySet()) {
						Object l = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get("l") : null;
						if (l instanceof double[]) {
							double[] point = (double[]) l;
							String key = (String) child.getKey();
							if (VincentyGeodesy.distanceInMeters(center, new WGS84Point(point[0], point[1])) <= radiusMeters) {
								now.add(key);
								// A key that stays within the radius but moves to a new point
								// reports nothing in this stub, whereas WildGeo, like GeoFire,
								// reports the move to its listener through onKeyMoved.
								if (!inside.contains(key)) {
									listener.onKeyEntered(key, new GeoLocation(point[0], point[1]));
								}
							}
						}
					}
				}
				for (String key : inside) {
					if (!now.contains(key)) {
						listener.onKeyExited(key);
					}
				}
				inside = now;
				if (!ready) {
					ready = true;
					listener.onGeoQueryReady();
				}
			}

			@Override
			public void onCancelled(WilddogError error) {
			}
		});
	}
}
