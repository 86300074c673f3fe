/*
 * Exposes group (organisational unit) operations as a stateless bean, and every business method
 * runs the same steps in the same order. It builds a new DAO with the inherited logger, resolves
 * the caller's visibility scope for the realm if the operation uses one, opens the DAO connection,
 * passes the arguments, scope and DAO to the shared groupDirect delegate, then closes the
 * connection and returns the result. If any step throws, the exception, the DAO and the logger go
 * to ExceptionChecker, and the caller receives BackendException(0). The first setConnection
 * argument is true in every method that changes data and false in every lookup. Changing methods
 * also pass an operation code, which is either generated here or supplied by the caller.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IGroupDirect;
import com.jaldefen.profilemanager.common.interfaces.local.GroupLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.GroupRemote;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * This class is the implementation of the EJB Bean of the entity ORG_UNIT
 */
@AuthorizedApplicationsBy(applications= {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.REPORTS,
		IdeasApplications.CONNECTORS,
		IdeasApplications.PROCESSDESIGNER,
		IdeasApplications.ACCESSREQUESTS})
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name="profilemanager.GroupEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class GroupEJB extends PMEjb implements GroupLocal, GroupRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// One delegate looked up by bean name when each instance is created and reused for every call
	// that instance serves, so this class holds no per-request state of its own; all group logic
	// and SQL happen in the delegate through the DAO passed to it.
	private final IGroupDirect groupDirect = 
				(IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
	
	public GroupEJB() {
	}

	// Attaches resources to a group; hier and employ go to the delegate unchanged, and the work
	// runs on a GroupResourceDAO rather than a GroupDAO.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_RESOURCE")
	public void addResources(BeanList<ResourceBean> blResources, GroupBean groupBean, boolean hier, boolean employ, String cod_oper, String token, String realm)
		throws BackendException {
		
		// A caller may pass its own operation code so that several calls share it; only when none
		// is given does this call create a fresh one.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		GroupResourceDAO dao = new GroupResourceDAO(getLogger(dbUser));

		try {
			// Scope is resolved before the connection opens, so if this lookup throws,
			// ExceptionChecker receives a DAO that has no connection yet.
			String code_scope = readToken.getOUVis(realm);
			// The operation code and the last-modifying user from the read token are handed to the
			// connection here, before any delegate work, so the delegate's changes run under them.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			this.groupDirect.addResources(blResources, groupBean, hier, employ, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex){
			// Every failure, whether from scope lookup, connection, delegate or close, takes this
			// path, so callers see the same code 0 whatever the cause.
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        }

	}

	// Shorthand for the task-aware find with no task filter: taskBean is null and taskHier is
	// false.
	@AuthorizedBy(auths="*")
	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean startGroupBean, Paging paging, String token, String realm)
		throws BackendException { 
		// Calls the overload directly on this instance, so the lookup runs within the current
		// invocation rather than as a new bean call.
		return find (groupBean, hierarchyBean, startGroupBean, null, false, paging, token, realm);
	}

	// Finds groups inside the caller's scope, optionally starting below startGroupBean and
	// filtered by a task; a read connection with no operation code is opened because nothing is
	// changed.
	@AuthorizedBy(auths="*")
	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean startGroupBean, TaskBean taskBean, boolean taskHier, Paging paging, String token, String realm)
		throws BackendException { 
		
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> bL = this.groupDirect.find(groupBean, hierarchyBean, startGroupBean, taskBean, taskHier, paging, code_scope, dao); 
			dao.closeConnection(); 
			return bL;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	} 

	// Returns the parent groups of a group within a hierarchy; showAdmin goes to the delegate
	// unchanged.
	@AuthorizedBy(auths="*")
	public BeanList<GroupBean> findParent(GroupBean groupBean, HierarchyBean hierarchyBean, boolean showAdmin, String token, String realm)
		throws BackendException { 
		
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> bL = this.groupDirect.findParent(groupBean, hierarchyBean, showAdmin, code_scope, dao); 
			dao.closeConnection(); 
			return bL;
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	} 
	
	// Creates a group under groupParentBean; the two flags tell the delegate whether to carry
	// entitlements and resources over from the parent.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
	public GroupBean insert(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean groupParentBean, boolean entitlementParent, boolean resourceParent, String token, String realm)
	throws BackendException {
		
		// Always a new operation code here; unlike the role and resource methods, insert does not
		// accept one from the caller.
		String cod_operation = this.generateCod_Operation();
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_operation, this.getApplication());
			// The bean returned by the delegate replaces the argument, so callers must use the
			// returned object, which may hold values set during insert.
			groupBean = this.groupDirect.insert(groupBean, hierarchyBean, groupParentBean, entitlementParent, resourceParent, code_scope, dao); 
			dao.closeConnection(); 
			return groupBean;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Accepts either of the two listed auths values, unlike insert and delete, which list only
	// one.
	@AuthorizedBy(auths= {"FEATURES/MODIFY_ORGUNIT", "FEATURES/MODIFY_ROLE_POLICY"})
	public GroupBean update(GroupBean groupBean, GroupBean groupParentBean, String token, String realm)
	throws BackendException {
		
		String cod_operation = this.generateCod_Operation();
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_operation, this.getApplication());
			groupBean = this.groupDirect.update(groupBean, groupParentBean, code_scope, dao);
			dao.closeConnection(); 
			return groupBean;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}
	
	// Turns SOD on or off for a group, and with hier set also passes that choice to the delegate
	// for the rest of the hierarchy.
	@AuthorizedBy(auths= {"FEATURES/MODIFY_ORGUNIT", "FEATURES/MODIFY_ROLE_POLICY"})
	public void modifySOD(GroupBean groupBean, HierarchyBean hierarchyBean, boolean enableSOD, boolean hier, String token, String realm) 
	throws BackendException {
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			// A write connection but with a null operation code, unlike insert, update and delete.
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			this.groupDirect.modifySOD(groupBean, hierarchyBean, enableSOD, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Deletes a group; with hier true the delegate is asked to treat the group's hierarchy as
	// well.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
	public void delete(GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, String token, String realm)
		throws BackendException {
		
		String cod_operation = this.generateCod_Operation();
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_operation, this.getApplication());
			this.groupDirect.delete(groupBean, hierarchyBean, hier, code_scope, dao);
			dao.closeConnection(); 
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
	    } 
	}

	// Hierarchy search that passes findAdmin as false to the delegate; the six-argument overload
	// lets callers choose.
	@AuthorizedBy(auths="*")
  public BeanList<GroupBean> findInHier(GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
			String code_scope = readToken.getOUVis(realm);
		  dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		  BeanList<GroupBean> bL = groupDirect.findInHier(groupBean, hierarchyBean, false, paging, code_scope, dao);
		  dao.closeConnection();
		  return bL;
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	// Same as the previous findInHier, but findAdmin comes from the caller.
	@AuthorizedBy(auths="*")
  public BeanList<GroupBean> findInHier(GroupBean groupBean, HierarchyBean hierarchyBean, boolean findAdmin, Paging paging, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
			String code_scope = readToken.getOUVis(realm);
		  dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		  BeanList<GroupBean> bL = groupDirect.findInHier(groupBean, hierarchyBean, findAdmin, paging, code_scope, dao);
		  dao.closeConnection();
		  return bL;
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	// Lists group types; type data is not limited by realm, so no scope is read and null is passed
	// in its place.
	@AuthorizedBy(auths="*")
  public BeanList<OUTypeBean> findType(OUTypeBean ouTypeBean, Paging paging, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
		  dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		  BeanList<OUTypeBean> bL = groupDirect.findType(ouTypeBean, null, dao);
		  dao.closeConnection();
		  return bL;
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	// Creates a group type and returns the bean the delegate gives back; type writes carry no
	// operation code.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
  public OUTypeBean insertType(OUTypeBean ouTypeBean, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
		  dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
  		  OUTypeBean res = groupDirect.insertType(ouTypeBean, dao);
		  dao.closeConnection();
		  return res;
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
  public void updateType(OUTypeBean ouTypeBean, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
		  dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
  		  groupDirect.updateType(ouTypeBean, dao);
		  dao.closeConnection();
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	// Deletes a group type with the same connection setup as insertType and updateType.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
  public void deleteType(OUTypeBean ouTypeBean, String token, String realm) throws BackendException {
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
      try {
		  dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		  groupDirect.deleteType(ouTypeBean, dao);
		  dao.closeConnection();
      } catch (Exception ex) {
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
      } 
  } 

	// Oldest overload: no entitlement or task filter, and it returns a raw BeanList typed as
	// UserBean results by the overload it calls.
	@AuthorizedBy(auths="*")
	public BeanList findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		return findUser(userBean, null, groupBean, hierarchyBean, hier, null, false, paging, token, realm);
	}

 	@AuthorizedBy(auths="*")
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
 		// Adds an entitlement filter but still no task filter (null task, taskHier false).
 		return findUser(userBean, entitlementBean, groupBean, hierarchyBean, hier, null, false, paging, token, realm);
 		
 	}

 	// Main user search; the other two findUser overloads reach the delegate only through this
 	// method.
 	@AuthorizedBy(auths="*")
 	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier, Paging paging, String token, String realm) throws BackendException {
  	
	  GroupDAO dao = new GroupDAO(getLogger(dbUser));
	  BeanList<UserBean> result = null;
	  
	  try {
			String code_scope = readToken.getOUVis(realm);
		  dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
		  // A null groupBean switches to a lookup of users without a group, which uses only
		  // userBean, hierarchyBean and paging; the entitlement, hier, task and scope arguments
		  // are ignored in that case.
		  if (groupBean == null) 
			  result = groupDirect.findUserWithoutGroup(userBean, hierarchyBean, paging, dao);
		  else 
			  result = groupDirect.findUser(userBean, entitlementBean, groupBean, hierarchyBean, hier, taskBean, taskHier, paging, code_scope, dao);
		  dao.closeConnection(); 
		  return result;
	  } catch (Exception ex) { 
			ExceptionChecker.check( ex, dao, getLogger(dbUser));
		  throw new BackendException(0);
	  } 
  } 

	// Lists resources of a group; it accepts and may generate an operation code even though it
	// opens a read connection.
	@AuthorizedBy(auths="*")
	public BeanList<ResourceBean> findResource(ResourceBean resourcBean, GroupBean groupBean, Paging paging, String cod_oper, String token, String realm)
		throws BackendException {
		
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		
		GroupResourceDAO dao = new GroupResourceDAO(getLogger(dbUser));
		 
		BeanList<ResourceBean> blResources = null;
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			blResources = groupDirect.findResource(resourcBean, groupBean, paging, code_scope, dao);
			dao.closeConnection(); 
			return blResources;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
        }		
	} 

	// Reverse of addResources; takes no employ flag, only hier.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_RESOURCE")
	public void removeResources(BeanList<ResourceBean> blResources, GroupBean groupBean, boolean hier, String cod_oper, String token, String realm)
	throws BackendException {
		
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		GroupResourceDAO dao = new GroupResourceDAO(this.getLogger(dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			groupDirect.removeResources(blResources, groupBean, hier, code_scope, dao);	
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(dbUser));
			throw new BackendException(0);
        }
	}	

	// Lists applications linked to a group within the caller's scope; it carries no AuthorizedBy
	// annotation of its own, unlike its neighbours.
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, GroupBean groupBean, Paging paging, String token, String realm)
		throws BackendException { 
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> bL = this.groupDirect.findApplication(appBean, groupBean, paging, code_scope, dao);
			dao.closeConnection(); 
			return bL;
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        }
	} 
	
	// Full form of addRoles: the status option is supplied explicitly and all other addRoles
	// overloads end up here.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void addRoles(BeanList<EntitlementBean> entBl, GroupBean groupBean, EntitlementStatusOption entitlementStatusOption, 
			boolean hier, boolean alignUserToDef, String cod_oper, String token, String realm ) throws BackendException {
		if (cod_oper == null) {
			cod_oper = this.generateCod_Operation();
		}
	
		GroupEntitlementDAO dao = new GroupEntitlementDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper, this.getApplication());
			this.groupDirect.addRoles(entBl, groupBean, entitlementStatusOption, hier, alignUserToDef, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Builds the entitlement status option from the first bean in the list and then delegates to
	// the full addRoles.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void addRoles(BeanList<EntitlementBean> blEntitlement, GroupBean groupBean, boolean hier, 
			boolean alignUserToDef, String cod_oper, String token, String realm) throws BackendException {
		// When the list is null or empty, this option keeps whatever its constructor set and is
		// still passed on, so the delegate is called with an empty or null list.
		EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();			
		if (blEntitlement!=null && !blEntitlement.isEmpty()){
			// Only the first entitlement's flags are read; the option built from it applies to
			// every entitlement in the list.
			EntitlementBean entitlementBean = blEntitlement.get(0);
			Long enabled = entitlementBean.getEnabled();
			// Enabled is false only for exactly 0: a value of 0 gives false, while null, 1 or 5
			// all give true.
			if (enabled != null && enabled.longValue() == 0){
				entitlementStatusOption.setEnabled(false);
			} else {
				entitlementStatusOption.setEnabled(true);
			}
			
			// Copied as is, so a null Boolean stays null in the option.
			Boolean defaultOption = entitlementBean.getDefaultOption();
			entitlementStatusOption.setDefaultOption(defaultOption);
			
			Long vv = entitlementBean.getVisibilityViolation();
			// Visibility violation is true only for exactly 1: 1 gives true, while null, 0 or 2
			// give false.
			if (vv!=null && vv.longValue()==1){
				entitlementStatusOption.setVisibilityViolation(true);
			} else {
				entitlementStatusOption.setVisibilityViolation(false);
			}
		}
		// A direct call on this instance, so the full overload runs inside this invocation rather
		// than as a separate bean call.
		this.addRoles(blEntitlement, groupBean, entitlementStatusOption, hier, alignUserToDef, cod_oper, token, realm);
    }

	// Shortest addRoles: alignUserToDef is fixed to false and the status option is derived from
	// the first entitlement.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void addRoles(BeanList<EntitlementBean> entBl, GroupBean groupBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
		//default is false for alignUserToDef
		this.addRoles(entBl, groupBean, hier, false, cod_oper, token, realm);
	}
	
	// Changes existing entitlements of a group with an explicit status option; connection and
	// operation code are handled as in the full addRoles.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void modifyRoles(BeanList<EntitlementBean> entBl, GroupBean groupBean, EntitlementStatusOption entitlementStatusOption, 
			boolean hier, boolean alignUserToDef, String cod_oper, String token, String realm)throws BackendException {
		if (cod_oper == null) {
			cod_oper = this.generateCod_Operation();
		}

		GroupEntitlementDAO dao = new GroupEntitlementDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper, this.getApplication());
			this.groupDirect.modifyRoles(entBl, groupBean, entitlementStatusOption, hier, alignUserToDef, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Removes entitlements from a group; takes no status option or alignment flag, only hier.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void removeRoles(BeanList<EntitlementBean> entBl, GroupBean groupBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = this.generateCod_Operation();
		}

		GroupEntitlementDAO dao = new GroupEntitlementDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), cod_oper, this.getApplication());
			this.groupDirect.removeRoles(entBl, groupBean, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Removing properties needs the realm settings auths value, while adding them needs only
	// MODIFY_ORGUNIT.
	@AuthorizedBy(auths="FEATURES/MODIFY_REALM_SETTINGS")
	public void removeProperties(BeanList<PropertyBean> blPropertyBean, GroupBean orgUnitBean, String token, String realmAdm) 
	throws BackendException {
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			// Property writes use no scope and no operation code, so realmAdm is not read in this
			// method.
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			this.groupDirect.removeProperties(blPropertyBean, orgUnitBean, dao);
			dao.closeConnection();
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        }  
	}
	
	// Adds properties to a group; the connection is set up as in removeProperties.
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT")
	public void addProperties(BeanList<PropertyBean> blPropertyBean, GroupBean groupBean, String token, String realmAdm)
	throws BackendException {
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			this.groupDirect.addProperties(blPropertyBean, groupBean, dao);
			dao.closeConnection();
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}
	
	// Lists properties of a group; no scope is applied, so results are not limited by the realm.
	public BeanList<PropertyBean> findProperty(PropertyBean orgUnitPropertyBean, GroupBean groupBean, Paging paging, String token, String realmAdm) 
	throws BackendException {
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			BeanList<PropertyBean> blPropBean = this.groupDirect.findProperty(orgUnitPropertyBean, groupBean, paging, dao);
			dao.closeConnection();
			return blPropBean;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Lists entitlements of a group, optionally restricted to an application; hier goes to the
	// delegate unchanged.
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean, GroupBean groupBean, boolean hier, Paging paging, String token, String realm) 
	throws BackendException {
		
		GroupEntitlementDAO dao = new GroupEntitlementDAO(this.getLogger(this.dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			BeanList<EntitlementBean> result = this.groupDirect.findEntitlement(entBean, appBean, groupBean, hier, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}
	
	// Lists applications that hold the given entitlement for a group within the caller's scope.
	public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appBean, EntitlementBean entBean, GroupBean groupBean, Paging paging, String token, String realm) 
	throws BackendException {
		
		BeanList<ApplicationBean> result = null;
		
		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, this.getClientInfo(), this.getReadToken().getLastModUser(), null, this.getApplication());
			result = this.groupDirect.findApplicationByEntitlement(appBean, entBean, groupBean, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        } 
	}

	// Returns the root groups of a hierarchy visible in the caller's scope.
	@AuthorizedBy(auths="*")
	public BeanList<GroupBean> findRoot(HierarchyBean hierarchyBean, Paging paging, String token, String realm)
		throws BackendException { 
		
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> bL = this.groupDirect.findRoot(hierarchyBean, paging, code_scope, dao); 
			dao.closeConnection(); 
			return bL;
		} catch (Exception ex){ 
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
        }		
	} 
	
	// Kept only for existing callers; no other method in this class calls it.
	@Deprecated
	@AuthorizedBy(auths="*")
	public void addInNoDefHierGroup(UserBean userBean, GroupBean groupBean, String token, String realm)
		throws BackendException {

		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));

		try {
			// The operation code is generated inline each time, so a caller cannot group this
			// change with others.
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), this.generateCod_Operation(), this.getApplication());
			this.groupDirect.addInNoDefHierGroup(userBean, groupBean, dao);
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
	    }
	}
	
	// Counterpart of addInNoDefHierGroup, built the same way: no scope, a fresh operation code and
	// a write connection.
	@AuthorizedBy(auths="*")
	public void removeFromNoDefHierGroup(UserBean userBean, GroupBean groupBean, String token, String realm)
		throws BackendException {

		GroupDAO dao = new GroupDAO(this.getLogger(this.dbUser));

		try {
			dao.setConnection(true, this.getClientInfo(), this.getReadToken().getLastModUser(), this.generateCod_Operation(), this.getApplication());
			this.groupDirect.removeFromNoDefHierGroup(userBean, groupBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, this.getLogger(this.dbUser));
			throw new BackendException(0);
		} 
	}
			
}
