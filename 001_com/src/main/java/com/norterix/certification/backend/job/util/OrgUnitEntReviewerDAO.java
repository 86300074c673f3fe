/*
 * Assigns reviewers to the job unit reviews of one attestation, using application scope (filter
 * "0") or entitlement scope (filter "1"). executeJob loads the attestation, its excluded users and
 * its default reviewer into fields that the scope methods then read, so it must run before them.
 * Application scope links each involved application's managers to that application's reviews, then
 * gives the default reviewer to the reviews still without one. Entitlement scope walks review ids
 * ordered by entitlement and uses that entitlement's managers, or else the default reviewer. Work
 * is committed and the session cleared per review or per page, with stop checks in between, and
 * the distinct persons newly linked are returned as users.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Assigns reviewers to the job unit reviews of an attestation, taking managers of the application
 * or entitlement in scope and the attestation's default reviewer, if it has one, for whatever is
 * left.
 */
public class OrgUnitEntReviewerDAO extends ReviewerDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.\n\n";

	/**
	 * Checked between units of work so a stopped job ends with an exception; already committed
	 * assignments remain.
	 */
	private StopProcess stopProcess = new StopProcess();
	/**
	 * Fixed profile entitlement, named in the constructor, passed to both owner lookups.
	 */
	private EntitlementBean profileReviewerBean;
	/**
	 * Set by executeJob; removed from every manager set before any assignment, so it relies on
	 * Person equality.
	 */
	private List<Person> blUserExcluded;
	private Attestation attestation;
	/**
	 * When null, reviews left without managers stay unassigned in both scopes.
	 */
	private Person defReviewer;
	private String defReviewerCode;

	public OrgUnitEntReviewerDAO(ILogger logger) {
		this(new StopProcess(), logger);
	}

	public OrgUnitEntReviewerDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;
		profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_OU_ENTITLEMENT");
		profileReviewerBean.setApplication_name("AccessCertifier");

	}

	@Override
	public List<UserBean> executeJob(Attestation att) throws BackendException {

		// Replaces the passed attestation with the one checkID returns; every later query uses
		// this field.
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(att, true);
		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(attestation.getId());

		blUserExcluded = getUserBlackList(attestation.getId());

		defReviewer = attestation.getReviewerDef();
		defReviewerCode = defReviewer != null ? defReviewer.getCode() : null;

		String filter = getScopeFilter(blAttestationProp);

		stopProcess.throwExceptionifStopped();

		// Any other filter value, including null, logs an error and returns null rather than an
		// empty list.
		boolean entityScope = "1".equalsIgnoreCase(filter) || "0".equalsIgnoreCase(filter);
		if (!entityScope) {
			logger.error("No visibility selected");
			return null;
		}

		List<UserBean> blNewReviewers = new ArrayList<>();

		List<Person> newReviewersList = new ArrayList<>();
		logger.debug("	Entity type: " + filter);
		if (filter.equalsIgnoreCase("0")) {
			// ENTITY scope application
			newReviewersList = setReviewerForEntityScopeApplication();
		}
		if (filter.equalsIgnoreCase("1")) {
			// ENTITY scope entitlement
			newReviewersList = setReviewerForEntityScopeEntitlement();
		}

		// The scope methods return distinct persons because they collect into a HashSet.
		blNewReviewers = personListToUserList(newReviewersList);

		return blNewReviewers;
	}

	/**
	 * ENTITY scope APPLICATION
	 * 
	 * @return lista di reviewers
	 * @throws BackendException
	 */
	private List<Person> setReviewerForEntityScopeApplication() throws BackendException {
		logger.info("	Review with scope Application ");
		ApplicationDAO appDAO = new ApplicationDAO(logger);
		appDAO.setDAO(this);

		HashSet<Person> newReviewersHs = new HashSet<>();

		List<Application> listApplications = findApplicationInvoved(attestation, new JobUnitReview());

		BeanList<ApplicationBean> applicationBeans = converter.list2BeanList(listApplications);
		for (ApplicationBean applicationBean : applicationBeans) {
			logger.debug("	Searching for application: " + applicationBean.getName() + " managers");
			// Managers are looked up once per application and reused for all its review pages.
			HashSet<Person> managers = findOwnerByApplicationScope(applicationBean, profileReviewerBean);
			logger.debug("  " + managers.size() + "	Founded for application: " + applicationBean.getName());
			managers.removeAll(blUserExcluded);

			// query per JobURev of the application
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication((Application) converter.AB2HB(applicationBean));
			Entitlement entitlement = new Entitlement();
			// Restricts the review query to entitlements whose flattened hierarchy entry has this
			// application as child application.
			entitlement.addCriteria("entitlementParentFlatHier", efh, 4);
			JobUnitReview jobUnitReview = new JobUnitReview();
			jobUnitReview.setAttestation(attestation);
			jobUnitReview.setEntitlement(entitlement);
			boolean msgDebug = true;
			// incrementPage runs before each query, so a fresh Paging moves to its first page on
			// entry; hasMorePage then reads the Paging returned by the query.
			Paging pagingJuReview = new Paging(1000);
			do {
				pagingJuReview.incrementPage();
				List<?> jobUnitReviews = cntSQL.cmdHome.findByCriteria(jobUnitReview, pagingJuReview);
				// The query's first element is a Paging carrying the total count; it is removed
				// before the rows are cast and used.
				pagingJuReview = (Paging) jobUnitReviews.remove(0);
				if (msgDebug) {
					logger.info("	Found " + pagingJuReview.getCount() + " elements to review for application " + applicationBean.getName());
					msgDebug = false;
				}
				for (JobUnitReview jur : (List<JobUnitReview>) (List) jobUnitReviews) {

					// With no managers left after exclusion, the review is untouched here and
					// falls to the default-reviewer pass below.
					for (Person manager : managers) {
						setReviewer(jur, manager, newReviewersHs, true);
					}
					// Committing and clearing after each review keeps the session from holding
					// every loaded review across pages.
					cntSQL.cmdHome.commit();
					cntSQL.cmdHome.getSession().clear();
					stopProcess.throwExceptionifStopped();
				}
			} while (pagingJuReview.hasMorePage());

		}

		// tutte le rimanenti assegno il reviewr di default
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;
		if (defReviewer != null) {
			do {
				// Always requests the first page again: reviews just assigned no longer match the
				// query, so the remainder shifts forward. For example, 1200 leftovers come back as
				// 500, 500 and 200, then a count of 0 ends the loop.
				pagingWithout = new Paging(500);
				pagingWithout.incrementPage();
				List<?> listReviews = findJuReviewWithoutReviewer(attestation, pagingWithout);
				pagingWithout = (Paging) listReviews.remove(0);
				if (msgDebug) {
					logger.debug("  Found " + pagingWithout.getCount() + " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
					msgDebug = false;
				}
				for (JobUnitReview review : (List<JobUnitReview>) listReviews) {
					setReviewer(review, defReviewer, newReviewersHs, true);
				}

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();
			} while (pagingWithout.getCount() > 0);
		}
		logger.info("	END Review with scope Application ");
		return new ArrayList<>(newReviewersHs);
	}

	/**
	 * ENTITY scope ENTITLEMENT
	 * 
	 * @return lista di reviewers
	 * @throws BackendException
	 */
	private List<Person> setReviewerForEntityScopeEntitlement() throws BackendException {
		logger.info("	Review with scope Entitlement ");
		HashSet<Person> newReviewersHs = new HashSet<>();

		// The query returns only ids, so a large page is read and each review is loaded by id
		// inside the loop.
		Paging paging = new Paging(20000);
		boolean msgDebug = true;
		do {
			stopProcess.throwExceptionifStopped();
			paging.incrementPage();
			List<?> list = findJuReviewOrderByEntitlement(paging);
			if (msgDebug) {
				logger.debug("  " + paging.getCount() + " elements to review ");
				msgDebug = false;
			}

			paging = (Paging) list.remove(0);
			Entitlement currentEntitlement = null;
			// currentEntitlement starts null on each page, so managers are fetched again at the
			// first review of every page.
			HashSet<Person> entManagers = new HashSet<>();
			for (Long idER : (List<Long>) list) {
				JobUnitReview jur = new JobUnitReview();
				jur.setId(idER);
				jur = (JobUnitReview) cntSQL.cmdHome.checkID(jur, true);

				Entitlement entitlement = jur.getEntitlement();

				// Because ids arrive ordered by entitlement, managers are reloaded only when the
				// entitlement changes; reviews for E1, E1, E2 cause two lookups.
				if (currentEntitlement == null || currentEntitlement.getId() != entitlement.getId()) {
					entManagers = new HashSet<>();
					logger.debug("	Searching for entitlement: " + entitlement.getName() + " managers");
					entManagers = findOwnerByEntitlementScope((EntitlementBean) converter.HB2AB(entitlement), profileReviewerBean);
					logger.debug("  " + entManagers.size() + " Managers	found for entitlement: " + entitlement.getName());
					entManagers.removeAll(blUserExcluded);
					currentEntitlement = entitlement;
				}

				boolean foundManager = false;
				for (Person manager : entManagers) {
					setReviewer(jur, manager, newReviewersHs, true);
					foundManager = true;
				}
				// Reviews whose entitlement has no managers left after exclusion fall back to the
				// default reviewer, if the attestation has one.
				if (!foundManager && defReviewer != null)
					setReviewer(jur, defReviewer, newReviewersHs, true);

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();
			}
		} while (paging.hasMorePage());
		logger.info("	END Review with scope Entitlement ");
		return new ArrayList<>(newReviewersHs);
	}

	/**
	 * Links one owner to one review; the owner is added to the result set only when a new link is
	 * saved.
	 */
	private void setReviewer(JobUnitReview jobUnitReview, Person owner, HashSet<Person> newReviewersHs, boolean checkId) throws BackendException {
		JobUnitReviewer jobUnitReviewer = new JobUnitReviewer();
		jobUnitReviewer.setJobUnitReview(jobUnitReview);
		jobUnitReviewer.setCertFirstOwner(owner);

		if (checkId) {
			// check if the JobUnitReviewer already exist
			jobUnitReviewer = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewer, false);
			if (jobUnitReviewer.getId() == 0L) {
				cntSQL.cmdHome.saveORupdate(jobUnitReviewer);
				newReviewersHs.add(owner);
			}

		} else {
			cntSQL.cmdHome.saveORupdate(jobUnitReviewer);
			newReviewersHs.add(owner);
		}
	}

	/**
	 * Returns this attestation's review ids ordered on entitlement id, preceded by the Paging
	 * entry, which is what lets the caller group consecutive reviews by entitlement.
	 */
	private List<?> findJuReviewOrderByEntitlement(Paging paging) throws BackendException {

		JobUnitReview jur = new JobUnitReview();
		jur.setAttestation(attestation);
		Entitlement ent = new Entitlement();
		ent.addOrder("id", 1);
		jur.setEntitlement(ent);
		jur.setObjReturn("id");
		List<?> list = cntSQL.cmdHome.findByCriteria(jur, paging);
		return list;
	}

	/**
	 * Used by the default-reviewer pass; the criteria on the reviewers collection selects the
	 * reviews it fills, and the result again starts with a Paging entry.
	 */
	private List<?> findJuReviewWithoutReviewer(Attestation attestation, Paging paging) throws BackendException {

		JobUnitReview er = new JobUnitReview();
		er.addCriteria("reviewers", null, 7);
		er.setAttestation(attestation);

		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}

}
