/*
 * Declares the accessor contract for a note linking a from-person and a to-person, carrying a
 * description, note text, a creation date and an Integer action code. It has no fields, so
 * subclasses supply the storage.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.io.Serializable;
import java.util.Date;

public abstract class ReviewNote extends Bean implements Serializable {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final long serialVersionUID = -950265902130047873L;
	public abstract String getDescription();
	public abstract void setDescription(String description);
	public abstract Person getPersonFrom();
	public abstract void setPersonFrom(Person personFrom);
	public abstract Person getPersonTo();
	public abstract void setPersonTo(Person personTo);
	public abstract String getNote();
	public abstract void setNote(String note);
	public abstract Date getCreationDate();
	public abstract void setCreationDate(Date creationDate);
	/**
	 * The action is an Integer whose meaning is not defined here; implementations may return null.
	 */
	public abstract Integer getAction();
	public abstract void setAction(Integer action);
}
