/* Stand-in for the platform's ServiceParameters: what a service request hands to its JPO. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;

public class ServiceParameters implements Serializable {

	private Datacollection datacollection;

	public Datacollection getDatacollection() {
		return datacollection;
	}

	public void setDatacollection(Datacollection datacollection) {
		this.datacollection = datacollection;
	}
}
