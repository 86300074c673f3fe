/*
 * Copies the person-entitlement pairs of one risk review request into a named template and then
 * deletes the request. setJobProperties must run first: it marks the job as polled and stores the
 * request id and the template name, and start refuses to run without that mark. execute resolves
 * the risk schema for the realm and reads the database user. start opens one transaction on each
 * schema, and readRisk resolves every assignment's person and entitlement in the core schema and
 * hands each resolved pair to insertPersonAttestation.
 */
package com.norterix.certification.backend.job;

import com.norterix.aa.backend.bean.ac.AAReview;
import com.norterix.aa.backend.bean.ac.AAReviewAssignment;
import com.norterix.aa.backend.bean.ac.AAReviewEntitlement;
import com.norterix.aa.backend.bean.ac.AAReviewPerson;
import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.backend.hbean.TemplateEntity;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Copies the person-entitlement assignments of a risk review request
 * into the entities of a dataset template.
 */
public class RiskCampaign extends ASchedulerInt {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

	/**
	 * Job property names read by setJobProperties; they are compared ignoring case.
	 */
	private static String RISK_ID_REQUEST = "RISK_ID_REQUEST";
	private static String RISK_ID_DATASET = "RISK_ID_DATASET";

	/**
	 * Schema of the risk data, looked up in execute for the realm; the request is read and deleted
	 * through it.
	 */
	private String risk_db_schema = null;
	private Long id_request = null;
	private String dataset_name = null;

	/**
	 * Set only by setJobProperties; start throws while it is still false, so the job runs only
	 * after its properties are supplied.
	 */
	boolean isPolling = false;

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		final String realm = workProperties.getProperty(JobKey.REALM.getValue());

		this.risk_db_schema = Global.getDBUser(IdeasApplications.ROLECONSTRUCTOR.getName(), realm);
		logger.debug("" + IdeasApplications.ROLECONSTRUCTOR.getName() + " dbUser:" + this.risk_db_schema);

		// .... Recupero il dbUser
		this.dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		// start logs failures inside its transaction block instead of rethrowing them, so execute
		// returns false after those as well; the not-polled check in start is thrown before that
		// block and reaches the caller.
		start();

