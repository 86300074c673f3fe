/*
 * Holds one event record as plain properties: a userErc number, the applicazione and
 * codiceOperazione strings, the operazione and eventmd numbers, a propagato string, a target and
 * four valore strings, on top of the fields inherited from Bean. Every property starts null and
 * changes only through its setter; nothing here checks the values or links them to each other.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class UserEventErc extends Bean implements Serializable {

	private Long userErc = null;

	private String applicazione = null;

	private String codiceOperazione = null;

	private Long operazione = null;

	private Long eventmd = null;

	private String propagato = null;

	private String target = null;

	/**
	 * valore1 to valore4 are plain strings with no format or relation to each other or to target
	 * enforced in this class.
	 */
	private String valore1 = null;

	private String valore2 = null;

	private String valore3 = null;

	private String valore4 = null;

	public UserEventErc() {
		super();
	}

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

	/**
	 * The key comes from the inherited id, not from any property here: id 0 or below gives null,
	 * id 12 gives Long 12.
	 */
	public Serializable getKey() {
		return (id < 1 ? null : Long.valueOf(id));
	}

}
