/*
 * Moves review data between a JobRoleBean and four persistent beans (Employment,
 * EmploymentHistory, JobUnit, JobUnitHistory), and builds query templates for reviewable entries.
 * The AB methods copy review fields from a persistent bean onto the JobRoleBean. The HB methods
 * copy them the other way and turn the review state into either an equality value or an
 * attestation criterion. The reviewer Person and the Attestation reach the HB methods through two
 * instance fields, not through the bean. So setExtInfo, or setAttestation, must run on the same
 * instance before an HB method, and one instance should carry one conversion at a time.
 */
package com.jaldefen.review.backend.utility;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.hbean.Attestation;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentHistory;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.JobUnitHistory;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;

import java.util.Calendar;
import java.util.Date;

public class FilterUtil {
	
	/**
	 * Set only by setExtInfo. It is null before the first call and after a call where the bean
	 * carried no reviewer fields, and every HB method copies it onto its target as is.
	 */
	private Person personReviewedBy;
	/**
	 * Set by setAttestation or by setExtInfo; a later setExtInfo call replaces whatever
	 * setAttestation stored, including with null.
	 */
	private Attestation attestation;
	
	public void setAttestation(Attestation attestation) {
		this.attestation = attestation;
	}

	/**
	 * Builds a probe Person from whichever reviewedBy fields are non-null, then passes it to
	 * cmdHome.checkID and keeps the result. The Attestation is handled the same way from its id
	 * and name. A null jrB throws NullPointerException before any field changes.
	 */
	public void setExtInfo(JobRoleBean jrB, CmdHome cmdHome) throws Exception {
		
		personReviewedBy = new Person();
		boolean boolPerson = false;
		
		if(jrB.getReviewedBy_id() != null) {
			personReviewedBy.setId(jrB.getReviewedBy_id());
			boolPerson = true;
		}		
		if(jrB.getReviewedBy_name() != null) {
			personReviewedBy.setName(jrB.getReviewedBy_name());
			boolPerson = true;
		}	
		if(jrB.getReviewedBy_surname() != null) {
			personReviewedBy.setSurname(jrB.getReviewedBy_surname());
			boolPerson = true;
		}
		if(jrB.getReviewedBy_code() != null) {
			personReviewedBy.setCode(jrB.getReviewedBy_code());
			boolPerson = true;
		}
			
		// With no reviewer field set, the probe is dropped and the field becomes null, so the next
		// HB call clears the target's reviewer.
		if(boolPerson == true) {
			personReviewedBy = (Person) cmdHome.checkID(personReviewedBy , true);
		}
		else {
			personReviewedBy = null;
		}
		
		// A new Attestation replaces any value given earlier through setAttestation, even when the
		// bean has no attestation fields.
		attestation = new Attestation();
		boolean boolAttestation = false;
		
		if(jrB.getAttestation_id() != null) {
			attestation.setId(jrB.getAttestation_id());
			boolAttestation = true;
		}		
		if(jrB.getAttestation_name() != null) {
			attestation.setName(jrB.getAttestation_name());
			boolAttestation = true;
		}		
		if(boolAttestation == true) {
			attestation = (Attestation) cmdHome.checkID(attestation, true);
		}
		else {
			attestation = null;
		}		
	}	
	
	/**
	 * Accepts null and then starts from a fresh Employment. The given review state and two date
	 * criteria are added to the object passed in, which is also returned.
	 */
	public Employment setFilterForReview(Employment employment, int currentReviewState) {

		if(employment == null) {
			employment = new Employment();
		}
		
		employment.setReviewState(currentReviewState);
		
		// The instant is read once, so both criteria compare against the same current time.
		Calendar currentDate = Calendar.getInstance();
		Date date = currentDate.getTime();
		
		// restrict to entries whose reviewable period contains the current date
		employment.addCriteria("reviewableTo", date, 1);
		employment.addCriteria("reviewableFrom", date, 2);

		return employment;
	}
	
	/**
	 * Scalar fields are copied even when null, overwriting what the bean held. Reviewer and
	 * attestation fields are written only when the Employment has them, so otherwise the bean
	 * keeps its old values. The review date is set twice with the same value.
	 */
	public JobRoleBean addReviewInfoToAB(JobRoleBean jrBean,
			Employment employment) {
		
		jrBean.setReviewableFrom(employment.getReviewableFrom());
		jrBean.setReviewableTo(employment.getReviewableTo());

		jrBean.setReviewDate(employment.getReviewDate());
		jrBean.setReviewRequiredBy(employment.getReviewRequiredBy());

		jrBean.setReviewedByInfo(employment.getReviewedByInfo());

		jrBean.setReviewState(employment.getReviewState());
		
		Person reviewedBy = employment.getReviewedBy();
		if(reviewedBy != null) {
			jrBean.setReviewedBy_code(reviewedBy.getCode());
			jrBean.setReviewedBy_id(reviewedBy.getId());
			jrBean.setReviewedBy_name(reviewedBy.getName());
			jrBean.setReviewedBy_surname(reviewedBy.getSurname());			
		}		
		
		jrBean.setReviewDate(employment.getReviewDate());
		jrBean.setReviewNote(employment.getReviewNote());
		
		Attestation attestation = employment.getAttestation();
		if(employment.getAttestation() != null) {
			jrBean.setAttestation_id(attestation.getId());
			jrBean.setAttestation_name(attestation.getName());			
		}
		
		return jrBean;		
	}
	
