/*
 * Carries figures kept for one Entitlement: nuser, nou and nouNotusing as boxed Longs, and
 * lastDateUser and lastDateOu as Dates. The seven-argument constructor fills every field in one
 * step, the two-argument form sets only the id and the entitlement and leaves the rest null, and
 * the setters change any value later. getId and setId are overridden but only read and write the
 * inherited id.
 */
package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

@SuppressWarnings({"serial", "unused"})
public class EntitlementStat extends Bean implements Serializable{
    // Constants -----------------------------------------------------
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// A fixed stream version keeps earlier serialized instances readable as long as the fields
	// stay compatible.
	private static final long serialVersionUID = -2438337463632831543L;

    // External Field ------------------------------------------------
    private Entitlement entitlement;
    private java.lang.Long nuser;
    private java.lang.Long nou;
    private java.util.Date lastDateUser;
    private java.util.Date lastDateOu;
    private java.lang.Long nouNotusing;
     
    // CONSTRUCTORS --------------------------------------------------

    public EntitlementStat() {
    }
    // The counts and dates stay null here, so readers must allow for null until the setters or the
    // full constructor supply them.
    public EntitlementStat(long id,Entitlement entitlement) {
    	this.id = id;
    	this.entitlement = entitlement;
    }
    // Each argument maps onto the field of the same name; Long and Date values are stored as
    // passed, so a null argument leaves that value unset and a passed Date is shared with the
    // caller, not copied.
    public EntitlementStat(long id,Entitlement entitlement,
    						Long nuser,Long nou,java.util.Date lastDateUser,java.util.Date lastDateOu,Long nouNotusing) {
    	this.id = id;
    	this.entitlement = entitlement;
    	this.nuser = nuser; 
        this.nou = nou;
		this.lastDateUser = lastDateUser;
		this.lastDateOu = lastDateOu;
		this.nouNotusing = nouNotusing;
    }
    
    // Public Method -------------------------------------------------
    @Override
    public long getId() {
		// Returns the id inherited from Bean unchanged; the override adds no logic of its own.
		return this.id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
    /*
     * RELATION: ENTITLEMENT,  TYPE:COMPOSITION
     */

    public Entitlement getEntitlement() {
        return this.entitlement;
    }

    // Replaces the reference only; the counts and dates are not reset, so they stay attached to
    // the new entitlement unless also set.
    public void setEntitlement(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

	public java.lang.Long getNuser() {
		return nuser;
	}
	public void setNuser(java.lang.Long nuser) {
		this.nuser = nuser;
	}
	public java.lang.Long getNou() {
		return nou;
	}
	public void setNou(java.lang.Long nou) {
		this.nou = nou;
	}
	public java.util.Date getLastDateUser() {
		return lastDateUser;
	}
	// Stores the given Date reference, so changing that Date afterwards changes what
	// getLastDateUser returns.
	public void setLastDateUser(java.util.Date lastDateUser) {
		this.lastDateUser = lastDateUser;
	}
	public java.util.Date getLastDateOu() {
		return lastDateOu;
	}
	public void setLastDateOu(java.util.Date lastDateOu) {
		this.lastDateOu = lastDateOu;
	}
	public java.lang.Long getNouNotusing() {
		return nouNotusing;
	}
	public void setNouNotusing(java.lang.Long nouNotusing) {
		this.nouNotusing = nouNotusing;
	}
}
