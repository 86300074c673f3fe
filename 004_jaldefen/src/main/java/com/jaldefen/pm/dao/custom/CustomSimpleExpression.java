/*
 * Hibernate simple criterion that compares a property with a value using the = operator, with
 * optional case-insensitivity.
 */
package com.jaldefen.pm.dao.custom;

import org.hibernate.criterion.SimpleExpression;

public class CustomSimpleExpression extends SimpleExpression{

	public CustomSimpleExpression(String propertyName, Object value,String op,boolean ignoreCase) {
		super(propertyName, value,"=",ignoreCase);
	}
}
