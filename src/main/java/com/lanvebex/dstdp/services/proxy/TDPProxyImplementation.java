/*
 * Creates and looks up proxy records that stand in for objects held by another service.
 * createProxy takes an incoming Dataobject and fills its data elements from getProxyPayload when
 * it has none. It returns the object's own id unchanged unless running in cloud mode with a
 * service value that lacks "space". Otherwise it normalises the URL, tenant and service
 * (determineProxyService turns an https URL into a short service name), creates a ProxyObject of
 * the mapped schema type and returns that proxy's native id. getProxy finds an existing proxy by
 * its stored proxy-id attribute.
 */
package com.lanvebex.dstdp.services.proxy;

import com.lanvebex.dstdp.services.implementations.ENOXSourcingCommonBaseImpl;
import com.lanvebex.enovia.dstdp.helper.CommonAPIHelper;
import com.lanvebex.enovia.dstdp.util.UIUtil;
import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;
import com.lanvebex.enovia.e6wproxy.ProxyObject;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class TDPProxyImplementation extends ENOXSourcingCommonBaseImpl {

	static final XLogger LOGGER = XLoggerFactory.getXLogger(TDPProxyImplementation.class);
	/**
	 * A single helper shared by every instance of this class; it maps real types to proxy types
	 * and runs the search used by getProxy.
	 */
	private static CommonAPIHelper commonApiHelper = new CommonAPIHelper();
	/**
	 * Data-element keys that carry the proxy's attributes; getProxy also builds its query criteria
	 * from the id key.
	 */
	private static final String ATTRIBUTE_PROXY_ID = "ProxyItem.Proxy_Id";
	private static final String ATTRIBUTE_PROXY_SERVICE = "ProxyItem.Proxy_Service";
	private static final String ATTRIBUTE_PROXY_TENANT = "ProxyItem.Proxy_Tenant";
	private static final String ATTRIBUTE_PROXY_URL = "ProxyItem.Proxy_URL";
	private static final String ATTRIBUTE_PROXY_TYPE = "ProxyItem.Proxy_Type";
    /**
     * Optional keys copied into the proxy from the incoming elements; the modified value is also
     * converted to another date format before it is stored.
     */
    private static final String attribute_proxy_title = "ProxyItem.Proxy_Title";
    private static final String attribute_proxy_modified = "ProxyItem.Proxy_Modified";
    private static final String attribute_proxy_state = "ProxyItem.Proxy_State";

	public TDPProxyImplementation(){
		super();
	}

	/**
	 * Method returns corresponding service from URL.
	 * @param context
	 * @param tenant
	 * @param serviceUrl
	 * @return String
	 * @throws FoundationException
	 */
	public String determineProxyService(Context context, String tenant, String serviceUrl) throws FoundationException {
	    // Checks are substring matches tried in this order, so the first fragment found wins; the
	    // tenant argument is not used. A URL containing none of the three fragments raises
	    // FoundationException with the localized invalid-service message.
	    if (serviceUrl.contains("-space.")) {
	      return "3dspace";
	    }
	    if (serviceUrl.contains("-sourcing.")) {
	      return "sourcing";
	    }

	    if (serviceUrl.contains("-3dsdm")) {
	        return "3dstructureddocument";
	      }

	    throw new FoundationException(XTDPResourceBundle.getProperty(context, "emxXTDP.Error.InvalidService"));
	  }

	/**
	 * Builds a new Dataobject with the same id whose type is the proxy type mapped from
	 * actualType, recording the id, the session tenant, the object's source, its relative path and
	 * the real type; the argument object is left untouched.
	 */
	public Dataobject getProxyPayload(Context context, String actualType, Dataobject dataObj) throws FoundationUserException {
		Dataobject proxyDataObject = new Dataobject();
		proxyDataObject.setId(dataObj.getId());
		String proxyType = commonApiHelper.getProxyType(context, actualType);
		proxyDataObject.setType(proxyType);
		DataelementMap dataelements = new DataelementMap();
		dataelements.put(ATTRIBUTE_PROXY_ID, dataObj.getId());
		dataelements.put(ATTRIBUTE_PROXY_TENANT, context.getTenant());
		dataelements.put(ATTRIBUTE_PROXY_SERVICE, dataObj.getSource());
		dataelements.put(ATTRIBUTE_PROXY_URL, dataObj.getRelativePath());
		dataelements.put(ATTRIBUTE_PROXY_TYPE, actualType);
		proxyDataObject.setDataelements(dataelements);
		return proxyDataObject;
	}

	public String createProxy(Context context, Dataobject dataObject) throws FoundationException, FrameworkException{
		// Kept so that the paths that make no proxy can hand back the caller's own id.
		String actualId = dataObject.getId();
		// Runs only when no elements are given; a map supplied by the caller is kept as is, and
		// the service entry is then read from it.
		if (null == dataObject.getDataelements()) // build the proxy data elements from the object itself
		{
			Dataobject proxyPayload = getProxyPayload(context, dataObject.getType(), dataObject);
			dataObject.setDataelements(proxyPayload.getDataelements());
		}
		String proxyServiceAttr = DataelementMapAdapter.getDataelementValue(dataObject, ATTRIBUTE_PROXY_SERVICE);
		LOGGER.info(" ProxyObject: createProxy proxyServiceAttr = "+proxyServiceAttr);
		// Outside cloud mode, or when the service value contains "space", no proxy is made and the
		// returned id is the real object id.
		if(!UIUtil.isCloud())return actualId;
		if(proxyServiceAttr.contains("space"))return actualId;

		String actualType = dataObject.getType();
		if(dataObject.getDataelements() == null)
		{
			throw new FoundationException(XTDPResourceBundle.getProperty(context, "emxXTDP.Error.Empty_DATAELEMENTSMAP"));
		}
		// A missing or empty URL defaults to "/" plus the real id, so id ABC gives "/ABC".
		if(dataObject.getDataelements().get(ATTRIBUTE_PROXY_URL) == null || dataObject.getDataelements().get(ATTRIBUTE_PROXY_URL).toString().isEmpty())
		{
			dataObject.getDataelements().put(ATTRIBUTE_PROXY_URL, "/" + actualId);
		}
		String proxyTenant = DataelementMapAdapter.getDataelementValue(dataObject, ATTRIBUTE_PROXY_TENANT);
		// When the elements carry no tenant, the session tenant is used.
		if(UIUtil.isNullOrEmpty(proxyTenant)){
		proxyTenant = context.getTenant();
		}
		// Only a full https URL is replaced by its short service name; a value that is already
		// short is kept.
		if(proxyServiceAttr.contains("https://")) {
            proxyServiceAttr = determineProxyService(context, proxyTenant, proxyServiceAttr);
	        LOGGER.info(" ProxyObject: createProxy updated service from RegistryClient proxyServiceAttr = "+proxyServiceAttr);
                }
		// The proxy type mapped from the real type is turned into its schema name, which is the
		// form passed to ProxyObject.createProxy.
		String proxyType = commonApiHelper.getProxyType(context,actualType);
		proxyType = PropertyUtil.getSchemaName(context, proxyType);
		LOGGER.info("Proxy Type Created from properrty util: "+ proxyType);

		// A new plain map is built instead of reusing the incoming elements, so only these keys
		// reach the proxy.
		Map < String, String > dataelements = new HashMap <>(8);
		dataelements.put(ATTRIBUTE_PROXY_ID, actualId);
		dataelements.put(ATTRIBUTE_PROXY_SERVICE, proxyServiceAttr);
	    dataelements.put(ATTRIBUTE_PROXY_TENANT, proxyTenant);	    
	    dataelements.put(ATTRIBUTE_PROXY_URL, DataelementMapAdapter.getDataelementValue(dataObject, ATTRIBUTE_PROXY_URL));
	    dataelements.put(attribute_proxy_title, DataelementMapAdapter.getDataelementValue(dataObject, attribute_proxy_title ));
	    dataelements.put(attribute_proxy_state, DataelementMapAdapter.getDataelementValue(dataObject, attribute_proxy_state ));
	    dataelements.put(ATTRIBUTE_PROXY_TYPE, DataelementMapAdapter.getDataelementValue(dataObject,ATTRIBUTE_PROXY_TYPE));
	    // Modified is added only when non-empty, after the helper converts it to the database date
	    // format.
	    String modifiedDate = DataelementMapAdapter.getDataelementValue(dataObject, attribute_proxy_modified);
        if(UIUtil.isNotNullAndNotEmpty(modifiedDate)){
            modifiedDate = commonApiHelper.getMatrixDateFormat(context, modifiedDate);
            dataelements.put(attribute_proxy_modified, modifiedDate);
        }		ProxyObject proxyObj = new ProxyObject(dataelements);
		proxyObj.setProxyId(dataelements.get(ATTRIBUTE_PROXY_ID));
		proxyObj.createProxy(context, proxyType);
		actualId = proxyObj.getNativeId();
		return actualId;
	}

	public Dataobject getProxy(Context context, String objectId, String type, List<Selectable> selectables) throws FoundationException {
			// For objectId ABC the criteria read (policy==ProxyItem) &&
			// attribute[ProxyItem.Proxy_Id]=='ABC'; only the first match is returned, and null
			// when there is none.
			String criteria = "(policy==ProxyItem)" + " && attribute[" + ATTRIBUTE_PROXY_ID
					+ "]=='" + objectId + "'";
			Datacollection dataCollection = commonApiHelper.getHelper().findElements(context, type, null, criteria, selectables);
			if (dataCollection.getDataobjects().size() > 0) {
				return dataCollection.getDataobjects().get(0);
			}
		return null;
	}

}
