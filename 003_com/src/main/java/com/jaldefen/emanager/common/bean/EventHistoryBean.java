/*
 * Holds one event history record as string and date properties on top of AbstractBean, with no
 * logic beyond storing and returning what was set. Every field starts null, and nothing here
 * checks, converts or links the values, so any format rules for id, state or last_mod_time belong
 * to the code that fills the bean.
 */
package com.jaldefen.emanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.Date;

public class EventHistoryBean extends AbstractBean {
	private String id;
	private String table_kind;
	private String operation;
	private String state;
	private String trace;
	private String cod_operation;
	private String chi;
    private String aChi;
	private String last_mod_user;
	private Date last_mod_time;	
	private String cosa;

	//constructor
	
	public EventHistoryBean() {
	    super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
	public String getCod_operation() {
		return cod_operation;
	}
	public void setCod_operation(String cod_operation) {
		this.cod_operation = cod_operation;
	}		
	
	public String getChi() {
		return chi;
	}
	public void setChi(String chi) {
		this.chi = chi;
	}
	/**
	 * Under JavaBeans naming, getAChi and setAChi expose a property called AChi, not aChi, because
	 * the two leading capitals keep it from being lowercased.
	 */
	public String getAChi() {
        return aChi;
    }
    /**
     * setAChi writes aChi even though its parameter is named chi; the chi field is left unchanged.
     */
    public void setAChi(String chi) {
        this.aChi = chi;
    }	
	public String getLast_mod_user() {
		return last_mod_user;
	}
	public void setLast_mod_user(String last_mod_user) {
		this.last_mod_user = last_mod_user;
	}
	public Date getLast_mod_time() {
		return last_mod_time;
	}
	public void setLast_mod_time(Date last_mod_time) {
		this.last_mod_time = last_mod_time;
	}		
	public String getTable_kind() {
		return table_kind;
	}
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
