package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.Date;

/**
 * Plain holder for one event history row; every field starts null and no check ties the fields to
 * one another.
 */
public class EventHistoryBean extends AbstractBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = -8574161951427878490L;

	/**
	 * The id is kept as a String here, unlike the Long id used by the history bean, so callers
	 * must convert when moving between the two.
	 */
	private String id;
	private String table_kind;
	private String operation;
	private String state;
	private String trace;
	private String cod_operation;
	/**
	 * The names chi and aChi are kept as they stand; their getters and setters follow the
	 * capitalised forms getChi and getAChi.
	 */
	private String chi;
	private String aChi;
	private String last_mod_user;
	/**
	 * Callers receive this Date reference itself and can change it in place, so a caller that
	 * needs a fixed timestamp should copy it.
	 */
	private Date last_mod_time;
	
	/**
	 * The getCosa and setCosa accessors carry no javadoc, unlike the other accessors in this
	 * class.
	 */
	private String cosa;

	  
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}
	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the trace
	 */
	public String getTrace() {
		return trace;
	}
	/**
	 * @param trace the trace to set
	 */
	public void setTrace(String trace) {
		this.trace = trace;
	}
	/**
	 * @return the cod_operation
	 */
	public String getCod_operation() {
		return cod_operation;
	}
	/**
	 * @param cod_operation the cod_operation to set
	 */
	public void setCod_operation(String cod_operation) {
		this.cod_operation = cod_operation;
	}
	/**
	 * @return the chi
	 */
	public String getChi() {
		return chi;
	}
	/**
	 * @param chi the chi to set
	 */
	public void setChi(String chi) {
		this.chi = chi;
	}
	/**
	 * @return the aChi
	 */
	public String getAChi() {
		return aChi;
	}
	/**
	 * @param chi the aChi to set
	 */
	public void setAChi(String chi) {
		this.aChi = chi;
	}
	/**
	 * @return the last_mod_user
	 */
	public String getLast_mod_user() {
		return last_mod_user;
	}
	/**
	 * @param last_mod_user the last_mod_user to set
	 */
	public void setLast_mod_user(String last_mod_user) {
		this.last_mod_user = last_mod_user;
	}
	/**
	 * @return the last_mod_time
	 */
	public Date getLast_mod_time() {
		return last_mod_time;
	}
	/**
	 * @param last_mod_time the last_mod_time to set
	 */
	public void setLast_mod_time(Date last_mod_time) {
		this.last_mod_time = last_mod_time;
	}
	/**
	 * @return the table_kind
	 */
	public String getTable_kind() {
		return table_kind;
	}
	/**
	 * @param table_kind the table_kind to set
	 */
	public void setTable_kind(String table_kind) {
		this.table_kind = table_kind;
	}
	
	public String getCosa() {
		return cosa;
	}
	public void setCosa(String cosa) {
		this.cosa = cosa;
	}
	
	
}
