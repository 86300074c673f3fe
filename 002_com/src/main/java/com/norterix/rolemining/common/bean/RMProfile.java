/*
 * Holds one profile's data for display and transfer. That data covers its identifiers and names,
 * type and application, counts and ratios for persons and organisational units, coverage and
 * farness measures, the related role, request, parent and child details, and nested lists of
 * roles, persons and units. Each field is private and reached only through a plain getter and
 * setter pair, with no checks, conversions or derived values. Every field has an object type, so
 * any value never set reads as null. No setter updates another field, so callers must keep related
 * fields, such as an identifier and its name, in step.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;

import java.util.HashMap;


/**
 * Declares no behaviour beyond accessors, so the set of fields and the getter and setter names are
 * the whole contract other code relies on.
 */
public class RMProfile extends AAFrontendBean {

	/**
	 * Java serialization compares this value when the class is serializable; changing it makes
	 * previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 451709916294570854L;

	/**
	 * Public so other code can read it; nothing in this class uses it.
	 */
	public static final String COPYRIGHT="Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
	
	/**
	 * Shared string constants for callers; no setter here checks that any field holds one of them.
	 */
	public static final String NOT_INVOLVED="NOT_INVOLVED";
	public static final String INVOLVED="INVOLVED";
	public static final String COVERED="COVERED";
	
	private String REQUEST;
	private String PROFILE;
	private String ID;
	private String NAME;
	/**
	 * The numeric type and its display name are stored separately, and setting one leaves the
	 * other unchanged.
	 */
	private Integer INT_TYPE;
	private String INT_TYPE_NAME;
	private String APPLICATION;
	private String APPLICATION_NAME;
	/**
	 * A null count means no value was set, which is different from zero; unboxing a null Integer
	 * into an int throws NullPointerException.
	 */
	private Integer PERSON_CNT;
	private Double PERSON_SUPPORT;
	private Integer IN_ROLE_PERSON_CNT; //roles members in role
	private Integer ORG_UNIT_CNT;
	private Double ORG_UNIT_SUPPORT; //% of support in selected OUs
	private Integer IN_ROLE_ORG_UNIT_CNT; //roles OUs in role
	private Double ORG_UNIT_SPREAD; //q90
	private Double ORG_UNIT_MIN_FARNESS; //minFarness
	private Double ORG_UNIT_AVG_FARNESS; //avgFarness
	private Double ORG_UNIT_AVG_COVERAGE; //avgCoverage platform
	/**
	 * Like the other Double measures, null means not set, distinct from 0.0.
	 */
	private Double ORG_UNIT_MAX_COVERAGE; 
	private Double PERSON_COVERAGE;
	private Double ORG_UNIT_COVERAGE;
	/**
	 * A free-form String; any value, including null, is accepted.
	 */
	private String COVERAGE_TYPE;
	
	private Integer FLAG;
	/**
	 * Held as a String rather than a Boolean, so tests on it must compare text with equals, not
	 * use it as a condition.
	 */
	private String IS_IN_ROLE; //primo box di EXISTING_ROLE
	
	/**
	 * Kept alongside the REQUEST identifier with no link between them, so replacing one does not
	 * update the other.
	 */
	private RMRequest requestFull; //campi che supportano il rendering di requestsList
	
	/*
	 * Personalizzazione per il tabbing
	 */
	private BeanList<RMRole> roles;
	private BeanList<RMPerson> persons;
	private BeanList<RMOrgUnit> ous;
	/**
	 * Lookups in this map depend on OrgUnit's equals and hashCode, so a key that is equal but not
	 * identical finds the entry only if OrgUnit defines equality.
	 */
	private HashMap<OrgUnit, RMOrgUnit> profileOUsValues;
	
	/**
	 * Holds the same element type as the map values above, but the two are set independently and
	 * nothing copies one into the other.
	 */
	private BeanList<RMOrgUnit> profileOUsValuesBackend;
	
	
	/**
	 * Ten generic attribute slots with identical handling; each is set and read only by its own
	 * numbered accessor pair.
	 */
	private String PROFILE_ATTR0;
	private String PROFILE_ATTR1;
	private String PROFILE_ATTR2;
	private String PROFILE_ATTR3;
	private String PROFILE_ATTR4;
	private String PROFILE_ATTR5;
	private String PROFILE_ATTR6;
	private String PROFILE_ATTR7;
	private String PROFILE_ATTR8;
	private String PROFILE_ATTR9;
	
