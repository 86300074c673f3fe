/*
 * Holds configuration as a map from setting name to value, with public static strings naming the
 * known setting keys; callers read and write entries through getAttribute and setAttribute.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationBean extends AbstractBean {

	/**
	 * A raw HashMap, so keys and values of any type, including null, are accepted; getAttribute
	 * returns null both for a missing key and for a key stored with null.
	 */
	private Map cfg = null;

	public static String LOGIN_UP = "LOGIN_UP";

	public static String LOGIN_SAML = "LOGIN_SAML";

	public static String LOGIN_SC = "LOGIN_SC";

	public static String LOGIN_USERID = "LOGIN_USERID";

	public static String ENABLE_ROLE_POLICY = "ENABLE_ROLE_POLICY";

	/**
	 * The key string differs from the constant name, so look this setting up through the constant
	 * rather than by its name.
	 */
	public static String PP_PROPAGA = "PROPAGA_PROFILE_PROVISIONING";

	/**
	 * Scheduler settings come in groups that share a prefix, with START, REPEAT and in some cases
	 * RIGHE suffixes; the bean itself does not interpret any of them.
	 */
	public static String SCHEDULER_PROPAGAZIONE_START = "SCHEDULER_PROPAGAZIONE_START";
	public static String SCHEDULER_PROPAGAZIONE_REPEAT = "SCHEDULER_PROPAGAZIONE_REPEAT";
	public static String SCHEDULER_PROPAGAZIONE_RIGHE = "SCHEDULER_PROPAGAZIONE_RIGHE";

	public static String SCHEDULER_ACCOUNTING_START = "SCHEDULER_ACCOUNTING_START";
	public static String SCHEDULER_ACCOUNTING_REPEAT = "SCHEDULER_ACCOUNTING_REPEAT";
	public static String SCHEDULER_ACCOUNTING_RIGHE = "SCHEDULER_ACCOUNTING_RIGHE";

	public static String SCHEDULER_CONFIGURAZIONE_REPEAT = "SCHEDULER_CONFIGURAZIONE_REPEAT";

	public static String SCHEDULER_DELEGHE_START = "SCHEDULER_DELEGHE_START";
	public static String SCHEDULER_DELEGHE_REPEAT = "SCHEDULER_DELEGHE_REPEAT";

	public static String SC_ETL_START = "SC_ETL_START";
	public static String SC_ETL_REPEAT = "SC_ETL_REPEAT";
	public static String SC_ETL_VALUE = "SC_ETL_VALUE";

	public static String PROPAGATORE_BLOCKING = "PROPAGATORE_BLOCKING";

	public static String TOKEN_VALIDITY = "TOKEN_VALIDITY";

	/**
	 * As with PP_PROPAGA, the key string reverses the word order of the constant name.
	 */
	public static String ROLE_UNIQUE_DEFAULT = "UNIQUE_DEFAULT_ROLE";

	public static String PROPAGATORE = "PROPAGATORE";

	public static String LOG_LEVEL = "LOG_LEVEL";

	public static String DELEGHE_SEC_CONTEXT_ATTR = "DELEGHE_SEC_CONTEXT_ATTR";

	public static String CHECK_SECURITY = "CHECK_SECURITY";
	
	public static String LAST_DASHBOARD_COMPUTATION = "LAST_DASHBOARD_COMPUTATION";
	public static String DASHBOARD_COMPUTATION_START = "DASHBOARD_COMPUTATION_START";
	public static String DASHBOARD_COMPUTATION_REPEAT = "DASHBOARD_COMPUTATION_REPEAT";

	public ConfigurationBean() {
		this.cfg = new HashMap();
	}

	/**
	 * Returns the map's live key view, so removing a name from it also removes that setting.
	 */
	public Set getAttributi() {
		return this.cfg.keySet();
	}

	public Object getAttribute(String nomeCampo) {
		return this.cfg.get(nomeCampo);
	}

	public void setAttribute(String nomeCampo, Object valore) {
		this.cfg.put(nomeCampo, valore);
	}

	public String toString() {
		return this.cfg.toString();
	}
}
