/*
 * Holds the string keys shared by the package components, plus type names that are looked up when
 * the class loads. The static initializer runs init through ContextUtil.runInAnonymousContext,
 * which gives init a Context. init passes each SYMBOLIC_ name to PropertyUtil.getSchemaName and
 * stores the result in the matching non-final TYPE_ field. It also fills the license list. If any
 * lookup fails, the class does not initialize, so code that reads these fields never sees a
 * half-filled set.
 */
package com.lanvebex.dstdp.common;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.matrixone.apps.domain.util.ContextUtil;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

/**
 * This class contains all the constants used by
 * TDP components
 * 
 */
public class ENOXPackageCommonConstants {
	
	//all reused constants
	public static final String SYMB_TRUE	= "True";
	public static final String SYMB_PIPE	= "|";
	/**
	 * Holds the same value as SELECT_NAME, so either one selects the name.
	 */
	public static final String select_name  = "name";
	public static final String SELECT_PAYLOAD_CONTEXT_PRODUCT_ID =  "TDP_ContextProductId";
	public static final String SELECT_CONTEXT_PRODUCT_ID =  "contextProductId";
	public static final String SELECT_CONTEXT_PRODUCT_TITLE =  "contextProductTitle";
	public static final String select_owner = "owner";
	
	public static final String SELECT_CURRENT = "current";
	public static final String SELECT_REVISION  = "revision";
	
	public static final String KEY_REVISION_ACCESS	= "RevisionAccess";
	public static final String STATE_RELEASED		= "Released";
	public static final String STATE_OBSOLETE		= "Obsolete";
	
	public static final String RESOURCE_BUNDLE_BASE = "emxXPackageStringResource";
	public static final String TDP_CONFIG_SETTING ="ENOXTDPCommon";
	public static final String NLS_CATALOG_FRAMEWORK = "emxFrameworkStringResource";
	
	public static final String SELECT_UNCHECKED		= "unchecked";
	
	public static final String KEY_INTERFACE		= "interface";
	
	public static final String SELECT_NAME	= "name";
	
	public static final String SELECT_DESCRIPTION	= "description";
	
	/**
	 * Holds the same value as SELECT_REVISION.
	 */
	public static final String select_revesion  = "revision";
	
	public static final String IDENTIFIER_KEY  = "identifier";
	public static final String RELATIVE_PATH_KEY  = "relativePath";
	public static final String select_id  = "id";
	
	public static final String SERVICE_NAME_KEY = "source";
	
	public static final String SELECT_USER_ID = "user_id";
	
	public static final String SELECT_TENANT = "tenant";
	public static final String SELECT_REGION = "region";
	
	public static final String SELECT_PUBLICATION_ID = "publicationId";
	
	public static final String REPLACE_CHINESE = "zh";
	/**
	 * ConfigurationUtil.readNLSJson compares this value with Locale.toString(), ignoring case. A
	 * zh_CN context locale matches it and is switched to the "zh-cn" language.
	 */
	public static final String REPLACE_CHINESE_WITH = "zh_CN";
	public static final String DEFAULT_LOCALE_STRING = "en-US";
	    
	//Start Type Related Constants
	public static String TYPE_TDP_PACKAGE;	
	/**
	 * Each TYPE_ field is null in its declaration and gets its value from init, which resolves the
	 * SYMBOLIC_ name declared next to it.
	 */
	public static String SYMBOLIC_TYPE_TDP_PACKAGE = "type_TDP_CollaborationPackage";
	
	public static String TYPE_TDP_PUBLICATION;		
	public static String SYMBOLIC_TYPE_TDP_PUBLICATION = "type_TDP_PackagePublication";

	public static String TYPE_PERSON;		
	public static String SYMBOLIC_TYPE_PERSON = "type_Person";
	
	public static String TYPE_GROUP_PROXY;		
	public static String SYMBOLIC_TYPE_GROUP_PROXY = "type_GroupProxy";
	
	public static String TYPE_VPMREFERENCE;		
	public static String SYMBOLIC_TYPE_VPMREFERENCE = "type_VPMReference";
	
	public static String TYPE_DOCUMENT;		
	public static String SYMBOLIC_TYPE_DOCUMENT = "type_Document";
	
	public static String TYPE_ROUTE;		
	public static String SYMBOLIC_TYPE_ROUTE = "type_Route";
	
	public static String TYPE_ROUTE_TEMPLATE;		
	public static String SYMBOLIC_TYPE_ROUTE_TEMPLATE = "type_RouteTemplate";	
	
	public static String TYPE_CLASSIFICATION;
	public static String SYMBOLIC_TYPE_CLASSIFICATION = "type_Classification";
	
	public static String PROXY_TYPE_PRODUCT_RECORD;
	public static String SYMBOLIC_PROXY_TYPE_PRODUCT_RECORD = "type_ProductRecordProxyItem";
	
	public static String TYPE_DRAWING;
	public static String SYMBOLIC_TYPE_DRAWING = "type_Drawing";
	
	/**
	 * Unlike the other TYPE_ fields, this one is a fixed literal and init never resolves it.
	 */
	public static String TYPE_REQUIREMENT_SPECIFICATION = "Requirement Specification";
	public static final String REQUIREMENT_SPECIFICATION = "Requirement_Specification";
	
	//End Type Related Constants
	
	public static List<String> COLLABORATION_PACKAGE_MANAGEMENT_LICENSE ;
	
	/**
	 * Only element of COLLABORATION_PACKAGE_MANAGEMENT_LICENSE. Arrays.asList returns a fixed-size
	 * list, so add or remove on it throws UnsupportedOperationException.
	 */
	public static final String CPM_ON_PREMISE = "ENXCPMP_AP";
	
	static {
		// Wraps init so it can be run with a Context. The return value is not used, so it returns
		// null.
		ContextUtil.Callable callable = new ContextUtil.Callable() {
			@Override
			public Object call(Context context) throws FoundationException {
				init(context);
				return null;
			}
		};
		try {
			ContextUtil.runInAnonymousContext(callable);
		} catch (Exception e) {
			// Makes class initialization fail. Any later access to this class then throws
			// NoClassDefFoundError, not this error.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	private static void init(Context context) throws FoundationException {
		// A FoundationException from any lookup stops init at that point, and the initializer
		// turns it into ExceptionInInitializerError.
		TYPE_TDP_PACKAGE = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_TDP_PACKAGE);
		TYPE_TDP_PUBLICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_TDP_PUBLICATION);
		TYPE_PERSON = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_PERSON);
		TYPE_GROUP_PROXY = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_GROUP_PROXY);
		TYPE_VPMREFERENCE = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_VPMREFERENCE);
		TYPE_DOCUMENT = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_DOCUMENT);
		TYPE_ROUTE = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_ROUTE);
		TYPE_ROUTE_TEMPLATE = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_ROUTE_TEMPLATE);
		TYPE_CLASSIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_CLASSIFICATION);
		PROXY_TYPE_PRODUCT_RECORD = PropertyUtil.getSchemaName(context,SYMBOLIC_PROXY_TYPE_PRODUCT_RECORD);
		COLLABORATION_PACKAGE_MANAGEMENT_LICENSE = Arrays.asList(CPM_ON_PREMISE);
		// Resolved last, after the license list is set.
		TYPE_DRAWING = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_DRAWING);
	}	
	
}
