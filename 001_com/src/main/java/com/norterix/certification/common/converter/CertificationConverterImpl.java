/*
 * Converts between the persistent review entities of an access-certification model (attestations;
 * employment, entitlement, job unit, account and person remediation reviews; their history rows
 * and notes; right and account history) and flat web beans, on top of the generic PmConverterImpl.
 * Both constructors run init, which fills the inherited abFromHB and HBFromAb class-name maps. The
 * overridden getABClassNameFromHB and getHBClassNameFromAB consult those maps before the base
 * class. The base hooks customConvertAB2HB and customConvertHB2AB dispatch on the runtime class to
 * one private method per type and direction. In the bean-to-entity direction several of these
 * methods build new related objects that carry criteria added with addCriteria and addOrCriteria.
 */
package com.norterix.certification.common.converter;

import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewHistory;
import com.norterix.certification.backend.hbean.AccountReviewNote;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewAccountHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewNote;
import com.norterix.certification.backend.hbean.EmploymentReviewRight;
import com.norterix.certification.backend.hbean.EmploymentReviewRightHistory;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewHistory;
import com.norterix.certification.backend.hbean.EntitlementReviewNote;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewHistory;
import com.norterix.certification.backend.hbean.JobUnitReviewNote;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewHistory;
import com.norterix.certification.backend.hbean.PersonRemediationReviewNote;
import com.norterix.certification.backend.hbean.ReviewNote;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AccountReviewHistoryBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewRightBean;
import com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.EntitlementReviewHistoryBean;
import com.norterix.certification.common.bean.JobUnitReviewBean;
import com.norterix.certification.common.bean.JobUnitReviewHistoryBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.PersonType;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.toolkit.common.ConverterException;

import java.util.HashMap;

/**
 * The subclass supplies class-name mappings, a field-name rule and per-type hooks, and leaves the
 * generic conversion to the base class. Each private conversion method below casts both arguments
 * to the types its dispatcher checked and returns the object it was handed, after filling extra
 * fields on it.
 */
public class CertificationConverterImpl extends PmConverterImpl {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp"
			+ "\n" + "5725-T18"
			+ "\n"
			+ "(C)Copyright Example Corp. 2014-2016."
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp."
			+ "\n" + "\n";

	/**
	 * Maps an entity class name to an inner map of persistent field name to bean field name, used
	 * in place of the default upper-cased name. A missing outer entry, or a missing inner entry
	 * for one field, falls back to the default rule in getABFieldNamebyHib. Each converter
	 * instance has its own map.
	 */
	private HashMap<String, HashMap<String, String>> fieldCustomBeans = new HashMap<String, HashMap<String, String>>();

	/**
	 * Calls super first so the base state exists, then init adds the certification mappings. A new
	 * constructor must also call init, otherwise class lookups fall through to the base mappings
	 * only.
	 */
	public CertificationConverterImpl() {
		super();
		init();

	}
                             
	/**
	 * Same sequence as the no-argument constructor, but the logger is passed to the base
	 * converter.
	 */
	public CertificationConverterImpl(ILogger theLog) {
		super(theLog);
		init();
	}

	/**
	 * Entity-building hook: picks a private converter by the bean's runtime class. Any class not
	 * listed goes to the base hook, for example AccountReviewHistoryBean or TemplateBean.
	 */
	@Override
	protected Bean customConvertAB2HB(AbstractBean ab, Bean hB) {
		// instanceof is false for null and also accepts subclasses of AttestationBean. Every
		// branch below compares the exact class, so a subclass of one of those beans reaches the
		// base hook instead. The explicit null test in those branches is needed because calling
		// getClass on null throws NullPointerException.
		if (ab instanceof AttestationBean)
			return attestationBean2attestationIntegration(ab, hB);

		else if (ab != null && ab.getClass().equals(EmploymentReviewBean.class))
			return employmentReviewBean2employmentReview(ab, hB);

		else if (ab != null && ab.getClass().equals(JobUnitReviewBean.class))
			return jobUnitReviewBean2JobUnitReview(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(EntitlementReviewBean.class))
			return entitlementReviewBean2entitlementReview(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(PersonRemediationReviewBean.class))
			return personRemediationReviewBean2personRemediationReview(ab, hB);

		else if (ab != null && ab.getClass().equals(AccountReviewBean.class))
			return accountReviewBean2accountReview(ab, hB);

		else if (ab != null && ab.getClass().equals(ReviewNoteBean.class))
			return reviewNoteBean2reviewNote(ab, hB);

		// History
		else if (ab != null
				&& ab.getClass().equals(EmploymentReviewHistoryBean.class)) // EMP
			return employmentReviewHistoryBean2employmentReviewHistory(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(EntitlementReviewHistoryBean.class)) // ENT
			return entitlementReviewHistoryBean2entitlementReviewHistory(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(JobUnitReviewHistoryBean.class)) // JOB
			return jobUnitReviewHistoryBean2JobUnitReviewHistory(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(
						PersonRemediationReviewHistoryBean.class)) // PERS
			return personRemediationReviewHistoryBean2personRemediationReviewHistory(
					ab, hB);

		else if (ab != null
				&& ab.getClass().equals(EmploymentReviewRightBean.class)) // EMP/right
			return employmentReviewRightBean2employmentReviewRight(ab, hB);

		else if (ab != null
				&& ab.getClass().equals(EmploymentReviewRightHistoryBean.class)) // EMP/right/hist
			return employmentReviewRightHistoryBean2employmentReviewRightHistory(
					ab, hB);

		else if (ab != null
				&& ab.getClass().equals(
						EmploymentReviewAccountHistoryBean.class)) // EMP/account/hist
			return employmentReviewAccountHistoryBean2employmentReviewAccountHistory(
					ab, hB);

		// Reached for a null bean and for any bean type not matched above.
		return super.customConvertAB2HB(ab, hB);
	}

	/**
	 * Bean-building hook, the mirror of customConvertAB2HB, dispatching on the entity's runtime
	 * class. EntitlementReview has no branch here and goes to the base hook, although the other
	 * direction has one for EntitlementReviewBean.
	 */
	@Override
	protected AbstractBean customConvertHB2AB(Bean hB, AbstractBean ab) {
		// As in the other hook, instanceof accepts Attestation subclasses, while every later
		// branch needs the exact class.
		if (hB instanceof Attestation)
			return attestation2attestationBeanIntegration(ab, hB);

		else if (hB != null && hB.getClass().equals(EmploymentReview.class))
			return employmentReview2employmentReviewBean(ab, hB);

		else if (hB != null && hB.getClass().equals(JobUnitReview.class))
			return jobUnitReview2jobUnitReviewBean(ab, hB);

		else if (hB != null && hB.getClass().equals(AccountReview.class))
			return accountReview2accountReviewBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(PersonRemediationReview.class))
			return personRemediationReview2personRemediationReviewBean(ab, hB);

		else if (hB != null && hB.getClass().equals(ReviewNote.class))
			return reviewNote2reviewNoteBean(ab, hB);

