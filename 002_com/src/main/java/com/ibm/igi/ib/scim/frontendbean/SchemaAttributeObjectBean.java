/*
 * Wraps one SCIM schema attribute for display and adds a target marker string and a selectable
 * flag. The name, type and required flag are not copied. Each getter reads them from the wrapped
 * schema object on every call.
 */
package com.ibm.igi.ib.scim.frontendbean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.ibm.igi.ib.scim.SchemaAttributeObject;

public class SchemaAttributeObjectBean extends AbstractBean {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = 4511517350615274605L;
	
	private SchemaAttributeObject attrSchema;
	private String targetMarker;
	/**
	 * Defaults to true, so beans built with the no-argument or the marker-only constructor are
	 * selectable.
	 */
	private boolean isSelectable=true;
	
	public SchemaAttributeObjectBean() {
		
	}
	
	/**
	 * attrSchema stays null here, and getName, getType and getRequired all dereference it.
	 */
	public SchemaAttributeObjectBean( String targetMarker ) {
		this.targetMarker = targetMarker;
	}
	
	public SchemaAttributeObjectBean( String targetMarker, SchemaAttributeObject attrSchema, boolean isSelectable ) {
		this.targetMarker = targetMarker;
		this.attrSchema = attrSchema;
		this.isSelectable = isSelectable;
	}
	
	public String getName() {
		return attrSchema.getName();
	}
	
	public String getType() {
		return attrSchema.getType();
	}
	
	public SchemaAttributeObject getSchema() {
		return attrSchema;
	}
	
	public String getTargetMarker() {
		return targetMarker;
	}
	
	public boolean isSelectable() {
		return isSelectable;
	}
	
	public boolean getRequired() {
		return attrSchema.isRequired();
	}
}
