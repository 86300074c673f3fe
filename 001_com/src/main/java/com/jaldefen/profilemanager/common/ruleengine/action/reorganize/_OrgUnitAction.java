/*
 * Wraps organization-unit operations in static methods. Each one checks its arguments, creates a
 * new data-access object bound to the caller's DAO through setDAO, and delegates the work.
 * OrgUnitDAO covers units, unit types, properties and applications; OrgUnitJRDAO covers
 * entitlements; OrgUnitResourceDAO covers resources. User searches go through GroupDAO after the
 * unit is copied into a GroupBean. The class keeps no state between calls, so they can run in any
 * order, and most delegates receive the fixed string "1". Convenience overloads build a bean from
 * a code or from name fields and then fall through to the general methods.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.List;

public class _OrgUnitAction {

	/**
	 * A text constant that no method in this class reads.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft" 	+ "\n"
		+ "5725-T18"							   	+ "\n"
		+ "(C)Copyright Examplesoft 2014-2016."     	+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft."
		+ "\n\n";
	
	/**
	 * Finds the Organization Units matching orgUnit, starting from ouStartBean
	 * in the hierarchy.
	 * 
	 * @param sql DAO Object
	 * @param ouStartBean The starting root in the hierarchy
	 * @param orgUnit search filter
	 * @param paging page and size field 
	 * @return the list of request organization Unit
	 * @throws Exception sql is null
	 */
	public static BeanList<OrgUnitBean> find(DAO sql,OrgUnitBean ouStartBean,OrgUnitBean orgUnit,Paging paging) throws Exception{
		// The DAO is checked first because it supplies both the logger for the new delegate and
		// the DAO that the delegate is bound to; most methods below repeat this guard.
		if(sql == null) throw new Exception("DAO parameter is null");

		// A fresh OrgUnitDAO is built for each call and bound with setDAO before any query runs,
		// the same pattern used by every method here.
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// The argument order changes here: findOU takes the filter before the start node, the
		// reverse of this method's parameters.
		return dao.findOU(orgUnit, ouStartBean, "1", paging);
	}//find

	public static BeanList<OrgUnitBean> findChildren(DAO sql,OrgUnitBean ouParentBean) throws Exception{
		// Defaults showAdmin to false and delegates to the three-argument overload.
		return _OrgUnitAction.findChildren(sql, false, ouParentBean);
	}//findChildren
	
	public static BeanList<OrgUnitBean> findChildren(DAO sql,boolean showAdmin,OrgUnitBean ouParentBean) throws Exception{
		if(sql==null) throw new Exception("DAO parameter is null");
	
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findChildren(ouParentBean, showAdmin, "1");
	}//findChildren

	public static BeanList<OrgUnitBean> findParent(DAO sql,boolean showAdmin,OrgUnitBean orgUnit) throws Exception{
		if(sql==null) throw new Exception("DAO parameter is null");
		

		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// The result comes from findParentPath as a list, not as a single parent bean.
		return dao.findParentPath(orgUnit, showAdmin, "1");
	}//findParent
	
	
	public static OrgUnitBean findOrgUnitByCode(DAO sql,String code) throws Exception{
		if(sql==null) throw new Exception("DAO parameter is null");
		
		// A null or empty code is rejected here, so the search below always carries a code filter.
		if((code ==null)||(code.equals(""))) throw new Exception("Organization Unit Code is null or empty");
			
			OrgUnitBean ou = new OrgUnitBean();
			ou.setCode(code);
			// Searches with no start node and a default Paging, then keeps only the first match;
			// if several units share the code, the one returned depends on the order that find
			// gives back.
			BeanList<OrgUnitBean> oUs = find(sql, null, ou, new Paging());
			// No match yields null rather than an exception, so callers must check for null.
			if(oUs.isEmpty()) return null;
			return oUs.get(0);
	} //findOrgUnitByCode
	
	
	public static BeanList<EntitlementBean> findEntitlementByOU(DAO sql,boolean hierarchy,EntitlementBean entitlementBean,ApplicationBean applicationBean,OrgUnitBean orgUnit,Paging paging) throws Exception{
		if(sql==null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		List<ApplicationBean> appList = new ArrayList<ApplicationBean>();
		// The single application is wrapped in a one-element list because findEntitlement takes a
		// list of applications.
		appList.add(applicationBean);
		return  dao.findEntitlement(entitlementBean, appList, orgUnit, hierarchy, paging, "1");
		
	}//findEntitlementByOU
	
	
	public static BeanList<UserBean> findUsersByOuCode(DAO sql,String ouCode,Paging paging) throws Exception{
		// There is no DAO check here; the code is validated first, and findUser checks the DAO
		// afterward.
		if((ouCode ==null)||(ouCode.equals(""))) throw new Exception("Organization Unit Code is null or empty");
		
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setCode(ouCode);
		// Six arguments select the overload that also takes an entitlement; this passes hierarchy
		// false and null for both the user and entitlement filters.
		return findUser(sql, false, null, null, ouBean, paging);
	}//findUsersByOuCode
	
	
	
	/**
	 * Collects the users of the Organization Unit page by page until no more pages are left.
	 */
	public static BeanList<UserBean> findAllUsersByOuCode(DAO sql,String ouCode) throws Exception{
		BeanList<UserBean> users = new BeanList<UserBean>();
		Paging paging = new Paging();
		
		// The loop always runs at least once, even when the unit has no users.
		do{
			// The page is advanced before each query, including the first, which starts from a new
			// default Paging.
			paging.incrementPage();
			BeanList<UserBean> blUserBeanTmp = findUsersByOuCode(sql, ouCode, paging);
			users.addAll(blUserBeanTmp);
			// The Paging returned with each result replaces the local one, so the next increment
			// and the hasMorePage test work on the state reported by the DAO. With results on
			// three pages, the loop queries three times and stops when the third result reports no
			// more pages.
			paging = blUserBeanTmp.getPaging();
		}while(paging.hasMorePage());
		return users;
	}//findAllUsersByOuCode
	
	
	public static BeanList<UserBean> findUsersByOU(DAO sql,OrgUnitBean orgUnit,Paging paging) throws Exception{
		// Equivalent to findUser with hierarchy false and no user filter.
		return findUser(sql, false, null, null, orgUnit, paging);
	}//findUsersByOU
	
	
	public static BeanList<UserBean> findUser(DAO sql,boolean hierarchy,UserBean userBean,OrgUnitBean orgUnit,Paging paging) throws Exception{
		// Fills the entitlement filter with null and delegates.
		return findUser(sql, hierarchy, userBean, null, orgUnit, paging);
	}//findUser
	
	public static BeanList<UserBean> findUser(DAO sql,boolean hierarchy,UserBean userBean,EntitlementBean entitlementBean,OrgUnitBean orgUnit,Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		
		// The unit's data is copied into a new GroupBean because GroupDAO.findUser takes a group
		// rather than a unit.
		GroupBean groupBean = ConverterTester.copyClass(orgUnit, new GroupBean());
		GroupDAO dao = new GroupDAO(sql.getLogger());
		dao.setDAO(sql);
		// A new HierarchyBean built from 1L goes to every call, alongside the caller's own
		// hierarchy flag.
		return dao.findUser(userBean, entitlementBean, groupBean,new HierarchyBean(Long.valueOf(1L)), hierarchy,paging, "1");
	}//findUser
	

	
	public static OrgUnitBean addOrgUnit(DAO sql, boolean inheritEntitlements,boolean inheritResources,OrgUnitBean parentBean,OrgUnitBean orgUnit) throws Exception  {
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// parentBean is not checked here and is passed to insertOU as given.
		OrgUnitBean ouTmp = dao.insertOU(orgUnit, parentBean, inheritEntitlements, inheritResources, "1");
		// The id assigned by the insert is written back into the caller's bean, so after the call
		// both the argument and the returned bean carry it.
		orgUnit.setId(ouTmp.getId());
		return ouTmp;
	}//addOrgUnit
	
	
	public static OrgUnitBean addOrgUnit(DAO sql, boolean inheritEntitlements,boolean inheritResources,OrgUnitBean parent,String code, String name,String description) throws Exception  {
		// The code and name are validated here, but the description is not; the DAO check happens
		// in the overload called below.
		if((code ==null)||(code.equals(""))) throw new Exception("Organization Unit Code is null or empty");
		if((name ==null)||(name.equals(""))) throw new Exception("Organization Unit Name is null or empty");
		
		OrgUnitBean orgUnit = new OrgUnitBean();
		orgUnit.setCode(code);
		orgUnit.setName(name);
		orgUnit.setDescription(description);
		return addOrgUnit(sql, inheritEntitlements, inheritResources, parent,orgUnit);
	}//addOrgUnit
	
	
	public static BeanList<ResourceBean> findResource(DAO sql, ResourceBean resourceBean, OrgUnitBean orgUnit, Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findResource(resourceBean, orgUnit, "1", paging);
	}//findResource
	
	
	public static void addResources(DAO sql, boolean hierarchy,boolean resourcesInheritable,BeanList<ResourceBean> resources,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		// A null or empty list returns before any DAO is built, but the guards above run first, so
		// a null DAO or unit still throws even when the list is empty.
		if((resources == null)||(resources.isEmpty()))  return;
		
		
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		// The argument order is unit first, then list, the reverse of the entitlement calls below.
		dao.addResource(orgUnit, resources, hierarchy, resourcesInheritable, "1");
		
	}//addResources
	
	public static void addEntitlements(DAO sql, boolean hierarchy,BeanList<EntitlementBean> entitlements,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		// Same early return as addResources: an empty or null list makes the call a no-op once sql
		// and orgUnit have passed their checks.
		if((entitlements == null)||(entitlements.isEmpty()))  return;
		
		
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.addRole(entitlements, orgUnit, hierarchy, "1");
	}//addEntitlements
	
	public static void addEntitlements(DAO sql, boolean hierarchy,boolean alignUserToDefault,BeanList<EntitlementBean> entitlements,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		if((entitlements == null)||(entitlements.isEmpty()))  return;
		
		
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		// Differs from the overload above only by passing alignUserToDefault through to the
		// five-argument addRole.
		dao.addRole(entitlements, orgUnit, hierarchy, alignUserToDefault, "1");
	}//addEntitlements    
	
	
	public static void modifyEntitlements(DAO sql, boolean hierarchy,boolean alignUserToDefault,BeanList<EntitlementBean> entitlements,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		// An empty or null list skips the update entirely.
		if((entitlements == null)||(entitlements.isEmpty()))  return;

		
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		// Uses updateRole with the same flags as the second addEntitlements overload.
		dao.updateRole(entitlements, orgUnit, hierarchy, alignUserToDefault, "1");
	}//modifyEntitlements  
	
	public static void deleteOrgUnit(DAO sql, boolean hierarchy,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// The hierarchy flag is passed straight to deleteOU along with the unit.
		dao.deleteOU(orgUnit ,hierarchy,"1");
	}//deleteOrgUnit
	
	
	/**
	 * newOuParentBean is not checked and reaches updateOU as given, after the bean being updated.
	 */
	public static void updateOrgUnit(DAO sql,OrgUnitBean newOuParentBean,OrgUnitBean ouBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(ouBean == null) throw new Exception("OrgUnitBean is null");
		
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.updateOU(ouBean,newOuParentBean,"1");
	}//updateOrgUnit
	
	public static void removeEntitlements(DAO sql, boolean hierarchy,BeanList<EntitlementBean> entitlements,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		// An empty or null list returns early, so removeRole is only reached with at least one
		// entitlement.
		if((entitlements == null)||(entitlements.isEmpty()))  return;

		
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeRole(entitlements, orgUnit, hierarchy, "1");
	}//removeEntitlements  
	
	public static void removeResources(DAO sql, boolean hierarchy,BeanList<ResourceBean> resources,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");
		// An empty or null list returns early, matching addResources.
		if((resources == null)||(resources.isEmpty()))  return;

		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		// Argument order follows addResource: unit first, then the list.
		dao.removeResource(orgUnit, resources, hierarchy, "1");
		
	}//removeResources  
	
	
	public static void modifySOD(DAO sql, boolean hierarchy,boolean enableSOD,OrgUnitBean orgUnit) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnit == null) throw new Exception("OrgUnitBean is null");

		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// The enable flag comes before the hierarchy flag in modifySOD, the reverse of this
		// method's parameters.
		dao.modifySOD(orgUnit, enableSOD, hierarchy, "1");
	}//modifySOD
	
	
	public static BeanList<OUTypeBean> findOuType(DAO sql,OUTypeBean ouTypeBean,Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		// A null filter is replaced by an empty OUTypeBean, so this method never throws for a
		// missing filter, unlike the other type methods.
		if(ouTypeBean == null) ouTypeBean = new OUTypeBean();
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findAB(ouTypeBean, null);
	}//findOuType
	
	public static OUTypeBean insertOuType(DAO sql,OUTypeBean ouTypeBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(ouTypeBean == null) throw new Exception("OUTypeBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// Returns the bean produced by insertOuType, not the argument passed in.
		return dao.insertOuType(ouTypeBean);
	}//insertOuType
	
	public static void updateOuType(DAO sql,OUTypeBean ouTypeBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(ouTypeBean == null) throw new Exception("OUTypeBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.updateOuType(ouTypeBean);
	}//updateOuType
	
	public static void deleteOuType(DAO sql,OUTypeBean ouTypeBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(ouTypeBean == null) throw new Exception("OUTypeBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// Deletion is done by deleteAB using the type bean.
		dao.deleteAB(ouTypeBean);
	}//deleteOuType
	
	/**
	 * Find a list of Property assigned to an Organization Unit
	 * @param sql: a valorized DAO Object. Could not be null
	 * @param orgUnitPropertyBean: use this Object for specified search filters
	 * @param orgUnitBean: the Organization Unit. Could not be null
	 * @param paging: use this Object for specified a specific page and page size
	 * @return : list of request Property
	 * @throws Exception: DAO Object or Organization Unit is null
	 */
	public static BeanList<PropertyBean> findProperty(DAO sql,PropertyBean orgUnitPropertyBean,OrgUnitBean orgUnitBean,Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null"); 
		if(orgUnitBean == null) throw new Exception("OrgUnitBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// The property filter is not checked and goes to findProperties as given.
		return dao.findProperties(orgUnitPropertyBean, orgUnitBean, paging);
	}//findProperty
	
	public static void addProperties(DAO sql,BeanList<PropertyBean> properties,OrgUnitBean orgUnitBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnitBean == null) throw new Exception("OrgUnitBean is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// Unlike removeProperties, there is no early return for a null or empty list; the
		// properties reach insertProperties as given.
		dao.insertProperties(orgUnitBean, properties);
		
	}//addProperties   
	
	public static void removeProperties(DAO sql,BeanList<PropertyBean> properties,OrgUnitBean orgUnitBean) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		if(orgUnitBean == null) throw new Exception("OrgUnitBean is null");
		// A null or empty list returns without building a DAO.
		if((properties == null)||(properties.isEmpty())) return;
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeProperties(orgUnitBean, properties);
		
	}//removeProperties   
	
	public static BeanList<ApplicationBean> findApplication(DAO sql,ApplicationBean application,OrgUnitBean orgUnit,Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// orgUnit is not checked here, unlike most methods; it reaches findApplication as given.
		return dao.findApplication(application, orgUnit, paging,  "1");
	}//findApplication  
	   
	public static BeanList<ApplicationBean> findApplication(DAO sql,ApplicationBean application,EntitlementBean entitlement,OrgUnitBean orgUnit,Paging paging) throws Exception{
		if(sql == null) throw new Exception("DAO parameter is null");
		
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		// Adds an entitlement filter by delegating to findApplicationByEntitlement; orgUnit is
		// again not checked.
		return dao.findApplicationByEntitlement(application, entitlement, orgUnit, paging,  "1");
	}//findApplication 
	
}