		// History
		else if (hB != null && hB.getClass().equals(EmploymentReviewHistory.class)) // EMP
			return employmentReviewHistory2employmentReviewHistoryBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EntitlementReviewHistory.class)) // ENT
			return entitlementReviewHistory2entitlementReviewHistoryBean(ab, hB);

		else if (hB != null && hB.getClass().equals(JobUnitReviewHistory.class)) // JOB
			return jobUnitReviewHistory2jobUnitReviewHistoryBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(AccountReviewHistory.class)) // ACC
			return accountReviewHistory2accountReviewHistoryBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(PersonRemediationReviewHistory.class)) // PERS
			return personRemediationReviewHistory2personRemediationReviewHistoryBean(
					ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EmploymentReviewNote.class)) // NOTE-EMP
			return reviewNote2reviewNoteBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(AccountReviewNote.class)) // NOTE-ACC
			return reviewNote2reviewNoteBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EntitlementReviewNote.class)) // NOTE-ENT
			return reviewNote2reviewNoteBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(JobUnitReviewNote.class)) // NOTE-JOB
			return reviewNote2reviewNoteBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(PersonRemediationReviewNote.class)) // NOTE-PERS
			return reviewNote2reviewNoteBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EmploymentReviewRight.class)) // EMP/right
			return employmentReviewRight2employmentReviewRightBean(ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EmploymentReviewRightHistory.class)) // EMP/right/hist
			return employmentReviewRightHistory2employmentReviewRightHistoryBean(
					ab, hB);

		else if (hB != null
				&& hB.getClass().equals(EmploymentReviewAccountHistory.class)) // EMP/account/hist
			return employmentReviewAccountHistory2employmentReviewAccountHistoryBean(
					ab, hB);		
		// Fallback for a null entity and for every entity type not listed above.
		return super.customConvertHB2AB(hB, ab);
	}

	/**
	 * Returns null for a null entity without calling the base conversion.
	 */
	@Override
	public AbstractBean HB2AB(Bean hB, AbstractBean abForcedToThis,
			boolean prefixe4InspecionDisabled) throws ConverterException {
		if (hB == null)
			return null;
		return super.HB2AB(hB, abForcedToThis, prefixe4InspecionDisabled);
	}

	/**
	 * Returns null for a null bean without calling the base conversion.
	 */
	@Override
	public Bean AB2HB(AbstractBean ab, Bean hbForcedToThis,
			boolean prefixe4InspecionDisabled) throws ConverterException {
		if (ab == null)
			return null;
		return super.AB2HB(ab, hbForcedToThis, prefixe4InspecionDisabled);
	}

	/**
	 * Returns the bean field name for a persistent field. An override in fieldCustomBeans for that
	 * entity class wins; otherwise the name is upper-cased, so "surname" becomes "SURNAME". With
	 * no override, a null hibFieldName throws NullPointerException on toUpperCase.
	 */
	@Override
	protected String getABFieldNamebyHib(String hibFieldName, String hbClassNm) {
		if (fieldCustomBeans.get(hbClassNm) != null
				&& fieldCustomBeans.get(hbClassNm).get(hibFieldName) != null) {
			return fieldCustomBeans.get(hbClassNm).get(hibFieldName);
		} else
			return hibFieldName.toUpperCase();
	}

	/**
	 * Resolves the bean class for an entity class name: null gives null, a key present in abFromHB
	 * returns its stored value, and any other name is passed to the base class. Because init runs
	 * after the base constructor, its puts replace any entry with the same key that was present
	 * when it ran.
	 */
	@Override
	protected String getABClassNameFromHB(String hbClassName) {
		if (hbClassName == null)
			return null;

		if (abFromHB.get(hbClassName) != null) {
			return abFromHB.get(hbClassName);
		}
		return super.getABClassNameFromHB(hbClassName);
	}

	/**
	 * Mirror of getABClassNameFromHB for the bean-to-entity direction, reading HBFromAb.
	 */
	@Override
	protected String getHBClassNameFromAB(String abClassName) {
		if (abClassName == null)
			return null;

		if (HBFromAb.get(abClassName) != null) {
			return HBFromAb.get(abClassName);
		}
		return super.getHBClassNameFromAB(abClassName);
	}

	/**
	 * Fills the two inherited maps with fully qualified class names: entity to bean, then bean to
	 * entity. Order matters, because HashMap.put replaces an existing value; for a key put twice,
	 * the later line is the one that lookups see.
	 */
	private void init() {
		// // HIBERNATE 2 BEAN
		abFromHB
				.put("com.norterix.certification.backend.hbean.Template",
						"com.norterix.certification.common.bean.TemplateBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.TemplateProperty",
						"com.norterix.certification.common.bean.TemplatePropBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.Attestation",
						"com.norterix.certification.common.bean.AttestationBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.AttestationProp",
						"com.norterix.certification.common.bean.AttestationPropBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.AttestationView",
						"com.norterix.certification.common.bean.AttestationViewBean");
		// Two profile manager entities map to certification-specific beans: a Person entity
		// becomes a UserReviewBean and an OrganizationalUnit becomes an OrgUnitReviewBean whenever
		// this converter resolves the bean class.
		abFromHB.put("com.jaldefen.profilemanager.backend.hbean.Person",
				"com.norterix.certification.common.bean.UserReviewBean");
		abFromHB
				.put("com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit",
						"com.norterix.certification.common.bean.OrgUnitReviewBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.EmploymentReview",
						"com.norterix.certification.common.bean.EmploymentReviewBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.EntitlementReview",
						"com.norterix.certification.common.bean.EntitlementReviewBean");
		abFromHB.put("com.norterix.certification.backend.hbean.JobUnitReview",
				"com.norterix.certification.common.bean.JobUnitReviewBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.PersonRemediationReview",
						"com.norterix.certification.common.bean.PersonRemediationReviewBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.AccountReview",
						"com.norterix.certification.common.bean.AccountReviewBean");
		// HISTORY
		abFromHB
				.put("com.norterix.certification.backend.hbean.EmploymentReviewHistory",
						"com.norterix.certification.common.bean.EmploymentReviewBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.EntitlementReviewHistory",
						"com.norterix.certification.common.bean.EntitlementReviewBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.JobUnitReviewHistory",
						"com.norterix.certification.common.bean.JobUnitReviewBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.PersonRemediationReviewHistory",
						"com.norterix.certification.common.bean.PersonRemediationReviewBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.AccountReviewHistory",
						"com.norterix.certification.common.bean.AccountReviewBean");

		// REVIEW NOTE
		abFromHB
				.put("com.norterix.certification.backend.hbean.EmploymentReviewNote",
						"com.norterix.certification.common.bean.ReviewNoteBean");
		// Five note entity classes share ReviewNoteBean. That is many-to-one and unambiguous in
		// this direction, but the reverse map can hold only one entity class under that bean name.
		abFromHB
				.put("com.norterix.certification.backend.hbean.EntitlementReviewNote",
						"com.norterix.certification.common.bean.ReviewNoteBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.JobUnitReviewNote",
						"com.norterix.certification.common.bean.ReviewNoteBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.PersonRemediationReviewNote",
						"com.norterix.certification.common.bean.ReviewNoteBean");
		abFromHB
				.put("com.norterix.certification.backend.hbean.AccountReviewNote",
						"com.norterix.certification.common.bean.ReviewNoteBean");

		// HISTORY BEANS (replace the history mappings above)
		abFromHB
				.put("com.norterix.certification.backend.hbean.EmploymentReviewHistory",
						"com.norterix.certification.common.bean.EmploymentReviewHistoryBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.EntitlementReviewHistory",
						"com.norterix.certification.common.bean.EntitlementReviewHistoryBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.JobUnitReviewHistory",
						"com.norterix.certification.common.bean.JobUnitReviewHistoryBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.PersonRemediationReviewHistory",
						"com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean");

		abFromHB
				.put("com.norterix.certification.backend.hbean.AccountReviewHistory",
						"com.norterix.certification.common.bean.AccountReviewHistoryBean");

		// The right and account history entities that belong to employment reviews each get their
		// own bean class. No earlier key is replaced here.
		abFromHB					
				.put("com.norterix.certification.backend.hbean.EmploymentReviewRight",
						"com.norterix.certification.common.bean.EmploymentReviewRightBean");

		abFromHB					
				.put("com.norterix.certification.backend.hbean.EmploymentReviewRightHistory",
						"com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean");
		
		abFromHB					
				.put("com.norterix.certification.backend.hbean.EmploymentReviewAccountHistory",
						"com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean");
		
		
		// // BEAN 2 HIBERNATES
		HBFromAb.put("com.norterix.certification.common.bean.TemplateBean",
				"com.norterix.certification.backend.hbean.Template");
		// The reverse map, read by getHBClassNameFromAB. Most entries mirror those above;
		// ReviewBean has no counterpart in abFromHB and resolves to the Entitlement entity.
		HBFromAb
				.put("com.norterix.certification.common.bean.TemplatePropBean",
						"com.norterix.certification.backend.hbean.TemplateProperty");
		HBFromAb.put("com.norterix.certification.common.bean.AttestationBean",
				"com.norterix.certification.backend.hbean.Attestation");
		HBFromAb
				.put("com.norterix.certification.common.bean.AttestationPropBean",
						"com.norterix.certification.backend.hbean.AttestationProp");

		HBFromAb
				.put("com.norterix.certification.common.bean.AttestationViewBean",
						"com.norterix.certification.backend.hbean.AttestationView");

		// The reverse of the Person and OrganizationalUnit entries above, so a UserReviewBean or
		// an OrgUnitReviewBean becomes a profile manager entity again.
		HBFromAb
				.put("com.norterix.certification.common.bean.UserReviewBean",
						"com.jaldefen.profilemanager.backend.hbean.Person");
		HBFromAb
				.put("com.norterix.certification.common.bean.OrgUnitReviewBean",
						"com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit");
		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewBean",
						"com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement");
		HBFromAb
				.put("com.norterix.certification.common.bean.EmploymentReviewBean",
						"com.norterix.certification.backend.hbean.EmploymentReview");
		HBFromAb
				.put("com.norterix.certification.common.bean.EntitlementReviewBean",
						"com.norterix.certification.backend.hbean.EntitlementReview");
		HBFromAb
				.put("com.norterix.certification.common.bean.JobUnitReviewBean",
						"com.norterix.certification.backend.hbean.JobUnitReview");
		HBFromAb
				.put("com.norterix.certification.common.bean.PersonRemediationReviewBean",
						"com.norterix.certification.backend.hbean.PersonRemediationReview");
		HBFromAb
				.put("com.norterix.certification.common.bean.AccountReviewBean",
						"com.norterix.certification.backend.hbean.AccountReview");
		// ReviewNoteBean is put here and again in the next four puts. Each put replaces the value
		// before it, so once init finishes the key holds AccountReviewNote, and
		// getHBClassNameFromAB resolves every ReviewNoteBean to that class.
		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewNoteBean",
						"com.norterix.certification.backend.hbean.EmploymentReviewNote");

		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewNoteBean",
						"com.norterix.certification.backend.hbean.EntitlementReviewNote");

		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewNoteBean",
						"com.norterix.certification.backend.hbean.JobUnitReviewNote");

		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewNoteBean",
						"com.norterix.certification.backend.hbean.PersonRemediationReviewNote");

		HBFromAb
				.put("com.norterix.certification.common.bean.ReviewNoteBean",
						"com.norterix.certification.backend.hbean.AccountReviewNote");

		// Each history bean maps back to its own history entity. Here no entry is replaced later,
		// unlike the history keys first put in abFromHB.
		HBFromAb
				.put("com.norterix.certification.common.bean.EmploymentReviewHistoryBean",
						"com.norterix.certification.backend.hbean.EmploymentReviewHistory");

		HBFromAb
				.put("com.norterix.certification.common.bean.EntitlementReviewHistoryBean",
						"com.norterix.certification.backend.hbean.EntitlementReviewHistory");

		HBFromAb
				.put("com.norterix.certification.common.bean.JobUnitReviewHistoryBean",
						"com.norterix.certification.backend.hbean.JobUnitReviewHistory");

		HBFromAb
				.put("com.norterix.certification.common.bean.PersonRemediationReviewHistoryBean",
						"com.norterix.certification.backend.hbean.PersonRemediationReviewHistory");

		HBFromAb
				.put("com.norterix.certification.common.bean.AccountReviewHistoryBean",
						"com.norterix.certification.backend.hbean.AccountReviewHistory");

		HBFromAb
				.put("com.norterix.certification.common.bean.EmploymentReviewRightBean",
						"com.norterix.certification.backend.hbean.EmploymentReviewRight");

		HBFromAb
				.put("com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean",
						"com.norterix.certification.backend.hbean.EmploymentReviewRightHistory");
		
		HBFromAb
				.put("com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean",
						"com.norterix.certification.backend.hbean.EmploymentReviewAccountHistory");

	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// CUSTOM CONVERSIONS FROM HERE
	//
	// //////////////////////////////////////////////////////////////////////////

	private AttestationBean attestation2attestationBeanIntegration(
			AbstractBean ab, Bean hb) {
		// Attestation entity to bean: copies the reviewer Person into four flat reviewerDef_
		// fields.
		Attestation attestation = (Attestation) hb;
		AttestationBean attestationBean = (AttestationBean) ab;

		Person reviewerDef = attestation.getReviewerDef();
		// With no reviewer on the attestation, the bean's reviewerDef_ fields are left as they
		// were, not cleared.
		if (reviewerDef != null) {
			attestationBean.setReviewerDef_id(reviewerDef.getId());
			attestationBean.setReviewerDef_code(reviewerDef.getCode());
			attestationBean.setReviewerDef_name(reviewerDef.getName());
			attestationBean.setReviewerDef_surname(reviewerDef.getSurname());
		}

		return attestationBean;
	}

	/**
	 * Attestation bean to entity: rebuilds the reviewer as a new Person holding only id, code,
	 * name and surname.
	 */
	private Attestation attestationBean2attestationIntegration(AbstractBean ab,
			Bean hb) {
		Attestation attestation = (Attestation) hb;
		AttestationBean attestationBean = (AttestationBean) ab;

		// Only an id or a code triggers the reviewer. A bean with only reviewerDef_name set leaves
		// the attestation's reviewer untouched. Once triggered, name and surname are copied even
		// when null.
		if (attestationBean.getReviewerDef_id() != null
				|| attestationBean.getReviewerDef_code() != null) {
			Person reviewerDef = new Person();
			reviewerDef.setId(attestationBean.getReviewerDef_id());
			reviewerDef.setCode(attestationBean.getReviewerDef_code());
			reviewerDef.setName(attestationBean.getReviewerDef_name());
			reviewerDef.setSurname(attestationBean.getReviewerDef_surname());

			attestation.setReviewerDef(reviewerDef);
		}

		return attestation;
	}

	/**
	 * Employment review history entity to bean. Snapshot columns stored on the history row
	 * (entitlement, application and profile type values) go to the _h fields. Live references
	 * (reviewed person, first certification owner, entitlement) are flattened when present, and
	 * the stored columns serve as the fallback when they are not.
	 */
	private EmploymentReviewHistoryBean employmentReviewHistory2employmentReviewHistoryBean(
			AbstractBean ab, Bean hb) {

		EmploymentReviewHistory empReviewH = ((EmploymentReviewHistory) hb);

		Person certFirstOwner = empReviewH.getCertFirstOwner();
		Person person = empReviewH.getPerson();

		EmploymentReviewHistoryBean empReviewHBean = (EmploymentReviewHistoryBean) ab;

		String attestationName = empReviewH.getAttestationName();
		// attestation_name is overwritten only when the row has one, so a null keeps the bean's
		// existing value.
		if (attestationName != null) {
			empReviewHBean.setAttestation_name(attestationName);
		}
		String entitlement_name_h = empReviewH.getEntitlementName();
		Long entitlement_type_h = empReviewH.getEntitlementType();
		String entitlement_code_h = empReviewH.getEntitlementCode();
		String entitlement_desc_h = empReviewH.getEntitlementDescription();
		String application_name_h = empReviewH.getApplicationName();
		String profile_type_name_h = empReviewH.getProfileTypeName();

		// Unlike attestation_name, these six _h fields are always assigned, so a null on the row
		// clears the bean value.
		empReviewHBean.setEntitlement_name_h(entitlement_name_h);
		empReviewHBean.setEntitlement_type_h(entitlement_type_h);
		empReviewHBean.setEntitlement_code_h(entitlement_code_h);
		empReviewHBean.setEntitlement_description_h(entitlement_desc_h);
		empReviewHBean.setApplication_name_h(application_name_h);
		empReviewHBean.setFunctionality_type_name_h(profile_type_name_h);

		if (person != null) {

			empReviewHBean.setPersonToReview_code(person.getCode());
			empReviewHBean.setPersonToReview_id(person.getId());
			empReviewHBean.setPersonToReview_name(person.getName());
			empReviewHBean.setPersonToReview_surname(person.getSurname());

			// umeType is derived only when a master is linked. It is MASTER when the ids of master
			// and person compare equal with ==, and UME otherwise. For example, person id 7 with
			// master id 7 gives MASTER, and master id 3 gives UME. With no master the field is not
			// set.
			if (person.getMaster() != null)
				empReviewHBean.setPersonToReview_umeType(person.getMaster()
						.getId() == person.getId() ? UmeType.MASTER
						: UmeType.UME);
		}
		// A linked owner wins. Without one, the owner name, surname and code stored on the row are
		// used, and the owner id is left unset.
		if (certFirstOwner != null) {
			empReviewHBean.setCertFirstOwner_code(certFirstOwner.getCode());
			empReviewHBean.setCertFirstOwner_id(certFirstOwner.getId());
			empReviewHBean.setCertFirstOwner_name(certFirstOwner.getName());
			empReviewHBean
					.setCertFirstOwner_surname(certFirstOwner.getSurname());
		} else {
			empReviewHBean.setCertFirstOwner_name(empReviewH
					.getCertFirstOwnerName());
			empReviewHBean.setCertFirstOwner_surname(empReviewH
					.getCertFirstOwnerSurname());
			empReviewHBean.setCertFirstOwner_code(empReviewH
					.getCertFirstOwnerCode());
		}
		Entitlement entitlement = empReviewH.getEntitlement();

		// Without a live entitlement, the regular entitlement and application fields are filled
		// from the row's stored columns, so readers of either field set get a value. With an
		// entitlement, only its functionality type id and name are copied.
		if (entitlement == null) {
			empReviewHBean.setEntitlement_name(empReviewH.getEntitlementName());
			empReviewHBean.setEntitlement_type(empReviewH.getEntitlementType());
			empReviewHBean.setEntitlement_attributeBased(empReviewH
					.getEntitlementAttributeBased());
			empReviewHBean.setEntitlement_required(empReviewH
					.getEntitlementRequired());
			empReviewHBean
					.setApplication_name(empReviewH.getApplicationName());
			empReviewHBean.setFunctionalityType_name(empReviewH
					.getProfileTypeName());
		} else {
			FunctionalityType functionalityType = entitlement
					.getFunctionalityType();
			if (functionalityType != null) {
				empReviewHBean
						.setEntitlement_functionalityType_id(functionalityType
								.getId());
				empReviewHBean
						.setEntitlement_functionalityType_name(functionalityType
								.getName());
			}
		}

		return empReviewHBean;
	}

	/**
	 * Account review entity to bean: copies the password management record field by field, then
	 * flattens the reviewed person with master, organisational unit owner and person type.
	 */
	private AccountReviewBean accountReview2accountReviewBean(AbstractBean ab,
			Bean hb) {
		AccountReview accountReview = (AccountReview) hb;

		Pwdmanagement pwdmanagement = accountReview.getPwdmanagement();
		Person person = accountReview.getPerson();

		AccountReviewBean accountReviewBean = (AccountReviewBean) ab;
		// Each related object is tested for null before use; a missing one leaves the matching
		// bean fields unchanged.
		if (pwdmanagement != null) {

			accountReviewBean.setPwdmanagement_code(pwdmanagement.getCode());
			accountReviewBean.setPwdmanagement_disabled(pwdmanagement
					.getDisabled());
			accountReviewBean.setPwdmanagement_expire(pwdmanagement.getExpire());
			accountReviewBean.setPwdmanagement_forcechangepwd(pwdmanagement
					.getForcechangepwd());
			accountReviewBean.setPwdmanagement_id(pwdmanagement.getId());
			accountReviewBean.setPwdmanagement_lastchangepwd(pwdmanagement
					.getLastchangepwd());
			accountReviewBean.setPwdmanagement_lastnpwd(pwdmanagement
					.getLastnpwd());
			accountReviewBean.setPwdmanagement_lastwronglogin(pwdmanagement
					.getLastlogin());
			accountReviewBean.setPwdmanagement_numberloginerror(pwdmanagement
					.getNumberloginerror());
			accountReviewBean.setPwdmanagement_password(pwdmanagement
					.getPassword());
			accountReviewBean
					.setPwdmanagement_pwdlife(pwdmanagement.getPwdlife());
		}
		if (person != null) {
			accountReviewBean.setPersonToReview_name(person.getName());
			accountReviewBean.setPersonToReview_surname(person.getSurname());
			accountReviewBean.setPersonToReview_code(person.getCode());
			accountReviewBean.setPersonToReview_id(person.getId());

			// Besides umeType, this also stores the master's id, which
			// accountReviewBean2accountReview turns back into a master Person.
			if (person.getMaster() != null) {
				accountReviewBean.setPersonToReview_umeType(person.getMaster()
						.getId() == person.getId() ? UmeType.MASTER
						: UmeType.UME);
				accountReviewBean.setPersonToReview_masterId(person.getMaster()
						.getId());
			}

			// Only the owner of the person's unit is copied, into the organizationalunit_owner_
			// code, name and surname fields; the unit's own fields are not.
			OrganizationalUnit ou = person.getOrganizationalUnit();
			if (ou != null) {

				Person owner = ou.getPerson();
				if (owner != null) {

					accountReviewBean
							.setOrganizationalunit_owner_code(owner.getCode());
					accountReviewBean
							.setOrganizationalunit_owner_name(owner.getName());
					accountReviewBean.setOrganizationalunit_owner_surname(owner
							.getSurname());
				}

			}

			// The person type is flattened to its name only; the reverse method rebuilds a
			// PersonType from that name.
			PersonType personType = person.getPersonType();
			if (personType != null) {
				accountReviewBean.setPersonToReview_type(personType.getName());

			}

		}

		return accountReviewBean;
	}

	/**
	 * Account review bean to entity. A new Person is always built and set on the review, even when
	 * every filter field is empty. It carries either an id or text values and OR criteria, plus
	 * any type, master and unit.
	 */
	private AccountReview accountReviewBean2accountReview(AbstractBean ab,
			Bean hb) {
		AccountReview accountReview = (AccountReview) hb;

		AccountReviewBean accountReviewBean = (AccountReviewBean) ab;

		Person p = new Person();

		Long personId = accountReviewBean.getPersonToReview_id();

		// An id takes precedence: with personToReview_id set, the code, name, surname and generic
		// filter fields are ignored.
		if (personId != null) {
			p.setId(personId);
			accountReview.setPerson(p);
		} else {

			String personCode = accountReviewBean.getPersonToReview_code();
			String personName = accountReviewBean.getPersonToReview_name();
			String personSurname = accountReviewBean
					.getPersonToReview_surname();

			String genericFilter = accountReviewBean
					.getPersonToReview_genericFilter();

			// Text fields count only when non-blank after trim, so a string of spaces is treated
			// as absent. If all four are blank, the Person holds only what the later steps add.
			if ((personCode != null && personCode.trim().length() > 0)
					|| (personName != null && personName.trim().length() > 0)
					|| (personSurname != null && personSurname.trim().length() > 0)
					|| (genericFilter != null && genericFilter.trim().length() > 0)) {
				p.setName(personName);
				p.setSurname(personSurname);
				p.setCode(personCode);

				// A non-blank generic filter replaces the exact code, surname and name values with OR
				// criteria on those three fields, so one text matches any of them. The exact
				// values are nulled first so they do not also restrict the search.
				if (genericFilter != null && genericFilter.trim().length() > 0) {
					p.setCode(null);
					p.addOrCriteria("code", genericFilter, 3);
					p.setSurname(null);
					p.addOrCriteria("surname", genericFilter, 3);
					p.setName(null);
					p.addOrCriteria("name", genericFilter, 3);
				}

			}

		}

		// The type is applied whether the person came from an id or from text fields, as a new
		// PersonType holding only the name.
		if ((accountReviewBean.getPersonToReview_type() != null)
				&& (accountReviewBean.getPersonToReview_type().trim().length() > 0)) {
			PersonType pt = new PersonType();
			pt.setName(accountReviewBean.getPersonToReview_type());
			p.setPersonType(pt);
		}

		UmeType umeType = accountReviewBean.getPersonToReview_umeType();
		Long masterId = accountReviewBean.getPersonToReview_masterId();

		// MASTER and UME add the identical criterion, "master" with value null and third argument
		// 5; NONE and any other value add nothing. A specific master id is handled separately
		// below.
		if (umeType != null) {
			switch (umeType) {
			case MASTER:
				p.addCriteria("master", null, 5);
				break;
			case UME:
				p.addCriteria("master", null, 5);
				break;
			case NONE:
				break;
			default:
				break;
			}
		}

		// A master id becomes a new Person carrying only that id.
		if (masterId != null) {
			Person master = new Person();
			master.setId(masterId);

			p.setMaster(master);
		}

		// A unit is set when the id is above 1, or when code, name or description is non-null. For
		// example, id 1 alone adds no unit, while id 2 adds one. The single | operators evaluate
		// every operand, and each operand carries its own null test.
		if (((accountReviewBean.getOrganizationalunit_id() != null) && (accountReviewBean
				.getOrganizationalunit_id() > 1L))
				| (accountReviewBean.getOrganizationalunit_code() != null)
				| (accountReviewBean.getOrganizationalunit_name() != null | (accountReviewBean
						.getOrganizationalunit_description() != null))) {
			OrganizationalUnit ou = new OrganizationalUnit();
			ou.setId(accountReviewBean.getOrganizationalunit_id());
			ou.setName(accountReviewBean.getOrganizationalunit_name());
			ou.setCode(accountReviewBean.getOrganizationalunit_code());
			ou.setDescription(accountReviewBean
					.getOrganizationalunit_description());

			p.setOrganizationalUnit(ou);
		}

		// In the id branch p was already set; this line attaches the Person built from text,
		// criteria, type, master or unit.
		accountReview.setPerson(p);

		return accountReview;
	}

	/**
	 * Employment review entity to bean. Creation date and visibility violation come from the
	 * employment; functionality type and application owner come from the entitlement; the reviewed
	 * person is copied with master, unit owner and type.
	 */
	private EmploymentReviewBean employmentReview2employmentReviewBean(
			AbstractBean ab, Bean hb) {

		EmploymentReview empReview = ((EmploymentReview) hb);
		Employment employment = empReview.getEmployment();
		Person person = empReview.getPerson();
		Entitlement entitlement = empReview.getEntitlement();

		EmploymentReviewBean empReviewBean = (EmploymentReviewBean) ab;
		if (employment != null) {

			empReviewBean.setEntitlement_creationDate(employment
					.getCreationDate());
			empReviewBean.setVisibilityViolation(employment
					.getVisibilityViolation());

		}

		// The entitlement is read without a null test, so callers must pass an employment review
		// whose entitlement is set; a null one throws NullPointerException here.
		FunctionalityType functionalityType = entitlement
				.getFunctionalityType();
		if (functionalityType != null) {
			empReviewBean
					.setEntitlement_functionalitytype_id(functionalityType
							.getId());
			empReviewBean
					.setEntitlement_functionalitytype_name(functionalityType
							.getName());
		}

		// Only the application's owner is copied, into the application_owner_ code, name and
		// surname fields; this method does not set the application's own id or name.
		Application app = entitlement.getApplication();
		if (app != null) {

			Person owner = app.getPerson();
			if (owner != null) {

				empReviewBean.setApplication_owner_code(owner.getCode());
				empReviewBean.setApplication_owner_name(owner.getName());
				empReviewBean.setApplication_owner_surname(owner.getSurname());
			}
		}
		if (person != null) {

			empReviewBean.setPersonToReview_name(person.getName());
			empReviewBean.setPersonToReview_surname(person.getSurname());
			empReviewBean.setPersonToReview_code(person.getCode());
			empReviewBean.setPersonToReview_id(person.getId());

			// As in the account review, umeType and masterId are set only when a master exists.
			if (person.getMaster() != null) {
				empReviewBean.setPersonToReview_umeType(person.getMaster()
						.getId() == person.getId() ? UmeType.MASTER
						: UmeType.UME);
				empReviewBean.setPersonToReview_masterId(person.getMaster()
						.getId());
			}

			OrganizationalUnit ou = person.getOrganizationalUnit();
			if (ou != null) {

				Person owner = ou.getPerson();
				if (owner != null) {

					empReviewBean
							.setOrganizationalunit_owner_code(owner.getCode());
					empReviewBean
							.setOrganizationalunit_owner_name(owner.getName());
					empReviewBean.setOrganizationalunit_owner_surname(owner
							.getSurname());
				}

			}

			PersonType personType = person.getPersonType();
			if (personType != null) {
				empReviewBean.setPersonToReview_type(personType.getName());

			}

		}

		return empReviewBean;
	}

	/**
	 * Employment review history bean to entity: only the first certification owner is rebuilt
	 * here.
	 */
	private EmploymentReviewHistory employmentReviewHistoryBean2employmentReviewHistory(
			AbstractBean ab, Bean hb) {

		EmploymentReviewHistory empReview = ((EmploymentReviewHistory) hb);

		EmploymentReviewHistoryBean empReviewBean = (EmploymentReviewHistoryBean) ab;

		// The owner is cleared first, so a bean with no usable owner fields yields a null owner
		// rather than one left on a reused entity.
		empReview.setCertFirstOwner(null);
		// Any non-blank code, name or surname, or a non-null id, rebuilds the owner, and then all
		// four values are copied, blank ones included. The entitlement, job unit and right history
		// converters use the same rule.
		if (((empReviewBean.getCertFirstOwner_code() != null) && (empReviewBean
				.getCertFirstOwner_code().trim().length() > 0))
				| (empReviewBean.getCertFirstOwner_id() != null)
				| (empReviewBean.getCertFirstOwner_name() != null && (empReviewBean
						.getCertFirstOwner_name().trim().length() > 0))
				| (empReviewBean.getCertFirstOwner_surname() != null && (empReviewBean
						.getCertFirstOwner_surname().trim().length() > 0))) {
			Person p = new Person();
			p.setId(empReviewBean.getCertFirstOwner_id());
			p.setName(empReviewBean.getCertFirstOwner_name());
			p.setSurname(empReviewBean.getCertFirstOwner_surname());
			p.setCode(empReviewBean.getCertFirstOwner_code());
			empReview.setCertFirstOwner(p);
		}

		return empReview;
	}

	/**
	 * Employment review bean to entity. It builds the reviewer, the reviewed person with OR and
	 * master criteria, the person type and the employment. It also builds an entitlement that is
	 * always set on the review and may carry filter and application criteria.
	 */
	private EmploymentReview employmentReviewBean2employmentReview(
			AbstractBean ab, Bean hb) {

		EmploymentReview empReview = ((EmploymentReview) hb);

		EmploymentReviewBean empReviewBean = (EmploymentReviewBean) ab;

		// application stays null unless an application or owner field is given; its null state
		// later decides whether the application criterion is added.
		Application application = null;

		String revByCode = empReviewBean.getReviewedBy_code();
		String revByName = empReviewBean.getReviewedBy_name();
		String revBySurname = empReviewBean.getReviewedBy_surname();
		Long revById = empReviewBean.getReviewedBy_id();

		// The reviewer is built when any text field is non-blank or the id is non-null; otherwise
		// reviewedBy on the entity is not touched.
		if (((revByCode != null) && (revByCode.trim().length() > 0))
				| (revById != null)
				| (revByName != null && (revByName.trim().length() > 0))
				| (revBySurname != null && (revBySurname.trim().length() > 0))) {
			Person p = new Person();
			p.setId(revById);
			p.setName(revByName);
			p.setSurname(revBySurname);
			p.setCode(revByCode);
			empReview.setReviewedBy(p);
		}

		String personCode = empReviewBean.getPersonToReview_code();
		Long personId = empReviewBean.getPersonToReview_id();
		String personName = empReviewBean.getPersonToReview_name();
		String personSurname = empReviewBean.getPersonToReview_surname();
		UmeType umeType = empReviewBean.getPersonToReview_umeType();
		Long masterId = empReviewBean.getPersonToReview_masterId();
		String personGenericFilter = empReviewBean
				.getPersonToReview_genericFilter();

		// The person block runs for any non-blank text, a non-null id or master id, or a umeType
		// whose getValue differs from NONE's. A NONE value alone does not create a Person.
		if (((personCode != null) && (personCode.trim().length() > 0))
				| (personId != null)
				| (personName != null && (personName.trim().length() > 0))
				| (personSurname != null && (personSurname.trim().length() > 0))
				| (personGenericFilter != null && (personGenericFilter.trim().length() > 0))
				| (umeType != null && (umeType.getValue() != UmeType.NONE.getValue()))
				| (masterId != null)) {
			Person p = new Person();
			p.setId(personId);
			p.setName(personName);
			p.setSurname(personSurname);
			p.setCode(personCode);
			// Any non-null filter, blank or not, replaces the exact code, surname and name with OR
			// criteria on those fields, each with third argument 3.
			if (personGenericFilter != null) {
				p.setCode(null);
				p.addOrCriteria("code", personGenericFilter, 3);
				p.setSurname(null);
				p.addOrCriteria("surname", personGenericFilter, 3);
				p.setName(null);
				p.addOrCriteria("name", personGenericFilter, 3);
			}

			// MASTER and UME add the same "master" criterion with value null and third argument 5;
			// NONE adds nothing.
			if (umeType != null) {
				switch (umeType) {
				case MASTER:
					p.addCriteria("master", null, 5);
					break;
				case UME:
					p.addCriteria("master", null, 5);
					break;
				case NONE:
					break;
				default:
					break;
				}
			}

			if (masterId != null) {
				Person master = new Person();
				master.setId(masterId);

				p.setMaster(master);
			}

			empReview.setPerson(p);
		}

		// The type goes onto the Person set above, or onto a new one when no person field started
		// that block, so a type alone still attaches a Person.
		if ((empReviewBean.getPersonToReview_type() != null)
				&& (empReviewBean.getPersonToReview_type().trim().length() > 0)) {
			Person p = empReview.getPerson();
			if (p == null) {
				p = new Person();
			}

			PersonType pt = new PersonType();
			pt.setName(empReviewBean.getPersonToReview_type());
			p.setPersonType(pt);

			empReview.setPerson(p);
		}

		// An Employment is attached when a visibility violation or an employment id is given; both
		// values are copied, so one of them may be null.
		if ((empReviewBean.getVisibilityViolation() != null)
				|| (empReviewBean.getEmployment_id() != null)) {
			Employment emp = new Employment();
			emp.setId(empReviewBean.getEmployment_id());
			emp.setVisibilityViolation(empReviewBean.getVisibilityViolation());

			empReview.setEmployment(emp);
		}

		// An entitlement already on the entity is reused, else a new one is created. Either way
		// lastDateReviewed is overwritten with the bean value, null included, and the entitlement
		// is set back at the end.
		Entitlement ent = empReview.getEntitlement();
		if (ent != null) {

			ent.setLastDateReviewed(empReviewBean
					.getEntitlement_lastDateReviewed());

		} else {
			ent = new Entitlement();
			ent.setLastDateReviewed(empReviewBean
					.getEntitlement_lastDateReviewed());
		}

		// A non-blank entitlement filter nulls code and name and adds OR criteria on both, so the
		// one text matches either field.
		String entitlementGenericFilter = empReviewBean
				.getEntitlement_genericFilter();
		if (entitlementGenericFilter != null
				&& entitlementGenericFilter.trim().length() > 0) {
			ent.setCode(null);
			ent.addOrCriteria("code", entitlementGenericFilter, 3);
			ent.setName(null);
			ent.addOrCriteria("name", entitlementGenericFilter, 3);
		}

		Long appId = empReviewBean.getApplication_id();
		String appName = empReviewBean.getApplication_name();
		String appDesc = empReviewBean.getApplication_description();
		String appOwnerCode = empReviewBean.getApplication_owner_code();
		String appOwnerName = empReviewBean.getApplication_owner_name();
		String appOwnerSurname = empReviewBean.getApplication_owner_surname();

		// An id, name or description starts the application; the owner block below may create it
		// too, or add an owner Person to the same object.
		if ((appId != null) || (appName != null) || (appDesc != null)) {
			if (application == null)
				application = new Application();
			application.setId(appId);
			application.setName(appName);
			application.setDescription(appDesc);

		}

		if ((appOwnerCode != null) || (appOwnerName != null)
				|| (appOwnerSurname != null)) {
			if (application == null)
				application = new Application();
			Person person = new Person();
			person.setCode(appOwnerCode);
			person.setName(appOwnerName);
			person.setSurname(appOwnerSurname);
			application.setPerson(person);

		}

		// The application is not set on the entitlement directly. It is wrapped as the child
		// application of a new EntitlementFlatHier and added as criterion
		// "entitlementParentFlatHier" with third argument 4.
		if (application != null) {

			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			ent.addCriteria("entitlementParentFlatHier", efh, 4);

		}
		empReview.setEntitlement(ent);
		return empReview;
	}

	/**
	 * Entitlement review history entity to bean. The six _h fields are always assigned and the
	 * attestation name only when present. The first owner comes from the linked Person, or else
	 * from the name, surname and code stored on the row.
	 */
	private EntitlementReviewHistoryBean entitlementReviewHistory2entitlementReviewHistoryBean(
			AbstractBean ab, Bean hb) {

		EntitlementReviewHistory entReviewH = ((EntitlementReviewHistory) hb);
		Person certFirstOwner = entReviewH.getCertFirstOwner();

		EntitlementReviewHistoryBean entReviewHBean = (EntitlementReviewHistoryBean) ab;

		String attestationName = entReviewH.getAttestationName();
		String entitlement_name_h = entReviewH.getEntitlementName();
		Long entitlement_type_h = entReviewH.getEntitlementType();
		String entitlement_code_h = entReviewH.getEntitlementCode();
		String entitlement_desc_h = entReviewH.getEntitlementDescription();
		String application_name_h = entReviewH.getApplicationName();
		String profile_type_name_h = entReviewH.getProfileTypeName();

		entReviewHBean.setEntitlement_name_h(entitlement_name_h);
		entReviewHBean.setEntitlement_type_h(entitlement_type_h);
		entReviewHBean.setEntitlement_code_h(entitlement_code_h);
		entReviewHBean.setEntitlement_description_h(entitlement_desc_h);
		entReviewHBean.setApplication_name_h(application_name_h);
		entReviewHBean.setFunctionality_type_name_h(profile_type_name_h);

		if (attestationName != null) {
			entReviewHBean.setAttestation_name(attestationName);
		}
		if (certFirstOwner != null) {
			entReviewHBean.setCertFirstOwner_code(certFirstOwner.getCode());
			entReviewHBean.setCertFirstOwner_id(certFirstOwner.getId());
			entReviewHBean.setCertFirstOwner_name(certFirstOwner.getName());
			entReviewHBean
					.setCertFirstOwner_surname(certFirstOwner.getSurname());
		} else {
			entReviewHBean.setCertFirstOwner_name(entReviewH
					.getCertFirstOwnerName());
			entReviewHBean.setCertFirstOwner_surname(entReviewH
					.getCertFirstOwnerSurname());
			entReviewHBean.setCertFirstOwner_code(entReviewH
					.getCertFirstOwnerCode());
		}

		return entReviewHBean;
	}

	/**
	 * Entitlement review history bean to entity: clears the first owner, then rebuilds it under
	 * the same non-blank rule as the employment history converter.
	 */
	private EntitlementReviewHistory entitlementReviewHistoryBean2entitlementReviewHistory(
			AbstractBean ab, Bean hb) {

		EntitlementReviewHistory entReview = ((EntitlementReviewHistory) hb);

		EntitlementReviewHistoryBean entReviewBean = (EntitlementReviewHistoryBean) ab;

		entReview.setCertFirstOwner(null);
		if (((entReviewBean.getCertFirstOwner_code() != null) && (entReviewBean
				.getCertFirstOwner_code().trim().length() > 0))
				| (entReviewBean.getCertFirstOwner_id() != null)
				| (entReviewBean.getCertFirstOwner_name() != null && (entReviewBean
						.getCertFirstOwner_name().trim().length() > 0))
				| (entReviewBean.getCertFirstOwner_surname() != null && (entReviewBean
						.getCertFirstOwner_surname().trim().length() > 0))) {
			Person p = new Person();
			p.setId(entReviewBean.getCertFirstOwner_id());
			p.setName(entReviewBean.getCertFirstOwner_name());
			p.setSurname(entReviewBean.getCertFirstOwner_surname());
			p.setCode(entReviewBean.getCertFirstOwner_code());
			entReview.setCertFirstOwner(p);
		}

		return entReview;
	}

	/**
	 * Entitlement review bean to entity. It always leaves an entitlement on the review, reusing an
	 * existing one, and adds an application criterion when any application field is set.
	 */
	private EntitlementReview entitlementReviewBean2entitlementReview(
			AbstractBean ab, Bean hb) {

		EntitlementReview entReview = ((EntitlementReview) hb);

		EntitlementReviewBean entReviewBean = (EntitlementReviewBean) ab;

		Entitlement ent = entReview.getEntitlement();
		if (ent == null) {
			ent = new Entitlement();
		}

		Long appId = entReviewBean.getApplication_id();
		String appName = entReviewBean.getApplication_name();
		String appDesc = entReviewBean.getApplication_description();
		Application application = null;

		// The | operators evaluate all three tests. Any non-null value starts the application,
		// which is then wrapped as a flat hierarchy criterion exactly as in the employment
		// converter.
		if ((appId != null) | (appName != null) | (appDesc != null)) {

			application = new Application();
			application.setId(appId);
			application.setName(appName);
			application.setDescription(appDesc);

		}
		if (application != null) {
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			ent.addCriteria("entitlementParentFlatHier", efh, 4);
		}

		// The bean getter here is getEntitlement_lastReviewDate, not the employment bean's
		// getEntitlement_lastDateReviewed; a null value still overwrites the entitlement's date.
		ent.setLastDateReviewed(entReviewBean.getEntitlement_lastReviewDate());

		entReview.setEntitlement(ent);
		return entReview;
	}

	/**
	 * Job unit review bean to entity: the visibility violation goes onto a new JobUnit, and the
	 * entitlement filter and application criteria go onto the review's entitlement.
	 */
	private JobUnitReview jobUnitReviewBean2JobUnitReview(AbstractBean ab,
			Bean hb) {

		JobUnitReview jobUnitReview = ((JobUnitReview) hb);

		JobUnitReviewBean jobUnitReviewBean = (JobUnitReviewBean) ab;

		Application application = null;

		// A JobUnit is created only for a non-null visibility violation; otherwise the entity's
		// job unit is left as it is.
		if (jobUnitReviewBean.getVisibilityViolation() != null) {
			JobUnit ju = new JobUnit();

			ju.setVisibilityViolation(jobUnitReviewBean
					.getVisibilityViolation());

			jobUnitReview.setJobUnit(ju);

		}

		// A new Entitlement created here because the review had none is set back on the review
		// only when a filter below is added to it.
		Entitlement ent = jobUnitReview.getEntitlement();
		if (ent == null) {
			ent = new Entitlement();
		}

		String entitlementGenericFilter = jobUnitReviewBean
				.getEntitlement_genericFilter();
		if (entitlementGenericFilter != null
				&& entitlementGenericFilter.trim().length() > 0) {
			ent.setCode(null);
			ent.addOrCriteria("code", entitlementGenericFilter, 3);
			ent.setName(null);
			ent.addOrCriteria("name", entitlementGenericFilter, 3);
		}

		Long appId = jobUnitReviewBean.getApplication_id();
		String appName = jobUnitReviewBean.getApplication_name();
		String appDesc = jobUnitReviewBean.getApplication_description();

		if ((appId != null) || (appName != null) || (appDesc != null)) {
			if (application == null)
				application = new Application();
			application.setId(appId);
			application.setName(appName);
			application.setDescription(appDesc);

		}

		if (application != null) {

			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			ent.addCriteria("entitlementParentFlatHier", efh, 4);

		}

		// The new entitlement is attached only if the review had none and a filter or application
		// criterion was added; an existing entitlement was changed in place and needs no set. For
		// example, with no filter and no application fields, the review keeps a null entitlement.
		if (jobUnitReview.getEntitlement() == null
				&& (application != null || (entitlementGenericFilter != null
						&& entitlementGenericFilter.trim().length() > 0))) {
			jobUnitReview.setEntitlement(ent);
		}

		return jobUnitReview;
	}

	/**
	 * Job unit review entity to bean. Everything is read through the job unit, so nothing is
	 * copied when it is null. The application comes from the job unit's entitlement, and the
	 * functionality type comes from the review's own entitlement. Neither entitlement is
	 * null-tested, so both must be present whenever a job unit is.
	 */
	private JobUnitReviewBean jobUnitReview2jobUnitReviewBean(AbstractBean ab,
			Bean hb) {

		JobUnitReview jobUnitReview = ((JobUnitReview) hb);
		JobUnitReviewBean jobUnitReviewBean = (JobUnitReviewBean) ab;

		JobUnit ju = jobUnitReview.getJobUnit();
		if (ju != null) {

			jobUnitReviewBean.setVisibilityViolation(ju
					.getVisibilityViolation());

			Application app = ju.getEntitlement().getApplication();
			if (app != null) {

				jobUnitReviewBean.setApplication_description(app
						.getDescription());
				jobUnitReviewBean.setApplication_id(app.getId());
				jobUnitReviewBean.setApplication_name(app.getName());
			}

			Entitlement entitlement = jobUnitReview.getEntitlement();
			FunctionalityType functionalityType = entitlement
					.getFunctionalityType();
			if (functionalityType != null) {
				jobUnitReviewBean
						.setEntitlement_functionalityType_id(functionalityType
								.getId());
				jobUnitReviewBean
						.setEntitlement_functionalityType_name(functionalityType
								.getName());
			}

		}

		return jobUnitReviewBean;
	}

	/**
	 * Person remediation review entity to bean: flattens the reviewed person with umeType and
	 * master id, and the risk with its level and type.
	 */
	private PersonRemediationReviewBean personRemediationReview2personRemediationReviewBean(
			AbstractBean ab, Bean hb) {

		PersonRemediationReview personRemediationReview = ((PersonRemediationReview) hb);

		PersonRemediationReviewBean personRemediationReviewBean = (PersonRemediationReviewBean) ab;

		Person person = personRemediationReview.getPerson();
		if (person != null) {

			personRemediationReviewBean
					.setPersonToReview_name(person.getName());
			personRemediationReviewBean.setPersonToReview_surname(person
					.getSurname());
			personRemediationReviewBean.setPersonToReview_code(person.getCode());
			personRemediationReviewBean.setPersonToReview_id(person.getId());

			if (person.getMaster() != null) {
				personRemediationReviewBean.setPersonToReview_umeType(person
						.getMaster().getId() == person.getId() ? UmeType.MASTER
						: UmeType.UME);
				personRemediationReviewBean.setPersonToReview_masterId(person
						.getMaster().getId());
			}

		}

		Risk risk = personRemediationReview.getRisk();
		if (risk != null) {
			personRemediationReviewBean.setRisk_name(risk.getName());
			personRemediationReviewBean.setRisk_id(risk.getId());
			personRemediationReviewBean.setRisk_level(risk.getRiskLevel());
			personRemediationReviewBean.setRisk_description(risk
					.getDescription());

			// The type id comes from risk.getRiskTypeId and only the name from the RiskType
			// itself; both are set only when the RiskType object is present.
			RiskType riskType = risk.getRiskType();
			if (riskType != null) {
				personRemediationReviewBean.setRiskType_id(risk
						.getRiskTypeId());
				personRemediationReviewBean.setRiskType_name(riskType.getName());
			}
		}

		return personRemediationReviewBean;
	}

	/**
	 * Entity to bean for every note class: copies the sender and recipient Persons into the
	 * personFrom_ and personTo_ fields, plus the action. A missing person leaves its fields
	 * unchanged, while the action is always assigned.
	 */
	private ReviewNoteBean reviewNote2reviewNoteBean(AbstractBean ab, Bean hb) {

		ReviewNote reviewNote = ((ReviewNote) hb);

		ReviewNoteBean reviewNoteBean = (ReviewNoteBean) ab;

		Person personFrom = reviewNote.getPersonFrom();
		Person personTo = reviewNote.getPersonTo();

		if (personFrom != null) {
			reviewNoteBean.setPersonFrom_code(personFrom.getCode());
			reviewNoteBean.setPersonFrom_id(personFrom.getId());
			reviewNoteBean.setPersonFrom_name(personFrom.getName());
			reviewNoteBean.setPersonFrom_surname(personFrom.getSurname());
		}

		if (personTo != null) {
			reviewNoteBean.setPersonTo_code(personTo.getCode());
			reviewNoteBean.setPersonTo_id(personTo.getId());
			reviewNoteBean.setPersonTo_name(personTo.getName());
			reviewNoteBean.setPersonTo_surname(personTo.getSurname());
		}

		reviewNoteBean.setAction(reviewNote.getAction());

		return reviewNoteBean;
	}

	/**
	 * Person remediation review bean to entity: reviewer and reviewed person are rebuilt as in the
	 * employment converter, with a different trigger for the person.
	 */
	private PersonRemediationReview personRemediationReviewBean2personRemediationReview(
			AbstractBean ab, Bean hb) {

		PersonRemediationReview personRemediationReview = ((PersonRemediationReview) hb);

		PersonRemediationReviewBean personRemediationReviewBean = (PersonRemediationReviewBean) ab;

		String revByCode = personRemediationReviewBean.getReviewedBy_code();
		String revByName = personRemediationReviewBean.getReviewedBy_name();
		String revBySurname = personRemediationReviewBean
				.getReviewedBy_surname();
		Long revById = personRemediationReviewBean.getReviewedBy_id();

		if (((revByCode != null) && (revByCode.trim().length() > 0))
				| (revById != null)
				| (revByName != null && (revByName.trim().length() > 0))
				| (revBySurname != null && (revBySurname.trim().length() > 0))) {
			Person p = new Person();
			p.setId(revById);
			p.setName(revByName);
			p.setSurname(revBySurname);
			p.setCode(revByCode);
			personRemediationReview.setReviewedBy(p);
		}

		String personCode = personRemediationReviewBean
				.getPersonToReview_code();
		Long personId = personRemediationReviewBean.getPersonToReview_id();
		String personName = personRemediationReviewBean
				.getPersonToReview_name();
		String personSurname = personRemediationReviewBean
				.getPersonToReview_surname();
		UmeType umeType = personRemediationReviewBean.getPersonToReview_umeType();
		Long masterId = personRemediationReviewBean.getPersonToReview_masterId();
		String genericFilter = personRemediationReviewBean
				.getPersonToReview_genericFilter();
		// Any non-null umeType starts the person here, NONE included, whereas the employment
		// converter skips NONE. A NONE value then adds no criterion, so the Person carries only
		// the copied fields.
		if (((personCode != null) && (personCode.trim().length() > 0))
				| (personId != null)
				| (personName != null && (personName.trim().length() > 0))
				| (personSurname != null && (personSurname.trim().length() > 0))
				| (genericFilter != null && (genericFilter.trim().length() > 0))
				| (umeType != null) | (masterId != null)) {
			Person p = new Person();
			p.setId(personId);
			p.setName(personName);
			p.setSurname(personSurname);
			p.setCode(personCode);

			// A non-null filter, even a blank one, nulls code, surname and name and adds OR
			// criteria on all three with third argument 3.
			if (genericFilter != null) {
				p.setCode(null);
				p.addOrCriteria("code", genericFilter, 3);
				p.setSurname(null);
				p.addOrCriteria("surname", genericFilter, 3);
				p.setName(null);
				p.addOrCriteria("name", genericFilter, 3);
			}

			if (umeType != null) {
				switch (umeType) {
				case MASTER:
					p.addCriteria("master", null, 5);
					break;
				case UME:
					p.addCriteria("master", null, 5);
					break;
				case NONE:
					break;
				default:
					break;
				}
			}

			if (masterId != null) {
				Person master = new Person();
				master.setId(masterId);

				p.setMaster(master);
			}

			personRemediationReview.setPerson(p);

		}

		return personRemediationReview;
	}

	/**
	 * Note bean to entity: builds new sender and recipient Persons from the flat fields and copies
	 * the action.
	 */
	private ReviewNote reviewNoteBean2reviewNote(AbstractBean ab, Bean hb) {

		ReviewNote reviewNote = ((ReviewNote) hb);

		ReviewNoteBean reviewNoteBean = (ReviewNoteBean) ab;

		// These tests check only for null, so an empty string in any personFrom_ field still
		// creates a Person. A sender or recipient with no field set leaves the entity's existing
		// one in place.
		if (((reviewNoteBean.getPersonFrom_code() != null)
				| (reviewNoteBean.getPersonFrom_id() != null)
				| (reviewNoteBean.getPersonFrom_name() != null) | (reviewNoteBean
				.getPersonFrom_surname() != null))) {

			Person p = new Person();
			p.setId(reviewNoteBean.getPersonFrom_id());
			p.setName(reviewNoteBean.getPersonFrom_name());
			p.setSurname(reviewNoteBean.getPersonFrom_surname());
			p.setCode(reviewNoteBean.getPersonFrom_code());

			reviewNote.setPersonFrom(p);

		}
		if (((reviewNoteBean.getPersonTo_code() != null)
				| (reviewNoteBean.getPersonTo_id() != null)
				| (reviewNoteBean.getPersonTo_name() != null) | (reviewNoteBean
				.getPersonTo_surname() != null))) {

			Person p = new Person();
			p.setId(reviewNoteBean.getPersonTo_id());
			p.setName(reviewNoteBean.getPersonTo_name());
			p.setSurname(reviewNoteBean.getPersonTo_surname());
			p.setCode(reviewNoteBean.getPersonTo_code());

			reviewNote.setPersonTo(p);

		}

		// The action is always copied, so a null in the bean clears it on the entity.
		reviewNote.setAction(reviewNoteBean.getAction());

		return reviewNote;
	}

	/**
	 * Job unit review history bean to entity: builds a Group from any group field, then rebuilds
	 * the first owner under the non-blank rule.
	 */
	private JobUnitReviewHistory jobUnitReviewHistoryBean2JobUnitReviewHistory(
			AbstractBean ab, Bean hb) {

		JobUnitReviewHistory jobUnitReview = ((JobUnitReviewHistory) hb);

		JobUnitReviewHistoryBean jobUnitReviewBean = (JobUnitReviewHistoryBean) ab;

		// Any non-null group field, an empty string included, creates the Group. When none is set
		// the history keeps its current group, unlike the owner, which is cleared next.
		if ((jobUnitReviewBean.getGroup_id() != null)
				|| (jobUnitReviewBean.getGroup_code() != null)
				|| (jobUnitReviewBean.getGroup_name() != null)
				|| (jobUnitReviewBean.getGroup_description() != null)) {
			Group ou = new Group();
			ou.setId(jobUnitReviewBean.getGroup_id());
			ou.setName(jobUnitReviewBean.getGroup_name());
			ou.setCode(jobUnitReviewBean.getGroup_code());
			ou.setDescription(jobUnitReviewBean.getGroup_description());

			jobUnitReview.setGroup(ou);
		}
		jobUnitReview.setCertFirstOwner(null);

		if (((jobUnitReviewBean.getCertFirstOwner_code() != null) && (jobUnitReviewBean
				.getCertFirstOwner_code().trim().length() > 0))
				| (jobUnitReviewBean.getCertFirstOwner_id() != null)
				| (jobUnitReviewBean.getCertFirstOwner_name() != null && (jobUnitReviewBean
						.getCertFirstOwner_name().trim().length() > 0))
				| (jobUnitReviewBean.getCertFirstOwner_surname() != null && (jobUnitReviewBean
						.getCertFirstOwner_surname().trim().length() > 0))) {
			Person p = new Person();
			p.setId(jobUnitReviewBean.getCertFirstOwner_id());
			p.setName(jobUnitReviewBean.getCertFirstOwner_name());
			p.setSurname(jobUnitReviewBean.getCertFirstOwner_surname());
			p.setCode(jobUnitReviewBean.getCertFirstOwner_code());
			jobUnitReview.setCertFirstOwner(p);
		}

		return jobUnitReview;
	}

	/**
	 * Job unit review history entity to bean. It has the same shape as the employment history
	 * converter but has no reviewed person, and it omits attributeBased and required from the
	 * fallback.
	 */
	private JobUnitReviewHistoryBean jobUnitReviewHistory2jobUnitReviewHistoryBean(
			AbstractBean ab, Bean hb) {

		JobUnitReviewHistory jobUnitReviewH = ((JobUnitReviewHistory) hb);
		JobUnitReviewHistoryBean jobUnitReviewHBean = (JobUnitReviewHistoryBean) ab;

		Person certFirstOwner = jobUnitReviewH.getCertFirstOwner();
		String attestationName = jobUnitReviewH.getAttestationName();
		String entitlement_name_h = jobUnitReviewH.getEntitlementName();
		Long entitlement_type_h = jobUnitReviewH.getEntitlementType();
		String entitlement_code_h = jobUnitReviewH.getEntitlementCode();
		String entitlement_desc_h = jobUnitReviewH.getEntitlementDescription();
		String application_name_h = jobUnitReviewH.getApplicationName();
		String profile_type_name_h = jobUnitReviewH.getProfileTypeName();

		jobUnitReviewHBean.setEntitlement_name_h(entitlement_name_h);
		jobUnitReviewHBean.setEntitlement_type_h(entitlement_type_h);
		jobUnitReviewHBean.setEntitlement_code_h(entitlement_code_h);
		jobUnitReviewHBean.setEntitlement_description_h(entitlement_desc_h);
		jobUnitReviewHBean.setApplication_name_h(application_name_h);
		jobUnitReviewHBean.setFunctionality_type_name_h(profile_type_name_h);

		if (attestationName != null) {
			jobUnitReviewHBean.setAttestation_name(attestationName);
		}
		if (certFirstOwner != null) {
			jobUnitReviewHBean.setCertFirstOwner_code(certFirstOwner.getCode());
			jobUnitReviewHBean.setCertFirstOwner_id(certFirstOwner.getId());
			jobUnitReviewHBean.setCertFirstOwner_name(certFirstOwner.getName());
			jobUnitReviewHBean.setCertFirstOwner_surname(certFirstOwner
					.getSurname());
		} else {
			jobUnitReviewHBean.setCertFirstOwner_name(jobUnitReviewH
					.getCertFirstOwnerName());
			jobUnitReviewHBean.setCertFirstOwner_surname(jobUnitReviewH
					.getCertFirstOwnerSurname());
			jobUnitReviewHBean.setCertFirstOwner_code(jobUnitReviewH
					.getCertFirstOwnerCode());
		}

		Entitlement entitlement = jobUnitReviewH.getEntitlement();
		if (entitlement == null) {
			jobUnitReviewHBean.setEntitlement_name(jobUnitReviewH
					.getEntitlementName());
			jobUnitReviewHBean.setEntitlement_type(jobUnitReviewH
					.getEntitlementType());
			jobUnitReviewHBean.setApplication_name(jobUnitReviewH
					.getApplicationName());
			jobUnitReviewHBean.setFunctionalityType_name(jobUnitReviewH
					.getProfileTypeName());

		} else {
			FunctionalityType functionalityType = entitlement
					.getFunctionalityType();
			if (functionalityType != null) {
				jobUnitReviewHBean
						.setEntitlement_functionalityType_id(functionalityType
								.getId());
				jobUnitReviewHBean
						.setEntitlement_functionalityType_name(functionalityType
								.getName());
			}
		}

		return jobUnitReviewHBean;
	}

	/**
	 * Account review history entity to bean: copies the password configuration name, the reviewed
	 * person's code, name and surname, the attestation name and the first owner. The person is
	 * read without a null test, so the history row must have one.
	 */
	private AccountReviewHistoryBean accountReviewHistory2accountReviewHistoryBean(
			AbstractBean ab, Bean hb) {

		AccountReviewHistory accountReviewH = ((AccountReviewHistory) hb);

		AccountReviewHistoryBean accountReviewHBean = (AccountReviewHistoryBean) ab;

		Person certFirstOwner = accountReviewH.getCertFirstOwner();

		String attestationName = accountReviewH.getAttestationName();
		String pwdcfg_name_h = accountReviewH.getPwdCfgName();

		accountReviewHBean.setPwdcfg_name(pwdcfg_name_h);
		accountReviewHBean.setPersonToReview_code(accountReviewH.getPerson()
				.getCode());
		accountReviewHBean.setPersonToReview_name(accountReviewH.getPerson()
				.getName());
		accountReviewHBean.setPersonToReview_surname(accountReviewH.getPerson()
				.getSurname());

		if (attestationName != null) {
			accountReviewHBean.setAttestation_name(attestationName);
		}
		if (certFirstOwner != null) {
			accountReviewHBean.setCertFirstOwner_code(certFirstOwner.getCode());
			accountReviewHBean.setCertFirstOwner_id(certFirstOwner.getId());
			accountReviewHBean.setCertFirstOwner_name(certFirstOwner.getName());
			accountReviewHBean.setCertFirstOwner_surname(certFirstOwner
					.getSurname());
		} else {
			accountReviewHBean.setCertFirstOwner_name(accountReviewH
					.getCertFirstOwnerName());
			accountReviewHBean.setCertFirstOwner_surname(accountReviewH
					.getCertFirstOwnerSurname());
			accountReviewHBean.setCertFirstOwner_code(accountReviewH
					.getCertFirstOwnerCode());
		}

		return accountReviewHBean;
	}

	/**
	 * Person remediation history entity to bean: the first owner with the stored fallback and the
	 * risk with its type, as in the live review. The remediation code, name and description are
	 * always copied.
	 */
	private PersonRemediationReviewHistoryBean personRemediationReviewHistory2personRemediationReviewHistoryBean(
			AbstractBean ab, Bean hb) {

		PersonRemediationReviewHistory personRemediationReview = ((PersonRemediationReviewHistory) hb);

		PersonRemediationReviewHistoryBean personRemediationReviewBean = (PersonRemediationReviewHistoryBean) ab;

		Person certFirstOwner = personRemediationReview.getCertFirstOwner();
		String attestationName = personRemediationReview.getAttestationName();

		if (attestationName != null) {
			personRemediationReviewBean.setAttestation_name(attestationName);
		}
		if (certFirstOwner != null) {
			personRemediationReviewBean.setCertFirstOwner_code(certFirstOwner
					.getCode());
			personRemediationReviewBean
					.setCertFirstOwner_id(certFirstOwner.getId());
			personRemediationReviewBean.setCertFirstOwner_name(certFirstOwner
					.getName());
			personRemediationReviewBean
					.setCertFirstOwner_surname(certFirstOwner.getSurname());
		} else {
			personRemediationReviewBean
					.setCertFirstOwner_name(personRemediationReview
							.getCertFirstOwnerName());
			personRemediationReviewBean
					.setCertFirstOwner_surname(personRemediationReview
							.getCertFirstOwnerSurname());
			personRemediationReviewBean
					.setCertFirstOwner_code(personRemediationReview
							.getCertFirstOwnerCode());
		}

		Risk risk = personRemediationReview.getRisk();
		if (risk != null) {
			personRemediationReviewBean.setRisk_name(risk.getName());
			personRemediationReviewBean.setRisk_id(risk.getId());
			personRemediationReviewBean.setRisk_level(risk.getRiskLevel());
			personRemediationReviewBean.setRisk_description(risk
					.getDescription());

			RiskType riskType = risk.getRiskType();
			if (riskType != null) {
				personRemediationReviewBean.setRiskType_id(risk
						.getRiskTypeId());
				personRemediationReviewBean.setRiskType_name(riskType.getName());
			}
		}

		personRemediationReviewBean.setRemediation_code(personRemediationReview
				.getRemediationCode());
		personRemediationReviewBean.setRemediation_name(personRemediationReview
				.getRemediationName());
		personRemediationReviewBean
				.setRemediation_description(personRemediationReview
						.getRemediationDescription());

		return personRemediationReviewBean;
	}

	/**
	 * Person remediation history bean to entity. The owner trigger here tests only for null, so an
	 * empty code string alone rebuilds the owner, while the other history converters require
	 * non-blank text.
	 */
	private PersonRemediationReviewHistory personRemediationReviewHistoryBean2personRemediationReviewHistory(
			AbstractBean ab, Bean hb) {

		PersonRemediationReviewHistory personRemediationReview = ((PersonRemediationReviewHistory) hb);

		PersonRemediationReviewHistoryBean personRemediationReviewBean = (PersonRemediationReviewHistoryBean) ab;

		personRemediationReview.setCertFirstOwner(null);
		if ((personRemediationReviewBean.getCertFirstOwner_code() != null)
				| (personRemediationReviewBean.getCertFirstOwner_id() != null)
				| (personRemediationReviewBean.getCertFirstOwner_name() != null)
				| (personRemediationReviewBean.getCertFirstOwner_surname() != null)) {
			Person p = new Person();
			p.setId(personRemediationReviewBean.getCertFirstOwner_id());
			p.setName(personRemediationReviewBean.getCertFirstOwner_name());
			p.setSurname(personRemediationReviewBean.getCertFirstOwner_surname());
			p.setCode(personRemediationReviewBean.getCertFirstOwner_code());

			personRemediationReview.setCertFirstOwner(p);
		}

		return personRemediationReview;
	}

	/**
	 * Right bean to entity: fills in an entitlement only when the entity has none, and copies the
	 * edited right value into attr1.
	 */
	private Bean employmentReviewRightBean2employmentReviewRight(
			AbstractBean ab, Bean hb) {

		EmploymentReviewRight hib = EmploymentReviewRight.class
				.cast(hb);
		EmploymentReviewRightBean rBean = (EmploymentReviewRightBean) ab;

		// An id takes precedence over a code: with both set, the entitlement built from the id
		// already exists when the code test runs, so the code is not used. With only a code, a new
		// Entitlement carrying that code is set.
		if ((rBean.getEntitlement_id() != null)
				&& (hib.getEntitlement() == null)) {
			hib.setEntitlement(new Entitlement(rBean.getEntitlement_id()
					.longValue()));
		}
		if ((rBean.getEntitlement_code() != null)
				&& (hib.getEntitlement() == null)) {
			Entitlement e = new Entitlement();
			e.setCode(rBean.getEntitlement_code());
			hib.setEntitlement(e);
		}

		// attr1 is always assigned, so a null edited value clears it.
		hib.setAttr1(rBean.getRightEditedValue());

		return hib;
	}

	/**
	 * Right entity to bean: flattens the entitlement and the person service, and copies attr1 back
	 * as rightEditedValue, the reverse of the step above. Each access casts again through
	 * Class.cast, which throws ClassCastException at once for a wrong type.
	 */
	private AbstractBean employmentReviewRight2employmentReviewRightBean(
			AbstractBean ab, Bean hb) {

		Entitlement e = (EmploymentReviewRight.class
				.cast(hb)).getEntitlement();
		// With an entitlement present, its name and description go into both the plain fields and
		// the I18n fields, so both receive the same text.
		if (e != null) {
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_attributeBased(e
					.getAttributeBased());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_code(e.getCode());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_creationDate(e.getCreationDate());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_description(e.getDescription());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_descriptionI18n(e
					.getDescription());
			if (e.getFunctionalityType() != null) {
				(EmploymentReviewRightBean.class
						.cast(ab)).setEntitlement_functionalitytype_id(e
						.getFunctionalityType().getId());
				(EmploymentReviewRightBean.class
						.cast(ab)).setEntitlement_functionalitytype_name(e
						.getFunctionalityType().getName());
			}
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_id(e.getId());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_lastDateReviewed(e
					.getLastDateReviewed());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_name(e.getName());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_nameI18n(e.getName());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_required(e.getRequired());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_sod(e.getSod());
			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_type(e.getType());

			(EmploymentReviewRightBean.class
					.cast(ab)).setEntitlement_type(e.getType());
		
			
			
		}

		// The service attribute is reduced to its id; no other field of it reaches the bean.
		PersonService p = (EmploymentReviewRight.class
				.cast(hb)).getPersonService();

		if (p != null) {
			(EmploymentReviewRightBean.class
					.cast(ab)).setPersonService_id(p.getId());
			(EmploymentReviewRightBean.class
					.cast(ab)).setPersonService_name(p.getName());
			(EmploymentReviewRightBean.class
					.cast(ab)).setPersonService_value(p.getValue());
			if (p.getServiceAttribute() != null) {
				(EmploymentReviewRightBean.class
						.cast(ab)).setPersonService_serviceAttributeId(p
						.getServiceAttribute().getId());

			}
		}

		(EmploymentReviewRightBean.class.cast(ab))
				.setRightEditedValue((EmploymentReviewRight.class
						.cast(hb)).getAttr1());

		// Returns the same bean it received, as every private converter here does.
		return ab;
	}

	/**
	 * Right history bean to entity: the first owner under the non-blank rule, the right name with
	 * its old and new values, the person service and the review date.
	 */
	private Bean employmentReviewRightHistoryBean2employmentReviewRightHistory(
			AbstractBean ab, Bean hb) {

		EmploymentReviewRightHistory empRRH = ((EmploymentReviewRightHistory) hb);

		EmploymentReviewRightHistoryBean empRRBean = (EmploymentReviewRightHistoryBean) ab;

		empRRH.setCertFirstOwner(null);
		if (((empRRBean.getCertFirstOwner_code() != null) && (empRRBean
				.getCertFirstOwner_code().trim().length() > 0))
				| (empRRBean.getCertFirstOwner_id() != null)
				| (empRRBean.getCertFirstOwner_name() != null && (empRRBean
						.getCertFirstOwner_name().trim().length() > 0))
				| (empRRBean.getCertFirstOwner_surname() != null && (empRRBean
						.getCertFirstOwner_surname().trim().length() > 0))) {
			Person p = new Person();
			p.setId(empRRBean.getCertFirstOwner_id());
			p.setName(empRRBean.getCertFirstOwner_name());
			p.setSurname(empRRBean.getCertFirstOwner_surname());
			p.setCode(empRRBean.getCertFirstOwner_code());
			empRRH.setCertFirstOwner(p);
		}
		empRRH.setRightName(empRRBean.getRightName());
		empRRH.setRightValueNew(empRRBean.getRightValueNew());
		empRRH.setRightValueOld(empRRBean.getRightValueOld());

		Long psId = empRRBean.getPersonService_id();
		String psName = empRRBean.getPersonService_name();
		String psValue = empRRBean.getPersonService_value();
		Long psServiceAttrId = empRRBean.getPersonService_serviceAttributeId();

		// A PersonService is built only when id, name and value are all non-null; if any is
		// missing, the entity's existing service stays. A service attribute is added only when its
		// id is set, as a new object holding only that id.
		if ((psId != null) && (psName != null) && (psValue != null)) {
			PersonService ps = new PersonService();
			ps.setId(psId);
			ps.setName(psName);
			ps.setValue(psValue);

			if (psServiceAttrId != null) {
				ServiceAttribute sa = new ServiceAttribute();
				sa.setId(empRRBean.getPersonService_serviceAttributeId());

				ps.setServiceAttribute(sa);
			}
			empRRH.setPersonService(ps);

		}

		// A null review date keeps the entity's current date, unlike the right name and values
		// above, which are always overwritten.
		if (empRRBean.getReviewDate() != null) {
			empRRH.setReviewDate(empRRBean.getReviewDate());
		}

		return empRRH;

	}

	/**
	 * Right history entity to bean. It handles the stored, person, owner and entitlement fields as
	 * the employment history converter does, then adds the person service, the right name and
	 * values, and the review date.
	 */
	private AbstractBean employmentReviewRightHistory2employmentReviewRightHistoryBean(
			AbstractBean ab, Bean hb) {

		EmploymentReviewRightHistory empRRH = (EmploymentReviewRightHistory) hb;
		Person certFirstOwner = empRRH.getCertFirstOwner();
		Person person = empRRH.getPerson();
		EmploymentReviewRightHistoryBean empRRHBean = (EmploymentReviewRightHistoryBean) ab;

		String attestationName = empRRH.getAttestationName();
		if (attestationName != null) {
			empRRHBean.setAttestation_name(attestationName);
		}
		String entitlement_name_h = empRRH.getEntitlementName();
		Long entitlement_type_h = empRRH.getEntitlementType();
		String entitlement_code_h = empRRH.getEntitlementCode();
		String entitlement_desc_h = empRRH.getEntitlementDescription();
		String application_name_h = empRRH.getApplicationName();
		String profile_type_name_h = empRRH.getProfileTypeName();

		empRRHBean.setEntitlement_name_h(entitlement_name_h);
		empRRHBean.setEntitlement_type_h(entitlement_type_h);
		empRRHBean.setEntitlement_code_h(entitlement_code_h);
		empRRHBean.setEntitlement_description_h(entitlement_desc_h);
		empRRHBean.setApplication_name_h(application_name_h);
		empRRHBean.setFunctionality_type_name_h(profile_type_name_h);

		if (person != null) {

			empRRHBean.setPersonToReview_code(person.getCode());
			empRRHBean.setPersonToReview_id(person.getId());
			empRRHBean.setPersonToReview_name(person.getName());
			empRRHBean.setPersonToReview_surname(person.getSurname());

			if (person.getMaster() != null)
				empRRHBean.setPersonToReview_umeType(person.getMaster().getId() == person
						.getId() ? UmeType.MASTER : UmeType.UME);
		}
		if (certFirstOwner != null) {
			empRRHBean.setCertFirstOwner_code(certFirstOwner.getCode());
			empRRHBean.setCertFirstOwner_id(certFirstOwner.getId());
			empRRHBean.setCertFirstOwner_name(certFirstOwner.getName());
			empRRHBean.setCertFirstOwner_surname(certFirstOwner.getSurname());
		} else {
			empRRHBean.setCertFirstOwner_name(empRRH.getCertFirstOwnerName());
			empRRHBean.setCertFirstOwner_surname(empRRH
					.getCertFirstOwnerSurname());
			empRRHBean.setCertFirstOwner_code(empRRH.getCertFirstOwnerCode());
		}
		Entitlement entitlement = empRRH.getEntitlement();

		if (entitlement == null) {
			empRRHBean.setEntitlement_name(empRRH.getEntitlementName());
			empRRHBean.setEntitlement_type(empRRH.getEntitlementType());
			empRRHBean.setEntitlement_attributeBased(empRRH
					.getEntitlementAttributeBased());
			empRRHBean.setEntitlement_required(empRRH.getEntitlementRequired());
			empRRHBean.setApplication_name(empRRH.getApplicationName());
			empRRHBean.setFunctionalityType_name(empRRH.getProfileTypeName());
		} else {
			FunctionalityType functionalityType = entitlement
					.getFunctionalityType();

			if (functionalityType != null) {
				empRRHBean
						.setEntitlement_functionalityType_id(functionalityType
								.getId());
				empRRHBean
						.setEntitlement_functionalityType_name(functionalityType
								.getName());
			}

		}

		PersonService ps = empRRH.getPersonService();
		if (ps != null) {
			empRRHBean.setPersonService_id(ps.getId());
			empRRHBean.setPersonService_name(ps.getName());
			empRRHBean.setPersonService_value(ps.getValue());
			if (ps.getServiceAttribute() != null) {
				empRRHBean.setPersonService_serviceAttributeId(ps
						.getServiceAttribute().getId());
			}
		}

		empRRHBean.setRightName(empRRH.getRightName());
		empRRHBean.setRightValueNew((empRRH.getRightValueNew()));
		empRRHBean.setRightValueOld((empRRH.getRightValueOld()));

		// The review date is copied only when present, so a null leaves the bean's current value.
		if (empRRH.getReviewDate() != null) {
			empRRHBean.setReviewDate(empRRH.getReviewDate());
		}

		return empRRHBean;
	}

	/**
	 * Account history bean to entity. The bean's fields are written into the linked
	 * EmploymentReviewHistory and into its entitlement, application, person and first owner, each
	 * reused when present and created otherwise. The password configuration fields and attr1 to
	 * attr10 are then copied.
	 */
	private Bean employmentReviewAccountHistoryBean2employmentReviewAccountHistory(
			AbstractBean ab, Bean hb) {

		EmploymentReviewAccountHistory empRevAH = (EmploymentReviewAccountHistory) hb;

		EmploymentReviewAccountHistoryBean empRevAHBean = (EmploymentReviewAccountHistoryBean) ab;

		EmploymentReviewHistory eRH = empRevAH.getEmploymentReviewHistory();
		if (eRH == null) {
			eRH = new EmploymentReviewHistory();
		}
		// These four values are written whatever they hold, null included.
		eRH.setAttestationName(empRevAHBean.getAttestation_name());
		eRH.setReviewDate(empRevAHBean.getReviewDate());
		eRH.setReviewState(empRevAHBean.getReviewState());
		eRH.setNote(empRevAHBean.getNote());

		Entitlement entitlement = eRH.getEntitlement();
		if (entitlement == null) {
			entitlement = new Entitlement();
		}
		// The entitlement's id, code, name, description, type and flags are all overwritten from
		// the bean, so a reused entitlement loses any value that the bean does not carry.
		entitlement.setId(empRevAHBean.getEntitlement_id());
		entitlement.setCode(empRevAHBean.getEntitlement_code());
		entitlement.setName(empRevAHBean.getEntitlement_name());
		entitlement.setDescription(empRevAHBean.getEntitlement_description());
		entitlement.setType(empRevAHBean.getEntitlement_type());
		entitlement
				.setAttributeBased(empRevAHBean.getEntitlement_attributeBased());
		entitlement.setRequired(empRevAHBean.getEntitlement_required());

		FunctionalityType functionalityType = entitlement
				.getFunctionalityType();
		if (functionalityType == null) {
			functionalityType = new FunctionalityType();
		}
		functionalityType.setId(empRevAHBean
				.getEntitlement_functionalityType_id());
		functionalityType.setName(empRevAHBean
				.getEntitlement_functionalityType_name());

		// The application is reused or created, filled from the bean and attached to the
		// entitlement; the entitlement is then attached to the history row.
		Application application = entitlement.getApplication();
		if (application == null) {
			application = new Application();
		}
		application.setId(empRevAHBean.getApplication_id());
		application.setName(empRevAHBean.getApplication_name());
		application.setDescription(empRevAHBean.getApplication_description());
		entitlement.setApplication(application);

		eRH.setEntitlement(entitlement);

		// Person and first owner receive id, code, name and surname from the bean whatever those
		// values are, so the history always ends with non-null person and owner objects.
		Person person = eRH.getPerson();
		if (person == null) {
			person = new Person();
		}
		person.setId(empRevAHBean.getPersonToReview_id());
		person.setCode(empRevAHBean.getPersonToReview_code());
		person.setName(empRevAHBean.getPersonToReview_name());
		person.setSurname(empRevAHBean.getPersonToReview_surname());

		empRevAHBean.getPersonToReview_umeType();

		eRH.setPerson(person);

		Person certFirstOwner = eRH.getCertFirstOwner();
		if (certFirstOwner == null) {
			certFirstOwner = new Person();
		}

		certFirstOwner.setId(empRevAHBean.getCertFirstOwner_id());
		certFirstOwner.setCode(empRevAHBean.getCertFirstOwner_code());
		certFirstOwner.setName(empRevAHBean.getCertFirstOwner_name());
		certFirstOwner.setSurname(empRevAHBean.getCertFirstOwner_surname());
		eRH.setCertFirstOwner(certFirstOwner);

		// Always set, so a history row created above becomes linked to this account history.
		empRevAH.setEmploymentReviewHistory(eRH);

		// Fields of the account history itself, copied one to one with no null handling.
		empRevAH.setPwdmanagementCode(empRevAHBean.getPwdmanagementCode());
		empRevAH.setIsDefault(empRevAHBean.getIsDefault());
		empRevAH.setPwdCfgName(empRevAHBean.getPwdCfgName());
		empRevAH.setPwdCfgDescription(empRevAHBean.getPwdCfgDescription());
		empRevAH.setAttr1(empRevAHBean.getAttr1());
		empRevAH.setAttr2(empRevAHBean.getAttr2());
		empRevAH.setAttr3(empRevAHBean.getAttr3());
		empRevAH.setAttr4(empRevAHBean.getAttr4());
		empRevAH.setAttr5(empRevAHBean.getAttr5());
		empRevAH.setAttr6(empRevAHBean.getAttr6());
		empRevAH.setAttr7(empRevAHBean.getAttr7());
		empRevAH.setAttr8(empRevAHBean.getAttr8());
		empRevAH.setAttr9(empRevAHBean.getAttr9());
		empRevAH.setAttr10(empRevAHBean.getAttr10());

		return empRevAH;

	}

	/**
	 * Account history entity to bean, the reverse of the method above. Everything from the linked
	 * EmploymentReviewHistory is skipped when that link is null, while the password configuration
	 * and attr fields are copied in every case.
	 */
	private AbstractBean employmentReviewAccountHistory2employmentReviewAccountHistoryBean(
			AbstractBean ab, Bean hb) {
		EmploymentReviewAccountHistoryBean empRevAHBean = (EmploymentReviewAccountHistoryBean) ab;
		EmploymentReviewAccountHistory empRevAH = (EmploymentReviewAccountHistory) hb;

		EmploymentReviewHistory eRH = empRevAH.getEmploymentReviewHistory();
		if (eRH != null) {
			empRevAHBean.setAttestation_name(eRH.getAttestationName());
			empRevAHBean.setReviewDate(eRH.getReviewDate());
			empRevAHBean.setReviewState(eRH.getReviewState());
			empRevAHBean.setNote(eRH.getNote());

			Entitlement entitlement = eRH.getEntitlement();
			// With an entitlement, its values go to the regular fields, and its name goes to
			// entitlement_nameI18n as well. Without one, the row's stored columns go to the _h
			// fields instead.
			if (entitlement != null) {
				empRevAHBean.setEntitlement_id(entitlement.getId());
				empRevAHBean.setEntitlement_code(entitlement.getCode());
				empRevAHBean.setEntitlement_name(entitlement.getName());
				empRevAHBean.setEntitlement_nameI18n(entitlement.getName());
				empRevAHBean.setEntitlement_description(entitlement
						.getDescription());
				empRevAHBean.setEntitlement_type(entitlement.getType());

				Application application = entitlement.getApplication();
				if (application != null) {
					empRevAHBean.setApplication_id(application.getId());
					empRevAHBean.setApplication_name(application.getName());
					empRevAHBean.setApplication_description(application
							.getDescription());

				} else {
					// The stored application name is used only when the entitlement has no
					// application, and only as application_name_h.
					empRevAHBean.setApplication_name_h(eRH
							.getApplicationName());
				}

				
				empRevAHBean.setEntitlement_attributeBased(entitlement
						.getAttributeBased());
				empRevAHBean.setEntitlement_required(entitlement.getRequired());
				FunctionalityType ft = entitlement.getFunctionalityType();
				if (ft != null) {
					empRevAHBean.setEntitlement_functionalityType_id(ft.getId());
					empRevAHBean.setEntitlement_functionalityType_name(ft.getName());
				}
			} else {
				empRevAHBean.setEntitlement_code_h(eRH
						.getEntitlementCode());
				empRevAHBean.setEntitlement_name_h(eRH
						.getEntitlementName());
				empRevAHBean
						.setEntitlement_description_h(eRH
								.getEntitlementDescription());
				empRevAHBean
						.setEntitlement_type_h(eRH.getEntitlementType());	
				empRevAHBean
						.setFunctionality_type_name_h(eRH
								.getProfileTypeName());
			}

			// As in the other history converters, umeType is set when a master exists, but the
			// master id is not.
			Person person = eRH.getPerson();
			if (person != null) {

				empRevAHBean.setPersonToReview_code(person.getCode());
				empRevAHBean.setPersonToReview_id(person.getId());
				empRevAHBean.setPersonToReview_name(person.getName());
				empRevAHBean.setPersonToReview_surname(person
						.getSurname());

				if (person.getMaster() != null)
					empRevAHBean.setPersonToReview_umeType(person
							.getMaster().getId() == person.getId() ? UmeType.MASTER
							: UmeType.UME);
			}
			
			// A linked owner wins; otherwise the name, surname and code stored on the history row
			// are used and the owner id stays unset.
			Person certFirstOwner = eRH.getCertFirstOwner();
			if (certFirstOwner != null) {
				empRevAHBean.setCertFirstOwner_code(certFirstOwner
						.getCode());
				empRevAHBean.setCertFirstOwner_id(certFirstOwner
						.getId());
				empRevAHBean.setCertFirstOwner_name(certFirstOwner
						.getName());
				empRevAHBean.setCertFirstOwner_surname(certFirstOwner
						.getSurname());
			} else {
				empRevAHBean.setCertFirstOwner_name(eRH
						.getCertFirstOwnerName());
				empRevAHBean.setCertFirstOwner_surname(eRH
						.getCertFirstOwnerSurname());
				empRevAHBean.setCertFirstOwner_code(eRH
						.getCertFirstOwnerCode());
			}
		}

		// These four password configuration fields and ten attr values are copied whether or not a
		// history row was linked.
		empRevAHBean.setPwdmanagementCode(empRevAH.getPwdmanagementCode());
		empRevAHBean.setIsDefault(empRevAH.getIsDefault());
		empRevAHBean.setPwdCfgName(empRevAH.getPwdCfgName());
		empRevAHBean.setPwdCfgDescription(empRevAH.getPwdCfgDescription());
		empRevAHBean.setAttr1(empRevAH.getAttr1());
		empRevAHBean.setAttr2(empRevAH.getAttr2());
		empRevAHBean.setAttr3(empRevAH.getAttr3());
		empRevAHBean.setAttr4(empRevAH.getAttr4());
		empRevAHBean.setAttr5(empRevAH.getAttr5());
		empRevAHBean.setAttr6(empRevAH.getAttr6());
		empRevAHBean.setAttr7(empRevAH.getAttr7());
		empRevAHBean.setAttr8(empRevAH.getAttr8());
		empRevAHBean.setAttr9(empRevAH.getAttr9());
		empRevAHBean.setAttr10(empRevAH.getAttr10());

		return empRevAHBean;
	}

}
