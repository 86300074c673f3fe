/*
 * Extends EventBean with the fields of an outgoing event: the strings application,
 * codiceOperazione, target, valore1 and valore2, the dates dataDal and dataAl, a priority, a write
 * flag, a personCode and a userErc id.
 */
package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventOutBean extends EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String application;
	private String codiceOperazione;
	private Date dataAl;
	private Date dataDal;
	/**
	 * priority is a Long held as given; nothing here orders or bounds it.
	 */
	private Long priority;
	private String target;
	private String valore1;
	private String valore2;
	/**
	 * write is a Boolean, so it may be null, and testing it as a boolean without a null check
	 * throws NullPointerException.
	 */
	private Boolean write;
	private String personCode;
	private Long userErc;

	public String getApplication() {
		return application;
	}

	public String getCodiceOperazione() {
		return codiceOperazione;
	}

	public Date getDataAl() {
		return dataAl;
	}

	public Date getDataDal() {
		return dataDal;
	}

	public Long getPriority() {
		return priority;
	}

	public String getTarget() {
		return target;
	}

	public String getValore1() {
		return valore1;
	}

	public String getValore2() {
		return valore2;
	}

	public Boolean getWrite() {
		return write;
	}

	public void setWrite(Boolean write) {
		this.write = write;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}
}
