/*
 * Records one event as a flat set of values: two entities, each given by a Long id with a type,
 * name, description, code, owner and five attribute strings, plus an operation held both as a
 * String and as a Long, a trace string, five more attributes, two dates and a dispatcher id. Every
 * field is a nullable reference with a plain getter and setter, so the class applies no checks and
 * sets no defaults. Identity comes from the id inherited from Bean, which getKey reports only when
 * it is at least 1.
 */
package com.jaldefen.profilemanager.backend.hbean.event;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

@SuppressWarnings({"serial", "unused"})
public class EventInternal extends Bean implements Serializable {
	// Constants -----------------------------------------------------
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // A fixed stream version keeps earlier serialized events readable while the fields stay
    // compatible.
    private static final long serialVersionUID = -8601299212890249773L;

    // Entity 1 is held as a bare Long id, not an object reference, so this class never loads or
    // checks the entity it names; the ten fields after it describe that same entity.
    private java.lang.Long entity1;
    private java.lang.Long entity1Type;
    private java.lang.String entity1Name;
    private java.lang.String entity1Desc;
    private java.lang.String entity1Code;
    private java.lang.Long entity1Owner;
    private java.lang.String entity1Attr1;
    private java.lang.String entity1Attr2;
    private java.lang.String entity1Attr3;
    private java.lang.String entity1Attr4;
    private java.lang.String entity1Attr5;
    // The entity 2 group mirrors the entity 1 group field for field, and the two groups are
    // independent of each other.
    private java.lang.Long entity2;
    private java.lang.Long entity2Type;
    private java.lang.String entity2Name;
    private java.lang.String entity2Desc;
    private java.lang.String entity2Code;
    private java.lang.Long entity2Owner;
    private java.lang.String entity2Attr1;
    private java.lang.String entity2Attr2;
    private java.lang.String entity2Attr3;
    private java.lang.String entity2Attr4;
    private java.lang.String entity2Attr5;
    // The operation is held twice, as a String in codOperation and as a Long in operation; nothing
    // here keeps the two in step, so a writer must set both if readers use both.
    private java.lang.String codOperation;
    private java.lang.Long operation;
    // Free-form String with no length or format check here.
    private java.lang.String trace;
    // The five event-level attributes are separate from the five per-entity attributes; setting
    // one group never touches the other.
    private java.lang.String attr1;
    private java.lang.String attr2;
    private java.lang.String attr3;
    private java.lang.String attr4;
    private java.lang.String attr5;
    // Both dates are mutable java.util.Date references stored as given, so a caller that keeps and
    // changes the Date it passed also changes the stored value.
    private java.util.Date dateEvent;
    private java.util.Date dateProcess;
    
    // Declared apart from the other fields and with its accessors placed ahead of the
    // constructors, but stored and serialized like every other field.
    private java.lang.Long dispatcherId;    
   

	public java.lang.Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(java.lang.Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}
	// CONSTRUCTORS --------------------------------------------------

    public EventInternal() {
    }
    // Sets only the inherited id; every entity, operation, attribute and date field stays null.
    public EventInternal(long id) {
    	this.id=id;
    }

    // Public Method -------------------------------------------------
    /*
     * RELATION: ENTITY1,  TYPE:ASSOCIATION (PLAIN)
     */

    public java.lang.Long getEntity1() {
        return this.entity1;
    }

    // Replacing the id does not touch entity1Type or the other entity 1 fields, so they keep
    // describing the previous entity until they are set as well.
    public void setEntity1(java.lang.Long value) {
        this.entity1 = value;
    }

    /*
     * RELATION: ENTITY2,  TYPE:ASSOCIATION (PLAIN)
     */

    public java.lang.Long getEntity2() {
        return this.entity2;
    }

    // As with entity 1, the type and descriptive fields for entity 2 are left unchanged when this
    // id changes.
    public void setEntity2(java.lang.Long value) {
        this.entity2 = value;
    }

    /*
     * PLAIN ATTRIBUTE: COD_OPERATION
     */

    public java.lang.String getCodOperation() {
        return this.codOperation;
    }

    public void setCodOperation(java.lang.String value) {
        this.codOperation = value;
    }

    /*
     * PLAIN ATTRIBUTE: OPERATION
     */

    public java.lang.Long getOperation() {
        return this.operation;
    }

    // Stores the Long only; codOperation is not derived or updated from it.
    public void setOperation(java.lang.Long value) {
        this.operation = value;
    }
    /*
     * PLAIN ATTRIBUTE: TRACE
     */

    public java.lang.String getTrace() {
        return this.trace;
    }

    // Replaces the whole trace string; nothing here appends to an earlier value.
    public void setTrace(java.lang.String value) {
        this.trace = value;
    }

    /*
     * PLAIN ATTRIBUTE: ATTR1
     */

    public java.lang.String getAttr1() {
        return this.attr1;
    }

    public void setAttr1(java.lang.String value) {
        this.attr1 = value;
    }

    /*
     * PLAIN ATTRIBUTE: ATTR2
     */

    public java.lang.String getAttr2() {
        return this.attr2;
    }

    public void setAttr2(java.lang.String value) {
        this.attr2 = value;
    }

    /*
     * PLAIN ATTRIBUTE: ATTR3
     */

    public java.lang.String getAttr3() {
        return this.attr3;
    }

    public void setAttr3(java.lang.String value) {
        this.attr3 = value;
    }

    /*
     * PLAIN ATTRIBUTE: ATTR4
     */

    public java.lang.String getAttr4() {
        return this.attr4;
    }

