/*
 * Stores only a code, in the inherited id; getKey returns it when 1 or more, else null.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJoin1 extends Bean implements Serializable {

	public TmpJoin1() {
	}

	public TmpJoin1(Long code) {
		this.id = code.longValue();
	}

 public Serializable getKey() {
      return (id < 1 ? null : Long.valueOf(id));
  }	

}
