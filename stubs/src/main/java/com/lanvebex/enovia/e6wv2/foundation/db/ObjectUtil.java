/* Stand-in for the platform's ObjectUtil: print and expand over the Database. */
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.List;

import matrix.db.Context;
import matrix.db.Database;

public class ObjectUtil {

	public static Dataobject print(Context context, String objectId, String vault, List<? extends Selectable> selectables) throws FoundationException {
		return print(Database.item(objectId), selectables);
	}

	private static Dataobject print(Database.Item item, List<? extends Selectable> selectables) throws FoundationException {
		Dataobject dataObject = new Dataobject();
		dataObject.setId(item.id);
		dataObject.setType(item.type);
		DataelementMap dataelements = new DataelementMap();
		if (selectables != null) {
			for (Selectable selectable : selectables) {
				List<String> values = Database.select(item, selectable.getExpression());
				dataelements.put(selectable.getName(), selectable.isMultiple() ? values : values.isEmpty() ? "" : values.get(0));
			}
		}
		dataObject.setDataelements(dataelements);
		return dataObject;
	}

	/** The objects connected to the root: from it when getFrom, to it when getTo. */
	public static Datacollection expand(Context context, Dataobject root, ExpandData expandData, List<Selectable> selectables) throws FoundationException {
		Database.Item rootItem = Database.item(root.getId());
		Datacollection result = new Datacollection();
		for (Database.Item connection : Database.connections(rootItem)) {
			String otherId = Boolean.TRUE.equals(expandData.getGetFrom()) && rootItem.id.equals(connection.from) ? connection.to
					: Boolean.TRUE.equals(expandData.getGetTo()) && rootItem.id.equals(connection.to) ? connection.from : null;
			if (otherId == null || !Database.fits(expandData.getRelationshipPattern(), connection.type))
				continue;
			Database.Item other = Database.item(otherId);
			if (other.from != null || !Database.fits(expandData.getTypePattern(), other.type)
					|| !Database.matches(other, expandData.getObjectWhere()))
				continue;
			result.getDataobjects().add(print(other, selectables));
		}
		return result;
	}
}
