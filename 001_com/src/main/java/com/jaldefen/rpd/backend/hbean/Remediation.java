package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A remediation (mitigating control) that covers risks, domains and task incompatibilities.
 */
public class Remediation extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String description;
	private String creationUser;
	private Date creationDate;

	public Remediation() {
	}

	/**
	 * A reference to the row with this id; a null id leaves the bean new.
	 */
	public Remediation(Long id) {
		// A null id keeps the value Bean starts with.
		if (id != null)
			this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Changes when a new bean gets its id, so a bean put in a hash set before saving is not
		// found after.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only saved beans compare by id; an unsaved one equals only itself.
		if (!(obj instanceof Remediation) || id < 1)
			return false;
		return id == ((Remediation) obj).getId();
	}
}
