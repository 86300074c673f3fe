/*
 * Keeps the stored HR placeholders for a pair of password configuration and attribute key in line
 * with the placeholders found in an expression, and reports which placeholders concern a user or
 * an account. insert adds missing placeholder rows and removes stale ones, remove clears every row
 * of an attribute key, and both findPlaceholders methods collect placeholder names across the
 * matching password configurations. Each lookup goes through checkID with true on the referenced
 * entities first.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.norterix.certification.common.util.PlaceholderAccountAttribute;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.HRAccountPlaceholder;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HRAccountPlaceholderDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	public HRAccountPlaceholderDAO(ILogger logger) {
		super(logger);
	}


	public void insert(String expression, Long pwdCfgAttrKeyId, Long pwdCfgId) throws BackendException {
		// Both referenced rows are checked before anything changes; a null pwdCfgId fails on
		// longValue.
		PwdCfgAttrKey pwdCfgAttrKey = (PwdCfgAttrKey) cntSQL.cmdHome.checkID(new PwdCfgAttrKey(pwdCfgAttrKeyId), true);
		cntSQL.cmdHome.checkID(new Pwdcfg(pwdCfgId.longValue()), true);

		// When the attribute key is not set to keep alignment, stored rows are left untouched.
		if (!pwdCfgAttrKey.isKeepAlign()) {
			return;
		}
		Set<String> placeholders = PlaceholderAccountAttribute.getPlaceholder(expression);

		HRAccountPlaceholder hrAccountPHolder = new HRAccountPlaceholder();
		hrAccountPHolder.setPwdCfg(pwdCfgId);
		hrAccountPHolder.setPwdCfgAttrKey(pwdCfgAttrKeyId);

		//remove old placeholders
		List<HRAccountPlaceholder> hrPlaceholders = cntSQL.cmdHome.findByCriteria(hrAccountPHolder);
		// Matched names are removed from the set, so afterwards it holds only names not yet
		// stored; e.g. expression {A,B} against stored {B,C} removes C, keeps B and adds A.
		for (HRAccountPlaceholder placeholderToRemove : hrPlaceholders) {
			if (placeholders.contains(placeholderToRemove.getPlaceholder())) {
				placeholders.remove(placeholderToRemove.getPlaceholder());
			} else {
				cntSQL.cmdHome.remove(placeholderToRemove);
			}
		}

		//add new placeholders
		for (String placeholderToAdd : placeholders) {
			HRAccountPlaceholder newPlaceholder = new HRAccountPlaceholder();
			newPlaceholder.setPwdCfg(pwdCfgId);
			newPlaceholder.setPwdCfgAttrKey(pwdCfgAttrKeyId);
			newPlaceholder.setPlaceholder(placeholderToAdd);
			cntSQL.cmdHome.saveORupdate(newPlaceholder);
		}
	}

	/**
	 * Deletes every row with this attribute key, whatever its password configuration.
	 */
	public void remove(Long pwdCfgAttrKeyId) throws BackendException {
		HRAccountPlaceholder hrAccountPHolder = new HRAccountPlaceholder();
		hrAccountPHolder.setPwdCfgAttrKey(pwdCfgAttrKeyId);
		cntSQL.cmdHome.deleteByCriteria(hrAccountPHolder);
	}

	/**
	 * Finds the HR_* placeholders aligned with the password configurations of the user's accounts
	 * @param userBean
	 * @return the placeholders, empty if the user has no accounts
	 * @throws BackendException
	 */
	public Set<String> findPlaceholders(UserBean userBean) throws BackendException {
		if (userBean == null) {
			throw new BackendException(310);
		}
		// The user's id must be non-null; the person is loaded with its accounts to learn their
		// password configurations.
		Person person = (Person) cntSQL.cmdHome.checkID(new Person(userBean.getId().longValue()), true);
		HRAccountPlaceholder filter = new HRAccountPlaceholder();
		Set<Long> distinctPwdCfgIds = new HashSet<Long>();
		// One account gives a single criterion; several give one OR criterion per distinct
		// configuration, e.g. accounts on configurations 3, 3 and 8 give 3 OR 8.
		if (person.getPwdmanagements().size() == 1) {
			filter.addCriteria("pwdCfg", person.getPwdmanagements().iterator().next().getPwdcfg().getId(), 4);
		} else if (person.getPwdmanagements().size() > 1) {
			for (Pwdmanagement account: person.getPwdmanagements()) {
				if (!distinctPwdCfgIds.contains(account.getPwdcfg().getId())) {
					filter.addOrCriteria("pwdCfg", account.getPwdcfg().getId(), 4);
					distinctPwdCfgIds.add(account.getPwdcfg().getId());
				}
			}
		} else { //no pwd set
			return new HashSet<>();
		}
		List<HRAccountPlaceholder> placeholdersToUpdate = cntSQL.cmdHome.findByCriteria(filter);
		Set<String> result = new HashSet<>();
		// Collected into a set, so a placeholder stored for several configurations appears once.
		placeholdersToUpdate.forEach(hrAccountPHolder -> result.add(hrAccountPHolder.getPlaceholder()));
		return result;
	}

	/**
	 * Finds the HR_* placeholders aligned with the password configuration of the account
	 * @param accountBean
	 * @return the placeholders
	 * @throws BackendException
	 */
	public Set<String> findPlaceholders(AccountBean accountBean) throws BackendException {
		if (accountBean == null) {
			throw new BackendException(310);
		}
		Pwdcfg pdwcfg = new Pwdcfg();
		pdwcfg.setId(accountBean.getPwdcfg_id());
		pdwcfg.setName(accountBean.getPwdcfg_name());
		// The configuration is looked up using both the id and name from the account, and the
		// returned id is the one used as the filter.
		pdwcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pdwcfg, true);
		HRAccountPlaceholder filter = new HRAccountPlaceholder();
		filter.setPwdCfg(pdwcfg.getId());
		List<HRAccountPlaceholder> placeholdersToUpdate = cntSQL.cmdHome.findByCriteria(filter);
		Set<String> result = new HashSet<>();
		placeholdersToUpdate.forEach(hrAccountPHolder -> result.add(hrAccountPHolder.getPlaceholder()));
		return result;
	}

}
