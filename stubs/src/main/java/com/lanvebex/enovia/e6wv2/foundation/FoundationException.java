/* Stand-in for the platform's FoundationException. */
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationException extends Exception {

	public FoundationException(String message) {
		super(message);
	}

	public FoundationException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
