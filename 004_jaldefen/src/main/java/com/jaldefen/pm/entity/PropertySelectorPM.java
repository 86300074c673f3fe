/*
 * Chooses which bean properties take part in an example query, leaving out unset ones: null, empty
 * strings and an id below 1.
 */
package com.jaldefen.pm.entity;

import org.hibernate.criterion.Example;
import org.hibernate.type.Type;

public class PropertySelectorPM implements Example.PropertySelector {
	
	@Override
	public boolean include(Object value, String propertyName, Type type)
	{
		if (value == null) return false;
		if (value instanceof String) {
			String checkV = (String) value;
			if (checkV.equals("")) return false;
		}
		if (propertyName != null) {
			if (propertyName.equalsIgnoreCase("id")){
				// The cast assumes an "id" property, in any letter case, holds a Long.
				Long id = (Long) value;
				if (id < 1) return false;
			}
		}
		return true;
	}

}
