/*
 * Exposes entitlement management as a stateless session bean: searches over entitlements and their
 * hierarchy, properties, dependencies, publication state and job role families, plus the users,
 * groups, accounts and password settings linked to them. Most business methods follow one
 * sequence: build a DAO suited to the data, call setConnection with the client info, the
 * last-modifying user from the read token, an operation code and the application, hand that DAO to
 * the shared entitlementDirect delegate, then close the connection and return the delegate's
 * result. In those methods any exception is passed with the DAO to ExceptionChecker.check and then
 * rethrown as BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDependDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.profilemanager.common.interfaces.local.EntitlementLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementRemote;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/** 
  * Stateless Session Bean implementation for the EntitlementEJB feature.
  */
@Interceptors({Interceptor.class,AuthInterceptor.class})	
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE,
										IdeasApplications.ACCESSRISKCONTROLS,
										IdeasApplications.JOB,
										IdeasApplications.ACCESSCERTIFIER,
										IdeasApplications.ACCESSRISKCONTROLS4SAP,
										IdeasApplications.CROSSREPORT,
										IdeasApplications.REPORTS,
										IdeasApplications.PROCESSDESIGNER,
										IdeasApplications.EASYONBOARDING,
										IdeasApplications.ACCESSREQUESTS,
										IdeasApplications.ROLECONSTRUCTOR})
