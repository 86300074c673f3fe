/*
 * Marks methods with the functionality names that PMInterceptor reads at runtime to authorize each
 * intercepted call.
 */
package com.jaldefen.profilemanager.backend.business.interceptors;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface AuthorizedBy {

	public String[] auths();
	
}
