/*
 * Holds one row of a Template's selection: Integer entity and type values, a Long dynamic value, a
 * transaction string, and one reference field each for an application, entitlement, group, person,
 * password configuration, password management entry, risk and environment. Each reference is set
 * on its own, so any rule about which one is filled for a given entity or type lies with the
 * callers. The link runs only from this row to its Template.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import java.io.Serializable;

/**
 * Entity (application, entitlement, org unit, user, account, risk) that a template selects.
 */
public class TemplateEntity extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Owning template; nothing in this class requires it to be set.
	 */
	private Template template;
	/**
	 * Neither entity nor type is checked against the reference fields below, so any combination
	 * can be stored.
	 */
	private Integer entity;
	private Integer type;
	/**
	 * A Long, unlike the Integer fields beside it, and it may be null.
	 */
	private Long dynamic;
	private String transaction;
	/**
	 * The reference fields from here on have no defaults, so those a caller leaves unset stay
	 * null.
	 */
	private Application application;
	private Entitlement entitlement;
	private Group group;
	private Person person;
	private Pwdcfg pwdcfg;
	private Pwdmanagement pwdmanagement;
	private Risk risk;
	private Environment environment;

	public TemplateEntity() {
	}

	public TemplateEntity(Long id) {
		// A null id leaves the inherited id untouched.
		if (id != null)
			this.id = id;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Integer getEntity() {
		return entity;
	}

	public void setEntity(Integer entity) {
		this.entity = entity;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getDynamic() {
		return dynamic;
	}

	public void setDynamic(Long dynamic) {
		this.dynamic = dynamic;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}

	public Risk getRisk() {
		return risk;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// An id of 0 returns null; an id of 4 returns 4.
		if (id < 1)
			return null;
		return id;
	}
}
