/*
 * Describes a SCIM core user for Jackson. Only non-null fields are written and unknown properties
 * are ignored. Every request body read as a ScimUser is built as a ScimUserBean, so that is the
 * object callers receive. Name and Email are nested value beans with the same null and
 * unknown-property rules. groups holds ScimGroup entries and ercAttributes holds the extension
 * attributes.
 */
package com.ibm.scimdefinition.core.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserErcBean;
import java.io.Serializable;
import java.util.List;

/**
 * A SCIM core user: id, user name, name parts, e-mails; with the IGI groups and extension attributes of the user. A request body is read as the IGI user (ScimUserBean).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(as = ScimUserBean.class)
public class ScimUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private Name name;
	/**
	 * Each entry is an Email; a body without emails leaves the list null rather than empty.
	 */
	private List<Email> emails;
	/**
	 * Groups as ScimGroup entries; the list is null unless set, and is then left out of the JSON.
	 */
	private List<ScimGroup> groups;
	/**
	 * READ_ONLY makes Jackson write this field but ignore it in a request body, so a client cannot
	 * set the extension attributes; only setErcAttributes fills it.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private ScimUserErcBean ercAttributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public List<Email> getEmails() {
		return emails;
	}

	public void setEmails(List<Email> emails) {
		this.emails = emails;
	}

	public List<ScimGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<ScimGroup> groups) {
		this.groups = groups;
	}

	public ScimUserErcBean getErcAttributes() {
		return ercAttributes;
	}

	public void setErcAttributes(ScimUserErcBean ercAttributes) {
		this.ercAttributes = ercAttributes;
	}

	/** The name parts of a user. */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Name implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Either part may be null, and a null part is left out of the JSON.
		 */
		private String givenName;
		private String familyName;

		public String getGivenName() {
			return givenName;
		}

		public void setGivenName(String givenName) {
			this.givenName = givenName;
		}

		public String getFamilyName() {
			return familyName;
		}

		public void setFamilyName(String familyName) {
			this.familyName = familyName;
		}
	}

	/** One e-mail address of a user. */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Email implements Serializable {

		private static final long serialVersionUID = 1L;

		private String value;
		private String type;
		/**
		 * Boolean rather than boolean, so an absent flag stays null and is not written, instead of
		 * appearing as false.
		 */
		private Boolean primary;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Boolean getPrimary() {
			return primary;
		}

		public void setPrimary(Boolean primary) {
			this.primary = primary;
		}
	}
}
