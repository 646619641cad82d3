/* Stand-in for the platform's Format of a select value. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.Locale;

public enum Format {
	STRING, DATE, NUMBER;

	public static Format fromValue(String value) {
		return valueOf(value.toUpperCase(Locale.ENGLISH));
	}
}
