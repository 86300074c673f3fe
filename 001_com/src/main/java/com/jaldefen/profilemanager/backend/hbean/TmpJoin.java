/*
 * A minimal entity whose only data is the inherited id, exposed as code through getCode and
 * setCode. getKey returns that id as a Long, or null when it is below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJoin extends Bean  implements Serializable{

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n" +
	"(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; 
	
	private static final long serialVersionUID = 8314975298103940855L;

	public TmpJoin(){
		super();
	}
	
	/**
	 * Unboxes the argument, so passing a null code throws NullPointerException.
	 */
	public TmpJoin(Long code){
		super();
		id = code.longValue();
	}
		
	
	
	public long getCode() {
		return id;
	}

	public void setCode(long code) {
		id = code;
	}

	@Override
	public Serializable getKey() {
		if (id < 1)
			return null;
		
		// id is autoboxed to a Long here.
		return id;
	}


}
