/*
 * Serializable bean holding an Integer entity value against the inherited id, and reporting no key
 * until that id is at least 1.
 */
package com.norterix.certification.backend.hbean.tmp;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpBlack extends Bean implements Serializable {

	private static final long serialVersionUID = -940116716318164912L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private Integer entity;

	public TmpBlack() {
	}

	public TmpBlack(Long id) {
		// A null id is ignored, leaving the inherited id at its default.
		if (id != null)
			this.id = id;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long code) {
		this.id = code;
	}

	public Serializable getKey() {
		// Ids below 1 give no key: id 0 returns null, id 5 returns 5.
		return (id < 1) ? null : id;
	}

	public Integer getEntity() {
		return entity;
	}

	public void setEntity(Integer entity) {
		this.entity = entity;
	}

}
