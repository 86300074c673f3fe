/*
 * Runs as a scheduled job over every active campaign that the attestation DAO finds, building
 * reviews from the campaign template and then running the reviewer step that matches the campaign
 * type. First, for each campaign, it checks that the template links enough entities of the right
 * kind. If so, it runs the review-creation procedure, reopens the connection and runs the reviewer
 * job. Only person-entitlement and account campaigns then email the users that the job returns. A
 * second pass deletes declarative data for every campaign. One DAO connection is shared by all
 * steps and is rolled back in the finally block.
 */
package com.norterix.certification.backend.job;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.procedure.CreateAccountReview;
import com.norterix.certification.backend.dao.procedure.CreateEntitlementReview;
import com.norterix.certification.backend.dao.procedure.CreateOURoleReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRemediationReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRoleReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.backend.hbean.TemplateEntity;
import com.norterix.certification.backend.job.util.AccountReviewerDAO;
import com.norterix.certification.backend.job.util.EntitlementReviewerDAO;
import com.norterix.certification.backend.job.util.InfoCampaign;
import com.norterix.certification.backend.job.util.Notification;
import com.norterix.certification.backend.job.util.OrgUnitEntReviewerDAO;
import com.norterix.certification.backend.job.util.UserEntReviewerDAO;
import com.norterix.certification.backend.job.util.UserRemReviewerDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.converter.CertificationConverterImpl;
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
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Scheduler job that the framework drives through execute; the other overrides return null or do
 * nothing.
 */
public class ContinuousCampaignManagement extends ASchedulerInt {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	/**
	 * Database user read from the work properties on each run; it is used for every connection
	 * this job opens, including the email-template one.
	 */
	private String dbUser;
	
	/**
	 * Type code of the campaign being handled, overwritten on every loop pass in both the creation
	 * and the deletion pass.
	 */
	private int operation=0;
	/**
	 * Tag passed with each main connection, recomputed once per execute call so every reconnect in
	 * one run carries the same value.
	 */
	private String code_operation;
	/**
	 * Turns hibernate attestations into the AttestationBean that sendNotification needs.
	 */
	protected ABConverter converter = new CertificationConverterImpl();
	

	/**
	 * Builds the tag as "AC_" plus year-month-day and hour:minute with no zero padding. Calendar
	 * months start at 0, hence the +1, so a month field of 2 prints as 3, and minute 7 prints as
	 * "7".
	 */
	private String getCode_Operation() {
		Calendar c= Calendar.getInstance();
		String  tmp = "AC_"+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"
				+c.get(Calendar.DATE)+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
		return tmp;
	}

	/**
	 * No initial work properties are offered to the scheduler.
	 */
	@Override
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	/**
	 * Sets the inherited stop flag.
	 */
	@Override
	public void interrupt() {
		stop = true;
	}

	@Override
	public void setJobProperties(List<JobProperty> jobProperties) {}

	/**
	 * Every return path yields false: a missing user, an unknown campaign type or normal
	 * completion. Failures are logged and rethrown instead.
	 */
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		this.dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
	
		// Without a database user no connection can be opened, so the run ends before touching the
		// database.
		if(dbUser==null){
			return false;
		}
		
