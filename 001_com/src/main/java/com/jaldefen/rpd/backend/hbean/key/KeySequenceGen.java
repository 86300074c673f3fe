/*
 * Bean with no fields of its own whose key is the inherited id. getKey returns null while id is
 * below one, so an unset id of 0 reports no key.
 */
package com.jaldefen.rpd.backend.hbean.key;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class KeySequenceGen extends Bean implements Serializable {

    private static final long serialVersionUID = -7261476732040870774L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	public KeySequenceGen() {

	}

	/**
	 * Id 0 gives null and id 15 gives 15; only positive ids count as a key.
	 */
	@Override
	public Serializable getKey() {
		if (id<1) return null;
		return id;
    }
}
