/*
 * Predicate matching an Attribute whose name equals the name given at construction; a null
 * attribute or null attribute name throws NullPointerException.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import eu.garrevel.policymanagement.query.Attribute;

import jaggregate.UnaryPredicate;

class MatchAttributeNamePredicate extends UnaryPredicate<Attribute> {

	private String attributeName;

	public MatchAttributeNamePredicate(String attributeName) {
		this.attributeName = attributeName;
	}
	
	public boolean matches(Attribute attribute) {
		return attribute.getName().equals(attributeName);
	}

}
