/*
 * Stand-in for the platform's ProxyObject: creates in the Database the proxy of an object of
 * another service (policy ProxyItem, the ProxyItem.* values as attributes), or updates the
 * one that has its Proxy_Id already.
 */
package com.lanvebex.enovia.e6wproxy;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;

public class ProxyObject {

	private static final String POLICY = "ProxyItem";
	private final Map<String, String> attributes;
	private String proxyId;
	private String nativeId;

	public ProxyObject(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	public void createProxy(Context context, String proxyType) throws FoundationException {
		List<Database.Item> existing = Database.query(proxyType, "*", "*",
				"policy==" + POLICY + " && attribute[ProxyItem.Proxy_Id]=='" + proxyId + "'");
		if (existing.isEmpty()) {
			nativeId = Database.create(context, proxyType, null, null, POLICY, null, null, attributes);
		} else {
			nativeId = existing.get(0).id;
			Database.setAttributes(context, nativeId, attributes);
		}
	}

	public String getNativeId() {
		return nativeId;
	}
}
