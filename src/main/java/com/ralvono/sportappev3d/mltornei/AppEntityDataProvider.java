/*
 * Content provider for this app's entity data, under its own authority.
 */
package com.ralvono.sportappev3d.mltornei;

import com.ralvono.providers.EntityDataProvider;

public class AppEntityDataProvider extends EntityDataProvider {
	public AppEntityDataProvider() {
		super();
		AUTHORITY = "com.ralvono.sportappev3d.mltornei.appentityprovider";
		// The matcher is built after AUTHORITY is set, so it sees this authority.
		sURIMatcher = buildUriMatcher();
	}
}
