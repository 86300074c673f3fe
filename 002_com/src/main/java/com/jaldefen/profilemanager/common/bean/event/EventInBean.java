package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventInBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dataAl;
	private Date dataDal;
	private Long operation;
	private Long state;
	private String erc;
	private String extAttr10;
	private Long id;
	private String trace;

	public Date getDataAl() {
		return dataAl;
	}

	public Date getDataDal() {
		return dataDal;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setErc(String erc) {
		this.erc = erc;
	}

	public void setExtAttr10(String extAttr10) {
		this.extAttr10 = extAttr10;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
