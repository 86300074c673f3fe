package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventInBean extends EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dataAl;
	private Date dataDal;
	private String erc;
	private String extAttr10;

	public Date getDataAl() {
		return dataAl;
	}

	public Date getDataDal() {
		return dataDal;
	}

	public void setErc(String erc) {
		this.erc = erc;
	}

	public void setExtAttr10(String extAttr10) {
		this.extAttr10 = extAttr10;
	}
}
