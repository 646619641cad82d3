/*
 * Stand-in for the platform's FrameworkUtil: autoName gives the next name of the series of a
 * type, kept on the "eService Object Generator" object named after the type (attributes
 * "eService Name Prefix" and "eService Next Number").
 */
package com.matrixone.apps.domain.util;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

public class FrameworkUtil {

	public static String autoName(Context context, String type, String revision, String policy, String vault,
			String suffix, boolean uniqueName, boolean useSuperUser) throws FrameworkException {
		try {
			List<Database.Item> generators = Database.query("eService Object Generator", type, "*", null);
			if (generators.isEmpty())
				throw new FrameworkException("No object generator for type " + type);
			Database.Item generator = generators.get(0);
			int next = Integer.parseInt(generator.attributes.getOrDefault("eService Next Number", "1"));
			Database.setAttributes(context, generator.id, Map.of("eService Next Number", String.valueOf(next + 1)));
			return generator.attributes.getOrDefault("eService Name Prefix", "") + String.format("%07d", next);
		} catch (FoundationException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
