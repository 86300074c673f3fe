/*
 * Stores password policies and what hangs off them through cntSQL.cmdHome, converting between the
 * beans callers pass and the stored entities with converter.AB2HB and HB2AB. Before working on
 * properties, words or configurations, most methods resolve the policy bean to its stored entity
 * with checkID, so that the child rows refer to it. Names are kept unique with a lookup by name
 * before each insert or update, refused with error 720. A policy is linked to account
 * configurations through their pwdPolicy field. getPasswordPolicy turns the stored properties into
 * the PasswordPolicy that ChallengeDAO checks passwords against.
 */
package com.ibm.passwordservice.backend.dao;

import com.ibm.passwordservice.backend.hbean.PwdPolicy;
import com.ibm.passwordservice.backend.hbean.PwdPolicyProperty;
import com.ibm.passwordservice.backend.hbean.PwdPolicyWord;
import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import common.errorhandling.ErrorTable;

import java.util.List;

/**
 * Password policies (PwdPolicy): the policy itself, its properties, its dictionary and the account
 * configurations that share it.
 */
public class PwdPolicyDAO extends SQLH {

	public PwdPolicyDAO(ILogger logger) {
		super(logger);
	}

	public PwdPolicyBean insert(PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) converter.AB2HB(policyBean);
		// Policy names are unique.
		PwdPolicy policy2 = new PwdPolicy();
		policy2.setName(policy.getName());
		// The lookup by name returns an entity whose key is non-null only when a policy with this
		// name is stored, so any such key means the insert is refused.
		policy2 = (PwdPolicy) cntSQL.cmdHome.checkID(policy2, false);
		if (policy2.getKey() != null) {
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		policy = (PwdPolicy) insertHB(policy);
		logger.debug("STOP ");
		return (PwdPolicyBean) converter.HB2AB(policy);
	}

	public void update(PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) converter.AB2HB(policyBean);
		PwdPolicy policy2 = new PwdPolicy();
		policy2.setName(policy.getName());
		policy2 = (PwdPolicy) cntSQL.cmdHome.checkID(policy2, false);
		// The check only refuses when both keys are known and differ. Saving a policy under its
		// own name passes, and a bean without a key skips the check.
		if (policy2.getKey() != null && policy.getKey() != null && !policy2.getKey().equals(policy.getKey())) {
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		updateHB(policy);
		logger.debug("STOP ");
	}

