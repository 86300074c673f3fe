package com.ibm.scimdefinition.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.ibm.scimdefinition.utils.AttributeDefinition;

/**
 * Marks a field of a SCIM resource as a SCIM attribute.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {

	/**
	 * Kept at runtime for reflection. A field that does not give a mutability is READ_WRITE.
	 */
	AttributeDefinition.Mutability mutability() default AttributeDefinition.Mutability.READ_WRITE;
}