	/**
	 * Returns the Employment untouched when cmdHome or jrBean is null, or when the bean already
	 * has an id; past that check cmdHome is not used.
	 */
	public Employment addReviewInfoToHB(JobRoleBean jrBean,
			Employment employment, CmdHome cmdHome) throws Exception {
		
		if (cmdHome == null || jrBean == null || jrBean.getId() != null)
			return employment;
		
		// A null state returns before any other field is applied, so dates, note, reviewer and
		// attestation are also skipped.
		Integer reviewState = jrBean.getReviewState();
		
		// if e' null allora torno solo la base
		if (reviewState == null) {
			return employment;			
		}
		else if (reviewState.equals(JobRoleBean.ATTESTATION_ALL)) { 
			employment.addCriteria("attestation", null, 5);
		}
		else { // else is a "is equal to"
			employment.setReviewState(jrBean.getReviewState());
		}
		
		// Only non-null bean values are copied, so a null on the bean keeps the Employment's
		// existing value.
		if (jrBean.getReviewableFrom() != null) {
			employment.setReviewableFrom(jrBean.getReviewableFrom());
		}

		if (jrBean.getReviewableTo() != null) {
			employment.setReviewableTo(jrBean.getReviewableTo());
		}

		if (jrBean.getReviewRequiredBy() != null) {
			employment.setReviewRequiredBy(jrBean.getReviewRequiredBy());
		}
		
		if (jrBean.getReviewDate() != null) {
			employment.setReviewDate(jrBean.getReviewDate());
		}
		
		if (jrBean.getReviewedByInfo() != null) {
			employment.setReviewedByInfo(jrBean.getReviewedByInfo());
		}

		if(jrBean.getReviewNote() != null) {
			employment.setReviewNote(jrBean.getReviewNote());
		}

		// Written unconditionally from the fields that setExtInfo filled. For example, a bean with
		// no reviewer fields leaves personReviewedBy null, and the Employment's reviewer is then
		// set to null.
		employment.setAttestation(attestation);		
		employment.setReviewedBy(personReviewedBy);

		if(jrBean.getReviewDate() != null) {
			employment.setReviewDate(jrBean.getReviewDate());
		}
		
		return employment;
	}

	/**
	 * Same copy as the Employment version, reading from an EmploymentHistory: null scalars
	 * overwrite, while reviewer and attestation are copied only when present.
	 */
	public JobRoleBean addReviewHistoryInfoToAB(JobRoleBean jrBean,
			EmploymentHistory empHistory) {
		
		jrBean.setReviewableFrom(empHistory.getReviewableFrom());
		jrBean.setReviewableTo(empHistory.getReviewableTo());

		jrBean.setReviewDate(empHistory.getReviewDate());
		jrBean.setReviewRequiredBy(empHistory.getReviewRequiredBy());

		jrBean.setReviewedByInfo(empHistory.getReviewedByInfo());

		jrBean.setReviewState(empHistory.getReviewState());
		
		Person reviewedBy = empHistory.getReviewedBy();
		if(reviewedBy != null) {
			jrBean.setReviewedBy_code(reviewedBy.getCode());
			jrBean.setReviewedBy_id(reviewedBy.getId());
			jrBean.setReviewedBy_name(reviewedBy.getName());
			jrBean.setReviewedBy_surname(reviewedBy.getSurname());			
		}		
		
		Attestation attestation = empHistory.getAttestation();
		if(empHistory.getAttestation() != null) {
			jrBean.setAttestation_id(attestation.getId());
			jrBean.setAttestation_name(attestation.getName());			
		}
		
		jrBean.setReviewDate(empHistory.getReviewDate());
		jrBean.setReviewNote(empHistory.getReviewNote());
		
		return jrBean;		
	}

