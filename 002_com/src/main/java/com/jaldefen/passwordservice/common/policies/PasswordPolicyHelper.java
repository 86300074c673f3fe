/*
 * Combines several password policies into one merged policy that meets all of them at once,
 * keeping the strictest value of each rule, and reports the policies whose rules cannot be
 * combined. mergePolicies walks the policies in array order and folds each one that has
 * password-build checking into a working copy through mergeRules. When a policy's merge yields
 * violations, the working copy is restored to the last accepted state and the policy is recorded
 * in the conflict map under its name. The configuration map, looked up by policy name, only
 * supplies the id and name written into each violation entry. Dictionary checking is then applied
 * in a separate pass over every policy.
 */
package com.jaldefen.passwordservice.common.policies;

import com.jaldefen.passwordservice.common.policies.RuleViolationMap.RuleID;
import com.jaldefen.passwordservice.common.policies.internal.LowercasePolicy;
import com.jaldefen.passwordservice.common.policies.internal.NumbersPolicy;
import com.jaldefen.passwordservice.common.policies.internal.SpecialCharsPolicy;
import com.jaldefen.passwordservice.common.policies.internal.UppercasePolicy;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PasswordPolicyHelper {

	/**
	 * Configuration beans keyed by policy name. When a name has no entry, the violation entries
	 * for that policy carry only the policy name and no id.
	 */
	private Map<String, PwdCfgBean> pwdCfgMap;
	/**
	 * Input policies. Their order decides which of two conflicting policies is kept: the one
	 * accepted earlier wins and the later one is reported.
	 */
	private PasswordPolicy[] policies;

	public PasswordPolicyHelper(Map<String, PwdCfgBean> pwdCfgMap,
			List<PasswordPolicy> pwdPolicies) {
		super();
		this.setPwdCfgMap(pwdCfgMap);
		this.setPolicies(pwdPolicies.toArray(new PasswordPolicy[pwdPolicies
				.size()]));
	}

	public PasswordPolicyHelper(PasswordPolicy... policies) {
		super();
		// With no configuration map given, an empty one is used, so each reported violation names
		// the policy itself.
		this.setPwdCfgMap(new Hashtable<String, PwdCfgBean>());
		this.setPolicies(policies);
	}

	public Map<String, PwdCfgBean> getPwdCfgMap() {
		return pwdCfgMap;
	}

	public void setPwdCfgMap(Map<String, PwdCfgBean> pwdCfgMap) {
		this.pwdCfgMap = pwdCfgMap;
	}

	public PasswordPolicy[] getPolicies() {
		return policies;
	}

	public void setPolicies(PasswordPolicy[] policies) {
		this.policies = policies;
	}

	public PasswordMergeResult mergePolicies() {

		PasswordMergeResult mergeResult = new PasswordMergeResult();

		// Starting point: all four character classes are allowed with no minimum, so the merged
		// policies' own limits take over. The minimum length starts at 1.
		PasswordPolicy strictPolicy = new PasswordPolicy(
				PasswordPolicyUtil.MERGED_LABEL, new LowercasePolicy(0, true),
				new UppercasePolicy(0, true), new NumbersPolicy(0, true),
				new SpecialCharsPolicy(0, true, null));

		strictPolicy.setMinLenght(1);

		// mergeRules changes its first argument in place. Merging is therefore done on this copy,
		// and strictPolicy keeps the last state that had no violations.
		PasswordPolicy tmpPolicy = (PasswordPolicy) strictPolicy.clone();

		// Boolean se e' il primo merge
		boolean isFirst = true;

		for (PasswordPolicy passwordPolicy : policies) {

			// Policies without password-build checking are skipped here; they are neither merged
			// nor reported as conflicts.
			if (passwordPolicy.isCheckPasswordBuild()) {
				RuleViolationMap ruleViolation = mergeRules(tmpPolicy,
						passwordPolicy);

				if (ruleViolation == null) {
					strictPolicy = (PasswordPolicy) tmpPolicy.clone();

					if (isFirst) {
						strictPolicy.setName(tmpPolicy.getName());
						isFirst = false;
					}
				} else {
					// Rejected: discard the partial changes this policy made to the working copy,
					// then record its violations. The loop goes on with the next policy.
					tmpPolicy = (PasswordPolicy) strictPolicy.clone();
					mergeResult.getConflictMap().put(passwordPolicy.getName(),
							ruleViolation);
				}
			}
		}

		// Runs over every policy, whether it was merged, rejected or skipped above. If several
		// policies check the dictionary, the configuration list of the last one in order is kept.
		for (PasswordPolicy passwordPolicy : policies) {
			if (passwordPolicy.isCheckDictionary()) {
				strictPolicy.setCheckDictionary(true);
				strictPolicy.setPwdCfgsWithDictionary(passwordPolicy
						.getPwdCfgsWithDictionary());
			}
		}

		mergeResult.setPwdPolicy(strictPolicy);

		return mergeResult;
	}

	@SuppressWarnings("unused")
	private void mergeViolation(PasswordMergeResult mergeResult,
			RuleViolationMap violationMap) {

		RuleViolationMap srcViolation = mergeResult.getRuleViolationMap();

		Set<RuleID> keys = violationMap.getKeys();
		for (RuleID id : keys) {
			Set<PasswordRuleValue> data = violationMap.getValue(id);
			for (PasswordRuleValue item : data) {
				srcViolation.addViolation(id, item);
			}
		}

	}

	/**
	 * Folds passwordPolicy into strictPolicy and changes strictPolicy even when problems are
	 * found. Flags are ORed, minimums are raised to the larger value and limits are lowered to the
	 * smaller. Returns the violations found, or null if there are none; the caller treats null as
	 * success. Each violation entry identifies passwordPolicy through pwdCfgMap, or by its name
	 * alone when the map has no entry.
	 */
	private RuleViolationMap mergeRules(PasswordPolicy strictPolicy,
			PasswordPolicy passwordPolicy) {

		RuleViolationMap ruleViolation = null;

		// An input that is inconsistent on its own is reported but still merged. The final check
		// at the end may add a second INVALID_MIN_MAX entry.
		if (!PasswordPolicyUtil.isPolicyConsistent(passwordPolicy)) {

			PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());

			PasswordRuleValue ruleData = new PasswordRuleValue();

			if (pwdCfgBean != null) {
				ruleData.setAccountConfigID(pwdCfgBean.getId());
				ruleData.setAccountConfigName(pwdCfgBean.getName());
			} else {
				ruleData.setAccountConfigName(passwordPolicy.getName());
			}

			if (ruleViolation == null) {
				ruleViolation = new RuleViolationMap();
			}

			ruleViolation.addViolation(RuleID.INVALID_MIN_MAX, ruleData);

		}

		// Each flag below is switched on if any merged policy sets it, and is never switched off.
		if (passwordPolicy.isAllowEmptyPassword())
			strictPolicy.setAllowEmptyPassword(true);

		if (passwordPolicy.isCheckPasswordBuild())
			strictPolicy.setCheckPasswordBuild(true);

		if (passwordPolicy.isCheckPersonalData())
			strictPolicy.setCheckPersonalData(true);

		if (passwordPolicy.isUseExtendedASCII())
			strictPolicy.setUseExtendedASCII(true);

		// The custom rule map is replaced rather than combined, so the last merged policy with
		// custom rules supplies the whole map.
		if (passwordPolicy.isCheckCustomRule()) {
			strictPolicy.setCheckCustomRule(true);
			strictPolicy.setCustomRuleMap(passwordPolicy.getCustomRuleMap());
		}
		// Password management is turned on only by policies labelled IDEAS, in any letter case.
		if (passwordPolicy.getLabel().equalsIgnoreCase("IDEAS")
				&& passwordPolicy.isEnabledPasswordManagment()) {
			strictPolicy.setEnabledPasswordManagment(true);
		}
		if (strictPolicy.getMinLenght() < passwordPolicy.getMinLenght())
			strictPolicy.setMinLenght(passwordPolicy.getMinLenght());

		// A max length of zero or less on the input leaves the merged value alone. Otherwise the
		// smaller value wins: merged 20 and input 16 give 16.
		if (passwordPolicy.getMaxLenght() > 0
				&& strictPolicy.getMaxLenght() > passwordPolicy.getMaxLenght())
			strictPolicy.setMaxLenght(passwordPolicy.getMaxLenght());

		// A merged value of 0 is replaced by the input's value, whatever it is. After that, only a
		// smaller positive value lowers it. For example, 0 then 3 gives 3, then 5 keeps 3, then 0
		// keeps 3.
		if (strictPolicy.getMaxRepeatedChar() == 0) {
			strictPolicy
					.setMaxRepeatedChar(passwordPolicy.getMaxRepeatedChar());
		} else if (passwordPolicy.getMaxRepeatedChar() > 0
				&& strictPolicy.getMaxRepeatedChar() > passwordPolicy
						.getMaxRepeatedChar()) {
			strictPolicy.setMaxRepeatedChar(passwordPolicy.getMaxRepeatedChar());
		}

		// Case-sensitive repeat checking stays on once any merged policy asks for it.
		if (!strictPolicy.isRepeatedCharCaseSensitive()
				&& passwordPolicy.isRepeatedCharCaseSensitive())
			strictPolicy.setRepeatedCharCaseSensitive(passwordPolicy
					.isRepeatedCharCaseSensitive());

		// The longer password history wins.
		if (strictPolicy.getLastNPassword() < passwordPolicy.getLastNPassword())
			strictPolicy.setLastNPassword(passwordPolicy.getLastNPassword());

		LowercasePolicy lcp = passwordPolicy.getLowerCase();

		// strictPolicy's four class policies are assumed non-null, since mergePolicies builds
		// them. Only the input's class policy may be null, and in that case the class is left as
		// it is.
		if (lcp != null) {
			// Se una delle password policy non ammette i caratteri minuscoli
			// setto anche l'altra password policy a non ammetterli
			if (!lcp.isAllowed())
				strictPolicy.getLowerCase().setAllowed(false);

			if (lcp.getMin() > strictPolicy.getLowerCase().getMin())
				strictPolicy.getLowerCase().setMin(lcp.getMin());

			// A class that is forbidden yet still required cannot be satisfied. For example, one
			// policy asks for 2 lowercase letters and another forbids them, which leaves allowed
			// false and min 2.
			if (!strictPolicy.getLowerCase().isAllowed()
					&& strictPolicy.getLowerCase().getMin() > 0) {

				PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
				PasswordRuleValue ruleData = new PasswordRuleValue();

				if (pwdCfgBean != null) {
					ruleData.setAccountConfigID(pwdCfgBean.getId());
					ruleData.setAccountConfigName(pwdCfgBean.getName());
				} else {
					ruleData.setAccountConfigName(passwordPolicy.getName());
				}
				if (ruleViolation == null) {
					ruleViolation = new RuleViolationMap();
				}
				ruleViolation.addViolation(RuleID.INVALID_LOWERCASE, ruleData);

			}
		}

		UppercasePolicy ucp = passwordPolicy.getUpperCase();

		if (ucp != null) {
			// Se una delle password policy non ammette i caratteri maiuscoli
			// setto anche l'altra password policy a non ammetterli
			if (!ucp.isAllowed())
				strictPolicy.getUpperCase().setAllowed(false);

			if (ucp.getMin() > strictPolicy.getUpperCase().getMin())
				strictPolicy.getUpperCase().setMin(ucp.getMin());

			// Same unsatisfiable combination as for lowercase, checked for uppercase letters.
			if (!strictPolicy.getUpperCase().isAllowed()
					&& strictPolicy.getUpperCase().getMin() > 0) {

				PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
				PasswordRuleValue ruleData = new PasswordRuleValue();

				if (pwdCfgBean != null) {
					ruleData.setAccountConfigID(pwdCfgBean.getId());
					ruleData.setAccountConfigName(pwdCfgBean.getName());
				} else {
					ruleData.setAccountConfigName(passwordPolicy.getName());
				}
				if (ruleViolation == null) {
					ruleViolation = new RuleViolationMap();
				}
				ruleViolation.addViolation(RuleID.INVALID_UPPERCASE, ruleData);

			}
		}

		NumbersPolicy num = passwordPolicy.getNumber();

		if (num != null) {
			// Se una delle password policy non ammette i caratteri numerici
			// setto anche l'altra password policy a non ammetterli
			if (!num.isAllowed())
				strictPolicy.getNumber().setAllowed(false);

			if (num.getMin() > strictPolicy.getNumber().getMin())
				strictPolicy.getNumber().setMin(num.getMin());

			// Same unsatisfiable combination, checked for digits.
			if (!strictPolicy.getNumber().isAllowed()
					&& strictPolicy.getNumber().getMin() > 0) {

				PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
				PasswordRuleValue ruleData = new PasswordRuleValue();

				if (pwdCfgBean != null) {
					ruleData.setAccountConfigID(pwdCfgBean.getId());
					ruleData.setAccountConfigName(pwdCfgBean.getName());
				} else {
					ruleData.setAccountConfigName(passwordPolicy.getName());
				}
				if (ruleViolation == null) {
					ruleViolation = new RuleViolationMap();
				}
				ruleViolation.addViolation(RuleID.INVALID_NUMBER_SETTING,
						ruleData);

			}
		}

		SpecialCharsPolicy spc = passwordPolicy.getSpecialChar();

		if (spc != null) {
			// Se una delle password policy non ammette i caratteri speciali
			// setto anche l'altra password policy a non ammetterli
			if (!spc.isAllowed())
				strictPolicy.getSpecialChar().setAllowed(false);

			if (spc.getMin() > strictPolicy.getSpecialChar().getMin())
				strictPolicy.getSpecialChar().setMin(spc.getMin());

			// Characters disabled by the input are removed from the merged allowed list, so across
			// merges the list only shrinks.
			HashSet<Character> disabledList = spc.getDisabledChars();

			for (Character character : disabledList) {
				if (strictPolicy.getSpecialChar().getAllowedCharList()
						.contains(character))
					strictPolicy.getSpecialChar().getAllowedCharList()
							.remove(character);
			}

			if (!strictPolicy.getSpecialChar().isAllowed()
					&& strictPolicy.getSpecialChar().getMin() > 0) {

				PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
				PasswordRuleValue ruleData = new PasswordRuleValue();

				if (pwdCfgBean != null) {
					ruleData.setAccountConfigID(pwdCfgBean.getId());
					ruleData.setAccountConfigName(pwdCfgBean.getName());
				} else {
					ruleData.setAccountConfigName(passwordPolicy.getName());
				}
				if (ruleViolation == null) {
					ruleViolation = new RuleViolationMap();
				}
				ruleViolation.addViolation(RuleID.INVALID_SPECIAL_CHAR_SETTING,
						ruleData);

			}

			// A required special-character count with no special character left to use is reported
			// apart from the forbidden case above.
			if (strictPolicy.getSpecialChar().getMin() > 0
					&& strictPolicy.getSpecialChar().getAllowedCharList()
							.size() == 0) {

				PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
				PasswordRuleValue ruleData = new PasswordRuleValue();

				if (pwdCfgBean != null) {
					ruleData.setAccountConfigID(pwdCfgBean.getId());
					ruleData.setAccountConfigName(pwdCfgBean.getName());
				} else {
					ruleData.setAccountConfigName(passwordPolicy.getName());
				}
				if (ruleViolation == null) {
					ruleViolation = new RuleViolationMap();
				}
				ruleViolation.addViolation(RuleID.INVALID_SPECIAL_CHAR_MIN,
						ruleData);

			}
		}

		// Minimum length implied by the class minimums, e.g. 1 lowercase + 1 uppercase + 2 digits
		// + 1 special = 5.
		int minLenghtFromRequirements = strictPolicy.getLowerCase().getMin()
				+ strictPolicy.getUpperCase().getMin()
				+ strictPolicy.getNumber().getMin()
				+ strictPolicy.getSpecialChar().getMin();

		// With the sum above, a merged minimum length of 4 is raised to 5.
		if (strictPolicy.getMinLenght() < minLenghtFromRequirements)
			strictPolicy.setMinLenght(minLenghtFromRequirements);

		// A max length below the sum, e.g. 4 when 5 characters are required, cannot be met.
		if (strictPolicy.getMaxLenght() < minLenghtFromRequirements) {

			PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());
			PasswordRuleValue ruleData = new PasswordRuleValue();

			if (pwdCfgBean != null) {
				ruleData.setAccountConfigID(pwdCfgBean.getId());
				ruleData.setAccountConfigName(pwdCfgBean.getName());
			} else {
				ruleData.setAccountConfigName(passwordPolicy.getName());
			}

			if (ruleViolation == null) {
				ruleViolation = new RuleViolationMap();
			}

			ruleViolation.addViolation(RuleID.INVALID_CHAR_MIN_MAX, ruleData);

		}
		// Checks the merged result as a whole, after all the adjustments above.
		if (!PasswordPolicyUtil.isPolicyConsistent(strictPolicy)) {
			PwdCfgBean pwdCfgBean = pwdCfgMap.get(passwordPolicy.getName());

			PasswordRuleValue ruleData = new PasswordRuleValue();

			if (pwdCfgBean != null) {
				ruleData.setAccountConfigID(pwdCfgBean.getId());
				ruleData.setAccountConfigName(pwdCfgBean.getName());
			} else {
				ruleData.setAccountConfigName(passwordPolicy.getName());
			}

			if (ruleViolation == null) {
				ruleViolation = new RuleViolationMap();
			}
			ruleViolation.addViolation(RuleID.INVALID_MIN_MAX, ruleData);

		}
		// Null when every check passed; otherwise a map that collects every violation found for
		// this input.
		return ruleViolation;
	}

}
