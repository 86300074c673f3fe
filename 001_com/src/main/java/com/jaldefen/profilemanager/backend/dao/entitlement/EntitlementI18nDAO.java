/*
 * Reads and writes the per-language name and description of an entitlement. findEntitlementI18n
 * queries the EntitlementI18n rows for one entitlement and pairs each with its IdeasLanguage.
 * updateEntitlementI18n sends each language entry down one of two routes: code "IL" rewrites the
 * entitlement record itself, and any other code updates an I18nEntity row keyed by entitlement and
 * language. The "IL" route rebuilds the required-resources flag string and passes the change to
 * EntitlementDAO or ExternalRoleDAO, each given this DAO through setDAO. findActiveLanguages reads
 * the active-language list kept as a realm element.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.external.ExternalRoleDAO;
import com.jaldefen.profilemanager.backend.hbean.I18nEntity;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementI18n;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.List;

public class EntitlementI18nDAO extends SQLH {
	public static final String COPYRIGHT =  "Licensed Materials - Property of Acme\n" +
            "5725-T18\n" +
            "(C)Copyright Acme Corp. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Corp." +
            "\n\n";
	public EntitlementI18nDAO(ILogger logger) {
		super(logger);
	}
	
	/**
	 * A null bean throws DBMSException after the START log. The converted entitlement is not
	 * passed through checkID, so the criteria use only the fields the bean carries.
	 */
	public BeanList<I18nEntityBean<EntitlementBean>> findEntitlementI18n(I18nEntityBean<EntitlementBean> i18nEntityBean) throws BackendException {
		logger.debug("START ");
		if (i18nEntityBean == null) {
			throw new DBMSException(310);
		}		
		Entitlement entitlement = (Entitlement)converter.AB2HB(i18nEntityBean.getEntity());
		EntitlementI18n entI18n = new EntitlementI18n();
		entI18n.setEntitlement(entitlement);
		Language lang = new Language();
		// Two OR criteria, one on the language status and one on the id, limit which languages'
		// rows are returned.
		lang.addOrCriteria("status", 0L, 11);
		lang.addOrCriteria("id", 1L, 4);		
		entI18n.setLanguage(lang);
		// A fresh Paging is passed and the leading Paging element is removed, so the result holds
		// only the translation rows and carries no paging.
		List<?> list = (List<?>) cntSQL.cmdHome.findByCriteria(entI18n, new Paging());
		list.remove(0);
		BeanList<I18nEntityBean<EntitlementBean>> result = new BeanList<I18nEntityBean<EntitlementBean>>();
		for (Object object : list) {
			EntitlementI18n eI18n = (EntitlementI18n)object;
			EntitlementBean e = (EntitlementBean)converter.HB2AB(eI18n);
			// The language is taken from the stored row's code, not from the request bean.
			IdeasLanguage l = IdeasLanguage.get(eI18n.getLanguage().getCode());
			result.add(new I18nEntityBean<EntitlementBean>(e, l));
		}
		logger.debug("STOP ");
		return result;		
	}

	/**
	 * Resolves the entitlement and the entry's language with checkID for each entry. An empty list
	 * changes nothing.
	 */
	public void updateEntitlementI18n(BeanList<I18nEntityBean<EntitlementBean>> list, EntitlementBean entitlementBean)
			throws BackendException {

		for (I18nEntityBean<EntitlementBean> i18nEntityBean : list) {
			Entitlement e = (Entitlement) converter.AB2HB(entitlementBean);
			e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
			Language l = new Language();
			l.setCode(i18nEntityBean.getLanguage().getCode());			
			l = (Language) cntSQL.cmdHome.checkID(l, true);
			// The code is compared with "IL" ignoring case. Such an entry updates the
			// entitlement's own name and description instead of a translation row.
			if(i18nEntityBean.getLanguage().getCode().equalsIgnoreCase("IL")){
				Entitlement tmpEnt = (Entitlement)converter.AB2HB(entitlementBean);				
				tmpEnt.setName(i18nEntityBean.getEntity().getNameI18n());				
				tmpEnt.setDescription(i18nEntityBean.getEntity().getDescriptionI18n());
				// tmpEnt is converted from entitlementBean, so the current flag string that gets
				// rebuilt is the one the bean carries.
				String requiredResources = buildRequiredResources4Update(tmpEnt, entitlementBean);
				tmpEnt.setRequiredResources(requiredResources);
				// Business roles, IT roles and permissions are updated through EntitlementDAO;
				// every other type goes through ExternalRoleDAO.
				if (entitlementBean.getType().equals(EntitlementType.BUSINESS_ROLE.getCode()) || entitlementBean.getType().equals(EntitlementType.ITROLE.getCode())||entitlementBean.getType().equals(EntitlementType.PERMISSION.getCode())){
					EntitlementDAO eDao = new EntitlementDAO(logger);
					eDao.setDAO(this);
					eDao.updateEntitlement((EntitlementBean)converter.HB2AB(tmpEnt));
				} else {
				     ExternalRoleDAO extDao = new ExternalRoleDAO(logger);
				     extDao.setDAO(this);
				     extDao.updateExtRole((EntitlementBean)converter.HB2AB(tmpEnt));					
				}	
			}else{			
				// For any other language, the translation row for this entitlement and language is
				// resolved by checkID. The entry's nameI18n and descriptionI18n are then set on
				// the returned object.
				I18nEntity eI18n = new I18nEntity();
				
				eI18n.setEntitlement(e);
				eI18n.setLanguage(l);
				eI18n = (I18nEntity) cntSQL.cmdHome.checkID(eI18n, true);
				eI18n.setName(i18nEntityBean.getEntity().getNameI18n());
				eI18n.setDescription(i18nEntityBean.getEntity().getDescriptionI18n());
			}
		}

	}
	
	@SuppressWarnings("unchecked")	
	public BeanList<IdeasLanguage> findActiveLanguages() throws BackendException { 
		// The list comes from the realm element "ActiveLanguages" for getRealmDB(), cast to a
		// BeanList of IdeasLanguage.
		BeanList<IdeasLanguage> languagesBL =(BeanList<IdeasLanguage>)Global.getRealmElement("ActiveLanguages", getRealmDB());
		return languagesBL;
	}
	
	/**
	 * Builds the 10-character required-resources flag string.
	 * Positions 0-2 and 5-8 take the bean's value when it is non-null and otherwise keep the
	 * current character. Positions 3 and 4 are always forced to 0, and position 9 keeps the current
	 * character. For example, current "1110011110" with only ou=false gives "0110011110".
	 */
	private String buildRequiredResources4Update(Entitlement entitlement, EntitlementBean entitlementBean) {
		String currentValue = entitlement.getRequiredResources();
		// A null stored value counts as ten zeros, and a shorter value is right-padded with "0".
		// For example, "101" becomes "1010000000", so indexes 0 to 9 can always be read.
		// Characters after index 9 are dropped from the result.
		if (currentValue == null) {
			currentValue = "0000000000";
		}
		while (currentValue.length() < 10) {
			currentValue += "0";
		}
		char[] charray = currentValue.toCharArray();
		String value = "";
		// Each flag follows the same rule: true gives "1", false gives "0", and null copies the
		// character at the same index.
		if (entitlementBean.getRequiredRes_ou() != null) {
			if (entitlementBean.getRequiredRes_ou()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[0];
		}
		if (entitlementBean.getRequiredRes_app() != null) {
			if (entitlementBean.getRequiredRes_app()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[1];
		}
		if (entitlementBean.getRequiredRes_res() != null) {
			if (entitlementBean.getRequiredRes_res()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[2];
		}
		// logon_wrk
		value += "0";
		// adm_wrk
		value += "0";
		// ent
		if (entitlementBean.getRequiredRes_ent() != null) {
			if (entitlementBean.getRequiredRes_ent()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[5];
		}
		// task
		if (entitlementBean.getRequiredRes_task() != null) {
			if (entitlementBean.getRequiredRes_task()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[6];
		}
		// attrhier
		if (entitlementBean.getRequiredRes_attrhier() != null) {
			if (entitlementBean.getRequiredRes_attrhier()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[7];
		}
		// risk
		if (entitlementBean.getRequiredRes_risk() != null) {
			if (entitlementBean.getRequiredRes_risk()) {
				value += "1";
			} else {
				value += "0";
			}
		} else {
			value += charray[8];
		}
		// Index 9 is carried over unchanged, so the result is always exactly ten characters long.
		value += charray[9];
		return value;
	}
}