	private String ROLE_NAME;
	private String ROLE;
	/**
	 * Parent identifiers are Integers while REQUEST and ROLE are Strings, so comparing a parent
	 * with a request or role needs an explicit conversion.
	 */
	private Integer PARENT_REQUEST;
	private Integer PARENT_ROLE;
	private String PARENT_REQUEST_NAME;
	private String PARENT_ROLE_NAME;
	
	/**
	 * The Double and Integer thresholds are separate values; setting one does not round or copy
	 * into the other.
	 */
	private Double threshold;
	private Integer threshold_int;
	
	
	private String CHILD_ID;
	private String CHILD_NAME;
	
	/**
	 * Child type and application fields mirror the profile's own ones but are never filled from
	 * them.
	 */
	private Integer CHILD_INT_TYPE;
	private String CHILD_INT_TYPE_NAME;
	private String CHILD_APPLICATION;
	private String CHILD_APPLICATION_NAME;
	
	/**
	 * Its element type is this class, so a profile can hold further profiles; code walking it
	 * recursively must handle whatever nesting the caller built.
	 */
	private BeanList<RMProfile> PATH;
	
	/**
	 * A String flag like IS_IN_ROLE, not a Boolean.
	 */
	private String IS_PARENT;

	/**
	 * Boolean wrappers give three states: true, false and null when never set.
	 */
	private Boolean OPENED;
	private Boolean NOW_COLLAPSED;
	
	private Integer AA_ACTIVITY_CNT;
	private Integer AA_SOD_CNT;

	
	
	
	
	
	/**
	 * Returns the stored list itself, so changes made through the result show in this bean.
	 */
	public BeanList<RMOrgUnit> getProfileOUsValuesBackend()
	{
		return profileOUsValuesBackend;
	}

	public void setProfileOUsValuesBackend(BeanList<RMOrgUnit> profileOUsValuesBackend)
	{
		this.profileOUsValuesBackend = profileOUsValuesBackend;
	}

	/**
	 * JavaBeans introspection keeps a name whose first two letters are capitals as it is, so this
	 * pair forms the property AA_ACTIVITY_CNT; renaming a getter renames the property seen by
	 * reflection-based tools.
	 */
	public Integer getAA_ACTIVITY_CNT()
	{
		return AA_ACTIVITY_CNT;
	}

	public void setAA_ACTIVITY_CNT(Integer aA_ACTIVITY_CNT)
	{
		AA_ACTIVITY_CNT = aA_ACTIVITY_CNT;
	}

	public Integer getAA_SOD_CNT()
	{
		return AA_SOD_CNT;
	}

	public void setAA_SOD_CNT(Integer aA_SOD_CNT)
	{
		AA_SOD_CNT = aA_SOD_CNT;
	}

	public String getIS_PARENT()
	{
		return IS_PARENT;
	}

	public void setIS_PARENT(String is_parent)
	{
		this.IS_PARENT = is_parent;
	}

	public String getCHILD_ID()
	{
		return CHILD_ID;
	}

	public void setCHILD_ID(String child_id)
	{
		this.CHILD_ID = child_id;
	}

	public String getCHILD_NAME()
	{
		return CHILD_NAME;
	}

	public void setCHILD_NAME(String child_name)
	{
		this.CHILD_NAME = child_name;
	}

	public String getROLE()
	{
		return ROLE;
	}

	public void setROLE(String role)
	{
		this.ROLE = role;
	}

	public String getROLE_NAME()
	{
		return ROLE_NAME;
	}

	public void setROLE_NAME(String role_name)
	{
		this.ROLE_NAME = role_name;
	}

	public BeanList<RMRole> getRoles()
	{
		return roles;
	}

	public void setRoles(BeanList<RMRole> roles)
	{
		this.roles = roles;
	}

	/**
	 * Leaves every field null; reflective bean tooling that creates instances needs this public
	 * no-argument form.
	 */
	public RMProfile()
	{
	}

	public RMRequest getRequestFull()
	{
		return requestFull;
	}

	public void setRequestFull(RMRequest requestFull)
	{
		this.requestFull = requestFull;
	}

