/*
 * Exposes one JSON POST endpoint for proxy objects that passes the raw request body, unparsed, to
 * the generic service processor under the proxy service name. The class also lists itself as the
 * only service class for its modeler base.
 */
package com.lanvebex.dstdp.services.proxy;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApiClassInfo(
	    title="Package REST Services",
	    schema="dstdp.proxyObject",
	    version="1.0.0",
	    description="REST Services for managing the Package."
	)
	@ApplicationPath("/resources/v1/modeler/dstdp/proxyObject")
	@Path("/")
	public class TDPProxyModeler extends ModelerBase {
		/**
		 * E6W_Service ends with a slash so it can be joined directly to the request path, while
		 * E6W_Service1 is the same name without it.
		 */
		public static final String MODELER_PATH = "/v1/modeler/dstdp/proxyObject";
		public static final String E6W_Service = "dstdp.proxyObject" + "/";
		public static final String E6W_Service1 = "dstdp.proxyObject";


		/**
		 * Tells the modeler base that this class is the one resource it publishes.
		 */
		@Override
		public Class<?>[] getServices() {
			return new Class[] {TDPProxyModeler.class};
		}

	    //CRUD Operations
	    /**
	     * create a proxy object
	     * @param request
	     * @param uriInfo
	     * @param body
	     * @throws FoundationException
	     */
	    @POST
	    @Path("")
	    @Produces(MediaType.APPLICATION_JSON)
	    @Consumes(MediaType.APPLICATION_JSON)
	    @ApiMethodInfo(summary="to get proxy object id of actual object and it's details coming from service other than 3DSpace",
	    	    schema="dstdp.proxyObject",
	    	    schemaBody = "dstdp.proxyObject",
	    	    exposition = ApiMethodInfo.Visibility.Internal)
	    public Response updateProxyObject(@Context HttpServletRequest request,
	        @Context UriInfo uriInfo, String body) throws FoundationException
	    {
	        // The service name is prefixed to the request path, so a relative path "x" gives
	        // "dstdp.proxyObject/x"; the body, the null argument and the true flag are passed
	        // unchanged to the processor.
	        String fullPath = E6W_Service + uriInfo.getPath();
	        return ServiceResource.processServiceRequest(request, fullPath, null, body, true);
	    }


}
