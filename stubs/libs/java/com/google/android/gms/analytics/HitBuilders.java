/*
 * Stand-in for Google Analytics' HitBuilders: the screen-view hit the app builds.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