	/**
	 * Same guards, state handling and field rules as the Employment version, applied to an
	 * EmploymentHistory. Reviewer and attestation come from the instance fields, so setExtInfo
	 * must run first.
	 */
	public EmploymentHistory addReviewHistoryInfoToHB(JobRoleBean jrBean,
			EmploymentHistory empHistory, CmdHome cmdHome) throws Exception {
		
		if (cmdHome == null || jrBean == null || jrBean.getId() != null)
			return empHistory;
			
		Integer reviewState = jrBean.getReviewState();
		
		// if e' null allora torno solo la base
		if (reviewState == null) {
			return empHistory;			
		}
		else if (reviewState.equals(JobRoleBean.ATTESTATION_ALL)) { 
			empHistory.addCriteria("attestation", null, 5);
		}
		else { // else is a "is equal to"
			empHistory.setReviewState(jrBean.getReviewState());
		}
		
		if (jrBean.getReviewableFrom() != null) {
			empHistory.setReviewableFrom(jrBean.getReviewableFrom());
		}

		if (jrBean.getReviewableTo() != null) {
			empHistory.setReviewableTo(jrBean.getReviewableTo());
		}

		if (jrBean.getReviewRequiredBy() != null) {
			empHistory.setReviewRequiredBy(jrBean.getReviewRequiredBy());
		}
		
		if (jrBean.getReviewDate() != null) {
			empHistory.setReviewDate(jrBean.getReviewDate());
		}
		
		if (jrBean.getReviewedByInfo() != null) {
			empHistory.setReviewedByInfo(jrBean.getReviewedByInfo());
		}

		if(jrBean.getReviewNote() != null) {
			empHistory.setReviewNote(jrBean.getReviewNote());
		}

		empHistory.setAttestation(attestation);		
		empHistory.setReviewedBy(personReviewedBy);
		
		return empHistory;
	}
	
	/**
	 * Unlike the Employment overload, the review state is fixed at 1 rather than passed in. The
	 * two date criteria are built the same way.
	 */
	public JobUnit setFilterForReview(JobUnit jobUnit) {

		if(jobUnit == null) {
			jobUnit = new JobUnit();
		}
		
		jobUnit.setReviewState(1);
		
		Calendar currentDate = Calendar.getInstance();
		Date date = currentDate.getTime();
		
		// restrict to entries whose reviewable period contains the current date
		jobUnit.addCriteria("reviewableTo", date, 1);
		jobUnit.addCriteria("reviewableFrom", date, 2);

		return jobUnit;
	}
	
	/**
	 * Same copy as the Employment version, reading from a JobUnit; a null jobUnit throws
	 * NullPointerException.
	 */
	public JobRoleBean addReviewInfoToAB(JobRoleBean jrBean,
			JobUnit jobUnit) {
		
		jrBean.setReviewableFrom(jobUnit.getReviewableFrom());
		jrBean.setReviewableTo(jobUnit.getReviewableTo());

		jrBean.setReviewDate(jobUnit.getReviewDate());
		jrBean.setReviewRequiredBy(jobUnit.getReviewRequiredBy());

		jrBean.setReviewedByInfo(jobUnit.getReviewedByInfo());

		jrBean.setReviewState(jobUnit.getReviewState());
		
		Person reviewedBy = jobUnit.getReviewedBy();
		if(reviewedBy != null) {
			jrBean.setReviewedBy_code(reviewedBy.getCode());
			jrBean.setReviewedBy_id(reviewedBy.getId());
			jrBean.setReviewedBy_name(reviewedBy.getName());
			jrBean.setReviewedBy_surname(reviewedBy.getSurname());			
		}		
		
		Attestation attestation = jobUnit.getAttestation();
		if(jobUnit.getAttestation() != null) {
			jrBean.setAttestation_id(attestation.getId());
			jrBean.setAttestation_name(attestation.getName());			
		}
		
		jrBean.setReviewDate(jobUnit.getReviewDate());
		jrBean.setReviewNote(jobUnit.getReviewNote());
		
		return jrBean;		
	}
	
