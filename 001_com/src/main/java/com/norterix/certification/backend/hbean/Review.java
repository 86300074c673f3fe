/*
 * Declares the accessor contract shared by live review beans: attestation, state, date, reviewer,
 * sign-off, five free attribute slots and a note. It holds no fields of its own, so each subclass
 * chooses the storage, and code can read or update any review through a Review reference.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.io.Serializable;
import java.util.Date;

public abstract class Review extends Bean implements Serializable {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";


	/**
	 * Fixed serialization version for this abstract class; the serialized data of subclasses also
	 * depends on it.
	 */
	private static final long serialVersionUID = -3744177165547782826L;
	
	public abstract Attestation getAttestation();
	public abstract void setAttestation(Attestation attestation);
	
	public abstract Integer getReviewState();
	public abstract void setReviewState(Integer reviewState);

	public abstract Date getReviewDate();
	public abstract void setReviewDate(Date reviewDate);
	
	public abstract String getReviewedByInfo();
	public abstract void setReviewedByInfo(String reviewedByInfo);
	
	public abstract Person getReviewedBy();
	public abstract void setReviewedBy(Person reviewedBy);
	
	/**
	 * Sign-off is typed Integer, not Boolean, so implementations can return null or any number.
	 */
	public abstract Integer getSignedOff();
	public abstract void setSignedOff(Integer signedOff);
	
	public abstract String getAttr1();
	public abstract void setAttr1(String attr1);
	public abstract String getAttr2();
	public abstract void setAttr2(String attr2) ;
	public abstract String getAttr3();
	public abstract void setAttr3(String attr3);
	public abstract String getAttr4();
	public abstract void setAttr4(String attr4);
	public abstract String getAttr5();
	public abstract void setAttr5(String attr5);
	public abstract String getNote();
	public abstract void setNote(String note);


}
