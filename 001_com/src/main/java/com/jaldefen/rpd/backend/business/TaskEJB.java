/*
 * Exposes task operations as a stateless session bean, where each public method wraps one call to
 * a direct task interface with connection setup, error handling and teardown. Every method builds
 * a fresh TaskDAO and opens its connection with the read token's last-modifying user and the
 * application. It then hands that dao to the delegate and closes it. Most write methods tag their
 * work with an operation code, generating one when the caller passes null, while most reads pass
 * null. Four hierarchical add/remove methods can instead queue a scheduler job through the job
 * interface on the same dao. Failures go through ExceptionChecker and surface as
 * BackendException(0).
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.rpd.common.interfaces.ITaskDirect;
import com.jaldefen.rpd.common.interfaces.local.TaskLocal;
import com.jaldefen.rpd.common.interfaces.remote.TaskRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Bean-managed transactions mean the container starts none around these methods. Whether a call
 * runs in a transaction is chosen per method by the first argument of dao.setConnection. Methods
 * that carry AuthorizedBy name the authorization they need, and the read methods use "*".
 */
@com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy(applications = {com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSGOVERNANCECORE, com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSRISKCONTROLS, com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSCERTIFIER, com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSRISKCONTROLS4SAP, com.jaldefen.toolkit.common.enums.IdeasApplications.EASYONBOARDING, com.jaldefen.toolkit.common.enums.IdeasApplications.ACCESSREQUESTS})
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name = "rpd.TaskEJB")
@TransactionManagement(TransactionManagementType.BEAN)

public class TaskEJB extends ARpdEjb implements TaskLocal, TaskRemote {
    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Inc.\n\n";

    // The delegate that does the task work; every method passes it the dao it has just connected,
    // so the delegate works on that connection.
    private ITaskDirect taskDirect;
    // Used only when a hierarchical profile or application change is queued for the scheduler
    // instead of being applied directly.
    private IJobDirect jobLocal;
    
    // Both delegates are resolved by name through DirectFactory once per bean instance and reused
    // by every call on it. The task delegate is looked up under the same name this bean is
    // registered with.
    public TaskEJB() {
    	taskDirect = (ITaskDirect)DirectFactory.getDirectInterface("rpd.TaskEJB");
    	jobLocal = (IJobDirect)DirectFactory.getDirectInterface("job.JobEJB");
    }
    
