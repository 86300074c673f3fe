package com.ibm.scimdefinition.utils;

/**
 * The characteristics of a SCIM attribute.
 */
public class AttributeDefinition {

	/** Whether a client may change the attribute. */
	public enum Mutability {
		/**
		 * There are only two states; a write-once or write-only attribute cannot be expressed.
		 */
		READ_ONLY, READ_WRITE
	}
}
