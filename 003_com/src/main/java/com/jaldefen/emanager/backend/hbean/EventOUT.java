package com.jaldefen.emanager.backend.hbean;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity bean for an outgoing event; the key comes from the inherited id, and every other field is
 * a nullable wrapper so an unset value stays distinct from zero.
 */
public class EventOUT extends com.jaldefen.pm.entity.Bean
				  implements Serializable,Cloneable{
	
	private Long person;
	private Long userErc;
	private String target;
	private String codOperation;
	private Long operation;
	private String valore1;
	private String valore2;
	/**
	 * Both dates are stored and returned by reference, so changing a returned Date changes this
	 * bean.
	 */
	private Date dateEvent;
	private Date dateProcess;
	private String trace;
	private String valore3;
	private String valore4;
	private String application;
	/**
	 * Priority is a Long, not a long, so it can be left null rather than defaulting to zero.
	 */
	private Long priority;
	/**
	 * @return Returns the id, or null if the id is less than 1.
	 */
	@Override
	public Serializable getKey() {
		// An id below 1 (for example 0 on a fresh bean) counts as unsaved, so no key is returned
		// instead of a zero or negative one.
		if (id<1){
			return null;
		}
		// The id is boxed on return, so callers get a Serializable key only for ids of 1 and
		// above.
		return id;
	}
	
	/**
	 * @return Returns the person.
	 */
	public Long getPerson() {
		return person;
	}
	/**
	 * @param person The person to set.
	 */
	public void setPerson(Long person) {
		this.person = person;
	}
	/**
	 * @return Returns the userErc.
	 */
	public Long getUserErc() {
		return userErc;
	}
	/**
	 * @param userErc The userErc to set.
	 */
	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}
	/**
	 * @return Returns the target.
	 */
	public String getTarget() {
		return target;
	}
	/**
	 * @param target The target to set.
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	/**
	 * @return Returns the codOperation.
	 */
	public String getCodOperation() {
		return codOperation;
	}
	/**
	 * @param codOperation The codOperation to set.
	 */
	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}
	/**
	 * @return Returns the operation.
	 */
	public Long getOperation() {
		return operation;
	}
	/**
	 * @param operation The operation to set.
	 */
	public void setOperation(Long operation) {
		this.operation = operation;
	}
	/**
	 * @return Returns the valore1.
	 */
	public String getValore1() {
		return valore1;
	}
	/**
	 * @param valore1 The valore1 to set.
	 */
	public void setValore1(String valore1) {
		this.valore1 = valore1;
	}
	/**
	 * @return Returns the valore2.
	 */
	public String getValore2() {
		return valore2;
	}
	/**
	 * @param valore2 The valore2 to set.
	 */
	public void setValore2(String valore2) {
		this.valore2 = valore2;
	}
	/**
	 * @return Returns the dateEvent.
	 */
	public Date getDateEvent() {
		return dateEvent;
	}
	/**
	 * @param dateEvent The dateEvent to set.
	 */
	public void setDateEvent(Date dateEvent) {
		this.dateEvent = dateEvent;
	}
	/**
	 * @return Returns the dateProcess.
	 */
	public Date getDateProcess() {
		return dateProcess;
	}
	/**
	 * @param dateProcess The dateProcess to set.
	 */
	public void setDateProcess(Date dateProcess) {
		this.dateProcess = dateProcess;
	}
	/**
	 * @return Returns the trace.
	 */
	public String getTrace() {
		return trace;
	}
	/**
	 * @param trace The trace to set.
	 */
	public void setTrace(String trace) {
		this.trace = trace;
	}

	/**
	 * @return Returns the valore3.
	 */
	public String getValore3() {
		return valore3;
	}
	/**
	 * @param valore3 The valore3 to set.
	 */
	public void setValore3(String valore3) {
		this.valore3 = valore3;
	}
	/**
	 * @return Returns the valore4.
	 */
	public String getValore4() {
		return valore4;
	}
	/**
	 * @param valore4 The valore4 to set.
	 */
	public void setValore4(String valore4) {
		this.valore4 = valore4;
	}
	
	/**
	 * @return Returns the application.
	 */
	public String getApplication() {
		return application;
	}
	/**
	 * @param application The application to set.
	 */
	public void setApplication(String application) {
		this.application = application;
	}
	
	/**
	 * @return Returns the priority.
	 */
	public Long getPriority() {
		return priority;
	}
	/**
	 * @param priority The priority to set.
	 */
	public void setPriority(Long priority) {
		this.priority = priority;
	}
}
