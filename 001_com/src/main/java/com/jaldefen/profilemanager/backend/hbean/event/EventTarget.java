/*
 * Persistent bean holding one event read from a target: the application, code, name, surname,
 * display name, email, dn, identity uid, functionality and its type, ownership, eleven free
 * attributes, timestamps, status codes and a trace. All fields are set and read through plain
 * accessors with no checks or conversion. Identity rests only on the id inherited from Bean:
 * getKey, hashCode and equals work as a set, so a change to one of them must be matched in the
 * others.
 */
package com.jaldefen.profilemanager.backend.hbean.event;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Event read from a target (account, entitlement or membership change).
 */
public class EventTarget extends Bean implements Serializable {

	private static final long serialVersionUID = 1019559973940353741L;

	private String application;
	/**
	 * Eleven free-text attributes; their order here is alphabetical, so attr10 and attr11 come
	 * before attr2, which matters only to readers matching fields to accessors.
	 */
	private String attr1;
	private String attr10;
	private String attr11;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	private String code;
	private Date dateEvent;
	private Date dateProcess;
	private Long dispatcherId;
	private String displayName;
	/**
	 * dn, email, identityUID and ownership are plain strings stored as given, with no format
	 * check, trimming or null handling.
	 */
	private String dn;
	private String email;
	private String functionality;
	private String functionalityType;
	private String identityUID;
	private String name;
	/**
	 * operation, priority, dispatcherId and syncStatus are Long codes whose meaning is not set in
	 * this class; each stays null until set.
	 */
	private Long operation;
	private String ownership;
	private Long priority;
	private String surname;
	private Long syncStatus;
	private String target;
	private String trace;

	public EventTarget() {
	}

	/**
	 * Sets only the id and leaves all other fields null; with an id of 1 or more the bean already
	 * equals any stored EventTarget of that id.
	 */
	public EventTarget(Long id) {
		this.id = id;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public String getAttr11() {
		return attr11;
	}

	public void setAttr11(String attr11) {
		this.attr11 = attr11;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getDateEvent() {
		return dateEvent;
	}

	public void setDateEvent(Date dateEvent) {
		this.dateEvent = dateEvent;
	}

	public Date getDateProcess() {
		return dateProcess;
	}

	public void setDateProcess(Date dateProcess) {
		this.dateProcess = dateProcess;
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public String getFunctionalityType() {
		return functionalityType;
	}

	public void setFunctionalityType(String functionalityType) {
		this.functionalityType = functionalityType;
	}

	public String getIdentityUID() {
		return identityUID;
	}

	public void setIdentityUID(String identityUID) {
		this.identityUID = identityUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public String getOwnership() {
		return ownership;
	}

	public void setOwnership(String ownership) {
		this.ownership = ownership;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public Long getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Long syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// An id below 1 marks a bean with no row: id 0 or -1 gives a null key, id 15 gives the key
		// 15.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Before an id is set the hash is the identity hash, so two fresh beans differ; afterwards
		// it is the id's hash, so a bean added to a hash set or map before saving is lost there
		// once its id changes.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// No key means no match except the same instance, even against a fresh bean with identical
		// fields.
		if (obj == null || getKey() == null)
			return false;
		// A lazy proxy has a generated subclass as runtime class, so the plain class test below
		// would reject it; its initializer gives the mapped class and the identifier without
		// loading the row.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Matching classes make the cast hold; keys compare by value, so two separately loaded
		// EventTarget beans with id 15 are equal, and an EventTarget never equals an EventIn or
		// EventOut with the same id.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