	public String getIS_IN_ROLE() {
		return IS_IN_ROLE;
	}
	public void setIS_IN_ROLE(String iS_IN_ROLE) {
		IS_IN_ROLE = iS_IN_ROLE;
	}
	public Integer getPERSON_CNT() {
		return PERSON_CNT;
	}
	/**
	 * Assigns PERSON_CNT even though the parameter is named differently; the property name comes
	 * from the method name alone.
	 */
	public void setPERSON_CNT(Integer pCNT) {
		PERSON_CNT = pCNT;
	}
	public String getPROFILE() {
		return PROFILE;
	}
	public void setPROFILE(String pROFILE) {
		PROFILE = pROFILE;
	}
	public String getREQUEST() {
		return REQUEST;
	}
	public void setREQUEST(String rEQUEST) {
		REQUEST = rEQUEST;
	}
	public Integer getIN_ROLE_PERSON_CNT() {
		return IN_ROLE_PERSON_CNT;
	}
	public void setIN_ROLE_PERSON_CNT(Integer iN_ROLE_PERSON_CNT) {
		IN_ROLE_PERSON_CNT = iN_ROLE_PERSON_CNT;
	}
	public String getAPPLICATION_NAME() {
		return APPLICATION_NAME;
	}
	public void setAPPLICATION_NAME(String aPPLICATION_NAME) {
		APPLICATION_NAME = aPPLICATION_NAME;
	}
	public String getAPPLICATION() {
		return APPLICATION;
	}
	public void setAPPLICATION(String aPPLICATION) {
		APPLICATION = aPPLICATION;
	}
	public Double getPERSON_SUPPORT() {
		return PERSON_SUPPORT;
	}
	public void setPERSON_SUPPORT(Double pERSON_SUPPORT) {
		PERSON_SUPPORT = pERSON_SUPPORT;
	}
	public Integer getORG_UNIT_CNT() {
		return ORG_UNIT_CNT;
	}
	public void setORG_UNIT_CNT(Integer oRG_UNIT_CNT) {
		ORG_UNIT_CNT = oRG_UNIT_CNT;
	}
	public Double getORG_UNIT_SUPPORT() {
		return ORG_UNIT_SUPPORT;
	}
	public void setORG_UNIT_SUPPORT(Double oRG_UNIT_SUPPORT) {
		ORG_UNIT_SUPPORT = oRG_UNIT_SUPPORT;
	}
	public Integer getIN_ROLE_ORG_UNIT_CNT() {
		return IN_ROLE_ORG_UNIT_CNT;
	}
	public void setIN_ROLE_ORG_UNIT_CNT(Integer iN_ROLE_ORG_UNIT_CNT) {
		IN_ROLE_ORG_UNIT_CNT = iN_ROLE_ORG_UNIT_CNT;
	}
	public Double getORG_UNIT_SPREAD() {
		return ORG_UNIT_SPREAD;
	}
	public void setORG_UNIT_SPREAD(Double oRG_UNIT_SPREAD) {
		ORG_UNIT_SPREAD = oRG_UNIT_SPREAD;
	}
	public Double getORG_UNIT_MIN_FARNESS() {
		return ORG_UNIT_MIN_FARNESS;
	}
	public void setORG_UNIT_MIN_FARNESS(Double oRG_UNIT_MIN_FARNESS) {
		ORG_UNIT_MIN_FARNESS = oRG_UNIT_MIN_FARNESS;
	}
	public Double getORG_UNIT_AVG_FARNESS() {
		return ORG_UNIT_AVG_FARNESS;
	}
	public void setORG_UNIT_AVG_FARNESS(Double oRG_UNIT_AVG_FARNESS) {
		ORG_UNIT_AVG_FARNESS = oRG_UNIT_AVG_FARNESS;
	}
	public Double getORG_UNIT_AVG_COVERAGE() {
		return ORG_UNIT_AVG_COVERAGE;
	}
	public void setORG_UNIT_AVG_COVERAGE(Double oRG_UNIT_AVG_COVERAGE) {
		ORG_UNIT_AVG_COVERAGE = oRG_UNIT_AVG_COVERAGE;
	}
	public Double getORG_UNIT_MAX_COVERAGE() {
		return ORG_UNIT_MAX_COVERAGE;
	}
	public void setORG_UNIT_MAX_COVERAGE(Double oRG_UNIT_MAX_COVERAGE) {
		ORG_UNIT_MAX_COVERAGE = oRG_UNIT_MAX_COVERAGE;
	}
	public String getCOVERAGE_TYPE() {
		return COVERAGE_TYPE;
	}
	public void setCOVERAGE_TYPE(String cOVERAGE_TYPE) {
		COVERAGE_TYPE = cOVERAGE_TYPE;
	}
	public Integer getFLAG() {
		return FLAG;
	}
	public void setFLAG(Integer fLAG) {
		FLAG = fLAG;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public BeanList<RMPerson> getPersons()
	{
		return persons;
	}

	public void setPersons(BeanList<RMPerson> persons)
	{
		this.persons = persons;
	}

	public BeanList<RMOrgUnit> getOus()
	{
		return ous;
	}

	/**
	 * The property is named ous after the accessor names, whatever the parameter is called.
	 */
	public void setOus(BeanList<RMOrgUnit> orgUnits)
	{
		this.ous = orgUnits;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		this.ID = iD;
	}

	/**
	 * Returns the live map, not a copy; callers that add or remove entries change this profile's
	 * data.
	 */
	public HashMap<OrgUnit, RMOrgUnit> getProfileOUsValues() {
		return profileOUsValues;
	}

	/**
	 * Replaces the whole map reference; entries already held elsewhere are not merged.
	 */
	public void setProfileOUsValues(HashMap<OrgUnit, RMOrgUnit> profileOUsValues) {
		this.profileOUsValues = profileOUsValues;
	}

	public Double getPERSON_COVERAGE() {
		return PERSON_COVERAGE;
	}

	public void setPERSON_COVERAGE(Double pERSON_COVERAGE) {
		PERSON_COVERAGE = pERSON_COVERAGE;
	}

	public Double getORG_UNIT_COVERAGE() {
		return ORG_UNIT_COVERAGE;
	}

	public void setORG_UNIT_COVERAGE(Double oRG_UNIT_COVERAGE) {
		ORG_UNIT_COVERAGE = oRG_UNIT_COVERAGE;
	}

	public String getPROFILE_ATTR0()
	{
		return PROFILE_ATTR0;
	}

	public void setPROFILE_ATTR0(String pROFILE_ATTR0)
	{
		PROFILE_ATTR0 = pROFILE_ATTR0;
	}

	public String getPROFILE_ATTR1()
	{
		return PROFILE_ATTR1;
	}

	public void setPROFILE_ATTR1(String pROFILE_ATTR1)
	{
		PROFILE_ATTR1 = pROFILE_ATTR1;
	}

	public String getPROFILE_ATTR2()
	{
		return PROFILE_ATTR2;
	}

	public void setPROFILE_ATTR2(String pROFILE_ATTR2)
	{
		PROFILE_ATTR2 = pROFILE_ATTR2;
	}

	public String getPROFILE_ATTR3()
	{
		return PROFILE_ATTR3;
	}

	public void setPROFILE_ATTR3(String pROFILE_ATTR3)
	{
		PROFILE_ATTR3 = pROFILE_ATTR3;
	}

	public String getPROFILE_ATTR4()
	{
		return PROFILE_ATTR4;
	}

	public void setPROFILE_ATTR4(String pROFILE_ATTR4)
	{
		PROFILE_ATTR4 = pROFILE_ATTR4;
	}

	public String getPROFILE_ATTR5()
	{
		return PROFILE_ATTR5;
	}

	public void setPROFILE_ATTR5(String pROFILE_ATTR5)
	{
		PROFILE_ATTR5 = pROFILE_ATTR5;
	}

	public String getPROFILE_ATTR6()
	{
		return PROFILE_ATTR6;
	}

	public void setPROFILE_ATTR6(String pROFILE_ATTR6)
	{
		PROFILE_ATTR6 = pROFILE_ATTR6;
	}

	public String getPROFILE_ATTR7()
	{
		return PROFILE_ATTR7;
	}

	public void setPROFILE_ATTR7(String pROFILE_ATTR7)
	{
		PROFILE_ATTR7 = pROFILE_ATTR7;
	}

	public String getPROFILE_ATTR8()
	{
		return PROFILE_ATTR8;
	}

	public void setPROFILE_ATTR8(String pROFILE_ATTR8)
	{
		PROFILE_ATTR8 = pROFILE_ATTR8;
	}

	public String getPROFILE_ATTR9()
	{
		return PROFILE_ATTR9;
	}

	public void setPROFILE_ATTR9(String pROFILE_ATTR9)
	{
		PROFILE_ATTR9 = pROFILE_ATTR9;
	}

	/**
	 * Setter and getter order does not matter here; each pair is found by name.
	 */
	public void setPARENT_REQUEST(Integer pARENT_REQUEST)
	{
		PARENT_REQUEST = pARENT_REQUEST;
	}

	public Integer getPARENT_REQUEST()
	{
		return PARENT_REQUEST;
	}

	public void setPARENT_ROLE(Integer pARENT_ROLE)
	{
		PARENT_ROLE = pARENT_ROLE;
	}

	public Integer getPARENT_ROLE()
	{
		return PARENT_ROLE;
	}

	public void setPARENT_REQUEST_NAME(String pARENT_REQUEST_NAME)
	{
		PARENT_REQUEST_NAME = pARENT_REQUEST_NAME;
	}

	public String getPARENT_REQUEST_NAME()
	{
		return PARENT_REQUEST_NAME;
	}

	public void setPARENT_ROLE_NAME(String pARENT_ROLE_NAME)
	{
		PARENT_ROLE_NAME = pARENT_ROLE_NAME;
	}

	public String getPARENT_ROLE_NAME()
	{
		return PARENT_ROLE_NAME;
	}

	/**
	 * Accepts null, which clears the threshold rather than setting zero.
	 */
	public void setThreshold(Double threshold) {
		this.threshold = threshold;
	}

	public Double getThreshold() {
		return threshold;
	}

	
	/**
	 * The underscore makes the bean property name threshold_int.
	 */
	public void setThreshold_int(Integer threshold_int) {
		this.threshold_int = threshold_int;
	}

	public Integer getThreshold_int() {
		return threshold_int;
	}

	public Integer getINT_TYPE() {
		return INT_TYPE;
	}

	public void setINT_TYPE(Integer iNT_TYPE) {
		INT_TYPE = iNT_TYPE;
	}

	public String getINT_TYPE_NAME() {
		return INT_TYPE_NAME;
	}

	public void setINT_TYPE_NAME(String iNT_TYPE_NAME) {
		INT_TYPE_NAME = iNT_TYPE_NAME;
	}

	
	public Integer getCHILD_INT_TYPE() {
		return CHILD_INT_TYPE;
	}

	public void setCHILD_INT_TYPE(Integer cHILD_INT_TYPE) {
		CHILD_INT_TYPE = cHILD_INT_TYPE;
	}

	public String getCHILD_INT_TYPE_NAME() {
		return CHILD_INT_TYPE_NAME;
	}

	public void setCHILD_INT_TYPE_NAME(String cHILD_INT_TYPE_NAME) {
		CHILD_INT_TYPE_NAME = cHILD_INT_TYPE_NAME;
	}

	public String getCHILD_APPLICATION() {
		return CHILD_APPLICATION;
	}

	public void setCHILD_APPLICATION(String cHILD_APPLICATION) {
		CHILD_APPLICATION = cHILD_APPLICATION;
	}

	public String getCHILD_APPLICATION_NAME() {
		return CHILD_APPLICATION_NAME;
	}

	public void setCHILD_APPLICATION_NAME(String cHILD_APPLICATION_NAME) {
		CHILD_APPLICATION_NAME = cHILD_APPLICATION_NAME;
	}

	/**
	 * Returns the stored list itself; appending to it changes this profile's path.
	 */
	public BeanList<RMProfile> getPATH() {
		return PATH;
	}

	public void setPATH(BeanList<RMProfile> pATH) {
		PATH = pATH;
	}

	/**
	 * For a Boolean wrapper JavaBeans recognises only the get prefix, not is, so this getter name
	 * is what exposes the property.
	 */
	public Boolean getOPENED()
	{
		return OPENED;
	}

	public void setOPENED(Boolean oPENED)
	{
		OPENED = oPENED;
	}

	
	public Boolean getNOW_COLLAPSED() {
		return NOW_COLLAPSED;
	}

	/**
	 * Stores the flag without looking at OPENED; the two states are independent.
	 */
	public void setNOW_COLLAPSED(Boolean nOW_COLLAPSED) {
		NOW_COLLAPSED = nOW_COLLAPSED;
	}

}
