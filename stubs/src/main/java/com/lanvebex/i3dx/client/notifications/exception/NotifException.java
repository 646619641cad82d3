/* Stand-in for the notification client's NotifException. */
package com.lanvebex.i3dx.client.notifications.exception;

public class NotifException extends Exception {

	public NotifException(String message, Throwable cause) {
		super(message, cause);
	}
}
