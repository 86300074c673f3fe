/*
 * Reads and edits authorization links between a parent job role and its child job roles, stored as
 * JobRoleAuth records. Each method converts incoming beans to entities with the shared converter.
 * It resolves the known roles or users through cntSQL.cmdHome.checkID and rethrows any failure
 * there as PMSecurityException 611. The find methods build a JobRoleAuth as a query example for
 * findByCriteria and convert the rows they get back into beans. setAuthState and addChild walk a
 * list of children: they skip those with no key, and setAuthState also skips those not owned by
 * the given user, before touching the link.
 */
package com.jaldefen.review.backend.dao.jobrole;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.jr.JobRoleAuth;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Date;
import java.util.List;

public class JRAuthDAO extends SQLH {
	// ----------------------------------------------------------------
	PmConverterImpl converter = new PmConverterImpl();

	// ----------------------------------------------------------------
	public BeanList<JobRoleBean> findParentByOwner(JobRoleBean jr, UserBean pBean, Long state, Paging paging)
			throws PMSecurityException, BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParentFilter = (JobRole) converter.AB2HB(jr);
		// If conversion yields null, an empty JobRole is used so the owner criterion below still
		// has an object to attach to.
		if (jrParentFilter == null)
			jrParentFilter = new JobRole();
		// Adds a criterion on the parent's owner field with a null value and mode 6, which narrows
		// the parent side of the query.
		jrParentFilter.addCriteria("owner", null, 6);
		// -------------------------------------------------
		Person userOwner = (Person) converter.AB2HB(pBean);
		try {
			// Any exception while resolving the user becomes PMSecurityException 611, and the
			// original cause is not kept.
			userOwner = (Person) cntSQL.cmdHome.checkID(userOwner, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}
		// -------------------------------------------------
		JobRole jrOwner = new JobRole();
		jrOwner.setOwner(userOwner);
		JobRoleAuth jrAuth = new JobRoleAuth();
		jrAuth.setChild(jrOwner);
		jrAuth.setParent(jrParentFilter);
		jrAuth.setAuthState(state);
		// objReturn "parent" asks findByCriteria for the parent roles of the matching links rather
		// than the link rows.
		jrAuth.setObjReturn("parent");
		// -------------------------------------------------
		List list = cntSQL.cmdHome.findByCriteria(jrAuth, paging);
		// -------------------------------------------------
		BeanList<JobRoleBean> result = converter.list2BeanList(list);
		return result;
	}

	// ----------------------------------------------------------------
	public void setAuthState(JobRoleBean jrBParent, BeanList jrBLChild, UserBean userBean) throws PMSecurityException,
			BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParent = (JobRole) converter.AB2HB(jrBParent);
		Person userOwner = (Person) converter.AB2HB(userBean);
		// -------------------------------------------------
		try {
			// The user and the parent are resolved once, before the loop, so a failure here stops
			// the method before any child is processed.
			userOwner = (Person) cntSQL.cmdHome.checkID(userOwner, true);
			jrParent = (JobRole) cntSQL.cmdHome.checkID(jrParent, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}
		// ------------------------------------------------------------
		for (Object obj : jrBLChild) {
			JobRoleBean jrB = (JobRoleBean) obj;
			JobRole jrChild = (JobRole) converter.AB2HB(jrB);
			// -------------------------------------------------
			// CONTROLLA JR CHILD
			try {
				// The child is resolved with false, unlike the true used for the user and parent.
				jrChild = (JobRole) cntSQL.cmdHome.checkID(jrChild, false);
			} catch (Exception e) {
				throw new PMSecurityException(611);
			}
			// A child that has no key after resolution is skipped silently instead of raising an
			// error.
			if (jrChild.getKey() == null)
				continue;
			// Only children owned by this user are updated. For example, an owner id of 42 against
			// a user id of 42 goes ahead; a child with no owner, or owner 7 against user 42, is
			// skipped.
			if (jrChild.getOwner() == null || !Long.valueOf(jrChild.getOwner().getId()).equals(userOwner.getId()))
				continue;
			// ------------------------------------------------------------
			JobRoleAuth jrAuth = new JobRoleAuth();
			jrAuth.setChild(jrChild);
			jrAuth.setParent(jrParent);
			// CONTROLLA AUTH
			try {
				// Looks up the link for this parent and child pair; the fields below are set on
				// whatever object checkID returns.
				jrAuth = (JobRoleAuth) cntSQL.cmdHome.checkID(jrAuth, false);
			} catch (Exception e) {
				throw new PMSecurityException(611);
			}
			// State and note come from the child bean. The date is the current time, so it changes
			// on every call even when the state is unchanged.
			jrAuth.setAuthState(jrB.getAuthState());
			jrAuth.setAuthDate(new Date());
			jrAuth.setNote(jrB.getAuthNote());
		}
	}

