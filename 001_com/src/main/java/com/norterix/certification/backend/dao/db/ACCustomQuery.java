/*
 * Turns a map of review filter flags into SQL predicate text for the review queries. Each of the
 * four protected builders reads its own set of keys and appends one fixed predicate for each flag
 * that is set. It joins the predicates with " and " and wraps the result in parentheses. A null or
 * empty map, or no matching flag, gives an empty string. The predicates use the aliases e, ju, pi
 * and pwdman, so the query they go into must define them, and the SOD predicates also need the
 * environment id that RealmSetting gives for the database user.
 */
package com.norterix.certification.backend.dao.db;

import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

public class ACCustomQuery {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
			+ "\n"; 
	
	/**
	 * Reads EMPLOYMENT_CONDITION_DELEGATED, CONDITION_DEFAULT, CONDITION_VV, CONDITION_SOD and
	 * CONDITION_DISABLED in that order. Example: CONDITION_DEFAULT "2" with CONDITION_DISABLED "1"
	 * gives " (  ju.default_option = 0  and  ju.enabled = 0  ) ".
	 */
	protected String createUserRoleAdvancedCondition(HashMap<String, String> advancedCondition, String dbUSer) throws BackendException {
		String advancedConditionString = "";
		// Flags are tested with "1".equalsIgnoreCase(...), so a missing key (null) or any other
		// value just leaves that predicate out.
		if(advancedCondition != null && !advancedCondition.isEmpty()) {
			String condition = " and ";
			
			//CONDITION_DELEGATED
			if("1".equalsIgnoreCase(advancedCondition.get("EMPLOYMENT_CONDITION_DELEGATED"))) {
				// The separator is added only after something has already been appended, so the
				// text never starts with " and ".
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " e.represented is not null and e.parent is not null ";
			}
			
			//CONDITION_DEFAULT
			String defaultCondition = advancedCondition.get("CONDITION_DEFAULT");
			// "1" selects default_option = 1 and "2" selects 0; any other value adds nothing.
			if("1".equalsIgnoreCase(defaultCondition) || "2".equalsIgnoreCase(defaultCondition)) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				if("1".equalsIgnoreCase(defaultCondition)) {
					advancedConditionString = advancedConditionString + " ju.default_option = 1 ";
				}
				else {
					advancedConditionString = advancedConditionString + " ju.default_option = 0 ";
				}
			}
			
			//CONDITION_VV
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_VV"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " e.visibility_violation = 1 ";
			}
			
