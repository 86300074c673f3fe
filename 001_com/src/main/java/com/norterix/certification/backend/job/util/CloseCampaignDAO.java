/*
 * Closes certification campaigns in three stages, which a scheduled job drives through campaign
 * state. The closeCampaign methods, one per campaign type, take ACTIVE campaigns that are due, or
 * one campaign already in CLOSING. Depending on the sign-off policy they either carry out the
 * recorded review decisions or reset them, then mark the reviews SIGNING_OFF and save the campaign
 * as CLOSING. writeInHistory takes CLOSING campaigns, runs the configured history queries over
 * their review rows in id buckets, sets signed_off to 1 and moves the campaign to CLOSED.
 * deleteFromOnLine then removes the review rows of CLOSED campaigns once their HISTORY_AFTER grace
 * period has passed. All stages share the session and connection from the inherited getCntSQL()
 * and commit in small steps, so a failure leaves the batches already done committed.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;

/**
 * Inherits converter, getCntSQL(), cntSQL, commit(), findAB, getRealmDB() and writeToAccount from
 * CertificationQueries, and uses them unqualified. Each close method also builds a second
 * CertificationQueries and binds it to this object with setDAO. The revoke, approve and fulfil
 * actions are called on that instance, not inherited.
 */
public class CloseCampaignDAO extends CertificationQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * These five review table names are spliced straight into native SQL (the min/max lookup and
	 * the signed_off update), prefixed with the realm or database user. The HQL statements use the
	 * mapped class names instead, so a renamed table must be changed both here and in those
	 * strings.
	 */
	private static final String REVIEW_TABLE_EMPLOYMENT = "EMPLOYMENT_REVIEW";
	
	private static final String REVIEW_TABLE_ENTITLEMENT = "ENTITLEMENT_REVIEW";
	
	private static final String REVIEW_TABLE_ACCOUNT = "ACCOUNT_REVIEW";
	
	private static final String REVIEW_TABLE_JOBUNIT = "JOB_UNIT_REVIEW";
	
	private static final String REVIEW_TABLE_PERSONREM = "PERSON_REM_REVIEW";
	
	/**
	 * Page size for Paging lookups of reviews, and the maxResults value set on the bulk HQL
	 * sign-off and delete statements.
	 */
	private static final int PAGING_SIZE_RIGHTS = 1000;
	/**
	 * Width of the id range handled per history step. With review ids from 5 to 23000, the buckets
	 * are [5,10005), [10005,20005) and [20005,30005), so three steps run.
	 */
	private static final int HISTORY_BUCKET = 10000;
	
	public CloseCampaignDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Close OU Entitlement campaign
	 * 
	 * @param campaignToClose
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttestationBean> closeCampaignOU(AttestationBean campaignToClose) throws Exception  {
		// With a campaign passed in, it is reloaded by id and must be OU_ENTITLEMENT and already
		// CLOSING; otherwise an empty list is returned and nothing changes. With null,
		// OU_ENTITLEMENT campaigns are looked up by state ACTIVE and a closeDate criterion. The
		// returned list holds one bean per campaign that was processed.
		logger.info("	Executing Close campaign OU ");
		
		Attestation aB = new Attestation();
		List<Attestation> listAB = new ArrayList<Attestation>();
		List<AttestationBean> result = new ArrayList<AttestationBean>();

		if (campaignToClose != null) {
			aB = (Attestation) converter.AB2HB(campaignToClose);
			// The bean is converted to the mapped type and then reloaded with checkID, so the type
			// and state checked below come from the stored row rather than from the caller's bean.
			aB = (Attestation) getCntSQL().cmdHome.checkID(aB, false);
			if (aB.getType().intValue() != AttestationTypes.OU_ENTITLEMENT.getValue()
					|| aB.getState().longValue() != CampaignStatus.CLOSING.getCode()){
				logger.error("	Unable to close campaign " + aB.getName());
				return result;
			}
			listAB.add(aB);
		
		} else {
			aB.setType(AttestationTypes.OU_ENTITLEMENT.getValue());
			aB.addCriteria("state", CampaignStatus.ACTIVE.getCode(), 4);
			aB.addCriteria("closeDate", null, 5);
			listAB = getCntSQL().cmdHome.findByCriteria(aB);
		}
		
		// Taken once, so every campaign in this run is compared against the same instant.
		Date currentDate = Calendar.getInstance().getTime();
		// A separate query helper bound to this DAO through setDAO; every review action in the
		// loop goes through it.
		CertificationQueries cq = new CertificationQueries(logger);
		cq.setDAO(this);

		for (Attestation aBTmp : listAB) {
			int update1=1;
			int update2=1;
			// The close date wins when set; otherwise the end date is used.
			Date dateClose = (aBTmp.getCloseDate() != null) ? aBTmp
					.getCloseDate() : aBTmp.getEndDate();
					logger.debug("	-CAMPAIGN_TYPE_OU- Campaign name :" + aBTmp.getName() + "  type: "
							+ aBTmp.getType() + "   close date : " + dateClose);
					logger.debug("	Current Date " + currentDate);
					logger.debug("	Close Date " + dateClose);
					
					// compute close date and add 1 day to close campaign on last day at midnight
					Calendar c = Calendar.getInstance();
					c.setTime(dateClose);
					c.add(Calendar.DATE, 1);

					// A campaign in CLOSING closes at once whatever its dates, which is the case
					// for a campaign passed in by the caller. An ACTIVE campaign closes only once
					// the current time is after c.
					boolean toClose = false;
					if (aBTmp.getState() != null
							&& aBTmp.getState().longValue() == CampaignStatus.CLOSING
									.getCode()) {
						toClose = true;
					} else if (currentDate.after(c.getTime())) {
						toClose = true;
					}
					if (toClose) {
						// Holds only the id. It is used as the attestation reference in criteria
						// and in setEntity, so the queries do not depend on the loaded campaign's
						// other fields.
						Attestation att = new Attestation();
						att.setId(aBTmp.getId());
						
						// With the END_CAMPAIGN policy, the stored decisions are executed and
						// last_cert_time is stamped before sign-off. Under any other policy, the
						// else branch throws away the reviewers' decisions and revokes nothing.
						if (aBTmp.getSignOff() != null && aBTmp.getSignOff().intValue() == SignoffPolicy.END_CAMPAIGN.getCode()) {
							// With objReturn "group", this criteria query returns the groups that
							// have reviews in state 2 for this campaign. The loop then fetches
							// each group's state-2 reviews and hands them to revokeOuEntAction one
							// group at a time.
							JobUnitReview jur = new JobUnitReview();
							jur.setAttestation(att);
							jur.setReviewState(2);
							jur.setObjReturn("group");
							List<Group> list = getCntSQL().cmdHome.findByCriteria(jur);
							for (Group ou : list) {
								jur = new JobUnitReview();
								jur.setAttestation(att);
								jur.setGroup(ou);
								jur.setReviewState(2);
								List<JobUnitReview> listEr = getCntSQL().cmdHome.findByCriteria(jur);
								cq.revokeOuEntAction(listEr, att);
							}
							
							//Update last_cert_time of the reviewed job units
							String query1 = "update " +getRealmDB()+".job_unit j set j.last_cert_time=sysdate where exists (select 1 from " +getRealmDB()+".job_unit_review r ";
							query1 = query1 + " where r.attestation = " + att.getId() + "  and r.signed_Off=0 and r.review_State>0 and r.job_unit=j.id)";
							updateLastCertTime(query1);
							
							//signing off all reviews managed by this attestation
							while (update1>0)
							{
								String sqlH = "update com.norterix.certification.backend.hbean.JobUnitReview r set r.signedOff = :newSignedOff where r.attestation = :attestation   and  r.signedOff=:oldSignedOff";
								Query q = getCntSQL().cmdHome.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff",SignoffStatus.NOT_SIGNED_OFF.getCode());
								q.setInteger("newSignedOff",SignoffStatus.SIGNING_OFF.getCode());
								q.setEntity("attestation", att);
								update1 = q.executeUpdate();


							}//end while
							// The sign-off passes of this branch are committed together here,
							// unlike the user campaign, which also commits after each pass.
							commit();
						}
						
						//the sign off policy is not END_CAMPAIGN
						else{
							
							// The reviews are reset to review state 0 with reviewer and reviewer
							// info cleared, and moved to SIGNING_OFF. The loop ends the same way
							// as the one above; last_cert_time is not touched on this path.
							while (update2 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.JobUnitReview r set r.reviewState=0, r.reviewedByInfo=null, r.reviewedBy=null, r.signedOff = :newSignedOff where r.attestation = :attestation and  r.signedOff=:oldSignedOff ";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update2 = q.executeUpdate();
							}
							commit();
						}
							
						
						// Updating Campaign status
						aBTmp.setState(CampaignStatus.CLOSING.getCode());
						getCntSQL().cmdHome.saveORupdate(aBTmp);
						commit();
						result.add((AttestationBean) converter.HB2AB(aBTmp));
						logger.debug("	Campaign name :"
								+ aBTmp.getName() + "  CLOSED");
					}
		}
		
		logger.info("	End Close OU campaign. Closed " + result.size() + " campaign(s)");
		return result;
	}
	/**
	 * Close User Entitlement campaign
	 * 
	 * @param campaignToClose
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttestationBean> closeCampaignUser(AttestationBean campaignToClose) throws Exception {
		// Unlike the other types, no due-date test is made. Every campaign that is passed in, or
		// found by state ACTIVE and a closeDate criterion against the current time, is processed.
		// With END_CAMPAIGN, both revoked and approved reviews are run through the fulfilment
		// path.
		logger.info("	Executing Close campaign User ");

		Attestation aB = new Attestation();
		List<Attestation> listAB = new ArrayList<Attestation>();
		List<AttestationBean> result = new ArrayList<AttestationBean>();
		if (campaignToClose != null) {
			aB = (Attestation) converter.AB2HB(campaignToClose);
			aB = (Attestation) getCntSQL().cmdHome.checkID(aB, false);
			if (aB.getType().intValue() != AttestationTypes.PERSON_ENTITLEMENT
					.getValue()
					|| aB.getState().longValue() != CampaignStatus.CLOSING
							.getCode()){
				logger.error("	Unable to close campaign " + aB.getName());
				return result;
			}
			listAB.add(aB);
		} else {
			aB.addCriteria("state", CampaignStatus.ACTIVE.getCode(),
					4);
			aB.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
			
			Calendar c = Calendar.getInstance();
			// The criterion compares closeDate with the moment this method runs, which is what
			// replaces the per-campaign date check used by the other close methods.
			aB.addCriteria("closeDate",c.getTime(),2);

			listAB = getCntSQL().cmdHome.findByCriteria(aB);
		}

		Date currentDate = Calendar.getInstance().getTime();
		CertificationQueries cq = new CertificationQueries(logger);
		cq.setDAO(this);
		
		for (Attestation aBTmp : listAB) {
			int update1=1;
			int update2=1;
			Date dateClose = (aBTmp.getCloseDate() != null) ? aBTmp
					.getCloseDate() : aBTmp.getEndDate();
					logger.debug("	-CAMPAIGN_TYPE_USER- Campaign name :"
							+ aBTmp.getName() + "  type: " + aBTmp.getType()
							+ "   close date : " + dateClose);
					logger.debug("	Current Date " + currentDate);
					logger.debug("	Close Date " + dateClose);
					Attestation att = new Attestation();
					att.setId(aBTmp.getId());

					if (aBTmp.getSignOff() != null && aBTmp.getSignOff().intValue() == SignoffPolicy.END_CAMPAIGN.getCode()) {
						//EXECUTE ENTITLEMENT REVOKE
						EmploymentReview er = new EmploymentReview();
						er.setAttestation(att);
						er.setReviewState(2);

						// Paged loop: the page number is incremented before each fetch.
						// findByCriteria returns the updated Paging as the first element, which is
						// removed so that only reviews remain. hasMorePage on that returned Paging
						// decides whether another round runs; the do-while fetches at least one
						// page.
						Paging p1 = new Paging(PAGING_SIZE_RIGHTS);
						do {
							p1.incrementPage();
							List listRevoked = getCntSQL().cmdHome
									.findByCriteria(er, p1);
							p1 = (Paging) listRevoked.remove(0);
							executeReviewOnCloseCampaign(cq, att, listRevoked);

						} while (p1.hasMorePage());
						
						//EXECUTE ENTITLEMENT APPROVE
						EmploymentReview erApproved = new EmploymentReview();
						erApproved.setAttestation(att);
						erApproved.setReviewState(1);

						Paging p2 = new Paging(PAGING_SIZE_RIGHTS);
						do {
							p2.incrementPage();
							List listApproved = getCntSQL().cmdHome
									.findByCriteria(erApproved, p2);
							p2 = (Paging) listApproved.remove(0);
							executeReviewOnCloseCampaign(cq, att, listApproved);

						} while (p2.hasMorePage());
						
						//Update last_cert_time of the reviewed employments
						String query1 = "update " +getRealmDB()+".employment e set e.last_cert_time=sysdate where exists (select 1 from " +getRealmDB()+".Employment_Review r ";
						query1 = query1 + " where r.attestation = " + att.getId() + "  and r.signed_Off=0 and r.review_State>0 and r.employment=e.id)";
						updateLastCertTime(query1);
						
						//signing off all reviews managed by this attestation
						while (update1 > 0) {
							String sqlH = "update com.norterix.certification.backend.hbean.EmploymentReview r set r.signedOff = :newSignedOff where r.attestation = :attestation   and  r.signedOff=:oldSignedOff";
							Query q = getCntSQL().cmdHome
									.getSession().createQuery(sqlH);
							q.setFirstResult(0);
							q.setMaxResults(PAGING_SIZE_RIGHTS);
							q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
									.getCode());
							q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
									.getCode());
							q.setEntity("attestation", att);
							update1 = q.executeUpdate();
							commit();
						}// end while
						commit();
					}else{//the sign off policy is not END_CAMPAIGN
						
						// Resets the decisions and moves rows to SIGNING_OFF. It commits on each
						// pass, so no final commit follows this loop.
						while (update2 > 0) {
							String sqlH = "update com.norterix.certification.backend.hbean.EmploymentReview r set r.reviewState=0, r.reviewedByInfo=null, r.reviewedBy=null, r.signedOff = :newSignedOff where r.attestation = :attestation and  r.signedOff=:oldSignedOff ";
							Query q = getCntSQL().cmdHome
									.getSession().createQuery(sqlH);
							q.setFirstResult(0);
							q.setMaxResults(PAGING_SIZE_RIGHTS);
							q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
									.getCode());
							q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
									.getCode());
							q.setEntity("attestation", att);
							update2 = q.executeUpdate();
							commit();
						}
					}
					
					
					// Updating Campaign status
					aBTmp.setState(CampaignStatus.CLOSING.getCode());
					getCntSQL().cmdHome.saveORupdate(aBTmp);
					commit();
					result.add((AttestationBean) converter
							.HB2AB(aBTmp));
					logger.debug("	Campaign name :"
							+ aBTmp.getName() + "  CLOSED");

			}//end for
		logger.info("	End Close user campaign. Closed " + result.size() + " campaign(s)");
		
		return result;
	}
	
	/**
	 * Executes the given last certification time update and commits it
	 * @param query
	 * @throws Exception
	 */
	private void updateLastCertTime(String query) throws Exception{
		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;
		
		logger.info("	Start updating last cert time ");
		executeUpdateStatement(query, pS, conn);
		
		getCntSQL().cmdHome.commit();
		logger.info("	End updating last cert time ");
		
	}

	/**
	 * Runs the fulfillment action of each employment review and writes it to the account log
	 * 
	 * @param cq
	 * @param att
	 * @param listEmploymentReview
	 * @throws BackendException
	 * @throws DBMSException
	 */
	private void executeReviewOnCloseCampaign(CertificationQueries cq,
			Attestation att, List<EmploymentReview> listEmploymentReview)
			throws DBMSException, BackendException {
		// An empty or null list, or a null campaign or helper, makes this a no-op.
		if (listEmploymentReview != null && listEmploymentReview.size() > 0
				&& att != null && cq != null) {
			
			for (EmploymentReview employmentReview : listEmploymentReview) {
				// Each review and its reviewer are reloaded with checkID, and the reviewer is set
				// back on the review so the fulfilment action works on loaded objects.
				employmentReview = (EmploymentReview) (cntSQL.cmdHome
						.checkID(employmentReview, true));
				Person reviewer = employmentReview.getReviewedBy();
				reviewer = (Person) (cntSQL.cmdHome.checkID(reviewer, true));
				employmentReview.setReviewedBy(reviewer);
				List<EmploymentReview> tmpList = new ArrayList<EmploymentReview>();
				tmpList.add(employmentReview);
				// A single-element list is passed per review so each call receives the reviewer of
				// that review.
				cq.personEntFullfilAction(tmpList, att, reviewer);
				// The account code is built from 1 and the PERSON_ENTITLEMENT type, so it is the
				// same value on every iteration.
				int codeXAccount = CertificationAbstractDAO.generateAccountCode(
						1, AttestationTypes.PERSON_ENTITLEMENT
								.getValue());
				// An empty reviewer code is written when the review has no reviewer.
				String revCode = "";
				if (reviewer != null) {
					revCode = reviewer.getCode();
				}
				// The account log entry carries the entitlement name, the reviewed person's code,
				// the reviewer code and the operation code held by cntSQL.
				writeToAccount(codeXAccount, employmentReview
						.getEntitlement().getName(), employmentReview
						.getPerson().getCode(), revCode,
						cntSQL.cod_operation);

			}
		}
	}
	
	/**
	 * Close Entitlement campaign
	 * 
	 * @param campaignToClose
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttestationBean> closeCampaignEntitlement(
			AttestationBean campaignToClose) throws Exception  {
		// Follows the same selection and due-date rules as the OU close. With END_CAMPAIGN, all
		// state-2 results are revoked in one call rather than per owner, and no last_cert_time
		// update is made for this type.
		logger.info("	Executing Close campaign Entitlement ");

		Attestation aB = new Attestation();
		List<Attestation> listAB = new ArrayList<Attestation>();
		List<AttestationBean> result = new ArrayList<AttestationBean>();

		if (campaignToClose != null) {
			aB = (Attestation) converter.AB2HB(campaignToClose);
			aB = (Attestation) getCntSQL().cmdHome.checkID(aB, false);
			if (aB.getType().intValue() != AttestationTypes.ENTITLEMENT
					.getValue()
					|| aB.getState().longValue() != CampaignStatus.CLOSING
							.getCode()){
				logger.error("	Unable to close campaign " + aB.getName());
				return result;
			}
			listAB.add(aB);
		} else {
			aB.setType(AttestationTypes.ENTITLEMENT.getValue());
			aB.addCriteria("state", CampaignStatus.ACTIVE.getCode(),
					4);
			aB.addCriteria("closeDate", null, 5);
			listAB = getCntSQL().cmdHome.findByCriteria(aB);
		}
		// One timestamp shared by every campaign in this run.
		Date currentDate = Calendar.getInstance().getTime();
		CertificationQueries cq = new CertificationQueries(logger);
		cq.setDAO(this);
		for (Attestation aBTmp : listAB) {
			int update1=1;
			int update2=1;
			
			Date dateClose = (aBTmp.getCloseDate() != null) ? aBTmp
					.getCloseDate() : aBTmp.getEndDate();
					logger.debug("	-CAMPAIGN_TYPE_ENTITLEMENT- Campaign name :"
							+ aBTmp.getName() + "  type: " + aBTmp.getType()+ "   close date : " + dateClose);
					logger.debug("	Current Date " + currentDate);
					logger.debug("	Close Date " + dateClose);
					// compute close date and add 1 day to close on campaign last
					// day at midnight
					Calendar c = Calendar.getInstance();
					// Same day-after rule: a close date at midnight starting day D makes the
					// campaign due only after midnight starting D+1.
					c.setTime(dateClose);
					c.add(Calendar.DATE, 1);
					
					boolean toClose = false;
					if (aBTmp.getState() != null
							&& aBTmp.getState().longValue() == CampaignStatus.CLOSING
									.getCode()) {
						toClose = true;
					} else if (currentDate.after(c.getTime())) {
						toClose = true;
					}
					if (toClose) {
						Attestation att = new Attestation();
						att.setId(aBTmp.getId());
						
						if (aBTmp.getSignOff() != null && aBTmp.getSignOff().intValue() == SignoffPolicy.END_CAMPAIGN.getCode()) {
							EntitlementReview ent = new EntitlementReview();
							ent.setAttestation(att);
							ent.setReviewState(2);
							// With objReturn "entitlement", whatever the criteria query returns
							// for review state 2 is passed whole to revokeEntitlementAction.
							ent.setObjReturn("entitlement");
							List<EntitlementReview> list = getCntSQL().cmdHome.findByCriteria(ent);

							cq.revokeEntitlementAction(list, att);
							
							// Ends when a pass signs off zero rows; the single commit follows the
							// loop.
							while (update1 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.EntitlementReview r set r.signedOff = :newSignedOff where r.attestation = :attestation   and  r.signedOff=:oldSignedOff ";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update1 = q.executeUpdate();
							}// end while
							commit();
						}else{
							// Discards decisions and clears the reviewer, as in the other types,
							// before moving rows to SIGNING_OFF.
							while (update2 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.EntitlementReview r set r.reviewState=0, r.reviewedByInfo=null, r.reviewedBy=null, r.signedOff = :newSignedOff where r.attestation = :attestation and  r.signedOff=:oldSignedOff ";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update2 = q.executeUpdate();
							}
							commit();
							
						}		
						// Updating Campaign status
						aBTmp.setState(CampaignStatus.CLOSING.getCode());
						getCntSQL().cmdHome.saveORupdate(aBTmp);
						commit();
						result.add((AttestationBean) converter.HB2AB(aBTmp));
						logger.debug("	Campaign name :"
								+ aBTmp.getName() + "  CLOSED");
					}
		}
		logger.info("	End Close entitlement campaign. Closed " + result.size() + " campaign(s)");
		return result;
		
	}
	
	/**
	 * Close Remediation campaign
	 * 
	 * @param campaignToClose
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttestationBean> closeCampaignRemediation(
			AttestationBean campaignToClose) throws Exception  {
		// Same selection and due-date rules as the OU close. With END_CAMPAIGN, revoked and then
		// approved remediation reviews are executed person by person through the two signOff
		// helpers before last_cert_time and sign-off are applied.
		logger.info("	Executing Close campaign remediation ");

		Attestation aB = new Attestation();
		List<Attestation> listAB = new ArrayList<Attestation>();
		
		List<AttestationBean> result = new ArrayList<AttestationBean>();
		if (campaignToClose != null) {
			aB = (Attestation) converter.AB2HB(campaignToClose);
			aB = (Attestation) getCntSQL().cmdHome.checkID(aB, false);
			if (aB.getType().intValue() != AttestationTypes.PERSON_REMEDIATION
					.getValue()
					|| aB.getState().longValue() != CampaignStatus.CLOSING
							.getCode()){
				logger.error("	Unable to close campaign " + aB.getName());
				return result;
			}
			listAB.add(aB);
		} else {
			aB.setType(AttestationTypes.PERSON_REMEDIATION.getValue());
			aB.addCriteria("state", CampaignStatus.ACTIVE.getCode(),
					4);
			aB.addCriteria("closeDate", null, 5);
			listAB = getCntSQL().cmdHome.findByCriteria(aB);
		}
		Date currentDate = Calendar.getInstance().getTime();
		CertificationQueries cq = new CertificationQueries(logger);
		cq.setDAO(this);
		
		// updateCertDate is set here but not read in the shown code.
		for (Attestation aBTmp : listAB) {
			int update1=1;
			int update2=1;
			int updateCertDate=1;
			
			Date dateClose = (aBTmp.getCloseDate() != null) ? aBTmp
					.getCloseDate() : aBTmp.getEndDate();
					logger.debug("	-CAMPAIGN_TYPE_PERSONREMEDIATION- Campaign name :"
							+ aBTmp.getName() + "  type: " + aBTmp.getType()+ "   close date : " + dateClose);
					logger.debug("	Current Date " + currentDate);
					logger.debug("	Close Date " + dateClose);
					// compute close date and add 1 day to close on campaign last
					// day at midnight
					Calendar c = Calendar.getInstance();
					// The campaign is due only after the full day of its close or end date has
					// passed.
					c.setTime(dateClose);
					c.add(Calendar.DATE, 1);
					
					boolean toClose = false;
					if (aBTmp.getState() != null
							&& aBTmp.getState().longValue() == CampaignStatus.CLOSING
									.getCode()) {
						
						toClose = true;
					} else if (currentDate.after(c.getTime())) {
						toClose = true;
					}
					if (toClose) {
						
						Attestation att = new Attestation();
						att.setId(aBTmp.getId());
						
						if (aBTmp.getSignOff() != null && aBTmp.getSignOff().intValue() == SignoffPolicy.END_CAMPAIGN.getCode()) {
							
							// Revocations run before approvals. Both helpers commit and clear the
							// session after each page, so their effects are already stored when
							// the sign-off below starts.
							signOff_revoked(cq, att);
							signOff_approved(cq, att);
							
							//Update last_cert_time of the reviewed person remediations
							String query1 = "update " +getRealmDB()+".person_remediation pr set pr.last_cert_time=sysdate where exists (select 1 from " +getRealmDB()+".person_rem_review r ";
							query1 = query1 + " where r.attestation = " + att.getId() + "  and r.signed_Off=0 and r.review_State>0 and r.person_remediation=pr.id)";
							updateLastCertTime(query1);
							
							while (update1 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.PersonRemediationReview r set r.signedOff = :newSignedOff where r.attestation = :attestation   and  r.signedOff=:oldSignedOff";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update1 = q.executeUpdate();
							}// end while
							commit();
						}else{
							// Without END_CAMPAIGN, decisions are discarded and the rows moved to
							// SIGNING_OFF.
							while (update2 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.PersonRemediationReview r set r.reviewState=0, r.reviewedByInfo=null, r.reviewedBy=null, r.signedOff = :newSignedOff where r.attestation = :attestation and  r.signedOff=:oldSignedOff ";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update2 = q.executeUpdate();
							}
							commit();
							
						}
						
						
						// Updating Campaign status
						att = (Attestation) getCntSQL().cmdHome.checkID(att, true);
						att.setState(CampaignStatus.CLOSING.getCode());
						getCntSQL().cmdHome.saveORupdate(att);
						commit();
						result.add((AttestationBean) converter.HB2AB(att));
						logger.debug("	Campaign name :"
								+ att.getName() + "  CLOSED");
					}
		}
		logger.info("	End Close remediation campaign. Closed " + result.size() + " campaign(s)");
		return result;
		
	}
	
	/**
	 * Close Account campaign
	 * 
	 * @param campaignToClose
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttestationBean> closeCampaignAccount(AttestationBean campaignToClose) throws Exception  {
		// Same selection and due-date rules as the OU close. With END_CAMPAIGN, revoked account
		// reviews are executed grouped by person, and the accounts' last_cert_time is stamped
		// before sign-off.
		logger.info("	Executing Close campaign Account ");

		Attestation aB = new Attestation();
		List<Attestation> listAB = new ArrayList<Attestation>();

		List<AttestationBean> result = new ArrayList<AttestationBean>();
		if (campaignToClose != null) {
			aB = (Attestation) converter.AB2HB(campaignToClose);
			aB = (Attestation) getCntSQL().cmdHome.checkID(aB, false);
			if (aB.getType().intValue() != AttestationTypes.ACCOUNT.getValue()
					|| aB.getState().longValue() != CampaignStatus.CLOSING.getCode()){
				logger.error("	Unable to close campaign " + aB.getName());
				return result;
			}
			listAB.add(aB);
		} else {
			aB.setType(AttestationTypes.ACCOUNT.getValue());
			aB.addCriteria("state", CampaignStatus.ACTIVE.getCode(),
					4);
			aB.addCriteria("closeDate", null, 5);

			listAB = getCntSQL().cmdHome.findByCriteria(aB);
		}

		Date currentDate = Calendar.getInstance().getTime();
		CertificationQueries cq = new CertificationQueries(logger);
		cq.setDAO(this);
		for (Attestation aBTmp : listAB) {
			int update1=1;
			int update2=1;

			Date dateClose = (aBTmp.getCloseDate() != null) ? aBTmp
					.getCloseDate() : aBTmp.getEndDate();
					logger.debug("	-CAMPAIGN_TYPE_ACCOUNT- Campaign name :"
							+ aBTmp.getName() + "  type: " + aBTmp.getType()
							+ "   close date : " + dateClose);
					logger.debug("	Current Date " + currentDate);
					logger.debug("	Close Date " + dateClose);

					// compute close date and add 1 day to close campaign on last
					// day at midnight
					Calendar c = Calendar.getInstance();
					c.setTime(dateClose);
					// Due only after the day of the close or end date has fully passed.
					c.add(Calendar.DATE, 1);

					boolean toClose = false;
					if (aBTmp.getState() != null
							&& aBTmp.getState().longValue() == CampaignStatus.CLOSING
									.getCode()) {
						toClose = true;
					} else if (currentDate.after(c.getTime())) {
						toClose = true;
					}
					if (toClose) {
						Attestation att = new Attestation();
						att.setId(aBTmp.getId());
						
						
						if (aBTmp.getSignOff() != null && aBTmp.getSignOff().intValue() == SignoffPolicy.END_CAMPAIGN.getCode()) {
							//EXECUTE REVOKE of the revoked accounts, person by person
							AccountReview er = new AccountReview();
							er.setAttestation(att);
							er.setReviewState(2);
							// With objReturn "person", the criteria query yields the persons who
							// have state-2 account reviews in this campaign. Each person's reviews
							// are then fetched and revoked in one call.
							er.setObjReturn("person");
							List<Person> list = getCntSQL().cmdHome.findByCriteria(er);

							for (Person person : list) {
								er = new AccountReview();
								er.setAttestation(att);
								er.setPerson(person);
								er.setReviewState(2);
								List<AccountReview> listEr = getCntSQL().cmdHome.findByCriteria(er);
								cq.revokeAccountAction(listEr, att);
							}

							//Update last_cert_time of the reviewed accounts
							String query1 = "update " +getRealmDB()+".pwdmanagement pw set pw.last_cert_time=sysdate where exists (select 1 from " +getRealmDB()+".ACCOUNT_Review r ";
							query1 = query1 + " where r.attestation = " + att.getId() + " and r.pwdmanagement=pw.id and r.signed_Off=0 and r.review_State>0)";
							updateLastCertTime(query1);
							
							while (update1 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.AccountReview r set r.signedOff = :newSignedOff where r.attestation = :attestation   and  r.signedOff=:oldSignedOff";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update1 = q.executeUpdate();

							}// end while
							commit();
						}else{
							// Discards the decisions and moves the reviews to SIGNING_OFF,
							// committing once after the loop.
							while (update2 > 0) {
								String sqlH = "update com.norterix.certification.backend.hbean.AccountReview r set r.reviewState=0, r.reviewedByInfo=null, r.reviewedBy=null, r.signedOff = :newSignedOff where r.attestation = :attestation and  r.signedOff=:oldSignedOff ";
								Query q = getCntSQL().cmdHome
										.getSession().createQuery(sqlH);
								q.setFirstResult(0);
								q.setMaxResults(PAGING_SIZE_RIGHTS);
								q.setInteger("oldSignedOff", SignoffStatus.NOT_SIGNED_OFF
										.getCode());
								q.setInteger("newSignedOff", SignoffStatus.SIGNING_OFF
										.getCode());
								q.setEntity("attestation", att);
								update2 = q.executeUpdate();
							}
							commit();
						}

						// Updating Campaign status
						aBTmp.setState(CampaignStatus.CLOSING.getCode());
						getCntSQL().cmdHome.saveORupdate(aBTmp);
						commit();
						result.add((AttestationBean) converter.HB2AB(aBTmp));
						logger.debug("	Campaign name :"
								+ aBTmp.getName() + "  CLOSED");

					}
		}
		logger.info("	End Close user campaign. Closed " + result.size() + " campaign(s)");
		return result;
	}
	
	/**
	 * Pages through the persons who have REVOKED, NOT_SIGNED_OFF remediation reviews in the
	 * campaign. For each person it loads their REVOKED reviews in that campaign and passes them to
	 * revokePersonRemAction. Committing and clearing the session after every page keeps the
	 * session from holding every review loaded across pages.
	 */
	@SuppressWarnings("unchecked")
	private void signOff_revoked(CertificationQueries cq, Attestation att) throws BackendException{
		PersonRemediationReview prr = new PersonRemediationReview();
		prr.setAttestation(att);
		prr.setReviewState(ReviewStatus.REVOKED.getCode());
		prr.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
		prr.setObjReturn("person");
		Paging p = new Paging(PAGING_SIZE_RIGHTS);
		do {
			p.incrementPage();
			List<?> list = getCntSQL().cmdHome
					.findByCriteria(prr, p);
			// The first element of the returned list is the updated Paging; removing it leaves
			// only the Person objects that the loop casts to.
			p = (Paging) list.remove(0);

			for (Person person : (List<Person>)list) {
				PersonRemediationReview prrPerson = new PersonRemediationReview();
				prrPerson.setPerson(person);
				prrPerson.setAttestation(att);
				prrPerson
						.setReviewState(ReviewStatus.REVOKED.getCode());
				List<PersonRemediationReview> listPrr = getCntSQL().cmdHome
						.findByCriteria(prrPerson);
				cq.revokePersonRemAction(listPrr, att);
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
		} while (p.hasMorePage());
		// A final commit and clear after the last page, matching the per-page ones.
		cntSQL.cmdHome.commit();
		cntSQL.cmdHome.getSession().clear();
	}
	
	/**
	 * Mirror of signOff_revoked for APPROVED reviews. Each person's approved reviews go to
	 * approvePersonRemAction, which takes no campaign argument. The session is committed and
	 * cleared per page.
	 */
	@SuppressWarnings("unchecked")
	private void signOff_approved(CertificationQueries cq, Attestation att) throws BackendException{
		PersonRemediationReview prr = new PersonRemediationReview();
		prr.setAttestation(att);
		prr.setReviewState(ReviewStatus.APPROVED.getCode());
		prr.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
		prr.setObjReturn("person");
		Paging p = new Paging(PAGING_SIZE_RIGHTS);
		do {
			p.incrementPage();
			List<?> list = getCntSQL().cmdHome
					.findByCriteria(prr, p);
			// Strips the Paging returned as element zero before the list is read as persons.
			p = (Paging) list.remove(0);

			for (Person person : (List<Person>)list) {
				PersonRemediationReview prrPerson = new PersonRemediationReview();
				prrPerson.setPerson(person);
				prrPerson.setAttestation(att);
				prrPerson
						.setReviewState(ReviewStatus.APPROVED.getCode());
				List<PersonRemediationReview> listPrr = getCntSQL().cmdHome
						.findByCriteria(prrPerson);
				cq.approvePersonRemAction(listPrr);
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
		} while (p.hasMorePage());
		cntSQL.cmdHome.commit();
		cntSQL.cmdHome.getSession().clear();
	}
	
	/**
	 * The method is called by the JOB, it finds all the campaigns in CLOSING
	 * status and writes, for each one, the data in review into the history.
	 * 
	 * @param attestationClosed
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void writeInHistory(AttestationBean attestationClosed) throws Exception {
		// With a campaign given, only that one is processed and its state is not checked. With
		// null, findAB selects every campaign in CLOSING. Each campaign is reloaded, its review
		// rows are historized by type, and it is then set to CLOSED. Types not listed in the
		// switch still become CLOSED, with no history written.
		logger.info("	Start writeInHistory ");
		
		AttestationBean aB = new AttestationBean();
		List<AttestationBean> listAB = new ArrayList<AttestationBean>();
			
		if (attestationClosed != null) {
			listAB.add(attestationClosed);
			logger.debug("	Historizing "+ attestationClosed.getName());
		} else {
			aB.setState(CampaignStatus.CLOSING.getCode());
			listAB = findAB(aB, null);
			logger.debug("	Found  " + listAB.size() + " campaign(s) closed and noy yet historized");
		}
		for (AttestationBean aBTmp : listAB) {
			logger.debug("	Searching history grace period for  "+ aBTmp.getName()+ " campaign");
			Attestation att = new Attestation();
			att.setId(aBTmp.getId());
			// Reloaded by id so the type-specific helpers get the stored name and id.
			att = (Attestation) getCntSQL().cmdHome.checkID(att, false);
			AttestationTypes attType = AttestationTypes.getByValue(aBTmp.getType());

			switch (attType) {
			case PERSON_ENTITLEMENT:
				userEntitlementReviewEndCampaignNew(att);
				break;
			case OU_ENTITLEMENT:
				ouEntitlementReviewEndCampaignNew(att);
				break;
			case PERSON_REMEDIATION:
				userRemediationReviewEndCampaignNew(att);
				break;
			case ENTITLEMENT:
				entitlementReviewEndCampaignNew(att);
				break;
			case ACCOUNT:
				accountReviewEndCampaignNew(att);
				break;

			default:
				break;
			}
			// Setting CLOSED on the loaded entity and committing moves the campaign out of the
			// CLOSING selection. It also makes the campaign a candidate for deleteFromOnLine,
			// which selects CLOSED campaigns.
			att.setState(CampaignStatus.CLOSED.getCode());
			commit();
		}
		
		logger.info("	End writeInHistory ");
	}

	/**
	 * The method is called to remove closed campaigns from the on line platform after a configured period of time.
	 * If the grace period has elapsed (close or end date + n days), then the campaign is deleted
	 * 
	 * @param attestationClosed
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void deleteFromOnLine(AttestationBean attestationClosed) throws Exception {
		// With a campaign given, only that one is handled, without a state check. With null,
		// findAB selects campaigns that are CLOSED and have writtenInHistory 0, so a campaign
		// reaches this step only after writeInHistory has closed it. Each campaign's grace period
		// comes from its HISTORY_AFTER property.
		logger.info("	Start writeInHistory ");
		
		AttestationBean aB = new AttestationBean();
		List<AttestationBean> listAB = new ArrayList<AttestationBean>();
			
		if (attestationClosed != null) {
			listAB.add(attestationClosed);
			logger.debug("	Historizing "+ attestationClosed.getName());
		} else {
			aB.setState(CampaignStatus.CLOSED.getCode());
			aB.setWrittenInHistory(0);
			listAB = findAB(aB, null);
			logger.debug("	Found  " + listAB.size() + " campaign(s) closed and noy yet historized");
		}
		for (AttestationBean aBTmp : listAB) {
			logger.debug("	Searching history grace period for  "+ aBTmp.getName()+ " campaign");
			Attestation attestation = new Attestation();
			attestation.setId(aBTmp.getId());
			attestation = (Attestation) getCntSQL().cmdHome.checkID(attestation, false);
			
			//Retrieving attestationProp with key ='HISTORY_AFTER'
			AttestationProp attProp = new AttestationProp();
			attProp.setAttestation(attestation);
			attProp.setName("HISTORY_AFTER");
			attProp = (AttestationProp) getCntSQL().cmdHome.checkID(attProp, false);
			if(attProp.getBeanKey()==null){
				logger.error("Attestation property HISTORY_AFTER not found for attestation "+ attestation.getId());
				continue;
			}
			
			String removeFromOnlineAfterString = attProp.getValue();
			Calendar currentDate = Calendar.getInstance();
			int removeFromOnlineAfter = 0;
			// A null value gives a grace period of 0 days. A value that is not an integer makes
			// the Integer constructor throw NumberFormatException, which ends the whole run.
			if(removeFromOnlineAfterString != null){
				removeFromOnlineAfter = new Integer(removeFromOnlineAfterString);
			}
			logger.debug("	History grace period for  "+ attestation.getName()+ " campaign is " +removeFromOnlineAfter+ " day(s)");
			Calendar cal = Calendar.getInstance();
			// Falls back from close date to end date and then to the current time. In that last
			// case, with 0 days, cal is no earlier than currentDate (created a few lines above),
			// so the campaign is not deleted in this run.
			Date dateClose = (attestation.getCloseDate() != null) ? attestation.getCloseDate() : attestation.getEndDate();
			if(dateClose == null){
				dateClose = Calendar.getInstance().getTime();
			}
			cal.setTime(dateClose);
			cal.add(Calendar.DATE,removeFromOnlineAfter);
			Calendar c = Calendar.getInstance();
			c.setTime(dateClose);
			c.add(Calendar.DATE, 1);
		
			// With HISTORY_AFTER "30", the review rows are deleted on the first run after the
			// close date plus 30 days. writtenInHistory is then set to 1 so the null-argument
			// selection no longer returns this campaign.
			if(currentDate.after(cal)){
				deleteClosedCampaign(attestation);
				attestation.setWrittenInHistory(1);
				logger.info("	Campaign " +attestation.getName() +"  deleted");
			}
		}	
	}

	/**
	 * to close the connection opened for a complex query
	 * 
	 * @param rs
	 * @param ps
	 * @param conn
	 * @param dao
	 */
	private void closeAll(ResultSet rs, PreparedStatement ps,
			Connection conn, SQLH<?> dao) {
		// Each resource is closed in its own try block, so a failure on one is logged and the next
		// is still closed, in the order result set, statement, connection, SQLH. For the SQLH
		// object, a commit is made before its connection is closed. Callers in this class pass
		// only the result set and statement, leaving the shared connection open.
		if (rs != null) {
			try {
				logger.debug("ResultSet close.");
				rs.close();
				rs = null;
			} catch (SQLException e) {
				logger.error("The result set cannot be closed.",
						e);
			}
		}
		if (ps != null) {
			try {
				logger.debug("PreparedStatement close.");
				ps.close();
				ps = null;
			} catch (SQLException e) {
				logger.error("The statement cannot be closed.",
						e);
			}
		}
		if (conn != null) {
			try {
				logger.debug("Connection close.");
				conn.close();
				conn = null;
			} catch (SQLException e) {
				logger.error("The data source connection cannot be closed.", e);
			}
		}
		if (dao != null) {
			try {
				logger.debug("SQLH close.");
				dao.commit();
				dao.closeConnection();
				dao = null;
			} catch (Exception e) {
				logger.error("The SQLH connection cannot be closed.", e);
			}
		}
	}
	
	/**
	 * Reads the lowest and highest review id of the attestation in the given table
	 * 
	 * @param tableName
	 * @param attId
	 * @param pSL
	 * @param connL
	 * @return map with the keys "v_min" and "v_max"
	 * @throws Exception
	 */
	private HashMap<String, Integer> getMinMax(String tableName, long attId, PreparedStatement pSL, Connection connL)
			throws Exception {

		// The campaign id is concatenated into the SQL. The aggregate returns exactly one row;
		// when the campaign has no reviews, min and max are SQL NULL, and getInt turns them into
		// 0.
		String queryMinMax = "SELECT min(t.id) as v_min, max(t.id) as v_max FROM "
				+ getRealmDB() + "." + tableName + " t WHERE t.ATTESTATION=" + attId;
		// The parameter is replaced locally, so the caller's statement variable stays as it was.
		// The statement is closed through closeAll before returning.
		pSL = connL.prepareStatement(queryMinMax);
		ResultSet rs = pSL.executeQuery();

		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		while (rs.next()) {
			hm.put("v_min", rs.getInt("v_min"));
			hm.put("v_max", rs.getInt("v_max"));
		}
		closeAll(rs, pSL, null, null);
		return hm;
	}
	
	/**
	 * Builds the query that signs off the reviews of one id bucket of the attestation
	 */
	private String updateReviewQuery(String tableName, long attId, int startFrom, int HISTORY_BUCKET,String dbUser) {

		// Marks every review of the campaign in one id range as signed off, whatever its review
		// state. For startFrom 10005 and a bucket of 10000, the condition is id >= 10005 and id <
		// 20005.
		String query = "update "+dbUser+"." + tableName + " er set signed_off=1 where er.id>="+startFrom+" and er.id<"+(startFrom+HISTORY_BUCKET)+" and er.attestation=" + attId;
		return query;
	}
	
	/**
	 * Executes the given update statement and closes it
	 * 
	 * @param exec
	 * @throws Exception
	 */
	private int executeUpdateStatement(String exec, PreparedStatement pSL,
			Connection connL) throws Exception {

		// Prepares the statement on the given connection, runs it and closes it. The returned row
		// count is not used by the callers in this class.
		logger.debug("PreparedStatement to execute: " + exec);
		pSL = connL.prepareStatement(exec);
		int result = pSL.executeUpdate();
		closeAll(null, pSL, null, null);
		return result;
	}

	/**
	 * Writes the employment reviews of the campaign in history, one id bucket at a time
	 * 
	 * @param attestation
	 */
	private void userEntitlementReviewEndCampaignNew(Attestation attestation) throws Exception {

		// Uses the connection from getCntSQL(). Statements are closed after each use, but the
		// connection is left open for the rest of the run.
		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;

		logger.info("	Writing data in history for campaign " + attestation.getName());
		// The bucket loop walks from the lowest to the highest employment review id of this
		// campaign.
		HashMap<String,Integer> minMax = getMinMax(REVIEW_TABLE_EMPLOYMENT, attestation.getId(), pS,conn);
		int v_max = minMax.get("v_max");
		int v_min = minMax.get("v_min");
	
		// The do-while runs at least one bucket. With no reviews, v_min and v_max are both 0 and
		// the single bucket [0,10000) matches nothing for this campaign. With ids 5 to 23000,
		// three buckets run before v_min reaches 30005 and exceeds v_max.
		do {
			// Two configured queries from GlobalSetting.getACCustomQuery() receive the same
			// campaign id, bucket start, bucket width and database user. They run before the
			// signed_off update for the same id range.
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getEmploymentReviewHQuery(attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getEmploymentReviewPwdHQuery(attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			executeUpdateStatement(updateReviewQuery(REVIEW_TABLE_EMPLOYMENT, attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			// Each bucket's statements are committed together, so a failure in a later bucket
			// leaves earlier buckets committed while the campaign is still CLOSING.
			getCntSQL().cmdHome.commit();
			v_min = v_min + HISTORY_BUCKET;
		} while (v_min <= v_max);
		

		getCntSQL().cmdHome.commit();
		logger.info("	End writing data in history for campaign " + attestation.getName());
	}
	
	
	/**
	 * Writes the job unit reviews of the campaign in history, one id bucket at a time
	 * 
	 * @param attestation
	 */
	private void ouEntitlementReviewEndCampaignNew(Attestation attestation)
			throws Exception {

		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;

		logger.info("	Writing data in history for campaign " + attestation.getName());
		
		// Job unit reviews are bucketed the same way, with one configured history query per bucket
		// followed by the sign-off update.
		HashMap<String,Integer> minMax = getMinMax(REVIEW_TABLE_JOBUNIT, attestation.getId(), pS,conn);
		int v_max = minMax.get("v_max");
		int v_min = minMax.get("v_min");
		do {
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getJobUnitReviewHQuery(attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			executeUpdateStatement(updateReviewQuery(REVIEW_TABLE_JOBUNIT, attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			// One commit per bucket of job unit reviews.
			getCntSQL().cmdHome.commit();
			v_min = v_min + HISTORY_BUCKET;
		} while (v_min <= v_max);

		getCntSQL().cmdHome.commit();
		logger.info("	End writing data in history for campaign " + attestation.getName());
	}
	
	/**
	 * Writes the person remediation reviews of the campaign in history, one id bucket at a time
	 * 
	 * @param attestation
	 */
	private void userRemediationReviewEndCampaignNew(Attestation attestation) throws Exception {

		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;

		logger.info("	Writing data in history for campaign " + attestation.getName());
		// Person remediation reviews use the same bucket walk over their own id range.
		HashMap<String,Integer> minMax = getMinMax(REVIEW_TABLE_PERSONREM, attestation.getId(), pS,conn);
		int v_max = minMax.get("v_max");
		int v_min = minMax.get("v_min");
		do {
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getPersonRemReviewHQuery(attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			executeUpdateStatement(updateReviewQuery(REVIEW_TABLE_PERSONREM, attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			// Committed per bucket, like the other types.
			getCntSQL().cmdHome.commit();
			v_min = v_min + HISTORY_BUCKET;
		} while (v_min <= v_max);

		getCntSQL().cmdHome.commit();
		logger.info("	End writing data in history for campaign " + attestation.getName());
	}

	/**
	 * Writes the entitlement reviews of the campaign in history, one id bucket at a time
	 * 
	 * @param attestation
	 * @throws Exception 
	 */
	private void entitlementReviewEndCampaignNew(Attestation attestation) throws Exception {
	
		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;

		logger.info("	Writing data in history for campaign " + attestation.getName());
				
		// Entitlement reviews use the same bucket walk, with one configured history query and the
		// sign-off update per id range.
		HashMap<String,Integer> minMax = getMinMax(REVIEW_TABLE_ENTITLEMENT, attestation.getId(), pS, conn);
		int v_max = minMax.get("v_max");
		int v_min = minMax.get("v_min");

		do {
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getEntitlementReviewHQuery(attestation.getId(),v_min, HISTORY_BUCKET, cntSQL.dbUser), pS, conn);
			executeUpdateStatement(updateReviewQuery(REVIEW_TABLE_ENTITLEMENT, attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			// One commit per bucket.
			getCntSQL().cmdHome.commit();
			v_min = v_min + HISTORY_BUCKET;
		} while (v_min <= v_max);
		

		getCntSQL().cmdHome.commit();
		logger.info("	End writing data in history for campaign " + attestation.getName());

	}

	/**
	 * Writes the account reviews of the campaign in history, one id bucket at a time
	 * 
	 * @param attestation
	 * @throws Exception 
	 */
	private void accountReviewEndCampaignNew(Attestation attestation) throws Exception {

		Connection conn = getCntSQL().getConnection();
		PreparedStatement pS = null;

		logger.info("	Writing data in history for campaign " + attestation.getName());
		// Account reviews follow the same pattern: configured history query, then signed_off set
		// to 1 for the same id range.
		HashMap<String,Integer> minMax = getMinMax(REVIEW_TABLE_ACCOUNT, attestation.getId(), pS, conn);
		int v_max = minMax.get("v_max");
		int v_min = minMax.get("v_min");
		
		do {
			executeUpdateStatement(GlobalSetting.getACCustomQuery().getAccountReviewHQuery(attestation.getId(),v_min, HISTORY_BUCKET, cntSQL.dbUser), pS, conn);
			executeUpdateStatement(updateReviewQuery(REVIEW_TABLE_ACCOUNT, attestation.getId(), v_min, HISTORY_BUCKET,cntSQL.dbUser), pS, conn);
			// Committed per bucket before v_min moves to the next range.
			getCntSQL().cmdHome.commit();
			v_min = v_min + HISTORY_BUCKET;
		} while (v_min <= v_max);

		getCntSQL().cmdHome.commit();
		logger.info("	End writing data in history for campaign " + attestation.getName());

	}

	/**
	 * Picks the mapped review entity for the campaign's type and deletes all of that campaign's
	 * review rows of that entity with bulk HQL. The campaign row itself is not deleted here. For a
	 * type outside the switch nothing is deleted, but the commit still runs.
	 */
	private void deleteClosedCampaign(Attestation att) throws Exception{
		
		logger.info("	Deleting campaign " + att.getName());
		int update=1;
		AttestationTypes attType = AttestationTypes.getByValue(att.getType());
		String table = null;
		
		switch (attType) {
		case PERSON_ENTITLEMENT:
			table = " com.norterix.certification.backend.hbean.EmploymentReview ";
			break;
		case OU_ENTITLEMENT:
			table = " com.norterix.certification.backend.hbean.JobUnitReview ";
			break;
		case PERSON_REMEDIATION:
			table = " com.norterix.certification.backend.hbean.PersonRemediationReview ";
			break;
		case ENTITLEMENT:
			table = " com.norterix.certification.backend.hbean.EntitlementReview ";
			break;
		case ACCOUNT:
			table = " com.norterix.certification.backend.hbean.AccountReview ";
			break;

		default:
			break;
		}
		if(table!=null){
			// update starts at 1, so at least one delete runs. Passes repeat until one removes
			// zero rows, and the commit follows the loop.
			while (update > 0) {
				String sqlH = "delete "+table+" r where r.attestation = :attestation ";
				Query q = getCntSQL().cmdHome
						.getSession().createQuery(sqlH);
				q.setFirstResult(0);
				q.setMaxResults(PAGING_SIZE_RIGHTS);
				q = getCntSQL().cmdHome
				.getSession().createQuery(sqlH);
				// Binds the campaign as an entity parameter; only its id was needed to match
				// r.attestation.
				q.setEntity("attestation", att);
				update = q.executeUpdate();
				
			}
		}
		commit();
		
		logger.info("	End deleting campaign " + att.getName());
	}
		
}
