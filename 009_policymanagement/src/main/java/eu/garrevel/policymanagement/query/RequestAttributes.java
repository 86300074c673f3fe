/*
 * Carries the four attribute sets of one authorization request, each starting as an empty set.
 * There are no setters, and each getter returns the field's own set, so changes are made on the
 * returned sets, as IDEASRequestAttributesHelper does.
 */
package eu.garrevel.policymanagement.query;

import jaggregate.Set;

/**
 * Holds the attributes of an authorization request, grouped in four
 * categories: subject, resource, action and environment.
 * 
 */
public class RequestAttributes {

	private Set<Attribute> subjectAttributes = Set.emptySet();
	private Set<Attribute> resourceAttributes = Set.emptySet();
	private Set<Attribute> actionAttributes = Set.emptySet();
	private Set<Attribute> envAttributes = Set.emptySet();

	public Set<Attribute> getActionAttributes() {
		return actionAttributes;
	}

	public Set<Attribute> getEnvironmentAttributes() {
		return envAttributes;
	}

	public Set<Attribute> getResourceAttributes() {
		return resourceAttributes;
	}

	public Set<Attribute> getSubjectAttributes() {
		return subjectAttributes;
	}

	/**
	 * Prints one tab-indented line per category in the order subject, action, resource,
	 * environment, then ends with a blank line.
	 */
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("RequestAttributes\n");
		b.append("\tsubject ").append(subjectAttributes.toString()).append("\n");
		b.append("\taction ").append(actionAttributes.toString()).append("\n");
		b.append("\tresource ").append(resourceAttributes.toString()).append("\n");
		b.append("\tenvironment ").append(envAttributes.toString()).append("\n");
		b.append("\n");
		
		return b.toString();
	}
}
