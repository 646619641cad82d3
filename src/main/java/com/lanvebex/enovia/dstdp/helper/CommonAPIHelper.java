package com.lanvebex.enovia.dstdp.helper;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Common helper APIs: NLS messages, date conversions and the resolved types.
 */
public class CommonAPIHelper {

	private static final XLogger _log = XLoggerFactory.getXLogger(CommonAPIHelper.class);
	private static final String UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private DBHelper helper = null;

	/**
	 * Get helper object
	 * @return Instance of DBHelper Object
	 */
	public DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	/**
	 * Get the NLS message of a key in the language of the context
	 * @param context the user context
	 * @param key message key
	 * @return the message, or the key when it is not defined
	 */
	public String getMessage(Context context, String key) {
		return XTDPResourceBundle.getProperty(context, key);
	}

	/**
	 * Convert a database date into a UTC date string
	 * @param dbDate date in the database format
	 * @return date in the UTC format, or the given value when it cannot be read
	 */
	public String getUTCDateStringFromDBValue(String dbDate) {
		try {
			SimpleDateFormat utcFormat = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			return utcFormat.format(new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).parse(dbDate.trim()));
		} catch (ParseException | NullPointerException e) {
			_log.catching(e);
			return dbDate;
		}
	}

	/**
	 * Convert a UTC date string into the database date format
	 * @param context the user context
	 * @param utcDate date in the UTC format
	 * @return date in the database format
	 * @throws FoundationException when the date cannot be read
	 */
	public String getMatrixDateFormat(Context context, String utcDate) throws FoundationException {
		try {
			SimpleDateFormat utcFormat = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			return new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(utcFormat.parse(utcDate.trim()));
		} catch (ParseException e) {
			throw new FoundationException(e);
		}
	}

	public String getDocumentType() {
		return ENOXPackageCommonConstants.TYPE_DOCUMENT;
	}

	public String getRouteType() {
		return ENOXPackageCommonConstants.TYPE_ROUTE;
	}

	public String getRouteTemplateType() {
		return ENOXPackageCommonConstants.TYPE_ROUTE_TEMPLATE;
	}

	public String getClassificationType() {
		return ENOXPackageCommonConstants.TYPE_CLASSIFICATION;
	}

	/**
	 * Get the symbolic type of the proxy of an object of another service
	 * @param context the user context
	 * @param actualType type of the actual object
	 * @return the actual type's symbolic name for the proxied types, else the product record proxy type
	 */
	public String getProxyType(Context context, String actualType) {
		if (ENOXPackageCommonConstants.TYPE_DOCUMENT.equalsIgnoreCase(actualType))
			return ENOXPackageCommonConstants.SYMBOLIC_TYPE_DOCUMENT;
		if (ENOXPackageCommonConstants.TYPE_ROUTE.equalsIgnoreCase(actualType))
			return ENOXPackageCommonConstants.SYMBOLIC_TYPE_ROUTE;
		if (ENOXPackageCommonConstants.TYPE_ROUTE_TEMPLATE.equalsIgnoreCase(actualType))
			return ENOXPackageCommonConstants.SYMBOLIC_TYPE_ROUTE_TEMPLATE;
		if (ENOXPackageCommonConstants.TYPE_CLASSIFICATION.equalsIgnoreCase(actualType))
			return ENOXPackageCommonConstants.SYMBOLIC_TYPE_CLASSIFICATION;
		return ENOXPackageCommonConstants.SYMBOLIC_PROXY_TYPE_PRODUCT_RECORD;
	}
}
