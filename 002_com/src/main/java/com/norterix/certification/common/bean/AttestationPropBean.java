/*
 * Carries one attestation property, with a name, value, key and description, linked to an
 * AttestationBean, and builds on the inherited PropertyBean. The shorter constructors delegate to
 * the four-argument one and pass null for the key, and the two-argument form also passes null for
 * the description.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.profilemanager.common.bean.PropertyBean;

public class AttestationPropBean extends PropertyBean 
{
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n"+
		      "5725-T18\n"+
		      "(C)Copyright ExampleCo Corp. 2014-2016.\n"+
		      "US Government Users Restricted Rights - Use, duplication or\n"+
		      "disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	
	private static final long serialVersionUID = -7376678872780703942L;

	private AttestationBean attestationBean;

	/**
	 * getValue and setValue are overridden below to read and write this field, so the value lives
	 * here rather than in any inherited state.
	 */
	private String value;
	
	/**
	 * Being public, key can be assigned directly as well as through setKey, and both routes change
	 * the same field.
	 */
	public String key;
	
	public AttestationPropBean() {
		;
	}
	
	public AttestationPropBean(String name, String value, String key, String description) {
		this.name = name;
		this.value = value;
		this.key =  key;
		this.description = description;
	}
	
	public AttestationPropBean(String name, String value, String description) {
		this(name, value, null, description);
	}
	
	public AttestationPropBean(String name, String value) {
		this(name, value, null, null);
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getValue() {
		return value;
	}


	@Override
	public void setValue(String value) {
		this.value = value;
	}
	
	public AttestationBean getAttestationBean() {
		return attestationBean;
	}


	public void setAttestationBean(AttestationBean attestationBean) {
		this.attestationBean = attestationBean;
	}

	@Override
	public String toString() {
		// For example, new AttestationPropBean("a", "b") gives "[ ID: ", then whatever getId
		// returns, then "  NAME: a  VALUE: b  KEY: null  DESCRIPTION: null]".
		return "[ ID: "+getId()+"  NAME: "+name+"  VALUE: "+value+"  KEY: "+key+"  DESCRIPTION: "+description+"]";
	}
}
