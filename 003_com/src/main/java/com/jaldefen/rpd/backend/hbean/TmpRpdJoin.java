/*
 * Holds one joined row that pairs a profile with entity and domain numbers and is identified by a
 * TmpRpdJoinKey. The key comes only from the constructor or setCompositeKey. getKey returns it
 * unchanged, so it stays null until one of those supplies it.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.rpd.backend.hbean.key.TmpRpdJoinKey;

import java.io.Serializable;

public class TmpRpdJoin extends Bean implements java.io.Serializable {
    
    //fields
     private TmpRpdJoinKey compositeKey;
     private Long entity;
     private Profile profile;
     private Long domain;
     
     public TmpRpdJoin() {
     }    
     /**
      * A null key is ignored and leaves the field null, so this behaves like the no-argument
      * constructor.
      */
     public TmpRpdJoin( TmpRpdJoinKey compositeKey) {
    	 if(compositeKey != null)
    		 this.compositeKey = compositeKey;
     }
    
    
	public TmpRpdJoinKey getCompositeKey() {
		return this.compositeKey;
	}
	
	public void setCompositeKey(TmpRpdJoinKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	public Profile getProfile() {
		return this.profile;
	}
	
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
		
	
	public Long getDomain() {
		return domain;
	}
	public void setDomain(Long domain) {
		this.domain = domain;
	}
	public Long getEntity() {
		return entity;
	}
	public void setEntity(Long entity) {
		this.entity = entity;
	}
	public Serializable getKey() {
		return compositeKey ;
	}

	
}