@Stateless(name="profilemanager.EntitlementEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class EntitlementEJB extends PMEjb implements EntitlementLocal, EntitlementRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
        +"5725-T18\n" 
        + "(C)Copyright IBM Corp. 2014-2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// Delegate that does the entitlement work for every method; it is final, set once in the
	// constructor, and receives a fresh DAO on each call instead of holding one itself.
	private final IEntitlementDirect entitlementDirect;
	
	// Runs once for each bean instance the container creates; with bean-managed transactions
	// declared on the class, the container starts no transaction around these methods, so
	// transaction handling is left to the DAO calls.
	public EntitlementEJB() {
		// Looks the delegate up under the same name given in @Stateless; the cast throws
		// ClassCastException while the bean is being built if the factory returns an object that
		// does not implement IEntitlementDirect.
		entitlementDirect = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");	
	}	
	
	// Entitlement search that forwards includeBusinessRole; whatever administrative value the
	// caller set on the filter is overwritten with 0 before the delegate sees it.
	@Override
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, boolean includeBusinessRole, String token,String realm) throws BackendException {
		// The DAO is local to this call and gets a logger for the inherited dbUser.
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			// Read path, so the operation code is null; the write methods further down pass
			// generateCod_Operation(codOper) in this slot instead.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// A null filter is replaced by an empty bean so setAdministrative cannot throw
			// NullPointerException; a non-null filter is not copied first, so it is changed
			// directly.
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlement(entitlementBean, paging, includeBusinessRole, dao);
			// Closing happens only on the success path; if the delegate throws, control jumps to
			// the catch and this call is skipped, leaving the DAO to ExceptionChecker.check.
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			// Gets the DAO and the logger; if check returns normally, the next line throws
			// BackendException with code 0, so the caller does not receive the original exception
			// type.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Same flow as the overload above but calls the delegate's three-argument search, without the
	// includeBusinessRole flag.
	@Override
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlement(entitlementBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Task-scoped search: the delegate receives null in its second position, then taskBean and the
	// taskHier flag; administrative is still forced to 0 on the filter.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, TaskBean taskBean, boolean taskHier, Paging paging, String token,String realm)
			throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlement(entitlementBean, null, taskBean, taskHier, paging, dao);
			dao.closeConnection();
			return result;
		} catch(Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Variant routed to the delegate's findEntitlementNoHier; incompInfo is forwarded unchanged
	// and the same null handling and administrative override apply.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlementBean, boolean incompInfo, Paging paging, String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlementNoHier(entitlementBean, incompInfo, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Write path guarded by the entitlement feature authorization; there is no null check, so a
	// null entitlementBean throws NullPointerException at setAdministrative inside the try and is
	// handled by the same catch.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public EntitlementBean insertEntitlement(EntitlementBean entitlementBean, String codOper,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			// generateCod_Operation(codOper) turns the caller's operation code into the one the
			// connection records for this write.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementBean.setAdministrative(0L);
			// The caller receives the bean the delegate returns, which need not be the same object
			// as the argument.
			EntitlementBean result = entitlementDirect.insertEntitlement(entitlementBean, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){		
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
	}
	
	// Accepts any one of three authorizations, unlike insert and delete which name only the
	// entitlement feature; the administrative value is left as the caller set it.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT", "EASYONBOARDING/MODIFY_ONBOARDING", "RPD/MODIFY_TASK" })
	public EntitlementBean updateEntitlement(EntitlementBean entitlementBean, String codOper,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			// The parameter is reassigned to the delegate's result, so the bean returned is the
			// delegate's version.
			entitlementBean = entitlementDirect.updateEntitlement(entitlementBean, dao);
			dao.closeConnection();
			return entitlementBean;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}	
	}
	
	// Deletes one entitlement; the overload below hands a whole BeanList to the delegate in a
	// single call, sharing one connection and one operation code.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void deleteEntitlement(EntitlementBean entitlementBean, String codOper,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.deleteEntitlement(entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void deleteEntitlement(BeanList<EntitlementBean> entitlementBL, String codOper,String token,String realm) throws BackendException {
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.deleteEntitlement(entitlementBL, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}	
		
	// Looks up EntitlementObjExtBean records using two filters, one on those records and one on
	// the owning entitlement; neither bean is null-checked or altered here.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean entitlementObjExtBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		BeanList<EntitlementObjExtBean> result = null;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			result = entitlementDirect.findEntitlementObjExt(entitlementObjExtBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return result; 			
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
	}
	
	// Unlike the other reads, a missing codOper is replaced here by a freshly generated code, so
	// setConnection always receives a non-null operation code in this method.
	@AuthorizedBy(auths = "*")
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, EntitlementBean entitlementBean, String codOper,Paging paging,String token,String realm) throws BackendException {
		if(codOper == null)
			codOper = generateCod_Operation();	
		// Property data goes through EntitlementPropertyDAO, the same DAO type used by
		// addProperties, removeProperties and findByProperty.
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(getLogger(dbUser));		
		BeanList<PropertyBean> result = null;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), codOper, getApplication());
			result = entitlementDirect.findProperties(propBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// The whole property list and the target entitlement go to the delegate in one call under one
	// operation code.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void addProperties(BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, String codOper,String token,String realm) throws BackendException {
		
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.addProperties(blPropertyBean, entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// Counterpart of addProperties with the same connection setup, calling the delegate's
	// removeProperties.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void removeProperties(BeanList<PropertyBean> blPropertyBean, EntitlementBean entitlementBean, String codOper,String token,String realm) throws BackendException {
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.removeProperties(blPropertyBean, entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// Links one child entitlement under entitlementParentBean.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void addEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, String codOper,String token,String realm) throws BackendException {
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {		
			// This overload passes dbUser as the second setConnection argument where every other
			// method passes getClientInfo(); changing either side alters what the connection is
			// set up with.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());			
			entitlementDirect.addEntitlementChild(entitlementBean, entitlementParentBean, dao);			
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// List form of addEntitlementChild; it uses getClientInfo() for the connection like the rest
	// of the bean.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void addEntitlementChild(BeanList<EntitlementBean> bl, EntitlementBean entitlementParentBean, String codOper,String token,String realm) throws BackendException {
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.addEntitlementChild(bl, entitlementParentBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// Lists children of entitlementParentBean filtered by entitlementBean; being a read, it opens
	// the connection with a null operation code.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, Paging paging, String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlementChild(entitlementBean, entitlementParentBean, paging, dao); 
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
		
	// Unlinks one child from its parent under a generated operation code.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void removeEntitlementChild(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, String codOper,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {							
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.removeEntitlementChild(entitlementBean, entitlementParentBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}			
	}
	
	// List form of removeEntitlementChild, sending all children to the delegate in one call.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void removeEntitlementChild(BeanList<EntitlementBean> bl, EntitlementBean entitlementParentBean, String codOper,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {							
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			entitlementDirect.removeEntitlementChild(bl, entitlementParentBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}			
	}

	// This wrapper has no parent filter parameter; it supplies null as the delegate's first
	// argument and passes the entitlement second.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlementParent(EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {	
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlementParent(null, entitlementBean, paging, dao); 
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}	
	}

	// Validates linking entitlementBean under entitlementParentBean by their ids; both beans and
	// both ids must be non-null, otherwise getId().longValue() throws inside the try and ends in
	// the catch.
	@AuthorizedBy(auths = "*")
	public int checkHierarchy(EntitlementBean entitlementBean, EntitlementBean entitlementParentBean, String codOper,String token,String realm) throws BackendException {		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		// Starts at -1 but is always overwritten by the delegate before it is read, so this
		// initial value never reaches the caller.
		int res = -1;
		try {			
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			// The delegate works on the raw long ids rather than the beans.
			res = entitlementDirect.checkHierarchy((entitlementBean.getId().longValue()), (entitlementParentBean.getId().longValue()), dao); 
			// Any nonzero result ends the method: the DBMSException is thrown inside the try,
			// reaches the catch like any other failure, and closeConnection below is skipped.
			if(res != 0){
				// map the negative check result to the matching error code
				switch (res) {
				// Worked mapping: res = -2 throws DBMSException(341); res = -4 or res = 7 both
				// fall to default and throw DBMSException(343).
				case -1:
					throw new DBMSException(340);				
				case -2:			
					throw new DBMSException(341);				
				case -3:			
					throw new DBMSException(342);
				default:
					throw new DBMSException(343);				
				}		
			}
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}	
		// Reached only after a result of 0, so a normal return always yields 0.
		return res;
	}
	
	// Handles both directions: publish = true calls publishEntitlement with the last-modifying
	// user from the read token, publish = false calls unPublishEntitlement, which receives no
	// user.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ENTITLEMENT")
	public void setPublishedEntitlement(EntitlementBean entitlementBean, boolean publish, String codOper,String token,String realm) throws BackendException {
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
			if(publish)
				entitlementDirect.publishEntitlement(entitlementBean, getReadToken().getLastModUser(), dao);
			else
				entitlementDirect.unPublishEntitlement(entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Searches users linked to an entitlement with a fixed group id of 1, HierarchyBean(1L), true
	// and the string "1" sent to the delegate; callers cannot override these here.
	@AuthorizedBy(auths = "*")
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Paging paging,String token,String realm) throws BackendException {
		
		// User searches run on a GroupDAO rather than an EntitlementDAO.
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			GroupBean groupBean = new GroupBean();
			groupBean.setId(1L);
			BeanList<UserBean> blUser = entitlementDirect.findUser(userBean, entitlementBean, groupBean, new HierarchyBean(1L), true, paging, "1", dao); 
			dao.closeConnection();
			return blUser;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same as the overload above except that group and hierarchy come from the caller; the true
	// flag and "1" stay fixed.
	@AuthorizedBy(auths = "*")
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging,String token,String realm) throws BackendException {
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		try {			
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> blUser = entitlementDirect.findUser(userBean, entitlementBean, groupBean, hierarchyBean, true, paging, "1", dao); 
			dao.closeConnection();
			return blUser;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// The administrative value is forced to 0 before the connection opens; note that the
	// delegate's findGroups takes userBean before entitlementBean, the reverse of this method's
	// parameter order.
	@AuthorizedBy(auths = "*")
	public BeanList<GroupBean> findGroup(GroupBean groupBean, EntitlementBean entitlementBean, UserBean userBean, Paging paging, String token,String realm) throws BackendException {
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		try {
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setAdministrative(0L);
				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> groupBeans = entitlementDirect.findGroups(groupBean, userBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return groupBeans;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Deprecated user search scoped by an org unit; the first setConnection flag is false here,
	// unlike most methods in this bean.
	@Deprecated
	@AuthorizedBy(auths = "*")
	public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, boolean hier, Paging paging,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {	
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			
			// The scope string comes from the inherited readToken field for the given realm, read
			// directly while setConnection above goes through getReadToken(), and is passed just
			// before the DAO.
			String code_scope = readToken.getOUVis(realm);
			BeanList<UserBean> result =  entitlementDirect.findUserByProfile(userBean, ouBean, entitlementBean, hier, paging, code_scope, dao); 
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Same as the overload above for a list of entitlements, sent to the delegate in one call.
	@Deprecated
	@AuthorizedBy(auths = "*")
	public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			String code_scope = readToken.getOUVis(realm);
			BeanList<UserBean> result = entitlementDirect.findUserByProfile(userBean, ouBean, blEntitlementBean, hier, paging, code_scope, dao); 
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Adapter with no DAO of its own: it copies the OrgUnitBean into a new GroupBean with
	// ConverterTester.copyClass, fixes the hierarchy at HierarchyBean(1L), runs the
	// hierarchy-aware findGroup and copies the resulting list back.
	@Deprecated
	@AuthorizedBy(auths = "*")
	public BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean orgUnitBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException{	
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());			
		HierarchyBean hierarchyBean = new HierarchyBean(1L); 			
		// A direct call on this, so container interceptors are not applied again; with no try
		// here, any BackendException from that method reaches the caller unchanged.
		BeanList<GroupBean> result = findGroup(groupBean, hierarchyBean, entitlementBean, paging, token, realm); 
		return ConverterTester.copyClass(result, new OrgUnitBean());
	}
	
	// Profile lookup through PublishedEntitlementDAO; profileFilterBean and entitlementBean are
	// forwarded as given.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findProfile(EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));
		try {	
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> blProfile = entitlementDirect.findProfile(profileFilterBean, entitlementBean, paging, dao); 
			dao.closeConnection();
			return blProfile;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}

	// Same DAO and argument order as findProfile, calling the delegate's findFlatFulfilledChilds.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findFlatFulfilledChilds(EntitlementBean profileFilterBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));
		try {	
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> blProfile = entitlementDirect.findFlatFulfilledChilds(profileFilterBean, entitlementBean, paging, dao); 
			dao.closeConnection();
			return blProfile;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}

	// Application lookup for an entitlement, also run on PublishedEntitlementDAO.
	@AuthorizedBy(auths = "*")
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean,EntitlementBean entitlementBean, Paging paging, String token,String realm)throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> blApp = entitlementDirect.findApplication(appBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return blApp;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// After replacing a null filter with an empty bean, this sets published to 1 on it instead of
	// forcing administrative; a caller's own published value is overwritten.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlementPublished(EntitlementBean entitlementBean,Paging paging, String token,String realm) throws BackendException {
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if(entitlementBean == null)
				entitlementBean = new EntitlementBean();
			entitlementBean.setPublished(1);
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlementPublished( entitlementBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Entitlement search by a property through EntitlementPropertyDAO; both beans are passed
	// without null checks.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findByProperty(EntitlementBean entitlementBean, PropertyBean propertyBean, Paging paging, String token,String realm) throws BackendException {
		
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			
			BeanList<EntitlementBean> result = entitlementDirect.findByProperty(entitlementBean, propertyBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Opens the PublishedEntitlementDAO with the first connection flag false, whereas findProfile
	// on the same DAO type passes true.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean entitlementBean, EntitlementBean entitlementProfileBean, Paging paging, String token,String realm)
			throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<EntitlementBean> result = entitlementDirect.findEntitlementByProfile(entitlementBean, entitlementProfileBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Reverts an entitlement through HistoryDAO under the fixed operation code "reverting"; it is
	// the only method here that calls commit explicitly.
	@AuthorizedBy(auths = {"FEATURES/MODIFY_ENTITLEMENT", "EASYONBOARDING/MODIFY_ONBOARDING"} )
	public void revertEntitlementHistory( EntitlementBean entitlementBean, String token,String realm) throws BackendException {
		HistoryDAO dao = new HistoryDAO(getLogger(dbUser));
		try {		
			
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), "reverting", getApplication());
						
			entitlementDirect.revertEntitlementHistory(entitlementBean, dao);
			
			// Commit comes before cleanRollbackHistory, so the cleanup is reached only if the
			// commit did not throw; if the delegate throws, neither commit nor cleanup runs.
			dao.commit();
			dao.cleanRollbackHistory();
			dao.closeConnection();
			
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Uses the fixed operation code "no_reverting" and an EntitlementDAO, with no explicit commit,
	// unlike revertEntitlementHistory.
	@AuthorizedBy(auths = "*")
	public void signOffEntitlement(EntitlementBean entitlementBean, String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), "no_reverting", getApplication());					
			entitlementDirect.signOffEntitlement(entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reads dependencies through EntitlementDependDAO with the first connection flag false.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findDependency(EntitlementBean filterEntBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		EntitlementDependDAO dao = new EntitlementDependDAO(getLogger(dbUser));
		try {		
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());				
			BeanList<EntitlementBean> result = entitlementDirect.findDependency(filterEntBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Sends the dependency list and target entitlement to the delegate in one call; the connection
	// gets a null operation code, as the reads do.
	public void addDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {		
		EntitlementDependDAO dao = new EntitlementDependDAO(getLogger(dbUser));
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());	
			entitlementDirect.addDependency(listDependencyBean, entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}	
	}

	// Counterpart of addDependency with the same setup, calling the delegate's removeDependency.
	public void removeDependency(List<EntitlementBean> listDependencyBean, EntitlementBean entitlementBean, Paging paging, String token,String realm) throws BackendException {
		EntitlementDependDAO dao = new EntitlementDependDAO(getLogger(dbUser));
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());		
			entitlementDirect.removeDependency(listDependencyBean, entitlementBean, dao);
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Family writes use EntitlementDAO; a null cod_oper is replaced by generateCod_Operation(),
	// while a non-null one is used as given rather than passed through
	// generateCod_Operation(codOper) as the entitlement writes do.
	public JobRoleFamilyBean insertFamily(JobRoleFamilyBean familyBean, String cod_oper,String token,String realm) throws BackendException {
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
		
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		// Stays null only if the catch runs, and every path through the catch throws, so a normal
		// return carries the delegate's result.
		JobRoleFamilyBean jrFamilyBean = null;
		try {	
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper , getApplication());					
			jrFamilyBean = entitlementDirect.insertFamily(familyBean, dao);			
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
		return jrFamilyBean;
	}
	
	// Same operation-code handling as insertFamily, with no result returned.
	public void updateFamily(JobRoleFamilyBean familyBean, String cod_oper,String token,String realm) throws BackendException {
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
	
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper , getApplication());					
			entitlementDirect.updateFamily(familyBean, dao);			
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Same operation-code handling as insertFamily, calling the delegate's deleteFamily.
	public void deleteFamily(JobRoleFamilyBean familyBean, String cod_oper,String token,String realm) throws BackendException {
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
	
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper , getApplication());					
			entitlementDirect.deleteFamily(familyBean, dao);			
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
	}
	
	// Read with a null operation code; the result is returned after the try, which is reached only
	// when the delegate returned normally.
	@AuthorizedBy(auths = "*")
	public BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean familyBean, Paging paging, String token,String realm) throws BackendException {	
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		BeanList<JobRoleFamilyBean> jrFamilyBl = null;
		try {		
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());					
			jrFamilyBl = entitlementDirect.findFamily(familyBean, paging, dao);			
			dao.closeConnection();
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}		
		return jrFamilyBl;
	}
	
	public void addUser(List<UserBean> listUserBean, EntitlementBean entitlementBean, List<AbstractBean> listResources, boolean visibilityViolation, String codOper, String token,String realm)throws BackendException {
	}
	
	// Both beans and the paging object p go to the delegate unchanged.
	@AuthorizedBy(auths = "*")
	public BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permissionBean,EntitlementBean parentBean, Paging p, String token,String realm) throws BackendException {	
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<EntitlementBean> result = entitlementDirect.findPermissionWithRights(permissionBean, parentBean, p, dao);
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Hierarchy-scoped group search through PublishedEntitlementDAO, reused by findOrgUnit; unlike
	// the other findGroup, it leaves the entitlement's administrative value untouched.
	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, Paging paging, String token, String realm) throws BackendException {
		PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));
		try {				
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());					
			BeanList<GroupBean> blOrgUnit = entitlementDirect.findGroup(groupBean, hierarchyBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return blOrgUnit;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Forwards to the overload that has a Boolean delegated parameter, passing null for it.
	@Deprecated
	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		return findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBean, hier, null, paging, token, realm);
	}
	
	// List form of the forwarder above, also passing null for delegated.
	@Deprecated
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging,String token,String realm) throws BackendException {
		return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null, paging, token, realm);
	}

	// Reads the OU scope from readToken before opening the connection, which uses the first flag
	// false.
	@Override
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Boolean delegated, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {	
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<UserBean> blUserBean = entitlementDirect.findUserByProfile(userBean, groupBean, hierarchyBean, entitlementBean, hier, delegated, paging, code_scope, dao); 
			dao.closeConnection();
			return blUserBean;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// List form of the overload above, with the same scope lookup and connection setup.
	public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Boolean delegated, Paging paging, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<UserBean> blUserBean = entitlementDirect.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, delegated, paging, code_scope, dao); 
			dao.closeConnection();
			return blUserBean;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Like the other findUser overloads it sends true and "1" to the delegate; delegated is a
	// Boolean object and may be null.
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String token, String realm) throws BackendException {
		GroupDAO dao = new GroupDAO(getLogger(dbUser));
		try {					
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
				
			BeanList<UserBean> blUser = entitlementDirect.findUser(userBean, entitlementBean, delegated, groupBean, hierarchyBean, true, paging, "1", dao); 
			dao.closeConnection();
			return blUser;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Returns PwdCfgBean records for a user and a list of entitlements, using EntitlementDAO with
	// the first connection flag false.
	@Override
	public BeanList<PwdCfgBean> findConfigurationsByRoles(UserBean userBean, BeanList<EntitlementBean> blEntitlementBean, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<PwdCfgBean> blPwdCfgBean = entitlementDirect.findConfigurationsByRoles(userBean, blEntitlementBean, dao); 
			dao.closeConnection();
			return blPwdCfgBean;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the accounts tied to an entitlement for the given user and group, with the same
	// connection setup as the method above.
	@Override
	public BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean userBean, GroupBean groupBean, String token, String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			BeanList<AccountBean> blAccount = entitlementDirect.findAccountsByAssignment(entitlement, userBean, groupBean, dao); 
			dao.closeConnection();
			return blAccount;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Returns a single UserBean rather than a list, using EntitlementDAO with the first connection
	// flag false.
	@Override
	public UserBean findUserByEmployment(EntitlementBean entitlement, UserBean userBean,String token,String realm) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));
		try {	
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());			
			UserBean result = entitlementDirect.findUserByEmployment(entitlement, userBean,  dao); 
			dao.closeConnection();
			return result;
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
}
