/*
 * Static entry points for external roles, carried as EntitlementBean. Each checks the caller's
 * DAO, binds a fresh ExternalRoleDAO, EntitlementPropertyDAO or ApplicationDAO to it through
 * setDAO, and passes the beans on for lookup, insert, update, fulfilment and parent-child links.
 * Nothing is kept between calls, and all database work goes through the DAO passed in. Fulfilling
 * and unfulfilling go through ApplicationDAO on a one-element list, while the other role writes
 * use ExternalRoleDAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.external.ExternalRoleDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class ExtRoleAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft" + "\n" + "5725-T18" + "\n" + "(C)Copyright Examplesoft 2014-2016." + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft." + "\n\n";

	/**
	 * The properties and bean go to EntitlementPropertyDAO unchanged, and only the DAO is checked,
	 * as on the entitlement path.
	 */
	public static void addProperties(DAO sql, BeanList<PropertyBean> properties, EntitlementBean jobRoleBean) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		} 
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.addProperties(properties, jobRoleBean);
	}

	public static BeanList<EntitlementBean> find(DAO sql, EntitlementBean entBean, ApplicationBean applicationBean) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		BeanList<EntitlementBean> list;
		// A null filter is replaced because entBean.isFulFilled() is read below; without this, a
		// null filter would throw a NullPointerException.
		if(entBean == null) {
			entBean = new EntitlementBean();
		}
		Paging p = new Paging();
		p.setPageSize(1000);
		ExternalRoleDAO dao = new ExternalRoleDAO(sql.getLogger());
		dao.setDAO(sql);
		// The fulfilled state sent to the DAO comes from the filter bean itself, so a fresh filter
		// searches with that bean's default value. Page size is fixed at 1000.
		list = dao.findExtRole(entBean,applicationBean, entBean.isFulFilled(), p);
		return list;
	}	
	
	public static EntitlementBean insert(DAO sql, EntitlementBean entitlementBean, boolean isFulfilled) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else if (entitlementBean == null) {
	            throw new Exception("Object 'EntitlementBean' null");
	        } 
		  ExternalRoleDAO dao = new ExternalRoleDAO(sql.getLogger());
		  dao.setDAO(sql);
		  // The flag is written onto the caller's bean before the insert, so the caller's object
		  // keeps it even if insertExternalRole throws; the method returns the bean the DAO gives
		  // back.
		  entitlementBean.setFulFilled(isFulfilled);
		  entitlementBean = dao.insertExternalRole(entitlementBean, true);
		  return entitlementBean;
	 }
	
	public static void update(DAO sql, EntitlementBean entitlement ) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } 
		  ExternalRoleDAO dao = new ExternalRoleDAO(sql.getLogger());
		  dao.setDAO(sql);
		  dao.updateExtRole(entitlement);
	 }
	
	public static EntitlementBean fulfillExternalRole(DAO sql, EntitlementBean entitlementBean) throws Exception{
		if (sql == null) {
            throw new Exception("Object 'DAO' null");
        } else if (entitlementBean == null) {
            throw new Exception("Object 'EntitlementBean' null");
        } 
		ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);
		// ApplicationDAO works on lists, so the single role is wrapped in a one-element BeanList.
		// The caller's bean is returned as passed, not read back.
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.add(entitlementBean);
		dao.fulfillEntitlement(bl, true);
		return entitlementBean;
	}
	
	public static EntitlementBean unfulfillExternalRole(DAO sql, EntitlementBean entitlementBean) throws Exception{
		if (sql == null) {
            throw new Exception("Object 'DAO' null");
        } else if (entitlementBean == null) {
            throw new Exception("Object 'EntitlementBean' null");
        } 
		ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.add(entitlementBean);
		// The same one-element wrapping is used here, but unFulfillEntitlement takes no flag.
		dao.unFulfillEntitlement(bl);
		return entitlementBean;
	}
	
	/**
	 * Aggiunge a un entitlement un figlio
	 */
	public static void addEntitlementChild(DAO sql, EntitlementBean entMasterBean, EntitlementBean entChildBean) throws Exception{
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		if (entMasterBean == null) {
			throw new Exception("Object 'entMasterBean' null");
		}
		if (entChildBean == null) {
			throw new Exception("Object 'entChildBean' null");
		}
		ExternalRoleDAO  dao = new ExternalRoleDAO (sql.getLogger());
		dao.setDAO(sql);
		// The child is wrapped in a one-element list for addExtRoleChild, while removeExtRoleChild
		// below takes the child bean directly, child first and master second.
		BeanList<EntitlementBean> listEntBean = new BeanList<EntitlementBean>(); 
		listEntBean.add(entChildBean);
		dao.addExtRoleChild(listEntBean, entMasterBean);
	}
	
	public static void removeEntitlementChild(DAO sql, EntitlementBean entMasterBean, EntitlementBean entChildBean) throws Exception{
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		if (entMasterBean == null) {
			throw new Exception("Object 'entMasterBean' null");
		}
		if (entChildBean == null) {
			throw new Exception("Object 'entChildBean' null");
		}
		ExternalRoleDAO dao = new ExternalRoleDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeExtRoleChild(entChildBean, entMasterBean);
	}
	
}
