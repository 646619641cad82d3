/*
 * Stand-in for the platform's FoundationUtil: debug timing, and the URLs of the platform
 * services, read from the system properties tdp.service.<service> (none is built in).
 */
package com.lanvebex.enovia.e6wv2.foundation;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FoundationUtil {

	private static final XLogger LOGGER = XLoggerFactory.getXLogger(FoundationUtil.class);

	public static long startDebug(Object serviceParameters) {
		return System.currentTimeMillis();
	}

	public static void debug(String message, long startTime) {
		LOGGER.debug("{} {} ms", message, System.currentTimeMillis() - startTime);
	}

	public static String getPlatformServiceUrl(String tenant, String service) throws FoundationException {
		String url = System.getProperty("tdp.service." + service);
		if (url == null)
			throw new FoundationException("No URL for the platform service " + service + " (system property tdp.service." + service + ")");
		return url;
	}
}
