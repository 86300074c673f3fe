/*
 * Entity that holds entity, domain and task as plain Long values, plus an Entitlement profile, and
 * is identified only by a TmpRpd2JoinKey. Unlike the sibling entities, nothing here derives the
 * key from the fields. The key is present only if it was passed to the constructor or set through
 * setCompositeKey, so the fields and the key are not kept in step.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.TmpRpd2JoinKey;

import java.io.Serializable;

public class TmpRpd2Join extends Bean implements Serializable {
	
	public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private static final long serialVersionUID = -7115495891928697937L;
	private TmpRpd2JoinKey compositeKey;
	   
    private Long entity;	
    private Entitlement profile;
    private Long domain;
    private Long task;

	public TmpRpd2Join()
    {
        
    }
    
    /**
     * A null argument leaves the key null, and it stays null until setCompositeKey is called.
     */
    public TmpRpd2Join(TmpRpd2JoinKey compositeKey)
    {
        if (compositeKey != null)        
            this.compositeKey = compositeKey;
    }
    
    public TmpRpd2JoinKey getCompositeKey()
    {
        return compositeKey;
    }

    public void setCompositeKey(TmpRpd2JoinKey compositeKey)
    {
        this.compositeKey = compositeKey;
    }
	
	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
	}
	
	public Long getDomain() {
		return domain;
	}
	public void setDomain(Long domain) {
		this.domain = domain;
	}
    public Long getEntity()
    {
        return entity;
    }

    public void setEntity(Long entity)
    {
        this.entity = entity;
    }
	public Long getTask() {
		return task;
	}

	public void setTask(Long task) {
		this.task = task;
	}

	/**
	 * Returns the stored key unchanged. For an instance made with the no-arg constructor whose key
	 * was never set, this is null.
	 */
	@Override
	public Serializable getKey()
    {
       return compositeKey;
    }

}
