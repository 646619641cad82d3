/* Stand-in for the platform's Datacollection: the objects of a service payload. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Datacollection implements Serializable {

	private List<Dataobject> dataobjects = new ArrayList<>();

	public List<Dataobject> getDataobjects() {
		return dataobjects;
	}
}
