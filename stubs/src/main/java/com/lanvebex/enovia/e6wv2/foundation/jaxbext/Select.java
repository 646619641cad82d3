/* Stand-in for the platform's Select: a select expression and the name its value is answered under. */
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;

public class Select implements Selectable {

	private final String name;
	private final String expression;
	private final boolean multiple;

	public Select(String name, String expression, ExpressionType type, Format format, boolean multiple) {
		this.name = name;
		this.expression = expression;
		this.multiple = multiple;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public boolean isMultiple() {
		return multiple;
	}
}
