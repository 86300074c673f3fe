/*
 * Serves organisational-unit requests by turning each OrgUnitBean argument into a GroupBean with
 * ConverterTester.copyClass and handing the work to a group DAO (GroupDAO, GroupResourceDAO or
 * GroupEntitlementDAO), or to OrgUnitDAO for unit types and users without a unit. Every working
 * method follows the same order: build a new DAO with the caller's logger, bind it to the caller's
 * connection with setDAO, make one DAO call inside a try, and copy any GroupBean results back into
 * OrgUnitBeans. Hierarchy-aware group calls get a new HierarchyBean(1L). Any exception from the
 * DAO call is passed to ExceptionChecker.check with the connection logger, after which
 * BackendException(0) is thrown. The three role methods read the ENABLE_SCHEDULER realm setting
 * and, when it is on and the change is hierarchical or aligning, queue a job through jobLocal
 * instead of changing entitlements at once.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IOrgUnitDirect;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.List;

@Direct(name = "profilemanager.OrgUnitEJB")
public class OrgUnitDirect extends AGCoreDirect implements  IOrgUnitDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Looked up once per instance from DirectFactory by the name "job.JobEJB" and cast to
	 * JobDirect, so construction fails with a ClassCastException if the factory returns another
	 * type. Only addRoles, modifyRoles and removeRoles use it.
	 */
	private final JobDirect jobLocal = (JobDirect) DirectFactory.getDirectInterface("job.JobEJB");


	/**
	 * Attaches blResources to the group made from orgUnitBean, forwarding hier, employee and
	 * code_scope to GroupResourceDAO.addResource unchanged. Nothing is returned; success is the
	 * absence of an exception.
	 */
	@Override
    public void addResources(BeanList<ResourceBean> blResources, OrgUnitBean orgUnitBean, boolean hier, boolean employee,
    		String code_scope, DAO connDao) throws BackendException
    {
    	GroupResourceDAO dao = new GroupResourceDAO(connDao.getLogger());
    	
    	// Converts the unit into the GroupBean type that the group DAOs accept; this runs outside
    	// the try, so a failure here reaches the caller unwrapped.
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
        
    	// setDAO binds the fresh DAO to the caller's connection and must come before any DAO call;
    	// like the conversion it sits outside the try, so its exceptions are not turned into
    	// BackendException(0).
    	dao.setDAO(connDao);
    	 
        try	{
            dao.addResource(groupBean, blResources, hier, employee, code_scope);
        }
        catch(Exception ex)	{
            // The thrown BackendException(0) is built from the code alone and carries no reference
            // to ex, so the details that reach the log come from this check call.
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

	/**
	 * Searches groups matching orgUnitBean, with ouStart converted and passed as the starting
	 * group, in the HierarchyBean(1L) hierarchy, then converts the group list back into
	 * OrgUnitBeans.
	 */
	@Override
	public BeanList<OrgUnitBean> find(OrgUnitBean orgUnitBean,
			OrgUnitBean ouStart, Paging paging,
			String code_scope, DAO connDao)
			throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
    	
    	GroupBean groupStart = ConverterTester.copyClass(ouStart, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            // GroupDAO.find takes code_scope before paging, the reverse of this method's own
            // parameter order.
            BeanList<GroupBean> bL = dao.find(groupBean, new HierarchyBean(1L), groupStart, code_scope, paging);
            // Called with a list and a prototype OrgUnitBean, copyClass yields a BeanList of
            // OrgUnitBean built from the GroupBean results.
            return ConverterTester.copyClass(bL, new OrgUnitBean());
        }
        catch(Exception ex)	{
        	ExceptionChecker.check(ex, null ,connDao.getLogger());
        	throw new BackendException(0);
        }
	}
	
    /**
     * Same filters as the delegated form of findUser but routed to GroupDAO.findUserSlim; the DAO
     * already returns UserBeans, so the list is passed back without conversion.
     */
    public BeanList<UserBean> findUserSlim(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, OrgUnitBean orgUnitBean, boolean hier, TaskBean taskBean, boolean taskHier, 
    		Paging paging, String code_scope, DAO connDao) throws BackendException	{
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        
        GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean()); 
        
        dao.setDAO(connDao);
        
        try {
            BeanList<UserBean> bL = dao.findUserSlim(userBean, entitlementBean, delegated, groupBean, new HierarchyBean(1L), hier, taskBean, taskHier, paging, code_scope);
			 return bL;
        }
        catch(Exception ex)	{
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

	/**
	 * Returns the parent path of ouBean from GroupDAO.findParentPath in the HierarchyBean(1L)
	 * hierarchy, forwarding showAdmin unchanged and converting each group back to an OrgUnitBean.
	 */
	@Override
	public BeanList<OrgUnitBean> findParent(OrgUnitBean ouBean, boolean showAdmin, String code_scope,
			DAO connDao)
			throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            BeanList<GroupBean> bL = dao.findParentPath(groupBean, new HierarchyBean(1L), showAdmin, code_scope);
            
            return ConverterTester.copyClass(bL, new OrgUnitBean());
        }
        catch(Exception ex)	{
        		ExceptionChecker.check(ex, null ,connDao.getLogger());
        		throw new BackendException(0);
        }
	}

	/**
	 * Creates the unit under ouParentBean by converting both beans to groups and calling
	 * GroupDAO.insert with HierarchyBean(1L); roleParent and resourceParent are forwarded as
	 * given. The bean returned is built from the DAO's result, not from the argument.
	 */
	@Override
	public OrgUnitBean insert(OrgUnitBean orgUnitBean,
			OrgUnitBean ouParentBean, 
			boolean roleParent,
			boolean resourceParent,
			String code_scope, 
			DAO connDao)
			throws BackendException {
		
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
    	
    	GroupBean groupParentBean = ConverterTester.copyClass(ouParentBean, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            // Argument order here is group, parent, hierarchy, the two parent flags, then scope;
            // keep it aligned with GroupDAO.insert when changing either.
            GroupBean bL = dao.insert(groupBean, groupParentBean, new HierarchyBean(1L), roleParent, resourceParent, code_scope);
            return ConverterTester.copyClass(bL, new OrgUnitBean());
        }
        catch(Exception ex)
        {
    		ExceptionChecker.check(ex, null ,connDao.getLogger());
    		throw new BackendException(0);
        }
	}

	/**
	 * Unlike insert, GroupDAO.update is called without a HierarchyBean; only the unit, its parent
	 * and code_scope are passed, and the updated group is converted back.
	 */
	@Override
	public OrgUnitBean update(OrgUnitBean orgUnitBean, OrgUnitBean ouParentBean, String code_scope, DAO connDao)
			throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
    	
    	GroupBean groupParentBean = ConverterTester.copyClass(ouParentBean, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            GroupBean bL = dao.update(groupBean, groupParentBean, code_scope);
            
            return ConverterTester.copyClass(bL, new OrgUnitBean());
        }
        catch(Exception ex)	{
        		ExceptionChecker.check(ex, null ,connDao.getLogger());
        		throw new BackendException(0);
        }
	}

	/**
	 * Forwards enableSOD and hier with HierarchyBean(1L) to GroupDAO.modifySOD; whether
	 * descendants are affected is decided by the DAO from hier.
	 */
	@Override
	public void modifySOD(OrgUnitBean orgUnitBean, boolean enableSOD, boolean hier, String code_scope, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
    	 
    	dao.setDAO(connDao);
    	
        try	{
            dao.modifySOD(groupBean, new HierarchyBean(1L), enableSOD, hier, code_scope);
        }
        catch(Exception ex)	{
        	ExceptionChecker.check(ex, null ,connDao.getLogger());
        	throw new BackendException(0);
        }
            
	}

	/**
	 * Deletes the group made from orgUnitBean through GroupDAO.delete, with hier forwarded and
	 * HierarchyBean(1L) as the hierarchy.
	 */
	@Override
	public void delete(OrgUnitBean orgUnitBean, boolean hier, String code_scope, DAO connDao)
			throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
    	 
    	dao.setDAO(connDao);
    	
        try	{
            dao.delete(groupBean, new HierarchyBean(1L), hier, code_scope);
        }
        catch(Exception ex)	{
        	ExceptionChecker.check(ex, null ,connDao.getLogger());
        	throw new BackendException(0);
        }
	}

	/**
	 * Unpaged form of findInHier; it calls the findChildren overload without a Paging argument,
	 * whereas the overload below passes one.
	 */
	@Deprecated
	@Override
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean orgUnitBean, boolean findAdmin, String code_scope, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            BeanList<GroupBean> bL = dao.findChildren(groupBean, new HierarchyBean(1L), findAdmin, code_scope);
            return ConverterTester.copyClass(bL, new OrgUnitBean());
        }
        catch(Exception ex)	{
            ExceptionChecker.check(ex, null ,connDao.getLogger());
            throw new BackendException(0);
        }
	}
	

	/**
	 * Paged child lookup: GroupDAO.findChildren receives the paging object before code_scope, and
	 * the children come back converted to OrgUnitBeans.
	 */
	@Override
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean orgUnitBean, boolean findAdmin, Paging paging,
			String code_scope, DAO connDao)
					throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
		
		dao.setDAO(connDao);
		
		try	{
			
			BeanList<GroupBean> bL = dao.findChildren(groupBean, new HierarchyBean(1L), findAdmin, paging, code_scope);
			
			return ConverterTester.copyClass(bL, new OrgUnitBean());
		}
		catch(Exception ex)	{
			ExceptionChecker.check(ex, null ,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Finds unit types through OrgUnitDAO.findAB; no group conversion is needed because types are
	 * not groups.
	 */
	@Override
	public BeanList<OUTypeBean> findType(OUTypeBean ouTypeBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		
		dao.setDAO(connDao);
		
		// A null filter is replaced by a new, empty OUTypeBean before the query, so findAB never
		// receives null.
		if(ouTypeBean==null)
			ouTypeBean = new OUTypeBean();
		
        try {
            BeanList<OUTypeBean> bL = dao.findAB(ouTypeBean, paging);
			return bL;
        }
        catch(Exception ex) {
        	ExceptionChecker.check(ex, null ,connDao.getLogger());
        	throw new BackendException(0);
        }
	}

	/**
	 * Stores a new unit type through OrgUnitDAO.insertOuType and returns the bean the DAO gives
	 * back.
	 */
	@Override
	public OUTypeBean insertType(OUTypeBean ouTypeBean, DAO connDao)
			throws BackendException {
		// The null guard runs before any DAO is built and outside the try, so DBMSException(310)
		// reaches the caller as is. Since only BackendException is declared, DBMSException is
		// either unchecked or a BackendException subtype.
		if (ouTypeBean==null)
			throw new DBMSException(310);		
		
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		
		dao.setDAO(connDao);
		
        try {
        	OUTypeBean res = dao.insertOuType(ouTypeBean); 
        	return res;
        }
        catch(Exception ex) {
        	
    		ExceptionChecker.check(ex, null ,connDao.getLogger());
    		throw new BackendException(0);
        }
	}

	/**
	 * Same null guard as insertType, then OrgUnitDAO.updateOuType; nothing is returned.
	 */
	@Override
	public void updateType(OUTypeBean ouTypeBean, DAO connDao)
			throws BackendException {
		if (ouTypeBean==null)
			throw new DBMSException(310);		
		
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		
		dao.setDAO(connDao);
		
        try {
        	dao.updateOuType(ouTypeBean); 
        }
        catch(Exception ex) {
    		ExceptionChecker.check(ex, null ,connDao.getLogger());
    		throw new BackendException(0);
        }
        
	}

	/**
	 * Same null guard as insertType, then OrgUnitDAO.deleteAB removes the type.
	 */
	@Override
	public void deleteType(OUTypeBean ouTypeBean, DAO connDao)
			throws BackendException {
		if (ouTypeBean==null)
			throw new DBMSException(310);		
		
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		
		dao.setDAO(connDao);
		
        try	{
            dao.deleteAB(ouTypeBean);
        }
        catch(Exception ex)	{
    		ExceptionChecker.check(ex, null ,connDao.getLogger());
    		throw new BackendException(0);
        }
	}

	/**
	 * Interface entry point; it fills the wider overload with delegated null, taskBean null and
	 * taskHier false.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean orgUnitBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		return findUser(userBean, entitlementBean, null, orgUnitBean, hier, null, false, paging, code_scope, connDao);
	}
	
	/**
	 * Adds task filtering to the interface form, still with delegated set to null.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean orgUnitBean, boolean hier,
			TaskBean taskBean, boolean taskHier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		return findUser(userBean, entitlementBean, null, orgUnitBean, hier, taskBean, taskHier, paging, code_scope, connDao);
	}

	/**
	 * The single-unit overload that does the work; each shorter single-unit findUser ends here.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, OrgUnitBean orgUnitBean, boolean hier,
			TaskBean taskBean, boolean taskHier, Paging paging, String code_scope, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
    	
    	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
        
    	dao.setDAO(connDao);
    	 
        try	{
        	
            // GroupDAO.findUser takes entitlementBean before delegated in this single-group form;
            // the list form below takes them in the other order.
            BeanList<UserBean> bL = dao.findUser(userBean, entitlementBean, delegated, groupBean, new HierarchyBean(1L), hier, taskBean, taskHier, paging, code_scope);
			 return bL;
        }
        catch(Exception ex)	{
            ExceptionChecker.check(ex, null ,connDao.getLogger());
            throw new BackendException(0);
        }
	}
	
	/**
	 * List-of-units form with no code_scope parameter; delegated and task filters are filled with
	 * null, null and false.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, List<OrgUnitBean> listOUBean, boolean hier,
									   Paging paging, DAO connDao) throws BackendException {
		return findUser(userBean, entitlementBean, null, listOUBean, hier, null, false, paging, connDao);
	}
	
	/**
	 * List form with task filters and delegated left null.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, List<OrgUnitBean> listOUBean, boolean hier,
									   TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao) throws BackendException {
		return findUser(userBean, entitlementBean, null, listOUBean, hier, taskBean, taskHier, paging, connDao);
	}

	/**
	 * Converts every unit in listOUBean to a GroupBean and runs one user search across all of
	 * them.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, List<OrgUnitBean> listOUBean, boolean hier,
									   TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		
		// The list overload of copyClass converts each element using the GroupBean prototype,
		// giving a List of GroupBean.
		List<GroupBean> groupBeans = ConverterTester.copyClass(listOUBean, new GroupBean());
		
		dao.setDAO(connDao);
		
		try	{
			
			// Note delegated comes before entitlementBean here and no code_scope is passed.
			BeanList<UserBean> bL = dao.findUser(userBean, delegated, entitlementBean, groupBeans, new HierarchyBean(1L), hier, taskBean, taskHier, paging);
			return bL;
		}
		catch(Exception ex)	{
			ExceptionChecker.check(ex, null ,connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists users that belong to no unit through OrgUnitDAO.findUserWithoutOU, with paging
	 * forwarded.
	 */
	@Override
	public BeanList<UserBean> findUserWithoutOU(UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		
		dao.setDAO(connDao);
		
		// The null start value is never returned: the try either assigns and returns the DAO
		// result or the catch throws.
		BeanList<UserBean> result = null;
		
        try {
        	
            result = dao.findUserWithoutOU(userBean, paging);
			return result;
        }
        catch(Exception ex) {
        		ExceptionChecker.check(ex, null ,connDao.getLogger());
        		throw new BackendException(0);
        }
	}

	/**
	 * Lists resources of the unit through GroupResourceDAO.findResource; note the DAO takes
	 * code_scope before paging.
	 */
	@Override
	public BeanList<ResourceBean> findResource(ResourceBean resourcBean, OrgUnitBean orgUnitBean, Paging paging, String code_scope, DAO connDao) throws BackendException    {
		GroupResourceDAO dao = new GroupResourceDAO(connDao.getLogger());
		
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);
		
		try {
			BeanList<ResourceBean> blResources = dao.findResource(resourcBean, groupBean, code_scope, paging);
			return blResources;
		}
		catch(Exception ex)	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Detaches blResources from the unit via GroupResourceDAO.removeResource, with hier and
	 * code_scope forwarded.
	 */
	@Override
	public void removeResources(BeanList<ResourceBean> blResources, OrgUnitBean orgUnitBean, boolean hier, String code_scope, DAO connDao) throws BackendException	{
		GroupResourceDAO dao = new GroupResourceDAO(connDao.getLogger());
		
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
	        
		dao.setDAO(connDao);

		try	{
			dao.removeResource(groupBean, blResources, hier, code_scope);
		}
		catch(Exception ex)	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Finds applications linked to the unit through GroupDAO.findApplication; results are
	 * ApplicationBeans and need no conversion.
	 */
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, OrgUnitBean orgUnitBean, Paging paging, String code_scope,
			DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
		 
		dao.setDAO(connDao);
		
		try {
			BeanList<ApplicationBean> bL = dao.findApplication(appBean, groupBean, paging, code_scope);
			return bL;
        }
        catch(Exception ex)	{
            ExceptionChecker.check(ex, null ,connDao.getLogger());
            throw new BackendException(0);
        }
	}

	/**
	 * Adds blEntitlement to the unit either now or as a queued job. With hier false and
	 * alignUserToDef false, the direct path runs whatever the setting; with hier true and the
	 * scheduler on, the work is queued and returns before any entitlement changes.
	 */
	@Override
	public void addRoles(BeanList<EntitlementBean> blEntitlement, OrgUnitBean orgUnitBean, boolean hier, boolean alignUserToDef, String code_scope, DAO connDao)
			throws BackendException {
		
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try	{
			// The setting is read on every call, keyed by the dbUser of the caller's connection,
			// so different users may see different paths.
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", connDao.getCntSQL().dbUser);
			
			// with the scheduler on, hierarchical or aligning changes run as a background job
			if ((alignUserToDef || hier) && isSchedulerEnabled)  {
				// Job type code 1 is used here, against 3 in modifyRoles and 2 in removeRoles; the
				// operation code comes from the connection.
				JobBean jBean = dao.createJobBean(1, connDao.getCntSQL().cod_operation);
				BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, blEntitlement, alignUserToDef, hier);
				// Queued under IdeasApplications.ACCESSGOVERNANCECORE on the same connection; no
				// entitlement is changed in this call.
				jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
			}
			else {
				// Direct path, also taken when hier or alignUserToDef is set but the scheduler is
				// off, so a large hierarchy is then processed inside this call.
				dao.addEntitlement(blEntitlement, groupBean, hier, alignUserToDef, code_scope);
			}
		}
		catch(Exception ex) 	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Updates entitlements of the unit with the same choice between a queued job and a direct
	 * GroupEntitlementDAO.updateEntitlement call as addRoles.
	 */
	@Override
	public void modifyRoles(BeanList<EntitlementBean> entBl, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef, String code_scope, DAO connDao)
			throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

		dao.setDAO(connDao);

		try{
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",connDao.getCntSQL().dbUser);
			
			if ((alignUserToDef || hier) && isSchedulerEnabled) {
				// As in addRoles, the job carries the group, the entitlements and both flags as
				// properties.
				JobBean jBean = dao.createJobBean(3, connDao.getCntSQL().cod_operation);
				BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, entBl, alignUserToDef, hier);
				jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
			}
			else {
				dao.updateEntitlement(entBl, groupBean, hier, alignUserToDef, code_scope);
			}
		}
		catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Removes entitlements in two steps: first only from the unit itself, then either queues the
	 * hierarchical part or calls the DAO again with hier as given.
	 */
	@Override
	public void removeRoles(BeanList<EntitlementBean> entBl, OrgUnitBean orgUnitBean, boolean hier, String code_scope, DAO connDao)
			throws BackendException {
		
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try {
			// This non-hierarchical removal always runs at once, even when the rest is queued.
			dao.removeEntitlement(entBl, groupBean, false, code_scope);

			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",
					connDao.getCntSQL().dbUser);
			// Only hier decides here; removal has no alignUserToDef input. With hier true and the
			// scheduler on, the unit loses the entitlements now and descendants are handled by the
			// job; otherwise the else branch calls removeEntitlement again with hier.
			if (hier && isSchedulerEnabled) {
				JobBean jBean = dao.createJobBean(2, connDao.getCntSQL().cod_operation);
				// The align flag is fixed to false in the job properties because this method has
				// no such input.
				BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, entBl, false, hier);
				jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
			}
			else {
				dao.removeEntitlement(entBl, groupBean, hier, code_scope);
			}
		}
		catch(Exception ex) 	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Uses the profilemanager PropertyBean by full name because the simple name PropertyBean is
	 * already imported from the job package for job properties.
	 */
	@Override
	public void removeProperties(BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> blPropertyBean,
			OrgUnitBean orgUnitBean, DAO connDao)
					throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try	{
			// Removes the listed properties from the group made from orgUnitBean; no scope or
			// hierarchy is passed.
			dao.removeProperties(groupBean, blPropertyBean);
		}
		catch(Exception ex) 	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Adds properties to the unit through GroupEntitlementDAO.insertProperties, the counterpart of
	 * removeProperties.
	 */
	@Override
	public void addProperties(BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> blPropertyBean,
			OrgUnitBean orgUnitBean,
			DAO connDao)
					throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try	{
			dao.insertProperties(groupBean, blPropertyBean);
		}
		catch(Exception ex) 	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Searches properties of the unit matching propertyBean, paged, and returns them as the DAO
	 * gives them.
	 */
	@Override
	public BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> findProperty(com.jaldefen.profilemanager.common.bean.PropertyBean propertyBean,
			OrgUnitBean orgUnitBean,
			Paging paging,
			DAO connDao) throws BackendException {

		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try	{

			BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> blPropBean = dao.findProperties(propertyBean, groupBean, paging);

			return blPropBean;

		}
		catch(Exception ex) 	{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Wraps the single appBean in a one-element list for the list-based DAO search; a null appBean
	 * yields a list holding null, not an empty list.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean,
			OrgUnitBean orgUnitBean, boolean hier, Paging paging,
			String code_scope, DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try {
			List<ApplicationBean> appList = new ArrayList<ApplicationBean>();
			appList.add(appBean);
			BeanList<EntitlementBean> result = dao.findEntitlement(entBean, appList, groupBean, hier, paging, code_scope);
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Multi-application form without task filtering; it calls the task overload with taskBean null
	 * and taskHier false.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<ApplicationBean> appBeans,
			OrgUnitBean orgUnitBean, boolean hier, Paging paging,
			String code_scope, DAO connDao) throws BackendException {
		return findEntitlement(entBean, appBeans, orgUnitBean, hier, null, false, paging, code_scope, connDao);
	}
	
	/**
	 * Group-scoped entitlement search with task filters, converting the unit to a group and
	 * forwarding all filters to GroupEntitlementDAO.findEntitlement.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<ApplicationBean> appBeans,
			OrgUnitBean orgUnitBean, boolean hier, TaskBean taskBean, boolean taskHier, Paging paging,
			String code_scope, DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);

		try {
			BeanList<EntitlementBean> result = dao.findEntitlement(entBean, appBeans, groupBean, hier, taskBean, taskHier, paging, code_scope);
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * User-based search rather than unit-based; it fills the task filters with null and false.
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<ApplicationBean> appBeans, 
			UserBean userBean, Paging paging, DAO connDao) throws BackendException {
		return findEntitlement(entBean, appBeans, userBean, null, false, paging, connDao);
	}
	
	/**
	 * Searches entitlements for one user; no group conversion or code_scope is involved.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<ApplicationBean> appBeans,
							    UserBean userBean, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		dao.setDAO(connDao);

		try {
			BeanList<EntitlementBean> result = dao.findEntitlement(entBean, appBeans, userBean, taskBean, taskHier, paging);
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	/**
	 * Same as the single-user form but for a list of users, passed to the DAO as given.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<ApplicationBean> appBeans,
												 List<UserBean> userList, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		dao.setDAO(connDao);

		try {
			BeanList<EntitlementBean> result = dao.findEntitlement(entBean, appBeans, userList, taskBean, taskHier, paging);
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Finds applications whose entitlements are linked to the unit, filtered by appBean and
	 * entBean, through GroupEntitlementDAO.findApplicationByEntitlement.
	 */
	@Override
	public BeanList<ApplicationBean> findApplicationByEntitlement(
			ApplicationBean appBean, EntitlementBean entBean,
			OrgUnitBean orgUnitBean, Paging paging, String code_scope,
			DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());

		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		dao.setDAO(connDao);
		
		// The null start value is only a placeholder; the try returns the DAO result or the catch
		// throws.
		BeanList<ApplicationBean> result = null;
		
		try	{
			result = dao.findApplicationByEntitlement(appBean, entBean, groupBean, paging, code_scope);
			return result;
			
		} catch(Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
}
