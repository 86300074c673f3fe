/*
 * Runs as a scheduled job that emails campaign notifications for every active certification
 * campaign. execute stores the database user and calls start, which opens one campaign connection,
 * lists active campaigns and loads each campaign's properties into a name-keyed map. For each
 * campaign it then runs, in order, a progress reminder to reviewers, an end-of-campaign notice to
 * reviewers and a notice to supervisors. Each step is switched on by its own "1" property and
 * fires only within a window of days ending on the campaign end date. Each step that fires opens
 * its own email-service connection, puts delegated users in CC and submits one email per
 * recipient. The campaign connection is shared with the reviewer and supervisor lookups through
 * setDAO.
 */
package com.norterix.certification.backend.job;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewDAO;
import com.norterix.certification.backend.dao.ouent.OrgUnitEntReviewDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.job.util.InfoCampaign;
import com.norterix.certification.backend.job.util.Notification;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Scheduler entry point: execute starts the work, and interrupt only sets the inherited stop flag.
 */
public class NotificationCampaign extends ASchedulerInt{
	public static final String COPYRIGHT ="Licensed Materials - Property of IBM\n"+
	      "5725-T18\n"+
	      "(C)Copyright IBM Corp. 2014-2016.\n"+
	      "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"+
	      "\n";

	/**
	 * Tag for this run, set by start before the campaign connection opens and passed to
	 * setConnection as the operation code.
	 */
	private String code_operation;
	/**
	 * Stays null in this class and is passed unchanged as the language to every submitEmail call.
	 */
	private Locale LANGUAGE = null;

	@Override
	public boolean execute(Properties workInput, StopProcess stopProcess) throws Exception {

		// Without the database user the job returns at once and nothing is sent; start runs
		// synchronously on the caller's thread.
		dbUser = workInput.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null){
			return false;
		}

