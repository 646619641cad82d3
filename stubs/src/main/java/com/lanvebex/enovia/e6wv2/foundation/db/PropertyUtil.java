/* Stand-in for the platform's PropertyUtil: the schema name behind a symbolic name. */
package com.lanvebex.enovia.e6wv2.foundation.db;

import matrix.db.Context;

public class PropertyUtil {

	private static final String[] PREFIXES = {"type_", "policy_", "relationship_", "attribute_", "interface_"};

	public static String getSchemaName(Context context, String symbolicName) {
		if (symbolicName != null)
			for (String prefix : PREFIXES)
				if (symbolicName.startsWith(prefix))
					return symbolicName.substring(prefix.length());
		return symbolicName;
	}
}
