package eu.garrevel.policyManager.samples;

import eu.garrevel.policyManager.util.opensaml.XACMLUtils;

import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.policy.ApplyType;
import org.opensaml.xacml.policy.ConditionType;
import org.opensaml.xacml.policy.EffectType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.policy.RuleType;
import org.opensaml.xacml.policy.TargetType;

public class PolicyCreationSample {

    public static void main(String[] args) throws Exception {
        // Builders for the XACML policy elements are only available after bootstrap; without it,
        // create would find no builder.
        DefaultBootstrap.bootstrap();
        
        PolicyType policy = XACMLUtils.create(PolicyType.class, PolicyType.DEFAULT_ELEMENT_NAME);
        
        // Set the version of the XACML policy element
        policy.setVersion("1.0");
        // This identifier is a sample value; policies loaded together should each have their own
        // identifier.
        policy.setPolicyId("samplePolicy12345"); // Set the policy ID 
        
        // Create the policy target, initially does not contain any matching criteria
        TargetType target = XACMLUtils.create(TargetType.class, TargetType.DEFAULT_ELEMENT_NAME);
        policy.setTarget(target);
        
        // The policy is defined as a collection of Rules
        RuleType rule = XACMLUtils.create(RuleType.class, RuleType.DEFAULT_ELEMENT_NAME);
        // The rule is added before its effect and condition are set. This works because the list
        // holds the same object, so later changes still show in the policy.
        policy.getRules().add(rule);
        rule.setEffect(EffectType.Permit);

        // A rule may have a set of conditions
        ConditionType condition = XACMLUtils.create(ConditionType.class, ConditionType.DEFAULT_ELEMENT_NAME);
        rule.setCondition(condition);
        
        // A rule may define the conditions as a matching expression
        ApplyType apply = XACMLUtils.create(ApplyType.class, ApplyType.DEFAULT_ELEMENT_NAME);
        condition.setExpression(apply);
        
        // The condition may define the use of a function, each function has a specific identifier
        apply.setFunctionId("urn:oasis:names:tc:xacml:1.0:function:any-of");
        
        // XACMLUtils provide a method to transform an XACML Object to String
        String policyString = XACMLUtils.printXMLObject(policy);
        System.out.println(policyString);
    }
	
}