		start();
		return false;
	}

	public InputStream getResult(){
		return null;
	}

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	@Override
	public void interrupt() {
		stop = true;	
	}

	@Override
	public void setJobProperties(List<JobProperty> jobProperties) {}

	private String getCode_Operation() { 
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1, so the first month prints as 1. No field
		// is zero-padded, so the tag has the form AC_year-month-day hour:minute with one or two
		// digits per part.
		String tmp = "AC_"+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "+
				c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
		return tmp;
	}

	public void start() throws Exception {
		AttestationBean attestationBean;
		Calendar c = Calendar.getInstance();
		logger.info("==============================================");
		logger.info("NotificationCampaign  starting at "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));

		// Must be computed before setConnection below, which receives it as the operation code.
		code_operation = getCode_Operation();

		AttestationDAO dao = new AttestationDAO(logger);
		try {
			// One connection serves the whole run, including every reviewer and supervisor lookup.
			// The finally block closes it even when the campaign query fails.
			dao.setConnection(true, dbUser, "LaunchCampaign", code_operation, "ACCESSGOVERNANCECORE");

			attestationBean =  new AttestationBean();
			// Only campaigns whose state equals the ACTIVE code are returned and notified.
			attestationBean.setState(CampaignStatus.ACTIVE.getCode());
			BeanList<AttestationBean> bl = dao.findAttestationComplete(attestationBean, null);

			// The three notification kinds run in a fixed order for every active campaign. Any
			// exception that escapes one of them is caught inside the loop, so the remaining
			// notifications of that campaign are skipped and the next campaign is processed.
			for (AttestationBean attestationBean2:bl){
				try {
					// Each notify step reads its settings from this map by property name. A
					// missing key makes HashMap.get return null and the following getValue call
					// throw, which the catch below turns into a skipped campaign.
					HashMap<String, AttestationPropBean> hm = dao.findAttestationPropHM(attestationBean2);		
					notifyActivityReminderForReviewer(attestationBean2,hm,dao);
					notifyEndCampaignForReviewer(attestationBean2,hm,dao);
					notifyEndCampaignForSupervisor(attestationBean2,hm,dao);
				} catch (Exception e) {
					logger.error("NotificationCampaign failed for campaign: " + e.getMessage(), e);
				}
			}

		} catch (Exception e) {
			// Only the message is logged here; failures of individual campaigns are already
			// handled inside the loop.
			logger.error(e.getMessage());
		} finally{
			dao.closeConnection();
		}
		c = Calendar.getInstance();
		logger.info("NotificationCampaign  ended at "+ c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
		logger.info("==============================================");
	}

	/**
	 * Converts a java.util.Date to a LocalDate in the system default time zone.
	 * 
	 * @param dateToConvert
	 * @return
	 */
	public LocalDate convertToLocalDateViaMilisecond(Date dateToConvert) {
	    // A null date throws here. The date is taken in the server's default zone, so an end
	    // instant late in the evening UTC can become the next calendar day on a server east of
	    // UTC, shifting every notification window.
	    return Instant.ofEpochMilli(dateToConvert.getTime())
	      .atZone(ZoneId.systemDefault())
	      .toLocalDate();
	}

	/**
	 * Notify Activity Reminder For Reviewer
	 * 
	 * @param attestationBean
	 * @param hm
	 * @param dao
	 * @throws Exception 
	 */
	private void notifyActivityReminderForReviewer(AttestationBean attestationBean, 
			HashMap<String, AttestationPropBean> hm, AttestationDAO dao) throws Exception {

		logger.info("   Start - Notify Activity Reminder For Reviewer -");

		String enable;
		// The step runs only when the value is exactly "1", ignoring case. A null value or
		// anything else skips the whole reminder.
		AttestationPropBean atb = hm.get("NOTIFICATION_REMINDER_REVIEWER"); 
		enable =  atb.getValue();
		if (enable!=null && enable.equalsIgnoreCase("1")){

			String template,templateId,before,includeCampaignInfo,activityPercentage; 
			template = hm.get("NOTIFICATION_REMINDER_REVIEWER_TEMPLATE").getValue();
			templateId = hm.get("NOTIFICATION_REMINDER_REVIEWER_TEMPLATE").getKey();
			before = hm.get("NOTIFICATION_REMINDER_REVIEWER_BEFORE").getValue();
			includeCampaignInfo = hm.get("NOTIFICATION_REMINDER_REVIEWER_INFO").getValue();
			activityPercentage= hm.get("NOTIFICATION_REMINDER_REVIEWER_PERCENT").getValue();
			// Stripping the percent sign lets a setting such as "80%" parse as 80. A non-numeric
			// value throws later at the comparison, inside the email try block, where it is logged
			// and ends the loop over reviewers.
			activityPercentage = activityPercentage.replace("%", "").trim();
			
			//get campaign end date
			Date endDate = attestationBean.getEndDate();

			//convert from java.util.Date to java.time.LocalDate
			LocalDate localEndDate = convertToLocalDateViaMilisecond(endDate);
			
			LocalDate now = LocalDate.now();
			// The window covers the days after end minus before, up to and including the end date.
			// With before = 3, emails go out on the third-to-last day, the second-to-last day and
			// the end day. With before = 0 the window is empty, because no day can be both after
			// the end date and not after it.
			LocalDate daysBefore = localEndDate.minusDays( Integer.parseInt(before) );
			if (	now.isAfter(daysBefore) &&
					!now.isAfter(localEndDate) 
				){

				// The supervisor list is used here only to build the campaign information shown in
				// the email.
				BeanList<UserBean> supervisorList = dao.findSupervisorList(null, attestationBean, null);
				
				InfoCampaign ic = new InfoCampaign();
				// The map is always passed to submitEmail. The text version is attached as
				// additional data only when the INFO property is "1".
				String campaignInfo = ic.campaignInfo(attestationBean, hm,supervisorList);
				Map<String, String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm,supervisorList);

				//Notification to reviewers 
				EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);
		 
				try{
					// A second connection, to the email service, is opened for template lookup and
					// email submission. The finally block closes it on every path, including the
					// early return below.
					emailTemplateDAO.setConnection(true, dbUser, null, null, IdeasApplications.EMAILSERVICE.getName());

					EmailTemplateBean etBean = new EmailTemplateBean();

					if (templateId !=null){
						etBean.setId(Long.parseLong(templateId));
					}
					else {
						etBean.setName(template);
					}

					String additionalTemplateData = null;

					if ("1".equalsIgnoreCase(includeCampaignInfo)){
						additionalTemplateData = campaignInfo;
					}

					Integer attestationType = attestationBean.getType();
					// Returning inside the try still runs the finally block, which closes the
					// email connection. No emails are sent, and the step's end log line is not
					// written.
					if(attestationType==null){
						return;
					}

					// The reviewer lookup uses the campaign connection, not the email connection
					// opened above.
					BeanList<UserReviewBean> listUserReviewBeans = getReviewer(attestationBean,attestationType,dao);

					WebEmailDAO webMailDao = new WebEmailDAO(logger);
					webMailDao.setDAO(emailTemplateDAO);
					// Notification is used only to find delegated users for each recipient.
					Notification notification = new Notification(webMailDao,logger);
					
					for (UserReviewBean userReviewBean:listUserReviewBeans){
						//REMINDER
						int worked;
						int totalEntity = userReviewBean.getEntReviewable();
							
						// A sign-off value of 1 measures progress by signed-off items; any other
						// value measures it by reviewed items.
						if (attestationBean.getSignOff().intValue()!=1){
							worked = userReviewBean.getEntReviewed();
						}
						else {
							worked = userReviewBean.getEntSignedOff();
						}
													
						float activityDone = 0;
						if (totalEntity>0){
							// Integer division runs before the float conversion, so 7 of 9 gives
							// 700 / 9 = 77, not 77.8. A reviewer with no reviewable items keeps 0,
							// so they are below any positive threshold.
							activityDone = (worked * 100 / totalEntity);
						}
														
						// The comparison is strict: with a threshold of 80, a reviewer at exactly
						// 80 gets no reminder.
						if (activityDone<Integer.parseInt(activityPercentage)){
							logger.debug("   Sending email to "+ userReviewBean.getCode()+ " to email address"+userReviewBean.getEmail());
							EmailDataBean emailDataBean = new EmailDataBean();
							ArrayList<String> emailAddress = new ArrayList<String>();
							emailAddress.add(userReviewBean.getEmail());
							emailDataBean.setToAddresses(emailAddress);
							// The recipient name is set on the shared InfoCampaign for each
							// reviewer before that reviewer's email is submitted.
							ic.setRecipient(userReviewBean.getName(),userReviewBean.getSurname());
							
							//check if there are delegated user for current reviewer  
							ArrayList<String> emailCCAddress = new ArrayList<String>();
							// Delegates of this reviewer are copied in CC, and the CC list is set
							// only when at least one delegate exists. The flag 0 is used for
							// reviewers and 1 for supervisors.
							HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean,userReviewBean,0);
							for (UserBean userBean:delegated){
								logger.debug("   Sending email in CC to "+ userBean.getCode()+ " to email address"+userBean.getEmail());
								emailCCAddress.add(userBean.getEmail());
							}
							if (!emailCCAddress.isEmpty()){
								emailDataBean.setToCCAddresses(emailCCAddress);
							}
						
							//send email
							webMailDao.submitEmail(	campaignInfoMap, 
													additionalTemplateData,
													emailDataBean,
													template,
													"Access Certifier",
													LANGUAGE,
													null);
							logger.debug("   Email to "+ userReviewBean.getCode()+ " submitted");
							logger.debug("============================================================");
						}
					}
				} catch (Exception e) {
					// Only the message is logged, so the stack trace of an email failure is lost.
					logger.error(e.getMessage());
				} finally{
					emailTemplateDAO.closeConnection();
				}
			}
		}

		logger.info("   End - Notify Activity Reminder For Reviewer -");
	}

	/**
	 *  Get list of reviewers in campaign
	 * 
	 * @param attestationBean
	 * @param attestationType
	 * @param dao
	 * @return
	 * @throws BackendException
	 */
	private BeanList<UserReviewBean> getReviewer(AttestationBean attestationBean, int attestationType, DAO dao)
			throws BackendException 
	{

		BeanList<UserReviewBean> listUserReviewBeans = new BeanList<UserReviewBean>();
		// If the value maps to no constant and null comes back, the switch statement throws
		// NullPointerException.
		AttestationTypes attType = AttestationTypes.getByValue(attestationType);
		// The same paging object, created with 1000, is passed to whichever reviewer query runs.
		Paging paging = new Paging(1000);

		switch(attType) {
		case PERSON_ENTITLEMENT: {
			PersonEntReviewDAO personEntReviewDAO = new PersonEntReviewDAO(logger);
			personEntReviewDAO.setDAO(dao);
			// Every case calls its review DAO with the same arguments: two null filters,
			// HierarchyBean(1l), true and the campaign. The DAO reuses the caller's connection
			// through setDAO.
			listUserReviewBeans = 	personEntReviewDAO.findReviewerWithStats(null, 
					null, 
					new HierarchyBean(1l), 
					true, 
					attestationBean, 
					paging);
			
		} break;
		case OU_ENTITLEMENT: {
			OrgUnitEntReviewDAO ouEntReviewDAO = new OrgUnitEntReviewDAO(logger);
			ouEntReviewDAO.setDAO(dao);
			listUserReviewBeans = 	ouEntReviewDAO.findReviewerWithStat(null,
					null, 
					new HierarchyBean(1l), 
					true, 
					attestationBean, 
					paging);
		}break;
		case PERSON_REMEDIATION: {
			PersonRemediationReviewDAO personRemReviewDAO = new PersonRemediationReviewDAO(logger);
			personRemReviewDAO.setDAO(dao);
			listUserReviewBeans = personRemReviewDAO.findReviewerWithStat(null, 
					null, 
					new HierarchyBean(1l), 
					true, 
					attestationBean, 
					paging);
		}break;
		case ENTITLEMENT: {
			EntitlementReviewDAO entReviewDAO = new EntitlementReviewDAO(logger);
			entReviewDAO.setDAO(dao);
			listUserReviewBeans = entReviewDAO.findReviewerWithStat(null, 
					(GroupBean)null, 
					new HierarchyBean(1l), 
					true, 
					attestationBean, 
					paging);
		}break;
		case ACCOUNT: {
			
			AccountReviewDAO accountReviewDAO = new AccountReviewDAO(logger);
			accountReviewDAO.setDAO(dao);
			listUserReviewBeans = accountReviewDAO.findReviewerWithStat(null, 
					(GroupBean)null, 
					new HierarchyBean(1l), 
					true, 
					attestationBean, 
					paging);
		}break;
		}

		// A campaign type that matches none of the cases returns the empty list, so no reviewer is
		// emailed.
		return listUserReviewBeans;
	}

	/**
	 * Notify end campaign for reviewers 
	 * 
	 * @param attestationBean
	 * @param hm
	 * @param dao
	 * @throws Exception 
	 */
	private void notifyEndCampaignForReviewer(AttestationBean attestationBean, HashMap<String, AttestationPropBean> hm, DAO dao) throws Exception {

		// This notice has no progress filter: within its window, every reviewer of the campaign is
		// emailed.
		logger.info("   Start - Notify End Campaign For Reviewer -");

		String enable;
		AttestationPropBean atb = hm.get("NOTIFICATION_END_REVIEWER"); 
		enable =  atb.getValue();
		if (enable!=null && enable.equalsIgnoreCase("1")){
			atb = hm.get("NOTIFICATION_END_REVIEWER"); 
			enable =  atb.getValue();
			if (enable!=null && enable.equalsIgnoreCase("1")){
				String template,templateId,before,includeCampaignInfo;

				template = hm.get("NOTIFICATION_END_REVIEWER_TEMPLATE").getValue();
				templateId = hm.get("NOTIFICATION_END_REVIEWER_TEMPLATE").getKey();
				// Uses its own END_REVIEWER_BEFORE setting, so its window is independent of the
				// reminder window. The window rule is the same as the one traced in the reminder
				// step.
				before = hm.get("NOTIFICATION_END_REVIEWER_BEFORE").getValue();
				includeCampaignInfo = hm.get("NOTIFICATION_END_REVIEWER_INFO").getValue();
				
				//get campaign end date
				Date endDate = attestationBean.getEndDate();

				//convert from java.util.Date to java.time.LocalDate
				LocalDate localEndDate = convertToLocalDateViaMilisecond(endDate);
				
				LocalDate now = LocalDate.now();
				LocalDate daysBefore = localEndDate.minusDays( Integer.parseInt(before) );
				if (	now.isAfter(daysBefore) &&
						!now.isAfter(localEndDate) 
					){
				
					AttestationDAO attestationDAO = new AttestationDAO(logger);
					// The parameter is typed as the base DAO, so a new AttestationDAO is wrapped
					// around it to run the supervisor query on the same campaign connection.
					attestationDAO.setDAO(dao);
					BeanList<UserBean> supervisorList = attestationDAO.findSupervisorList(null, attestationBean, null);
	
					InfoCampaign ic = new InfoCampaign();
					String campaignInfo = ic.campaignInfo(attestationBean, hm,supervisorList);
					Map<String, String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm,supervisorList);
					
					//Notification to reviewers 
					EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);
					try{
						emailTemplateDAO.setConnection(true, dbUser, null, null, IdeasApplications.EMAILSERVICE.getName());
		
						EmailTemplateBean etBean = new EmailTemplateBean();
		
						if (templateId !=null){
							etBean.setId(Long.parseLong(templateId));
						}
						else {
							etBean.setName(template);
						}
		
						String additionalTemplateData = null;
						if ("1".equalsIgnoreCase(includeCampaignInfo)){
							additionalTemplateData = campaignInfo;
						}
		
						Integer attestationType = attestationBean.getType();
						if (attestationType==null){
							return;
						}
		
						BeanList<UserReviewBean> listUserReviewBeans = getReviewer(attestationBean,attestationType,dao);
						WebEmailDAO webMailDao = new WebEmailDAO(logger);
						webMailDao.setDAO(emailTemplateDAO);
						Notification notification = new Notification(webMailDao,logger);
						
						// Each reviewer returned for the campaign type gets one email, with their
						// delegates in CC.
						for (UserReviewBean userReviewBean:listUserReviewBeans){
							logger.debug("   Sending email to "+ userReviewBean.getCode()+ " to email address"+userReviewBean.getEmail());
							EmailDataBean emailDataBean = new EmailDataBean();
							ArrayList<String> emailAddress = new ArrayList<String>();
							emailAddress.add(userReviewBean.getEmail());
							emailDataBean.setToAddresses(emailAddress);
							ic.setRecipient(userReviewBean.getName(),userReviewBean.getSurname());
							
							//check if there are delegated user for current reviewer  
							ArrayList<String> emailCCAddress = new ArrayList<String>();
							HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean,userReviewBean,0);
							for (UserBean userBean:delegated){
								logger.debug("   Sending email in CC to "+ userBean.getCode()+ " to email address"+userBean.getEmail());
								emailCCAddress.add(userBean.getEmail());
							}
							if (!emailCCAddress.isEmpty()){
								emailDataBean.setToCCAddresses(emailCCAddress);
							}
							//send email
							webMailDao.submitEmail(campaignInfoMap, 
											additionalTemplateData,
											emailDataBean,
											template,
											"Access Certifier",
											LANGUAGE,
											null);
							logger.debug("   Email to "+ userReviewBean.getCode()+ " submitted");
							logger.debug("============================================================");
						}
					} catch (Exception e) {
						// Any failure in template setup, reviewer lookup or sending stops this
						// step only; the supervisor step still runs for the campaign.
						logger.error(e.getMessage());
					} finally{
						emailTemplateDAO.closeConnection();
					}
				}
			}
		}

		logger.info("   End - Notify End Campaign For Reviewer -");
	}

	/**
	 * Notify end campaign for supervisor
	 * 
	 * @param attestationBean
	 * @param hm
	 * @param dao
	 * @throws Exception 
	 */
	private void notifyEndCampaignForSupervisor(AttestationBean attestationBean, HashMap<String, AttestationPropBean> hm, DAO dao) throws Exception {

		logger.info("   Start - Notify End Campaign For Supervisor -");

		String enable;
		// This step is switched on and configured by the NOTIFICATION_REMINDER_SUPERVISOR
		// properties, with the same enable rule and window rule as the reviewer steps.
		AttestationPropBean atb = hm.get("NOTIFICATION_REMINDER_SUPERVISOR"); 
		enable =  atb.getValue();
		if (enable!=null && enable.equalsIgnoreCase("1")){
			atb = hm.get("NOTIFICATION_REMINDER_SUPERVISOR"); 
			enable =  atb.getValue();
			if (enable!=null && enable.equalsIgnoreCase("1")){
				String template,templateId,before,includeCampaignInfo;

				template = hm.get("NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE").getValue();
				templateId = hm.get("NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE").getKey();
				before = hm.get("NOTIFICATION_REMINDER_SUPERVISOR_BEFORE").getValue();
				includeCampaignInfo = hm.get("NOTIFICATION_REMINDER_SUPERVISOR_INFO").getValue();
				
				//get campaign end date
				Date endDate = attestationBean.getEndDate();

				//convert from java.util.Date to java.time.LocalDate
				LocalDate localEndDate = convertToLocalDateViaMilisecond(endDate);
				
				LocalDate now = LocalDate.now();
				LocalDate daysBefore = localEndDate.minusDays( Integer.parseInt(before) );
				
				if (	now.isAfter(daysBefore) &&
						!now.isAfter(localEndDate) 
					){
					AttestationDAO attestationDAO = new AttestationDAO(logger);
					attestationDAO.setDAO(dao);
					BeanList<UserBean> supervisorList = attestationDAO.findSupervisorList(null, attestationBean, null);
	
					InfoCampaign ic = new InfoCampaign();
					String campaignInfo = ic.campaignInfo(attestationBean, hm,supervisorList);
					Map<String, String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm,supervisorList);
					
					//Notification to supervisors 
					EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);
					try{
						
						emailTemplateDAO.setConnection(true, dbUser, null, null, IdeasApplications.EMAILSERVICE.getName());
		
						EmailTemplateBean etBean = new EmailTemplateBean();
		
						if (templateId !=null){
							etBean.setId(Long.parseLong(templateId));
						}
						else {
							etBean.setName(template);
						}
		
						// The type is checked even though this step does not query reviewers. A
						// null type returns here, after the email connection is opened, and the
						// finally block closes it.
						Integer attestationType = attestationBean.getType();
						if (attestationType==null){
							return;
						}
		
						String additionalTemplateData = null;

						if ("1".equalsIgnoreCase(includeCampaignInfo)){
							additionalTemplateData = campaignInfo;
						}
		
						WebEmailDAO webMailDao = new WebEmailDAO(logger);
						webMailDao.setDAO(emailTemplateDAO);
						
						Notification notification = new Notification(webMailDao,logger);
						
						// The recipients are the supervisors found for the campaign, and the same
						// list feeds the campaign information built above.
						for (UserBean supervisor:supervisorList){
							EmailDataBean emailDataBean = new EmailDataBean();
							ArrayList<String> emailAddress = new ArrayList<String>();
							emailAddress.add(supervisor.getEmail());
						
							ic.setRecipient(supervisor.getName(),supervisor.getSurname());
							logger.debug("   Sending email to "+ supervisor.getCode()+ " to email address"+supervisor.getEmail());
							
							emailDataBean.setToAddresses(emailAddress);
							
							//check if there are delegated users for current supervisor  
							ArrayList<String> emailCCAddress = new ArrayList<String>();
							// The flag 1 asks for the supervisor's delegates, where the reviewer
							// steps pass 0. Their addresses go into CC only when any exist.
							HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean,supervisor,1);
							for (UserBean userBean:delegated){
								logger.debug("   Sending email in CC to "+ userBean.getCode()+ " to email address"+userBean.getEmail());
								emailCCAddress.add(userBean.getEmail());
							}
							if (!emailCCAddress.isEmpty()){
								emailDataBean.setToCCAddresses(emailCCAddress);
							}
							
							//send email
							webMailDao.submitEmail(campaignInfoMap, 
											additionalTemplateData,
											emailDataBean,
											template,
											"Access Certifier",
											LANGUAGE,
											null);
							logger.debug("   Email to "+ supervisor.getCode()+ " submitted");
							logger.debug("============================================================");
						}
					} catch (Exception e) {
						// As in the other steps, one failure ends the supervisor loop for this
						// campaign and logs only the message.
						logger.error(e.getMessage());
					} finally{
						emailTemplateDAO.closeConnection();
					}
				}
			}
		}

		logger.info("   End - Notify End Campaign For Supervisor -");
	}
	
}
