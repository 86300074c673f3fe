/*
 * Builds password policies from lists of name/value PropertyBean rows through
 * PasswordPolicyUtil.getPasswordPolicy. One test checks which PasswordPolicy.State values validate
 * reports. Another checks that generateRandomPassowrd builds characters only from the policy it is
 * given.
 */
package com.jaldefen.passwordservice.common.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * A password policy built from its stored properties (PwdPolicyBean and PropertyBean rows, as the
 * password configuration DAOs read them) judges a good and a bad password.
 */
public class PasswordPolicyUtilTest {

	private static PropertyBean property(String name, String value) {
		PropertyBean p = new PropertyBean();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	/**
	 * Minimum length 8, maximum 16, at least 1 upper-case letter and at least 2 digits, under the
	 * name "corporate".
	 */
	private static PasswordPolicy corporatePolicy() throws Exception {
		PwdPolicyBean policyBean = new PwdPolicyBean();
		policyBean.setName("corporate");
		List<PropertyBean> properties = new ArrayList<PropertyBean>();
		properties.add(property("PWD_CHECK_BUILD", "1"));
		properties.add(property("PWD_MIN_LENGTH", "8"));
		properties.add(property("PWD_MAX_LENGTH", "16"));
		properties.add(property("PWD_UPPER_CASE", "1"));
		properties.add(property("PWD_NUM_CHAR", "2"));
		return PasswordPolicyUtil.getPasswordPolicy(policyBean, properties);
	}

	@Test
	public void goodPasswordPassesAndBadOneBreaksEachRule() throws Exception {
		PasswordPolicy policy = corporatePolicy();

		assertEquals("corporate", policy.getName());
		// "Summer2024x" has 11 characters, one upper-case letter and four digits, so it breaks
		// none of the rules and the list is empty.
		assertTrue(policy.validate("Summer2024x").isEmpty());

		// "summer1" has 7 characters (under 8), no upper-case letter and one digit (under 2), so
		// it breaks three rules. The lists are compared as sets, so their order does not matter.
		assertEquals(new HashSet<PasswordPolicy.State>(Arrays.asList(PasswordPolicy.State.TOO_SHORT,
				PasswordPolicy.State.UPPER_CASE_POLICY_MIN_NUMBER, PasswordPolicy.State.NUMBER_POLICY_MIN_NUMBER)),
				new HashSet<PasswordPolicy.State>(policy.validate("summer1")));

		// "Summer2024xxxxxxxx" has 18 characters, over 16, and otherwise meets every rule, so
		// TOO_LONG is the only state.
		assertEquals(Arrays.asList(PasswordPolicy.State.TOO_LONG), policy.validate("Summer2024xxxxxxxx"));
	}

	/** Lower-case letters and special characters allowed, 50 characters long. */
	private static PasswordPolicy lowerAndSpecials() throws Exception {
		List<PropertyBean> properties = new ArrayList<PropertyBean>();
		// Minimum and maximum length are both 50, so every generated password is exactly 50
		// characters long.
		for (String[] p : new String[][] { { "PWD_MIN_LENGTH", "50" }, { "PWD_MAX_LENGTH", "50" }, { "PWD_LOWER_CASE", "0" },
				{ "PWD_UPPER_CASE", "-1" }, { "PWD_NUM_CHAR", "-1" }, { "PWD_SPECIAL_CHAR", "0" } })
			properties.add(property(p[0], p[1]));
		return PasswordPolicyUtil.getPasswordPolicy(new PwdPolicyBean(), properties);
	}

	@Test
	public void aPolicyWithoutSpecialCharactersDoesNotTakeThePreviousOnes() throws Exception {
		// Generates once from a policy that still has its special characters, so the next password
		// can be checked for leftovers from this run.
		PasswordPolicyUtil.generateRandomPassowrd(lowerAndSpecials());
		PasswordPolicy noList = lowerAndSpecials();
		// With the special character list cleared, the regex below expects exactly 50 lower-case
		// letters and nothing else.
		noList.getSpecialChar().setAllowedCharList(null);
		String password = PasswordPolicyUtil.generateRandomPassowrd(noList);
		assertTrue(password, password.matches("[a-z]{50}"));
	}

}
