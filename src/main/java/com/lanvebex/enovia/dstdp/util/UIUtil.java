package com.lanvebex.enovia.dstdp.util;

/**
 * String checks and the deployment setting.
 */
public class UIUtil {

	private static final String SETTING_CLOUD = "emxXTDP.isCloud";

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotNullAndNotEmpty(String value) {
		return !isNullOrEmpty(value);
	}

	/**
	 * Whether the application runs on the cloud (setting emxXTDP.isCloud)
	 * @return true on the cloud, false on premise
	 */
	public static boolean isCloud() {
		return "true".equalsIgnoreCase(XTDPResourceBundle.getSetting(SETTING_CLOUD).trim());
	}
}