	/**
	 * Deletes the policy with its properties and dictionary; its account configurations are left
	 * without a policy.
	 */
	public void delete(PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) converter.AB2HB(policyBean);
		policy = (PwdPolicy) cntSQL.cmdHome.checkID(policy, false);
		// A policy that is not stored makes delete return without touching any configuration,
		// property or word.
		if (policy.getKey() == null)
			return;
		Pwdcfg pwdcfg = new Pwdcfg();
		pwdcfg.setPwdPolicy(policy);
		// Each configuration found under the policy has its link cleared before the policy row is
		// deleted.
		for (Object o : cntSQL.cmdHome.findByCriteria(pwdcfg))
			((Pwdcfg) o).setPwdPolicy(null);
		// Properties and then dictionary words are deleted before the policy itself at the end, so
		// no child row is left pointing at a deleted policy.
		PwdPolicyProperty property = new PwdPolicyProperty();
		property.setPwdPolicy(policy);
		for (Object o : cntSQL.cmdHome.findByCriteria(property))
			cntSQL.cmdHome.delete((Bean) o);
		PwdPolicyWord word = new PwdPolicyWord();
		word.setPwdPolicy(policy);
		for (Object o : cntSQL.cmdHome.findByCriteria(word))
			cntSQL.cmdHome.delete((Bean) o);
		cntSQL.cmdHome.delete(policy);
		logger.debug("STOP ");
	}

	public BeanList<PwdPolicyBean> find(PwdPolicyBean policyBean, Paging paging) throws BackendException {
		logger.debug("START ");
		// A null bean becomes an empty filter. With a null paging the whole result is returned
		// unpaged.
		PwdPolicy policy = (PwdPolicy) converter.AB2HB(policyBean == null ? new PwdPolicyBean() : policyBean);
		List list = (paging == null) ? cntSQL.cmdHome.findByCriteria(policy) : cntSQL.cmdHome.findByCriteria(policy, paging);
		BeanList<PwdPolicyBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}

	public BeanList<PropertyBean> findPolicyProperties(PropertyBean propBean, PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		logger.debug("START ");
		// The stored policy is used as the filter's owner, so only rows of this policy match.
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		PwdPolicyProperty property = new PwdPolicyProperty();
		property.setPwdPolicy(policy);
		// A non-null propBean narrows the result to its name and value. ChallengeDAO passes null
		// to get every property of the policy.
		if (propBean != null) {
			property.setName(propBean.getName());
			property.setValue(propBean.getValue());
		}
		BeanList<PropertyBean> result = converter.list2BeanList(cntSQL.cmdHome.findByCriteria(property));
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Sets the value of each property by name, adding the properties that the policy does not
	 * have yet.
	 */
	public void updatePolicyProperties(BeanList<PropertyBean> blProperties, PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		if (blProperties == null || blProperties.isEmpty())
			return;
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		for (PropertyBean pB : blProperties) {
			// The property key name wins when present, else the bean's own name. This is the same
			// rule ChallengeDAO uses to read properties back, so names match both ways. For
			// example, a key name "PWD_DEFAULT" is used even when the bean's name differs.
			String name = (pB.getPropertyKey_name() == null || pB.getPropertyKey_name().length() == 0) ? pB.getName() : pB.getPropertyKey_name();
			PwdPolicyProperty property = new PwdPolicyProperty();
			property.setPwdPolicy(policy);
			property.setName(name);
			// The lookup is by policy and name. Policy and name are set again on whatever checkID
			// returns, so a property that is not stored yet is saved under the policy with this
			// name, and a stored one only gets its new value.
			property = (PwdPolicyProperty) cntSQL.cmdHome.checkID(property, false);
			property.setPwdPolicy(policy);
			property.setName(name);
			property.setValue(pB.getValue());
			cntSQL.cmdHome.saveORupdate(property);
		}
		logger.debug("STOP ");
	}

	/**
	 * The policy built from the policy's properties.
	 */
	public PasswordPolicy getPasswordPolicy(PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		// The result reflects the properties as stored now. New values must go through
		// updatePolicyProperties first to take effect here.
		return PasswordPolicyUtil.getPasswordPolicy((PwdPolicyBean) converter.HB2AB(policy), findPolicyProperties(null, policyBean));
	}

	public BeanList<PwdPolicyWordBean> findDictionary(PwdPolicyWordBean wordBean, PwdPolicyBean policyBean, Paging paging)
			throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		// A null paging is replaced by one of Integer.MAX_VALUE, since findByCriteria is always
		// given a paging here.
		if (paging == null)
			paging = new Paging(Integer.MAX_VALUE);
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		// The filter comes from wordBean, or is empty when it is null. It is then tied to the
		// stored policy so that words of other policies never match.
		PwdPolicyWord word = (PwdPolicyWord) converter.AB2HB(wordBean == null ? new PwdPolicyWordBean() : wordBean);
		word.setPwdPolicy(policy);
		BeanList<PwdPolicyWordBean> result = converter.list2BeanList(cntSQL.cmdHome.findByCriteria(word, paging));
		logger.debug("STOP ");
		return result;
	}

	public BeanList<PwdPolicyWordBean> insertDictionary(BeanList<PwdPolicyWordBean> blWords, PwdPolicyBean policyBean)
			throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		// An empty or null list gives null, not an empty list.
		if (blWords == null || blWords.isEmpty())
			return null;
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		BeanList<PwdPolicyWordBean> bl = new BeanList<PwdPolicyWordBean>();
		for (PwdPolicyWordBean wordBean : blWords) {
			PwdPolicyWord word = (PwdPolicyWord) converter.AB2HB(wordBean);
			word.setPwdPolicy(policy);
			// Each word is looked up under this policy before its insert. Within one call, words
			// ahead of a duplicate are inserted by insertHB before the duplicate raises 720. For
			// example, with [A, B] and B already stored, A is inserted first.
			word = (PwdPolicyWord) cntSQL.cmdHome.checkID(word, false);
			if (word.getKey() != null) {
				logger.error("ERROR  : Element already exists");
				throw new DBMSException(720);
			}
			bl.add((PwdPolicyWordBean) converter.HB2AB(insertHB(word)));
		}
		logger.debug("STOP ");
		return bl;
	}

	public void updateDictionary(BeanList<PwdPolicyWordBean> blWords, PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		if (blWords == null || blWords.isEmpty())
			return;
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		for (PwdPolicyWordBean wordBean : blWords) {
			PwdPolicyWord word = (PwdPolicyWord) converter.AB2HB(wordBean);
			// The policy is set on each word from the stored entity, whatever the bean held, so
			// updated words stay under this policy.
			word.setPwdPolicy(policy);
			updateHB(word);
		}
		logger.debug("STOP ");
	}

	public void deleteDictionary(BeanList blWords, PwdPolicyBean policyBean) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		if (blWords == null || blWords.isEmpty())
			return;
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		for (Object wordBean : blWords) {
			// Each element is cast to PwdPolicyWordBean, so the raw list must hold only those.
			PwdPolicyWord word = (PwdPolicyWord) converter.AB2HB((PwdPolicyWordBean) wordBean);
			word.setPwdPolicy(policy);
			deleteHB(word);
		}
		logger.debug("STOP ");
	}

	/**
	 * Puts the account configurations under the policy.
	 */
	public void addAccountCfg(PwdPolicyBean policyBean, BeanList<PwdCfgBean> pwdCfgBeanList) throws BackendException {
		setAccountCfgPolicy(policyBean, pwdCfgBeanList, true);
	}

	/**
	 * Takes the account configurations out of the policy.
	 */
	public void removeAccountCfg(PwdPolicyBean policyBean, BeanList<PwdCfgBean> pwdCfgBeanList) throws BackendException {
		setAccountCfgPolicy(policyBean, pwdCfgBeanList, false);
	}

	/**
	 * With add, the link is set even when the configuration is under another policy, moving it
	 * here. Without add, it is cleared only when the configuration is under this very policy. For
	 * example, removing a configuration held by policy B from policy A leaves it under B.
	 */
	private void setAccountCfgPolicy(PwdPolicyBean policyBean, BeanList<PwdCfgBean> pwdCfgBeanList, boolean add)
			throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		if (pwdCfgBeanList == null)
			return;
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		for (PwdCfgBean pwdCfgBean : pwdCfgBeanList) {
			// Each configuration is resolved to its stored entity before its link changes, and is
			// saved by saveORupdate after either branch.
			Pwdcfg pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(converter.AB2HB(pwdCfgBean), true);
			if (add)
				pwdcfg.setPwdPolicy(policy);
			else if (pwdcfg.getPwdPolicy() != null && policy.getKey().equals(pwdcfg.getPwdPolicy().getKey()))
				pwdcfg.setPwdPolicy(null);
			cntSQL.cmdHome.saveORupdate(pwdcfg);
		}
		logger.debug("STOP ");
	}

	/**
	 * The account configurations under the policy, filtered by pwdCfgBean.
	 */
	public BeanList<PwdCfgBean> getAccountCfg(PwdPolicyBean policyBean, PwdCfgBean pwdCfgBean, Paging paging)
			throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		logger.debug("START ");
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		// The caller's filter is kept and only the policy criterion is added, so the result is the
		// configurations under this policy that also match pwdCfgBean.
		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean == null ? new PwdCfgBean() : pwdCfgBean);
		pwdcfg.setPwdPolicy(policy);
		List list = (paging == null) ? cntSQL.cmdHome.findByCriteria(pwdcfg) : cntSQL.cmdHome.findByCriteria(pwdcfg, paging);
		BeanList<PwdCfgBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * The account configurations that no policy holds yet, filtered by pwdCfgBean.
	 */
	public BeanList<PwdCfgBean> getAvailAccountCfg(PwdCfgBean pwdCfgBean, Paging paging) throws BackendException {
		logger.debug("START ");
		Pwdcfg pwdcfg = (Pwdcfg) converter.AB2HB(pwdCfgBean == null ? new PwdCfgBean() : pwdCfgBean);
		// The IS_NULL criterion on pwdPolicy keeps only configurations with no policy. These are
		// the ones addAccountCfg can take without moving them from another policy.
		pwdcfg.addCriteria("pwdPolicy", null, Bean.IS_NULL);
		List list = (paging == null) ? cntSQL.cmdHome.findByCriteria(pwdcfg) : cntSQL.cmdHome.findByCriteria(pwdcfg, paging);
		BeanList<PwdCfgBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}
}
