/* Stand-in for the platform's ContextUtil: switches the user of a context and back. */
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import matrix.db.Context;

public class ContextUtil {

	public static final String SUPER_USER = "User Agent";

	/** Runs the context as the super user until popContext. */
	public static void pushContext(Context context) throws FoundationException {
		context.pushUser(SUPER_USER);
	}

	public static void pushContext(Context context, String user, String password, String vault) throws FoundationException {
		context.pushUser(user);
	}

	public static void popContext(Context context) throws FoundationException {
		context.popUser();
	}
}
