/*
 * Wraps a job-role code in the inherited id, which also serves as the key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJobRole extends Bean implements java.io.Serializable {
     
     public TmpJobRole() {
     }    
     public TmpJobRole(Long code ) {
    	 this.id = code;
     }
    
	public long getJob_Role(){
		return this.id;
	}
	public void setJob_Role(long code){
		this.id= code;
	}
	

    /**
     * A code of 0 or below means no key, so getKey returns null.
     */
    public Serializable getKey() {
		if (id  < 1)
			return null;
		else
			return id;

	}
    
    
  }
