/*
 * Extends EventBean, so an instance holds the id, dates, operation, state and trace declared there
 * besides the fields here; code given an EventBean reaches these fields only after a cast to
 * EventInBean.
 */
package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

/**
 * An EVENT_IN row: besides the event's own fields, the feed table and row it names (erc,
 * extTable), the feed values it carries (extAttr1-10) and its dispatcher, so that a row read,
 * worked and written back through this bean keeps them.
 */
public class EventInBean extends EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * dataAl and dataDal have only getters in this class, and they are distinct from the
	 * same-named fields in EventOutBean and EventTargetBean.
	 */
	private Date dataAl;
	private Date dataDal;
	private String erc;
	/**
	 * extTable is a Long and erc a String, read and written separately; nothing ties one to the
	 * other.
	 */
	private Long extTable;
	private Long dispatcherId;
	/**
	 * The ten extAttr values are separate fields, not an array, so code copying them by number
	 * must call each accessor by name, and each starts null until set.
	 */
	private String extAttr1;
	private String extAttr2;
	private String extAttr3;
	private String extAttr4;
	private String extAttr5;
	private String extAttr6;
	private String extAttr7;
	private String extAttr8;
	private String extAttr9;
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

	/**
	 * The setter for extAttr10 sits here, apart from its getter at the end; both use the one
	 * field.
	 */
	public void setExtAttr10(String extAttr10) {
		this.extAttr10 = extAttr10;
	}

	public String getErc() {
		return erc;
	}

	public Long getExtTable() {
		return extTable;
	}

	public void setExtTable(Long extTable) {
		this.extTable = extTable;
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}

	public String getExtAttr3() {
		return extAttr3;
	}

	public void setExtAttr3(String extAttr3) {
		this.extAttr3 = extAttr3;
	}

	public String getExtAttr4() {
		return extAttr4;
	}

	public void setExtAttr4(String extAttr4) {
		this.extAttr4 = extAttr4;
	}

	public String getExtAttr5() {
		return extAttr5;
	}

	public void setExtAttr5(String extAttr5) {
		this.extAttr5 = extAttr5;
	}

	public String getExtAttr6() {
		return extAttr6;
	}

	public void setExtAttr6(String extAttr6) {
		this.extAttr6 = extAttr6;
	}

	public String getExtAttr7() {
		return extAttr7;
	}

	public void setExtAttr7(String extAttr7) {
		this.extAttr7 = extAttr7;
	}

	public String getExtAttr8() {
		return extAttr8;
	}

	public void setExtAttr8(String extAttr8) {
		this.extAttr8 = extAttr8;
	}

	public String getExtAttr9() {
		return extAttr9;
	}

	public void setExtAttr9(String extAttr9) {
		this.extAttr9 = extAttr9;
	}

	public String getExtAttr10() {
		return extAttr10;
	}
}
