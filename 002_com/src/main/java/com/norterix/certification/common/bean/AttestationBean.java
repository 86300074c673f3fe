/*
 * Holds one campaign's data as a plain mutable bean: its name and description, dates, state,
 * reviewer and template references, supervisors and progress counters. It is filled through
 * setters or the id-and-name constructor and copied through clone. No method derives one field
 * from another. Pairs such as certifierWorked and certifierTotal, or workedCouple and totalCouple,
 * are stored exactly as given, and no setter checks ranges, nulls or consistency between fields.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import java.io.Serializable;
import java.util.Date;

public class AttestationBean extends AbstractBean implements Serializable, Cloneable {

	/**
	 * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This flag, like showProgressBar and statsRetrievedFlag, is a String and not a boolean, and
	 * the bean does not restrict its value, so any test against it happens in callers.
	 */
	private String allowBulkFlag;
	/**
	 * Counters are Integer, so null means not set, and unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private Integer certifierSignedOff;
	private Integer certifierTotal;
	private Integer certifierWorked;
	private Long count;
	private Date endDate;
	private Long id;
	private String name;
	private String requestedByInfo;
	/**
	 * The underscores carry into the JavaBeans property names, so any lookup by name must spell
	 * reviewerDef_code, template_id and the like exactly.
	 */
	private String reviewerDef_code;
	private Long reviewerDef_id;
	private String reviewerDef_name;
	private String reviewerDef_surname;
	private String showProgressBar;
	private Integer signOff;
	private Integer signedOffEntity;
	private Date startDate;
	private Long state;
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show through
	 * this bean.
	 */
	private BeanList<UserBean> supervisors;
	// counts of the reviews (couples) of the campaign: none until its statistics are read
	private Integer totalCouple = 0;
	private Integer totalEntity;
	private Integer type;
	/**
	 * Starts at 0 like totalCouple, so unlike the other counters it can be unboxed before any
	 * setter runs.
	 */
	private Integer workedCouple = 0;
	private Integer workedEntity;
	private String description;
	private String statsRetrievedFlag;
	private Long template_id;
	private String template_name;
	private Integer writtenInHistory;

	/**
	 * Leaves every field null except totalCouple and workedCouple, which start at 0.
	 */
	public AttestationBean() {
	}

	/**
	 * Sets only id and name; every other field keeps the same default as with the no-argument
	 * constructor.
	 */
	public AttestationBean(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getAllowBulkFlag() {
		return allowBulkFlag;
	}

	public void setAllowBulkFlag(String allowBulkFlag) {
		this.allowBulkFlag = allowBulkFlag;
	}

	public Integer getCertifierSignedOff() {
		return certifierSignedOff;
	}

	public void setCertifierSignedOff(Integer certifierSignedOff) {
		this.certifierSignedOff = certifierSignedOff;
	}

	public Integer getCertifierTotal() {
		return certifierTotal;
	}

	public void setCertifierTotal(Integer certifierTotal) {
		this.certifierTotal = certifierTotal;
	}

	public Integer getCertifierWorked() {
		return certifierWorked;
	}

	public void setCertifierWorked(Integer certifierWorked) {
		this.certifierWorked = certifierWorked;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Stores the Date reference and not a copy, so mutating the passed Date afterwards changes
	 * this bean's endDate; startDate behaves the same way.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRequestedByInfo() {
		return requestedByInfo;
	}

	public void setRequestedByInfo(String requestedByInfo) {
		this.requestedByInfo = requestedByInfo;
	}

	public String getReviewerDef_code() {
		return reviewerDef_code;
	}

	public void setReviewerDef_code(String reviewerDef_code) {
		this.reviewerDef_code = reviewerDef_code;
	}

	public Long getReviewerDef_id() {
		return reviewerDef_id;
	}

	public void setReviewerDef_id(Long reviewerDef_id) {
		this.reviewerDef_id = reviewerDef_id;
	}

	public String getReviewerDef_name() {
		return reviewerDef_name;
	}

	public void setReviewerDef_name(String reviewerDef_name) {
		this.reviewerDef_name = reviewerDef_name;
	}

	public String getReviewerDef_surname() {
		return reviewerDef_surname;
	}

	public void setReviewerDef_surname(String reviewerDef_surname) {
		this.reviewerDef_surname = reviewerDef_surname;
	}

	public String getShowProgressBar() {
		return showProgressBar;
	}

	public void setShowProgressBar(String showProgressBar) {
		this.showProgressBar = showProgressBar;
	}

	public Integer getSignOff() {
		return signOff;
	}

	public void setSignOff(Integer signOff) {
		this.signOff = signOff;
	}

	public Integer getSignedOffEntity() {
		return signedOffEntity;
	}

	public void setSignedOffEntity(Integer signedOffEntity) {
		this.signedOffEntity = signedOffEntity;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public BeanList<UserBean> getSupervisors() {
		return supervisors;
	}

	public void setSupervisors(BeanList<UserBean> supervisors) {
		this.supervisors = supervisors;
	}

	public Integer getTotalCouple() {
		return totalCouple;
	}

	public void setTotalCouple(Integer totalCouple) {
		this.totalCouple = totalCouple;
	}

	public Integer getTotalEntity() {
		return totalEntity;
	}

	public void setTotalEntity(Integer totalEntity) {
		this.totalEntity = totalEntity;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getWorkedCouple() {
		return workedCouple;
	}

	public void setWorkedCouple(Integer workedCouple) {
		this.workedCouple = workedCouple;
	}

	public Integer getWorkedEntity() {
		return workedEntity;
	}

	public void setWorkedEntity(Integer workedEntity) {
		this.workedEntity = workedEntity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatsRetrievedFlag() {
		return statsRetrievedFlag;
	}

	public void setStatsRetrievedFlag(String statsRetrievedFlag) {
		this.statsRetrievedFlag = statsRetrievedFlag;
	}

	public Long getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(Long template_id) {
		this.template_id = template_id;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}

	public Integer getWrittenInHistory() {
		return writtenInHistory;
	}

	public void setWrittenInHistory(Integer writtenInHistory) {
		this.writtenInHistory = writtenInHistory;
	}

	/**
	 * Makes clone public and delegates to the superclass. Because the class implements Cloneable,
	 * Object's clone, if reached, copies fields one by one instead of throwing. Under that copy,
	 * endDate, startDate and supervisors are shared by the original and the copy, so change them
	 * in place only if both should see the change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
