/*
 * Maps one row of the job table. Its fields cover what to run (class name, name, application),
 * when (enqueue, fixed start, start and end times), how far it got (progress, total, error) and
 * five generic text attributes, with the id inherited from Bean. JobDAO fills a Job from a JobBean
 * through its converter. To query, it sets fields such as state or class name on a new Job. It
 * writes changes back with saveORupdate.
 */
package com.jaldefen.job.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of JOB: a queued job (see JobBean); its state (JobStatus) is the Bean's.
 */
public class Job extends Bean implements Serializable {

	private static final long serialVersionUID = -4511716920496326839L;

	private String name;
	private String description;
	/**
	 * Holds the application's name. JobDAO.insert fills it from the IdeasApplications value passed
	 * in when the bean names no application.
	 */
	private String application;
	private Long ideasApplication;
	/**
	 * JobDAO.isRunning looks up running jobs by this class name.
	 */
	private String className;
	private Long runnable;
	private Long dispatcher;
	private String codOperation;
	private Long operation;
	/**
	 * JobDAO.insert sets this to the current time on every insert.
	 */
	private java.util.Date enqueueTime;
	/**
	 * The earliest start: JobDAO.findRunnable leaves out pending jobs whose fixed date is still
	 * ahead, and null means no wait.
	 */
	private java.util.Date fixedDate;
	private java.util.Date startTime;
	private java.util.Date endTime;
	private Long progress;
	private Long total;
	private String error;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public Job() {
	}

	/**
	 * Sets only the id; every field declared here stays null.
	 */
	public Job(long id) {
		this.id = id;
	}

	public Job(long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public Serializable getKey() {
		// Ids of 0 and below give a null key; for example, id 12 gives 12L and id 0 gives null.
		if (this.id < 1) return null;
		return Long.valueOf(this.id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public Long getIdeasApplication() {
		return ideasApplication;
	}

	public void setIdeasApplication(Long ideasApplication) {
		this.ideasApplication = ideasApplication;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getRunnable() {
		return runnable;
	}

	public void setRunnable(Long runnable) {
		this.runnable = runnable;
	}

	public Long getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(Long dispatcher) {
		this.dispatcher = dispatcher;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public java.util.Date getEnqueueTime() {
		return enqueueTime;
	}

	public void setEnqueueTime(java.util.Date enqueueTime) {
		this.enqueueTime = enqueueTime;
	}

	public java.util.Date getFixedDate() {
		return fixedDate;
	}

	public void setFixedDate(java.util.Date fixedDate) {
		this.fixedDate = fixedDate;
	}

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getEndTime() {
		return endTime;
	}

	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	public Long getProgress() {
		return progress;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}
}