	// ----------------------------------------------------------------
	public BeanList<JobRoleBean> findParent(JobRoleBean jrBParent, JobRoleBean jrBChild, Long state, Paging paging)
			throws PMSecurityException, BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParentFilter = (JobRole) converter.AB2HB(jrBParent);
		JobRole jrChild = (JobRole) converter.AB2HB(jrBChild);
		// -------------------------------------------------
		try {
			// Only the child is resolved; the parent bean acts purely as a filter, and its
			// converted value may be null.
			jrChild = (JobRole) cntSQL.cmdHome.checkID(jrChild, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}
		// -------------------------------------------------
		JobRoleAuth jrAuth = new JobRoleAuth();
		jrAuth.setChild(jrChild);
		jrAuth.setParent(jrParentFilter);
		jrAuth.setAuthState(state);
		jrAuth.setObjReturn("parent");
		// -------------------------------------------------
		List list = cntSQL.cmdHome.findByCriteria(jrAuth, paging);
		// -------------------------------------------------
		BeanList<JobRoleBean> result = converter.list2BeanList(list);
		return result;
	}

	// ----------------------------------------------------------------
	public BeanList<JobRoleBean> findParent(JobRoleBean jrBParent, Long state, Paging paging)
			throws PMSecurityException, BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParentFilter = (JobRole) converter.AB2HB(jrBParent);
		// The owner criterion is added only when the state is 0 or 1. With a null state or, for
		// example, state 2, the parent filter stays as converted.
		if (state != null)
			if (state.equals(0l) || state.equals(1l)) {
				if (jrParentFilter == null)
					jrParentFilter = new JobRole();
				jrParentFilter.addCriteria("owner", null, 6);
			}
		// -------------------------------------------------
		JobRoleAuth jrAuth = new JobRoleAuth();
		jrAuth.setParent(jrParentFilter);
		jrAuth.setAuthState(state);
		jrAuth.setObjReturn("parent");
		// -------------------------------------------------
		List list = cntSQL.cmdHome.findByCriteria(jrAuth, paging);
		// -------------------------------------------------
		BeanList<JobRoleBean> result = converter.list2BeanList(list);
		return result;
	}

	// ----------------------------------------------------------------
	public BeanList<JobRoleBean> findChild(JobRoleBean jrBChild, JobRoleBean jrBParent, Paging paging)
			throws PMSecurityException, BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParent = (JobRole) converter.AB2HB(jrBParent);
		JobRole jrChildFilter = (JobRole) converter.AB2HB(jrBChild);
		// -------------------------------------------------
		Long state = null;
		// The state filter comes from the child bean's own authState; when the bean is null, state
		// stays null.
		if (jrBChild != null)
			state = jrBChild.getAuthState();
		// -------------------------------------------------
		try {
			// The parent must resolve; any failure becomes PMSecurityException 611.
			jrParent = (JobRole) cntSQL.cmdHome.checkID(jrParent, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}
		// -------------------------------------------------
		JobRoleAuth jrAuth = new JobRoleAuth();
		jrAuth.setChild(jrChildFilter);
		jrAuth.setParent(jrParent);
		jrAuth.setAuthState(state);
		// -------------------------------------------------
		List list = cntSQL.cmdHome.findByCriteria(jrAuth, paging);
		// -------------------------------------------------
		BeanList<JobRoleBean> result = new BeanList<JobRoleBean>();
		// The code expects findByCriteria to put a Paging object first in the list. It is moved
		// onto the result and removed so that the loop sees only JobRoleAuth rows.
		result.setPaging((Paging) list.get(0));
		list.remove(0);
		// -------------------------------------------------
		for (Object obj : list) {
			jrAuth = (JobRoleAuth) obj;
			// Each child role is converted, then the link's note, state and date are copied onto
			// it, so the caller sees the link data on the child bean.
			JobRoleBean jrB = (JobRoleBean) converter.HB2AB(jrAuth.getChild());
			jrB.setAuthNote(jrAuth.getNote());
			jrB.setAuthState(jrAuth.getAuthState());
			jrB.setAuthDate(jrAuth.getAuthDate());
			result.add(jrB);
		}
		return result;
	}

	// ----------------------------------------------------------------
	public void addChild(JobRoleBean jrB, List<JobRoleBean> jrChildList) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		// -------------------------------------------------
		JobRole jrParent = (JobRole) converter.AB2HB(jrB);
		try {
			// The parent is resolved before the loop; if that fails, no link is created.
			jrParent = (JobRole) cntSQL.cmdHome.checkID(jrParent, true);
		} catch (Exception e) {
			throw new PMSecurityException(611);
		}
		// -------------------------------------------------
		for (JobRoleBean jrChildBean : jrChildList) {
			// CONTROLLA JR CHILD
			JobRole jrChild = (JobRole) converter.AB2HB(jrChildBean);
			try {
				jrChild = (JobRole) cntSQL.cmdHome.checkID(jrChild, false);
			} catch (Exception e) {
				throw new PMSecurityException(611);
			}
			// Children with no key after resolution are skipped rather than linked.
			if (jrChild.getKey() == null)
				continue;
			// -------------------------------------------------
			JobRoleAuth jrAuth = new JobRoleAuth();
			jrAuth.setChild(jrChild);
			jrAuth.setParent(jrParent);
			// CONTROLLA RELAZIONE
			try {
				jrAuth = (JobRoleAuth) cntSQL.cmdHome.checkID(jrAuth, false);
			} catch (Exception e) {
				throw new PMSecurityException(611);
			}
			// A link that already has a key exists, so it is left alone; this keeps the same pair
			// from being inserted twice.
			if (jrAuth.getKey() != null)
				continue;
			// Only new pairs reach this point; the link built from the resolved parent and child
			// is saved.
			cntSQL.cmdHome.saveORupdate(jrAuth);
		}
	}
}
