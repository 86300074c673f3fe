/*
 * Launches a certification campaign bound to a scheduler job: it loads the campaign from the job
 * id, builds its review rows with a type-specific CreateReview, computes reviewers, emails
 * reviewers and supervisors, and, when the campaign is set to repeat, clones it and schedules a
 * follow-up job. The fields attestationBean, operation, dbUser, idJob and code_operation are
 * shared by all helpers, so idJob must be set through setJobProperties or init, and execute or
 * start must load attestationBean before any helper runs. Every status change is committed at once
 * by updateCampaignStatus, so later rollbacks never undo it.
 */
package com.norterix.certification.backend.job;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewDAO;
import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.dao.procedure.CreateAccountReview;
import com.norterix.certification.backend.dao.procedure.CreateEntitlementReview;
import com.norterix.certification.backend.dao.procedure.CreateOURoleReview;
import com.norterix.certification.backend.dao.procedure.CreateReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRemediationReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRoleReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.job.util.AccountReviewerDAO;
import com.norterix.certification.backend.job.util.EntitlementReviewerDAO;
import com.norterix.certification.backend.job.util.InfoCampaign;
import com.norterix.certification.backend.job.util.Notification;
import com.norterix.certification.backend.job.util.OrgUnitEntReviewerDAO;
import com.norterix.certification.backend.job.util.ReviewerDAO;
import com.norterix.certification.backend.job.util.UserEntReviewerDAO;
import com.norterix.certification.backend.job.util.UserRemReviewerDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.email.backend.dao.EmailAbstractDAO;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Scheduler job; the stop flag and logger it uses are inherited from ASchedulerInt.
 */
public class LaunchCampaign extends ASchedulerInt {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	// DIRECT ENTERPRISE JAVA BEAN INTERFACE
	private final IJobDirect jobDirect = (IJobDirect) DirectFactory
			.getDirectInterface("job.JobEJB");

	// Logged user
	private Person userFrom;

	// DATABASE SPACE FOR CONNECTION
	private String dbUser;

	// OPERATION
	private int operation = 0;

	/**
	 * Campaign loaded from the job; updateCampaignStatus changes its state in place, and the other
	 * helpers read its id and type.
	 */
	private AttestationBean attestationBean;
	/**
	 * Run label built once at the start of execute or start; it goes to each connection and is
	 * copied into the follow-up job.
	 */
	private String code_operation;

	// JOB ID
	protected Long idJob;

