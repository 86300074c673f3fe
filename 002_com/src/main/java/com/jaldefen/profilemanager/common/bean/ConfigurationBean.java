/*
 * Holds configuration settings in an untyped map from name to value, together with public static
 * strings that name individual settings. setAttribute stores a value under a name and replaces any
 * earlier value for it. getAttribute returns the raw Object, or null for an unknown name, so
 * callers cast it themselves.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationBean extends AbstractBean {
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final long serialVersionUID = 9216198231517396902L;
	/**
	 * These name constants are public and not final, so any code can reassign them at runtime and
	 * change the key that later lookups use.
	 */
	public static String ROLE_UNIQUE_DEFAULT ="UNIQUE_DEFAULT_ROLE";
	public static String LOG_LEVEL="LOG_LEVEL";
	
	public static String ENABLE_ROLE_POLICY="ENABLE_ROLE_POLICY";
	public static String CHECK_SECURITY="CHECK_SECURITY";
	public static String DELEGHE_SEC_CONTEXT_ATTR="DELEGHE_SEC_CONTEXT_ATTR";
	
	public static String LOGIN_SAML="LOGIN_SAML";
	public static String LOGIN_SC="LOGIN_SC";
	public static String LOGIN_UP="LOGIN_UP";
	public static String LOGIN_USERID="LOGIN_USERID";
	public static String LOGIN_ACCOUNTCFG="LOGIN_ACCOUNTCFG";
	public static String LOGIN_USERATTR="LOGIN_USERATTR";
	
	public static String SCHEDULER_ACCOUNTING_REPEAT="SCHEDULER_ACCOUNTING_REPEAT";
	public static String SCHEDULER_ACCOUNTING_RIGHE="SCHEDULER_ACCOUNTING_RIGHE";
	public static String SCHEDULER_ACCOUNTING_START="SCHEDULER_ACCOUNTING_START";
	
	public static String TOKEN_VALIDITY="TOKEN_VALIDITY";
	
	public static String PERSON_SENSIBLE_DATA_VIEW="PERSON_SENSIBLE_DATA_VIEW";
	
	public static String DISABLE_DASHBOARD="DISABLE_DASHBOARD";
	
	public static String DISABLE_ARM_DASHBOARD="DISABLE_ARM_DASHBOARD";
	
	public static String CERTIFICATION_PROGRESSBAR_VIEW="CERTIFICATION_PROGRESSBAR_VIEW";

	public static String RC_LAYOUT="RC_LAYOUT";
	
	public static String ENABLE_EXTERNAL_SOD="ENABLE_EXTERNAL_SOD";
	
	public static String EXTERNAL_REST_SOD="EXTERNAL_REST_SOD";
	
	public static String EXTERNAL_JAVA_SOD="EXTERNAL_JAVA_SOD";
	
	public static String EXTERNAL_SOD_ROLE_SPLIT="EXTERNAL_SOD_ROLE_SPLIT";
	
	/**
	 * A raw HashMap, so keys and values are not type-checked, and a null name or null value is
	 * accepted.
	 */
	private Map cfg = null;
	public ConfigurationBean(){
		cfg = new HashMap();
	}
	
	/**
	 * Returns the map's live key view, so removing a name from it removes that setting.
	 */
	public Set getAttributi(){
		return cfg.keySet();
	}
	
	public Object getAttribute(String nome){
		return cfg.get(nome);
	}
	public void setAttribute(String nome, Object valore){
		cfg.put(nome,valore);
	}
	
	/**
	 * Prints the map's entries in HashMap iteration order.
	 */
	public String toString(){
		return cfg.toString();
	}
	
}
