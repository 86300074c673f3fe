package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;

/**
 * Value of a service attribute on a person's profile.
 */
public class PersonProfileService extends Bean implements Serializable {

	private static final long serialVersionUID = 3596329398735817877L;

	private Long extId;
	private String name;
	private PersonProfile personProfile;
	private ServiceAttribute serviceAttribute;
	private String target;
	private String value;
	private Date verifiedDate;

	public PersonProfileService() {
	}

	public Long getExtId() {
		return extId;
	}

	public void setExtId(Long extId) {
		this.extId = extId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PersonProfile getPersonProfile() {
		return personProfile;
	}

	public void setPersonProfile(PersonProfile personProfile) {
		this.personProfile = personProfile;
	}

	public ServiceAttribute getServiceAttribute() {
		return serviceAttribute;
	}

	public void setServiceAttribute(ServiceAttribute serviceAttribute) {
		this.serviceAttribute = serviceAttribute;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getVerifiedDate() {
		return verifiedDate;
	}

	public void setVerifiedDate(Date verifiedDate) {
		this.verifiedDate = verifiedDate;
	}
}
