/* Stand-in for the platform's DataelementMapAdapter: reads the values of a payload object. */
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import java.util.List;

public class DataelementMapAdapter {

	public static String getDataelementValue(Dataobject dataObject, String name) {
		Object value = dataObject.getDataelements() == null ? null : dataObject.getDataelements().get(name);
		if (value instanceof List) {
			List<?> values = (List<?>) value;
			value = values.isEmpty() ? null : values.get(0);
		}
		return value == null ? null : value.toString();
	}

	public static List getDataelementValues(Dataobject dataObject, String name) {
		Object value = dataObject.getDataelements() == null ? null : dataObject.getDataelements().get(name);
		if (value == null)
			return List.of();
		return value instanceof List ? (List) value : List.of(value);
	}
}
