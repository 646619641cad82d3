package com.lanvebex.dstdp.services.context;

import com.lanvebex.enovia.e6wv2.foundation.service.SignIn;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;

/**
 * Gives the context of the user signed in on a request.
 */
public class ENOXSourcingAppContext {

	/**
	 * Get the context of the request's signed-in user, with the request's locale
	 * @param request the HTTP request
	 * @return context of the signed-in user
	 */
	public Context getAuthenticatedContext(HttpServletRequest request) {
		return SignIn.getContext(request);
	}
}
