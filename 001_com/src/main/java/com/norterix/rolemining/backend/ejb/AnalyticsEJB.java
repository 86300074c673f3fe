/*
 * Exposes role-mining analytics as a stateless EJB in which every method runs one fixed sequence:
 * build a fresh AnalyticsDAO, open its connection, run one query, close the connection and return
 * the result. Most methods pass the DAO to the shared direct implementation obtained from
 * DirectFactory, which does the reading through it; ousByEntitlement and appsByEntitlement query
 * the DAO themselves. Apart from the direct field, nothing lives longer than a single call,
 * because each call owns its DAO. Failures are logged, the DAO is rolled back, and the error
 * reaches the caller as a BackendException.
 */
package com.norterix.rolemining.backend.ejb;

import com.norterix.rolemining.backend.dao.AnalyticsDAO;
import com.norterix.rolemining.common.bean.RMApplication;
import com.norterix.rolemining.common.bean.RMOrgUnit;
import com.norterix.rolemining.common.bean.RMRequest;
import com.norterix.rolemining.common.bean.RMRoleStatistics;
import com.norterix.rolemining.common.interfaces.IAnalyticsDirect;
import com.norterix.rolemining.common.interfaces.local.AnalyticsLocal;
import com.norterix.rolemining.common.interfaces.remote.AnalyticsRemote;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.pair.Pair;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Bean-managed transactions mean the container does not demarcate work here: each method handles
 * its own unit through the DAO, closing it on success and calling rollback(true) on failure. The
 * class-level Interceptors list wraps every business method in Interceptor and then
 * AuthInterceptor.
 */
@Stateless(name = "rolemining.AnalyticsEJB")
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE})
@Interceptors(value={Interceptor.class, AuthInterceptor.class})
@TransactionManagement(TransactionManagementType.BEAN)
public class AnalyticsEJB extends PMEjb implements AnalyticsRemote, AnalyticsLocal {

    public static final String COPYRIGHT = 
"Licensed Materials - Property of Examplesoft\n" + 
"5725-T18\n" + 
"(C)Copyright Examplesoft Inc. 2014-2016.\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
	
	// Looked up once per bean instance through DirectFactory, using the same string as the
	// Stateless name. Sixteen of the eighteen methods call it and hand it the DAO they have just
	// opened.
	private IAnalyticsDirect direct =  (IAnalyticsDirect) DirectFactory.getDirectInterface("rolemining.AnalyticsEJB");