	/**
	 * Same guards and state handling as the Employment version, applied to a JobUnit. Returns
	 * early, with nothing applied, on a null state or a bean that has an id.
	 */
	public JobUnit addReviewInfoToHB(JobRoleBean jrBean,
			JobUnit jobUnit, CmdHome cmdHome) throws Exception {
		
		if (cmdHome == null || jrBean == null || jrBean.getId() != null)
			return jobUnit;
		
		Integer reviewState = jrBean.getReviewState();
		
		// if e' null allora torno solo la base
		if (reviewState == null) {
			return jobUnit;			
		}
		else if (reviewState.equals(JobRoleBean.ATTESTATION_ALL)) { 
			jobUnit.addCriteria("attestation", null, 5);
		}
		else { // else is a "is equal to"
			jobUnit.setReviewState(jrBean.getReviewState());
		}
		
		if (jrBean.getReviewableFrom() != null) {
			jobUnit.setReviewableFrom(jrBean.getReviewableFrom());
		}

		if (jrBean.getReviewableTo() != null) {
			jobUnit.setReviewableTo(jrBean.getReviewableTo());
		}
		
		if (jrBean.getReviewDate() != null) {
			jobUnit.setReviewDate(jrBean.getReviewDate());
		}	
		
		if (jrBean.getReviewRequiredBy() != null) {
			jobUnit.setReviewRequiredBy(jrBean.getReviewRequiredBy());
		}
		
		if (jrBean.getReviewedByInfo() != null) {
			jobUnit.setReviewedByInfo(jrBean.getReviewedByInfo());
		}

		if(jrBean.getReviewNote() != null) {
			jobUnit.setReviewNote(jrBean.getReviewNote());
		}

		// As with Employment, null instance fields clear the JobUnit's attestation and reviewer.
		jobUnit.setAttestation(attestation);		
		jobUnit.setReviewedBy(personReviewedBy);

		if(jrBean.getReviewDate() != null) {
			jobUnit.setReviewDate(jrBean.getReviewDate());
		}
		
		return jobUnit;
		}

	/**
	 * Same copy from a JobUnitHistory; attestation and reviewer fields are left alone when the
	 * history has none.
	 */
	public JobRoleBean addReviewHistoryInfoToAB(JobRoleBean jrBean,
			JobUnitHistory jobUnitHistory) {
		
		jrBean.setReviewableFrom(jobUnitHistory.getReviewableFrom());
		jrBean.setReviewableTo(jobUnitHistory.getReviewableTo());

		jrBean.setReviewDate(jobUnitHistory.getReviewDate());
		jrBean.setReviewRequiredBy(jobUnitHistory.getReviewRequiredBy());

		jrBean.setReviewedByInfo(jobUnitHistory.getReviewedByInfo());

		jrBean.setReviewState(jobUnitHistory.getReviewState());
		
		Person reviewedBy = jobUnitHistory.getReviewedBy();
		if(reviewedBy != null) {
			jrBean.setReviewedBy_code(reviewedBy.getCode());
			jrBean.setReviewedBy_id(reviewedBy.getId());
			jrBean.setReviewedBy_name(reviewedBy.getName());
			jrBean.setReviewedBy_surname(reviewedBy.getSurname());			
		}		
		
		Attestation attestation = jobUnitHistory.getAttestation();
		if(jobUnitHistory.getAttestation() != null) {
			jrBean.setAttestation_id(attestation.getId());
			jrBean.setAttestation_name(attestation.getName());			
		}
		
		jrBean.setReviewDate(jobUnitHistory.getReviewDate());
		jrBean.setReviewNote(jobUnitHistory.getReviewNote());
		
		return jrBean;		
	}	

	/**
	 * Same guards, state handling and field rules for a JobUnitHistory. The attestation and
	 * reviewer come from the last setExtInfo call.
	 */
	public JobUnitHistory addReviewHistoryInfoToHB(JobRoleBean jrBean,
			JobUnitHistory jobUnitHistory, CmdHome cmdHome) throws Exception {
		
		if (cmdHome == null || jrBean == null || jrBean.getId() != null)
			return jobUnitHistory;
			
		Integer reviewState = jrBean.getReviewState();
		
		// if e' null allora torno solo la base
		if (reviewState == null) {
			return jobUnitHistory;			
		}
		else if (reviewState.equals(JobRoleBean.ATTESTATION_ALL)) { 
			jobUnitHistory.addCriteria("attestation", null, 5);
		}
		else { // else is a "is equal to"
			jobUnitHistory.setReviewState(jrBean.getReviewState());
		}
		
		if (jrBean.getReviewableFrom() != null) {
			jobUnitHistory.setReviewableFrom(jrBean.getReviewableFrom());
		}

		if (jrBean.getReviewableTo() != null) {
			jobUnitHistory.setReviewableTo(jrBean.getReviewableTo());
		}
		
		if (jrBean.getReviewDate() != null) {
			jobUnitHistory.setReviewDate(jrBean.getReviewDate());
		}

		if (jrBean.getReviewRequiredBy() != null) {
			jobUnitHistory.setReviewRequiredBy(jrBean.getReviewRequiredBy());
		}
		
		if (jrBean.getReviewedByInfo() != null) {
			jobUnitHistory.setReviewedByInfo(jrBean.getReviewedByInfo());
		}

		if(jrBean.getReviewNote() != null) {
			jobUnitHistory.setReviewNote(jrBean.getReviewNote());
		}

		jobUnitHistory.setAttestation(attestation);		
		jobUnitHistory.setReviewedBy(personReviewedBy);
		
		return jobUnitHistory;
	}
}
