/*
 * Same shape as TmpJoin but without code accessors. The inherited id is set through the Long
 * constructor, and getKey returns it boxed, or null below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

public class TmpJoin1 extends Bean  implements Serializable{

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n" +
	"(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n"; 
	
	private static final long serialVersionUID = -8834085187930187188L;

	public TmpJoin1(){
		super();
	}
	
	/**
	 * Unboxes the argument, so a null code throws NullPointerException.
	 */
	public TmpJoin1(Long code){
		super();
		id = code.longValue();
	}
	

	@Override
	public Serializable getKey() {
		if (id < 1)
			return null;
		
		return id;
	}


}
