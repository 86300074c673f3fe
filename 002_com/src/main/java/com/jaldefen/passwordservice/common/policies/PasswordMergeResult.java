/*
 * Holds one PasswordPolicy, a RuleViolationMap created with the object, and a map from a string
 * key to a RuleViolationMap that is built only when first asked for.
 */
package com.jaldefen.passwordservice.common.policies;

import java.util.Hashtable;
import java.util.Map;

public class PasswordMergeResult implements java.io.Serializable {

	private PasswordPolicy pwdPolicy;
	private RuleViolationMap ruleViolationMap;
	private Map<String, RuleViolationMap> conflictMap;
	
	public PasswordMergeResult() {
		 ruleViolationMap = new RuleViolationMap();
	}

	public PasswordPolicy getPwdPolicy() {
		return pwdPolicy;
	}

	public void setPwdPolicy(PasswordPolicy pwdPolicy) {
		this.pwdPolicy = pwdPolicy;
	}
	
	public RuleViolationMap getRuleViolationMap() {
		return ruleViolationMap;
	}
	
	public Map<String, RuleViolationMap> getConflictMap() {
		// The map is created here on first access, so getViolateTargetTotal returns 0 until this
		// getter has run and at least one key was added.
		if (this.conflictMap == null) {
			conflictMap = new Hashtable<String, RuleViolationMap>();
		}	
		return conflictMap;
	}
	
	public int getViolateTargetTotal(){
		int count=0;
		if(this.conflictMap!=null&&!this.conflictMap.isEmpty()){
			count=this.conflictMap.keySet().size();
		}
		return count;
	}

}
