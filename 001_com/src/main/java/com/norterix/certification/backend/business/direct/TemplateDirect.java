/*
 * Passes each template operation of the certification back end to TemplateDAO. These operations
 * create, find, update and delete templates, and add, find and remove the persons, groups, org
 * units, applications, entitlements, accounts, risks, properties and generic entities tied to a
 * template. Each method builds a fresh TemplateDAO, gets its logger from getLogger using the
 * connection's database user, binds the caller's DAO with setDAO, and makes one DAO call. No state
 * is kept between calls, and no method here commits or closes connDao, so the transaction belongs
 * to the caller. Any exception from the DAO call goes to ExceptionChecker.check; if that returns,
 * the method throws BackendException(0).
 */
package com.norterix.certification.backend.business.direct;

import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.TemplatePropBean;
import com.norterix.certification.common.interfaces.ITemplateDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * The Direct annotation gives this class the string name certification.TemplateEJB. The class
 * extends AGCoreDirect, which provides getLogger, and implements ITemplateDirect.
 */
@Direct(
		name = "certification.TemplateEJB"
)
public class TemplateDirect extends AGCoreDirect implements ITemplateDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
			"\n";

	/**
	 * Returns whatever TemplateDAO.insert returns, not the argument, so any values the DAO fills
	 * in reach the caller only through the result.
	 */
	@Override
	public TemplateBean insert(TemplateBean templateBean, DAO connDao) throws BackendException {
		// This line runs before the try block. A null connDao, or a null result from getCntSQL,
		// throws NullPointerException straight to the caller without passing through
		// ExceptionChecker.
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		// The new DAO has no connection until setDAO binds the caller's one, so the DAO call must
		// come after this line.
		dao.setDAO(connDao);
		TemplateBean result;
		try {
			result = dao.insert(templateBean);
		} catch (Exception ex) {
			// The caught exception is not attached to the new BackendException. For example, if
			// dao.insert fails on a duplicate key, the caller sees only code 0, and the detail
			// goes only as far as ExceptionChecker.check takes it with the connection's logger.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * templateBean carries the search criteria and paging passes through unchanged. The matches
	 * come back as the BeanList built by TemplateDAO.find.
	 */
	@Override
	public BeanList<TemplateBean> find(TemplateBean templateBean, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<TemplateBean> result;
		try {
			// result is assigned only inside the try. The catch always ends in a throw, so the
			// return below is reached only with a value from the DAO.
			result = dao.find(templateBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Calls TemplateDAO.updateAB and returns nothing, so the only sign of success is that no
	 * BackendException is thrown.
	 */
	@Override
	public void update(TemplateBean templateBean, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.updateAB(templateBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Calls TemplateDAO.deleteAB. As with update, the caller learns of a failure only through
	 * BackendException(0).
	 */
	@Override
	public void delete(TemplateBean templateBean, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.deleteAB(templateBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Marked deprecated but still working. ouBean, templateBean and the addMode and type codes are
	 * passed to TemplateDAO.addOU unchanged, and their meaning is decided there.
	 */
	@Override
	@Deprecated
	public void addOU(OrgUnitBean ouBean, TemplateBean templateBean, int addMode, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addOU(ouBean, templateBean, addMode, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Works like addOU for a single group. addMode and type are passed to TemplateDAO.addGroup
	 * untouched.
	 */
	@Override
	public void addGroup(GroupBean groupBean, TemplateBean templateBean, int addMode, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addGroup(groupBean, templateBean, addMode, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deprecated. The hier flag goes to TemplateDAO.removeOU as given, and its effect on what is
	 * removed is decided by the DAO.
	 */
	@Override
	@Deprecated
	public void removeOU(OrgUnitBean ouBean, TemplateBean templateBean, boolean hier, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeOU(ouBean, templateBean, hier, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Group counterpart of removeOU. The group, template, hier flag and type code go to
	 * TemplateDAO.removeGroup unchanged.
	 */
	@Override
	public void removeGroup(GroupBean groupBean, TemplateBean templateBean, boolean hier, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeGroup(groupBean, templateBean, hier, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Takes a whole BeanList of applications in one call. The list goes to
	 * TemplateDAO.addApplication as is, so the DAO decides what an empty list or a partial failure
	 * means.
	 */
	@Override
	public void addApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addApplication(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Mirrors addApplication. The same list shape and type code go to
	 * TemplateDAO.removeApplication.
	 */
	@Override
	public void removeApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeApplication(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Adds a batch of entitlements to the template through TemplateDAO.addEntitlement, with the
	 * type code passed through.
	 */
	@Override
	public void addEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addEntitlement(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Batch removal of the listed entitlements through TemplateDAO.removeEntitlement.
	 */
	@Override
	public void removeEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeEntitlement(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Persons are carried as UserBean entries. The list and type go to TemplateDAO.addPerson in a
	 * single call.
	 */
	@Override
	public void addPerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addPerson(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Removes the listed UserBean entries from the template through TemplateDAO.removePerson.
	 */
	@Override
	public void removePerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removePerson(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Accounts are carried as PwdCfgBean entries. The batch goes to TemplateDAO.addAccount.
	 */
	@Override
	public void addAccount(BeanList<PwdCfgBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addAccount(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Batch removal of PwdCfgBean entries through TemplateDAO.removeAccount.
	 */
	@Override
	public void removeAccount(BeanList<PwdCfgBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAccount(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * userBean is the filter and templateBean the template. type and paging are passed through,
	 * and the page of matching users comes from TemplateDAO.findPerson.
	 */
	@Override
	public BeanList<UserBean> findPerson(UserBean userBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<UserBean> result;
		try {
			result = dao.findPerson(userBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Same shape as findPerson: entBean is the filter, and the page of results comes from
	 * TemplateDAO.findEntitlement.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<EntitlementBean> result;
		try {
			result = dao.findEntitlement(entBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * The filter is appBean, and the page of applications comes from TemplateDAO.findApplication.
	 */
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<ApplicationBean> result;
		try {
			result = dao.findApplication(appBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Deprecated finder. ouBean filters, and the page of matches comes from TemplateDAO.findOU.
	 */
	@Override
	@Deprecated
	public BeanList<OrgUnitBean> findOU(OrgUnitBean ouBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<OrgUnitBean> result;
		try {
			result = dao.findOU(ouBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * The only finder here that also takes a HierarchyBean. It goes to TemplateDAO.findGroup next
	 * to the group filter, template, type and paging.
	 */
	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<GroupBean> result;
		try {
			result = dao.findGroup(groupBean, hierarchyBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * The account search goes to TemplateDAO.findPwdCfg, the DAO method for the PwdCfgBean entries
	 * that stand for accounts in this class.
	 */
	@Override
	public BeanList<PwdCfgBean> findAccount(PwdCfgBean pwdCfgBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<PwdCfgBean> result;
		try {
			result = dao.findPwdCfg(pwdCfgBean, templateBean, type,paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Takes no list of beans. What gets cleared is chosen by TemplateDAO.removeAllEntitlement from
	 * templateBean and type alone.
	 */
	@Override
	public void removeAllEntitlement(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllEntitlement(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes no list. TemplateDAO.removeAllPerson works from templateBean and type only.
	 */
	@Override
	public void removeAllPerson(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllPerson(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deprecated. It calls TemplateDAO.removeAllOU with the template and type code.
	 */
	@Override
	@Deprecated
	public void removeAllOU(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllOU(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void removeAllGroup(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllOU(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes no list. TemplateDAO.removeAllApplication works from templateBean and type.
	 */
	@Override
	public void removeAllApplication(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllApplication(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * riskBean is the filter, and the page of matches comes from TemplateDAO.findRisk with type
	 * and paging passed through.
	 */
	@Override
	public BeanList<RiskBean> findRisk(RiskBean riskBean, TemplateBean templateBean, int type, Paging paging, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<RiskBean> result;
		try {
			result = dao.findRisk(riskBean, templateBean, type, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Adds a batch of RiskBean entries through TemplateDAO.addRisk.
	 */
	@Override
	public void addRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addRisk(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Batch removal of RiskBean entries through TemplateDAO.removeRisk.
	 */
	@Override
	public void removeRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeRisk(listBean, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes no list. TemplateDAO.removeAllRisk works from templateBean and type.
	 */
	@Override
	public void removeAllRisk(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllRisk(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Takes no list. TemplateDAO.removeAllAccount works from templateBean and type.
	 */
	@Override
	public void removeAllAccount(TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.removeAllAccount(templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlike the finders for linked items, this one takes no type code, only the property filter,
	 * the template and paging.
	 */
	@Override
	public BeanList<TemplatePropBean> findProperty(TemplatePropBean templatePropBean, TemplateBean templateBean, Paging paging,  DAO connDao) throws BackendException{
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<TemplatePropBean> result;
		try {
			result = dao.findProperty(templatePropBean, templateBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	/**
	 * Hands the whole list of property beans to TemplateDAO.updateProperties in one call, together
	 * with the template they belong to.
	 */
	@Override
	public void updateProperty(BeanList<TemplatePropBean> propertyBeans, TemplateBean templateBean, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.updateProperties(propertyBeans, templateBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Generic add. Each list element is an AbstractBean array, and entityType and type are passed
	 * to TemplateDAO.addEntity as given.
	 */
	@Override
	public void addEntity(BeanList<AbstractBean[]> listBean, int entityType, TemplateBean templateBean, int type, DAO connDao) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			dao.addEntity(listBean, entityType, templateBean, type);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

}
