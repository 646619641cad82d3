/* Stand-in for the platform's domain PropertyUtil: the URL of a registered platform service, from the system property tdp.service.<service>. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class PropertyUtil {

	public static String getRegistryClientService(Context context, String service) {
		return System.getProperty("tdp.service." + service);
	}
}
