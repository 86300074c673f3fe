/*
 * Turns the three in-memory policy kinds into OpenSAML XACML Policy objects and serializes them.
 * buildXACMLPolicy sets the id and description on a new Policy element. It then picks one builder
 * by runtime type, and that builder adds the rule-combining algorithm, the Target, a single Rule
 * and, for attribute-release policies, Obligations, mutating and returning the same PolicyType.
 * policyTypeToString marshals such a tree to indented XML using the inherited document builder and
 * marshaller factory. unMarshallXACMLPolicy parses that text back through the unmarshaller factory
 * into a new object tree. Every element here is made with XACMLUtils.create, and every attribute
 * is an XML Schema string compared with string-equal.
 */
package eu.garrevel.policymodel.utils;

import eu.garrevel.policyManager.util.opensaml.XACMLUtils;
import eu.garrevel.policymodel.policy.AttributeReleasePolicy;
import eu.garrevel.policymodel.policy.Policy;
import eu.garrevel.policymodel.policy.RoleBasedAccessPolicy;
import eu.garrevel.policymodel.policy.ServiceToServicePolicy;

import java.io.InputStream;

import org.opensaml.xacml.policy.ActionMatchType;
import org.opensaml.xacml.policy.ActionType;
import org.opensaml.xacml.policy.ActionsType;
import org.opensaml.xacml.policy.ApplyType;
import org.opensaml.xacml.policy.AttributeDesignatorType;
import org.opensaml.xacml.policy.AttributeValueType;
import org.opensaml.xacml.policy.ConditionType;
import org.opensaml.xacml.policy.DescriptionType;
import org.opensaml.xacml.policy.EffectType;
import org.opensaml.xacml.policy.ExpressionType;
import org.opensaml.xacml.policy.ObligationType;
import org.opensaml.xacml.policy.ObligationsType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.policy.ResourceMatchType;
import org.opensaml.xacml.policy.ResourceType;
import org.opensaml.xacml.policy.ResourcesType;
import org.opensaml.xacml.policy.RuleType;
import org.opensaml.xacml.policy.SubjectMatchType;
import org.opensaml.xacml.policy.SubjectType;
import org.opensaml.xacml.policy.SubjectsType;
import org.opensaml.xacml.policy.TargetType;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps no per-call state of its own: each builder fills in the PolicyType handed to it and
 * returns that same instance, so separate policies need separate PolicyType objects.
 */
public class PolicyModelXACMLPolicyUtils extends PolicyModelXACMLUtils {

	/**
	 * XACML 1.0 rule-combining algorithm identifiers; with the single rule each builder adds,
	 * either one yields that rule's effect when its target and condition hold, and NotApplicable
	 * when the target does not match.
	 */
	protected static String PERMIT_OVERRIDES = "urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:permit-overrides";
	protected static String DENY_OVERRIDES = "urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:deny-overrides";

	/**
	 * Creates the Policy element, copies the id, wraps the description in a Description child,
	 * then hands both to the builder for the concrete type. Attribute-release policies go to the
	 * _v2 builder; nothing in this class calls _v1.
	 */
	protected PolicyType buildXACMLPolicy(Policy p) {

		PolicyType policy = XACMLUtils.create(PolicyType.class,
				PolicyType.DEFAULT_ELEMENT_NAME);
		policy.setPolicyId(p.getPolicyId());

		DescriptionType desc = XACMLUtils.create(
				DescriptionType.class, DescriptionType.DEFAULT_ELEMENT_NAME);
		desc.setValue(p.getDescription());
		policy.setDescription(desc);

		// The builders cast p back to their own subclass, so each expects the matching type and
		// would throw ClassCastException if called with another; the instanceof checks here make
		// the casts hold.
		if (p instanceof ServiceToServicePolicy)
			return buildServ2ServXACMLPolicy(p, policy);
		else if (p instanceof AttributeReleasePolicy)
			return buildAttrReleaseXACMLPolicy_v2((AttributeReleasePolicy) p,
					policy);
		else if (p instanceof RoleBasedAccessPolicy)
			return buildRoleBasedXACMLPolicy(p, policy);

		// Any other Policy subclass yields null, after the id and description were already set on
		// a PolicyType that is then dropped; callers must check for null.
		return null;
	}

