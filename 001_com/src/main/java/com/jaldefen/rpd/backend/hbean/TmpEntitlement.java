/*
 * Bean whose only data is the inherited id, which it reads and writes as an entitlement code.
 * getKey yields that id as the key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpEntitlement extends Bean implements Serializable {

    private static final long serialVersionUID = -1988412008094078021L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	public TmpEntitlement() {

	}
	public TmpEntitlement(Long code) {
		this.id = code;
	}
	public long getEntitlement() {
		return id;
	}

	public void setEntitlement(long code) {
		this.id = code;

	}

	/**
	 * Values below one mean no key: id 0 returns null and id 12 returns 12.
	 */
	@Override
	public Serializable getKey() {
		if (id<1) return null;
		return id;
    }
}
