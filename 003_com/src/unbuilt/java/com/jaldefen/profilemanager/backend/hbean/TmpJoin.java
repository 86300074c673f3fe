/*
 * Stores a single code in the inherited id, so getCode, setCode, the Long constructor and getKey
 * all work on that one value.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJoin extends Bean implements Serializable {

	public TmpJoin() {
	}

	public TmpJoin(Long code) {
		this.id = code.longValue();
	}

	public long getCode() {
		return id;
	}

	public void setCode(long code) {
		this.id = code;
	}
  public Serializable getKey() {
      return (id < 1 ? null : Long.valueOf(id));
  }	

}
