/*
 * Serializable bean pairing one person with a current and a reference environment and a Long
 * status for each; the getters and setters only read and replace fields, with no checks or derived
 * values.
 */
package com.jaldefen.rpd.backend.hbean.view;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.Environment;

import java.io.Serializable;

public class PersonReport extends Bean implements Serializable
{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"+ "\n5725-T18"+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."+"\n\n";

	/**
	 * Fixed serial version; altering it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -4548235727936165905L;
	
	private Person person;
	
	private Environment envCurrent;
	
	private Environment envReference;
	
	private Long curStatus;
	
	/**
	 * Boxed like curStatus, so it stays null until set, and callers that unbox it must handle
	 * that.
	 */
	private Long refStatus;
	
	

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Environment getEnvCurrent() {
		return envCurrent;
	}

	public void setEnvCurrent(Environment envCurrent) {
		this.envCurrent = envCurrent;
	}

	public Environment getEnvReference() {
		return envReference;
	}

	public void setEnvReference(Environment envReference) {
		this.envReference = envReference;
	}

	public Long getCurStatus() {
		return curStatus;
	}

	public void setCurStatus(Long curStatus) {
		this.curStatus = curStatus;
	}

	public Long getRefStatus() {
		return refStatus;
	}

	public void setRefStatus(Long refStatus) {
		this.refStatus = refStatus;
	}


	

}