	/**
	 * Attribute-release layout where the target holds only a Subjects match on the requester.
	 * Provider, owner and name are joined into one string and compared inside the rule's Condition
	 * rather than in the target. Obligations are handled exactly as in _v2.
	 */
	protected PolicyType buildAttrReleaseXACMLPolicy_v1(
			AttributeReleasePolicy p, PolicyType policy) {

		// valueOf is case-sensitive: only the strings permit and deny are accepted. Any other
		// string throws IllegalArgumentException and null throws NullPointerException, before the
		// algorithm, target or rule is added.
		combiningAlg alg = combiningAlg.valueOf(p.getCombiningAlgorithm());

		// Because combiningAlg has only these two constants, one of the two cases always runs and
		// the algorithm id is always set.
		switch (alg) {
		case permit:
			policy.setRuleCombiningAlgoId(PERMIT_OVERRIDES);
			break;
		case deny:
			policy.setRuleCombiningAlgoId(DENY_OVERRIDES);
			break;
		default:
			break;
		}

		// add <Target>
		TargetType target = XACMLUtils.create(TargetType.class,
				TargetType.DEFAULT_ELEMENT_NAME);
		// Add the subject
		AttributeDesignatorType subAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.SUBJECT_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		// Unlike _v2, the requester match is built even when getRequester() is empty, so the
		// target then fits only requests whose requester attribute equals the empty string.
		subAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:subject:requester");

		AttributeValueType subMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		subMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subMatchValue.setValue(p.getRequester());

		SubjectMatchType subjectMatch = XACMLUtils.create(
				SubjectMatchType.class,
				SubjectMatchType.DEFAULT_ELEMENT_NAME);

		subjectMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

		subjectMatch.setAttributeValue(subMatchValue);

		subjectMatch.setSubjectAttributeDesignator(subAttDesignator);

		SubjectType subject = XACMLUtils.create(
				SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
		// Matches inside one Subject are ANDed, and the Subjects element below holds just this
		// Subject.
		subject.getSubjectMatches().add(subjectMatch);

		// add the <Subjects>
		SubjectsType subjects = XACMLUtils.create(
				SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);
		subjects.getSubjects().add(subject);
		ActionsType actions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		// The target gets Subjects only; with no Resources or Actions it puts no constraint on
		// those categories.
		target.setSubjects(subjects);

		policy.setTarget(target);

		// add the <Rule> tag
		RuleType rule = XACMLUtils.create(RuleType.class,
				RuleType.DEFAULT_ELEMENT_NAME);

		// The rule effect follows the same enum value as the combining algorithm, so a deny policy
		// yields a Deny rule under deny-overrides.
		rule.setRuleId("Attribute Release rule 1");
		switch (alg) {
		case permit:
			rule.setEffect(EffectType.Permit);
			break;
		case deny:
			rule.setEffect(EffectType.Deny);
			break;
		default:
			break;
		}

		// add the condition (resource attribute id equal to
		// provider;owner;name)

		AttributeValueType attrValue = XACMLUtils.create(
				AttributeValueType.class,
				AttributeValueType.DEFAULT_ELEMENT_NAME);

		ConditionType condition = XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ExpressionType expression = (ExpressionType) XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ApplyType apply = XACMLUtils.create(ApplyType.class,
				ApplyType.DEFAULT_ELEMENT_NAME);

		ApplyType applyWrapResAttrDesignator = XACMLUtils.create(
				ApplyType.class, ApplyType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType resAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		resAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		resAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-id");

		AttributeValueType resCondValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		resCondValue.setDataType("http://www.w3.org/2001/XMLSchema#string");

		// Joined key, e.g. provider prov, owner own and name mail give prov;own;mail;
		// StringBuilder turns a null part into the text null.
		String combinedResource = new StringBuilder().append(
				p.getAttrProvider()).append(";").append(p.getAttributeOwner())
				.append(";").append(p.getAttributeName()).toString();

		resCondValue.setValue(combinedResource);

		// The outer apply compares the policy's key with the request value. string-one-and-only
		// turns the resource attribute bag into one string, and the condition becomes
		// Indeterminate when the request carries zero or several values.
		apply.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		applyWrapResAttrDesignator
				.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-one-and-only");
		applyWrapResAttrDesignator.getExpressions().add(resAttDesignator);

		// string-equal is symmetric, so putting the literal before the wrapped designator does not
		// change the result.
		apply.getExpressions().add(resCondValue);
		apply.getExpressions().add(applyWrapResAttrDesignator);

		condition.setExpression(apply);

		rule.setCondition(condition);

		policy.getRules().add(rule);

		// Obligations are attached only when at least one flag is set, so a policy with neither
		// flag carries no Obligations element.
		if (p.getConsentRequired() || p.getNotificationRequired()) {
			// add the obligations
			ObligationsType obligations = XACMLUtils.create(
					ObligationsType.class,
					ObligationsType.DEFAULT_ELEMENT_QNAME);

			ObligationType obligationConsent = XACMLUtils
					.create(ObligationType.class,
							ObligationType.DEFAULT_ELEMENT_QNAME);

			obligationConsent
					.setObligationId("urn:garrevel:names:accesscontrol:attributerelease:obligation:user-consent");
			// FulfillOn Permit: a PDP returns this obligation only together with a Permit
			// decision.
			obligationConsent.setFulfillOn(EffectType.Permit);

			ObligationType obligationNotify = XACMLUtils
					.create(ObligationType.class,
							ObligationType.DEFAULT_ELEMENT_QNAME);
			obligationNotify
					.setObligationId("urn:garrevel:names:accesscontrol:attributerelease:obligation:notify-user");
			obligationNotify.setFulfillOn(EffectType.Permit);

			// Both obligations are built up front but each is added only for its own flag; with
			// both flags set, consent comes before notify.
			if (p.getConsentRequired()) {
				obligations.getObligations().add(obligationConsent);
			}
			if (p.getNotificationRequired()) {
				obligations.getObligations().add(obligationNotify);
			}
			policy.setObligations(obligations);
		}

		return policy;

	}

	/**
	 * Attribute-release layout used by buildXACMLPolicy. Everything is matched in the target: the
	 * requester as a subject, and provider, owner and name as separate resource matches. The rule
	 * has no condition, so its effect applies whenever the target matches. An empty string acts as
	 * a wildcard by leaving its match out.
	 */
	protected PolicyType buildAttrReleaseXACMLPolicy_v2(
			AttributeReleasePolicy p, PolicyType policy) {

		// Same conversion as in _v1: an unknown or null algorithm string throws before the
		// algorithm, target or rule is added.
		combiningAlg alg = combiningAlg.valueOf(p.getCombiningAlgorithm());

		switch (alg) {
		case permit:
			policy.setRuleCombiningAlgoId(PERMIT_OVERRIDES);
			break;
		case deny:
			policy.setRuleCombiningAlgoId(DENY_OVERRIDES);
			break;
		default:
			break;
		}

		// add <Target>
		TargetType target = XACMLUtils.create(TargetType.class,
				TargetType.DEFAULT_ELEMENT_NAME);
		// Add the subject if there is
		if (!p.getRequester().equals("")) {
			// Reached only for a non-empty requester; otherwise the target gets no Subjects
			// element and matches any subject. A null requester throws NullPointerException at the
			// test above.
			AttributeDesignatorType subAttDesignator = XACMLUtils
					.create(AttributeDesignatorType.class,
							AttributeDesignatorType.SUBJECT_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
			subAttDesignator
					.setDataType("http://www.w3.org/2001/XMLSchema#string");
			subAttDesignator
					.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:subject:requester");

			AttributeValueType subMatchValue = XACMLUtils
					.create(AttributeValueType.class,
							AttributeValueType.DEFAULT_ELEMENT_NAME);

			subMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
			subMatchValue.setValue(p.getRequester());

			SubjectMatchType subjectMatch = XACMLUtils
					.create(SubjectMatchType.class,
							SubjectMatchType.DEFAULT_ELEMENT_NAME);

			subjectMatch
					.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

			subjectMatch.setAttributeValue(subMatchValue);

			subjectMatch.setSubjectAttributeDesignator(subAttDesignator);

			SubjectType subject = XACMLUtils.create(
					SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
			subject.getSubjectMatches().add(subjectMatch);

			// add the <Subjects>
			SubjectsType subjects = XACMLUtils.create(
					SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);

			subjects.getSubjects().add(subject);
			target.setSubjects(subjects);
		}

		ActionsType actions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		// Add to the Resource the attributeProvider, attributeOwner and
		// attributeName
		AttributeDesignatorType attrProviderAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		attrProviderAttDesignator
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrProviderAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-provider");

		AttributeDesignatorType attrOwnerAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		attrOwnerAttDesignator
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrOwnerAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-owner");

		AttributeDesignatorType attrNameAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		attrNameAttDesignator
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrNameAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-name");

		// Each value is paired with its designator below; all three use string-equal on XML Schema
		// strings.
		AttributeValueType attrProviderMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);
		attrProviderMatchValue
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrProviderMatchValue.setValue(p.getAttrProvider());

		AttributeValueType attrOwnerMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);
		attrOwnerMatchValue
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrOwnerMatchValue.setValue(p.getAttributeOwner());

		AttributeValueType attrNameMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);
		attrNameMatchValue
				.setDataType("http://www.w3.org/2001/XMLSchema#string");
		attrNameMatchValue.setValue(p.getAttributeName());

		// define a resourceMatch for the AttributeProvider
		ResourceMatchType attrProviderMatch = XACMLUtils
				.create(ResourceMatchType.class,
						ResourceMatchType.DEFAULT_ELEMENT_NAME);
		attrProviderMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		attrProviderMatch.setAttributeValue(attrProviderMatchValue);
		attrProviderMatch
				.setResourceAttributeDesignator(attrProviderAttDesignator);

		// define a resourceMatch for the AttributeOwner
		ResourceMatchType attrOwnerMatch = XACMLUtils
				.create(ResourceMatchType.class,
						ResourceMatchType.DEFAULT_ELEMENT_NAME);
		attrOwnerMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		attrOwnerMatch.setAttributeValue(attrOwnerMatchValue);
		attrOwnerMatch.setResourceAttributeDesignator(attrOwnerAttDesignator);

		// define a resourceMatch for the AttributeName
		ResourceMatchType attrNameMatch = XACMLUtils
				.create(ResourceMatchType.class,
						ResourceMatchType.DEFAULT_ELEMENT_NAME);
		attrNameMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		attrNameMatch.setAttributeValue(attrNameMatchValue);
		attrNameMatch.setResourceAttributeDesignator(attrNameAttDesignator);

		// only non-empty fields take part in the match
		ResourceType attrResource = XACMLUtils.create(
				ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
		// Only non-empty fields are added, and matches in one Resource are ANDed. E.g. provider
		// prov, owner empty and name mail give two matches, so any owner is accepted. A null field
		// throws NullPointerException at its test.
		if (!p.getAttrProvider().equals(""))
			attrResource.getResourceMatches().add(attrProviderMatch);
		if (!p.getAttributeOwner().equals(""))
			attrResource.getResourceMatches().add(attrOwnerMatch);
		if (!p.getAttributeName().equals(""))
			attrResource.getResourceMatches().add(attrNameMatch);

		// add the resource
		ResourcesType resources = XACMLUtils.create(
				ResourcesType.class, ResourcesType.DEFAULT_ELEMENT_NAME);
		// Resources is set on the target in every case, while Subjects was set only for a
		// non-empty requester.
		resources.getResources().add(attrResource);
		target.setResources(resources);// add the resources to the target

		policy.setTarget(target);

		// add the <Rule> tag
		RuleType rule = XACMLUtils.create(RuleType.class,
				RuleType.DEFAULT_ELEMENT_NAME);

		// The rule has neither target nor condition, so once the policy target matches, it yields
		// Permit or Deny according to the algorithm value.
		rule.setRuleId("Attribute Release rule 1");
		switch (alg) {
		case permit:
			rule.setEffect(EffectType.Permit);
			break;
		case deny:
			rule.setEffect(EffectType.Deny);
			break;
		default:
			break;
		}

		policy.getRules().add(rule);

		// Same obligation handling as _v1: attached only if a flag is set, and each obligation is
		// FulfillOn Permit.
		if (p.getConsentRequired() || p.getNotificationRequired()) {

			ObligationsType obligations = XACMLUtils.create(
					ObligationsType.class,
					ObligationsType.DEFAULT_ELEMENT_QNAME);

			ObligationType obligationConsent = XACMLUtils
					.create(ObligationType.class,
							ObligationType.DEFAULT_ELEMENT_QNAME);

			obligationConsent
					.setObligationId("urn:garrevel:names:accesscontrol:attributerelease:obligation:user-consent");
			obligationConsent.setFulfillOn(EffectType.Permit);

			ObligationType obligationNotify = XACMLUtils
					.create(ObligationType.class,
							ObligationType.DEFAULT_ELEMENT_QNAME);
			obligationNotify
					.setObligationId("urn:garrevel:names:accesscontrol:attributerelease:obligation:notify-user");
			obligationNotify.setFulfillOn(EffectType.Permit);

			if (p.getConsentRequired()) {
				obligations.getObligations().add(obligationConsent);
			}
			if (p.getNotificationRequired()) {
				obligations.getObligations().add(obligationNotify);
			}
			policy.setObligations(obligations);
		}

		return policy;

	}

	/**
	 * The policy target matches the invoked service, and the rule target matches the requested
	 * functionality as an action. The rule condition requires the invoking service to equal the
	 * origin service. All three must hold for the single Permit rule to apply. A missing or
	 * multi-valued invoking service makes the result Indeterminate.
	 */
	protected PolicyType buildServ2ServXACMLPolicy(Policy p, PolicyType policy) {

		// The default combining algorithm is permit-overrides although the
		// policies provided contain only Permit rules
		policy.setRuleCombiningAlgoId(PERMIT_OVERRIDES);

		// add target having as Resource the target service
		// no Subject, no Action
		TargetType target = XACMLUtils.create(TargetType.class,
				TargetType.DEFAULT_ELEMENT_NAME);

		SubjectsType subjects = XACMLUtils.create(
				SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType resAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		resAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		// Resource-side match: the request's invoked-service-id must equal getTargetService().
		resAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:IAtoIA:resource:invoked-service-id");

		AttributeValueType resMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		resMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
		resMatchValue.setValue(((ServiceToServicePolicy) p)
				.getTargetService());

		ResourceMatchType resourceMatch = XACMLUtils
				.create(ResourceMatchType.class,
						ResourceMatchType.DEFAULT_ELEMENT_NAME);

		resourceMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

		resourceMatch.setAttributeValue(resMatchValue);

		resourceMatch.setResourceAttributeDesignator(resAttDesignator);

		ResourceType resource = XACMLUtils.create(
				ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
		resource.getResourceMatches().add(resourceMatch);

		ResourcesType resources = XACMLUtils.create(
				ResourcesType.class, ResourcesType.DEFAULT_ELEMENT_NAME);

		resources.getResources().add(resource);

		ActionsType actions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		// Only Resources is set on the policy target, so subject and action are unconstrained at
		// this level.
		target.setResources(resources);

		policy.setTarget(target);

		// add a rule with permit

		RuleType rule = XACMLUtils.create(RuleType.class,
				RuleType.DEFAULT_ELEMENT_NAME);

		rule.setRuleId("ServiceToService rule 1");

		// The effect is always Permit, whatever combining algorithm value p may hold.
		rule.setEffect(EffectType.Permit);

		// the rule target matches the requested functionality

		TargetType ruleTarget = XACMLUtils.create(
				TargetType.class, TargetType.DEFAULT_ELEMENT_NAME);

		SubjectsType ruleSubjects = XACMLUtils.create(
				SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);

		ResourcesType ruleResources = XACMLUtils.create(
				ResourcesType.class, ResourcesType.DEFAULT_ELEMENT_NAME);

		// The functionality is checked in the rule's own target as an action attribute, so for
		// other functionalities the rule is NotApplicable even though the policy target matched.
		AttributeDesignatorType actAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.ACTION_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		actAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		actAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:IAtoIA:action:functionality-id");

		AttributeValueType actMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		actMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
		actMatchValue.setValue(((ServiceToServicePolicy) p)
				.getFunctionality());

		ActionMatchType actionMatch = XACMLUtils.create(
				ActionMatchType.class, ActionMatchType.DEFAULT_ELEMENT_NAME);

		actionMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

		actionMatch.setAttributeValue(actMatchValue);

		actionMatch.setActionAttributeDesignator(actAttDesignator);

		ActionType ruleAction = XACMLUtils.create(ActionType.class,
				ActionType.DEFAULT_ELEMENT_NAME);
		ruleAction.getActionMatches().add(actionMatch);

		ActionsType ruleActions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		ruleActions.getActions().add(ruleAction);

		ruleTarget.setActions(ruleActions);

		// The rule target carries Actions only; subject checking happens in the condition below.
		rule.setTarget(ruleTarget);

		// build the condition of the rule

		AttributeValueType attrValue = XACMLUtils.create(
				AttributeValueType.class,
				AttributeValueType.DEFAULT_ELEMENT_NAME);

		ConditionType condition = XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ExpressionType expression = (ExpressionType) XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ApplyType apply = XACMLUtils.create(ApplyType.class,
				ApplyType.DEFAULT_ELEMENT_NAME);

		ApplyType applyWrapSubAttrDesignator = XACMLUtils.create(
				ApplyType.class, ApplyType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType subAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.SUBJECT_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		subAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:IAtoIA:subject:invoking-service-id");

		AttributeValueType subCondValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		subCondValue.setDataType("http://www.w3.org/2001/XMLSchema#string");

		subCondValue.setValue(((ServiceToServicePolicy) p)
				.getOriginService());

		// string-one-and-only extracts the single invoking-service-id value and string-equal
		// compares it with getOriginService(); zero or several values in the request make the
		// condition Indeterminate.
		apply.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		applyWrapSubAttrDesignator
				.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-one-and-only");
		applyWrapSubAttrDesignator.getExpressions().add(subAttDesignator);

		// Here the wrapped designator is the first argument and the literal the second; the order
		// does not affect string-equal.
		apply.getExpressions().add(applyWrapSubAttrDesignator);
		apply.getExpressions().add(subCondValue);

		condition.setExpression(apply);

		rule.setCondition(condition);

		// Exactly one rule is added, so the policy's decision is this rule's decision.
		policy.getRules().add(rule);

		return policy;
	}

	/**
	 * Role-based policy with the same shape as the service-to-service one. The policy target holds
	 * resource-id, the rule target holds functionality-id as an action, and a condition requires
	 * the subject's role-id to equal getRole(). The rule always permits.
	 */
	protected PolicyType buildRoleBasedXACMLPolicy(Policy p, PolicyType policy) {

		// The default combining algorithm is permit-overrides although the
		// policies provided contain only Permit rules
		policy.setRuleCombiningAlgoId(PERMIT_OVERRIDES);

		// add target having as Resource the target resource
		// no Subject, no Action
		TargetType target = XACMLUtils.create(TargetType.class,
				TargetType.DEFAULT_ELEMENT_NAME);

		SubjectsType subjects = XACMLUtils.create(
				SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType resAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.RESOURCE_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		resAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		// The request's resource-id must equal getRequestedResource(); the cast relies on the
		// instanceof check in buildXACMLPolicy.
		resAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:rbac:resource:resource-id");

		AttributeValueType resMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		resMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
		resMatchValue.setValue(((RoleBasedAccessPolicy) p)
				.getRequestedResource());

		ResourceMatchType resourceMatch = XACMLUtils
				.create(ResourceMatchType.class,
						ResourceMatchType.DEFAULT_ELEMENT_NAME);

		resourceMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

		resourceMatch.setAttributeValue(resMatchValue);

		resourceMatch.setResourceAttributeDesignator(resAttDesignator);

		ResourceType resource = XACMLUtils.create(
				ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
		resource.getResourceMatches().add(resourceMatch);

		ResourcesType resources = XACMLUtils.create(
				ResourcesType.class, ResourcesType.DEFAULT_ELEMENT_NAME);

		resources.getResources().add(resource);

		ActionsType actions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		target.setResources(resources);

		policy.setTarget(target);

		// add a rule with permit

		RuleType rule = XACMLUtils.create(RuleType.class,
				RuleType.DEFAULT_ELEMENT_NAME);

		rule.setRuleId("RoleBasedAccess rule 1");

		rule.setEffect(EffectType.Permit);

		// the rule target matches the requested functionality

		TargetType ruleTarget = XACMLUtils.create(
				TargetType.class, TargetType.DEFAULT_ELEMENT_NAME);

		SubjectsType ruleSubjects = XACMLUtils.create(
				SubjectsType.class, SubjectsType.DEFAULT_ELEMENT_NAME);

		ResourcesType ruleResources = XACMLUtils.create(
				ResourcesType.class, ResourcesType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType actAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.ACTION_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		actAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		// Matched against getFunctionalityId() in the rule target, so a request for another
		// functionality leaves the rule NotApplicable.
		actAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:rbac:action:functionality-id");

		AttributeValueType actMatchValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		actMatchValue.setDataType("http://www.w3.org/2001/XMLSchema#string");
		actMatchValue.setValue(((RoleBasedAccessPolicy) p)
				.getFunctionalityId());

		ActionMatchType actionMatch = XACMLUtils.create(
				ActionMatchType.class, ActionMatchType.DEFAULT_ELEMENT_NAME);

		actionMatch
				.setMatchId("urn:oasis:names:tc:xacml:1.0:function:string-equal");

		actionMatch.setAttributeValue(actMatchValue);

		actionMatch.setActionAttributeDesignator(actAttDesignator);

		ActionType ruleAction = XACMLUtils.create(ActionType.class,
				ActionType.DEFAULT_ELEMENT_NAME);
		ruleAction.getActionMatches().add(actionMatch);

		ActionsType ruleActions = XACMLUtils.create(
				ActionsType.class, ActionsType.DEFAULT_ELEMENT_NAME);

		ruleActions.getActions().add(ruleAction);

		ruleTarget.setActions(ruleActions);

		rule.setTarget(ruleTarget);

		// build the condition of the rule

		AttributeValueType attrValue = XACMLUtils.create(
				AttributeValueType.class,
				AttributeValueType.DEFAULT_ELEMENT_NAME);

		ConditionType condition = XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ExpressionType expression = (ExpressionType) XACMLUtils.create(
				ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);

		ApplyType apply = XACMLUtils.create(ApplyType.class,
				ApplyType.DEFAULT_ELEMENT_NAME);

		ApplyType applyWrapSubAttrDesignator = XACMLUtils.create(
				ApplyType.class, ApplyType.DEFAULT_ELEMENT_NAME);

		AttributeDesignatorType subAttDesignator = XACMLUtils
				.create(AttributeDesignatorType.class,
						AttributeDesignatorType.SUBJECT_ATTRIBUTE_DESIGNATOR_ELEMENT_NAME);
		subAttDesignator.setDataType("http://www.w3.org/2001/XMLSchema#string");
		// string-one-and-only needs exactly one role-id value in the request: a subject presenting
		// two roles makes the condition Indeterminate instead of matching either role.
		subAttDesignator
				.setAttribtueId("urn:garrevel:names:accesscontrol:rbac:subject:role-id");

		AttributeValueType subCondValue = XACMLUtils
				.create(AttributeValueType.class,
						AttributeValueType.DEFAULT_ELEMENT_NAME);

		subCondValue.setDataType("http://www.w3.org/2001/XMLSchema#string");

		subCondValue.setValue(((RoleBasedAccessPolicy) p).getRole());

		apply.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-equal");
		applyWrapSubAttrDesignator
				.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:string-one-and-only");
		applyWrapSubAttrDesignator.getExpressions().add(subAttDesignator);

		// Literal first, wrapped designator second, as in _v1; string-equal gives the same result
		// either way.
		apply.getExpressions().add(subCondValue);
		apply.getExpressions().add(applyWrapSubAttrDesignator);

		condition.setExpression(apply);

		rule.setCondition(condition);

		policy.getRules().add(rule);

		return policy;
	}

	/**
	 * Marshals the tree into a Document from the inherited db and renders it as indented XML text.
	 * On a MarshallingException the stack trace is printed and the empty string is returned, so
	 * callers must treat an empty result as a failure.
	 */
	protected String policyTypeToString(PolicyType policy) {
		String output = "";
		Document doc = db.newDocument();
		// The marshaller is looked up by the Policy element name, matching the root element of
		// every tree the builders produce.
		Marshaller marshallerPolicy = marshallerFactory.getMarshaller(PolicyType.DEFAULT_ELEMENT_NAME);
		try {
			Element element = marshallerPolicy.marshall(policy, doc);
			output = XMLHelper.prettyPrintXML(element);
		} catch (MarshallingException e) {
			e.printStackTrace();
		}
		// Either the indented XML of the marshalled element, or the empty string set above when
		// marshalling failed.
		return output;
	}

	
	/**
	 * Round-trips the policy: marshals it to text, parses the text with a new BasicParserPool and
	 * unmarshals the root element into a new PolicyType. The result is a separate object tree from
	 * the one passed in. Any failure is printed and yields null, including parsing the empty
	 * string from a marshalling error.
	 */
	protected PolicyType unMarshallXACMLPolicy(PolicyType policy) {
		
		try {
			// stringToInputStream is inherited; if policyTypeToString returned an empty string,
			// parsing below throws and the method returns null.
			InputStream in = stringToInputStream(policyTypeToString(policy));
			// The pool is local to this call and is not shared between calls.
			BasicParserPool pool = new BasicParserPool();
			Document doc = pool.parse(in);
			Unmarshaller reqUnmarshaller = unMarshallerFactory
					.getUnmarshaller(PolicyType.DEFAULT_ELEMENT_NAME);
			// The document element is the Policy element written by policyTypeToString, so the
			// Policy unmarshaller is the matching one.
			return (PolicyType) reqUnmarshaller.unmarshall(doc.getDocumentElement());
		} catch (UnmarshallingException e) {
			// Both handlers only print the exception, so control falls through to the null return.
			System.out.println(e);
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return null;
	}
	
	/**
	 * Constant names are matched literally by valueOf, so getCombiningAlgorithm() must return
	 * exactly permit or deny in lower case.
	 */
	enum combiningAlg {
		permit, deny
	}

}
