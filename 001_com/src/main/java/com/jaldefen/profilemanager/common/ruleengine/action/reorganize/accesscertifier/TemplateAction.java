/*
 * Wraps template operations as static calls: each one checks its arguments, builds a new
 * TemplateDAO from the supplied DAO's logger, attaches that DAO, and passes the call on. Templates
 * can be found, inserted, updated and deleted, and each template holds membership lists of org
 * units, applications, entitlements, users and risks. For each of these lists there are find, add,
 * remove and removeAll calls. No state is kept between calls, so they can be made in any order.
 * listTypeBW is passed on unchanged to pick which list of the template a call touches.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.enumeration.TemplateEntityOu;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.RiskBean;

/**
 * Only static methods appear here, and each one creates and drops its own TemplateDAO, so nothing
 * is shared between calls.
 */
public final class TemplateAction {

	
	/**
	 * Returns the page of templates that the DAO finds for the given filter bean; paging goes to
	 * the DAO without any check.
	 */
	public static BeanList<TemplateBean> findTemplate(DAO sql, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");

		// A null filter is replaced by an empty TemplateBean, so callers can pass null instead of
		// building a blank filter.
		if(templateBean == null)
			templateBean = new TemplateBean(); 
	
		// The DAO gets the caller's logger first, and setDAO then attaches the caller's DAO; every
		// method below repeats this pair of steps before it calls the DAO.
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<TemplateBean> blTemplateBean = dao.find(templateBean, paging);
		
		return blTemplateBean;
	}
	
	/**
	 * Unlike findTemplate, a null bean is rejected here rather than defaulted, because there is
	 * nothing to insert.
	 */
	public static TemplateBean insertTemplate(DAO sql, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
	
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The bean returned by the DAO replaces the argument and is what the caller receives.
		templateBean = dao.insert(templateBean);
		
		return templateBean;
	}
	
	/**
	 * Deletes through deleteAB and returns nothing, so a caller learns of failure only from a
	 * thrown exception.
	 */
	public static void deleteTemplate(DAO sql, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
	
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.deleteAB(templateBean);
	}
	
	/**
	 * Update follows the same checks as insert and returns the bean produced by the DAO.
	 */
	public static TemplateBean updateTemplate(DAO sql, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// updateAB's result is cast to TemplateBean, so a different result type would raise
		// ClassCastException here.
		templateBean = (TemplateBean)dao.updateAB(templateBean);
		
		return templateBean;
	}
	
	/**
	 * Only sql and templateBean are checked; a null ouBean goes to the DAO as given, as do the
	 * filter beans in the other find methods.
	 */
	public static BeanList<OrgUnitBean> findOU(DAO sql, int listTypeBW, OrgUnitBean ouBean, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<OrgUnitBean> blOU = dao.findOU(ouBean,templateBean,listTypeBW,paging);
		
		return blOU;
	}
	
	
	/**
	 * @deprecated use addOU(DAO sql, int listTypeBW, int addType, OrgUnitBean ouBean, TemplateBean templateBean) instead
	 */
	@Deprecated
	public static void addOU(DAO sql, int listTypeBW, boolean hierarchy, OrgUnitBean ouBean, TemplateBean templateBean) throws Exception{
		
		// The -1 start value never reaches the DAO, because both branches below overwrite it.
		int addType = -1;
		if(hierarchy)
			addType = TemplateEntityOu.OU_HIER.getValue();
		else
			addType = TemplateEntityOu.OU_PUNCTUAL.getValue();
		
		// Delegating to the int overload means all null checks and the DAO call happen in one
		// place; hierarchy true maps to OU_HIER and false to OU_PUNCTUAL.
		addOU(sql,listTypeBW,addType,ouBean,templateBean);
		
	}
	
