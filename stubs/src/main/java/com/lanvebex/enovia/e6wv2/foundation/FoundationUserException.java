/* Stand-in for the platform's FoundationUserException: an error in what the user sent. */
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationUserException extends FoundationException {

	public FoundationUserException(String message) {
		super(message);
	}
}
