/*
 * Concrete policy that adds no state or logic to AbstractPolicy; because it is its own
 * @XmlRootElement class, it marshals to a separate element.
 */
package com.jaldefen.passwordservice.common.policies.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LowercasePolicy extends AbstractPolicy {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * No-arg constructor for JAXB unmarshalling; min stays 0 and allowed stays false until they
	 * are set.
	 */
	public LowercasePolicy()
	{
		
	}
	
	public LowercasePolicy(int min,boolean isAllowed)
	{
		super(min, isAllowed);
		
	}
}
