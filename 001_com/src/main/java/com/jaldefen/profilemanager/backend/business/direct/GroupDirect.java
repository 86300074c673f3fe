/*
 * Exposes the group-management service operations: searching groups, hierarchies, users,
 * resources, applications, entitlements and properties, and creating, changing and deleting groups
 * and their organisational types. Every method follows the same path: it builds a DAO with the
 * logger of the caller's connection, binds that DAO to the caller's DAO object, forwards the
 * arguments, and turns any failure into a BackendException with code 0 after
 * ExceptionChecker.check has seen it. The three role-changing methods also read the realm's
 * ENABLE_SCHEDULER setting and may queue the work as a job through the shared job service handle
 * instead of running it at once. No method opens or closes the connection; the caller owns connDao
 * for the whole call.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IGroupDirect;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the Direct name given in the annotation and implements IGroupDirect on top of
 * AGCoreDirect. Apart from the job service handle, no method here keeps state between calls; each
 * one takes its connection as the last argument.
 */
@Direct(name = "profilemanager.GroupEJB")
public class GroupDirect extends AGCoreDirect implements IGroupDirect{

	
	/**
	 * Job service looked up once per instance through DirectFactory by its registered name and
	 * cast to JobDirect. Only addRoles, modifyRoles and removeRoles use it, and only when they
	 * queue work as a job.
	 */
	private final JobDirect jobLocal = (JobDirect) DirectFactory.getDirectInterface("job.JobEJB");

	/**
	 * Public licence text constant; no method in this class reads it.
	 */
	public static final String COPYRIGHT = 
	"Licensed Materials - Property of Sample Vendor\n" +
	"5725-T18\n"+
	"(C)Copyright Sample Vendor 2014-2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	
	// ================// ================ RESOURCE  ================// ================

	@Override
	public void addResources(BeanList<ResourceBean> blResources, GroupBean groupBean, boolean hier, boolean employee, String code_scope, DAO connDao) throws BackendException {
        // The DAO takes the connection's logger at construction, and setDAO then binds it to the
        // caller's DAO object. Its statements therefore run through the connection the caller
        // passed, so both steps must happen before any DAO call.
        GroupResourceDAO dao = new GroupResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try {
			// The DAO takes the group first and the resource list second, the reverse of this
			// method's parameter order; hier, employee and code_scope are forwarded unchanged.
			dao.addResource(groupBean, blResources, hier, employee, code_scope);
		}catch (Exception ex) {
   		   // Any exception, checked or runtime, first goes to ExceptionChecker.check together with
   		   // the connection logger.
   		   ExceptionChecker.check(ex, null, connDao.getLogger());
   		   // If the checker returns, the original exception is replaced by a BackendException with
   		   // code 0, so the caller sees no detail beyond that code.
   		   throw new BackendException(0);
        }
	}


    	
	