		return false;
	}

	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	public void interrupt() {
		this.stop = true;
	}

	public void setJobProperties(List<JobProperty> jobProperties) {

		this.isPolling = true;
		// Each property is checked against both names; when a name appears more than once, the
		// last value wins. A request id that is not a number makes Long.valueOf throw
		// NumberFormatException.
		for (BackendBean backendBean : jobProperties) {
			JobProperty jP = (JobProperty) backendBean;
			if (RISK_ID_REQUEST.equalsIgnoreCase(jP.getName())) {
				this.id_request = Long.valueOf(jP.getValue());
			}
			if (RISK_ID_DATASET.equalsIgnoreCase(jP.getName())) {
				this.dataset_name = jP.getValue();
			}
		}
	}

	/**
	 * Runs both transactions together. They are committed one after the other on success, the
	 * template's first, so that the request is deleted only once its copy is stored, and both are
	 * rolled back on a failure before. An exception before the commits is logged, not rethrown.
	 */
	public void start() throws Exception {
		if (!this.isPolling)
			throw new Exception("This job cannot be directly scheduled!!!");

		// Start and end times are logged with unpadded fields, for example 9:5:3.
		Calendar c = Calendar.getInstance();
		logger.info("==============================================");
		logger.info("RiskCampaign  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":"
				+ c.get(Calendar.SECOND));

		CmdHome cmdRC = new CmdHome(IdeasApplications.ROLECONSTRUCTOR.getName(), logger);
		CmdHome cmdPM = new CmdHome(IdeasApplications.ACCESSGOVERNANCECORE.getName(), logger);
		try {
			cmdRC.openTransaction(this.risk_db_schema);
			cmdPM.openTransaction(this.dbUser);
			
			this.readRisk(cmdRC, cmdPM);
			
			cmdPM.closeTransaction(true);
			cmdRC.closeTransaction(true);
		} catch (Exception ex) {
			cmdRC.closeTransaction(false);
			cmdPM.closeTransaction(false);	
			logger.error("Scheduler: " + this.dbUser + " " + ex.toString(), ex);
		}

		c = Calendar.getInstance();
		logger.info(
				"RiskCampaign 5 ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		logger.info("==============================================");
	}

	public InputStream getResult() {
		return null;
	}

	private void readRisk(CmdHome cmdRC, CmdHome cmdPM) throws Exception {

		// Without a request id there is nothing to copy; this exception reaches the catch block in
		// start, which rolls both transactions back and logs it.
		if (this.id_request == null)
			throw new Exception("request is null!!");

		AAReview request = new AAReview();
		request.setId(this.id_request);
		// The request is read from the risk schema, and the template by its name from the core
		// schema.
		request = (AAReview) cmdRC.checkID(request, true);
		
		Template template = new Template();
		template.setName(this.dataset_name);
		template = (Template) cmdPM.checkID(template, true);

		Set<AAReviewAssignment> assignments = request.getAssignmentSet();
		
		// Both maps are keyed by the ids the request uses, so each assignment finds its person and
		// entitlement through getPersonId and getEntitlementId; the values are lookup beans
		// carrying only the fields to match, not stored rows.
		HashMap<Long, Person> setPerson = mapPerson(request.getPersonSet());
		HashMap<Long, Entitlement> setProfile = mapProfile(request.getEntitlementSet());

		for (AAReviewAssignment assignment : assignments) {
			
			Person p = setPerson.get(assignment.getPersonId());
			// The person is matched in the core schema by code alone; a null key means no match,
			// and the pair is skipped with a warning.
			p = (Person) cmdPM.checkID(p, false);
			if (p.getKey() == null) {
				logger.warn("User not found: '" + p.getCode() + "'");
				continue;
			}
			Entitlement ent = setProfile.get(assignment.getEntitlementId());
			// An entitlement skips the assignment when its match is not unique or its key comes
			// back null; any other database error is rethrown and rolls back both transactions.
			try {
				ent = (Entitlement) cmdPM.checkID(ent, false);
			} catch (DBMSException e) {
				// 720: more than one entitlement matches
				if (e.getErrorCode() == 720) {
					logger.warn("Entitlement not unique: '" + ent.getName() + "'");
					continue;
				}
				else
					throw e;
			}
			if (ent.getKey() == null) {
				logger.warn("Entitlement not found: '" + ent.getName() + "'");
				continue;
			} 
			insertPersonAttestation(p, ent, template, cmdPM);
		}
		
		// The request is deleted even when every assignment was skipped, so skipped pairs are not
		// picked up again by a later run.
		cmdRC.delete(request);
		
	}

	/**
	 * Adds one person-entitlement row to the template unless an identical one exists: the bean is
	 * filled with the template, entity 11, the PERSON_ENTITLEMENT type, the person and the
	 * entitlement, checked in the core schema, and saved only when no key comes back, so running
	 * the same request again adds no duplicates.
	 */
	private void insertPersonAttestation(Person user, Entitlement ent, Template template, CmdHome cmdPM) throws Exception {
		TemplateEntity templateEntity = new TemplateEntity();
		templateEntity.setTemplate(template);
		templateEntity.setEntity(11);
		templateEntity.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		templateEntity.setPerson(user);
		templateEntity.setEntitlement(ent);
		templateEntity = (TemplateEntity) cmdPM.checkID(templateEntity, false);
		if (templateEntity.getKey() == null) { 
			cmdPM.saveORupdate(templateEntity);
		}
	}

	private HashMap<Long, Person> mapPerson(Set<AAReviewPerson> setPerson) {
		HashMap<Long, Person> result = new HashMap<Long, Person>();
		// Each request person becomes a Person holding only its code, keyed by the request
		// person's id; a repeated id keeps the last entry.
		for (AAReviewPerson person : setPerson) {
			Person p = new Person();
			p.setCode(person.getPerson().getCode());
			result.put(person.getPerson().getId(), p);
		}

		return result;
	}

	private HashMap<Long, Entitlement> mapProfile(Set<AAReviewEntitlement> setProfile) {
		HashMap<Long, Entitlement> result = new HashMap<Long, Entitlement>();
		for (AAReviewEntitlement profile : setProfile) {
			Entitlement pro = new Entitlement();
			pro.setName(profile.getEntitlement().getName());
			pro.setType(profile.getEntitlement().getEntitlementType().longValue());
			// A source type of -4 is replaced by the PERMISSION code with extended type 4.
			if(profile.getEntitlement().getEntitlementType().longValue() == -4) {
				pro.setType(EntitlementType.PERMISSION.getCode());
				pro.setExtType(4);
			}
			
			// This test uses the source type, so a -4 entry is compared as -4, not as PERMISSION;
			// business roles get no application and are looked up without one.
			if(profile.getEntitlement().getEntitlementType().longValue() != EntitlementType.BUSINESS_ROLE.getCode()) {
				Application application = new Application();
				application.setName(profile.getEntitlement().getApplication().getName());
				pro.setApplication(application);	
			}
			result.put(profile.getEntitlement().getId(), pro);
		}

		return result;
	}
}
