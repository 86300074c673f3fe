/*
 * Holds one row that links a person, an employment and a profile. It also carries an optional
 * represented id, a deleted flag and operation, functionality, application and type strings. It is
 * a persistable bean whose identity is the inherited id. Instances are filled either through one
 * of the constructors or through the setters, and getKey exposes the id as the bean's key.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class Autorizzazione extends Bean implements Serializable
{
	// Fields

	private Long person;
	private Long employment;
	private Long profile;
	private Long represented;
	private Boolean deleted;
	private String codOperation;
	private String functionality;
	private String application;
	private String functType;
	// Constructors

	/** default constructor */
	public Autorizzazione()
	{
	}

	/** minimal constructor */
	public Autorizzazione(long id, Long person, Long employment, long profile)
	{
		// The id field is inherited from Bean. The minimal constructor leaves represented, deleted
		// and the four strings null.
		this.id = id;
		this.person = person;
		this.employment = employment;
		this.profile = profile;
	}

	/** full constructor */
	public Autorizzazione(long id, Long person, Long employment, Long profile, Long represented, Boolean deleted,
			String codOperation, String functionality, String application, String functType)
	{
		this.id = id;
		this.person = person;
		this.employment = employment;
		this.profile = profile;
		this.represented = represented;
		this.deleted = deleted;
		this.codOperation = codOperation;
		this.functionality = functionality;
		this.application = application;
		this.functType = functType;
	}

	public Long getPerson()
	{
		return this.person;
	}

	/**
	 * Takes a primitive long, so this setter can never store null. The same holds for
	 * setEmployment and setProfile, which means only the constructors can leave these three fields
	 * unset.
	 */
	public void setPerson(long person)
	{
		this.person = person;
	}

	public Long getEmployment()
	{
		return this.employment;
	}

	public void setEmployment(long employment)
	{
		this.employment = employment;
	}

	public Long getProfile()
	{
		return this.profile;
	}

	public void setProfile(long profile)
	{
		this.profile = profile;
	}

	public Long getRepresented()
	{
		return this.represented;
	}

	public void setRepresented(Long represented)
	{
		this.represented = represented;
	}

	public Boolean getDeleted()
	{
		return this.deleted;
	}

	public void setDeleted(Boolean deleted)
	{
		this.deleted = deleted;
	}

	public String getCodOperation()
	{
		return this.codOperation;
	}

	public void setCodOperation(String codOperation)
	{
		this.codOperation = codOperation;
	}

	public String getFunctionality()
	{
		return this.functionality;
	}

	public void setFunctionality(String functionality)
	{
		this.functionality = functionality;
	}

	public String getApplication()
	{
		return this.application;
	}

	public void setApplication(String application)
	{
		this.application = application;
	}

	public Serializable getKey()
	{
		// Ids below 1 count as having no key: an id of 0 yields null, while an id of 7 yields the
		// value 7.
		if (id < 1)
			return null;
		return id;
	}

	public String getFunctType()
	{
		return this.functType;
	}

	public void setFunctType(String functType)
	{
		this.functType = functType;
	}
}
