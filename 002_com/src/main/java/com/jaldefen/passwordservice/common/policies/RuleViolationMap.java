/*
 * Groups password rule violations by rule ID. Each ID maps to a set of offending rule values, and
 * that set is created on the first add for that ID.
 */
package com.jaldefen.passwordservice.common.policies;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class RuleViolationMap implements java.io.Serializable {

	
	public enum RuleID
	{
		INVALID_MIN_MAX,INVALID_LOWERCASE,INVALID_UPPERCASE,INVALID_NUMBER_SETTING,INVALID_SPECIAL_CHAR_SETTING,INVALID_SPECIAL_CHAR_MIN,
		INVALID_CHAR_MIN_MAX
	}
	
	/**
	 * Hashtable rejects null keys, so a null id throws NullPointerException in addViolation and in
	 * getValue.
	 */
	private Map<RuleID,Set<PasswordRuleValue>> violationMap= new Hashtable<RuleID,Set<PasswordRuleValue>>();
	
	public void addViolation(RuleID id,PasswordRuleValue ruleData)
	{
		Set<PasswordRuleValue> ruleMapData = violationMap.get(id);
		if(ruleMapData == null)
		{
			ruleMapData = new HashSet<PasswordRuleValue>();
			violationMap.put(id, ruleMapData);
		}
		
		ruleMapData.add(ruleData);
	}
	public Set<RuleID> getKeys()
	{
		return violationMap.keySet();
	}
	

	
	/**
	 * Returns null for an ID that has no violations recorded.
	 */
	public Set<PasswordRuleValue> getValue(RuleID id)
	{
		return violationMap.get(id);
	}
	
}
