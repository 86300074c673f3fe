/*
 * Persistent bean holding one inbound event: two timestamps, a dispatcher id, an erc string with
 * its status, ten free-text attributes and several numeric codes, all reached through plain
 * getters and setters. Identity rests only on the id inherited from Bean: getKey turns it into a
 * key, and hashCode and equals both build on that key, so the three must be changed together.
 */
package com.jaldefen.profilemanager.backend.hbean.event;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Inbound event from an HR source, waiting for the rule engine.
 */
public class EventIn extends Bean implements Serializable {

	private static final long serialVersionUID = 2700333202324391120L;

	private Date dateEvent;
	private Date dateProcess;
	private Long dispatcherId;
	private String erc;
	private Long ercStatus;
	private String extAttr1;
	private String extAttr10;
	private String extAttr2;
	private String extAttr3;
	private String extAttr4;
	private String extAttr5;
	private String extAttr6;
	private String extAttr7;
	private String extAttr8;
	private String extAttr9;
	/**
	 * extTable, operation, ercStatus and syncStatus are numeric codes whose meaning is not set in
	 * this class; any Long, null included, is stored as given.
	 */
	private Long extTable;
	private Long operation;
	private Long syncStatus;
	private String trace;

	public EventIn() {
	}

	/**
	 * Sets only the id and leaves every other field null; with an id of 1 or more the bean equals
	 * any EventIn holding that id.
	 */
	public EventIn(Long id) {
		this.id = id;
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

	public String getErc() {
		return erc;
	}

	public void setErc(String erc) {
		this.erc = erc;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getExtAttr10() {
		return extAttr10;
	}

	public void setExtAttr10(String extAttr10) {
		this.extAttr10 = extAttr10;
	}

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}

	public String getExtAttr3() {
		return extAttr3;
	}

	public void setExtAttr3(String extAttr3) {
		this.extAttr3 = extAttr3;
	}

	public String getExtAttr4() {
		return extAttr4;
	}

	public void setExtAttr4(String extAttr4) {
		this.extAttr4 = extAttr4;
	}

	public String getExtAttr5() {
		return extAttr5;
	}

	public void setExtAttr5(String extAttr5) {
		this.extAttr5 = extAttr5;
	}

	public String getExtAttr6() {
		return extAttr6;
	}

	public void setExtAttr6(String extAttr6) {
		this.extAttr6 = extAttr6;
	}

	public String getExtAttr7() {
		return extAttr7;
	}

	public void setExtAttr7(String extAttr7) {
		this.extAttr7 = extAttr7;
	}

	public String getExtAttr8() {
		return extAttr8;
	}

	public void setExtAttr8(String extAttr8) {
		this.extAttr8 = extAttr8;
	}

	public String getExtAttr9() {
		return extAttr9;
	}

	public void setExtAttr9(String extAttr9) {
		this.extAttr9 = extAttr9;
	}

	public Long getExtTable() {
		return extTable;
	}

	public void setExtTable(Long extTable) {
		this.extTable = extTable;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getErcStatus() {
		return ercStatus;
	}

	public void setErcStatus(Long ercStatus) {
		this.ercStatus = ercStatus;
	}

	public Long getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Long syncStatus) {
		this.syncStatus = syncStatus;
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
		// An id of 0 or less counts as no row yet: id 0 gives a null key, id 42 gives the key 42.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// A bean without a key hashes by identity; once an id of 1 or more is set the hash becomes
		// the id's, so a bean put into a hash set before it gets its id is not found there
		// afterwards.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Without a key the bean equals nothing but itself, even a fresh bean with identical
		// fields.
		if (obj == null || getKey() == null)
			return false;
		// A lazy proxy's runtime class is a generated subclass, so the class test below would fail
		// for it; the initializer gives the mapped class and the id without loading the row.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The cast holds because the classes match; keys compare by value, so two loaded copies of
		// row 42 are equal.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
