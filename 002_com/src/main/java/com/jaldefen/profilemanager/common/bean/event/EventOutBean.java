package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventOutBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String application;
	private String codiceOperazione;
	private Date dataAl;
	private Date dataDal;
	private Integer operation;
	private Long priority;
	private Long state;
	private String target;
	private String valore1;
	private String valore2;
	private Boolean write;
	private Long id;
	private String personCode;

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

	public Integer getOperation() {
		return operation;
	}

	public Long getPriority() {
		return priority;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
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

	public void setId(Long id) {
		this.id = id;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}
}
