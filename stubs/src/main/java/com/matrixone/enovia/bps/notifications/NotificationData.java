/* Stand-in for the platform's NotificationData: what one 3D notification carries. */
package com.matrixone.enovia.bps.notifications;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationData {

	private final String objectID;
	private final String groupID;
	private final String notificationType;
	private final String fromUserName;
	private final List<String> toList;
	private String notificationID;
	private String notificationURL;
	private String platformID;
	private String appID;
	private String mailSubject;
	private HashMap<String, String> subjectKeysAndValues = new HashMap<>();
	private LinkedList<String> mailContents = new LinkedList<>();
	private LinkedList<String> mailContentType = new LinkedList<>();
	private HashMap<String, HashMap<String, String>> mailContentMessageKeysAndValues = new HashMap<>();
	private String notificationMessage;
	private HashMap<String, String> notificationMsgKeysAndValues = new HashMap<>();

	public NotificationData(String objectID, String groupID, String notificationType, String notificationID,
			String fromUserName, List<String> toList, String notificationURL) {
		this.objectID = objectID;
		this.groupID = groupID;
		this.notificationType = notificationType;
		this.notificationID = notificationID;
		this.fromUserName = fromUserName;
		this.toList = toList;
		this.notificationURL = notificationURL;
	}

	public void setMailSubjectAndKeysValues(String mailSubject, HashMap<String, String> keysAndValues) {
		this.mailSubject = mailSubject;
		this.subjectKeysAndValues = keysAndValues;
	}

	public void setMailContentAndKeysValues(LinkedList<String> contents, LinkedList<String> contentTypes,
			HashMap<String, HashMap<String, String>> keysAndValues) {
		this.mailContents = contents;
		this.mailContentType = contentTypes;
		this.mailContentMessageKeysAndValues = keysAndValues;
	}

	public void setNotificationMessageAndKeysValues(String message, HashMap<String, String> keysAndValues) {
		this.notificationMessage = message;
		this.notificationMsgKeysAndValues = keysAndValues;
	}

	/** The notification setting names the notification (its ID). */
	public void setNotificationSetting(String notificationSetting) {
		this.notificationID = notificationSetting;
	}

	public void setNotificationURL(String notificationURL) {
		this.notificationURL = notificationURL;
	}

	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public String getNotificationID() {
		return notificationID;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public List<String> getToList() {
		return toList;
	}

	public String getNotificationURL() {
		return notificationURL;
	}

	public String getPlatformID() {
		return platformID;
	}

	public String getAppID() {
		return appID;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public HashMap<String, String> getSubjectKeysAndValues() {
		return subjectKeysAndValues;
	}

	public LinkedList<String> getMailContents() {
		return mailContents;
	}

	public LinkedList<String> getMailContentType() {
		return mailContentType;
	}

	public HashMap<String, HashMap<String, String>> getMailContentMessageKeysAndValues() {
		return mailContentMessageKeysAndValues;
	}

	public String getNotificationMessage() {
		return notificationMessage;
	}

	public HashMap<String, String> getNotificationMsgKeysAndValues() {
		return notificationMsgKeysAndValues;
	}

	public boolean getDebugMode() {
		return false;
	}

	public String getNotificationIconType() {
		return null;
	}

	public String getNotificationIconValue() {
		return null;
	}

	public String getNotificationActionType() {
		return null;
	}

	public String getlabelOnButton() {
		return null;
	}

	public String getactioned_label() {
		return null;
	}
}