		// Computed before the first connection so that the initial connection and every later
		// reconnect share one tag.
		code_operation = getCode_Operation();
		
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setConnection(true, dbUser, 
						ContinuousCampaignManagement.class.getSimpleName(), 
						code_operation,
						"ACCESSGOVERNANCECORE");
		try {
			Attestation attestation = new Attestation();
			// Selects active campaigns filtered on endDate with the criteria operator 6. The same
			// filter is repeated for the per-template queries below.
			attestation.addCriteria("endDate", null, 6);
			attestation.setState(CampaignStatus.ACTIVE.getCode());
			List<Attestation> listAttestation = dao.getCntSQL().cmdHome.findByCriteria(attestation);
			//create all reviews
			for (Attestation campaign : listAttestation) {
				//retrieve the type
				operation = campaign.getType();
				// The template decides whether reviews can be built; each check method queries its
				// TemplateEntity rows.
				Template template = campaign.getTemplate();
				boolean dataExists = false;
				AttestationTypes attType = AttestationTypes.getByValue(operation);
				List<UserBean> userToBeNotified = null;
				// Each case follows the same order: check the template, create reviews through the
				// shared DAO, close and reopen the connection, then hand the same DAO to a
				// reviewer helper.
				switch (attType) {
				case OU_ENTITLEMENT:
					dataExists = checkForJobUnitEntity(template,dao);
					if(dataExists) {
						workCampaignOu(campaign, dao);
						// The reviewer step runs on a freshly opened connection with the same
						// user, class name and tag, after the creation procedure finished on the
						// previous one.
						dao.closeConnection();
						dao.setConnection(true, dbUser, 
								ContinuousCampaignManagement.class.getSimpleName(), 
								code_operation,
								"ACCESSGOVERNANCECORE");
						OrgUnitEntReviewerDAO ouEntRevDao = new OrgUnitEntReviewerDAO(logger); 
						ouEntRevDao.setDAO(dao);
						userToBeNotified = ouEntRevDao.executeJob(campaign);
					}
					break;
				case PERSON_ENTITLEMENT:
					dataExists = checkForEmploymentEntity(template,dao);
					if(dataExists){
						workCampaignUser(campaign, dao);
						dao.closeConnection();
						dao.setConnection(true, dbUser, 
								ContinuousCampaignManagement.class.getSimpleName(), 
								code_operation,
								"ACCESSGOVERNANCECORE");
						UserEntReviewerDAO userEntRevDao = new UserEntReviewerDAO(logger); 
						userEntRevDao.setDAO(dao);
						// Instead of using only the current campaign, this queries every active
						// person-entitlement campaign on the same template and runs the reviewer
						// job for each of them.
						Attestation attestationQuery = new Attestation();
						attestationQuery.addCriteria("endDate", null, 6);
						attestationQuery.setState(CampaignStatus.ACTIVE.getCode());
						attestationQuery.setTemplate(template);
						attestationQuery.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
						List<Attestation> list = userEntRevDao.getCntSQL().cmdHome.findByCriteria(attestationQuery);
						for(Attestation att : list) {
							userToBeNotified = userEntRevDao.executeJob(att);
							// Mail goes out only when the reviewer job returned at least one user;
							// null or empty lists are skipped.
							if(userToBeNotified != null && userToBeNotified.size()>0){
								// Reloads the attestation through checkID before it is converted
								// to a bean, so the notification reads the stored row.
								att = (Attestation)dao.getCntSQL().cmdHome.checkID(att, true);
								AttestationBean attBean = (AttestationBean)converter.HB2AB(att);
								sendNotification(attBean,userToBeNotified,dao);
							}					
						}		
					}
					break;
				case PERSON_REMEDIATION:
					dataExists = checkForPersonRemEntity(template,dao);
					if(dataExists){
						workCampaignRemediation(campaign, dao);
						dao.closeConnection();
						dao.setConnection(true, dbUser, 
								ContinuousCampaignManagement.class.getSimpleName(), 
								code_operation,
								"ACCESSGOVERNANCECORE");
						UserRemReviewerDAO userRemRevDao = new UserRemReviewerDAO(logger); 
						userRemRevDao.setDAO(dao);
						userToBeNotified = userRemRevDao.executeJob(campaign);
					}
					break;
				case ENTITLEMENT:
					dataExists = checkForEntitlementEntity(template,dao);
					if(dataExists){
						workCampaignEntitlement(campaign, dao);
						dao.closeConnection();
						dao.setConnection(true, dbUser, 
								ContinuousCampaignManagement.class.getSimpleName(), 
								code_operation,
								"ACCESSGOVERNANCECORE");
						EntitlementReviewerDAO entRevDao = new EntitlementReviewerDAO(logger); 
						entRevDao.setDAO(dao);
						userToBeNotified = entRevDao.executeJob(campaign);
					}
					break;
				case ACCOUNT:
					dataExists = checkForAccountEntity(template,dao);
					if(dataExists){
						workCampaignAccount(campaign, dao);
						dao.closeConnection();
						dao.setConnection(true, dbUser, 
								ContinuousCampaignManagement.class.getSimpleName(), 
								code_operation,
								"ACCESSGOVERNANCECORE");
						AccountReviewerDAO accRevDao = new AccountReviewerDAO(logger); 
						accRevDao.setDAO(dao);
						// Same per-template requery as the person-entitlement case, restricted to
						// account campaigns.
						Attestation attestationQuery = new Attestation();
						attestationQuery.addCriteria("endDate", null, 6);
						attestationQuery.setState(CampaignStatus.ACTIVE.getCode());
						attestationQuery.setTemplate(template);
						attestationQuery.setType(AttestationTypes.ACCOUNT.getValue());
						List<Attestation> list = accRevDao.getCntSQL().cmdHome.findByCriteria(attestationQuery);
						for(Attestation att : list) {
							userToBeNotified = accRevDao.executeJob(att);
							if(userToBeNotified != null && userToBeNotified.size()>0){
								att = (Attestation)dao.getCntSQL().cmdHome.checkID(att, true);
								AttestationBean attBean = (AttestationBean)converter.HB2AB(att);
								sendNotification(attBean,userToBeNotified,dao);
							}					
						}		
					}
					break;
				// An unrecognised type ends the whole run at once: later campaigns and the
				// deletion pass are skipped, and the finally block still rolls back.
				default:
					return false;
				}
			}
			//delete all declarative data of each campaign
			for (Attestation campaign : listAttestation) {
				//retrieve the type
				operation = campaign.getType();
				// This pass runs only after every campaign has gone through creation, so deletion
				// never interleaves with review building.
				AttestationTypes attType = AttestationTypes.getByValue(operation);
				switch (attType) {
				case OU_ENTITLEMENT:
					deleteDeclarativeDataCampaignOu(campaign, dao);
					break;
				case PERSON_ENTITLEMENT:
					deleteDeclarativeDataCampaignUser(campaign, dao);
					break;
				case PERSON_REMEDIATION:
					deleteDeclarativeDataCampaignRemediation(campaign, dao);
					break;
				case ENTITLEMENT:
					deleteDeclarativeDataCampaignEntitlement(campaign, dao);
					break;
				case ACCOUNT:
					deleteDeclarativeDataCampaignAccount(campaign, dao);
					break;
				default:
					return false;
				}
			}
			// Closed only on success. The finally block still calls rollback(true) after this, and
			// on every failure path as well.
			dao.closeConnection();
		} catch (Throwable ex) {
			// Throwable is caught only to log it with the database user; it is rethrown unchanged.
			logger.error("Scheduler: " + this.dbUser + " " + ex.toString(), ex);
			throw ex;
		} finally {
			dao.rollback(true);
		}
		return false;
	}
	
	/**
	 * The template counts as usable only when the query returns more than one row. With a single
	 * matching row this returns false and the campaign is skipped. The same rule and Paging(4) are
	 * used by all five check methods, which differ only in the entity code.
	 */
	private boolean checkForEmploymentEntity(Template template,DAO dao) throws BackendException {
		TemplateEntity te = new TemplateEntity();
		te.setEntity(11);
		te.setTemplate(template);
		te.setType(1);
		Paging paging = new Paging(4);
		List resources = dao.getCntSQL().cmdHome.findByCriteria(te,paging);
		if (resources !=null && resources.size()>1){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Same query as checkForEmploymentEntity, with entity code 12; it gates ENTITLEMENT campaigns.
	 */
	private boolean checkForEntitlementEntity(Template template,DAO dao) throws BackendException {
		TemplateEntity te = new TemplateEntity();
		te.setEntity(12);
		te.setTemplate(template);
		te.setType(1);
		Paging paging = new Paging(4);
		List resources = dao.getCntSQL().cmdHome.findByCriteria(te,paging);
		if (resources !=null && resources.size()>1){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Same query with entity code 15; it gates ACCOUNT campaigns.
	 */
	private boolean checkForAccountEntity(Template template,DAO dao) throws BackendException {
		TemplateEntity te = new TemplateEntity();
		te.setEntity(15);
		te.setTemplate(template);
		te.setType(1);
		Paging paging = new Paging(4);
		List resources = dao.getCntSQL().cmdHome.findByCriteria(te,paging);   
		if (resources !=null && resources.size()>1){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * A null template returns false before querying. Otherwise it matches the other checks, with
	 * entity code 10, and gates OU_ENTITLEMENT campaigns.
	 */
	private boolean checkForJobUnitEntity(Template template,DAO dao) throws BackendException {
		if (template == null) {
			return false;
		}
		TemplateEntity te = new TemplateEntity();
		te.setEntity(10);
		te.setTemplate(template);
		te.setType(1);
		Paging paging = new Paging(4);
		List resources = dao.getCntSQL().cmdHome.findByCriteria(te, paging);
		if (resources != null && resources.size() > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Null-guarded like checkForJobUnitEntity, with entity code 13; it gates PERSON_REMEDIATION
	 * campaigns.
	 */
	private boolean checkForPersonRemEntity(Template template,DAO dao) throws BackendException {
		if (template == null) {
			return false;
		}
		TemplateEntity te = new TemplateEntity();
		te.setEntity(13);
		te.setTemplate(template);
		te.setType(1);
		Paging paging = new Paging(4);
		List resources = dao.getCntSQL().cmdHome.findByCriteria(te, paging);
		if (resources != null && resources.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Emails each given user about one campaign, copying that user's delegates. It uses a separate
	 * email-service connection that is always closed in finally.
	 */
	private void sendNotification(
			AttestationBean attestationBean, 
			List<UserBean> userToBeNotified, 
			DAO dao) throws BackendException {

		AttestationDAO attDao = new AttestationDAO(logger);
		attDao.setDAO(dao);
		// Campaign properties keyed by name; the NOTIFICATION_CONTINUOUS entries control whether
		// mail is sent and how.
		HashMap<String,AttestationPropBean> hm =  attDao.findAttestationPropHM(attestationBean);
		String enable = hm.get("NOTIFICATION_CONTINUOUS").getValue();
		// Only the value "1", in any case, turns continuous notifications on; anything else,
		// including null, sends nothing.
		if(enable != null && enable.equalsIgnoreCase("1")){				
			String template = hm.get("NOTIFICATION_CONTINUOUS_TEMPLATE").getValue();
			// The template property's key is read as a numeric id; when it is null the template is
			// matched by name instead.
			String templateId = hm.get("NOTIFICATION_CONTINUOUS_TEMPLATE").getKey();
			String includeCampaignInfo =  hm.get("NOTIFICATION_CONTINUOUS_INFO").getValue();
			BeanList<UserBean> supervisorList = attDao.findSupervisorList(null,attestationBean,null);
			InfoCampaign ic = new InfoCampaign();			
			// Campaign text and placeholder map are built once, before the loop, from the
			// campaign, its properties and its supervisors, and are shared by every recipient.
			String campaignInfo = ic.campaignInfo(attestationBean, hm, supervisorList);
			Map<String,String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm, supervisorList);
			
			EmailTemplateDAO eTDAO = new EmailTemplateDAO(logger);
			try{
				eTDAO.setConnection(true, dbUser, null, null,
						IdeasApplications.EMAILSERVICE.getName());
				EmailTemplateBean etBean = new EmailTemplateBean();
				
				if (templateId != null) {
					etBean.setId(Long.parseLong(templateId));
				} else {
					etBean.setName(template);
				}
				Integer attestationType = attestationBean.getType();
				// Returning here, inside the try block, still closes the email-template connection
				// through finally.
				if(attestationType == null)
					return;
				
				String additionalTemplateData =null;
				// The campaign text is added to the mail only when NOTIFICATION_CONTINUOUS_INFO is
				// "1".
				if("1".equalsIgnoreCase(includeCampaignInfo)){				
					additionalTemplateData=campaignInfo;				
				}				
			
				WebEmailDAO webMailDao = new WebEmailDAO(logger);
				// The mail DAO reuses the email-template connection opened above rather than
				// opening its own.
				webMailDao.setDAO(eTDAO);
				Notification notification = new Notification(webMailDao,logger);
				
				// One bean is reused for all recipients; the To list is replaced each time, and
				// the CC list is set to the recipient's delegates, or cleared when there are none.
				EmailDataBean emailDataBean = new EmailDataBean();
				for(UserBean userBean : userToBeNotified) {		
					logger.debug("   Sending email to "+userBean.getCode()+ " to email address"+userBean.getEmail());

					ArrayList<String> emailAddress = new ArrayList<String>();
					emailAddress.add(userBean.getEmail());
					emailDataBean.setToAddresses(emailAddress);

					// The recipient's name is set on the InfoCampaign helper before the mail is
					// submitted.
					ic.setRecipient(userBean.getName(), userBean.getSurname());

					// People to put in CC if any
					ArrayList<String> emailCCAddress = new ArrayList<String>();
					// Delegates of this recipient are looked up with level argument 0 and each
					// one's address goes to CC.
					HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean, userBean, 0);									
					for(UserBean userBean1 : delegated) {
						logger.debug("   Sending email in CC to "+userBean1.getCode()+ " to email address"+userBean1.getEmail());						
						emailCCAddress.add(userBean1.getEmail());
					}
					if(!emailCCAddress.isEmpty()) {
						emailDataBean.setToCCAddresses(emailCCAddress);
					} else {
						// Cleared explicitly, so delegates of the previous recipient never carry
						// over on the shared bean.
						emailDataBean.setToCCAddresses(null);
					}
					// Each recipient gets a separate submission, with the template name as the
					// template argument.
					webMailDao.submitEmail(campaignInfoMap, additionalTemplateData, emailDataBean, template, "Access Certifier", null, null);
					logger.debug("   Email to "+userBean.getCode()+ " submitted");	
					logger.debug("============================================================");

				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				// Any failure, including a bad numeric template id, becomes a BackendException
				// that carries only the original message.
				throw new BackendException(e.getMessage());
			} finally {
				eTDAO.closeConnection();
			}	
		}		
	}
	
	/** Start campaign
	 * @param attestation
	 * @param dao
	 * @throws Exception
	 */
	private void workCampaignOu(Attestation attestation, DAO dao) throws Exception {
		// Each creation helper builds its procedure, binds it to the shared DAO and runs it for
		// one campaign, so its work joins that connection's transaction.
		CreateOURoleReview<OrganizationalUnit> curr = new CreateOURoleReview<OrganizationalUnit>(logger);
		curr.setDAO(dao);
		curr.execute(attestation);
	}
	
	/**
	 * Creation step for PERSON_ENTITLEMENT campaigns.
	 */
	private void workCampaignUser(Attestation attestation, DAO dao) throws Exception {
		CreateUserRoleReview<Person> curr = new CreateUserRoleReview<Person>(logger);
		curr.setDAO(dao);
		curr.execute(attestation);
	}
	
	/**
	 * Creation step for ENTITLEMENT campaigns.
	 */
	private void workCampaignEntitlement(Attestation attestation, DAO dao) throws Exception {
		CreateEntitlementReview<Person> curr = new CreateEntitlementReview<Person>(logger);
		curr.setDAO(dao);
		curr.execute(attestation);
	}
	
	/**
	 * Creation step for ACCOUNT campaigns.
	 */
	private void workCampaignAccount(Attestation attestation, DAO dao) throws Exception {
		CreateAccountReview<Person> curr = new CreateAccountReview<Person>(logger);
		curr.setDAO(dao);
		curr.execute(attestation);
	}
	
	/**
	 * Creation step for PERSON_REMEDIATION campaigns.
	 */
	private void workCampaignRemediation(Attestation attestation, DAO dao) throws Exception {
		CreateUserRemediationReview<Person> curr = new CreateUserRemediationReview<Person>(logger);
		curr.setDAO(dao);
		curr.execute(attestation);
	}
	
	//end campaign
	private void deleteDeclarativeDataCampaignOu(Attestation attestation, DAO dao) throws Exception {
		// Each deletion helper builds the same procedure class as its creation counterpart and
		// calls deleteDeclarativeDataIf on the shared DAO.
		CreateOURoleReview<OrganizationalUnit> curr = new CreateOURoleReview<OrganizationalUnit>(logger);
		curr.setDAO(dao);
		curr.deleteDeclarativeDataIf(attestation);
	}
	
	/**
	 * Deletion step for PERSON_ENTITLEMENT campaigns.
	 */
	private void deleteDeclarativeDataCampaignUser(Attestation attestation, DAO dao) throws Exception {
		CreateUserRoleReview<Person> curr = new CreateUserRoleReview<Person>(logger);
		curr.setDAO(dao);
		curr.deleteDeclarativeDataIf(attestation);
	}
	
	/**
	 * Deletion step for PERSON_REMEDIATION campaigns.
	 */
	private void deleteDeclarativeDataCampaignRemediation(Attestation attestation, DAO dao) throws Exception {
		CreateUserRemediationReview<Person> curr = new CreateUserRemediationReview<Person>(logger);
		curr.setDAO(dao);
		curr.deleteDeclarativeDataIf(attestation);
	}
	
	/**
	 * Deletion step for ENTITLEMENT campaigns.
	 */
	private void deleteDeclarativeDataCampaignEntitlement(Attestation attestation, DAO dao) throws Exception {
		CreateEntitlementReview<Entitlement> curr = new CreateEntitlementReview<Entitlement>(logger);
		curr.setDAO(dao);
		curr.deleteDeclarativeDataIf(attestation);
	}
	
	/**
	 * Deletion step for ACCOUNT campaigns.
	 */
	private void deleteDeclarativeDataCampaignAccount(Attestation attestation, DAO dao) throws Exception {
		CreateAccountReview<Entitlement> curr = new CreateAccountReview<Entitlement>(logger);
		curr.setDAO(dao);
		curr.deleteDeclarativeDataIf(attestation);
	}

	/**
	 * The job produces no result stream.
	 */
	@Override
	public InputStream getResult() {
		return null;
	}

}
