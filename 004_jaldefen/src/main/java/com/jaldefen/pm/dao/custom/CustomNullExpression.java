/*
 * Hibernate is-null criterion on one property, built entirely by NullExpression.
 */
package com.jaldefen.pm.dao.custom;

import org.hibernate.criterion.NullExpression;

public class CustomNullExpression extends NullExpression{

	public CustomNullExpression(String propertyName) {
		super(propertyName);
	}

}
