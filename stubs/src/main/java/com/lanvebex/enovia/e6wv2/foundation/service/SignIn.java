/*
 * Stand-in for the platform's sign-in (not rebuilt): the user is the one named in the
 * request's HTTP Basic credentials, with no password check; no credentials answer 401.
 */
package com.lanvebex.enovia.e6wv2.foundation.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.NotAuthorizedException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;

public class SignIn {

	public static Context getContext(HttpServletRequest request) {
		String authorization = request.getHeader("Authorization");
		String user = "";
		if (authorization != null && authorization.startsWith("Basic ")) {
			user = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2)[0];
		}
		if (user.isEmpty())
			throw new NotAuthorizedException("Basic realm=\"3DEXPERIENCE\"");
		Context context = new Context(user);
		if (request.getLocale() != null)
			context.setLocale(request.getLocale());
		return context;
	}
}