    public void setAttr4(java.lang.String value) {
        this.attr4 = value;
    }

    /*
     * PLAIN ATTRIBUTE: ATTR5
     */

    public java.lang.String getAttr5() {
        return this.attr5;
    }

    public void setAttr5(java.lang.String value) {
        this.attr5 = value;
    }

    /*
     * PLAIN ATTRIBUTE: DATE_EVENT
     */

    public java.util.Date getDateEvent() {
        return this.dateEvent;
    }

    // Stores the reference directly, with no copy and no null check.
    public void setDateEvent(java.util.Date value) {
        this.dateEvent = value;
    }

    /*
     * PLAIN ATTRIBUTE: DATE_PROCESS
     */

    public java.util.Date getDateProcess() {
        return this.dateProcess;
    }

    // Independent of dateEvent; nothing here requires it to be later than or equal to that date.
    public void setDateProcess(java.util.Date value) {
        this.dateProcess = value;
    }

    /*
    * PLAIN ATTRIBUTE: CODE
    */
   @Override
   public Serializable getKey() {
		// An id below 1 yields null; for example id 0 gives no key, while id 7 gives Long 7.
		if (this.id < 1) return null;
   	return Long.valueOf(this.id);
	}

	// The type code is a boxed Long, so compare values with equals rather than ==.
	public java.lang.Long getEntity1Type() {
		return entity1Type;
	}

	public void setEntity1Type(java.lang.Long entity1Type) {
		this.entity1Type = entity1Type;
	}

	public java.lang.Long getEntity2Type() {
		return entity2Type;
	}

	public void setEntity2Type(java.lang.Long entity2Type) {
		this.entity2Type = entity2Type;
	}

	public java.lang.String getEntity1Name() {
		return entity1Name;
	}

	public void setEntity1Name(java.lang.String entity1Name) {
		this.entity1Name = entity1Name;
	}

	public java.lang.String getEntity1Desc() {
		return entity1Desc;
	}

	public void setEntity1Desc(java.lang.String entity1Desc) {
		this.entity1Desc = entity1Desc;
	}

	public java.lang.String getEntity1Code() {
		return entity1Code;
	}

	public void setEntity1Code(java.lang.String entity1Code) {
		this.entity1Code = entity1Code;
	}

	// The owner is held as a Long id, like the entity itself, not as an object reference.
	public java.lang.Long getEntity1Owner() {
		return entity1Owner;
	}

	public void setEntity1Owner(java.lang.Long entity1Owner) {
		this.entity1Owner = entity1Owner;
	}

	public java.lang.String getEntity1Attr1() {
		return entity1Attr1;
	}

	public void setEntity1Attr1(java.lang.String entity1Attr1) {
		this.entity1Attr1 = entity1Attr1;
	}

	public java.lang.String getEntity1Attr2() {
		return entity1Attr2;
	}

	public void setEntity1Attr2(java.lang.String entity1Attr2) {
		this.entity1Attr2 = entity1Attr2;
	}

	public java.lang.String getEntity1Attr3() {
		return entity1Attr3;
	}

	public void setEntity1Attr3(java.lang.String entity1Attr3) {
		this.entity1Attr3 = entity1Attr3;
	}

	public java.lang.String getEntity1Attr4() {
		return entity1Attr4;
	}

	public void setEntity1Attr4(java.lang.String entity1Attr4) {
		this.entity1Attr4 = entity1Attr4;
	}

	public java.lang.String getEntity1Attr5() {
		return entity1Attr5;
	}

	public void setEntity1Attr5(java.lang.String entity1Attr5) {
		this.entity1Attr5 = entity1Attr5;
	}

	public java.lang.String getEntity2Name() {
		return entity2Name;
	}

	public void setEntity2Name(java.lang.String entity2Name) {
		this.entity2Name = entity2Name;
	}

	public java.lang.String getEntity2Desc() {
		return entity2Desc;
	}

	public void setEntity2Desc(java.lang.String entity2Desc) {
		this.entity2Desc = entity2Desc;
	}

	public java.lang.String getEntity2Code() {
		return entity2Code;
	}

	public void setEntity2Code(java.lang.String entity2Code) {
		this.entity2Code = entity2Code;
	}

	public java.lang.Long getEntity2Owner() {
		return entity2Owner;
	}

	public void setEntity2Owner(java.lang.Long entity2Owner) {
		this.entity2Owner = entity2Owner;
	}

	public java.lang.String getEntity2Attr1() {
		return entity2Attr1;
	}

	public void setEntity2Attr1(java.lang.String entity2Attr1) {
		this.entity2Attr1 = entity2Attr1;
	}

	public java.lang.String getEntity2Attr2() {
		return entity2Attr2;
	}

	public void setEntity2Attr2(java.lang.String entity2Attr2) {
		this.entity2Attr2 = entity2Attr2;
	}

	public java.lang.String getEntity2Attr3() {
		return entity2Attr3;
	}

	public void setEntity2Attr3(java.lang.String entity2Attr3) {
		this.entity2Attr3 = entity2Attr3;
	}

	public java.lang.String getEntity2Attr4() {
		return entity2Attr4;
	}

	public void setEntity2Attr4(java.lang.String entity2Attr4) {
		this.entity2Attr4 = entity2Attr4;
	}

	public java.lang.String getEntity2Attr5() {
		return entity2Attr5;
	}

	public void setEntity2Attr5(java.lang.String entity2Attr5) {
		this.entity2Attr5 = entity2Attr5;
	}

}
