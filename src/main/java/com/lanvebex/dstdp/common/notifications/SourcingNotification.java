/*
 * Builds and sends 3D platform notifications from a SourcingNotificationData. send3DNotification
 * copies the caller's recipients, subject, mail content and message into a NotificationData, then
 * calls sendNotificationWithSettings. That method points a NotifConf at the tenant's notification
 * service and first posts the app's settings and NLS JSON, read from per-app configuration. Unless
 * the request is flagged for comments, it then posts a message payload;
 * create3DNotificationMessageJSON and the helpers below it build that payload as nested Jakarta
 * JSON builders. Every method is static and holds no state apart from the logger.
 */
package com.lanvebex.dstdp.common.notifications;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.i3dx.client.notifications.exception.NotifException;
import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.client.notifications.nomatrix.NotificationClientBasicUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.enovia.bps.notifications.NotificationData;
import com.matrixone.enovia.bps.notifications.NotificationService;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SourcingNotification {

	/**
	 * Service name passed to FoundationUtil.getPlatformServiceUrl to find the tenant's
	 * notification service.
	 */
	public static final String NOTIFICATION_SERVICE_NAME = "3dnotifications";

	private static final String TYPE = "type";
	private static final String USERS_TARGET = "users_target";
	private static final String GROUP_ID = "groupID";
	private static final String PLATFORM_ID = "platformID";
	private static final String MAIL_SUBJECT = "mail_subject";
	private static final String MAIL_CONTENT = "mail_content";
	private static final String MESSAGE = "message";
	private static final String SERVICE = "service";
	private static final String DEBUG = "debug";
	private static final String ITEMS = "items";
	private static final String NLS = "nls";

	private static final String OPTIONS = "options";
	private static final String TEXT = "text";
	private static final String IMAGE = "image";
	private static final String IMAGE_TEXT = "image_text";

	private static final String LINK = "link";
	private static final String MSG = "msg";
	private static final String DATA = "data";
	private static final String ICON = "icon";
	private static final String APP_ID = "appID";

	private static final String ACTIONS = "actions";
	private static final String LOGIN = "login";
	private static final String SIZE = "size";
	private static final String URL = "url";
	private static final String URI = "uri";
	private static final String LABEL = "label";
	/**
	 * Sender name that never gets a login avatar icon in getMessageJsonObject.
	 */
	private static final String USER_AGENT = "User Agent";
	private static final String NOTIFICATION_ID = "notificationID";
	/**
	 * Prefix for the per-app settings resource; the app key is appended, for example
	 * "notifications/" plus the key.
	 */
	private static final String NOTIF_SETTINGS_FILE_PATH = "notifications/";

	final static XLogger LOGGER = XLoggerFactory.getXLogger(SourcingNotification.class);


	public static void send3DNotification(Context context, SourcingNotificationData sourcingNotifData) {
		try {
			// Created with the context user and the recipient list; the remaining fields are
			// filled by the setters below before anything is sent.
			NotificationData notificationData = new NotificationData(null, null, "NOTIF_UI", null,
					context.getUser(), sourcingNotifData.getToList(), null);
			notificationData.setNotificationURL(sourcingNotifData.getNotificationURL());
			notificationData.setPlatformID(getTenant(context));
			notificationData.setAppID(sourcingNotifData.getAppKey());

			HashMap<String, HashMap<String, String>> subject = sourcingNotifData.getSubject();
			if (!subject.keySet().isEmpty()) {
				// Only one subject entry is used. When the map holds several keys, the chosen one
				// depends on HashMap iteration order.
				String mailSubject = (String) subject.keySet().toArray()[0];
				notificationData.setMailSubjectAndKeysValues(mailSubject, subject.get(mailSubject));
			}

			LinkedList<String> mailContentType = new LinkedList<String>();
			LinkedList<String> mailContentMsg = new LinkedList<String>();
			HashMap<String, String> contentType = sourcingNotifData.getContentType();
			Map<String, HashMap<String, String>> mailMessage = sourcingNotifData.getMailMessage();
			// Fills two parallel lists in the same loop so index i of each refers to the same
			// message key, which getContentJsonObject relies on. For example, keys k1 and k2 with
			// contentType {k2: "link"} give types [text, link], in map iteration order.
			for (String curr : mailMessage.keySet()) {
				mailContentMsg.add(curr);
				if (contentType.containsKey(curr)) {
					mailContentType.add(contentType.get(curr));
				} else {
					// Message keys with no declared content type are rendered as plain text.
					mailContentType.add(TEXT);
				}
			}
			notificationData.setMailContentAndKeysValues(mailContentMsg, mailContentType,
					sourcingNotifData.getMailMessage());
			notificationData.setNotificationSetting(sourcingNotifData.getNotificationSetting());


			// As with the subject, only the first key of the message map becomes the notification
			// message.
			if (sourcingNotifData.getMessage().keySet().size() > 0) {
				notificationData.setNotificationMessageAndKeysValues(
						sourcingNotifData.getMessage().keySet().iterator().next(),
						sourcingNotifData.getMessage()
								.get(sourcingNotifData.getMessage().keySet().iterator().next()));
			}

			try {
				LOGGER.info("sending 3d notifiction for app id:" + sourcingNotifData.getAppKey());
				sendNotificationWithSettings(context, sourcingNotifData, notificationData);
				LOGGER.info("Completed sending 3d notifiction ");
			} catch (Exception e) {
				// On any exception the whole send, settings included, runs once more. A second
				// failure escapes to the outer catch, where it is logged.
				sendNotificationWithSettings(context, sourcingNotifData, notificationData);
			}

		} catch (Exception e) {
			// Failures are logged and not rethrown, so callers get no signal that the notification
			// was not delivered.
			LOGGER.info("Cannot Send Notification, error: " + e.getMessage());
			LOGGER.error("Inside Exception", e);
		}
	}

	/**
	 * Return notification service URL
	 * 
	 * @param context
	 *            - ENOVIA context
	 * @return - Notification service URL
	 * @throws FoundationException
	 */
	public static String getNotificationServiceUrl(Context context) throws FoundationException {
		// Every occurrence of "enovia" is removed from the platform service URL before
		// "/api/notify" is appended.
		return FoundationUtil
				.getPlatformServiceUrl(getTenant(context), NOTIFICATION_SERVICE_NAME).replace("enovia", "") + "/api/notify";
	}

	private static void sendNotificationWithSettings(Context context, SourcingNotificationData sourcingNotifData,
			NotificationData notificationData) throws IOException, FoundationException, NotifException {

		// The shared notification configuration is fetched, and its web service URL is replaced
		// with the tenant-specific endpoint, so both posts below go there.
		NotifConf notifConf = NotificationService.getNotifConf(context);
		notifConf.setNotifWSUrl(getNotificationServiceUrl(context));
		String appSettingJsonStr = getSettingsAndNLSJSONObject(context, sourcingNotifData).toString();
		LOGGER.info("Updating nls settings for app id:" + sourcingNotifData.getAppKey() + " with settings:"
				+ appSettingJsonStr);
		// Settings and NLS are posted before the message so the app's notification definitions are
		// registered when the message arrives. Errors here are logged inside sendSettingsAndNLS,
		// so the message is still sent.
		sendSettingsAndNLS(context, sourcingNotifData, notificationData, notifConf, appSettingJsonStr);

		// When the comments flag is set, only the settings are posted and no message payload is
		// sent.
		if (!sourcingNotifData.isNotifForComments()) {
			LOGGER.info("Conditions other than 3Dcomments");
			NotificationClientBasicUtil.sendNotification(notifConf,
					create3DNotificationMessageJSON(context, notificationData));
		}
		LOGGER.info("Completed sending 3d notifiction ");
	}

	/**
	 * Send the app settings and NLS JSON; on a "470" response they are
	 * sent once more.
	 */
	public static void sendSettingsAndNLS(Context context, SourcingNotificationData sourcingNotifData,
			NotificationData notificationData, NotifConf notifConf, String appSettingJsonStr) {
		String response;
		try {
			response = NotificationClientBasicUtil.sendNotification(notifConf, appSettingJsonStr);
			// Only the response text is checked. If it contains "470", the same settings string is
			// posted a second time, and the second response is not inspected.
			if (response.contains("470")) {
				LOGGER.error("Sourcing : Push Notification failed: " + response);
				NotificationClientBasicUtil.sendNotification(notifConf, appSettingJsonStr);
			}
		} catch (Exception e) {
			LOGGER.error("Sending NLS setting failed, error: " + e.getMessage());
		}
	}

	/**
	 * Get tenant based on context
	 * 
	 * @param context
	 *            - ENOVIA context
	 * @return - tenant
	 */
	private static String getTenant(Context context) {
		String platformID = context.getTenant();
		if (platformID == null || platformID.isEmpty()) {
			// A null or empty tenant falls back to "OnPremise", which is then used both as the
			// payload's platform ID and for the service URL lookup.
			platformID = "OnPremise";
		}
		return platformID;
	}

	/**
	 * Return Settings JSON object
	 * 
	 * @param context
	 *            - ENOVIA context
	 * @param sourcingNotifData
	 *            - notification data holding the app key
	 * @return - JSON object
	 * @throws IOException
	 */
	public static JsonObject getSettingsAndNLSJSONObject(Context context,
			SourcingNotificationData sourcingNotifData) throws IOException {

		// Both the settings and the NLS resource are looked up by the same app-keyed path. The
		// settings JSON must contain a "notifications" array.
		JsonObject json = ConfigurationUtil.readJson(NOTIF_SETTINGS_FILE_PATH + sourcingNotifData.getAppKey());
		JsonObject json_nls = ConfigurationUtil.readNLSJson(context,
				NOTIF_SETTINGS_FILE_PATH + sourcingNotifData.getAppKey());

		// Produces {items:[{type:"PUSH_NOTIFICATIONID", appID, notifications:[...],
		// nls:[nlsObject]}]}, with the single NLS object wrapped in a one-element array.
		return Json.createObjectBuilder()
				.add(ITEMS,
						Json.createArrayBuilder()
								.add(Json.createObjectBuilder().add(TYPE, "PUSH_NOTIFICATIONID")
										.add(APP_ID, sourcingNotifData.getAppKey())
										.add("notifications", json.getJsonArray("notifications"))
										.add(NLS, Json.createArrayBuilder().add(json_nls).build())))
				.build();
	}

	/**
	 * Produces {debug?, items:[item]} as a string. The single item always has type, users_target,
	 * message and service. It has groupID, platformID, mail_subject and mail_content only when
	 * those values are present.
	 */
	private static String create3DNotificationMessageJSON(Context context, NotificationData notificationData) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		objectBuilder.add(TYPE, notificationData.getNotificationType());

		JsonArrayBuilder users_target = Json.createArrayBuilder();
		notificationData.getToList().forEach(item -> {
			users_target.add(item);
		});
		objectBuilder.add(USERS_TARGET, users_target);

		if (NotificationService.isNotNullAndNotEmpty(notificationData.getGroupID())) {
			objectBuilder.add(GROUP_ID, notificationData.getGroupID());
		}

		if (NotificationService.isNotNullAndNotEmpty(notificationData.getPlatformID())) {
			objectBuilder.add(PLATFORM_ID, notificationData.getPlatformID());
		}

		if (NotificationService.isNotNullAndNotEmpty(notificationData.getMailSubject())) {
			objectBuilder.add(MAIL_SUBJECT, getSubjectJsonObject(notificationData.getMailSubject(),
					notificationData.getSubjectKeysAndValues()));
		}

		if (notificationData.getMailContents() != null && notificationData.getMailContents().size() > 0) {
			objectBuilder.add(MAIL_CONTENT,
					getContentJsonObject(notificationData.getMailContents(),
							notificationData.getMailContentMessageKeysAndValues(),
							notificationData.getMailContentType()));
		}

		objectBuilder.add(MESSAGE, getMessageJsonObject(context, notificationData));
		objectBuilder.add(SERVICE, getServiceJsonObject(notificationData));
		JsonArrayBuilder itemsArrayBuilder = Json.createArrayBuilder().add(objectBuilder);
		JsonObjectBuilder rootBuilder = Json.createObjectBuilder();
		// The debug key appears only when debug mode is true; it is never written as false.
		if (notificationData.getDebugMode()) {
			rootBuilder.add(DEBUG, notificationData.getDebugMode());
		}
		rootBuilder.add(ITEMS, itemsArrayBuilder);
		return rootBuilder.build().toString();
	}

	private static JsonObjectBuilder getSubjectJsonObject(String mailSubject,
			HashMap<String, String> subjectKeysAndValues) {
		JsonObjectBuilder subjectObjectBuilder = Json.createObjectBuilder();
		subjectObjectBuilder.add(NLS, getNLSJsonObject(mailSubject, subjectKeysAndValues));
		return subjectObjectBuilder;
	}

	private static JsonArrayBuilder getContentJsonObject(LinkedList<String> mailContents,
			HashMap<String, HashMap<String, String>> mailContentMessageKeysAndValues,
			LinkedList<String> mailContentTypes) {
		JsonArrayBuilder optionsArrayBuilder = Json.createArrayBuilder();

		JsonObjectBuilder contentObject;

		// Contents and types are read by the same index, so both lists must have equal length and
		// matching order. A type other than text, image, image_text or link yields an entry with
		// only its type and no options.
		for (int i = 0; i < mailContents.size(); i++) {
			contentObject = Json.createObjectBuilder();
			String msg = mailContents.get(i);

			HashMap<String, String> keyValues = new HashMap<>();
			if (mailContentMessageKeysAndValues.containsKey(msg)) {
				keyValues = mailContentMessageKeysAndValues.get(msg);
			}

			// The type is written up front for all but image_text, whose written type depends on
			// whether Swym is available.
			if (!IMAGE_TEXT.equalsIgnoreCase(mailContentTypes.get(i))) {
				contentObject.add(TYPE, mailContentTypes.get(i));
			}
			if (TEXT.equalsIgnoreCase(mailContentTypes.get(i))) {
				contentObject.add(OPTIONS, getNLSJsonObjectForTextMail(mailContents.get(i), keyValues));
			} else if (IMAGE.equalsIgnoreCase(mailContentTypes.get(i))) {
				contentObject.add(OPTIONS, getNLSJsonObjectForImageMail(mailContents.get(i), keyValues));
			} else if (IMAGE_TEXT.equalsIgnoreCase(mailContentTypes.get(i))) {
				if (NotificationService.isSwymAvailable()){
				contentObject.add(TYPE, mailContentTypes.get(i));
				contentObject.add(OPTIONS, getNLSJsonObjectForImageTextMail(mailContents.get(i), keyValues));}
				else{
					// without Swym, image_text content falls back to plain text
					contentObject.add(TYPE, TEXT);
					contentObject.add(OPTIONS, getNLSJsonObjectForImageTextToTextMail(mailContents.get(i), keyValues));
					
				}
			} else if (LINK.equalsIgnoreCase(mailContentTypes.get(i))) {
				contentObject.add(OPTIONS, getNLSJsonObjectForLinkMail(mailContents.get(i), keyValues));
			}
			optionsArrayBuilder.add(contentObject);
		}

		return optionsArrayBuilder;
	}

	/**
	 * Return the options of a text mail content entry.
	 * 
	 * @return - options JsonObject
	 */
	private static JsonObjectBuilder getNLSJsonObjectForTextMail(String msg, HashMap<String, String> keyValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		objectBuilder.add(NLS, getNLSJsonObject(msg, keyValues));

		return objectBuilder;

	}
	
	/**
	 * Used as the plain-text fallback for image_text content; it wraps the filtered NLS object
	 * under "nls".
	 */
	private static JsonObjectBuilder getNLSJsonObjectForImageTextToTextMail(String msg, HashMap<String, String> keyValues){
		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		objectBuilder.add(NLS, getNLSJsonObjectImageTextMail(msg, keyValues));
		return objectBuilder;
	}


	/**
	 * Drops uri, service, login and url keys so that image and link data do not leak into the
	 * fallback text. For example, {login: "u1", name: "Doc"} gives {msg, data: {name: "Doc"}}.
	 */
	private static JsonObjectBuilder getNLSJsonObjectImageTextMail(String msg, HashMap<String, String> keyValues) {
		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		JsonObjectBuilder dataBuilder = Json.createObjectBuilder();

		if (!keyValues.isEmpty()) {
			for (String key : keyValues.keySet()) {
				if (URI.equals(key) || SERVICE.equals(key) || LOGIN.equals(key) || URL.equals(key)) {
					continue;
				}
				dataBuilder.add(key, keyValues.get(key));
			}
		}
		
		objectBuilder.add(MSG, msg);
		objectBuilder.add(DATA, dataBuilder);
		
		return objectBuilder;
	}

	/**
	 * Return message to be displayed on the notification.
	 * 
	 * @return - message JsonObject
	 */
	private static JsonObjectBuilder getMessageJsonObject(Context context, NotificationData notificationData) {

		JsonObjectBuilder messageObjectBuilder = Json.createObjectBuilder();
		// Icon precedence is an explicit icon type first, then the sender's login avatar when Swym
		// is available, then the app ID, then a fixed default app ID.
		if (NotificationService.isNotNullAndNotEmpty(notificationData.getNotificationIconType())) {
			messageObjectBuilder.add(ICON, getIconJsonObject(notificationData.getNotificationIconType(),
					notificationData.getNotificationIconValue()));
		} else if (NotificationService.isNotNullAndNotEmpty(notificationData.getFromUserName()) && !USER_AGENT.equals(notificationData.getFromUserName()) && NotificationService.isSwymAvailable()) {
			messageObjectBuilder.add(ICON, getIconJsonObject(LOGIN, notificationData.getFromUserName()));
		} else if (NotificationService.isNotNullAndNotEmpty(notificationData.getAppID())) {
			messageObjectBuilder.add(ICON, getIconJsonObject(APP_ID, notificationData.getAppID()));
		} else {
			messageObjectBuilder.add(ICON, getIconJsonObject(APP_ID, "ENXROUT_AP"));
		}
		messageObjectBuilder.add(NLS, getNLSJsonObject(notificationData.getNotificationMessage(),
				notificationData.getNotificationMsgKeysAndValues()));
		
		// The actions array, always with exactly one action, is added only when there is an object
		// ID or an explicit notification URL to open.
		if (NotificationService.isNotNullAndNotEmpty(notificationData.getObjectID())
				|| NotificationService.isNotNullAndNotEmpty(notificationData.getNotificationURL())) {
			messageObjectBuilder.add(ACTIONS,
					Json.createArrayBuilder().add(getActionsJsonObjectForObjectId(context, notificationData)));
		}
		return messageObjectBuilder;
	}

	private static JsonObjectBuilder getNLSJsonObjectForImageMail(String msg, HashMap<String, String> keyValues) {
		JsonObjectBuilder optionsObjectBuilder = Json.createObjectBuilder();

		// The login form is used only when login is the sole key. For example, {login: "u1"} gives
		// {type: "login", data: "u1"}, while {login: "u1", uri: "/x"} gives {type: "url", data:
		// {uri: "/x"}}.
		if (keyValues.containsKey(LOGIN) && keyValues.size() == 1) {
			optionsObjectBuilder.add(TYPE, LOGIN);
			optionsObjectBuilder.add(DATA, keyValues.get(LOGIN));
		} else {
			optionsObjectBuilder.add(TYPE, URL);
			JsonObjectBuilder dataObject = Json.createObjectBuilder();
			if (keyValues.containsKey(SERVICE))
				dataObject.add(SERVICE, keyValues.get(SERVICE));
			if (keyValues.containsKey(URI))
				dataObject.add(URI, keyValues.get(URI));

			optionsObjectBuilder.add(DATA, dataObject);
		}

		return optionsObjectBuilder;
	}

	private static JsonObjectBuilder getNLSJsonObjectForImageTextMail(String msg, HashMap<String, String> keyValues) {
		JsonObjectBuilder optionsObjectBuilder = Json.createObjectBuilder();
		JsonObjectBuilder dataObject = Json.createObjectBuilder();
		// A login key becomes an avatar image of size 70, and every other key feeds the text's NLS
		// data. The image key exists only when login is present.
		for (String key : keyValues.keySet()) {
			if (LOGIN.equals(key)) {

				JsonObjectBuilder imageObject = Json.createObjectBuilder();

				imageObject.add(TYPE, LOGIN);

				JsonObjectBuilder imageDataObject = Json.createObjectBuilder();

				imageDataObject.add(LOGIN, keyValues.get(LOGIN));
				imageDataObject.add(SIZE, 70);

				imageObject.add(DATA, imageDataObject);
				optionsObjectBuilder.add(IMAGE, imageObject);

			} else {
				dataObject.add(key, keyValues.get(key));
			}
		}

		JsonObjectBuilder textObject = Json.createObjectBuilder();

		JsonObjectBuilder textNLSObject = Json.createObjectBuilder();

		textNLSObject.add(MSG, msg);
		textNLSObject.add(DATA, dataObject);

		textObject.add(NLS, textNLSObject);

		optionsObjectBuilder.add(TEXT, textObject);

		return optionsObjectBuilder;

	}

	private static JsonObjectBuilder getNLSJsonObjectForLinkMail(String msg, HashMap<String, String> keyValues) {

		JsonObjectBuilder linkObjectBuilder = Json.createObjectBuilder();
		linkObjectBuilder.add(TYPE, URL);

		JsonObjectBuilder dataObjectBuilder = Json.createObjectBuilder();
		JsonObjectBuilder keyValuesOfContent = Json.createObjectBuilder();

		// Service and uri are re-added on each pass, and a repeated add on a JsonObjectBuilder
		// replaces the value, so the result is as if they were set once. With an empty map the
		// loop never runs, and the link carries only its label. For example, {objectId: "123",
		// title: "A"} gives service "3DSpace", uri "/common/emxNavigator.jsp?objectId=123" and
		// label data {title: "A"}.
		for (String key : keyValues.keySet()) {
			if (keyValues.containsKey(SERVICE)) {
				dataObjectBuilder.add(SERVICE, keyValues.get(SERVICE));
			} else {
				dataObjectBuilder.add(SERVICE, "3DSpace");
			}

			if (keyValues.containsKey(URI)) {
				dataObjectBuilder.add(URI, keyValues.get(URI));
			} else if (keyValues.containsKey("objectId")) {
				dataObjectBuilder.add(URI, "/common/emxNavigator.jsp?objectId=" + keyValues.get("objectId"));
			}

			// Keys already used to build the link target are left out of the label's NLS data.
			if (URI.equals(key) || SERVICE.equals(key) || "objectId".equals(key)) {
				continue;
			}

			keyValuesOfContent.add(key, keyValues.get(key));
		}

		JsonObjectBuilder linkLabelObject = Json.createObjectBuilder();

		JsonObjectBuilder labelNLSOBject = Json.createObjectBuilder();

		labelNLSOBject.add(MSG, msg);
		labelNLSOBject.add(DATA, keyValuesOfContent);

		linkLabelObject.add(NLS, labelNLSOBject);

		dataObjectBuilder.add(LABEL, linkLabelObject);

		linkObjectBuilder.add(DATA, dataObjectBuilder);

		return linkObjectBuilder;
	}

	/**
	 * Return NLS Json object
	 * 
	 * @return - NLS Json object
	 */
	private static JsonObjectBuilder getNLSJsonObject(String nlsMessageKey,
			HashMap<String, String> nlsMessageKeysAndValues) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
		JsonObjectBuilder dataObjectBuilder = Json.createObjectBuilder();

		// Each key-value pair is copied into "data"; an empty map yields an empty data object
		// beside msg.
		if (!nlsMessageKeysAndValues.isEmpty()) {
			for (String key : nlsMessageKeysAndValues.keySet()) {
				dataObjectBuilder.add(key, nlsMessageKeysAndValues.get(key));
			}
		}

		objectBuilder.add(MSG, nlsMessageKey);
		objectBuilder.add(DATA, dataObjectBuilder);

		return objectBuilder;
	}

	/**
	 * Return Icon Json object
	 * 
	 * @return - Icon Json object
	 */
	private static JsonObjectBuilder getIconJsonObject(String iconType, String iconData) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		objectBuilder.add(TYPE, iconType);
		objectBuilder.add(DATA, iconData);

		return objectBuilder;
	}

	/**
	 * Return Service Json object
	 * 
	 * @return - Service Json object
	 */
	private static JsonObjectBuilder getServiceJsonObject(NotificationData notificationData) {

		JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

		// Uses the same fixed default app ID as the icon fallback when the notification has no app
		// ID.
		if (NotificationService.isNullOrEmpty(notificationData.getAppID())) {
			objectBuilder.add(APP_ID, "ENXROUT_AP");
		} else {
			objectBuilder.add(APP_ID, notificationData.getAppID());
		}
		objectBuilder.add(NOTIFICATION_ID, notificationData.getNotificationID());

		return objectBuilder;
	}

	/**
	 * Return Actions Json Object for ObjectID
	 */
	private static JsonObjectBuilder getActionsJsonObjectForObjectId(Context context,
			NotificationData notificationData) {

		// The registry's 3DCOMPASS client URL is used as the base only when no explicit
		// notification URL is set.
		String notificationURL = PropertyUtil.getRegistryClientService(context, "3DCOMPASS");

		// option object
		JsonObjectBuilder optionsBuilder = Json.createObjectBuilder();
		if (NotificationService.isNullOrEmpty(notificationData.getNotificationURL())) {
			optionsBuilder.add(URL,
					notificationURL + "/common/emxNavigator.jsp?objectId=" + notificationData.getObjectID());
		} else {
			optionsBuilder.add(URL, notificationData.getNotificationURL());
		}
		optionsBuilder.add(TYPE, "GET");

		// create event object
		JsonObjectBuilder eventBuilder = Json.createObjectBuilder();
		eventBuilder.add(TYPE, URL);
		eventBuilder.add(OPTIONS, optionsBuilder);

		// create label object

		JsonObjectBuilder labelObj = Json.createObjectBuilder();

		// The button label and the optional actioned_label are written only for a "button" action
		// type, matched case-insensitively. Other types carry only the event.
		if ("button".equalsIgnoreCase(notificationData.getNotificationActionType())) {
			labelObj.add(LABEL, notificationData.getlabelOnButton());
			if (NotificationService.isNotNullAndNotEmpty(notificationData.getactioned_label())) {
				labelObj.add("actioned_label", notificationData.getactioned_label());
			}
		}
		labelObj.add("event", eventBuilder);

		// create action json object

		JsonObjectBuilder actionObjectBuilder = Json.createObjectBuilder();

		// An action with no type set defaults to a "link" action.
		if (NotificationService.isNullOrEmpty(notificationData.getNotificationActionType())) {
			actionObjectBuilder.add(TYPE, LINK);
		} else {
			actionObjectBuilder.add(TYPE, notificationData.getNotificationActionType());
		}
		actionObjectBuilder.add(OPTIONS, labelObj);

		return actionObjectBuilder;
	}

}
