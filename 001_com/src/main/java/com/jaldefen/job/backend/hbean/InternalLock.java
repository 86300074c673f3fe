package com.jaldefen.job.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of INTERNAL_LOCK: one row per lock name; updating it inside a transaction holds the lock
 * until the transaction ends.
 */
public class InternalLock extends Bean implements Serializable {

	private static final long serialVersionUID = 7724035165009153121L;

	private String name;

	public InternalLock() {
	}

	@Override
	public Serializable getKey() {
		// The name is the key, so each lock name has at most one row.
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