	/**
	 * addType is passed to the DAO without checking, so any int is accepted here, not only the
	 * TemplateEntityOu values.
	 */
	public static void addOU(DAO sql, int listTypeBW, int addType, OrgUnitBean ouBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(ouBean == null)
			throw new Exception("OrgUnitBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.addOU(ouBean,templateBean,addType,listTypeBW);
	}
	
	/**
	 * Removal still takes the boolean hierarchy flag, while addition takes an int addType, so the
	 * two calls are not symmetric.
	 */
	public static void removeOU(DAO sql, int listTypeBW, boolean hierarchy, OrgUnitBean ouBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(ouBean == null)
			throw new Exception("OrgUnitBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The hierarchy flag goes to the DAO as a boolean; unlike addOU, it is not turned into a
		// TemplateEntityOu value.
		dao.removeOU(ouBean,templateBean,hierarchy,listTypeBW);
	}
	

	
	/**
	 * Same pattern as findOU, but for applications linked to the template; the filter bean may be
	 * null.
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql, int listTypeBW, ApplicationBean applicationBean, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<ApplicationBean> blOU = dao.findApplication(applicationBean,templateBean,listTypeBW,paging);
		
		return blOU;
	}
	
	/**
	 * The add and remove calls for applications, entitlements, users and risks all take a whole
	 * list and hand it to the DAO in one call.
	 */
	public static void addApplication(DAO sql, int listTypeBW, BeanList<ApplicationBean> blApplicationBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		// Both a null list and an empty list fail before any DAO is created, so an empty list is
		// an error here, not a no-op.
		if(blApplicationBean == null || blApplicationBean.isEmpty())
			throw new Exception("List of ApplicationBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.addApplication(blApplicationBean,templateBean,listTypeBW);
	}
	
	/**
	 * The argument rules match addApplication; a null or empty list throws before the DAO is
	 * touched.
	 */
	public static void removeApplication(DAO sql, int listTypeBW, BeanList<ApplicationBean> blApplicationBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blApplicationBean == null || blApplicationBean.isEmpty())
			throw new Exception("List of ApplicationBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeApplication(blApplicationBean,templateBean,listTypeBW);
	}
	
	
	/**
	 * Searches the template's entitlements; the filter bean and paging go through unchecked.
	 */
	public static BeanList<EntitlementBean> findEntitlement(DAO sql, int listTypeBW, EntitlementBean entitlementBean, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<EntitlementBean> blOU = dao.findEntitlement(entitlementBean,templateBean,listTypeBW,paging);
		
		return blOU;
	}

	/**
	 * The checks run in order: DAO, then template, then list, so the first null found decides
	 * which message is thrown.
	 */
	public static void addEntitlement(DAO sql, int listTypeBW, BeanList<EntitlementBean> blEntitlementBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blEntitlementBean == null || blEntitlementBean.isEmpty())
			throw new Exception("List of EntitlementBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.addEntitlement(blEntitlementBean,templateBean,listTypeBW);
	}
	
	public static void removeEntitlement(DAO sql, int listTypeBW, BeanList<EntitlementBean> blEntitlementBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blEntitlementBean == null || blEntitlementBean.isEmpty())
			throw new Exception("List of EntitlementBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeEntitlement(blEntitlementBean,templateBean,listTypeBW);
	}
	

	
	/**
	 * The user-facing name maps to the DAO's findPerson; the bean types line up, since UserBean is
	 * passed straight through.
	 */
	public static BeanList<UserBean> findUser(DAO sql, int listTypeBW, UserBean userBean, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<UserBean> blOU = dao.findPerson(userBean,templateBean,listTypeBW,paging);
		
		return blOU;
	}

	/**
	 * Delegates to the DAO's addPerson; a null or empty list is rejected first.
	 */
	public static void addUser(DAO sql, int listTypeBW, BeanList<UserBean> blUserBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blUserBean == null || blUserBean.isEmpty())
			throw new Exception("List of UserBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.addPerson(blUserBean,templateBean,listTypeBW);
	}
	
	/**
	 * Delegates to the DAO's removePerson after the same null and empty checks as addUser.
	 */
	public static void removeUser(DAO sql, int listTypeBW, BeanList<UserBean> blUserBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blUserBean == null || blUserBean.isEmpty())
			throw new Exception("List of UserBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removePerson(blUserBean,templateBean,listTypeBW);
	}
	
	
	/**
	 * Searches the risks linked to the template, with the same null rules as the other find
	 * methods.
	 */
	public static BeanList<RiskBean> findRisk(DAO sql, int listTypeBW, RiskBean riskBean, TemplateBean templateBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<RiskBean> blOU = dao.findRisk(riskBean,templateBean,listTypeBW,paging);
		
		return blOU;
	}

	/**
	 * Adds a list of risks to the template; a null or empty list throws before any DAO is created.
	 */
	public static void addRisk(DAO sql, int listTypeBW, BeanList<RiskBean> blRiskBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blRiskBean == null || blRiskBean.isEmpty())
			throw new Exception("List of RiskBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.addRisk(blRiskBean,templateBean,listTypeBW);
	}

	/**
	 * Removes the listed risks from the template, after the same checks as addRisk.
	 */
	public static void removeRisk(DAO sql, int listTypeBW, BeanList<RiskBean> blRiskBean, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		if(blRiskBean == null || blRiskBean.isEmpty())
			throw new Exception("List of RiskBean is null or empty");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeRisk(blRiskBean,templateBean,listTypeBW);
	}
	
	
	/**
	 * The removeAll methods need only the DAO and the template, because they clear one whole list
	 * picked by listTypeBW.
	 */
	public static void removeAllOU(DAO sql, int listTypeBW, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeAllOU(templateBean, listTypeBW);
	}
	
	
	public static void removeAllApplication(DAO sql, int listTypeBW, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeAllApplication(templateBean, listTypeBW);
	}
	
	
	public static void removeAllEntitlement(DAO sql, int listTypeBW, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeAllEntitlement(templateBean, listTypeBW);
	}
	
	
	/**
	 * The name says User, but the call goes to the DAO's removeAllPerson.
	 */
	public static void removeAllUser(DAO sql, int listTypeBW, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeAllPerson(templateBean, listTypeBW);
	}
	
	
	/**
	 * Clears every risk from the chosen list of the template, with the same two null checks as the
	 * other removeAll methods.
	 */
	public static void removeAllRisk(DAO sql, int listTypeBW, TemplateBean templateBean) throws Exception{
		
		if(sql == null)
			throw new Exception("DAO parameter is null");
		
		if(templateBean == null)
			throw new Exception("TemplateBean is null");
		
		TemplateDAO dao = new TemplateDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.removeAllRisk(templateBean, listTypeBW);
	}
	
	
	
}
