/*
 * Static entry points that check the caller's DAO, build a fresh entitlement, property or
 * published-entitlement DAO bound to it through setDAO, and pass beans on for lookup, insert,
 * update, publish, unpublish and parent-child links. No state is kept between calls, and every
 * database step goes through the DAO passed in, so all work shares whatever that DAO carries. A
 * null DAO is rejected with a plain Exception before any other DAO is built. Lookups use a Paging
 * with page size 1000, except that findUsers keeps a Paging the caller supplies.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class EntitlementAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft" + "\n" + "5725-T18" + "\n" + "(C)Copyright Examplesoft 2014-2016." + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft." + "\n\n";

	/**
	 * The properties and bean go to EntitlementPropertyDAO.addProperties unchanged; only the DAO
	 * is checked, so a null list or bean is passed on as given.
	 */
	public static void addProperties(DAO sql, BeanList<PropertyBean> properties, EntitlementBean jobRoleBean) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		} 
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.addProperties(properties, jobRoleBean);
	}
	
	/**
	 * With publisched, only published entitlements are returned: the published filter is set on the
	 * caller's bean (a new one when it is null), as EntitlementEJB.findEntitlementPublished does.
	 */
	public static BeanList<EntitlementBean> find(DAO sql, EntitlementBean entBean, boolean publisched) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		BeanList<EntitlementBean> list;
		Paging p = new Paging();
		p.setPageSize(1000);
		
		if(publisched){
			if (entBean == null) {
				entBean = new EntitlementBean();
			}
			entBean.setPublished(1);
			EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
			dao.setDAO(sql);
			list = dao.findEntitlement(entBean, p);
		}else{
			EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
			dao.setDAO(sql);
			list = dao.findEntitlement(entBean, p);
		}
		
		return list;
	}

	/**
	 * Looks up applications linked to the given entitlement through PublishedEntitlementDAO, with
	 * the same fixed page size of 1000 as find.
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql, ApplicationBean application, EntitlementBean jobRole) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList<ApplicationBean> list;
		Paging p = new Paging();
		p.setPageSize(1000);
		list = dao.findApplication(application, jobRole, p);
		return list;
	}
	
	/**
	 * The insert always passes true as its second argument, whatever publish is, and keeps the
	 * bean the DAO returns. With publish set, that returned bean is then published on the same
	 * DAO, so callers must use the return value rather than the bean they passed in.
	 */
	public static EntitlementBean insertEntitlement(DAO sql, EntitlementBean entitlementBean, boolean publish) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else if (entitlementBean == null) {
	            throw new Exception("Object 'JobRoleBean' null");
	        } 
		  EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		  dao.setDAO(sql);
		  entitlementBean = dao.insertEntitlement(entitlementBean, true);
		  if(publish){
			    // flush the pending insert before publishing
			    dao.getCntSQL().cmdHome.getSession().flush();
				dao.publishEntitlement(entitlementBean, null);
		  }
		  return entitlementBean;
	 }
	
	/**
	 * Unlike insert and publish, this does not check the entitlement for null; it goes to
	 * updateEntitlement as given.
	 */
	public static void update(DAO sql, EntitlementBean entitlement ) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } 
		  EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		  dao.setDAO(sql);
		  dao.updateEntitlement(entitlement);
	 }

	/**
	 * Returns the caller's bean as passed, not one read back; the second argument to
	 * publishEntitlement is always null here.
	 */
	public static EntitlementBean publishEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else if (entitlementBean == null) {
	            throw new Exception("Object 'JobRoleBean' null");
	        } 
		  EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		  dao.setDAO(sql);
		  dao.publishEntitlement(entitlementBean, null);
		  return entitlementBean;
	 }
	
	/**
	 * Same null checks as publishEntitlement, and the caller's bean is returned as passed.
	 */
	public static EntitlementBean unPublishEntitlement(DAO sql, EntitlementBean entitlementBean) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else if (entitlementBean == null) {
	            throw new Exception("Object 'JobRoleBean' null");
	        } 
		  EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		  dao.setDAO(sql);
		  dao.unPublishEntitlement(entitlementBean);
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
		EntitlementDAO dao = new  EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);
		// The DAO takes a list of children, so the single child is wrapped in a one-element
		// BeanList while the master is passed as is.
		BeanList<EntitlementBean> listEntBean = new BeanList<EntitlementBean>(); 
		listEntBean.add(entChildBean);
		dao.addEntitlementChild(listEntBean, entMasterBean);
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
		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);
		// Removal takes the child bean directly, child first and master second, the reverse of
		// this method's argument order.
		dao.removeEntitlementChild(entChildBean, entMasterBean);
	}
	
	public static BeanList<UserBean> findUsers(DAO sql, UserBean userBean, EntitlementBean jobRole, Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);

        // Only a null Paging is replaced with a default of page size 1000; a caller's Paging is
        // used as given.
        if (paging == null) {
            paging = new Paging();
            paging.setPageSize(1000);
        }        
		BeanList<UserBean> list = dao.findUser(userBean, jobRole, paging, "1");
		return list;
	}
}
