/* Stand-in for the notification client: POSTs the JSON to the configured URL and answers the response's body. */
package com.lanvebex.i3dx.client.notifications.nomatrix;

import com.lanvebex.i3dx.client.notifications.exception.NotifException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NotificationClientBasicUtil {

	public static String sendNotification(NotifConf notifConf, String json) throws NotifException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(notifConf.getNotifWSUrl()).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			InputStream answer = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			try (InputStream in = answer) {
				return in == null ? String.valueOf(connection.getResponseCode()) : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new NotifException("Cannot send the notification to " + notifConf.getNotifWSUrl(), e);
		}
	}
}
