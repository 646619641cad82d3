/* Stand-in for the platform's ExpressionType of a select: on a business object or a connection. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.Locale;

public enum ExpressionType {
	BUS, REL;

	public static ExpressionType fromValue(String value) {
		return valueOf(value.toUpperCase(Locale.ENGLISH));
	}
}
