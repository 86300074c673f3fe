/*
 * Base for PDP implementations that only stores the name given at construction and returns it.
 */
package eu.garrevel.policyManager.pdp.impl;

import eu.garrevel.policyManager.pdp.PDP;

public abstract class AbstractPDP implements PDP {

	private String pdpName;

	public AbstractPDP(String pdpName) {
		this.pdpName=pdpName;
	}
	
	public String getName() {
		return pdpName;
	}

}
