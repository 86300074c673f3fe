/*
 * Abstract serializable bean that only declares getter and setter pairs for a review record: two
 * Person owners, an Integer redirected value, a free-text note and five generic string attributes.
 * Concrete subclasses supply the storage.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.io.Serializable;

public abstract class Reviewer extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Fixed so that serialized data for this class stays compatible across recompiles instead of
	 * relying on a computed identifier.
	 */
	private static final long serialVersionUID = -2645554412254788822L;

	public abstract Person getCertFirstOwner();

	public abstract void setCertFirstOwner(Person cert_first_owner);

	public abstract Person getCertSecondOwner();

	public abstract void setCertSecondOwner(Person cert_second_owner);

	/**
	 * Declared as a boxed Integer, so callers should handle a null result before unboxing.
	 */
	public abstract Integer getRedirected();

	public abstract void setRedirected(Integer redirected);

	public abstract String getNote();

	public abstract void setNote(String note);

	public abstract String getAttr1();

	public abstract void setAttr1(String attr1);

	public abstract String getAttr2();

	public abstract void setAttr2(String attr2);

	public abstract String getAttr3();

	public abstract void setAttr3(String attr3);

	public abstract String getAttr4();

	public abstract void setAttr4(String attr4);

	public abstract String getAttr5();

	public abstract void setAttr5(String attr5);
}
