/*
 * Evaluates XACML 2.0 requests against the loaded policies, but reads request attributes only
 * through designators, compares values as trimmed text except for the integer and double types,
 * and evaluates function arguments before applying the function, so some requests get a different
 * result here than from a full XACML 2.0 engine.
 */
package stubs.xacml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.opensaml.xacml.XACMLObject;
import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.DecisionType.DECISION;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.ctx.ResultType;
import org.opensaml.xacml.ctx.StatusCodeType;
import org.opensaml.xacml.ctx.StatusMessageType;
import org.opensaml.xacml.ctx.StatusType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xacml.policy.ActionMatchType;
import org.opensaml.xacml.policy.ActionType;
import org.opensaml.xacml.policy.ApplyType;
import org.opensaml.xacml.policy.AttributeAssignmentType;
import org.opensaml.xacml.policy.AttributeDesignatorType;
import org.opensaml.xacml.policy.EffectType;
import org.opensaml.xacml.policy.EnvironmentMatchType;
import org.opensaml.xacml.policy.EnvironmentType;
import org.opensaml.xacml.policy.ExpressionType;
import org.opensaml.xacml.policy.ObligationType;
import org.opensaml.xacml.policy.ObligationsType;
import org.opensaml.xacml.policy.PolicySetType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.policy.ResourceMatchType;
import org.opensaml.xacml.policy.RuleType;
import org.opensaml.xacml.policy.SubjectAttributeDesignatorType;
import org.opensaml.xacml.policy.SubjectMatchType;
import org.opensaml.xacml.policy.TargetType;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.parse.BasicParserPool;
import org.w3c.dom.Element;

/**
 * The XACML 2.0 evaluation behind the stand-ins for JBoss XACML (org.jboss.security.xacml) and
 * EnterpriseJavaXACML (an.xacml), on OpenSAML's XACML object model. No engine served by Maven Central
 * evaluates the program's policies and requests: Balana 1.0.1, the one served XACML 2.0 engine that
 * runs here, takes rule ids for URIs and wants a resource-id in every request, which the policy
 * model's policies and requests do not have.
 *
 * Among the top-level policies the one whose target matches the request decides: none gives
 * NotApplicable, more than one Indeterminate. Supported: Subject/Resource/Action/Environment targets
 * with attribute designators, rules with conditions, the deny-overrides, permit-overrides,
 * first-applicable and only-one-applicable combining algorithms (1.0 and 1.1), obligations, and the
 * functions type-equal, type-one-and-only, type-bag-size, type-is-in, type-bag, and, or, not.
 */
public class PolicyEvaluator {

	static final String FUNCTION_PREFIX = "urn:oasis:names:tc:xacml:1.0:function:";
	static final String ACCESS_SUBJECT = "urn:oasis:names:tc:xacml:1.0:subject-category:access-subject";
	static final String STATUS_OK = "urn:oasis:names:tc:xacml:1.0:status:ok";
	static final String STATUS_MISSING_ATTRIBUTE = "urn:oasis:names:tc:xacml:1.0:status:missing-attribute";
	static final String STATUS_PROCESSING_ERROR = "urn:oasis:names:tc:xacml:1.0:status:processing-error";

	private final List<XACMLObject> policies;

	public PolicyEvaluator(List<XACMLObject> policies) {
		this.policies = policies;
	}

	/**
	 * Reads a Policy or a PolicySet from an XML document.
	 */
	public static XACMLObject readPolicy(InputStream in) throws Exception {
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
		Element root = parser.parse(in).getDocumentElement();
		XMLObject policy = Configuration.getUnmarshallerFactory().getUnmarshaller(root).unmarshall(root);
		if (!(policy instanceof PolicyType) && !(policy instanceof PolicySetType)) {
			throw new IllegalArgumentException("The document is neither a Policy nor a PolicySet: " + root.getLocalName());
		}
		return (XACMLObject) policy;
	}

