/*
 * Holds one parent-to-child link between two Entitlement objects as a single flat row. Each side
 * carries its Entitlement, an Application and two Long type codes, and the row adds a level, an
 * Integer limit and a TmpJoin1 reference. All state sits in private fields with matching getters
 * and setters that apply no checks and derive nothing, so a getter returns exactly what the caller
 * last set. The id and the last-modification user and time come from the Bean superclass; this
 * class only overrides their accessors.
 */
package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;

import java.io.Serializable;

@SuppressWarnings({"serial", "unused"})
public class EntitlementFlatHier extends Bean implements Serializable{
    // Constants -----------------------------------------------------
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // A fixed stream version lets instances serialized earlier still deserialize after compatible
    // field changes; changing the value makes them fail with InvalidClassException.
    private static final long serialVersionUID = -1833312129541231550L;

    // External Field ------------------------------------------------
// RELATION Entitlement Parent, ENTITLEMENT

    private Entitlement parent;
    // Kept separately from the parent Entitlement, and setting one never updates the other, so a
    // caller that changes the parent must also set this if it is read.
    private Application parentApplication;
    // The parent type codes are boxed Longs, so null means not set, and callers comparing two of
    // them should use equals rather than ==.
    private java.lang.Long parentType;
    private java.lang.Long parentExtType;
// RELATION Entitlement Child, ENTITLEMENT

    private Entitlement child;
    // Like the parent side, this Application is independent of the child Entitlement and is not
    // kept in step with it.
    private Application childApplication;

    private java.lang.Long childType;
    private java.lang.Long childExtType;
    
    // Boxed Integer, so it can be null when no limit has been set.
    private java.lang.Integer extFulfillmentLimit;
    // Boxed Long, null until setLevel is called; nothing here computes it from the parent and
    // child.
    private java.lang.Long level;

    // CONSTRUCTORS --------------------------------------------------
    public EntitlementFlatHier() {
    }

    // Sets only the inherited id; every relation, code and the level stay null until their setters
    // run.
    public EntitlementFlatHier(Long id) {
    	this.id=id;
    }

    // Declared between the constructors and the methods, but it is an ordinary instance field and
    // takes part in serialization like the others.
    private TmpJoin1 tmpJoin1;
    
    // Public Method -------------------------------------------------
    /*
     * RELATION: Parent, ENTITLEMENT
     */
    public Entitlement getParent() {
        return this.parent;
    }

    public void setParent(Entitlement parent) {
        this.parent = parent;
    }

    public Application getParentApplication() {
        return this.parentApplication;
    }

    public void setParentApplication(Application parentApplication) {
        this.parentApplication = parentApplication;
    }

    public Long getParentType() {
		return parentType;
	}

	public void setParentType(Long parentType) {
		this.parentType = parentType;
	}

	/*
     * RELATION: Child, ENTITLEMENT
     */
    public Entitlement getChild() {
        return this.child;
    }

    public void setChild(Entitlement child) {
        this.child = child;
    }

    public Application getChildApplication() {
        return this.childApplication;
    }

    public void setChildApplication(Application childApplication) {
        this.childApplication = childApplication;
    }

    public Long getChildType() {
		return childType;
	}

	public void setChildType(Long childType) {
		this.childType = childType;
	}
	
	public java.lang.Long getParentExtType() {
		return parentExtType;
	}

	public void setParentExtType(java.lang.Long parentExtType) {
		this.parentExtType = parentExtType;
	}

	public java.lang.Long getChildExtType() {
		return childExtType;
	}

	public void setChildExtType(java.lang.Long childExtType) {
		this.childExtType = childExtType;
	}
	
	public java.lang.Integer getExtFulfillmentLimit() {
		return extFulfillmentLimit;
	}

	public void setExtFulfillmentLimit(java.lang.Integer extFulfillmentLimit) {
		this.extFulfillmentLimit = extFulfillmentLimit;
	}

	public Long getLevel() {
		return level;
	}

	public void setLevel(Long level) {
		this.level = level;
	}

	/*
     * PLAIN ATTRIBUTE: LAST MODIFICATION USER
     */

    @Override
    public java.lang.String getLastModUser() {
        // Reads the field inherited from Bean directly, with no conversion or default.
        return this.lastModUser;
    }

    @Override
    public void setLastModUser(java.lang.String lastModUser) {
        this.lastModUser = lastModUser;
    }

    /*
     * PLAIN ATTRIBUTE: LAST MODIFICATION TIME
     */

    @Override
    public java.util.Date getLastModTime() {
        return this.lastModTime;
    }

    // Stores the caller's Date object itself, not a copy, so a later change to that Date shows
    // through getLastModTime.
    @Override
    public void setLastModTime(java.util.Date lastModTime) {
        this.lastModTime = lastModTime;
    }

	// Returns the stored TmpJoin1 reference, or null if setTmpJoin1 was never called.
	public TmpJoin1 getTmpJoin1() {
		return tmpJoin1;
	}

	public void setTmpJoin1(TmpJoin1 tmpJoin1) {
		this.tmpJoin1 = tmpJoin1;
	}
}
