/* Stand-in for the platform's DataelementMap: the named values of a payload object. */
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import java.util.LinkedHashMap;

public class DataelementMap extends LinkedHashMap<String, Object> {
}