	/**
	 * Builds an "AC_" label to the minute with unpadded fields; Calendar.MONTH is zero-based,
	 * hence the +1. For example, year Y, month index 2, day 5, hour 9, minute 7 gives "AC_Y-3-5
	 * 9:7".
	 */
	private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		String tmp = "AC_" + c.get(Calendar.YEAR)
				+ "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DATE)
				+ " " + c.get(Calendar.HOUR_OF_DAY)
				+ ":" + c.get(Calendar.MINUTE);
		return tmp;
	}

	//
	// IWKP
	//
	@Override
	public List<WorkPropBean> getInitPropertyList() {
		// No initial work properties are offered.
		return null;
	}

	@Override
	public void interrupt() {
		// Sets the inherited flag; the long-running phases check stopProcess rather than this
		// field.
		stop = true;
	}

	//
	// IJOB functions
	//

	@Override
	public void setJobProperties(List<JobProperty> jobProperties) {
		// Each property is cast to JobProperty and matched by name, ignoring case; names other
		// than JOB_ID and USER are ignored.
		for (BackendBean backendBean : jobProperties) {
			JobProperty jp = (JobProperty) backendBean;
			// IDJOB
			if ("JOB_ID".equalsIgnoreCase(jp.getName())) {
				// Long.valueOf throws NumberFormatException for a non-numeric value, so the job id
				// must be a plain number.
				idJob = Long.valueOf(jp.getValue());
				logger.debug("IDJOB: " + idJob);
			}
			// USER
			else if ("USER".equalsIgnoreCase(jp.getName())) {
				userFrom = new Person();
				userFrom.setCode(jp.getValue());
			}
		}
	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// Without a DBUSER work property the job returns false before opening any connection;
		// every path that completes normally also returns false.
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null) {
			return false;
		}

		code_operation = getCode_Operation();

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setConnection(true, dbUser, "LaunchCampaign", code_operation, "ACCESSGOVERNANCECORE");
		try {
			JobBean jb = new JobBean();
			jb.setId(idJob);
			// Both lookups use only the job id, so idJob must already be set.
			attestationBean = dao.findAttestationFromJob(jb);
			long launchMode = dao.findLaunchModeFromJob(jb);
			CampaignStatus campaignStatus = CampaignStatus.get(launchMode);
			operation = attestationBean.getType();

			// Only PREVIEW and PROCESSING campaigns get review generation; any other launch mode
			// goes straight on to notifications. LAUNCHED is committed first, so the campaign
			// shows as running while the work proceeds.
			if (campaignStatus == CampaignStatus.PREVIEW
					|| campaignStatus == CampaignStatus.PROCESSING) {

				updateCampaignStatus(CampaignStatus.LAUNCHED.getCode(), dao);

				logger.info("   Processing review : " + attestationBean.getName() + " [" + attestationBean.getId() + "]");

				CreateReview<?> curr = null;
                AttestationTypes attType = AttestationTypes.getByValue(operation);

                // Picks the review builder for the campaign type; an unhandled type returns false
                // with LAUNCHED already committed.
                switch (attType) {
                    case OU_ENTITLEMENT:
                        curr = new CreateOURoleReview(logger);
                        break;
                    case PERSON_ENTITLEMENT:
                        curr = new CreateUserRoleReview(logger);
                        break;
                    case PERSON_REMEDIATION:
                        curr = new CreateUserRemediationReview(logger);
                        break;
                    case ENTITLEMENT:
                        curr = new CreateEntitlementReview(logger);
                        break;
                    case ACCOUNT:
                        curr = new CreateAccountReview(logger);
                        break;
                    default:
                        return false;
                }

				workCampaign(curr, dao);
				logger.info("   Review : " + attestationBean.getName() + " [" + attestationBean.getId() + "] processed successfully");

				// Stop checks sit between phases; the exception they raise goes to the catch
				// block, which marks the campaign ERROR.
				stopProcess.throwExceptionifStopped();

				logger.info("   Deleting daclarative data for review : " + attestationBean.getName());
				deleteDeclarativeDataIf(curr, dao);
				logger.info("   Declarative data for review : " + attestationBean.getName() + " [" + attestationBean.getId() + "] deleted successfully");

				stopProcess.throwExceptionifStopped();

				// Commits the generated reviews and the declarative-data deletion together, so the
				// rollback in the finally block cannot undo them if reviewer computation later
				// fails.
				dao.getCntSQL().cmdHome.commit();



				Attestation attestation = new Attestation();
				attestation.setId(attestationBean.getId());

				logger.info("   Searching for reviewers for review: " + attestationBean.getName() + " [" + attestationBean.getId() + "]");
                // The reviewer calculator must match the type chosen above; it gets stopProcess so
                // it can stop on its own, and it receives the same connection through setCntSQL,
                // so its work shares this transaction.
                ReviewerDAO reviewerDAO = null;
                switch (attType) {
                    case OU_ENTITLEMENT:
                        reviewerDAO = new OrgUnitEntReviewerDAO(stopProcess, logger);
                        break;
                    case PERSON_ENTITLEMENT:
                        reviewerDAO = new UserEntReviewerDAO(stopProcess, logger);
                        break;
                    case PERSON_REMEDIATION:
                        reviewerDAO = new UserRemReviewerDAO(stopProcess, logger);
                        break;
                    case ENTITLEMENT:
                        reviewerDAO = new EntitlementReviewerDAO(stopProcess, logger);
                        break;
                    case ACCOUNT:
                        reviewerDAO = new AccountReviewerDAO(stopProcess, logger);
                        break;
                    default:
                        return false;
                }
				reviewerDAO.setCntSQL(dao.getCntSQL());
				reviewerDAO.executeJob(attestation);
				logger.info("   Reviewers calculated successfully");
			}

			stopProcess.throwExceptionifStopped();

			/** If the review is only in preview mode no emails are sent and no repetition is handled **/
			if (campaignStatus != CampaignStatus.PREVIEW) {
				logger.info("   Sending required notification");
				sendNotification(attestationBean, dao);
				logger.info("   Notification sent successfully");

				// checkForRepeat returns a positive interval or null; cloning inserts the next
				// campaign first, because the new job needs its id.
				Integer repeat = checkForRepeat(dao);
				if (repeat != null) {
					AttestationBean attestationBeanNew = cloneCampaign(attestationBean, dao);
					createNewJob(attestationBeanNew, dao);
				}
			}

			// PROCESSING ends as ACTIVE, PREVIEW stays PREVIEW, and any other status is written
			// back unchanged.
			if (campaignStatus == CampaignStatus.PROCESSING) {
				campaignStatus = CampaignStatus.ACTIVE;
			}

			long newReviewStatus = (campaignStatus).getCode();
			updateCampaignStatus(newReviewStatus, dao);

			// The finally block then calls rollback on every exit, discarding only work that was
			// never committed.
			dao.closeConnection();
		} catch (Exception ex) {
			// A fresh connection is opened for the ERROR update, so the status write does not
			// depend on the state of the failed one. The exception is then rethrown so the
			// scheduler sees the failure.
			ex.printStackTrace();
			AttestationDAO daoTmp = new AttestationDAO(logger);
			daoTmp.setConnection(true, dbUser, "LaunchCampaign",
							code_operation, "ACCESSGOVERNANCECORE");
			updateCampaignStatus(CampaignStatus.ERROR.getCode(), daoTmp);
			daoTmp.closeConnection();

			logger.error("Scheduler: " + dbUser + " " + ex.toString(), ex);
			throw ex;
		} finally {
			dao.rollback(true);
		}
		return false;
	}

	/**
	 * The campaign property NOTIFICATION_STARTED_REVIEWER must equal "1", in any case, for mail to
	 * be sent. Reviewers come from the type-specific review DAO and supervisors from the campaign,
	 * and each group gets its own loop.
	 */
	private void sendNotification(AttestationBean attestationBean, DAO dao) throws BackendException {
		//email based on the type of review
		AttestationDAO attDao = new AttestationDAO(logger);
		attDao.setDAO(dao);
		HashMap<String, AttestationPropBean> hm = attDao.findAttestationPropHM(attestationBean);

		String enable = hm.get("NOTIFICATION_STARTED_REVIEWER").getValue();

		if (enable != null && enable.equalsIgnoreCase("1")) {
			/** Get the list of person involved in this review moment and the code of the right template **/
			BeanList<UserReviewBean> listUserReviewBeans = new BeanList<UserReviewBean>();
            AttestationTypes attType = AttestationTypes.getByValue(operation);

            // Each review DAO shares the caller's connection and returns all reviewers to notify;
            // an unhandled type sends nothing.
            switch (attType) {
                case OU_ENTITLEMENT:
                    OrgUnitEntReviewDAO ouEntReviewDAO = new OrgUnitEntReviewDAO(logger);
                    ouEntReviewDAO.setDAO(dao);
                    listUserReviewBeans = ouEntReviewDAO.findReviewerForNotificationAll(attestationBean);
                    break;
                case PERSON_ENTITLEMENT:
                    PersonEntReviewDAO personEntReviewDAO = new PersonEntReviewDAO(logger);
                    personEntReviewDAO.setDAO(dao);
                    listUserReviewBeans = personEntReviewDAO.findReviewerForNotificationAll(attestationBean);
                    break;
                case PERSON_REMEDIATION:
                    PersonRemediationReviewDAO personRemReviewDAO = new PersonRemediationReviewDAO(logger);
                    personRemReviewDAO.setDAO(dao);
                    listUserReviewBeans = personRemReviewDAO.findReviewerForNotificationAll(attestationBean);
                    break;
                case ENTITLEMENT:
                    EntitlementReviewDAO entitlementReviewDAO = new EntitlementReviewDAO(logger);
                    entitlementReviewDAO.setDAO(dao);
                    listUserReviewBeans = entitlementReviewDAO.findReviewerForNotificationAll(attestationBean);
                    break;
                case ACCOUNT:
                    AccountReviewDAO accountReviewDAO = new AccountReviewDAO(logger);
                    accountReviewDAO.setDAO(dao);
                    listUserReviewBeans = accountReviewDAO.findReviewerForNotificationAll(attestationBean);
                    break;
                default:
                    return;
            }

            String template = hm.get("NOTIFICATION_STARTED_REVIEWER_TEMPLATE").getValue();
			String templateId = hm.get("NOTIFICATION_STARTED_REVIEWER_TEMPLATE").getKey();
			String includeCampaignInfo = hm.get("NOTIFICATION_STARTED_REVIEWER_INFO").getValue();

			// Null filters fetch every supervisor of the campaign; the list feeds both the
			// campaign info and the second mail loop.
			BeanList<UserBean> supervisorList = attDao.findSupervisorList(null, attestationBean, null);
			/** Generate a CampaignInfo **/
			InfoCampaign ic = new InfoCampaign();
			// The text summary is sent only when NOTIFICATION_STARTED_REVIEWER_INFO is "1", while
			// the map is passed with every email.
			String campaignInfo = ic.campaignInfo(attestationBean, hm, supervisorList);
			Map<String, String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm, supervisorList);
			EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);

			// Mail uses a separate email-service connection, closed in finally; exceptions inside
			// are logged and not rethrown, so a mail failure never fails the launch.
			try {
				emailTemplateDAO.setConnection(true, dbUser, null, null,
						IdeasApplications.EMAILSERVICE.getName());
				EmailTemplateBean etBean = new EmailTemplateBean();
				if (templateId != null) {
					etBean.setId(Long.parseLong(templateId));
				} else {
					etBean.setName(template);
				}

				String additionalTemplateData = null;
				if ("1".equalsIgnoreCase(includeCampaignInfo)) {
					additionalTemplateData = campaignInfo;
				}

				Integer attestationType = attestationBean.getType();
				if (attestationType == null) {
					return;
				}

				WebEmailDAO webMailDao = new WebEmailDAO(logger);
				webMailDao.setDAO(emailTemplateDAO);

				Notification notification = new Notification(webMailDao, logger);

				// Recipients with a missing or blank address are skipped and logged; the others
				// get one email each.
				for (UserReviewBean userReviewBean : listUserReviewBeans) {
					logger.info("   Sending email to certifier  " +
							userReviewBean.getCode() + " to email address " + userReviewBean.getEmail());

					if (userReviewBean.getEmail() == null || userReviewBean.getEmail().trim().isEmpty()) {
						logger.info("   Email address is not set. The email will not be sent");
						continue;
					}
					EmailDataBean emailDataBean = new EmailDataBean();

					ArrayList<String> emailAddress = new ArrayList<String>();
					emailAddress.add(userReviewBean.getEmail());
					emailDataBean.setToAddresses(emailAddress);

					// The shared InfoCampaign is given this recipient's name on each pass, before
					// the email is submitted.
					ic.setRecipient(userReviewBean.getName(), userReviewBean.getSurname());

					//Including delegated users as CC
					ArrayList<String> emailCCAddress = new ArrayList<String>();
					// The last argument is 0 for reviewers and 1 for supervisors; delegated users
					// are put in CC, and CC is set only when at least one exists.
					HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean, userReviewBean, 0);
					for (UserBean userBean : delegated) {
						logger.debug("   Sending email in CC to " +
								userBean.getCode() + " to email address" + userBean.getEmail());
						emailCCAddress.add(userBean.getEmail());
					}
					if (!emailCCAddress.isEmpty()) {
						emailDataBean.setToCCAddresses(emailCCAddress);
					}

					// Each email uses the campaign template name and the sender label "Access
					// Certifier".
					webMailDao.submitEmail(campaignInfoMap, additionalTemplateData, emailDataBean, template,
							"Access Certifier", null, null);
					logger.info("   Email to certifier " + userReviewBean.getCode() + " submitted");
				}

				// Same steps as the reviewer loop, with delegation looked up in supervisor mode.
				for (UserBean supervisor : supervisorList) {
					logger.debug("   Sending email to supervisor : " + supervisor.getCode() + " to email address" + supervisor.getEmail());
					if (supervisor.getEmail() == null || supervisor.getEmail().trim().isEmpty()) {
						logger.info("   Email address is not set. The email will not be sent");
						continue;
					}
					EmailDataBean emailDataBean = new EmailDataBean();

					ArrayList<String> emailAddress = new ArrayList<String>();
					emailAddress.add(supervisor.getEmail());
					emailDataBean.setToAddresses(emailAddress);
					ic.setRecipient(supervisor.getName(), supervisor.getSurname());

					//Including delegated users as CC
					ArrayList<String> emailCCAddress = new ArrayList<String>();
					HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean, supervisor, 1);
					for (UserBean userBean : delegated) {
						logger.debug("   Sending email in CC to " +
								userBean.getCode() + " to email address" + userBean.getEmail());
						emailCCAddress.add(userBean.getEmail());
					}
					if (!emailCCAddress.isEmpty()) {
						emailDataBean.setToCCAddresses(emailCCAddress);
					}

					webMailDao.submitEmail(campaignInfoMap, additionalTemplateData, emailDataBean, template,
							"Access Certifier", null, null);
					logger.debug("   Email to supervisor " + supervisor.getCode() + " submitted");
					logger.debug("============================================================");
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
				emailTemplateDAO.closeConnection();
			}
		}
	}

	/**
	 * Schedules this same class again for the cloned campaign. The job gets state 0, is not
	 * runnable, has no start time, takes the clone's start date as its fixed date and carries the
	 * clone's id in attr1, which is how a later run finds the campaign.
	 */
	private void createNewJob(AttestationBean attestationBean, DAO dao)
			throws Exception {
		EmailAbstractDAO emailDao = new EmailAbstractDAO(logger);
		emailDao.setDAO(dao);

		JobBean jobBean = new JobBean();
		jobBean.setState(0L);
		jobBean.setRunnable(0L);

		jobBean.setClassName(this.getClass().getName());
		jobBean.setCodOperation(code_operation);
		jobBean.setStartTime(null);
		jobBean.setFixedDate(attestationBean.getStartDate());
		jobBean.setAttr1("" + attestationBean.getId());
		jobBean.setApplication("AccessGovernanceCore");
        AttestationTypes attType = AttestationTypes.getByValue(operation);

        // Name and operation follow the campaign type; an unhandled type leaves both unset and
        // still inserts the job.
        switch (attType) {
            case OU_ENTITLEMENT:
                jobBean.setName("OU_ENTITLEMENT_CAMPAIGN");
                jobBean.setOperation(new Long(AttestationTypes.OU_ENTITLEMENT.getValue()));
                break;
            case PERSON_ENTITLEMENT:
                jobBean.setName("PERSON_ENTITLEMENT_CAMPAIGN");
                jobBean.setOperation(new Long(AttestationTypes.PERSON_ENTITLEMENT.getValue()));
                break;
            case PERSON_REMEDIATION:
                jobBean.setName("PERSON_REMEDIATION_CAMPAIGN");
                jobBean.setOperation(new Long(AttestationTypes.PERSON_REMEDIATION.getValue()));
                break;
            case ENTITLEMENT:
                jobBean.setName("ENTITLEMENT_CAMPAIGN");
                jobBean.setOperation(new Long(AttestationTypes.ENTITLEMENT.getValue()));
                break;
            case ACCOUNT:
                jobBean.setName("ACCOUNT_CAMPAIGN");
                jobBean.setOperation(new Long(AttestationTypes.ACCOUNT.getValue()));
                break;
            default:
                break;
        }

		// The insert goes through an email DAO wrapper over the caller's connection and is
		// committed right away.
		jobDirect.insert(jobBean, null, IdeasApplications.get("AccessGovernanceCore"), emailDao);
		emailDao.commit();
	}

	/**
	 * Builds the next run of a repeating campaign by copying its blacklist, supervisors,
	 * properties and views onto a clone with a shifted start date and an incremented count.
	 */
	private AttestationBean cloneCampaign(AttestationBean attestationBean, DAO dao) throws
			Exception {
		String attestationName = attestationBean.getName();
		Long attRepNum = attestationBean.getCount();
		// A campaign with no count counts as run 1, so its first clone becomes #2.
		if (attRepNum == null) {
			attRepNum = 1L;
		}

		AttestationDAO attestationDao = new AttestationDAO(logger);
		attestationDao.setDAO(dao);

		BeanList<UserBean> blUser = attestationDao.findAttestationBlackList(attestationBean);
		BeanList<UserBean> blSupervisor = attestationDao.findSupervisorList(null, attestationBean, null);

		HashMap<String, AttestationPropBean> hm = attestationDao.findAttestationPropHM(attestationBean);

		AttestationPropBean repeatBean = hm.get("SCHEDULING_REPEAT");
		String repeatDate = repeatBean.getValue();
		AttestationPropBean repeatTypeBean = hm.get("SCHEDULING_REPEAT_TYPE");
		String repeatPeriod = repeatTypeBean.getValue();

		Date startDate = attestationBean.getStartDate();

		AttestationBean newAttBean = new AttestationBean();
		// The clone takes all fields of the source; clearing the id makes insertAttestation create
		// a new row instead of reusing the old one.
		newAttBean = (AttestationBean) attestationBean.clone();
		newAttBean.setId(null);

		int dateField = 0;
		if (repeatPeriod != null) {
			int repeatType = Integer.parseInt(repeatPeriod);
			// SCHEDULING_REPEAT_TYPE 1 shifts by months; 0 and any other value shift by days.
			switch (repeatType) {
				case 0:
					dateField = Calendar.DATE;
					break;
				case 1:
					dateField = Calendar.MONTH;
					break;
				default:
					dateField = Calendar.DATE;
					break;
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		// Adds SCHEDULING_REPEAT units to the old start date; for example, repeat "2" with type
		// "1" moves the start two months later.
		c.add(dateField, Integer.parseInt(repeatDate));

		BeanList<AttestationPropBean> blAttestationDataBean = convertHM2BL(hm);

		attRepNum = attRepNum + 1;

		// Strips an existing " #n" suffix; indexOf must be above 0, so a name that begins with "
		// #" keeps it. For example, "Access review #3" with count 3 becomes "Access review #4"
		// with count 4.
		int firstHashOccurrence = attestationName.indexOf(" #");

		/** Remove the " #n" repetition suffix **/
		if (firstHashOccurrence > 0) {
			attestationName = attestationName.substring(0, firstHashOccurrence);
		}

		newAttBean.setName(attestationName + " #" + attRepNum + "");
		// The clone starts out SCHEDULED and waits for the job created by createNewJob.
		newAttBean.setState((CampaignStatus.SCHEDULED).getCode());
		newAttBean.setStartDate(c.getTime());
		newAttBean.setCount(attRepNum);

		BeanList<AttestationViewBean> blAttViewBean = attestationDao.findAttestationView(null, attestationBean);

		// Returns the bean with its new id, which createNewJob writes into the job.
		newAttBean = attestationDao.insertAttestation(newAttBean, blAttestationDataBean, blAttViewBean, blUser,
				blSupervisor,
				attestationBean.getRequestedByInfo());

		attestationDao.commit();

		return newAttBean;
	}

	/**
	 * Flattens the property map into a list in hash-map iteration order; a null map gives an empty
	 * list.
	 */
	private BeanList<AttestationPropBean> convertHM2BL(
			HashMap<String, AttestationPropBean> hm) {
		BeanList<AttestationPropBean> result = new BeanList<AttestationPropBean>();
		if (hm != null) {
			Iterator<String> iter = hm.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				result.add(hm.get(key));
			}
		}
		return result;
	}

	/**
	 * Returns the interval only when SCHEDULING_REPEAT exists, has a value and is above 0; for
	 * example, "7" gives 7, and "0" or a missing property gives null. A non-numeric value throws
	 * NumberFormatException, which execute turns into ERROR.
	 */
	private Integer checkForRepeat(DAO dao) throws Exception {
		AttestationDAO attestationDao = new AttestationDAO(logger);
		attestationDao.setDAO(dao);
		HashMap<String, AttestationPropBean> hm = attestationDao.findAttestationPropHM(attestationBean);

		AttestationPropBean repeatBean = hm.get("SCHEDULING_REPEAT");
		if (repeatBean != null && repeatBean.getValue() != null) {
			String repeatString = repeatBean.getValue();
			int repeat = Integer.parseInt(repeatString);
			if (repeat > 0) return Integer.valueOf(repeat);
		}

		return null;
	}

	/**
	 * Changes the shared attestationBean in place, then updates and commits at once, so each
	 * status change lasts even if the run later rolls back.
	 */
	private void updateCampaignStatus(Long status, DAO dao)
			throws Exception {
		AttestationDAO attestationDao = new AttestationDAO(logger);
		attestationDao.setDAO(dao);
		attestationBean.setState(status);
		attestationDao.updateAttestation(attestationBean, null, null, null);
		attestationDao.commit();
	}


	/**
	 * Passes the builder a new Attestation that carries only the campaign id, on the caller's
	 * connection.
	 */
	private void workCampaign(CreateReview<?> curr, DAO dao)
			throws DBMSException {
		curr.setDAO(dao);
		Attestation att = new Attestation();
		att.setId(attestationBean.getId());
		curr.execute(att);
	}

	/**
	 * Same setup as workCampaign; the builder decides whether declarative data is deleted.
	 */
	private void deleteDeclarativeDataIf(CreateReview<?> curr, DAO dao)
			throws BackendException {
		curr.setDAO(dao);
		Attestation att = new Attestation();
		att.setId(attestationBean.getId());
		curr.deleteDeclarativeDataIf(att);
	}

	@Override
	public InputStream getResult() {
		return null;
	}

	/**
	 * Alternative to setJobProperties for supplying the schema and job id before start.
	 */
	@Override
	public void init(String dbUser, Long jobId) {
		this.dbUser = dbUser;
		idJob = jobId;
	}


	/**
	 * Shorter launch path: it always sets LAUNCHED, generates reviews, sets ACTIVE and handles
	 * repetition. It does not check launch mode, delete declarative data, compute reviewers or
	 * send mail, and exceptions reach the caller with the last committed status left in place.
	 */
	@Override
	public void start() throws Exception {

		code_operation = this.getCode_Operation();

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setConnection(true, dbUser, "LaunchCampaign",
				code_operation, "ACCESSGOVERNANCECORE");
		JobBean jb = new JobBean();
		jb.setId(idJob);
		attestationBean = dao.findAttestationFromJob(jb);

		operation = attestationBean.getType();

		updateCampaignStatus(CampaignStatus.LAUNCHED.getCode(), dao);
		CreateReview<?> curr = null;
        AttestationTypes attType = AttestationTypes.getByValue(operation);

        switch (attType) {
            case OU_ENTITLEMENT:
                curr = new CreateOURoleReview(logger);
                break;
            case PERSON_ENTITLEMENT:
                curr = new CreateUserRoleReview(logger);
                break;
            case PERSON_REMEDIATION:
                curr = new CreateUserRemediationReview(logger);
                break;
            case ENTITLEMENT:
                curr = new CreateEntitlementReview(logger);
                break;
            case ACCOUNT:
                curr = new CreateAccountReview(logger);
                break;
            default:
                // An unhandled type returns with LAUNCHED already committed.
                return;
        }


		workCampaign(curr, dao);
		updateCampaignStatus(CampaignStatus.ACTIVE.getCode(), dao);
		Integer repeat = checkForRepeat(dao);
		if (repeat != null) {
			AttestationBean attestationBeanNew = cloneCampaign(attestationBean, dao);
			createNewJob(attestationBeanNew, dao);
		}
	}
}
