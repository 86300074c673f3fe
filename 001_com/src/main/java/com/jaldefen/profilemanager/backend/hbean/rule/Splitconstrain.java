package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Constraint of a split, in order.
 */
public class Splitconstrain extends Bean implements Serializable {

	private static final long serialVersionUID = 299759497155830043L;

	private String constrainS;
	private String description;
	private Long seqOrder;
	private Split split;

	public Splitconstrain() {
	}

	public String getConstrainS() {
		return constrainS;
	}

	public void setConstrainS(String constrainS) {
		this.constrainS = constrainS;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}

	public Split getSplit() {
		return split;
	}

	public void setSplit(Split split) {
		this.split = split;
	}
}
