/*
 * Static helpers shared by the history code. They parse date strings with a configurable UTC
 * pattern, load localized messages and fill in their arguments, and log at info level. The message
 * helper uses one CommonAPIHelper, held in a static field, for all calls.
 */
package com.lanvebex.dstdp.services.objectHistory;

import com.lanvebex.enovia.dstdp.helper.CommonAPIHelper;
import com.lanvebex.enovia.dstdp.util.UIUtil;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class HistoryUtil {

	private static final XLogger _log = XLoggerFactory.getXLogger(HistoryUtil.class) ;

	static CommonAPIHelper apiHelper = new CommonAPIHelper();

	public static Date getDateObject(String strDate) throws ParseException {

		// Null or empty input gives null, which HistoryComparator sorts last.
		if (UIUtil.isNullOrEmpty(strDate))
			return null;

		String utcDateFormatSetting = null;
		Date dateFormattedObject = null;
		try {
			utcDateFormatSetting = XTDPResourceBundle.getSetting("emxXTDP.dateformats.utc") ;
			// fall back to the default UTC format when the setting is not defined
			String resolvedSetting = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
			// A setting that comes back equal to its own key is treated as undefined, so the
			// default pattern is kept.
			if (UIUtil.isNotNullAndNotEmpty(utcDateFormatSetting) && !"emxXTDP.dateformats.utc".equalsIgnoreCase(utcDateFormatSetting))
				resolvedSetting = utcDateFormatSetting.trim();
			utcDateFormatSetting = resolvedSetting;
		}
		catch(Exception ex) {
			utcDateFormatSetting = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		}
		// A new SimpleDateFormat is built per call. In the default pattern the quoted Z is a
		// literal, so the time zone comes from the JVM default rather than the string. A parse
		// failure is thrown to the caller.
		dateFormattedObject= new SimpleDateFormat(utcDateFormatSetting).parse(strDate);

		return dateFormattedObject;
	}

	public static String getFormattedNLSMessage(Context context,String msgId,Object...arguments) {

        // If any step below fails, the message key itself is returned.
        String returnStr = msgId;

		try {
			log(_log,"HistoryUtil.getFormattedNLSMessage:: key={},arguments={}",msgId,arguments);

			String nlsMessage = apiHelper.getMessage(context, msgId);
			log(_log,"HistoryUtil.getFormattedNLSMessage:: nlsMessage={}",nlsMessage);
			// Single quotes are doubled so MessageFormat keeps apostrophes as plain text instead
			// of reading them as quoting. Placeholders such as {0} are then filled from the
			// arguments.
			nlsMessage = nlsMessage.replace("'", "''");
			nlsMessage = MessageFormat.format(nlsMessage,arguments);
			log(_log,"HistoryUtil.getFormattedNLSMessage:: returning formatted nlsMessage={}",nlsMessage);
			returnStr = nlsMessage;
		}
		catch(Exception ex) {
			_log.catching(ex);
		}
		return returnStr;
	}
	
	public static void log(XLogger _log,String msg,Object...arguments) {

		_log.info(msg,arguments);
	}
}
