package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RMRequestParam extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nAME;
	private Integer rEQUEST;
	private String tYPE;
	private String vALUE;

	public String getNAME() {
		return nAME;
	}

	public void setNAME(String nAME) {
		this.nAME = nAME;
	}

	public Integer getREQUEST() {
		return rEQUEST;
	}

	public void setREQUEST(Integer rEQUEST) {
		this.rEQUEST = rEQUEST;
	}

	public String getTYPE() {
		return tYPE;
	}

	public void setTYPE(String tYPE) {
		this.tYPE = tYPE;
	}

	public String getVALUE() {
		return vALUE;
	}

	public void setVALUE(String vALUE) {
		this.vALUE = vALUE;
	}
}
