/* Stand-in for the platform's NotificationService: the notification client's configuration and string checks. Swym is available when the system property tdp.swym is true. */
package com.matrixone.enovia.bps.notifications;

import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;

import matrix.db.Context;

public class NotificationService {

	public static NotifConf getNotifConf(Context context) {
		return new NotifConf();
	}

	public static boolean isNotNullAndNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	public static boolean isNullOrEmpty(String value) {
		return !isNotNullAndNotEmpty(value);
	}

	public static boolean isSwymAvailable() {
		return Boolean.getBoolean("tdp.swym");
	}
}
