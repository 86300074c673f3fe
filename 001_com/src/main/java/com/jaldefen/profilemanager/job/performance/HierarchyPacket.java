/*
 * A packet that carries a list of elements to the Packet superclass, together with a Hierarchy, a
 * field name and an arbitrary object supplied at construction. Callers can then tag it with a date
 * identifier, an advanced flag and an iteration direction, and read each value back through its
 * getter.
 */
package com.jaldefen.profilemanager.job.performance;

import com.jaldefen.job.performance.Packet;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;

import java.util.Date;
import java.util.List;

public class HierarchyPacket extends Packet {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright ExampleSoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n"
			+ "\n";
	
	private Hierarchy hierarchy;
	private Object obj;
	private Date identifier;
	private String field;
	/**
	 * Stays false unless setIsAdvanced is called.
	 */
	private boolean isAdvanced = false;
	
	public enum IteratorType { PARENT, CHILD };
	/**
	 * Defaults to PARENT, so a packet iterates parents unless a caller switches it to CHILD.
	 */
	private IteratorType iteratorType = IteratorType.PARENT;

	/**
	 * The hierarchy can only be set here because it has no setter; the identifier stays null until
	 * setIdentifier is called.
	 */
	public HierarchyPacket(List elements, String field, Object obj, Hierarchy  hie) {
		super(elements);
		this.hierarchy = hie;
		this.obj = obj;
		this.field = field;
	}

	public IteratorType getIteratorType() {
		return iteratorType;
	}

	public void setIteratorType(IteratorType iteratorType) {
		this.iteratorType = iteratorType;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
	
	public boolean isAdvanced() {
		return isAdvanced;
	}
	
	public void setIsAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}
    
    public void setIdentifier(Date iden) {
        this.identifier = iden;
    }
    
    public Date getIdentifier() {
        return this.identifier;
    }
    
    public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
