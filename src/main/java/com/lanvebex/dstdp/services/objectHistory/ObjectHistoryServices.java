/*
 * Loads the object's details, picks a history implementation based on them, and asks that
 * implementation for the history. The same Dataobject is passed to both later steps, so they work
 * from the details fetched once here.
 */
package com.lanvebex.dstdp.services.objectHistory;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ObjectHistoryServices {


	public ResponseBean getObjectHistory(HttpServletRequest httpServletRequest,Context context, String objectId) throws FoundationException, MatrixException {

		Dataobject dataObject = HistoryAbstractImplementation.getContextObjectDetails(context, objectId);

		HistoryAbstractImplementation historyImpl = HistoryAbstractImplementation.getHistoryImplInstance(context,dataObject);

		return historyImpl.getObjectHistory(httpServletRequest,context, objectId, dataObject);
	}

}
