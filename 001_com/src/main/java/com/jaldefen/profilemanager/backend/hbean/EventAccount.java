/*
 * Holds one event entry made of five strings, evento, cosa, achi, chi and codoperation, plus a
 * java.util.Date quando, each behind a plain getter and setter. getKey returns the inherited id
 * only when it is 1 or more and null otherwise. The Date is stored and returned by reference, so a
 * caller that changes the returned Date also changes this bean's value.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class EventAccount extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";

	private static final long serialVersionUID = -1174662569264280534L;

	private String evento;
	private String cosa;
	private String achi;
	private String chi;
	private String codoperation;
	private java.util.Date quando;

	public String getAchi() {
		return achi;
	}

	public void setAchi(String achi) {
		this.achi = achi;
	}
	public String getChi() {
		return chi;
	}

	public void setChi(String chi) {
		this.chi = chi;
	}

	public String getCodoperation() {
		return codoperation;
	}

	public void setCodoperation(String codoperation) {
		this.codoperation = codoperation;
	}
	public String getCosa() {
		return cosa;
	}

	public void setCosa(String cosa) {
		this.cosa = cosa;
	}
	public String getEvento() {
		return evento;
	}

	public void setEvento(String evento) {
		this.evento = evento;
	}
	public java.util.Date getQuando() {
		return quando;
	}

	public void setQuando(java.util.Date quando) {
		this.quando = quando;
	}

	public Serializable getKey() {
		// For example id 0 gives null, while id 12 gives 12.
		if (this.id < 1)
			return null;
		return this.id;
	}

}
