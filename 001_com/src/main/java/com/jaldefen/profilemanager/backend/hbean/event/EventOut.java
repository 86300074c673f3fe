/*
 * Persistent bean holding one outbound event: a target and application name, an operation code and
 * its string form, person and user references, a priority, timestamps, status codes, a trace and
 * five free values, all set and read through plain accessors. Equality and hashing use only the id
 * inherited from Bean, through getKey, so field values never affect whether two events match.
 */
package com.jaldefen.profilemanager.backend.hbean.event;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Outbound event towards a target, waiting for the rule engine.
 */
public class EventOut extends Bean implements Serializable {

	private static final long serialVersionUID = 228690341447653909L;

	private String application;
	private String codiceOperazione;
	private Date dateEvent;
	private Date dateProcess;
	private Long dispatcherId;
	private Long ercStatus;
	/**
	 * operation, person, priority, userErc, ercStatus and syncStatus are Long codes or ids stored
	 * unchecked; none is validated or defaulted here, so each stays null until set.
	 */
	private Long operation;
	private Long person;
	private Long priority;
	private Long syncStatus;
	private String target;
	private String trace;
	private Long userErc;
	private String userID;
	private String valore1;
	private String valore2;
	private String valore3;
	private String valore4;
	private String valore5;

	public EventOut() {
	}

	/**
	 * Builds a bean carrying only the id; the other fields stay null, yet with an id of 1 or more
	 * it already equals the stored EventOut of that id.
	 */
	public EventOut(Long id) {
		this.id = id;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getCodiceOperazione() {
		return codiceOperazione;
	}

	public void setCodiceOperazione(String codiceOperazione) {
		this.codiceOperazione = codiceOperazione;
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

	public Long getErcStatus() {
		return ercStatus;
	}

	public void setErcStatus(Long ercStatus) {
		this.ercStatus = ercStatus;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getPerson() {
		return person;
	}

	public void setPerson(Long person) {
		this.person = person;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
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

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getValore1() {
		return valore1;
	}

	public void setValore1(String valore1) {
		this.valore1 = valore1;
	}

	public String getValore2() {
		return valore2;
	}

	public void setValore2(String valore2) {
		this.valore2 = valore2;
	}

	public String getValore3() {
		return valore3;
	}

	public void setValore3(String valore3) {
		this.valore3 = valore3;
	}

	public String getValore4() {
		return valore4;
	}

	public void setValore4(String valore4) {
		this.valore4 = valore4;
	}

	public String getValore5() {
		return valore5;
	}

	public void setValore5(String valore5) {
		this.valore5 = valore5;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// Ids of 0 or less yield no key: id 0 gives null, id 7 gives 7.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Unsaved beans hash by identity and saved ones by id, so the hash changes when an id is
		// first set; a bean must not sit in a hash-based collection across that change.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// With no key, only the same instance matches, so two unsaved events with equal fields
		// stay distinct.
		if (obj == null || getKey() == null)
			return false;
		// Proxies are matched through their initializer, because getClass on a proxy returns a
		// generated subclass; the identifier is read without loading the proxied row.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Same class and equal keys: a loaded EventOut with id 7 equals another EventOut with id 7
		// whatever its other fields hold.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