	// ================// ================ FIND GROUPS  ================// ================
	@Override
	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean groupStart, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		// Convenience overload that runs the task-aware search below with no task filter (null
		// task, taskHier false).
		return find(groupBean, hierarchyBean, groupStart, null, false, paging, code_scope, connDao);
	}
	
	@Override
	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean ouStart,TaskBean taskBean, boolean taskHier, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{

			// The DAO expects code_scope before the task arguments, so the order differs from this
			// method's signature; keep it when changing either side.
			BeanList<GroupBean> bL =  dao.find(groupBean, hierarchyBean, ouStart, code_scope, taskBean,taskHier,paging);
			return bL;
	   }catch (Exception ex) {
          ExceptionChecker.check(ex, null, connDao.getLogger());
          throw new BackendException(0);
       }

	}

    @Override
    public BeanList<GroupBean> findParent(GroupBean ouBean, HierarchyBean hierarchyBean, boolean showAdmin, String code_scope, DAO connDao)
            throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{

            // Parent lookup is served by findParentPath, which gets the showAdmin flag and the
            // scope unchanged.
            BeanList<GroupBean> bL =  dao.findParentPath(ouBean,hierarchyBean, showAdmin, code_scope);
            return bL;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }

	
	 // ================// INSERT GROUP  ================// ================ 	
	@Override
	public GroupBean insert(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean groupParentBean , boolean roleParent, boolean resourceParent,
			String code_scope, DAO connDao) throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try {
		    // The bean returned by the DAO replaces the caller's reference, so callers must use
		    // the returned GroupBean, not the one they passed, to see what insert produced.
		    groupBean = dao.insert(groupBean,groupParentBean, hierarchyBean, roleParent, resourceParent, code_scope);
		}catch (Exception ex) {
   		     ExceptionChecker.check(ex, null, connDao.getLogger());
   		     throw new BackendException(0);
		}
		// Reached only when insert succeeded; on failure the catch block has already thrown.
		return groupBean;

	}
	
	// ================// UPDATE GROUP  ================// ================ 
	@Override
	public GroupBean update(GroupBean groupBean, GroupBean groupParentBean,String code_scope, DAO connDao) throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try {
		    // Like insert, the DAO's returned bean is what this method hands back.
		    groupBean = dao.update(groupBean, groupParentBean, code_scope);
		}catch (Exception ex) {
   		  ExceptionChecker.check(ex, null, connDao.getLogger());
   		  throw new BackendException(0);
		}
		return groupBean;

	}

    @Override
	@Deprecated
    public void addInNoDefHierGroup(UserBean userBean,  GroupBean code_scope, DAO connDao) throws BackendException{
         // Membership changes for a user go through PersonDAO rather than GroupDAO; the GroupBean
         // parameter named code_scope is passed to it unchanged.
         PersonDAO dao =  new PersonDAO(connDao.getLogger());
         dao.setDAO(connDao);
         try{
             dao.addInNoDefHierGroup(userBean,code_scope);
         }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
         }
    }

    @Override
    public void removeFromNoDefHierGroup(UserBean userBean,  GroupBean code_scope, DAO connDao) throws BackendException {
        // Mirror of addInNoDefHierGroup: same DAO and the same two arguments, calling the removal
        // method.
        PersonDAO dao =  new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            dao.removeFromNoDefHierGroup(userBean,code_scope);
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    // ================// MODIFY SOD  ================// ================ 
	@Override
	public void modifySOD(GroupBean groupBean, HierarchyBean hierarchyBean, boolean enableSOD, boolean hier, String code_scope, DAO connDao) throws BackendException{
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try {
		    // enableSOD and hier are forwarded as given; this layer applies no checks of its own
		    // to them.
		    dao.modifySOD(groupBean,hierarchyBean, enableSOD, hier, code_scope);
		}catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
		}		
	}
	
	// ================// DELETE  ================// ================
	@Override
	public void delete(GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, String code_scope, DAO connDao) throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try {
		    // The hier flag is forwarded, so any spread of the deletion along the hierarchy is
		    // decided inside the DAO.
		    dao.delete(groupBean,hierarchyBean,  hier, code_scope);
		}catch (Exception ex) {
	   	  	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	  	throw new BackendException(0);
		}
	}
	

	// ================// FIND In HIER  ================// ================
	@Override
	public BeanList<GroupBean> findInHier(GroupBean groupBean, HierarchyBean hierarchyBean, boolean findAdmin, Paging paging, String code_scope, DAO connDao) throws BackendException{
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// Hierarchy browsing is served by the DAO's findChildren with the findAdmin flag and
			// paging passed through.
			BeanList<GroupBean> bL =  dao.findChildren(groupBean,hierarchyBean, findAdmin, paging, code_scope);
			return bL;
		}catch (Exception ex) {
	   	   	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   	throw new BackendException(0);
		}
	}

	//	find group type (AB)
	// ================// FIND TYPE AB  ================// ================
	@Override
	public BeanList<OUTypeBean> findType(OUTypeBean ouTypeBean, Paging paging, DAO connDao) throws BackendException {
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// A null filter is replaced by an empty OUTypeBean, so the DAO always receives a bean and
		// a null argument behaves like a search with no criteria.
		if(ouTypeBean == null) ouTypeBean = new OUTypeBean();
		try {
			// Type search runs through GroupDAO.findAB, while type insert and update below use
			// OrgUnitDAO.
			BeanList<OUTypeBean> bL =  dao.findAB(ouTypeBean, paging);
			return bL;
		}catch (Exception ex) {
	   	   	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   	throw new BackendException(0);
		}
	}

	// ================// INSERT TYPE AB  ================// ================
	@Override
	public OUTypeBean insertType(OUTypeBean ouTypeBean, DAO connDao) throws BackendException {		
		// The null check sits outside the try block, so DBMSException 310 reaches the caller as is
		// instead of being turned into code 0.
		if (ouTypeBean == null)
			throw new DBMSException(310);
		
		// Creating an organisational type goes through OrgUnitDAO, not GroupDAO.
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// The bean returned by insertOuType is returned, not the argument.
			OUTypeBean res = dao.insertOuType(ouTypeBean);
			return res;
		}catch (Exception ex) {
	   	   	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   	throw new BackendException(0);
		}		
	}

	
	// ================// UPDATE TYPE AB  ================// ================
	@Override
	public void updateType(OUTypeBean ouTypeBean, DAO connDao) throws BackendException {
		// Same guard as insertType: a null bean fails with DBMSException 310 before any DAO work.
		if (ouTypeBean == null)
			throw new DBMSException(310);
		
		OrgUnitDAO dao = new OrgUnitDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateOuType(ouTypeBean);
		}catch (Exception ex) {
	   	   	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   	throw new BackendException(0);
		}
	}
	
	// ================// DELETE TYPE AB  ================// ================
	@Override
	public void deleteType(OUTypeBean ouTypeBean, DAO connDao) throws BackendException {
		// Same null guard and error code 310, also outside the try block.
		if (ouTypeBean == null)
			throw new DBMSException(310);
		
		// Unlike insert and update of types, deletion goes through GroupDAO.deleteAB.
		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteAB(ouTypeBean);
		}catch (Exception ex) {
	   	   	ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   	throw new BackendException(0);
		}
	}


	

    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean,GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String code_scope, DAO connDao)
                                                                                                        throws BackendException {
      return  findUser(userBean, entitlementBean,groupBean, hierarchyBean, hier, null,false,paging, code_scope, connDao);
    }

    @Override
    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier, Paging paging, String code_scope, DAO connDao)
             throws BackendException {
            GroupDAO dao = new GroupDAO(connDao.getLogger());
            dao.setDAO(connDao);
            BeanList<UserBean> result = null;
            try{
                // Arguments go to the DAO in the same order they arrive here.
                result = dao.findUser(userBean,entitlementBean, groupBean, hierarchyBean, hier, taskBean, taskHier, paging, code_scope);
                return result;

            }catch (Exception ex) {
                ExceptionChecker.check(ex, null, connDao.getLogger());
                throw new BackendException(0);
            }
        }


    /**
     * Multi-group variant: takes a list of groups and, unlike the single-group search, no
     * code_scope.
     */
    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean,List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, Paging paging, DAO connDao)
            throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<UserBean> result = null;
        try{
            result = dao.findUser(userBean, entitlementBean, groupBeans, hierarchyBean, hier,paging);
            return result;

        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

        /**
         * Multi-group search with task filtering; like the previous overload it passes no scope.
         */
        public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao)
                                                                                            throws BackendException {
            GroupDAO dao = new GroupDAO(connDao.getLogger());
            dao.setDAO(connDao);
            BeanList<UserBean> result = null;
            try{
                result = dao.findUser(userBean,entitlementBean, groupBeans, hierarchyBean, hier,  taskBean, taskHier, paging);
                return result;

            }catch (Exception ex) {
                ExceptionChecker.check(ex, null, connDao.getLogger());
                throw new BackendException(0);
            }
    }

    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier, Paging paging, DAO connDao)
            throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<UserBean> result = null;
        try{
            // The delegated filter is a nullable Boolean and goes to the DAO second, ahead of the
            // entitlement, so the DAO's order differs from this signature.
            result = dao.findUser(userBean,delegated,entitlementBean, groupBeans, hierarchyBean, hier,  taskBean, taskHier, paging);
            return result;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<UserBean> findUserWithoutGroup(UserBean userBean, HierarchyBean hierarchyBean, Paging paging, DAO connDao)
                throws BackendException {
            GroupDAO dao = new GroupDAO(connDao.getLogger());
            dao.setDAO(connDao);
            BeanList<UserBean> result = null;
            try{
                // Lists users of the hierarchy that belong to no group, filtered by the user bean
                // and paged.
                result = dao.findUserWithoutGroup(userBean,hierarchyBean, paging);
                return result;
            }catch (Exception ex) {
                ExceptionChecker.check(ex, null, connDao.getLogger());
                throw new BackendException(0);
            }
    }


    @Override
    public BeanList<ResourceBean> findResource(ResourceBean resourcBean, GroupBean groupBean, Paging paging, String code_scope, DAO connDao)
                         throws BackendException {
        GroupResourceDAO dao = new GroupResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<ResourceBean> blResources = null;
        try{
            // The DAO expects code_scope before paging, the reverse of this method's parameter
            // order.
            blResources = dao.findResource(resourcBean,groupBean,code_scope, paging);
            return blResources;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }



    @Override
    public void removeResources(BeanList<ResourceBean> resourceBeans, GroupBean groupBean, boolean hier, String code_scope, DAO connDao)
                                                              throws BackendException {
        GroupResourceDAO dao =  new GroupResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
              // Group first, then the resource list, then hier and scope, the same order as the
              // DAO's addResource.
              dao.removeResource(groupBean,resourceBeans, hier, code_scope);
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }
	

//  ************* APPLICATION   **************
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, GroupBean groupBean,Paging paging, String code_scope,
			DAO connDao) throws BackendException {

		GroupDAO dao = new GroupDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try{
			// Paging comes before code_scope in this DAO call.
			BeanList<ApplicationBean> bL = dao.findApplication(applicationBean, groupBean, paging, code_scope);
			return bL;
		}catch (Exception ex) {
	   	   ExceptionChecker.check(ex, null, connDao.getLogger());
	   	   throw new BackendException(0);
		}
	}

	//  ************* ROLES    **************

    /**
     * Add to group the listed entitlements.
     * When hierarchy propagation or alignment to default is requested and the
     * scheduler is enabled, the work is queued as a job instead.
     */
    @Override
    public void addRoles(BeanList<EntitlementBean> blEntitlement, GroupBean groupBean, EntitlementStatusOption entitlementStatusOption, boolean hier,boolean alignUserToDef, String code_scope,DAO connDao) throws BackendException {
        // The same GroupEntitlementDAO serves both branches: it writes directly or builds the job
        // and its properties.
        GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // The scheduler setting is read from the realm on every call, keyed by the
            // connection's database user, so changing it affects the next call without a restart.
            boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", connDao.getCntSQL().dbUser);
            // && binds tighter than ||, so the test is (neither alignUserToDef nor hier) or
            // scheduler off. For example, hier true, alignUserToDef false and scheduler on give
            // false || false, so the work is queued; with both flags false it runs directly
            // whatever the scheduler says.
            if (!alignUserToDef && !hier || !isSchedulerEnabled) {
                dao.addEntitlement(blEntitlement, groupBean, entitlementStatusOption, hier,alignUserToDef, code_scope);
            } else {
                // Job type 1 is used here; modifyRoles uses 3 and removeRoles 2, and the
                // connection's cod_operation goes into the job.
                JobBean jBean = dao.createJobBean(1, connDao.getCntSQL().cod_operation);
                // The job properties carry the group, the entitlements, the status option and both
                // flags, so the queued job gets all the inputs the direct call would have had.
                BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, blEntitlement, entitlementStatusOption, alignUserToDef, hier);
                // The job is inserted on the caller's connection under the ACCESSGOVERNANCECORE
                // application; nothing is written to the entitlements in this branch.
                jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
            }

        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }



    /**
     * Update on the group the listed entitlements.
     * When hierarchy propagation or alignment to default is requested and the
     * scheduler is enabled, the work is queued as a job instead.
     */
    @Override
    public void modifyRoles(BeanList<EntitlementBean> blEntitlement, GroupBean groupBean, EntitlementStatusOption entitlementStatusOption, boolean hier, boolean alignUserToDef, String code_scope, DAO connDao)
            throws BackendException {
        GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {

            // Same scheduler rule as addRoles: direct update unless hier or alignUserToDef is set
            // while the scheduler is enabled.
            boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", connDao.getCntSQL().dbUser);
            if (!alignUserToDef && !hier || !isSchedulerEnabled) {
                // Direct path: updateEntitlement receives the same arguments addEntitlement gets
                // in addRoles.
                dao.updateEntitlement(blEntitlement, groupBean, entitlementStatusOption, hier,alignUserToDef, code_scope);
            } else {
                // The property list is built before the job bean here, the opposite order from
                // addRoles; the two calls do not depend on each other.
                BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, blEntitlement, entitlementStatusOption, alignUserToDef, hier);
                // Job type 3 marks an entitlement update.
                JobBean jBean = dao.createJobBean(3, connDao.getCntSQL().cod_operation);
                jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
            }

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }


    /**
     * Remove from the group the specified roles.
     *       if hier is false the roles are removed only from the group
     *       if hier is true the removal is propagated along the hierarchy
     */
    @Override
    public void removeRoles(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, boolean hier, String code_scope, DAO connDao)
            throws BackendException {

        // The same DAO first removes the entitlements from the group itself and then either queues
        // propagation or removes directly.
        GroupEntitlementDAO dao =  new GroupEntitlementDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            //Remove always from the group

            dao.removeEntitlement(entitlementBeans,groupBean, false, code_scope);
            //hier remove
            boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", connDao.getCntSQL().dbUser);
            // By this point the group has already lost the entitlements through the earlier call
            // with hier false. Only a hierarchical removal with the scheduler enabled is queued;
            // every other case takes the direct removal below.
            if (hier && isSchedulerEnabled) {
                // This is the four-argument createJobPropertyBean overload, with no status option,
                // unlike addRoles and modifyRoles.
                BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(groupBean, entitlementBeans, false, hier);
                // Job type 2 marks an entitlement removal.
                JobBean jBean = dao.createJobBean(2, connDao.getCntSQL().cod_operation);
                jobLocal.insert(jBean, blProperty, IdeasApplications.ACCESSGOVERNANCECORE, connDao);
            }else
                // Direct remove, without scheduler
                dao.removeEntitlement(entitlementBeans,groupBean,hier, code_scope);
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }


    /**
     * Remove the listed properties from the group
     */
    @Override
    public void removeProperties(BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> propertyBeans, GroupBean groupBean, DAO connDao)
            throws BackendException {
        GroupDAO dao =  new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            // The group goes first and the property list second, the reverse of this method's
            // parameters.
            dao.removeProperties(groupBean, propertyBeans);
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Add list of PROPERTY to group
     */

   @Override
   public void addProperties(BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> blPropertyBean, GroupBean groupBean , DAO connDao) throws BackendException {
        GroupDAO dao =  new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            // Adding is done by insertProperties, with the group first as in removeProperties.
            dao.insertProperties(groupBean, blPropertyBean);
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     *  Find PROPERTY of the  group selected
     */
    @Override
    public BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> findProperty(com.jaldefen.profilemanager.common.bean.PropertyBean propertyBean, GroupBean groupBean, Paging paging, DAO connDao)
          throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            // Property search takes the filter, the group and paging; it has no scope argument.
            BeanList<com.jaldefen.profilemanager.common.bean.PropertyBean> blPropBean = dao.findProperties(propertyBean,groupBean,paging);
            return  blPropBean;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }


   @Override
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean applicationBean, GroupBean groupBean, boolean hier, Paging paging, String code_scope,
			DAO connDao) throws BackendException {
        GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
             // When applicationBean is null the list stays null, so the DAO gets null rather than
             // an empty list; a given application becomes a one-element list for the list-based
             // DAO method.
             List<ApplicationBean> applicationBeans = null;
             if(applicationBean!=null){
                  applicationBeans = new ArrayList<ApplicationBean>();
                  applicationBeans.add(applicationBean);
             }
            // Both findEntitlement overloads end in this same DAO method; this one only adapts a
            // single application to a list.
            BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, applicationBeans, groupBean, hier, paging, code_scope);
            return result;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, List<ApplicationBean> appBeans, GroupBean groupBean, boolean hier, Paging paging, String code_scope,
									 DAO connDao) throws BackendException {
		GroupEntitlementDAO dao = new GroupEntitlementDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try{
			// List form: the application list is passed through as given, including null.
			BeanList<EntitlementBean> result = dao.findEntitlement(entitlementBean, appBeans, groupBean, hier, paging, code_scope);
			return result;
		}catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}


	@Override
	public BeanList<ApplicationBean>  findApplicationByEntitlement(ApplicationBean applicationBean, EntitlementBean entitlementBean, GroupBean groupBean, Paging paging, String code_scope,
                                                                   DAO connDao) throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<ApplicationBean> result = null;
        try{
            // Applications are looked up through the entitlement and group filters; paging comes
            // before code_scope here.
            result =   dao.findApplicationByEntitlement(applicationBean,entitlementBean,groupBean,paging, code_scope);
            return result;

        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }


    @Override
    public BeanList<GroupBean> findRoot(HierarchyBean hierarchyBean, Paging paging, String code_scope, DAO connDao) throws BackendException {
        GroupDAO dao = new GroupDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try{
            // Root lookup passes code_scope before paging to the DAO, the reverse of this method's
            // parameter order.
            BeanList<GroupBean> bL = dao.findRoot(hierarchyBean, code_scope, paging);
            return bL;
        }catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }
}
