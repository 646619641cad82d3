package com.lanvebex.enovia.dstdp.helper;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;
import com.lanvebex.dstdp.common.ENOXPackageCommonErrorMessages;
import com.lanvebex.dstdp.services.helper.SuperUserOperations;
import com.lanvebex.enovia.dstdp.util.UIUtil;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Database access helper: print, query and delete business objects.
 */
public class DBHelper {

	private static final XLogger _log = XLoggerFactory.getXLogger(DBHelper.class);
	private static final String DELIMITER = "|";

	/**
	 * Print the selects of one business object
	 * @param context the user context
	 * @param objectId id of the object
	 * @param selects selects to print
	 * @return Dataobject with the selected values
	 * @throws FoundationException when the object does not exist
	 */
	public Dataobject print(Context context, String objectId, List<? extends Selectable> selects) throws FoundationException {
		return ObjectUtil.print(context, objectId, null, selects);
	}

	/**
	 * Print the selects of each object of a collection
	 * @param context the user context
	 * @param objects objects, by id
	 * @param selects selects to print
	 * @return Datacollection with the selected values of each object
	 * @throws FoundationException when an object does not exist
	 */
	public Datacollection print(Context context, Datacollection objects, List<? extends Selectable> selects) throws FoundationException {
		Datacollection printed = new Datacollection();
		for (Dataobject object : objects.getDataobjects()) {
			printed.getDataobjects().add(print(context, object.getId(), selects));
		}
		return printed;
	}

	/**
	 * Delete a business object as the super user
	 * @param context the user context
	 * @param objectId id of the object
	 * @throws FoundationException when the object cannot be deleted
	 */
	public void deleteObject(Context context, String objectId) throws FoundationException {
		try {
			new SuperUserOperations().deleteObject(context, objectId);
		} catch (FoundationException e) {
			_log.catching(e);
			throw new FoundationException(XTDPResourceBundle.getProperty(context, ENOXPackageCommonErrorMessages.ERROR_DELETE_OBJECT));
		}
	}

	/**
	 * Get the full name of a user: "First Name Last Name" of its Person, else the user name
	 * @param context the user context
	 * @param userName name of the user
	 * @return full name
	 * @throws FoundationException
	 */
	public String getUserFullName(Context context, String userName) throws FoundationException {
		List<Selectable> selects = List.of(
				new Select("firstName", "attribute[First Name]", ExpressionType.BUS, null, false),
				new Select("lastName", "attribute[Last Name]", ExpressionType.BUS, null, false));
		Datacollection persons = findElements(context, ENOXPackageCommonConstants.TYPE_PERSON, null,
				ENOXPackageCommonConstants.select_name + "=='" + userName + "'", selects);
		if (persons.getDataobjects().isEmpty())
			return userName;
		String fullName = (persons.getDataobjects().get(0).getDataelements().get("firstName") + " "
				+ persons.getDataobjects().get(0).getDataelements().get("lastName")).trim();
		return UIUtil.isNullOrEmpty(fullName) ? userName : fullName;
	}

	/**
	 * Find the business objects of a type that meet a where clause
	 * @param context the user context
	 * @param type type of the objects
	 * @param namePattern name pattern, null for any name
	 * @param where where clause
	 * @param selects selects to print of each object found
	 * @return Datacollection of the objects found
	 * @throws FoundationException
	 */
	public Datacollection findElements(Context context, String type, String namePattern, String where,
			List<? extends Selectable> selects) throws FoundationException {
		String found = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 dump $6",
				type, namePattern == null ? "*" : namePattern, "*", where, "physicalid", DELIMITER);
		Datacollection elements = new Datacollection();
		for (String line : found.split("\n")) {
			if (UIUtil.isNotNullAndNotEmpty(line)) {
				elements.getDataobjects().add(print(context, line.substring(line.lastIndexOf(DELIMITER) + 1), selects));
			}
		}
		return elements;
	}
}
