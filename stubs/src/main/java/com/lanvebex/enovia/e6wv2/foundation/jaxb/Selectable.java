/* Stand-in for the platform's Selectable: a named select expression. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public interface Selectable {

	String getName();

	String getExpression();

	boolean isMultiple();
}
