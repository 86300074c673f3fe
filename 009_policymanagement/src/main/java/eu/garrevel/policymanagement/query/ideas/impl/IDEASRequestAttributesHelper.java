/*
 * Maps the named IDEAS query values onto the categories of a RequestAttributes. The invoking
 * service id and role name go in the subject set, the invoked service id in the resource set, and
 * functionality id, rule id and rule parameter in the action set. Each setter replaces any
 * attribute of the same name with one new attribute, and each getter returns the value of a
 * matching attribute or null when none exists. The wrapped object is changed in place, so a
 * request filled here can later be read by IDEASAuthorizationQueryImpl.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import eu.garrevel.policymanagement.query.Attribute;
import eu.garrevel.policymanagement.query.RequestAttributes;

import jaggregate.Set;
import jaggregate.UnaryPredicate;

public class IDEASRequestAttributesHelper {

	// -------------------------------------------------------
	// Attribute names to be used in an IDEAS authorization query
	// -------------------------------------------------------

	public static final String invoking_Service_Id = "invoking-service-id";
	public static final String invoked_Service_Id = "invoked-service-id";
	public static final String role_Name = "role-name";
	public static final String functionality_Id = "functionality-id";
	public static final String rule_Id = "rule-id";
	public static final String rule_Param = "rule-param";

	private RequestAttributes requestAttributes;

	/**
	 * Rejects null because every getter and setter dereferences the wrapped object.
	 */
	public IDEASRequestAttributesHelper(RequestAttributes requestAttributes) {
		if (requestAttributes == null) {
			throw new NullPointerException(
					"The requestAttribute object cannot be null");
		}

		this.requestAttributes = requestAttributes;
	}

	public RequestAttributes getRequestAttributes() {
		return requestAttributes;
	}

	/**
	 * Sets the invoking application Id attribute
	 */
	public void setInvokingServiceId(String invokingServiceId) {
		setAttribute(invoking_Service_Id, invokingServiceId,
				requestAttributes.getSubjectAttributes());
	}

	/**
	 * Gets the invoking application Id attribute
	 */
	public String getInvokingServiceId() {
		return getAttribute(invoking_Service_Id,
				requestAttributes.getSubjectAttributes());
	}

	/**
	 * Sets the functionality Id attribute
	 */
	public void setFunctionalityId(String functionalityId) {
		setAttribute(functionality_Id, functionalityId,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Gets the functionality Id attribute
	 */
	public String getFunctionalityId() {
		return getAttribute(functionality_Id,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Sets the invoked application Id attribute
	 */
	public void setInvokedServiceId(String invokedServiceId) {
		setAttribute(invoked_Service_Id, invokedServiceId,
				requestAttributes.getResourceAttributes());
	}

	/**
	 * Gets the invoked application Id attribute
	 */
	public String getInvokedServiceId() {
		return getAttribute(invoked_Service_Id,
				requestAttributes.getResourceAttributes());
	}

	/**
	 * Sets the role name attribute
	 */
	public void setRoleName(String roleName) {
		setAttribute(IDEASRequestAttributesHelper.role_Name, roleName,
				requestAttributes.getSubjectAttributes());
	}

	/**
	 * Gets the role name attribute
	 */
	public String getRoleName() {
		return getAttribute(IDEASRequestAttributesHelper.role_Name,
				requestAttributes.getSubjectAttributes());
	}

	/**
	 * Sets the rule Id attribute
	 */
	public void setRuleId(String ruleId) {
		setAttribute(IDEASRequestAttributesHelper.rule_Id, ruleId,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Gets the rule Id attribute
	 */
	public String getRuleId() {
		return getAttribute(IDEASRequestAttributesHelper.rule_Id,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Sets the rule parameter attribute
	 */
	public void setRuleParam(String ruleParam) {
		setAttribute(IDEASRequestAttributesHelper.rule_Param, ruleParam,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Gets the rule parameter attribute
	 */
	public String getRuleParam() {
		return getAttribute(IDEASRequestAttributesHelper.rule_Param,
				requestAttributes.getActionAttributes());
	}

	/**
	 * Filters the set with MatchAttributeNamePredicate for attributeId. It then takes whatever
	 * element detect returns for an always-true predicate and returns its value. setAttribute
	 * keeps at most one attribute per name, so the choice only matters for sets filled by other
	 * code. A null result means the name is absent.
	 */
	private String getAttribute(String attributeId, Set<Attribute> set) {
		if (attributeId == null) {
			throw new NullPointerException("The attribute Id cannot be null");
		}

		if (set == null) {
			throw new NullPointerException("The attribute set cannot be null");
		}

		Set<Attribute> roleAttributes = set
				.select(new MatchAttributeNamePredicate(attributeId));

		// The size check makes sure detect runs only when a match exists, so getValue is called on
		// a found element.
		if (roleAttributes.size() > 0) {
			return roleAttributes.detect(new UnaryPredicate<Attribute>() {
				@Override
				public boolean matches(Attribute attribute) {
					return true;
				}
			}).getValue();
		}

		return null;
	}

	/**
	 * All three arguments must be non-null, so a value can be replaced through these setters but
	 * never cleared.
	 */
	private void setAttribute(String attributeId, String attributeValue,
			Set<Attribute> set) {
		if (attributeId == null) {
			throw new NullPointerException("The attribute Id cannot be null");
		}
		if (attributeValue == null) {
			throw new NullPointerException("The attribute value cannot be null");
		}
		if (set == null) {
			throw new NullPointerException("The attribute set cannot be null");
		}

		// Removing before adding keeps one attribute per name. For example, setting
		// functionality-id to "read" and then "write" leaves only the "write" attribute in the
		// action set.
		Attribute attribute = new Attribute();
		attribute.setName(attributeId);

		// Remove old attributes if any exists.
		set.removeIf(new MatchAttributeNamePredicate(attributeId));

		// Put the new value
		attribute.setValue(attributeValue);
		set.add(attribute);
	}

	/**
	 * Delegates to RequestAttributes.toString, which prints all four categories.
	 */
	public String toString() {
		return "IDEASRequestAttributesHelper[" + requestAttributes + "]";
	}
}
