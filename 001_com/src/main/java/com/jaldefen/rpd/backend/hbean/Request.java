/*
 * Holds one queued computation request as a bean. It records the environment to run in, a class
 * name, operation, total and progress counters, a run state, error text, the requesting user, and
 * enqueue, start and end times. getKey, hashCode and equals all read the inherited id, and ids
 * below 1 count as not yet stored.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A request for an SoD computation in an environment, as the older scheduler queues it.
 */
public class Request extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Environment environment;
	private String description;
	private String className;
	private Long operation;
	private Long total;
	private Long progress;
	private Integer runState;
	private String error;
	private String userid;
	private Date enqueueTime;
	private Date startTime;
	private Date endTime;
	private String randomCode;

	public Request() {
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public Long getProgress() {
		return progress;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}

	public Integer getRunState() {
		return runState;
	}

	public void setRunState(Integer runState) {
		this.runState = runState;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Date getEnqueueTime() {
		return enqueueTime;
	}

	public void setEnqueueTime(Date enqueueTime) {
		this.enqueueTime = enqueueTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	/**
	 * Sets the inherited id directly, so a request built with id 1 or more already has a key,
	 * while one built with 0 still has none.
	 */
	public Request(long id, Environment environment) {
		this.id = id;
		this.environment = environment;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		// New beans report no key: id 0 or -3 gives null, while id 42 gives 42 boxed.
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
		// does; id 5 hashes to 5, and every bean with id 0 hashes to 0.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A request with id below 1 never equals another object, even one with the same id, so
		// distinct new beans stay distinct in sets; instanceof also rejects null.
		if (!(obj instanceof Request) || id < 1)
			return false;
		return id == ((Request) obj).getId();
	}
}