    // Deletes a task in the given environment, passing hier unchanged to the delegate. Unlike the
    // profile and application changes, it has no scheduler path.
    @com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
    public void delete(TaskBean taskBean, EnvironmentBean envBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
    	
		// All writes in one call share a single operation code, so a null code is replaced before
		// setConnection receives it.
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));;
		
		try{
			// true opens the connection with a transaction. closeConnection is reached only when
			// the delegate returns normally.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			taskDirect.delete(taskBean, envBean, hier, dao);
			dao.closeConnection();
		}
		catch(Exception ex){
			// On any failure the dao and logger go to ExceptionChecker. The throw after it ensures
			// this path never returns normally, whatever check does.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
    }

	// Restricts the search to the scope of the caller's authorized task. The environment is
	// resolved through the dao first, then getAuthTask on its id yields a task whose id becomes
	// codeScope. For example, if that task has id 42, the delegate filters with codeScope 42.
	// taskBeanStart is passed through untouched.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<TaskBean> find(TaskBean taskBean, TaskBean taskBeanStart, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			Environment env =  dao.checkEnvironment(envBean,dbUser);
			TaskBean tBean = getAuthTask(env.getId(), token, realm);
			Long codeScope = tBean.getId();
    		BeanList<TaskBean> bL = taskDirect.find(taskBean,taskBeanStart,envBean, codeScope, paging, dao);
    		dao.closeConnection();
    		return bL;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    	
    }

	// Creates a task under taskParentBean. Callers get the bean the delegate returns, not their
	// own argument.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
	public TaskBean insert(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String cod_operation, String token, String realm) throws BackendException {
       	
        if(cod_operation == null)
        	cod_operation = generateCod_Operation();
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
        
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_operation, getApplication()); //true -> with transaction
			// Unlike find, the scope here is the String the read token gives for the realm, not
			// the id of an authorized task.
			String code_scope=readToken.getOUVis(realm);
			taskBean=taskDirect.insert(taskBean,taskParentBean,envBean,code_scope,dao);		
			dao.closeConnection();
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
		return taskBean;
    }

    // Passes the task and its parent bean to the delegate inside a transaction. No value is
    // returned, so the caller's bean is all they keep.
    @com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
    public void update(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String cod_operation, String token, String realm) throws BackendException {
        
    	if(cod_operation == null)
    		cod_operation = generateCod_Operation();
    
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_operation, getApplication());
	    	taskDirect.update(taskBean, taskParentBean, envBean, dao);
	    	dao.closeConnection();
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    	    	
    }

	// Opens the connection with false, so unlike most reads it runs without a transaction, and no
	// scope is computed.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<TaskBean> findParent(TaskBean taskBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
   	   
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
    		dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
    		BeanList<TaskBean> bL = taskDirect.findParent(taskBean,envBean, dao);
    		dao.closeConnection();
    		return bL;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    }

	// Also non-transactional, and scoped the same way as find: first the environment, then the
	// authorized task, then its id as codeScope.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<TaskBean> findInHier(TaskBean taskBean, EnvironmentBean envBean, boolean oneLevel, Paging paging, String token, String realm) throws BackendException {
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{        
    		dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			Environment env =  dao.checkEnvironment(envBean,dbUser);
			TaskBean tBean = getAuthTask(env.getId(), token, realm);
			Long codeScope = tBean.getId();
    		BeanList<TaskBean> bL = taskDirect.findInHier(taskBean, envBean, codeScope,paging, dao);
    		dao.closeConnection();
    		return bL;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    
    }

	// When hier is true and the realm's ENABLE_SCHEDULER setting is on, the change is queued
	// rather than applied. A job with code 11 and properties built from the task, environment and
	// profiles (no applications) is inserted through the job interface with the same dao and
	// operation code. Otherwise the delegate applies the change at once and receives hier
	// unchanged, so a hierarchical change is applied directly when the scheduler is off.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths={"RPD/MODIFY_TASK","EASYONBOARDING/MODIFY_ONBOARDING"})
	public void addProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
    	
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
        	dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
        	
			// Read on every call rather than held in the bean, and only after the connection is
			// open.
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",dbUser);
        	if(hier && isSchedulerEnabled){	
       		
                // hierarchical changes are handed to the scheduler as a job
    			JobBean jBean = dao.createJobBean(11,cod_oper);
    			BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(taskBean,envBean,null,blProfileBean);
    			// Passing this dao lets the job insert work on the connection opened above instead
    			// of a separate one.
    			jobLocal.insert(jBean,blProperty,getClientInfo().getClientApplication(),dao);
        	}
        	else
    			taskDirect.addProfiles(blProfileBean, taskBean, envBean, hier, dao);

        	
    		dao.closeConnection();
			
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    	
    
    }

	// Takes the same branch as addProfiles but queues job code 12 instead of 11. Only
	// RPD/MODIFY_TASK is listed here.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
	public void removeProfiles(BeanList<EntitlementBean> blProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
    	
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
        	
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",dbUser);
        	if(hier && isSchedulerEnabled){	
    			JobBean jBean = dao.createJobBean(12,cod_oper);
    			BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(taskBean,envBean,null,blProfileBean);
    			jobLocal.insert(jBean, blProperty, getClientInfo().getClientApplication(), dao);
        	}
        	else
    			taskDirect.removeProfiles(blProfileBean, taskBean, envBean, hier, dao);
    		
        	dao.closeConnection();

		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

    }
   
	// Uses getClientInfo() instead of dbUser as the second connection argument, as the four
	// findTask methods below do, and opens a transactional connection.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<EntitlementBean> findProfile(EntitlementBean eBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
   	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));;
		
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
    		BeanList<EntitlementBean> result = taskDirect.findProfile(eBean,taskBean,envBean,hier,paging, dao);
    		dao.closeConnection();
    		return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
    }

	// Passes the filters, entitlement and paging straight to the delegate. The next three methods
	// follow the same pattern with a group, a user, or a user's groups, and none of the four
	// carries AuthorizedBy.
	public BeanList<TaskBean> findTaskByEntitlement(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, EntitlementBean entitlementBean, Paging paging, String token, String realm) throws BackendException {
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			
			BeanList<TaskBean> result = taskDirect.findTaskByEntitlement(filterTaskBean,filterEnvironmentBean,entitlementBean,paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
    
	// hierarchyBean travels alongside the group, and both are passed through unchanged.
	public BeanList<TaskBean> findTaskByGroup(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, HierarchyBean hierarchyBean, GroupBean groupBean, Paging paging, String token, String realm) throws BackendException {

		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			
			BeanList<TaskBean> result = taskDirect.findTaskByGroup(filterTaskBean,filterEnvironmentBean,hierarchyBean,groupBean,paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
    
	public BeanList<TaskBean> findTaskByUser(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			BeanList<TaskBean> result = taskDirect.findTaskByUser(filterTaskBean,filterEnvironmentBean, userBean,paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Takes the same arguments as findTaskByUser but calls the delegate's findTasksOfUserGroups.
	public BeanList<TaskBean> findTasksOfUserGroups(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<TaskBean> result = taskDirect.findTasksOfUserGroups(filterTaskBean,filterEnvironmentBean,userBean,paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// An unscoped read that passes both task beans through. Unlike find, no authorized-task scope
	// is computed.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<TaskBean> findIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    		BeanList<TaskBean> result = taskDirect.findIncomp(incompTaskBean, taskBean, envBean, paging, dao);
    		dao.closeConnection();
    		return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

    }
    
	// Same unscoped pattern as findIncomp, returning domains for the task and environment.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
	    	BeanList<DomainBean> result = taskDirect.findDomain(domainBean, taskBean, envBean, paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
        
    }

	// Wraps the single application in a one-element BeanList because the job property builder
	// takes a list. Profiles are null here, the reverse of addProfiles. Queued changes use job
	// code 13.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
	public void addApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
    	
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",dbUser);
        	if(hier && isSchedulerEnabled){	
    			BeanList<ApplicationBean> bl = new BeanList<ApplicationBean>();
    			bl.add(applicationBean);
    			JobBean jBean = dao.createJobBean(13,cod_oper);
    			BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(taskBean,envBean,bl,null);
    			jobLocal.insert(jBean, blProperty, getClientInfo().getClientApplication(), dao);
			}
			else{
				taskDirect.addApplication(applicationBean, taskBean, envBean, hier, dao);
			}	        	
			dao.closeConnection();
			
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

    }

	// Mirrors addApplication, but queued removals use job code 14 and direct ones go to the
	// delegate's removeApplication.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="RPD/MODIFY_TASK")
	public void removeApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, String cod_oper, String token, String realm) throws BackendException {
    	
		if(cod_oper == null)
			cod_oper = generateCod_Operation();
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());

			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER",dbUser);
        	if(hier && isSchedulerEnabled){	
    			BeanList<ApplicationBean> bl = new BeanList<ApplicationBean>();
    			bl.add(applicationBean);
    			JobBean jBean = dao.createJobBean(14,cod_oper);
    			BeanList<PropertyBean> blProperty = dao.createJobPropertyBean(taskBean,envBean,bl,null);
    			jobLocal.insert(jBean, blProperty, getClientInfo().getClientApplication(), dao);
        	}
        	else{
    			taskDirect.removeApplication(applicationBean, taskBean, envBean, hier, dao);
        	}
        	dao.closeConnection();
			
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

    }

	// Returns a raw BeanList. codOper is passed as given, without the null replacement the write
	// methods use, so setConnection may receive null.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths="*")
	public BeanList findProperties(TaskPropertyBean propBean, TaskBean taskBean,Paging paging, EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
    	
        BeanList result = null;
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
	        dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			result = taskDirect.findProperties(propBean, taskBean, envBean, paging, dao);
			dao.closeConnection();
        	return  result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

    }

	// Like findProperties, it generates no operation code, so a null codOper reaches setConnection
	// unchanged.
	public void addProperties(BeanList propBl, TaskBean taskBean,EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException {
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			taskDirect.addProperties(propBl, taskBean, envBean, dao);
			dao.closeConnection();
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
            
    }
    
	// Counterpart of addProperties, with the same connection handling and no AuthorizedBy.
	public void removeProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean, String codOper, String token, String realm) throws BackendException   {
        
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper, getApplication());
			taskDirect.removeProperties(propBl, taskBean, envBean, dao);
			dao.closeConnection();
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
  
    }
    
    
	// Another unscoped read, returning risks for the task and environment.
	@com.jaldefen.toolkit.business.interceptors.AuthorizedBy(auths= "*")
	public BeanList<RiskBean> findRisk(RiskBean riskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
    	
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
    		BeanList<RiskBean> result = taskDirect.findRisk(riskBean, taskBean, envBean, paging, dao);
			dao.closeConnection();
			return result;
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
    }

	// Unlike the methods above, closes the connection in finally, so it runs after success and
	// also after ExceptionChecker on failure. result needs no initial value because the catch
	// always throws.
	public BeanList<EntitlementBean> findEntitlement(TaskBean taskBean, String token, String realm) throws BackendException {
       
		TaskDAO dao = new TaskDAO(getLogger(dbUser));;
        BeanList<EntitlementBean> result;
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			result = taskDirect.findEntitlement(taskBean, dao);
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		finally{
			dao.closeConnection();
		}
        return result;

	}

	// Computes through the delegate the effect of adding toAdd and removing toRemove entitlements
	// for the user within the environment and organizational unit, returned as a map keyed by
	// Long. It uses the same finally-based teardown as findEntitlement.
	public Map<Long, TaskBean> calculateEntitlementImpact(UserBean user, EnvironmentBean environment, GroupBean organizationalUnit, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove, String token, String realm) throws BackendException {
		
		TaskDAO dao = new TaskDAO(getLogger(dbUser));;
        Map<Long, TaskBean> result;
		
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			result = taskDirect.calculateEntitlementImpact(user, environment, organizationalUnit, toAdd, toRemove, dao);
		}
		catch(Exception ex){
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		finally{
			dao.closeConnection();
		}
        return result;
    
	}
 }
