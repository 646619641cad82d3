package com.lanvebex.dstdp.common;

/**
 * This class contains constants holding references to the NLS resources containing localized error messages
 */
public class ENOXPackageCommonErrorMessages {

    //Common
	public static final String ERROR_DELETE_OBJECT         		= "emxXSourcing.Error.Error_Deleting_Object";
	/**
	 * Each value is a lookup key, so it must stay identical to the matching key in the string
	 * resource file.
	 */
	public static final String ERROR_INVALID_PAYLOAD		= "emxXTDP.Error.Invalid.Payloadtype";
	public static final String ERROR_EMPTY_PAYLOAD 			= "emxXTDP.Error.Empty_Payload";
	public static final String ERROR_INVALID_SERVICE 		= "emxXTDP.Error.InvalidService";
	public static final String ERROR_EMPTY_DATAELEMENTSMAP	= "emxXTDP.Error.Empty_DATAELEMENTSMAP";
	   
}
