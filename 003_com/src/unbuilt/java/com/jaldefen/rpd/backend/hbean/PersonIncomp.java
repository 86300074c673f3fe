/*
 * Stores per-person, per-environment flags: high, medium and low, plus over-remediated, remediated
 * and under-remediated, with a modification time and a computation time. Identity is a composite
 * key of person id and environment id. That key is either supplied directly or derived and cached
 * by getKey, while toString reads the stored key only.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;

import java.io.Serializable;
import java.util.Date;

public class PersonIncomp extends Bean implements Serializable {


	private PersonIncompKey compositeKey;
	
	private Environment environment;
	
	private Person person;
	
	private Boolean high;
	
	private Boolean medium;
	
	private Boolean low;
		
	private Date lastModTime;
	
	private Long computationTime;
	
	private Boolean overRemediated;
	
	private Boolean remediated;
	

	private Boolean underRemediated;
	
	/** default constructor */
	public PersonIncomp() {
	}

	/**
	 * A null key is dropped, leaving getKey to build one from person and environment.
	 */
	public PersonIncomp(PersonIncompKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
	}
	}
	
	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Boolean getHigh() {
		return high;
	}

	public void setHigh(Boolean high) {
		this.high = high;
	}

	public Boolean getMedium() {
		return medium;
	}

	public void setMedium(Boolean medium) {
		this.medium = medium;
	}

	public Boolean getLow() {
		return low;
	}

	public void setLow(Boolean low) {
		this.low = low;
	}

	@Override
	public Date getLastModTime() {
		return lastModTime;
	}

	@Override
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}
	
	public PersonIncompKey getCompositeKey(){
		return compositeKey;
	}
	
	public void setCompositeKey(PersonIncompKey personIncompKey){
		this.compositeKey = personIncompKey;
	}
	

	
	
	/**
	 * Metodo che specifica come devono essere convertiti i dati dall'entity in stringa se richiesto
	 */
	@Override
	public String toString(){
		// Reads the composite key directly rather than through getKey, so the ids print as "null" if the key has
		// not been set or built yet.
		String str = "";
		str += "User ID: " + (compositeKey != null ? compositeKey.getPerson() : null) + " | Enviroment ID: " + (compositeKey != null ? compositeKey.getEnvironmentKey() : null) + " | ";
		// With high true, medium false and low unset this adds "High: true | Medium: false | Low:
		// null". The three remediation flags are not printed.
		str += "High: " + high + " | Medium: " + medium + " | Low: " + low;
		return str;
	}

	/**
	 * Returns a stored key first. Otherwise it needs an environment with a key and a person id
	 * above zero: person 40 in environment 3 yields PersonIncompKey(40, 3), person id first. Once
	 * built, the key is cached and later person or environment changes do not affect it. It
	 * returns null while either is missing.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null){
			return compositeKey;
		}else if(environment != null && environment.getKey() != null && person != null  && person.getId() >0 ) {
			compositeKey = new PersonIncompKey(person.getId(),environment.getId());
			return compositeKey;
		}
		
		return null;
	}

	public Long getComputationTime() {
		return computationTime;
	}

	public void setComputationTime(Long computationTime) {
		this.computationTime = computationTime;
	}

	/**
	 * The three remediation flags are separate Booleans with no check that at most one is true,
	 * and each may stay null.
	 */
	public Boolean getOverRemediated() {
		return overRemediated;
	}

	public void setOverRemediated(Boolean overRemediated) {
		this.overRemediated = overRemediated;
	}

	public Boolean getRemediated() {
		return remediated;
	}

	public void setRemediated(Boolean remediated) {
		this.remediated = remediated;
	}

	public Boolean getUnderRemediated() {
		return underRemediated;
	}

	public void setUnderRemediated(Boolean underRemediated) {
		this.underRemediated = underRemediated;
	}
	
}
