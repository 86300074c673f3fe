/*
 * Carries one event row for a user. Its fields are userErc, applicazione, codiceOperazione,
 * operazione, userID, eventmd, propagato, target, valore1 to valore4, attr5 and connectorType,
 * each with a plain getter and setter and no validation. Every field is a wrapper or String
 * explicitly initialised to null, so an unset value is always observable as null. None of these
 * fields takes part in identity. getKey uses only the inherited id, returning it as a Long or null
 * when it is below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class UserEventErc extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n" +
		"(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; 
			
	private static final long serialVersionUID = 1747307553400411716L;
	
	/**
	 * A Long rather than a long, so an unset value stays null, and a caller that unboxes it before
	 * it is set gets a NullPointerException.
	 */
	private Long userErc = null;
	private String applicazione = null;
	private String codiceOperazione = null;
	/**
	 * Also a nullable Long, with the same unboxing caveat as userErc.
	 */
	private Long operazione = null;
	private String userID = null;
	/**
	 * Nullable Long as well. It is independent of the inherited id used by getKey.
	 */
	private Long eventmd = null;
	private String propagato = null;
	private String target = null;
	private String valore1 = null;
	private String valore2 = null;
	private String valore3 = null;
	private String valore4 = null;
	private String attr5 = null;
	private String connectorType = null;

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public String getApplicazione() {
		return applicazione;
	}

	public void setApplicazione(String applicazione) {
		this.applicazione = applicazione;
	}

	public String getCodiceOperazione() {
		return codiceOperazione;
	}

	public void setCodiceOperazione(String codiceOperazione) {
		this.codiceOperazione = codiceOperazione;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public Long getOperazione() {
		return operazione;
	}

	public void setOperazione(Long operazione) {
		this.operazione = operazione;
	}

	public Long getEventmd() {
		return eventmd;
	}

	public void setEventmd(Long eventmd) {
		this.eventmd = eventmd;
	}

	public String getPropagato() {
		return propagato;
	}

	public void setPropagato(String propagato) {
		this.propagato = propagato;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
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

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(String connectorType) {
		this.connectorType = connectorType;
	}

	/**
	 * For example, an id of 0 yields null and an id of 7 yields Long 7.
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		
		return id;
	}
}
