/*
 * Handles a proxy update request packed into the argument array: it unpacks the service parameters
 * and walks each incoming object. For each object marked CREATE it calls createProxy and records
 * an actualId and proxyId pair. Objects with any other update action are skipped and produce no
 * entry. The result collection replaces the input collection in the parameters and is also
 * returned.
 */
package com.lanvebex.dstdp.services.proxy;

import com.lanvebex.enovia.dstdp.util.XTDPResourceBundle;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class TDPProxyServices {	
	/**
	 * Created with this service and reused for every object in a request.
	 */
	TDPProxyImplementation tdpProxyImpl = new TDPProxyImplementation();
	public Datacollection updateProxyObject(Context context, String[] args) throws FoundationException, FrameworkException { 
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(args);
		long startTime = FoundationUtil.startDebug(serviceParameters);
		Datacollection dataCollection = serviceParameters.getDatacollection();
		Datacollection returnCollection = new Datacollection();
		FoundationUtil.debug("Start of updatePackages: ", startTime);

		// A request with no collection fails at once, while an empty collection simply returns an
		// empty result.
		if (dataCollection == null)
		{
			throw new FoundationException(XTDPResourceBundle.getProperty(context, "emxXTDP.Error.Empty_Payload"));
		} 
		for (Dataobject dataObject : dataCollection.getDataobjects()) {

			UpdateActions updateAction = dataObject.getUpdateAction();
			if (UpdateActions.CREATE.equals(updateAction)) {
				Dataobject givenReturnObject = new Dataobject();
				DataelementMap dataElements = new DataelementMap();
				// When createProxy makes no proxy (outside cloud mode or for a "space" service),
				// proxyId equals the real id, so both entries carry the same value.
				String proxyId = tdpProxyImpl.createProxy(context, dataObject);
				givenReturnObject.setId(dataObject.getId());
				dataElements.put("actualId", dataObject.getId());
				dataElements.put("proxyId", proxyId);
				givenReturnObject.setDataelements(dataElements);
				returnCollection.getDataobjects().add(givenReturnObject);
			}
		}
		// After this the parameters carry the result pairs, not the request objects.
		serviceParameters.setDatacollection(returnCollection);
		FoundationUtil.debug("End of updatePackages: ", startTime);
		return serviceParameters.getDatacollection();
	}
	
}