	@Override
	@AuthorizedBy(auths = { "*" })
	public PairExtraSet<User,Permission> findHashMapDirectByOU(OrgUnitBean filter, boolean hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		// A new DAO on each call, so no connection or transaction state is shared between
		// invocations of this pooled bean.
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			// Connects as the inherited dbUser and passes the read token's last-modifying user and
			// the current application. Every method here opens its connection with the same
			// arguments.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The filter and the hier flag go to the direct layer unchanged, and the result is
			// returned exactly as it comes back.
			PairExtraSet<User,Permission> res = direct.findHashMapDirectByOU(filter, hier, dao);
			// The connection is closed only on the success path. If closing throws, control drops
			// into the catch blocks and the DAO is rolled back instead.
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			// The DAO's work is rolled back before the exception leaves the bean.
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			// Any other exception, including runtime ones from the direct layer, becomes a
			// BackendException with code 0. The log call above is where its stack trace is
			// recorded.
			throw new BackendException(0);
		}
	}

	// Same sequence as findHashMapDirectByOU, but the filter is a GroupBean. The result is an
	// ArrayList of user–permission pairs rather than a PairExtraSet, so the order the direct layer
	// produced is kept.
	@Override
	@AuthorizedBy(auths = { "*" })
	public ArrayList<Pair<User,Permission>> findHashMapTaskByOU(GroupBean filter, boolean hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			ArrayList<Pair<User, Permission>> res = direct.findHashMapTaskByOU(filter, hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Application-scoped counterpart of findHashMapDirectByOU. It takes no hier flag, so the
	// ApplicationBean alone selects the data.
	@Override
	@AuthorizedBy(auths = { "*" })
	public PairExtraSet<User,Permission> findHashMapDirectByApp(ApplicationBean filter, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			PairExtraSet<User,Permission> res = direct.findHashMapDirectByApp(filter, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Differs from findHashMapDirectByOU only in which direct method it calls. The parameters and
	// the PairExtraSet return type are the same.
	@Override
	@AuthorizedBy(auths = { "*" })
	public PairExtraSet<User,Permission> findHashMapPermissionsByOU(OrgUnitBean filter, boolean hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			PairExtraSet<User,Permission> res = direct.findHashMapPermissionsByOU(filter, hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Application-scoped counterpart of findHashMapPermissionsByOU, with no hier flag.
	@Override
	@AuthorizedBy(auths = { "*" })
	public PairExtraSet<User,Permission> findHashMapPermissionsByApp(ApplicationBean filter, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{	
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			PairExtraSet<User,Permission> res = direct.findHashMapPermissionsByApp(filter, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Builds an RMRequest for an org unit through the direct layer. The NumberFormat is passed
	// through untouched, and the caller receives whatever RMRequest direct returns. Unlike the
	// methods above, it carries no method-level AuthorizedBy annotation.
	@Override
	public com.norterix.rolemining.common.bean.RMRequest requestFromOU(com.norterix.rolemining.common.bean.RMRequest request, NumberFormat nf, java.lang.String token, java.lang.String realm)
			throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			RMRequest res = direct.requestFromOU(request, nf, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Application counterpart of requestFromOU, with the same arguments passed to
	// direct.requestFromApp.
	@Override
	public com.norterix.rolemining.common.bean.RMRequest requestFromApp(com.norterix.rolemining.common.bean.RMRequest request, NumberFormat nf, java.lang.String token, java.lang.String realm)
			throws BackendException {
	
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			 RMRequest res = direct.requestFromApp(request, nf, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// The boolean comes straight from the direct layer. A failed query never yields false here; it
	// raises BackendException after the rollback.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkNotAssignedEntitlement(EntitlementBean filter, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkNotAssignedEntitlement(filter, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Forwards the OrgUnitBean and hier to the direct dimension check and returns its verdict
	// unchanged.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkOUDimesionsOK(OrgUnitBean filter, boolean  hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkOUDimesionsOK(filter, hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Group-based counterpart of checkOUDimesionsOK. It passes hier through as well.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkGroupTaskDimesionsOK(GroupBean filter, boolean  hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkGroupTaskDimesionsOK(filter, hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Application counterpart of the dimension checks. It has no hier flag, so only the filter
	// reaches direct.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkAppDimesionsOK(ApplicationBean filter, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkAppDimesionsOK(filter, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Forwards the org-unit emptiness test to the direct layer. Callers must handle
	// BackendException separately, since a failure never shows up as either boolean value.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkEmptyOU (OrgUnitBean filter, boolean  hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkEmptyOU(filter, hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Group counterpart of checkEmptyOU, passing the same filter and hier pair.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkEmptyGroupTask (GroupBean filter, boolean hier, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res = direct.checkEmptyGroupTask(filter,hier, dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Application counterpart of checkEmptyOU. Only the ApplicationBean and the DAO reach direct.
	@Override
	@AuthorizedBy(auths = { "*" })
	public boolean checkEmptyApp (ApplicationBean filter, java.lang.String token, java.lang.String realm)
			throws BackendException 
	{
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			boolean res =  direct.checkEmptyApp(filter,  dao);
			dao.closeConnection();
			return res;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}
	
	// Returns the RMRequest that direct.allOUsByEntitlement builds for the given entitlement. The
	// connection setup and failure handling match the other methods.
	@AuthorizedBy(auths={"*"})
	public com.norterix.rolemining.common.bean.RMRequest allOUsByEntitlement(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean eb, java.lang.String token, java.lang.String realm) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			RMRequest result = direct.allOUsByEntitlement(eb, dao);
			dao.closeConnection();
			return result;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}
	// Skips the direct layer and reads through AnalyticsDAO itself. The result maps each
	// algorithm-side OrgUnit to its RMOrgUnit as the DAO built them.
	@AuthorizedBy(auths={"*"})
	public HashMap<OrgUnit,RMOrgUnit> ousByEntitlement(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean eb, java.lang.String token, java.lang.String realm) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			HashMap<OrgUnit,RMOrgUnit> result = dao.ousByEntitlement(eb);
			dao.closeConnection();
			return result;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}

	// Also reads through the DAO directly, returning the applications it associates with the
	// entitlement as a BeanList of RMApplication.
	@AuthorizedBy(auths={"*"})
	public BeanList<RMApplication> appsByEntitlement(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean eb,
			java.lang.String token, java.lang.String realm) throws BackendException {

		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<RMApplication> result = dao.appsByEntitlement(eb);
			dao.closeConnection();
			return result;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}
	
	// The only method that uses its realm argument: it forwards realm, together with the
	// entitlement id, to the direct statistics call.
	@AuthorizedBy(auths={"*"})
	public RMRoleStatistics roleStatistics(java.lang.Long id_ENTITLEMENT, java.lang.String token, java.lang.String realm) throws BackendException {
		
		AnalyticsDAO dao = new AnalyticsDAO(null);
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The argument order here is id, realm, then DAO. That differs from the other direct
			// calls, which end with the DAO after the filter and optional hier.
			RMRoleStatistics result = direct.roleStatistics(id_ENTITLEMENT,realm, dao);
			dao.closeConnection();
			return result;
		} catch (BackendException e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw e;
		} catch (Exception e) {
			getLogger(dbUser).error(e.toString(), e);
			dao.rollback(true);
			throw new BackendException(0);
		}
	}
	
}
