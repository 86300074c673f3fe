/*
 * Static entry points for job roles, held as EntitlementBean. They use the same EntitlementDAO,
 * EntitlementPropertyDAO and PublishedEntitlementDAO as the entitlement actions but with raw
 * BeanList types. Each method checks the caller's DAO, binds a fresh DAO to it through setDAO and
 * forwards the call. Lookups use a Paging fixed at page size 1000.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class JobRoleAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft" + "\n" + "5725-T18" + "\n" + "(C)Copyright Examplesoft 2014-2016." + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft." + "\n\n";

	public static void addProperties(DAO sql, BeanList properties, EntitlementBean jobRoleBean) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		} else {
			EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
			dao.setDAO(sql);
			dao.addProperties(properties, jobRoleBean);
		}
	}
	
	/**
	 * jobRole goes to findEntitlement as given, null included, and the raw BeanList carries
	 * whatever the DAO returns.
	 */
	public static BeanList find(DAO sql, EntitlementBean jobRole) throws Exception{
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		} 
		EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		dao.setDAO(sql);
		Paging p = new Paging();
		p.setPageSize(1000);
		BeanList list = dao.findEntitlement(jobRole, p);
		return list;
	}
	
	public static BeanList findApplication(DAO sql, ApplicationBean application, EntitlementBean jobRole) throws Exception {
		if (sql == null) {
			throw new Exception("Object 'DAO' null");
		}
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList list;
		Paging p = new Paging();
		p.setPageSize(1000);
		list = dao.findApplication(application, jobRole, p);
		return list;
	}
	
	public static EntitlementBean insertJobRole(DAO sql, EntitlementBean entitlementBean) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else if (entitlementBean == null) {
	            throw new Exception("Object 'JobRoleBean' null");
	        }else{
	        	EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		        dao.setDAO(sql);
		        // This calls the one-argument insertEntitlement, not the two-argument form used by
		        // EntitlementAction, and returns the bean the DAO gives back.
		        entitlementBean = dao.insertEntitlement(entitlementBean);
	        }
		  return entitlementBean;
	 }
	
	public static void update(DAO sql, EntitlementBean jobRole ) throws Exception{
		  if (sql == null) {
	            throw new Exception("Object 'DAO' null");
	        } else {
	        	EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
		        dao.setDAO(sql);
		        // A null jobRole is not rejected here; it goes to updateEntitlement as given.
		        dao.updateEntitlement(jobRole);
	        }
	 }
	
}
