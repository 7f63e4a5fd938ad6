/* Stand-in for the E4A runtime, the host that loads these components: the Android permissions a component needs, comma-separated. */
package com.e4a.runtime.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UsesPermissions {
	String permissionNames();
}
