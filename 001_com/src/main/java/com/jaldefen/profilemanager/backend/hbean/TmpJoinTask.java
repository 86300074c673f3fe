/*
 * A minimal entity keyed only by the inherited id, exposed as code. getKey returns it boxed, or
 * null when the id is below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJoinTask extends Bean  implements Serializable{

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n" +
	"(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; 
	
	/**
	 * Same value as TmpJoin's serialVersionUID. The two classes stay distinct to Java
	 * serialization because the serialized class name differs.
	 */
	private static final long serialVersionUID = 8314975298103940855L;

	
	public TmpJoinTask(){
		super();
	}
	
	public TmpJoinTask(Long code){
		super();
		// Unboxes the argument, so a null code throws NullPointerException.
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
		
		return id;
	}



}
