/* Stand-in for the platform's OpenAPI documentation annotation of a modeler. */
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiClassInfo {
	String title();
	String schema();
	String version();
	String description();
}
