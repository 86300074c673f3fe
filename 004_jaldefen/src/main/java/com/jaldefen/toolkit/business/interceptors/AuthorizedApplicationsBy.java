package com.jaldefen.toolkit.business.interceptors;

import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The applications a caller may be working in to use this EJB or REST service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface AuthorizedApplicationsBy {
	/**
	 * Kept at runtime and inherited by subclasses, so the applications can be read by reflection
	 * from the bean's own class.
	 */
	IdeasApplications[] applications();
}
