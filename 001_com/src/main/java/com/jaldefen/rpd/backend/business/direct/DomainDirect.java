/*
 * Manages domains inside an environment: create, update, delete and paged search of domains. It
 * also adds, removes and lists the profiles, applications, tasks and remediations linked to a
 * domain. Every method builds a new DomainDAO, binds it to the caller's connection with setDAO,
 * delegates one call and returns the DAO's result unchanged. Failures go to ExceptionChecker with
 * a null DAO, then BackendException(0) is thrown. From removeApplication onward, setDAO runs
 * before the try, so a failure while binding escapes unwrapped instead of becoming
 * BackendException(0).
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.DomainDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IDomainDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "rpd.DomainEJB")
public class DomainDirect extends ArcDirect implements IDomainDirect
{
	/**
	 * Constant license notice text; no method in this class reads it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	@Override
	public DomainBean insert(DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException{
				
		// The DAO is created per call and holds the connection only for this method, so nothing is
		// cached on DomainDirect.
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		try {	
			
			dao.setDAO(connDao);
			// The caller gets the bean returned by insertDomain, not necessarily the instance it
			// passed in, so it should use the returned reference.
			domainBean = dao.insertDomain(domainBean, envBean);
			return domainBean;
		}
		catch (Exception ex) {
				
			// Unlike the other direct classes, ExceptionChecker gets null instead of the DAO, so
			// it has only the exception and the logger.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}


	@Override
	public void update(DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException{
				
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		try {	
			
			dao.setDAO(connDao);
			// There is no result to check: success means updateDomain did not throw.
			dao.updateDomain(domainBean, envBean);
			return;			
		}
		catch (Exception ex) {
				
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}


	@Override
	public void delete(DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException{
				
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		try {	
			
			dao.setDAO(connDao);
			// Deletion relies on the DAO alone; this method does not look up the domain first, and
			// an error surfaces as BackendException(0).
			dao.deleteDomain(domainBean, envBean);
			return;
		}
		catch (Exception ex) {
				
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}



	@Override
	public BeanList<DomainBean> find(DomainBean domainBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException{
				
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		// The empty list is only a starting value: success returns the list from findDomain, and
		// the catch always ends by throwing, never falling through to the return.
		BeanList<DomainBean> bl = new BeanList<DomainBean>();
		try {	
			
			dao.setDAO(connDao);
			bl = dao.findDomain(domainBean,envBean,paging);
			
		}
		catch (Exception ex) {
				
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
		return bl;
	} 



	@Override
	public void removeProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		try {
		
			dao.setDAO(connDao);
			// The whole profile list goes to the DAO in one call; nothing is iterated or filtered
			// here, so empty or null lists are handled there.
			dao.removeProfile(blProfile, domainBean, envBean);
			
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
	}
	
	
	
	@Override
	public void addProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		try {
		
			dao.setDAO(connDao);
			dao.addProfile(blProfile, domainBean, envBean);
			
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
		
	@Override
	public void removeApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		// Binding happens outside the try here, so an exception from setDAO propagates as is
		// rather than as BackendException(0).
		dao.setDAO(connDao);
		try {
					
			dao.removeApplication(blApplication, domainBean, envBean);
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
	
	@Override
	public void addApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			
			// Mirrors removeApplication: one DAO call for the whole list, with the domain and
			// environment as the link target.
			dao.addApplication(blApplication, domainBean, envBean);
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
	
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException{
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<ApplicationBean> blApplication = new BeanList<ApplicationBean>();
		try {			
			// Returns the DAO's page directly; the preset empty list is replaced before use.
			blApplication = dao.findApplication(applicationBean, domainBean, envBean, paging);
			return blApplication;
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	} 
	
	
	
	@Override
	public BeanList<TaskBean> findTask(TaskBean taskBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException{
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {			
			// Tasks are filtered by taskBean within the given domain and environment, with paging
			// applied by the DAO.
			BeanList<TaskBean> result = dao.findTask(taskBean, domainBean, envBean, paging);	
			return result;
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	} 
	

	@Override
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
			
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {						
			// The remediation list is handed to the DAO in one call, with binding done before the
			// try as in the other link methods below removeApplication.
			dao.addRemediation(blRemediationBean, domainBean, envBean);
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	

	@Override
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
			
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {						
			dao.removeRemediation(blRemediationBean, domainBean, envBean);
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
	@Override
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException{
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();
		try {			
			// Returns the DAO's list on success; on failure the method throws, so a caller never
			// gets the preset empty list.
			bl = dao.findRemediation(remediationBean, domainBean, envBean, paging);
			return bl;
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
	
	@Override
	public BeanList<EntitlementBean> findProfile(EntitlementBean filterProfileBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException{
		
		DomainDAO dao = new DomainDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		try {			
			// filterProfileBean acts as the search filter within the domain, and the DAO's page is
			// returned unchanged.
			bl = dao.findProfile(filterProfileBean, domainBean, envBean, paging);
			return bl;
		}
		catch (Exception ex) {
			
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}



}
