/* Stand-in for the E4A runtime, the host that loads these components: marks an event raised back to scripts. */
package com.e4a.runtime.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SimpleEvent {
	String description() default "";
}
