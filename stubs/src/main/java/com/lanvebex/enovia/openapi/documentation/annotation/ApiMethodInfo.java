/* Stand-in for the platform's OpenAPI documentation annotation of a service method. */
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMethodInfo {
	enum Visibility { Public, Internal }

	String summary();
	String schema() default "";
	String schemaBody() default "";
	Visibility exposition() default Visibility.Public;
}
