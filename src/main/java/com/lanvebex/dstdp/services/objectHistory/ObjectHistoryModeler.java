/*
 * Exposes a GET endpoint that returns the history of one object as JSON. The request first yields
 * an authenticated database context. It is then registered with ServiceResource under the service
 * name plus the request path. A new ObjectHistoryServices then produces a ResponseBean, which
 * becomes the response body. A null bean gives an empty 500 response; otherwise the bean is
 * returned with status 200.
 */
package com.lanvebex.dstdp.services.objectHistory;

import com.lanvebex.dstdp.services.context.ENOXSourcingAppContext;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import matrix.util.MatrixException;

/**
 * @description : Rest services for fetching Object History.
 *
 */

@ApiClassInfo(title = "Object History REST Services",
schema = "dstdp.objecthistory",
version = "1.0.0",
description = "REST Services for managing the object history.")
@ApplicationPath("/resources/v1/modeler/dstdp/objecthistory")
@Path("/")
public class ObjectHistoryModeler extends ModelerBase {


    public ObjectHistoryModeler() {
    }

    @Override
    public Class<?>[] getServices() {
        // Only this class is listed as a resource served by this application.
        return new Class[]{ObjectHistoryModeler.class};
    }

    /**
     * The trailing slash lets the request path be appended directly; a request for abc123, for
     * example, is registered as dstdp.objecthistory/abc123.
     */
    public final static String E6W_Service = "dstdp.objecthistory/";
    public final static String E6W_Service1 = "dstdp.objecthistory";

    /**
     * Get the history of the given object.
     * @param httpServletRequest
     * @return JSON object
     * @throws FoundationException
     */
    @GET
    @Path("{id}")
    @ApiMethodInfo(summary = "Get object history",exposition = ApiMethodInfo.Visibility.Internal)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getObjectHistory( @Context HttpServletRequest httpServletRequest, @Context UriInfo info,@PathParam("id") String objectId) throws FoundationException, MatrixException {

        matrix.db.Context context = new ENOXSourcingAppContext().getAuthenticatedContext(httpServletRequest);
        ServiceResource.processServiceRequest(httpServletRequest, E6W_Service+info.getPath(), null, null,true);
        return getResponse(getObjectHistoryServices().getObjectHistory(httpServletRequest,context,objectId));
    }

    /**
     * A new service object is created on each call, so no state carries over between requests
     * through it.
     */
    public ObjectHistoryServices getObjectHistoryServices() { return new ObjectHistoryServices(); }


    public Response getResponse(ResponseBean responseBean) {
        Response resp  = null;
        if (responseBean == null) {
            // The 500 response carries no entity, only the JSON content type.
            resp = Response.status(Response.Status.INTERNAL_SERVER_ERROR).type(MediaType.APPLICATION_JSON).build();
        }
        else {
            resp = Response.status(Response.Status.OK).entity(responseBean).type(MediaType.APPLICATION_JSON).build();
        }
        return resp;
    }
}