	/**
	 * Reads every file of a directory that holds a Policy or a PolicySet; other files are skipped.
	 */
	public static List<XACMLObject> readPolicies(File directory) {
		List<XACMLObject> read = new ArrayList<XACMLObject>();
		File[] files = directory.listFiles();
		if (files == null) {
			return read;
		}
		for (File file : files) {
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					read.add(readPolicy(in));
				} catch (Exception e) {
					// not a policy: skipped
				}
			}
		}
		return read;
	}

	public ResponseType evaluate(RequestType request) {
		Result result;
		try {
			XACMLObject selected = null;
			for (XACMLObject policy : policies) {
				if (matches(target(policy), request)) {
					if (selected != null) {
						throw new Indeterminate(STATUS_PROCESSING_ERROR, "More than one policy applies to the request");
					}
					selected = policy;
				}
			}
			result = selected == null ? new Result(DECISION.NotApplicable) : evaluatePolicy(selected, request);
		} catch (Indeterminate e) {
			result = new Result(e);
		}
		return toResponse(result);
	}

	// ---------------------------------------------------------------- policies and rules

	private static TargetType target(XACMLObject policy) {
		return policy instanceof PolicyType ? ((PolicyType) policy).getTarget() : ((PolicySetType) policy).getTarget();
	}

	private Result evaluatePolicy(XACMLObject policy, RequestType request) {
		try {
			if (!matches(target(policy), request)) {
				return new Result(DECISION.NotApplicable);
			}
		} catch (Indeterminate e) {
			return new Result(e);
		}
		Result result;
		ObligationsType obligations;
		if (policy instanceof PolicyType) {
			PolicyType p = (PolicyType) policy;
			result = combineRules(p.getRuleCombiningAlgoId(), p.getRules(), request);
			obligations = p.getObligations();
		} else {
			PolicySetType s = (PolicySetType) policy;
			List<XACMLObject> children = new ArrayList<XACMLObject>();
			for (XACMLObject child : s.getPolicyChoiceGroup()) {
				if (child instanceof PolicyType || child instanceof PolicySetType) {
					children.add(child);
				}
			}
			result = combinePolicies(s.getPolicyCombiningAlgoId(), children, request);
			obligations = s.getObligations();
		}
		if (obligations != null && (result.decision == DECISION.Permit || result.decision == DECISION.Deny)) {
			for (ObligationType obligation : obligations.getObligations()) {
				if (obligation.getFulfillOn() == (result.decision == DECISION.Permit ? EffectType.Permit : EffectType.Deny)) {
					result.obligations.add(obligation);
				}
			}
		}
		return result;
	}

	private DECISION evaluateRule(RuleType rule, RequestType request) throws Indeterminate {
		if (!matches(rule.getTarget(), request)) {
			return DECISION.NotApplicable;
		}
		if (rule.getCondition() != null) {
			Value condition = evaluate(rule.getCondition().getExpression(), request);
			if (!condition.isTrue()) {
				return DECISION.NotApplicable;
			}
		}
		return rule.getEffect() == EffectType.Permit ? DECISION.Permit : DECISION.Deny;
	}

	private Result combineRules(String algorithm, List<RuleType> rules, RequestType request) {
		boolean denyOverrides = algorithm.endsWith("deny-overrides");
		boolean permitOverrides = algorithm.endsWith("permit-overrides");
		if (!denyOverrides && !permitOverrides && !algorithm.endsWith("first-applicable")) {
			return new Result(new Indeterminate(STATUS_PROCESSING_ERROR, "Unknown rule-combining algorithm " + algorithm));
		}
		Indeterminate error = null;
		boolean potential = false;
		boolean permit = false;
		boolean deny = false;
		for (RuleType rule : rules) {
			DECISION decision;
			try {
				decision = evaluateRule(rule, request);
			} catch (Indeterminate e) {
				if (!denyOverrides && !permitOverrides) {
					return new Result(e);
				}
				error = e;
				potential |= rule.getEffect() == (denyOverrides ? EffectType.Deny : EffectType.Permit);
				continue;
			}
			if (decision == DECISION.NotApplicable) {
				continue;
			}
			if (!denyOverrides && !permitOverrides) {
				return new Result(decision);
			}
			if (decision == (denyOverrides ? DECISION.Deny : DECISION.Permit)) {
				return new Result(decision);
			}
			permit |= decision == DECISION.Permit;
			deny |= decision == DECISION.Deny;
		}
		if (potential) {
			return new Result(error);
		}
		if (permit || deny) {
			return new Result(permit ? DECISION.Permit : DECISION.Deny);
		}
		return error != null ? new Result(error) : new Result(DECISION.NotApplicable);
	}

	private Result combinePolicies(String algorithm, List<XACMLObject> children, RequestType request) {
		if (algorithm.endsWith("only-one-applicable")) {
			XACMLObject selected = null;
			for (XACMLObject child : children) {
				try {
					if (matches(target(child), request)) {
						if (selected != null) {
							return new Result(new Indeterminate(STATUS_PROCESSING_ERROR, "More than one policy applies"));
						}
						selected = child;
					}
				} catch (Indeterminate e) {
					return new Result(e);
				}
			}
			return selected == null ? new Result(DECISION.NotApplicable) : evaluatePolicy(selected, request);
		}
		boolean denyOverrides = algorithm.endsWith("deny-overrides");
		boolean permitOverrides = algorithm.endsWith("permit-overrides");
		if (!denyOverrides && !permitOverrides && !algorithm.endsWith("first-applicable")) {
			return new Result(new Indeterminate(STATUS_PROCESSING_ERROR, "Unknown policy-combining algorithm " + algorithm));
		}
		Result permit = null;
		Result deny = null;
		Result error = null;
		for (XACMLObject child : children) {
			Result result = evaluatePolicy(child, request);
			if (result.decision == DECISION.NotApplicable) {
				continue;
			}
			if (!denyOverrides && !permitOverrides) {
				return result;
			}
			if (result.decision == DECISION.Deny && denyOverrides || result.decision == DECISION.Permit && permitOverrides) {
				return result;
			}
			if (result.decision == DECISION.Permit) {
				permit = permit == null ? result : permit.with(result);
			} else if (result.decision == DECISION.Deny) {
				deny = deny == null ? result : deny.with(result);
			} else {
				error = result;
			}
		}
		if (denyOverrides) {
			return error != null ? new Result(DECISION.Deny) : permit != null ? permit : new Result(DECISION.NotApplicable);
		}
		return deny != null ? deny : error != null ? error : new Result(DECISION.NotApplicable);
	}

	// ---------------------------------------------------------------- targets

	private boolean matches(TargetType target, RequestType request) throws Indeterminate {
		if (target == null) {
			return true;
		}
		if (target.getSubjects() != null && !target.getSubjects().getSubjects().isEmpty()) {
			boolean any = false;
			for (org.opensaml.xacml.policy.SubjectType subject : target.getSubjects().getSubjects()) {
				boolean all = true;
				for (SubjectMatchType m : subject.getSubjectMatches()) {
					all &= match(m.getMatchId(), m.getAttributeValue(), m.getSubjectAttributeDesignator(), m.getAttributeSelector(), request);
				}
				any |= all;
			}
			if (!any) {
				return false;
			}
		}
		if (target.getResources() != null && !target.getResources().getResources().isEmpty()) {
			boolean any = false;
			for (org.opensaml.xacml.policy.ResourceType resource : target.getResources().getResources()) {
				boolean all = true;
				for (ResourceMatchType m : resource.getResourceMatches()) {
					all &= match(m.getMatchId(), m.getAttributeValue(), m.getResourceAttributeDesignator(), m.getAttributeSelector(), request);
				}
				any |= all;
			}
			if (!any) {
				return false;
			}
		}
		if (target.getActions() != null && !target.getActions().getActions().isEmpty()) {
			boolean any = false;
			for (ActionType action : target.getActions().getActions()) {
				boolean all = true;
				for (ActionMatchType m : action.getActionMatches()) {
					all &= match(m.getMatchId(), m.getAttributeValue(), m.getActionAttributeDesignator(), m.getAttributeSelector(), request);
				}
				any |= all;
			}
			if (!any) {
				return false;
			}
		}
		if (target.getEnvironments() != null && !target.getEnvironments().getEnvrionments().isEmpty()) {
			boolean any = false;
			for (EnvironmentType environment : target.getEnvironments().getEnvrionments()) {
				boolean all = true;
				for (EnvironmentMatchType m : environment.getEnvrionmentMatches()) {
					all &= match(m.getMatchId(), m.getAttributeValue(), m.getEnvironmentAttributeDesignator(), m.getAttributeSelector(), request);
				}
				any |= all;
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private boolean match(String matchId, org.opensaml.xacml.policy.AttributeValueType value, AttributeDesignatorType designator,
			Object selector, RequestType request) throws Indeterminate {
		// A match that uses an AttributeSelector makes the whole target Indeterminate with
		// processing-error here, while XACML 2.0 resolves the selector with an XPath query on the
		// request context.
		if (designator == null) {
			throw new Indeterminate(STATUS_PROCESSING_ERROR, "Attribute selectors are not supported");
		}
		Value policyValue = Value.single(value.getDataType(), value.getValue());
		for (String requestValue : designate(designator, request).values) {
			List<Value> arguments = new ArrayList<Value>();
			arguments.add(policyValue);
			arguments.add(Value.single(designator.getDataType(), requestValue));
			if (apply(matchId, arguments).isTrue()) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- expressions

	private Value evaluate(ExpressionType expression, RequestType request) throws Indeterminate {
		if (expression instanceof ApplyType) {
			ApplyType apply = (ApplyType) expression;
			List<Value> arguments = new ArrayList<Value>();
			// All arguments are evaluated before the function is applied, so and and or never
			// short-circuit. An Indeterminate in a later argument is thrown even after an earlier
			// false (for and) or true (for or). XACML 2.0 evaluates and and or from the first
			// argument and stops at that false or true, returning it.
			for (ExpressionType argument : apply.getExpressions()) {
				arguments.add(evaluate(argument, request));
			}
			return apply(apply.getFunctionId(), arguments);
		}
		if (expression instanceof AttributeDesignatorType) {
			return designate((AttributeDesignatorType) expression, request);
		}
		if (expression instanceof org.opensaml.xacml.policy.AttributeValueType) {
			org.opensaml.xacml.policy.AttributeValueType value = (org.opensaml.xacml.policy.AttributeValueType) expression;
			return Value.single(value.getDataType(), value.getValue());
		}
		throw new Indeterminate(STATUS_PROCESSING_ERROR, "Unsupported expression " + expression.getElementQName().getLocalPart());
	}

	/**
	 * The bag of the request's values of the attribute that the designator names.
	 */
	private Value designate(AttributeDesignatorType designator, RequestType request) throws Indeterminate {
		List<AttributeType> attributes = new ArrayList<AttributeType>();
		String kind = designator.getElementQName().getLocalPart();
		if (kind.startsWith("Subject")) {
			String category = designator instanceof SubjectAttributeDesignatorType
					&& ((SubjectAttributeDesignatorType) designator).getSubjectCategory() != null
					? ((SubjectAttributeDesignatorType) designator).getSubjectCategory() : ACCESS_SUBJECT;
			for (SubjectType subject : request.getSubjects()) {
				if (category.equals(subject.getSubjectCategory() != null ? subject.getSubjectCategory() : ACCESS_SUBJECT)) {
					attributes.addAll(subject.getAttributes());
				}
			}
		} else if (kind.startsWith("Resource")) {
			for (ResourceType resource : request.getResources()) {
				attributes.addAll(resource.getAttributes());
			}
		} else if (kind.startsWith("Action")) {
			if (request.getAction() != null) {
				attributes.addAll(request.getAction().getAttributes());
			}
		} else if (request.getEnvironment() != null) {
			attributes.addAll(request.getEnvironment().getAttributes());
		}
		List<String> values = new ArrayList<String>();
		for (AttributeType attribute : attributes) {
			if (designator.getAttributeId().equals(attribute.getAttributeID())
					&& designator.getDataType().equals(attribute.getDataType())
					&& (designator.getIssuer() == null || designator.getIssuer().equals(attribute.getIssuer()))) {
				for (AttributeValueType value : attribute.getAttributeValues()) {
					values.add(value.getValue());
				}
			}
		}
		if (values.isEmpty() && Boolean.TRUE.equals(designator.getMustBePresent())) {
			throw new Indeterminate(STATUS_MISSING_ATTRIBUTE, "Missing attribute " + designator.getAttributeId());
		}
		return Value.bag(designator.getDataType(), values);
	}

	private static Value apply(String functionId, List<Value> arguments) throws Indeterminate {
		String function = functionId.startsWith(FUNCTION_PREFIX) ? functionId.substring(FUNCTION_PREFIX.length()) : functionId;
		if (function.equals("and") || function.equals("or")) {
			boolean and = function.equals("and");
			for (Value argument : arguments) {
				if (argument.isTrue() != and) {
					return Value.bool(!and);
				}
			}
			return Value.bool(and);
		}
		if (function.equals("not")) {
			return Value.bool(!arguments.get(0).isTrue());
		}
		// Any function whose name ends in -equal is accepted for any two single values, whatever
		// the types. equalTo compares them as trimmed text unless the type ends in #integer or
		// #double, so xs:boolean "1" and "true" differ here, though XACML compares the typed
		// values and finds them equal.
		if (function.endsWith("-equal") && arguments.size() == 2) {
			return Value.bool(arguments.get(0).single().equalTo(arguments.get(1).single()));
		}
		if (function.endsWith("-one-and-only")) {
			Value bag = arguments.get(0);
			if (bag.values.size() != 1) {
				throw new Indeterminate(STATUS_PROCESSING_ERROR, function + " on a bag of " + bag.values.size() + " values");
			}
			return Value.single(bag.type, bag.values.get(0));
		}
		if (function.endsWith("-bag-size")) {
			return Value.single("http://www.w3.org/2001/XMLSchema#integer", String.valueOf(arguments.get(0).values.size()));
		}
		if (function.endsWith("-is-in")) {
			Value value = arguments.get(0).single();
			for (String member : arguments.get(1).values) {
				if (value.equalTo(Value.single(value.type, member))) {
					return Value.bool(true);
				}
			}
			return Value.bool(false);
		}
		if (function.endsWith("-bag")) {
			List<String> values = new ArrayList<String>();
			String type = null;
			for (Value argument : arguments) {
				type = argument.type;
				values.add(argument.single().values.get(0));
			}
			return Value.bag(type, values);
		}
		throw new Indeterminate(STATUS_PROCESSING_ERROR, "Unsupported function " + functionId);
	}

	// ---------------------------------------------------------------- response

	private static ResponseType toResponse(Result result) {
		ResponseType response = build(ResponseType.DEFAULT_ELEMENT_NAME);
		ResultType resultElement = build(ResultType.DEFAULT_ELEMENT_NAME);
		DecisionType decision = build(DecisionType.DEFAULT_ELEMENT_NAME);
		decision.setDecision(result.decision);
		resultElement.setDecision(decision);

		StatusType status = build(StatusType.DEFAULT_ELEMENT_NAME);
		StatusCodeType code = build(StatusCodeType.DEFAULT_ELEMENT_NAME);
		code.setValue(result.statusCode);
		status.setStatusCode(code);
		if (result.statusMessage != null) {
			StatusMessageType message = build(StatusMessageType.DEFAULT_ELEMENT_NAME);
			message.setValue(result.statusMessage);
			status.setStatusMessage(message);
		}
		resultElement.setStatus(status);

		if (!result.obligations.isEmpty()) {
			ObligationsType obligations = build(ObligationsType.DEFAULT_ELEMENT_QNAME);
			for (ObligationType from : result.obligations) {
				ObligationType obligation = build(ObligationType.DEFAULT_ELEMENT_QNAME);
				obligation.setObligationId(from.getObligationId());
				obligation.setFulfillOn(from.getFulfillOn());
				for (AttributeAssignmentType fromAssignment : from.getAttributeAssignments()) {
					AttributeAssignmentType assignment = build(AttributeAssignmentType.DEFAULT_ELEMENT_NAME);
					assignment.setAttributeId(fromAssignment.getAttributeId());
					assignment.setDataType(fromAssignment.getDataType());
					assignment.setValue(fromAssignment.getValue());
					obligation.getAttributeAssignments().add(assignment);
				}
				obligations.getObligations().add(obligation);
			}
			resultElement.setObligations(obligations);
		}
		response.setResult(resultElement);
		return response;
	}

	@SuppressWarnings("unchecked")
	private static <T extends XMLObject> T build(QName name) {
		return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
	}

	// ---------------------------------------------------------------- values

	static class Result {
		final DECISION decision;
		String statusCode = STATUS_OK;
		String statusMessage;
		final List<ObligationType> obligations = new ArrayList<ObligationType>();

		Result(DECISION decision) {
			this.decision = decision;
		}

		Result(Indeterminate error) {
			this.decision = DECISION.Indeterminate;
			this.statusCode = error.statusCode;
			this.statusMessage = error.getMessage();
		}

		Result with(Result other) {
			obligations.addAll(other.obligations);
			return this;
		}
	}

	static class Indeterminate extends Exception {
		final String statusCode;

		Indeterminate(String statusCode, String message) {
			super(message);
			this.statusCode = statusCode;
		}
	}

	static class Value {
		final String type;
		final List<String> values;
		final boolean bag;

		private Value(String type, List<String> values, boolean bag) {
			this.type = type;
			this.values = values;
			this.bag = bag;
		}

		static Value single(String type, String value) {
			// Every single value is trimmed, and a null value becomes empty text, so a string with
			// leading or trailing spaces equals the string without them here. XACML string-equal
			// compares the characters exactly, spaces included.
			return new Value(type, Collections.singletonList(value == null ? "" : value.trim()), false);
		}

		static Value bag(String type, List<String> values) {
			return new Value(type, values, true);
		}

		static Value bool(boolean value) {
			return single("http://www.w3.org/2001/XMLSchema#boolean", String.valueOf(value));
		}

		Value single() throws Indeterminate {
			if (bag) {
				throw new Indeterminate(STATUS_PROCESSING_ERROR, "A bag where a single value is expected");
			}
			return this;
		}

		boolean isTrue() throws Indeterminate {
			// Only the exact text "true" counts as true here, so an xs:boolean written "1" is
			// treated as false, unlike XACML, where "1" is a valid lexical form of true.
			return "true".equals(single().values.get(0));
		}

		boolean equalTo(Value other) {
			String a = values.get(0);
			String b = other.values.get(0);
			// xs:integer is compared through double here, not as an exact arbitrary-precision
			// integer as in XACML. Two integers that round to the same double compare equal:
			// 9007199254740993 and 9007199254740992 both parse to 9007199254740992.0, so they
			// count as equal.
			if (type != null && (type.endsWith("#integer") || type.endsWith("#double"))) {
				try {
					return Double.parseDouble(a) == Double.parseDouble(b);
				} catch (NumberFormatException e) {
					return false;
				}
			}
			return a.equals(b);
		}
	}
}
