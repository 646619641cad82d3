/* Stand-in for the notification client's NotifConf: where notifications are sent. */
package com.lanvebex.i3dx.client.notifications.nomatrix;

public class NotifConf {

	private String notifWSUrl;

	public String getNotifWSUrl() {
		return notifWSUrl;
	}

	public void setNotifWSUrl(String notifWSUrl) {
		this.notifWSUrl = notifWSUrl;
	}
}
