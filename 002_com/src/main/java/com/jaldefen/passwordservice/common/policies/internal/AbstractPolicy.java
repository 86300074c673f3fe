/*
 * Base for the character-class policies, holding a minimum count and an allowed flag behind plain
 * getters and setters.
 */
package com.jaldefen.passwordservice.common.policies.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind min and allowed directly rather than through the accessors, so
 * subclasses' extra fields are bound the same way.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractPolicy implements java.io.Serializable {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	protected int min;
	protected boolean allowed;
	
	/**
	 * Leaves min at 0 and allowed false; subclass no-arg constructors call it.
	 */
	public AbstractPolicy()
	{
		
	}
	
	public AbstractPolicy(int min, boolean allowed) 
	{
		super();
		this.min = min;
		this.allowed = allowed;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
	
	
	
	
	
}
