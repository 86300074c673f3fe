/*
 * Declares the accessor contract for review history beans: attestation name, review state and
 * date, the first certifying owner as both an object and name, surname and code strings, and a
 * note. Having no fields, it leaves storage to subclasses and lets callers handle entitlement,
 * job-unit and person-remediation histories alike.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.io.Serializable;
import java.util.Date;

public abstract class ReviewHistory extends Bean implements Serializable {
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Serialization version for this base class, which also appears in the serialized data of
	 * subclasses.
	 */
	private static final long serialVersionUID = 4307509091112142090L;
	public abstract String getAttestationName();
	public abstract Integer getReviewState();
	public abstract Date getReviewDate();
	
	public abstract Person getCertFirstOwner();
	public abstract String getCertFirstOwnerName();
	public abstract String getCertFirstOwnerSurname();
	public abstract String getCertFirstOwnerCode();
	public abstract String getNote();

	public abstract void setAttestationName(String attestationName);

	public abstract void setReviewState(Integer reviewState);
	public abstract void setReviewDate(Date reviewDate);
	
	public abstract void setCertFirstOwner(Person certFirstOwner);
	public abstract void setCertFirstOwnerName(String certFirstOwnerName);
	public abstract void setCertFirstOwnerSurname(String certFirstOwnerSurname);
	public abstract void setCertFirstOwnerCode(String certFirstOwnerCode);
	public abstract void setNote(String note);
}
