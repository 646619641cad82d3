/* Stand-in for the platform's domain ContextUtil: runs code with a context of the super user. */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil {

	public interface Callable {
		Object call(Context context) throws Exception;
	}

	public static Object runInAnonymousContext(Callable callable) throws Exception {
		return callable.call(new Context("User Agent"));
	}
}
