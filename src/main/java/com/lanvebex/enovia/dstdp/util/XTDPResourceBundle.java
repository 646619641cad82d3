package com.lanvebex.enovia.dstdp.util;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

/**
 * Reads the TDP settings and the NLS messages.
 */
public class XTDPResourceBundle {

	private static final String DEFAULT_LANGUAGE = "en";

	/**
	 * Get a setting: a system property of the same key, else the settings file
	 * @param key setting key
	 * @return the setting, or the key itself when it is not defined
	 */
	public static String getSetting(String key) {
		String value = System.getProperty(key);
		if (value != null)
			return value;
		return getString(ResourceBundle.getBundle(ENOXPackageCommonConstants.TDP_CONFIG_SETTING, Locale.ROOT), key);
	}

	/**
	 * Get an NLS message in the language of the context
	 * @param context the user context
	 * @param key message key
	 * @return the message, or the key itself when it is not defined
	 */
	public static String getProperty(Context context, String key) {
		Locale locale = context == null ? Locale.ROOT : context.getLocale();
		return getString(ResourceBundle.getBundle(ENOXPackageCommonConstants.RESOURCE_BUNDLE_BASE, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)), key);
	}

	private static String getString(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Get the language to use for NLS: the given one when an NLS file exists for it, else English
	 * @param language language code
	 * @return language code
	 */
	public static String getLanguage(String language) {
		if (language == null || DEFAULT_LANGUAGE.equalsIgnoreCase(language))
			return DEFAULT_LANGUAGE;
		String file = "/" + ENOXPackageCommonConstants.RESOURCE_BUNDLE_BASE + "_" + language + ".properties";
		return XTDPResourceBundle.class.getResource(file) != null ? language : DEFAULT_LANGUAGE;
	}

	/**
	 * Get the locale of a language, with its country when it has one ("zh-cn" gives zh_CN)
	 * @param language language code, with a country after '-' or '_'
	 * @return locale
	 */
	public static Locale processLanguageAndCountry(String language) {
		String[] parts = language.split("[-_]");
		return parts.length > 1 ? new Locale(parts[0].toLowerCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH))
				: new Locale(parts[0].toLowerCase(Locale.ENGLISH));
	}
}
