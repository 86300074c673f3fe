/*
 * Stores and queries remediation records, and the links from a remediation to task
 * incompatibilities, domains and persons. Single remediations are converted from beans to entities
 * and passed to the inherited find, insert, update and delete helpers. The link lookups share one
 * pattern: verify the remediation with checkID, and build a link entity that holds the
 * environment, the remediation and an optional filter. That entity is run through findByCriteria,
 * the leading Paging element is taken off, and each returned id is loaded as a full entity. All
 * methods use the inherited cntSQL connection for logging, checks and queries.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainRemediation;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.DomainRemediationKey;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Iterator;
import java.util.List;

public class RemediationDAO extends ARpdSQLH {

	/**
	 * Shared converter used by findTaskIncomp and findUser; findDomain, addDomain and removeDomain
	 * create their own RPDConverterImpl instead.
	 */
	private com.jaldefen.rpd.backend.utility.RPDConverterImpl rpdConvert = new com.jaldefen.rpd.backend.utility.RPDConverterImpl();

	public RemediationDAO() {
		super();
	}

	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws Exception {
		
		// A null filter is replaced by an empty bean, so the conversion and the search still run
		// rather than failing on null.
		if (remediationBean == null)
			remediationBean = new RemediationBean();
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		Remediation remediation = (Remediation) ConverterRpdABH.AB2HB(remediationBean);
		List<?> list = findHB(remediation, paging);
		Log.getLog(dbUser,this.logExt).debug("STOP ");
		BeanList<RemediationBean> remediationBeanList = ConverterImplWrapper.List2BeanList(list);
		return remediationBeanList;

	}

	/**
	 * A null bean is rejected with code 310 after the START log; the returned bean is converted
	 * from the entity that insertHB hands back, not from the input bean.
	 */
	public RemediationBean insertRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {
		
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		if (remediationBean == null)
			throw new PMSecurityException(310);
		Remediation remediation = (Remediation) ConverterRpdABH.AB2HB(remediationBean);
		remediation = (Remediation) insertHB(remediation);
		Log.getLog(dbUser,this.logExt).debug("STOP ");
		return (RemediationBean) converter.HB2AB(remediation);

	}

	/**
	 * Same flow as insertRemediation, but through updateHB; a null bean is rejected with code 310.
	 */
	public RemediationBean updateRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {
		
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		if (remediationBean == null)
			throw new PMSecurityException(310);
		Remediation remediation = (Remediation) ConverterRpdABH.AB2HB(remediationBean);
		remediation = (Remediation) updateHB(remediation);
		Log.getLog(dbUser,this.logExt).debug("STOP ");
		return (RemediationBean) converter.HB2AB(remediation);

	}

	/**
	 * Converts the bean and passes it to deleteHB; nothing is returned, and a null bean is
	 * rejected with code 310.
	 */
	public void deleteRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {
		
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		if (remediationBean == null)
			throw new PMSecurityException(310);
		Remediation remediation = (Remediation) ConverterRpdABH.AB2HB(remediationBean);
		deleteHB(remediation);
		Log.getLog(dbUser,this.logExt).debug("STOP ");
	}

	/**
	 * Returns the task incompatibilities linked to one remediation in one environment, optionally
	 * narrowed by taskIncompBean; the Paging taken from the query result is attached to the
	 * returned list.
	 */
	public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging)
			throws BackendException {
		
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		Environment environment = checkEnvironment(envBean, this.cntSQL.getRealmDB());
		Remediation remediation = (Remediation) this.converter.AB2HB(remediationBean);
		try {
			// The remediation must resolve through checkID; any failure is logged and reported to
			// the caller as code 611.
			remediation = (Remediation) this.cntSQL.cmdHome.checkID(remediation, true);
		} catch (Exception e) {
			Log.getLog(dbUser,this.logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		TaskIncomp tI = null;

		if (taskIncompBean != null) {

			TaskIncomp tITmp = null;
			try {
				// A bean that cannot be converted is reported as code 311 instead of the
				// converter's own exception.
				tITmp = (TaskIncomp) this.rpdConvert.AB2HB(taskIncompBean);
			} catch (BackendException e) {
				throw new PMSecurityException(311);
			}
			
			// The two tasks and the id from the filter go into a separate TaskIncompAll criteria
			// object tied to the environment; the outer TaskIncomp keeps only the id and the
			// incompatibility level.
			TaskIncompAll tIncompAll = new TaskIncompAll();
			tIncompAll.setEnvironment(environment);
			tIncompAll.setId(tITmp.getId());
			tIncompAll.setTask1(tITmp.getTask());
			tIncompAll.setTask2(tITmp.getTaskIncomp());
			
			tI = new TaskIncomp();
			tI.setId(tITmp.getId());
			tI.setIncompLevel(tITmp.getIncompLevel());
			// Attaches the TaskIncompAll filter as a nested criterion on the taskIncompAlls
			// property; when taskIncompBean is null, tI stays null and no task filter is set.
			tI.addCriteria("taskIncompAlls", tIncompAll, 4);

		}

		TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
		taskIncompRemediation.setEnvironment(environment);
		taskIncompRemediation.setRemediation(remediation);
		taskIncompRemediation.setTaskIncomp(tI);
		// Asks the query to return only the taskincompid column, which is why the loop below casts
		// each row to Long.
		taskIncompRemediation.setObjReturn("taskincompid");

		List<?> list = this.cntSQL.cmdHome.findByCriteria(taskIncompRemediation, paging);
		// The result list must begin with the Paging element; it is removed so that only ids are
		// left for the loop.
		Paging p = (Paging) list.get(0);
		list.remove(0);
		BeanList<TaskIncompBean> blResult = new BeanList<TaskIncompBean>();
		blResult.setPaging(p);
		for (Iterator<?> i = list.iterator(); i.hasNext();) {
			Long taskincompid = (Long) i.next();
			// Builds the composite key from the returned id and the already resolved remediation
			// and environment; for example, id 12 with remediation 5 in environment 2 gives the
			// key (12, 5, 2).
			TaskIncompRemediationKey tiK = new TaskIncompRemediationKey(taskincompid.longValue(), remediation.getId(), environment.getId());
			TaskIncompRemediation tiR = new TaskIncompRemediation(tiK);

			try {
				// Each returned id costs one extra checkID lookup, and a failure on any of them
				// aborts the whole result with code 611.
				tiR = (TaskIncompRemediation) this.cntSQL.cmdHome.checkID(tiR, true);
			} catch (Exception e) {
				Log.getLog(dbUser,this.logExt).error("ERROR " + e.toString(), e);
				throw new PMSecurityException(611);
			}
			blResult.add((TaskIncompBean) this.rpdConvert.HB2AB(tiR.getTaskIncomp()));
		}

		Log.getLog(dbUser,this.logExt).debug("STOP ");
		return blResult;

	}

	/**
	 * Same flow as findTaskIncomp, but for domains: the domain bean is converted directly into the
	 * link's domain criterion, and each returned domainid is loaded by the key (domainId,
	 * environmentId).
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		Environment environment = checkEnvironment(envBean, this.cntSQL.getRealmDB());
		Remediation remediation = (Remediation) this.converter.AB2HB(remediationBean);
		try {
			remediation = (Remediation) this.cntSQL.cmdHome.checkID(remediation, true);
		} catch (Exception e) {
			Log.getLog(dbUser,this.logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
	
		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		
		DomainRemediation domRem = new DomainRemediation();
		domRem.setEnvironment(environment);
		domRem.setRemediation(remediation);
		domRem.setDomain(domain);
		// Only the domainid column is returned, so each row is a Long rather than a Domain.
		domRem.setObjReturn("domainid");
		List<?> list = this.cntSQL.cmdHome.findByCriteria(domRem, paging);
		Paging p = (Paging) list.get(0);
		BeanList<DomainBean> result = new BeanList<DomainBean>();
		result.setPaging(p);
		list.remove(0);
		for (Iterator<?> i = list.iterator(); i.hasNext();) {
			Long domainId = (Long) i.next();
			DomainKey tiK = new DomainKey(domainId.longValue(), environment.getId());
			Domain domainTmp = new Domain(tiK);
			try {
				domainTmp = (Domain) this.cntSQL.cmdHome.checkID(domainTmp, true);
			} catch (Exception e) {
				Log.getLog(dbUser,this.logExt).error("ERROR " + e.toString(), e);
				throw new PMSecurityException(611);
			}
			result.add((DomainBean) rpdConv.HB2AB(domainTmp));
		}
		Log.getLog(dbUser,this.logExt).debug("STOP ");
		return result;
	}

	/**
	 * Finds persons linked to a remediation, optionally filtered by user fields and by an
	 * organizational unit that ouTotalCheck resolves using code_scope and hier.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remBean, boolean hier, String code_scope, Paging paging)
			throws Exception {
		
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		
		Remediation rem = (Remediation) rpdConvert.AB2HB(remBean);
		// The remediation check runs only when conversion yields an entity, so without a
		// remediation the person criteria alone drive the query.
		if (rem != null) {
			try {
				rem = (Remediation) cntSQL.cmdHome.checkID(rem, true);
			} catch (Exception e1) {
				Log.getLog(dbUser,logExt).error("ERROR " ,e1);
				throw new PMSecurityException(611);
			}
		}
		Person p = (Person) converter.AB2HB(userBean);
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		// An org-unit filter needs a Person to hold it, so an empty Person is created when no user
		// filter was given.
		if (ou != null) {
			if (p == null)
				p = new Person();
			ou = ouTotalCheck(ou, code_scope, hier);
			// If ouTotalCheck returns null, an organizationalUnit criterion with an empty value
			// and code 5 is added instead of a concrete unit.
			if (ou == null)
				p.addCriteria("organizationalUnit", "", 5);
			else
				p.setOrganizationalUnit(ou);
		}

		PersonRemediation pRem = new PersonRemediation();
		pRem.setRemediation(rem);
		pRem.setPerson(p);
		pRem.setObjReturn("person");
		
		// Query failures are logged and reported as code 703, and the whole returned list is
		// passed to List2BeanList.
		List<?> list = null;
		try {
			list = this.cntSQL.cmdHome.findByCriteria(pRem, paging);
		} catch (Exception e) {
			Log.getLog(dbUser).error("ERROR " ,e);
			throw new PMSecurityException(703);
		}
		
		
		BeanList<UserBean> result = ConverterImplWrapper.List2BeanList(list);
		
		Log.getLog(dbUser,this.logExt).debug("STOP ");

		return result;
	}

	/**
	 * Links a domain to a remediation in an environment. A null remediation is rejected with code
	 * 310, while a null domain makes the call return at once without logging.
	 */
	public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {
		
		if (remediationBean == null)
			throw new PMSecurityException(310);
		if (domainBean == null)
			return;
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, this.cntSQL.getRealmDB());
		Remediation remediation = (Remediation) rpdConv.AB2HB(remediationBean);
		try {
			remediation = (Remediation) this.cntSQL.cmdHome.checkID(remediation, true);
		} catch (BackendException e1) {
			throw new PMSecurityException(611);
		}
		
		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		domain = (Domain) this.cntSQL.cmdHome.checkID(domain, false);
		DomainRemediation domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);
		domainRemediation = (DomainRemediation) this.cntSQL.cmdHome.checkID(domainRemediation, false);
		// A looked-up link id below 1 is taken to mean that no link exists yet; only then is the
		// composite key (domain, remediation, environment) set and the link saved, so an existing
		// link is left untouched.
		if (domainRemediation.getId() < 1) {
			domainRemediation.setCompositeKey(new DomainRemediationKey(domain.getId(), remediation.getId(), environment.getId()) );
			this.cntSQL.cmdHome.saveORupdate(domainRemediation);
		}
		
	}

	/**
	 * Removes the link between a domain and a remediation, applying the same null rules as
	 * addDomain.
	 */
	public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {
		
		if (remediationBean == null)
			throw new PMSecurityException(310);
		if (domainBean == null)
			return;
			
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser,this.logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, this.cntSQL.getRealmDB());
		// The remediation is converted with the inherited converter here, while addDomain uses
		// rpdConv.
		Remediation remediation = (Remediation) this.converter.AB2HB(remediationBean);
		try {
			remediation = (Remediation) this.cntSQL.cmdHome.checkID(remediation, true);
		} catch (BackendException e1) {
			throw new PMSecurityException(611);
		}

		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		domain = (Domain) this.cntSQL.cmdHome.checkID(domain, false);
		DomainRemediation domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);
		domainRemediation = (DomainRemediation) this.cntSQL.cmdHome.checkID(domainRemediation, false);
		// A link with no composite key after checkID is treated as absent and nothing is removed.
		if (domainRemediation.getCompositeKey() != null) {
			this.cntSQL.cmdHome.remove(domainRemediation);
		}
		
	}

}
