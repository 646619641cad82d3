package com.lanvebex.dstdp.common.notifications;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input for SourcingNotification.send3DNotification. Each map is keyed by an NLS message key, and
 * its value holds the substitution keys and values for that message.
 */
public class SourcingNotificationData {


	/**
	 * list of user ids for which notification should be sent
	 */
	private List<String> toList = null;

	/**
	 * mail subject key and subject data keys and values
	 */
	private HashMap<String, HashMap<String, String>> subject = new HashMap<String, HashMap<String, String>>();

	/**
	 * SwYm mail content message key and content data keys and values
	 */
	private HashMap<String, HashMap<String, String>> content = new HashMap<String, HashMap<String, String>>();

	/**
	 * 3D Swym notification message key and content data keys and values
	 */
	private Map<String, HashMap<String, String>> message = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * 3D Mail notification message key and content data keys and values
	 */
	private HashMap<String, HashMap<String, String>> mailMessage = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * SwYm mail content message type
	 */
	private HashMap<String, String> contentType = new HashMap<String, String>();
	
	/**
	 * Used both as the notification app ID and as the settings file name under "notifications/".
	 */
	public String appKey = "";

	/**
	 * notifications settings
	 */
	public String notificationSetting;
	
	/**
	 * notification URL
	 */
	public String notificationURL;
	
	
	/** Flag to decide if notification is sent for 3Dcomments or other condition
	 * 	if true - sent para is 3Dcomments*/
	private boolean notifForComments;

	public List<String> getToList() {
		return toList;
	}

	public void setToList( List<String> toList) {
		this.toList = toList;
	}

	public String getNotificationURL() {
		return notificationURL;
	}
	
	public void setNotificationURL(String notificationURL) {
		this.notificationURL = notificationURL;
	}

	/**
	 * Returns the live map, so callers fill it in place rather than through a setter.
	 */
	public HashMap<String, HashMap<String, String>> getContent() {
		return content;
	}

	/**
	 * Keys match mailMessage keys. A message with no entry here is sent as "text".
	 */
	public HashMap<String, String> getContentType() {
		return contentType;
	}

	public HashMap<String, HashMap<String, String>> getSubject() {
		return subject;
	}

	public Map<String, HashMap<String, String>> getMessage() {
		return message;
	}
	
	public HashMap<String, HashMap<String, String>> getMailMessage() {
		return mailMessage;
	}

	public void setMessage(Map<String, HashMap<String, String>> message) {
		this.message = message;
	}
	
	public void setMailMessage(HashMap<String, HashMap<String, String>> mailMessage) {
		this.mailMessage = mailMessage;
	}

	public void setSubject(HashMap<String, HashMap<String, String>> subject) {
		this.subject = subject;
	}

	public void setContentType(HashMap<String, String> contentType) {
		this.contentType = contentType;
	}

	public String getNotificationSetting() {
		return notificationSetting;
	}

	public void setNotificationSetting(String notificationSetting) {
		this.notificationSetting = notificationSetting;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public boolean isNotifForComments() {
		return notifForComments;
	}
}
