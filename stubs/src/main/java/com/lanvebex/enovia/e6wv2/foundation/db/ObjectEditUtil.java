/* Stand-in for the platform's ObjectEditUtil: creates, modifies, connects and deletes in the Database. */
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

public class ObjectEditUtil {

	public static String create(Context context, String type, String name, String revision, String policy, String vault,
			String description, boolean autoName, boolean checkAccess, Map attributes) throws FoundationException {
		if (name == null || name.isEmpty())
			throw new FoundationException("A business object of type " + type + " needs a name");
		return Database.create(context, type, name, revision, policy, vault, description, attributes);
	}

	/** Creates an object of the type under the father, connected by the relationship; answers the new object's id. */
	public static String connect(Context context, String fatherId, String type, String relationship, Map attributes,
			boolean checkAccess) throws FoundationException {
		Database.item(fatherId);
		String childId = Database.create(context, type, null, null, null, null, null, null);
		Database.connect(context, relationship, fatherId, childId, attributes);
		return childId;
	}

	public static void modify(Context context, String objectId, Map attributes, boolean checkAccess) throws FoundationException {
		Database.setAttributes(context, objectId, attributes);
	}

	public static void modifyConnection(Context context, String connectionId, Map attributes, boolean checkAccess) throws FoundationException {
		Database.setConnectionAttributes(connectionId, attributes);
	}

	public static void disconnect(Context context, String connectionId) throws FoundationException {
		Database.disconnect(context, connectionId);
	}

	/** Disconnects the connections of the relationship between the two objects, in either direction. */
	public static void disconnect(Context context, String objectId, String relationship, String connectedObjectId) throws FoundationException {
		boolean found = false;
		for (Database.Item connection : Database.connections(Database.item(objectId))) {
			if (Database.fits(relationship, connection.type) && (connectedObjectId.equals(connection.from) || connectedObjectId.equals(connection.to))) {
				Database.disconnect(context, connection.id);
				found = true;
			}
		}
		if (!found)
			throw new FoundationException("No " + relationship + " connection between " + objectId + " and " + connectedObjectId);
	}

	public static void delete(Context context, String objectId) throws FoundationException {
		Database.delete(context, objectId);
	}

	public static String revise(Context context, String objectId, String revision, boolean copyFiles) throws FoundationException {
		return Database.revise(context, objectId);
	}
}