			//CONDITION_SOD
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_SOD"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				// RealmSetting.getRpdEnv is called with the database user only when this flag is
				// set, and its id is concatenated as the pi.environment value.
				advancedConditionString = advancedConditionString + " e.person=pi.person and pi.environment=" + RealmSetting.getRpdEnv(dbUSer).getId() + " and pi.comp_time>0";
			}
			
			//CONDITION_DISABLED
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_DISABLED"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " ju.enabled = 0 ";
			}
			
			// The parentheses keep the joined predicates as one group when this text is combined
			// with the surrounding conditions.
			if(!advancedConditionString.trim().isEmpty()) {
				advancedConditionString =  " ( " + advancedConditionString + " ) ";
			}
		}
		
		return advancedConditionString;
	}
	
	/**
	 * Uses the same scheme as the user-role builder but reads only CONDITION_DEFAULT,
	 * CONDITION_DISABLED and CONDITION_VV. Here the visibility check is on ju rather than e, and
	 * no database user is needed.
	 */
	protected String createOuRoleAdvancedCondition(HashMap<String, String> advancedCondition) throws BackendException {
		String advancedConditionString = "";
		if(advancedCondition != null && !advancedCondition.isEmpty()) {
			String condition = " and ";
			
			//CONDITION_DEFAULT
			String defaultCondition = advancedCondition.get("CONDITION_DEFAULT");
			if("1".equalsIgnoreCase(defaultCondition) || "2".equalsIgnoreCase(defaultCondition)) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				if("1".equalsIgnoreCase(defaultCondition)) {
					advancedConditionString = advancedConditionString + " ju.default_option = 1 ";
				}
				else {
					advancedConditionString = advancedConditionString + " ju.default_option = 0 ";
				}
			}
			
			//CONDITION_DISABLED
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_DISABLED"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " ju.enabled = 0 ";
			}
			
			//CONDITION_VV
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_VV"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + " and ";
				}
				advancedConditionString = advancedConditionString + " ju.visibility_violation = 1 ";
			}
			
			if(!advancedConditionString.trim().isEmpty()) {
				advancedConditionString =  " ( " + advancedConditionString + " ) ";
			}
		}
		
		return advancedConditionString;
	}
	
	/**
	 * Builds the account filter from CONDITION_SOD, ACCOUNT_CONDITION_ENABLED and
	 * ACCOUNT_CONDITION_LASTLOGIN, with every predicate on the pwdman alias.
	 */
	protected String createAccountAdvancedCondition(HashMap<String, String> advancedCondition, String dbUSer) throws BackendException {
		String advancedConditionString = "";
		if(advancedCondition != null && !advancedCondition.isEmpty()) {
			String condition = " and ";
			
			//CONDITION_SOD
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_SOD"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " pwdman.person=pi.person and pi.environment=" + RealmSetting.getRpdEnv(dbUSer).getId() + " and pi.comp_time>0";
			}
			
			//ENABLED
			if("1".equalsIgnoreCase(advancedCondition.get("ACCOUNT_CONDITION_ENABLED"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " pwdman.disabled = 1 ";
			}
			
			//LASTLOGIN
			String ACCOUNT_CONDITION_LASTLOGIN = advancedCondition.get("ACCOUNT_CONDITION_LASTLOGIN");
			// The null and blank checks run before Integer.parseInt. A non-numeric or space-padded
			// value still makes parseInt throw NumberFormatException, and zero or negative values
			// add nothing.
			if(ACCOUNT_CONDITION_LASTLOGIN != null && !ACCOUNT_CONDITION_LASTLOGIN.trim().isEmpty() && Integer.parseInt(ACCOUNT_CONDITION_LASTLOGIN) > 0) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				// Keeps accounts whose last login is before midnight of the day N days back.
				// sysdate-N is formatted as a date, ' 00:00' is appended and the text is parsed
				// again, which drops the time of day. For N = 30 the bound is 00:00 on the date 30
				// days before now.
				advancedConditionString = advancedConditionString + " pwdman.lastlogin < to_date( to_char ( sysdate-"+advancedCondition.get("ACCOUNT_CONDITION_LASTLOGIN")+", 'dd/mm/yyyy' ) ||' 00:00' , 'dd/mm/yyyy hh24:mi' ) ";
			}
			
			if(!advancedConditionString.trim().isEmpty()) {
				advancedConditionString =  " ( " + advancedConditionString + " ) ";
			}
		}
		
		return advancedConditionString;
	}
	
	/**
	 * Only CONDITION_SOD applies here. It gives the same pwdman/pi predicate as the account
	 * builder, wrapped in parentheses.
	 */
	protected String createPersonRiskAdvancedCondition(HashMap<String, String> advancedCondition, String dbUSer) throws BackendException {
		String advancedConditionString = "";
		if(advancedCondition != null && !advancedCondition.isEmpty()) {
			String condition = " and ";
			
			//CONDITION_SOD
			if("1".equalsIgnoreCase(advancedCondition.get("CONDITION_SOD"))) {
				if(!advancedConditionString.trim().isEmpty()) {
					advancedConditionString = advancedConditionString + condition;
				}
				advancedConditionString = advancedConditionString + " pwdman.person=pi.person and pi.environment=" + RealmSetting.getRpdEnv(dbUSer).getId() + " and pi.comp_time>0";
			}
			
			if(!advancedConditionString.trim().isEmpty()) {
				advancedConditionString =  " ( " + advancedConditionString + " ) ";
			}
		}
		
		return advancedConditionString;
	}
	
}
