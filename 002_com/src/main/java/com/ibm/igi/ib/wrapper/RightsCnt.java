/*
 * Holds the list of schema sub-attributes that describe rights, together with an application name.
 * The list can be passed in directly. It can also be taken from a SCIM schema: the constructor
 * uses the sub-attributes of the schema's attribute named "memberAssignments". Or initTest can
 * fill it with one sample attribute. isEmpty treats a null list and an empty list the same way.
 */
package com.ibm.igi.ib.wrapper;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.ibm.igi.ib.scim.SchemaAttributeObject;
import com.ibm.igi.ib.scim.ScimSchemaObject;

import java.util.ArrayList;
import java.util.List;

public class RightsCnt extends AbstractBean {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
	
	private static final long serialVersionUID = -361626120905310299L;
	
	public List<SchemaAttributeObject> getSubAttributes() {
		return subAttributes;
	}

	public void setSubAttributes(List<SchemaAttributeObject> subAttributes) {
		this.subAttributes = subAttributes;
	}

	private List<SchemaAttributeObject> subAttributes;
	
	private String applicationName;

	public RightsCnt() {
	}
	
	/**
	 * Replaces any existing list with a new one that holds a single required, single-valued
	 * attribute named "RightName1" with no canonical values.
	 */
	public void initTest() {
		subAttributes = new ArrayList<SchemaAttributeObject>();
		
		SchemaAttributeObject mock = new SchemaAttributeObject();
		mock.setName("RightName1");
		mock.setRequired(true);
		mock.setMultiValued(false);
		mock.setCanonicalValues(null);
		subAttributes.add(mock);
	}
	
	/**
	 * Scans the schema's attributes in order and skips those with a null name. It stops at the
	 * first exact, case-sensitive match, so a later duplicate "memberAssignments" entry is
	 * ignored.
	 */
	public RightsCnt(ScimSchemaObject scim) {
		SchemaAttributeObject memberAssignment = null;

		List<SchemaAttributeObject> saos = scim.getAttributes();
		for (SchemaAttributeObject sao : saos) {
			if (sao.getName()!=null && sao.getName().equals("memberAssignments")) {
				memberAssignment = sao;
				break;
			}
		}
		
		// A schema without memberAssignments leaves the rights empty
		this.subAttributes = memberAssignment != null ? memberAssignment.getSubAttributes() : null;
	}
	
	public RightsCnt(List<SchemaAttributeObject> subAttributes) {
		this.subAttributes = subAttributes;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	/**
	 * A null list counts as empty too, so a RightsCnt built from a schema without
	 * memberAssignments reports true.
	 */
	@Override
	public boolean isEmpty() {
		return subAttributes == null || subAttributes.isEmpty();
	}
}
