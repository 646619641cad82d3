package com.lanvebex.dstdp.common.notifications;

import com.lanvebex.dstdp.common.ENOXPackageCommonConstants;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Processes the JSON configuration files
 * 
 */
public class ConfigurationUtil {
    static final String REUSE_MASK = "reuseMask";
    
    static final XLogger _log=XLoggerFactory.getXLogger(ConfigurationUtil.class);
	
	/**
	 * Reads a file from the classpath.
	 * 
	 * @param {String} fileName
	 *            - name of the file to be loaded from classpath.
	 * @return {File} - returns the loaded file.
	 */
	public File readFileFromClasspath(String fileName) {
		// Without a leading "/", fileName is resolved relative to this class's package. A missing
		// resource gives null here and a NullPointerException on getFile.
		URL jsonFileURL = this.getClass().getResource(fileName);
		File jsonFile = new File(jsonFileURL.getFile());

		return jsonFile;
	}
	
    /**
     * read the json configuration file
     * @param strJson name of the configuration file, with or without the ".json" extension
     * @return the parsed JSON object, or an empty object if it could not be read
     * @throws IOException
     */
    public static JsonObject readJson(String strJson) throws IOException {
    	String strJSONFileName = strJson;
		// The extension is added only when missing: "notify" becomes "notify.json", while
		// "notify.json" is kept as is.
		if (!strJson.endsWith(".json")) {
			strJSONFileName = strJson + ".json";
		}
    	
		InputStream fileInput = null;
		JsonReader reader = null;
		try {
			// The leading "/" resolves the name from the classpath root instead of this class's
			// package.
			fileInput = ConfigurationUtil.class.getResourceAsStream("/" + strJSONFileName);

			reader = Json.createReader(fileInput);
			return reader.readObject();
		}
		catch (Exception e) {
			// Read and parse failures are logged and swallowed, so the caller gets an empty object
			// instead of an exception.
			_log.catching(e);
		}
		finally {
			// Only a failure while closing can reach the caller as IOException.
			if (fileInput != null) {
				fileInput.close();
			}
			if (reader != null) {
				reader.close();
			}
		}

        return Json.createObjectBuilder().build();
    }
    public static JsonObject readNLSJson(Context context,String nlsFile) throws IOException {

    	Locale nlsLocale = context.getLocale();
    	String nlsLang = XTDPResourceBundle.getLanguage(nlsLocale.getLanguage());
    	
		// A locale printing as zh_CN, in any letter case, is forced to "zh-cn" whatever
		// getLanguage returned.
		if(ENOXPackageCommonConstants.REPLACE_CHINESE_WITH.equalsIgnoreCase(nlsLocale.toString())) {
			nlsLang = "zh-cn";
		}

		nlsLocale = XTDPResourceBundle.processLanguageAndCountry(nlsLang);
        // The file name joins nlsFile and the normalized locale, e.g. "messages" with a locale
        // printing as "en_US" reads messages_en_US.json.
        return Json.createObjectBuilder()
        		.add("language", nlsLocale.toString())
        		.add("values", readJson(nlsFile+"_"+nlsLocale))
        		.build();
    }

}
