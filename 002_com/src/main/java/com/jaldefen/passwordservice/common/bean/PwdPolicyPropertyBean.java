package com.jaldefen.passwordservice.common.bean;

import com.jaldefen.profilemanager.common.bean.PropertyBean;

/**
 * This class extends the PropertyBean with the password policy id and name
 */
public class PwdPolicyPropertyBean extends PropertyBean {

	/**
	 * Changing this id breaks deserialization of instances that were serialized with the current
	 * value.
	 */
	private static final long serialVersionUID = -6995992299828646571L;
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * This is the pwdpolicy_id
	 */
	public Long pwdpolicy_id = null;

	/**
	 * This is the pwdpolicy_name
	 */
	public String pwdpolicy_name = null;

	/**
	 * Get the pwdpolicy_id
	 * 
	 * @return the pwdpolicy id
	 */
	public Long getPwdPolicy_id() {
		// The value stays null until it is set, because the field is initialized to null.
		return this.pwdpolicy_id;
	}

	/**
	 * Set the pwdpolicy id
	 * 
	 * @param pwdpolicy_id
	 *            to set
	 */
	public void setPwdPolicy_id(Long pwdpolicy_id) {
		this.pwdpolicy_id = pwdpolicy_id;
	}

	/**
	 * Get the pwdpolicy name
	 * 
	 * @return the pwdpolicy name
	 */
	public String getPwdPolicy_name() {
		return this.pwdpolicy_name;
	}

	/**
	 * Set the pwdpolicy name
	 * 
	 * @param pwdpolicy_name
	 *            to set
	 */
	public void setPwdPolicy_name(String pwdpolicy_name) {
		this.pwdpolicy_name = pwdpolicy_name;
	}
}
