/*
 * Refreshes reviewers for every campaign whose state is active or preview. execute loads those
 * attestations ordered by type and sorts them into five type lists. For each non-empty list it
 * first deletes reviewer rows that have no owners, then drops supervisors and default reviewers
 * who no longer hold the type's profile, and only then runs the type's refresh DAO on each
 * campaign, committing after each one. The refresh DAOs share execute's AttestationDAO connection.
 * Each cleanup helper opens and closes its own connection with the dbUser field, so execute must
 * set that field before any helper runs.
 */
package com.norterix.certification.backend.job;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.backend.hbean.Reviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.job.util.AccountReviewerRefreshDAO;
import com.norterix.certification.backend.job.util.EntitlementReviewerRefreshDAO;
import com.norterix.certification.backend.job.util.OrgUnitEntReviewerRefreshDAO;
import com.norterix.certification.backend.job.util.UserEntReviewerRefreshDAO;
import com.norterix.certification.backend.job.util.UserRemReviewerRefreshDAO;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class RefreshReviewerJob extends ASchedulerInt {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";
	/**
	 * Database user read from the work properties in execute; every helper opens its connection
	 * with it, so it must be set before any of them is called.
	 */
	private String dbUser;

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// A missing DBUSER property ends the run at once with false, before any connection is
		// opened.
		this.dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null) return false;
		
		// This connection reads the campaigns and is handed to every refresh DAO; it is rolled
		// back on any failure and closed in the finally block on every path.
		AttestationDAO attDao = new AttestationDAO(logger);
		try {
			attDao.setConnection(true, dbUser, "RefreshReviewerJob",
					"RefreshReviewer", "ACCESSGOVERNANCECORE");
			
			Attestation attestation = new Attestation();
			attestation.addOrCriteria("state", CampaignStatus.ACTIVE.getCode(), 4);
			attestation.addOrCriteria("state", CampaignStatus.PREVIEW.getCode(), 4);
			attestation.addOrder("type", 0);
			// Only attestations in the ACTIVE or PREVIEW state are returned, sorted by type, so
			// campaigns of one type arrive together.
			List<Attestation> listAttestation = attDao.getCntSQL().cmdHome.findByCriteria(attestation);
			
			logger.debug("Number of Attestations to be processed: " + listAttestation.size());
			
			// Create empty lists
			ArrayList<Attestation> alOuEnt = new ArrayList<Attestation>();
			ArrayList<Attestation> alUserEnt = new ArrayList<Attestation>();
			ArrayList<Attestation> alEntitlement = new ArrayList<Attestation>();
			ArrayList<Attestation> alUserRemediation = new ArrayList<Attestation>();
			ArrayList<Attestation> alAccount = new ArrayList<Attestation>();
			
			// Each campaign goes into the list for its type; types other than the five handled
			// here fall to the default branch and are not refreshed.
			for (Attestation att : listAttestation) {
				AttestationTypes attType = AttestationTypes.getByValue(att.getType());
				switch (attType) {
				case OU_ENTITLEMENT:
					alOuEnt.add(att);
					break;
				case PERSON_ENTITLEMENT:
					alUserEnt.add(att);
					break;
				case ENTITLEMENT:
					alEntitlement.add(att);
					break;
				case PERSON_REMEDIATION:
					alUserRemediation.add(att);
					break;
				case ACCOUNT:
					alAccount.add(att);
					break;
				default:
					break;
				}
			}
			
			// Campaign ORG UNIT - ENTITLEMENT
			if (!alOuEnt.isEmpty()) {
				// The three cleanup calls run before any refresh, each in its own committed
				// transaction, so the refresh DAO reads reviewer, supervisor and default-reviewer
				// data that is already pruned; the same order is repeated for the other four types
				// below.
				cleanEmptyReviewersRow(AttestationTypes.OU_ENTITLEMENT);
				checkForSupervisor(alOuEnt, "SUPERVISOR_OU_ENTITLEMENT");
				checkForDefaultReviewer(alOuEnt, "REVIEWER_OU_ENTITLEMENT");
				logger.debug("Processing OrgUnit-Entitlement Attestations " + alOuEnt.size());
				OrgUnitEntReviewerRefreshDAO ouEntDao = new OrgUnitEntReviewerRefreshDAO(logger);
				ouEntDao.setDAO(attDao);
				for (Attestation campaign : alOuEnt) {
					// Elapsed time is measured per campaign and logged as hh:mm:ss through
					// getElapsedTimeHoursMinutesFromMilliseconds.
					long startTime = System.currentTimeMillis();
					ouEntDao.executeJob(campaign);
					long endTime = System.currentTimeMillis();
					logger.info("\tCampaign " + campaign.getName() + " refreshed in " + 
							getElapsedTimeHoursMinutesFromMilliseconds(endTime - startTime));
					// Committing after each campaign keeps finished campaigns stored even if a
					// later one fails, since the rollback in the catch block only reaches work not
					// yet committed.
					ouEntDao.commit();
				}
				logger.debug("OrgUnit-Entitlement Attestations processed successfully");
			}
			
			// Campaign USER - ENTITLEMENT
			if (!alUserEnt.isEmpty()) {
				cleanEmptyReviewersRow(AttestationTypes.PERSON_ENTITLEMENT);
				checkForSupervisor(alUserEnt, "SUPERVISOR_PERSON_ENTITLEMENT");
				checkForDefaultReviewer(alUserEnt, "REVIEWER_PERSON_ENTITLEMENT");
				logger.debug("Processing User-Entitlement Attestations " + alUserEnt.size());
				UserEntReviewerRefreshDAO userEntDao = new UserEntReviewerRefreshDAO(logger);
				userEntDao.setDAO(attDao);
				for (Attestation campaign : alUserEnt) {
					long startTime = System.currentTimeMillis();
					userEntDao.executeJob(campaign);
					long endTime = System.currentTimeMillis();
					logger.info("\tCampaign " + campaign.getName() + " refreshed in " + 
							getElapsedTimeHoursMinutesFromMilliseconds(endTime - startTime));
					userEntDao.commit();
				}
				logger.debug("User-Entitlement Attestations processed successfully");
			}
			
			// Campaign ENTITLEMENT
			if (!alEntitlement.isEmpty()) {
				cleanEmptyReviewersRow(AttestationTypes.ENTITLEMENT);
				checkForSupervisor(alEntitlement, "SUPERVISOR_ENTITLEMENT");
				checkForDefaultReviewer(alEntitlement, "REVIEWER_ENTITLEMENT");
				logger.debug("Processing Entitlement Attestations " + alEntitlement.size());
				EntitlementReviewerRefreshDAO entDao = new EntitlementReviewerRefreshDAO(logger);
				entDao.setDAO(attDao);
				for (Attestation campaign : alEntitlement) {
					long startTime = System.currentTimeMillis();
					entDao.executeJob(campaign);
					long endTime = System.currentTimeMillis();
					logger.info("\tCampaign " + campaign.getName() + " refreshed in " + 
							getElapsedTimeHoursMinutesFromMilliseconds(endTime - startTime));
					entDao.commit();
				}
				logger.debug("Entitlement Attestations processed successfully");
			}
			
			// Campaign USER - REMEDIATION
			if (!alUserRemediation.isEmpty()) {
				cleanEmptyReviewersRow(AttestationTypes.PERSON_REMEDIATION);
				checkForSupervisor(alUserRemediation, "SUPERVISOR_PERSON_REMEDIATION");
				checkForDefaultReviewer(alUserRemediation, "REVIEWER_PERSON_REMEDIATION");
				logger.debug("Processing User-Remediation Attestations " + alUserRemediation.size());
				UserRemReviewerRefreshDAO userRemDao = new UserRemReviewerRefreshDAO(logger);
				userRemDao.setDAO(attDao);
				for (Attestation campaign : alUserRemediation) {
					long startTime = System.currentTimeMillis();
					userRemDao.executeJob(campaign);
					long endTime = System.currentTimeMillis();
					logger.info("\tCampaign " + campaign.getName() + " refreshed in " + 
								getElapsedTimeHoursMinutesFromMilliseconds(endTime - startTime));
					userRemDao.commit();
				}
				logger.debug("User-Remediation Attestations processed successfully");
			}
			
			// Campaign ACCOUNT
			if (!alAccount.isEmpty()) {
				cleanEmptyReviewersRow(AttestationTypes.ACCOUNT);
				checkForSupervisor(alAccount, "SUPERVISOR_ACCOUNT");
				checkForDefaultReviewer(alAccount, "REVIEWER_ACCOUNT");
				logger.debug("Processing Account Attestations " + alAccount.size());
				AccountReviewerRefreshDAO accountDao = new AccountReviewerRefreshDAO(logger);
				accountDao.setDAO(attDao);
				for (Attestation campaign : alAccount) {
					long startTime = System.currentTimeMillis();
					accountDao.executeJob(campaign);
					long endTime = System.currentTimeMillis();
					logger.info("\tCampaign " + campaign.getName() + " refreshed in " + 
								getElapsedTimeHoursMinutesFromMilliseconds(endTime - startTime));
					accountDao.commit();
				}
				logger.debug("Account Attestations processed successfully");
			}
			
		} catch (Exception ex) {
			// Any exception is logged, the shared connection is rolled back and the exception is
			// rethrown to the scheduler; the finally block still closes the connection.
			logger.error("", ex);
			attDao.rollback(true);
			throw ex;
		} finally {
			attDao.closeConnection();
		}
		return false;
	}
	
	/**
	 * Chooses the reviewer entity class that belongs to the campaign type and deletes its rows
	 * whose first and second owner are both null; any other type returns without touching the
	 * database.
	 */
	private void cleanEmptyReviewersRow(AttestationTypes attType) throws Exception {
		Reviewer r = null;
		switch (attType) {
		case OU_ENTITLEMENT:
			r = new JobUnitReviewer();
			break;
		case PERSON_ENTITLEMENT:
			r = new EmploymentReviewer();
			break;
		case ENTITLEMENT:
			r = new EntitlementReviewer();
			break;
		case PERSON_REMEDIATION:
			r = new PersonRemediationReviewer();
			break;
		case ACCOUNT:
			r = new AccountReviewer();
			break;

		default:
			return;
		}
		
		AttestationDAO attDAO = new AttestationDAO(logger);
		try {
			attDAO.setConnection(true, dbUser, "RefreshReviewerJob",
					"RefreshReviewer", "ACCESSGOVERNANCECORE");
			// Delete reviewer rows that have neither a first nor a second owner
			r.addCriteria("certFirstOwner", null, 6);
			r.addCriteria("certSecondOwner", null, 6);
			Paging paging = new Paging();
			// Each pass builds a fresh Paging, so the same page is requested again. Because the
			// rows found are deleted and committed before the next query, each pass sees only the
			// rows that are left. The loop ends when the returned Paging reports a count of zero.
			do {
				paging = new Paging();
				paging.incrementPage();
				final List list = attDAO.getCntSQL().cmdHome.findByCriteria(r, paging);
				// The first element of the result list is the Paging for this query; it is removed
				// so that only Reviewer rows remain for the delete loop.
				paging = (Paging) list.remove(0);
				for (Reviewer object : (List<Reviewer>) list) {
					attDAO.getCntSQL().cmdHome.delete(object);
				}
				attDAO.commit();
			} while (paging.getCount() > 0);
			attDAO.commit();
		} catch (DBMSException e) {
			// Only DBMSException and BackendException are rolled back here; any other exception
			// goes straight to the caller, and the finally block closes the connection in both
			// cases.
			logger.error("", e);
			attDAO.rollback(true);
			throw e;
		} catch (BackendException e) {
			logger.error("", e);
			attDAO.rollback(true);
			throw e;
		} finally {
			attDAO.closeConnection();
		}
	}
	
	/**
	 * Formats a duration as two-digit hours, minutes and seconds, dropping the milliseconds. For
	 * 3,725,000 ms: 3725 s gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 %
	 * 60 = 5 seconds, so "01:02:05". Hours are not wrapped at 24, so 100 hours prints as
	 * "100:00:00", and anything under 1000 ms prints "00:00:00".
	 */
	public static String getElapsedTimeHoursMinutesFromMilliseconds(long milliseconds) {
	    // Builds the format string "%02d", which pads each field with zeros to at least two
	    // digits.
	    String format = String.format("%%0%dd", 2);  
	    long elapsedTime = milliseconds / 1000 ; 
	    String seconds = String.format(format, elapsedTime % 60);  
	    String minutes = String.format(format, (elapsedTime % 3600) / 60);  
	    String hours = String.format(format, elapsedTime / 3600);
	    String time = hours + ":" + minutes + ":" + seconds;  
	    return time;  
	}
	
	/**
	 * For each attestation, clears the default reviewer if that person no longer holds the given
	 * profile. The change is made on the entity returned by checkID and committed after the loop.
	 */
	private void checkForDefaultReviewer(EntitlementBean profileBean, List<Attestation> listAttestation) throws Exception {
		EntitlementDAO entDAO = new EntitlementDAO(logger);
		try {
			entDAO.setConnection(true, dbUser, "RefreshReviewerJob",
					"RefreshReviewer", "ACCESSGOVERNANCECORE");
			
			for (Attestation attestation : listAttestation) {
				// The attestation is reloaded through this connection; assigning it to the loop
				// variable leaves the caller's list holding the objects it had before.
				attestation = (Attestation) entDAO.getCntSQL().cmdHome.checkID(attestation, true);
				Person defReviewer = attestation.getReviewerDef();
				if (defReviewer != null) {
					UserBean userBean = new UserBean();
					userBean.setId(defReviewer.getId());
					
					// The query is limited to the reviewer's id, so an empty result means that
					// person does not hold profileBean, and the default reviewer is then cleared.
					final BeanList<UserBean> blReviewers = entDAO.findUserByProfile(userBean, null, profileBean,
							true, new Paging(4), "1");
					if (blReviewers.size() == 0) {
						attestation.setReviewerDef(null);
					}
				}
			}
			entDAO.commit();

		} catch (DBMSException e) {
			logger.error("", e);
			entDAO.rollback(true);
			throw e;
		} catch (BackendException e) {
			logger.error("", e);
			entDAO.rollback(true);
			throw e;
		} finally {
			entDAO.closeConnection();
		}
	}
	
	/**
	 * Deletes each attestation's supervisor rows whose person is not among the users holding the
	 * given profile, and commits all deletions together after the loop.
	 */
	private void checkForSupervisor(EntitlementBean profileBean, List<Attestation> listAttestation) throws Exception {
		EntitlementDAO entDAO = new EntitlementDAO(logger);
		try {
			entDAO.setConnection(true, dbUser, "RefreshReviewerJob",
					"RefreshReviewer", "ACCESSGOVERNANCECORE");
			
			// All holders of the profile are read once, before the loop, and reused for every
			// attestation.
			final BeanList<UserBean> blSupervisor = entDAO.findUserByProfile(null, null, profileBean,
					true, new Paging(10000), "1");
			
			// Each holder is kept as a Person carrying only its id; the contains check below
			// compares the supervisor's person with these id-only objects through Person.equals.
			List<Person> listAvailableSupervior = new ArrayList<Person>();
			for (UserBean userBean : blSupervisor) {
				Person p = new Person();
				p.setId(userBean.getId());
				listAvailableSupervior.add(p);
			}

			for (Attestation attestation : listAttestation) {
				attestation = (Attestation) entDAO.getCntSQL().cmdHome.checkID(attestation, true);
				Set<Supervisor> currentSupervisors = attestation.getSupervisors();
				// Attestations without a supervisor set are skipped.
				if (currentSupervisors != null) {
					Supervisor attestationSupervisor = new Supervisor();
					attestationSupervisor.setAttestation(attestation);
					
					for (Supervisor person : currentSupervisors) {
						// Each supervisor row is reloaded on this connection before its person is
						// checked, so the delete acts on the stored row.
						person = (Supervisor) entDAO.getCntSQL().cmdHome.checkID(person, true);
						if (!listAvailableSupervior.contains(person.getPerson())) {
							entDAO.getCntSQL().cmdHome.delete(person);
						}
					}
				}
			}
			entDAO.commit();

		} catch (DBMSException e) {
			logger.error("", e);
			entDAO.rollback(true);
			throw e;
		} catch (BackendException e) {
			logger.error("", e);
			entDAO.rollback(true);
			throw e;
		} finally {
			entDAO.closeConnection();
		}
	}
	
	/**
	 * Builds the lookup profile from the given name under the fixed application name and delegates
	 * to the EntitlementBean overload; execute passes the REVIEWER_ name that matches the campaign
	 * type.
	 */
	private void checkForDefaultReviewer(List<Attestation> listAttestation, String profileName) throws Exception {
		EntitlementBean profileBean = new EntitlementBean();
		profileBean.setName(profileName);
		profileBean.setApplication_name("AccessCertifier");
		checkForDefaultReviewer(profileBean, listAttestation);
	}
	
	/**
	 * Builds the lookup profile from the given name under the fixed application name and delegates
	 * to the EntitlementBean overload; execute passes the SUPERVISOR_ name that matches the
	 * campaign type.
	 */
	private void checkForSupervisor(List<Attestation> listAttestation, String profileName) throws Exception {
		EntitlementBean profileBean = new EntitlementBean();
		profileBean.setName(profileName);
		profileBean.setApplication_name("AccessCertifier");
		checkForSupervisor(profileBean, listAttestation);
	}

	public void setJobProperties(List<JobProperty> listJobProperties) {
	}

	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	public void interrupt() {
		// Sets the inherited stop flag.
		this.stop = true;
	}

	public InputStream getResult() {
		return null;
	}
	
}
