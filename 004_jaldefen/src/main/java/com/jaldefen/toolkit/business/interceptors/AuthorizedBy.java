package com.jaldefen.toolkit.business.interceptors;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The functionalities that allow a call, as "TYPE/NAME" (e.g. "FEATURES/MODIFY_USER"): the
 * caller needs one of them. A FIND functionality is also granted by the MODIFY and EXECUTE ones
 * of the same name, a MODIFY one by the EXECUTE one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthorizedBy {
	/**
	 * Allowed on methods only and kept at runtime, so the list can be read by reflection while the
	 * call runs.
	 */
	String[] auths();
}
