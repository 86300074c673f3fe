/*
 * Holds one role record as a mutable data bean: identifiers, counts, support and ratio figures,
 * per-attribute values, display flags, and the role's members in two parallel forms. Each instance
 * field is set and read only through its paired setter and getter. These store and return the same
 * reference with no copying, checks or derived values, so collections and arrays passed in or out
 * stay shared with the caller. A class-wide map, filled once when the class initializes, turns the
 * six integer role-type codes into display labels. Every instance field has an object type, so
 * each reads as null until its setter runs.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rm.algorithms.dataset.Application;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Declares no constructor, so instances come from the implicit no-argument constructor with all
 * instance fields null and are then filled field by field through setters. Nothing in the class
 * checks a value or ties one field to another. A caller that changes a count, a type code or a
 * member set must update every related field itself.
 */
public class RMRole extends AAFrontendBean {

	/**
	 * When instances are serialized, Java matches this identifier between the stream and the
	 * loaded class. Changing it makes previously written RMRole data fail to deserialize, even if
	 * the fields are unchanged.
	 */
	private static final long serialVersionUID = -7547009433633767711L;

	/**
	 * The pieces are concatenated at compile time into a single constant string. As a static final
	 * String it is inlined into any class that references it.
	 */
	public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

	/**
	 * Role-type codes meant for the TYPE field. The six values 0 to 5 are also the keys of
	 * typeToString. A new code therefore needs both a constant here and a matching put in the
	 * static block, otherwise a label lookup for it returns null.
	 */
	public final static int ROLE_TYPE_NEW = 0;
	public final static int ROLE_TYPE_MERGED = 1;
	public final static int ROLE_TYPE_HIER = 2;
	public final static int ROLE_TYPE_AUTOMATIC = 3;
	public final static int ROLE_TYPE_DELETE = 4;
	public final static int ROLE_TYPE_MANUAL = 5;

	/**
	 * One map shared by every RMRole in the class loader, public and mutable. Static initializers
	 * run in textual order, so this field must be created before the static block below puts
	 * entries into it. Moving the block above this line would make those put calls throw
	 * NullPointerException.
	 */
	public static HashMap<Integer, String> typeToString = new HashMap<>();

	/**
	 * Integer-key counterpart of rolePersonsKeys. Returns the stored list itself, so adding to or
	 * removing from the result changes this bean. Returns null until the setter has been called.
	 */
	public ArrayList<Integer> getRolePersonsKeysBackend() {
		return rolePersonsKeysBackend;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes the caller makes to that
	 * list show through this bean. The HashSet form in rolePersonsKeys is not touched.
	 */
	public void setRolePersonsKeysBackend(
			ArrayList<Integer> rolePersonsKeysBackend) {
		this.rolePersonsKeysBackend = rolePersonsKeysBackend;
	}

	/**
	 * Returns the stored org-unit key list directly, or null if never set. The HashSet in
	 * roleOusKeys is a separate field and is not derived from this one.
	 */
	public ArrayList<Integer> getRoleOusKeysBackend() {
		return roleOusKeysBackend;
	}

	public void setRoleOusKeysBackend(ArrayList<Integer> roleOusKeysBackend) {
		this.roleOusKeysBackend = roleOusKeysBackend;
	}

	/**
	 * Same pattern as the other key-list getters: the live list, or null, with no link to
	 * roleProfilesKeys.
	 */
	public ArrayList<Integer> getRoleProfilesKeysBackend() {
		return roleProfilesKeysBackend;
	}

	public void setRoleProfilesKeysBackend(
			ArrayList<Integer> roleProfilesKeysBackend) {
		this.roleProfilesKeysBackend = roleProfilesKeysBackend;
	}

	/**
	 * Returns the live list of application keys. Nothing here keeps it consistent with
	 * roleApplicationsKeys.
	 */
	public ArrayList<Integer> getRoleApplicationsKeysBackend() {
		return roleApplicationsKeysBackend;
	}

	public void setRoleApplicationsKeysBackend(
			ArrayList<Integer> roleApplicationsKeysBackend) {
		this.roleApplicationsKeysBackend = roleApplicationsKeysBackend;
	}

	/**
	 * BeanList form of the role's org-unit values. The HashMap in roleOUsValues holds the same
	 * kind of element but is a separate field that this getter never consults.
	 */
	public BeanList<RMOrgUnit> getRoleOUsValuesBackend() {
		return roleOUsValuesBackend;
	}

	/**
	 * Replaces the BeanList reference only; roleOUsValues keeps whatever it held before.
	 */
	public void setRoleOUsValuesBackend(BeanList<RMOrgUnit> roleOUsValuesBackend) {
		this.roleOUsValuesBackend = roleOUsValuesBackend;
	}

	/**
	 * Set-based member view. Because it is a HashSet, adding a User that is equal to one already
	 * present leaves the size unchanged, unlike the ArrayList in rolePersonsKeysBackend.
	 */
	public HashSet<User> getRolePersonsKeys() {
		return rolePersonsKeys;
	}

	/**
	 * Stores the caller's set as is. A null argument is accepted and later makes
	 * getRolePersonsKeys return null.
	 */
	public void setRolePersonsKeys(HashSet<User> rolePersonsKeys) {
		this.rolePersonsKeys = rolePersonsKeys;
	}

	/**
	 * Returns the live org-unit set, or null when unset. The key list in roleOusKeysBackend is
	 * independent of it.
	 */
	public HashSet<OrgUnit> getRoleOusKeys() {
		return roleOusKeys;
	}

	public void setRoleOusKeys(HashSet<OrgUnit> roleOusKeys) {
		this.roleOusKeys = roleOusKeys;
	}

	/**
	 * Returns the live set of Permission objects for the role.
	 */
	public HashSet<Permission> getRoleProfilesKeys() {
		return roleProfilesKeys;
	}

	public void setRoleProfilesKeys(HashSet<Permission> roleProfilesKeys) {
		this.roleProfilesKeys = roleProfilesKeys;
	}

	/**
	 * Returns the live set of Application objects. It is separate from both the APPLICATION id and
	 * the APPLICATION_NAME fields.
	 */
	public HashSet<Application> getRoleApplicationsKeys() {
		return roleApplicationsKeys;
	}

	public void setRoleApplicationsKeys(
			HashSet<Application> roleApplicationsKeys) {
		this.roleApplicationsKeys = roleApplicationsKeys;
	}

	/**
	 * Map from an Integer key to an RMOrgUnit. HashMap.get on a key that is not present returns
	 * null rather than throwing, so callers must handle missing units.
	 */
	public HashMap<Integer, RMOrgUnit> getRoleOUsValues() {
		return roleOUsValues;
	}

	public void setRoleOUsValues(HashMap<Integer, RMOrgUnit> roleOUsValues) {
		this.roleOUsValues = roleOUsValues;
	}

	/**
	 * Returns the shared map itself, not a copy. A put through the result relabels a type code for
	 * every caller in the process.
	 */
	public static HashMap<Integer, String> getTypeToString() {
		return typeToString;
	}

	/**
	 * Swaps the map for all instances at once. The labels from the static block remain only if the
	 * new map contains them. After passing null, any getTypeToString().get call throws
	 * NullPointerException.
	 */
	public static void setTypeToString(HashMap<Integer, String> typeToString) {
		RMRole.typeToString = typeToString;
	}

	static {
		// Runs once, when the class is initialized. Each int constant is autoboxed to an Integer
		// key. Example: typeToString.get(ROLE_TYPE_DELETE) looks up key 4 and yields "Candidate
		// for Deletion", while get(6) yields null because no entry exists for 6.
		typeToString.put(ROLE_TYPE_NEW, "Candidate New");
		typeToString.put(ROLE_TYPE_MERGED, "Candidate for Merging");
		typeToString.put(ROLE_TYPE_HIER, "Candidate for Merging (Inherited)");
		typeToString.put(ROLE_TYPE_AUTOMATIC, "Candidate Dynamic");
		typeToString.put(ROLE_TYPE_DELETE, "Candidate for Deletion");
		typeToString.put(ROLE_TYPE_MANUAL, "Candidate Manual");
	}

	/**
	 * Plain text form of the request. requestFull holds a full RMRequest object, and setting one
	 * of these two fields does not fill the other.
	 */
	private String REQUEST;
	private String ID;
	private String NAME;
	/**
	 * Integer count. PERSON_SUPPORT next to it is a Double that this class never computes from the
	 * count, so the two can disagree unless the caller sets both.
	 */
	private Integer PERSON_CNT;
	private Double PERSON_SUPPORT;
	private Integer ORG_UNIT_CNT;
	private Double ORG_UNIT_SUPPORT;
	/**
	 * The org-unit spread, farness and coverage figures are stored Doubles. None of them is
	 * recalculated when ORG_UNIT_CNT or the member sets change.
	 */
	private Double ORG_UNIT_SPREAD;
	private Double ORG_UNIT_MIN_FARNESS;
	private Double ORG_UNIT_AVG_FARNESS;
	private Double ORG_UNIT_AVG_COVERAGE;
	private Double ORG_UNIT_MAX_COVERAGE;
	private Integer PROFILE_CNT;
	private Double PROFILE_SUPPORT;
	private Integer APPLICATION_CNT;
	private Double APPLICATION_SUPPORT;
	private Integer INT_TYPE_CNT;
	private Double INT_TYPE_SUPPORT;
	private String EXPORT_STATUS;
	private String REPORT_STATUS;
	private String VALIDATION_STATUS;
	/**
	 * Intended to hold one of the ROLE_TYPE_* codes, but it is a nullable Integer and any value is
	 * accepted.
	 */
	private Integer TYPE;
	/**
	 * Label text set separately from TYPE. It is not filled from typeToString here, so the caller
	 * must keep the two in step.
	 */
	private String TYPE_NAME;
	/**
	 * Application id as a Long. The readable name is the separate APPLICATION_NAME string.
	 */
	private Long APPLICATION;
	private String APPLICATION_NAME;
	/**
	 * Ten role attribute slots numbered 0 to 9, each its own field rather than an array. Adding an
	 * eleventh slot needs a new field plus its getter and setter.
	 */
	private String ROLE_ATTR0;
	private String ROLE_ATTR1;
	private String ROLE_ATTR2;
	private String ROLE_ATTR3;
	private String ROLE_ATTR4;
	private String ROLE_ATTR5;
	private String ROLE_ATTR6;
	private String ROLE_ATTR7;
	private String ROLE_ATTR8;
	private String ROLE_ATTR9;
	/**
	 * Per-attribute person counts are held as String, not as numbers. A caller that needs
	 * arithmetic has to parse them and handle null or non-numeric text.
	 */
	private String PERSON_ATTR0_CNT;
	private String PERSON_ATTR1_CNT;
	private String PERSON_ATTR2_CNT;
	private String PERSON_ATTR3_CNT;
	private String PERSON_ATTR4_CNT;
	private String PERSON_ATTR5_CNT;
	private String PERSON_ATTR6_CNT;
	private String PERSON_ATTR7_CNT;
	private String PERSON_ATTR8_CNT;
	private String PERSON_ATTR9_CNT;
	/**
	 * Per-attribute support values are also Strings, unlike the Double PERSON_SUPPORT.
	 */
	private String PERSON_ATTR0_SUPPORT;
	private String PERSON_ATTR1_SUPPORT;
	private String PERSON_ATTR2_SUPPORT;
	private String PERSON_ATTR3_SUPPORT;
	private String PERSON_ATTR4_SUPPORT;
	private String PERSON_ATTR5_SUPPORT;
	private String PERSON_ATTR6_SUPPORT;
	private String PERSON_ATTR7_SUPPORT;
	private String PERSON_ATTR8_SUPPORT;
	private String PERSON_ATTR9_SUPPORT;
	/**
	 * Profile-side counterparts of the person attribute counts, again stored as text.
	 */
	private String PROFILE_ATTR0_CNT;
	private String PROFILE_ATTR1_CNT;
	private String PROFILE_ATTR2_CNT;
	private String PROFILE_ATTR3_CNT;
	private String PROFILE_ATTR4_CNT;
	private String PROFILE_ATTR5_CNT;
	private String PROFILE_ATTR6_CNT;
	private String PROFILE_ATTR7_CNT;
	private String PROFILE_ATTR8_CNT;
	private String PROFILE_ATTR9_CNT;
	private String PROFILE_ATTR0_SUPPORT;
	private String PROFILE_ATTR1_SUPPORT;
	private String PROFILE_ATTR2_SUPPORT;
	private String PROFILE_ATTR3_SUPPORT;
	private String PROFILE_ATTR4_SUPPORT;
	private String PROFILE_ATTR5_SUPPORT;
	private String PROFILE_ATTR6_SUPPORT;
	private String PROFILE_ATTR7_SUPPORT;
	private String PROFILE_ATTR8_SUPPORT;
	private String PROFILE_ATTR9_SUPPORT;
	/**
	 * The four differences are stored as String values, not computed here from the corresponding
	 * counts.
	 */
	private String HIER_PERSON_CNT_DIFF;
	private String HIER_PROFILE_CNT_DIFF;
	private String HIER_APPLICATION_CNT_DIFF;
	private String HIER_ORG_UNIT_CNT_DIFF;
	private RMRequest requestFull;
	/**
	 * Member sets keyed by dataset objects. Their Integer-key twins are declared below, and
	 * nothing in this class converts between the two forms.
	 */
	private HashSet<User> rolePersonsKeys;
	private HashSet<OrgUnit> roleOusKeys;
	private HashSet<Permission> roleProfilesKeys;
	private HashSet<Application> roleApplicationsKeys;
	/**
	 * ArrayList keeps insertion order and allows repeated keys, whereas the matching HashSet above
	 * collapses equal elements. The two can therefore report different sizes for the same role.
	 */
	private ArrayList<Integer> rolePersonsKeysBackend;
	private ArrayList<Integer> roleOusKeysBackend;
	private ArrayList<Integer> roleProfilesKeysBackend;
	private ArrayList<Integer> roleApplicationsKeysBackend;
	/**
	 * Two parallel org-unit containers: a map keyed by Integer, and the BeanList in
	 * roleOUsValuesBackend.
	 */
	private HashMap<Integer, RMOrgUnit> roleOUsValues;
	private BeanList<RMOrgUnit> roleOUsValuesBackend;

	/**
	 * Indexes and similarities are nullable Doubles. Unboxing one of them in arithmetic before it
	 * is set throws NullPointerException.
	 */
	private Double personIndex;
	private Double profileIndex;
	private Double personSimilarity;
	private Double profileSimilarity;
	/**
	 * Integer count set by the caller. It is not derived from any of the member collections.
	 */
	private Integer ASSIGNMENT_CNT;
	/**
	 * A list of RMRole beans inside an RMRole, so roles can nest. The list and its elements are
	 * shared by reference.
	 */
	private BeanList<RMRole> PATH;
	/**
	 * CAMPO_ORDINAMENTO and ORDINAMENTO are free Strings. This class neither checks them nor acts
	 * on them.
	 */
	private String CAMPO_ORDINAMENTO;
	private String ORDINAMENTO;
	/**
	 * IS_PARENT is a String rather than a Boolean, so callers compare text instead of testing a
	 * flag.
	 */
	private String IS_PARENT;
	/**
	 * The tri-state Boolean may be TRUE, FALSE or null. Writing if (getOPENED()) unboxes the value
	 * and throws NullPointerException while it is unset.
	 */
	private Boolean OPENED;
	private Boolean NOW_COLLAPSED;
	/**
	 * SPREAD_MAX is a Double, and PROFILE_CNT_MAX below is a Long while PROFILE_CNT is an Integer.
	 * Comparing them needs an explicit widening or unboxing.
	 */
	private Double SPREAD_MAX;
	private Long PROFILE_CNT_MAX;
	private Double SUPPORT_AVG;
	private Double SPREAD_AVG;
	/**
	 * The average is kept as a Double, so it can hold fractional values such as 2.5 that the
	 * Integer count cannot.
	 */
	private Double PROFILE_CNT_AVG;
	/**
	 * Per-column visibility flags. Like every other Boolean here, each reads as null until it is
	 * set.
	 */
	private Boolean PROFILE_VISIBLE;
	private Boolean SUPPORT_VISIBLE;
	private Boolean SPREAD_VISIBLE;
	/**
	 * One visibility flag for each of the ten numbered person attributes, matching the slots 0 to
	 * 9 above.
	 */
	private Boolean PERSON_ATTR0_VISIBLE;
	private Boolean PERSON_ATTR1_VISIBLE;
	private Boolean PERSON_ATTR2_VISIBLE;
	private Boolean PERSON_ATTR3_VISIBLE;
	private Boolean PERSON_ATTR4_VISIBLE;
	private Boolean PERSON_ATTR5_VISIBLE;
	private Boolean PERSON_ATTR6_VISIBLE;
	private Boolean PERSON_ATTR7_VISIBLE;
	private Boolean PERSON_ATTR8_VISIBLE;
	private Boolean PERSON_ATTR9_VISIBLE;
	private Boolean PROFILE_ATTR0_VISIBLE;
	private Boolean PROFILE_ATTR1_VISIBLE;
	private Boolean PROFILE_ATTR2_VISIBLE;
	private Boolean PROFILE_ATTR3_VISIBLE;
	private Boolean PROFILE_ATTR4_VISIBLE;
	private Boolean PROFILE_ATTR5_VISIBLE;
	private Boolean PROFILE_ATTR6_VISIBLE;
	private Boolean PROFILE_ATTR7_VISIBLE;
	private Boolean PROFILE_ATTR8_VISIBLE;
	private Boolean PROFILE_ATTR9_VISIBLE;
	/**
	 * COVERAGE is text, while COVERAGE_RATIO below is a Double. The class does not convert between
	 * them.
	 */
	private String COVERAGE;
	private Double SUPPORT_RATIO;
	private Double PROFILE_RATIO;
	private Double COVERAGE_RATIO;
	private Double SPREAD_RATIO;
	private Double APPLICATION_RATIO;
	private Double INT_TYPE_RATIO;
	/**
	 * Arrays of any length. Nothing here ties their size or index order to the ten numbered
	 * attribute fields, so readers must check the length before indexing.
	 */
	private Double[] ATTRIBUTE_RATIO;
	private Double[] PROFILE_ATTRIBUTE_RATIO;
	/**
	 * COMPARE and ORDERING are nullable Boolean flags, subject to the same unboxing rule as
	 * OPENED.
	 */
	private Boolean COMPARE;
	private Boolean ORDERING;
	/**
	 * Child id and name are independent Strings that must be set together by the caller.
	 */
	private String CHILD_ID;
	private String CHILD_NAME;

	/**
	 * Returns the request string only; use getRequestFull for the object form.
	 */
	public String getREQUEST() {
		return REQUEST;
	}

	public void setREQUEST(String rEQUEST) {
		REQUEST = rEQUEST;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Stores the id text as given, with no check for null or for duplicates across roles.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	/**
	 * May return null. Unboxing it to int before PERSON_CNT is set throws NullPointerException.
	 */
	public Integer getPERSON_CNT() {
		return PERSON_CNT;
	}

	public void setPERSON_CNT(Integer pERSON_CNT) {
		PERSON_CNT = pERSON_CNT;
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

	public Integer getPROFILE_CNT() {
		return PROFILE_CNT;
	}

	public void setPROFILE_CNT(Integer pROFILE_CNT) {
		PROFILE_CNT = pROFILE_CNT;
	}

	public Double getPROFILE_SUPPORT() {
		return PROFILE_SUPPORT;
	}

	public void setPROFILE_SUPPORT(Double pROFILE_SUPPORT) {
		PROFILE_SUPPORT = pROFILE_SUPPORT;
	}

	public Integer getAPPLICATION_CNT() {
		return APPLICATION_CNT;
	}

	public void setAPPLICATION_CNT(Integer aPPLICATION_CNT) {
		APPLICATION_CNT = aPPLICATION_CNT;
	}

	public Double getAPPLICATION_SUPPORT() {
		return APPLICATION_SUPPORT;
	}

	public void setAPPLICATION_SUPPORT(Double aPPLICATION_SUPPORT) {
		APPLICATION_SUPPORT = aPPLICATION_SUPPORT;
	}

	public Integer getINT_TYPE_CNT() {
		return INT_TYPE_CNT;
	}

	public void setINT_TYPE_CNT(Integer iNT_TYPE_CNT) {
		INT_TYPE_CNT = iNT_TYPE_CNT;
	}

	public Double getINT_TYPE_SUPPORT() {
		return INT_TYPE_SUPPORT;
	}

	public void setINT_TYPE_SUPPORT(Double iNT_TYPE_SUPPORT) {
		INT_TYPE_SUPPORT = iNT_TYPE_SUPPORT;
	}

	public String getEXPORT_STATUS() {
		return EXPORT_STATUS;
	}

	public void setEXPORT_STATUS(String eXPORT_STATUS) {
		EXPORT_STATUS = eXPORT_STATUS;
	}

	public String getREPORT_STATUS() {
		return REPORT_STATUS;
	}

	public void setREPORT_STATUS(String rEPORT_STATUS) {
		REPORT_STATUS = rEPORT_STATUS;
	}

	public String getVALIDATION_STATUS() {
		return VALIDATION_STATUS;
	}

	public void setVALIDATION_STATUS(String vALIDATION_STATUS) {
		VALIDATION_STATUS = vALIDATION_STATUS;
	}

	/**
	 * Returns the raw type code. typeToString.get(getTYPE()) with a null TYPE returns null,
	 * because HashMap allows a null key and none is stored.
	 */
	public Integer getTYPE() {
		return TYPE;
	}

	/**
	 * Changes only the code. TYPE_NAME keeps its old label until setTYPE_NAME is called.
	 */
	public void setTYPE(Integer tYPE) {
		TYPE = tYPE;
	}

	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	/**
	 * Accepts any text, including labels that are not in typeToString.
	 */
	public void setTYPE_NAME(String tYPE_NAME) {
		TYPE_NAME = tYPE_NAME;
	}

	public Long getAPPLICATION() {
		return APPLICATION;
	}

	public void setAPPLICATION(Long aPPLICATION) {
		APPLICATION = aPPLICATION;
	}

	public String getAPPLICATION_NAME() {
		return APPLICATION_NAME;
	}

	public void setAPPLICATION_NAME(String aPPLICATION_NAME) {
		APPLICATION_NAME = aPPLICATION_NAME;
	}

	/**
	 * Each ROLE_ATTR getter and setter reads or writes just its own numbered slot.
	 */
	public String getROLE_ATTR0() {
		return ROLE_ATTR0;
	}

	public void setROLE_ATTR0(String rOLE_ATTR0) {
		ROLE_ATTR0 = rOLE_ATTR0;
	}

	public String getROLE_ATTR1() {
		return ROLE_ATTR1;
	}

	public void setROLE_ATTR1(String rOLE_ATTR1) {
		ROLE_ATTR1 = rOLE_ATTR1;
	}

	public String getROLE_ATTR2() {
		return ROLE_ATTR2;
	}

	public void setROLE_ATTR2(String rOLE_ATTR2) {
		ROLE_ATTR2 = rOLE_ATTR2;
	}

	public String getROLE_ATTR3() {
		return ROLE_ATTR3;
	}

	public void setROLE_ATTR3(String rOLE_ATTR3) {
		ROLE_ATTR3 = rOLE_ATTR3;
	}

	public String getROLE_ATTR4() {
		return ROLE_ATTR4;
	}

	public void setROLE_ATTR4(String rOLE_ATTR4) {
		ROLE_ATTR4 = rOLE_ATTR4;
	}

	public String getROLE_ATTR5() {
		return ROLE_ATTR5;
	}

	public void setROLE_ATTR5(String rOLE_ATTR5) {
		ROLE_ATTR5 = rOLE_ATTR5;
	}

	public String getROLE_ATTR6() {
		return ROLE_ATTR6;
	}

	public void setROLE_ATTR6(String rOLE_ATTR6) {
		ROLE_ATTR6 = rOLE_ATTR6;
	}

	public String getROLE_ATTR7() {
		return ROLE_ATTR7;
	}

	public void setROLE_ATTR7(String rOLE_ATTR7) {
		ROLE_ATTR7 = rOLE_ATTR7;
	}

	public String getROLE_ATTR8() {
		return ROLE_ATTR8;
	}

	public void setROLE_ATTR8(String rOLE_ATTR8) {
		ROLE_ATTR8 = rOLE_ATTR8;
	}

	public String getROLE_ATTR9() {
		return ROLE_ATTR9;
	}

	public void setROLE_ATTR9(String rOLE_ATTR9) {
		ROLE_ATTR9 = rOLE_ATTR9;
	}

	/**
	 * Returns the stored text unchanged, for example "12" rather than the int 12.
	 */
	public String getPERSON_ATTR0_CNT() {
		return PERSON_ATTR0_CNT;
	}

	public void setPERSON_ATTR0_CNT(String pERSON_ATTR0_CNT) {
		PERSON_ATTR0_CNT = pERSON_ATTR0_CNT;
	}

	public String getPERSON_ATTR1_CNT() {
		return PERSON_ATTR1_CNT;
	}

	public void setPERSON_ATTR1_CNT(String pERSON_ATTR1_CNT) {
		PERSON_ATTR1_CNT = pERSON_ATTR1_CNT;
	}

	public String getPERSON_ATTR2_CNT() {
		return PERSON_ATTR2_CNT;
	}

	public void setPERSON_ATTR2_CNT(String pERSON_ATTR2_CNT) {
		PERSON_ATTR2_CNT = pERSON_ATTR2_CNT;
	}

	public String getPERSON_ATTR3_CNT() {
		return PERSON_ATTR3_CNT;
	}

	public void setPERSON_ATTR3_CNT(String pERSON_ATTR3_CNT) {
		PERSON_ATTR3_CNT = pERSON_ATTR3_CNT;
	}

	public String getPERSON_ATTR4_CNT() {
		return PERSON_ATTR4_CNT;
	}

	public void setPERSON_ATTR4_CNT(String pERSON_ATTR4_CNT) {
		PERSON_ATTR4_CNT = pERSON_ATTR4_CNT;
	}

	public String getPERSON_ATTR5_CNT() {
		return PERSON_ATTR5_CNT;
	}

	public void setPERSON_ATTR5_CNT(String pERSON_ATTR5_CNT) {
		PERSON_ATTR5_CNT = pERSON_ATTR5_CNT;
	}

	public String getPERSON_ATTR6_CNT() {
		return PERSON_ATTR6_CNT;
	}

	public void setPERSON_ATTR6_CNT(String pERSON_ATTR6_CNT) {
		PERSON_ATTR6_CNT = pERSON_ATTR6_CNT;
	}

	public String getPERSON_ATTR7_CNT() {
		return PERSON_ATTR7_CNT;
	}

	public void setPERSON_ATTR7_CNT(String pERSON_ATTR7_CNT) {
		PERSON_ATTR7_CNT = pERSON_ATTR7_CNT;
	}

	public String getPERSON_ATTR8_CNT() {
		return PERSON_ATTR8_CNT;
	}

	public void setPERSON_ATTR8_CNT(String pERSON_ATTR8_CNT) {
		PERSON_ATTR8_CNT = pERSON_ATTR8_CNT;
	}

	public String getPERSON_ATTR9_CNT() {
		return PERSON_ATTR9_CNT;
	}

	public void setPERSON_ATTR9_CNT(String pERSON_ATTR9_CNT) {
		PERSON_ATTR9_CNT = pERSON_ATTR9_CNT;
	}

	public String getPERSON_ATTR0_SUPPORT() {
		return PERSON_ATTR0_SUPPORT;
	}

	public void setPERSON_ATTR0_SUPPORT(String pERSON_ATTR0_SUPPORT) {
		PERSON_ATTR0_SUPPORT = pERSON_ATTR0_SUPPORT;
	}

	public String getPERSON_ATTR1_SUPPORT() {
		return PERSON_ATTR1_SUPPORT;
	}

	public void setPERSON_ATTR1_SUPPORT(String pERSON_ATTR1_SUPPORT) {
		PERSON_ATTR1_SUPPORT = pERSON_ATTR1_SUPPORT;
	}

	public String getPERSON_ATTR2_SUPPORT() {
		return PERSON_ATTR2_SUPPORT;
	}

	public void setPERSON_ATTR2_SUPPORT(String pERSON_ATTR2_SUPPORT) {
		PERSON_ATTR2_SUPPORT = pERSON_ATTR2_SUPPORT;
	}

	public String getPERSON_ATTR3_SUPPORT() {
		return PERSON_ATTR3_SUPPORT;
	}

	public void setPERSON_ATTR3_SUPPORT(String pERSON_ATTR3_SUPPORT) {
		PERSON_ATTR3_SUPPORT = pERSON_ATTR3_SUPPORT;
	}

	public String getPERSON_ATTR4_SUPPORT() {
		return PERSON_ATTR4_SUPPORT;
	}

	public void setPERSON_ATTR4_SUPPORT(String pERSON_ATTR4_SUPPORT) {
		PERSON_ATTR4_SUPPORT = pERSON_ATTR4_SUPPORT;
	}

	public String getPERSON_ATTR5_SUPPORT() {
		return PERSON_ATTR5_SUPPORT;
	}

	public void setPERSON_ATTR5_SUPPORT(String pERSON_ATTR5_SUPPORT) {
		PERSON_ATTR5_SUPPORT = pERSON_ATTR5_SUPPORT;
	}

	public String getPERSON_ATTR6_SUPPORT() {
		return PERSON_ATTR6_SUPPORT;
	}

	public void setPERSON_ATTR6_SUPPORT(String pERSON_ATTR6_SUPPORT) {
		PERSON_ATTR6_SUPPORT = pERSON_ATTR6_SUPPORT;
	}

	public String getPERSON_ATTR7_SUPPORT() {
		return PERSON_ATTR7_SUPPORT;
	}

	public void setPERSON_ATTR7_SUPPORT(String pERSON_ATTR7_SUPPORT) {
		PERSON_ATTR7_SUPPORT = pERSON_ATTR7_SUPPORT;
	}

	public String getPERSON_ATTR8_SUPPORT() {
		return PERSON_ATTR8_SUPPORT;
	}

	public void setPERSON_ATTR8_SUPPORT(String pERSON_ATTR8_SUPPORT) {
		PERSON_ATTR8_SUPPORT = pERSON_ATTR8_SUPPORT;
	}

	public String getPERSON_ATTR9_SUPPORT() {
		return PERSON_ATTR9_SUPPORT;
	}

	public void setPERSON_ATTR9_SUPPORT(String pERSON_ATTR9_SUPPORT) {
		PERSON_ATTR9_SUPPORT = pERSON_ATTR9_SUPPORT;
	}

	/**
	 * Profile attribute counts come back as Strings in the same way as the person ones.
	 */
	public String getPROFILE_ATTR0_CNT() {
		return PROFILE_ATTR0_CNT;
	}

	public void setPROFILE_ATTR0_CNT(String pROFILE_ATTR0_CNT) {
		PROFILE_ATTR0_CNT = pROFILE_ATTR0_CNT;
	}

	public String getPROFILE_ATTR1_CNT() {
		return PROFILE_ATTR1_CNT;
	}

	public void setPROFILE_ATTR1_CNT(String pROFILE_ATTR1_CNT) {
		PROFILE_ATTR1_CNT = pROFILE_ATTR1_CNT;
	}

	public String getPROFILE_ATTR2_CNT() {
		return PROFILE_ATTR2_CNT;
	}

	public void setPROFILE_ATTR2_CNT(String pROFILE_ATTR2_CNT) {
		PROFILE_ATTR2_CNT = pROFILE_ATTR2_CNT;
	}

	public String getPROFILE_ATTR3_CNT() {
		return PROFILE_ATTR3_CNT;
	}

	public void setPROFILE_ATTR3_CNT(String pROFILE_ATTR3_CNT) {
		PROFILE_ATTR3_CNT = pROFILE_ATTR3_CNT;
	}

	public String getPROFILE_ATTR4_CNT() {
		return PROFILE_ATTR4_CNT;
	}

	public void setPROFILE_ATTR4_CNT(String pROFILE_ATTR4_CNT) {
		PROFILE_ATTR4_CNT = pROFILE_ATTR4_CNT;
	}

	public String getPROFILE_ATTR5_CNT() {
		return PROFILE_ATTR5_CNT;
	}

	public void setPROFILE_ATTR5_CNT(String pROFILE_ATTR5_CNT) {
		PROFILE_ATTR5_CNT = pROFILE_ATTR5_CNT;
	}

	public String getPROFILE_ATTR6_CNT() {
		return PROFILE_ATTR6_CNT;
	}

	public void setPROFILE_ATTR6_CNT(String pROFILE_ATTR6_CNT) {
		PROFILE_ATTR6_CNT = pROFILE_ATTR6_CNT;
	}

	public String getPROFILE_ATTR7_CNT() {
		return PROFILE_ATTR7_CNT;
	}

	public void setPROFILE_ATTR7_CNT(String pROFILE_ATTR7_CNT) {
		PROFILE_ATTR7_CNT = pROFILE_ATTR7_CNT;
	}

	public String getPROFILE_ATTR8_CNT() {
		return PROFILE_ATTR8_CNT;
	}

	public void setPROFILE_ATTR8_CNT(String pROFILE_ATTR8_CNT) {
		PROFILE_ATTR8_CNT = pROFILE_ATTR8_CNT;
	}

	public String getPROFILE_ATTR9_CNT() {
		return PROFILE_ATTR9_CNT;
	}

	public void setPROFILE_ATTR9_CNT(String pROFILE_ATTR9_CNT) {
		PROFILE_ATTR9_CNT = pROFILE_ATTR9_CNT;
	}

	public String getPROFILE_ATTR0_SUPPORT() {
		return PROFILE_ATTR0_SUPPORT;
	}

	public void setPROFILE_ATTR0_SUPPORT(String pROFILE_ATTR0_SUPPORT) {
		PROFILE_ATTR0_SUPPORT = pROFILE_ATTR0_SUPPORT;
	}

	public String getPROFILE_ATTR1_SUPPORT() {
		return PROFILE_ATTR1_SUPPORT;
	}

	public void setPROFILE_ATTR1_SUPPORT(String pROFILE_ATTR1_SUPPORT) {
		PROFILE_ATTR1_SUPPORT = pROFILE_ATTR1_SUPPORT;
	}

	public String getPROFILE_ATTR2_SUPPORT() {
		return PROFILE_ATTR2_SUPPORT;
	}

	public void setPROFILE_ATTR2_SUPPORT(String pROFILE_ATTR2_SUPPORT) {
		PROFILE_ATTR2_SUPPORT = pROFILE_ATTR2_SUPPORT;
	}

	public String getPROFILE_ATTR3_SUPPORT() {
		return PROFILE_ATTR3_SUPPORT;
	}

	public void setPROFILE_ATTR3_SUPPORT(String pROFILE_ATTR3_SUPPORT) {
		PROFILE_ATTR3_SUPPORT = pROFILE_ATTR3_SUPPORT;
	}

	public String getPROFILE_ATTR4_SUPPORT() {
		return PROFILE_ATTR4_SUPPORT;
	}

	public void setPROFILE_ATTR4_SUPPORT(String pROFILE_ATTR4_SUPPORT) {
		PROFILE_ATTR4_SUPPORT = pROFILE_ATTR4_SUPPORT;
	}

	public String getPROFILE_ATTR5_SUPPORT() {
		return PROFILE_ATTR5_SUPPORT;
	}

	public void setPROFILE_ATTR5_SUPPORT(String pROFILE_ATTR5_SUPPORT) {
		PROFILE_ATTR5_SUPPORT = pROFILE_ATTR5_SUPPORT;
	}

	public String getPROFILE_ATTR6_SUPPORT() {
		return PROFILE_ATTR6_SUPPORT;
	}

	public void setPROFILE_ATTR6_SUPPORT(String pROFILE_ATTR6_SUPPORT) {
		PROFILE_ATTR6_SUPPORT = pROFILE_ATTR6_SUPPORT;
	}

	public String getPROFILE_ATTR7_SUPPORT() {
		return PROFILE_ATTR7_SUPPORT;
	}

	public void setPROFILE_ATTR7_SUPPORT(String pROFILE_ATTR7_SUPPORT) {
		PROFILE_ATTR7_SUPPORT = pROFILE_ATTR7_SUPPORT;
	}

	public String getPROFILE_ATTR8_SUPPORT() {
		return PROFILE_ATTR8_SUPPORT;
	}

	public void setPROFILE_ATTR8_SUPPORT(String pROFILE_ATTR8_SUPPORT) {
		PROFILE_ATTR8_SUPPORT = pROFILE_ATTR8_SUPPORT;
	}

	public String getPROFILE_ATTR9_SUPPORT() {
		return PROFILE_ATTR9_SUPPORT;
	}

	public void setPROFILE_ATTR9_SUPPORT(String pROFILE_ATTR9_SUPPORT) {
		PROFILE_ATTR9_SUPPORT = pROFILE_ATTR9_SUPPORT;
	}

	/**
	 * Returns the stored difference text. It is not computed from other fields.
	 */
	public String getHIER_PERSON_CNT_DIFF() {
		return HIER_PERSON_CNT_DIFF;
	}

	public void setHIER_PERSON_CNT_DIFF(String hIER_PERSON_CNT_DIFF) {
		HIER_PERSON_CNT_DIFF = hIER_PERSON_CNT_DIFF;
	}

	public String getHIER_PROFILE_CNT_DIFF() {
		return HIER_PROFILE_CNT_DIFF;
	}

	public void setHIER_PROFILE_CNT_DIFF(String hIER_PROFILE_CNT_DIFF) {
		HIER_PROFILE_CNT_DIFF = hIER_PROFILE_CNT_DIFF;
	}

	public String getHIER_APPLICATION_CNT_DIFF() {
		return HIER_APPLICATION_CNT_DIFF;
	}

	public void setHIER_APPLICATION_CNT_DIFF(String hIER_APPLICATION_CNT_DIFF) {
		HIER_APPLICATION_CNT_DIFF = hIER_APPLICATION_CNT_DIFF;
	}

	public String getHIER_ORG_UNIT_CNT_DIFF() {
		return HIER_ORG_UNIT_CNT_DIFF;
	}

	public void setHIER_ORG_UNIT_CNT_DIFF(String hIER_ORG_UNIT_CNT_DIFF) {
		HIER_ORG_UNIT_CNT_DIFF = hIER_ORG_UNIT_CNT_DIFF;
	}

	/**
	 * Returns the whole RMRequest reference held by this bean, or null.
	 */
	public RMRequest getRequestFull() {
		return requestFull;
	}

	/**
	 * Stores the object only; the REQUEST string stays as it was.
	 */
	public void setRequestFull(RMRequest requestFull) {
		this.requestFull = requestFull;
	}

	public Double getPersonIndex() {
		return personIndex;
	}

	public void setPersonIndex(Double personIndex) {
		this.personIndex = personIndex;
	}

	public Double getProfileIndex() {
		return profileIndex;
	}

	public void setProfileIndex(Double profileIndex) {
		this.profileIndex = profileIndex;
	}

	public Double getPersonSimilarity() {
		return personSimilarity;
	}

	public void setPersonSimilarity(Double personSimilarity) {
		this.personSimilarity = personSimilarity;
	}

	public Double getProfileSimilarity() {
		return profileSimilarity;
	}

	public void setProfileSimilarity(Double profileSimilarity) {
		this.profileSimilarity = profileSimilarity;
	}

	public Integer getASSIGNMENT_CNT() {
		return ASSIGNMENT_CNT;
	}

	public void setASSIGNMENT_CNT(Integer aSSIGNMENT_CNT) {
		ASSIGNMENT_CNT = aSSIGNMENT_CNT;
	}

	/**
	 * Returns the live list, so appending a role through it changes this bean's PATH.
	 */
	public BeanList<RMRole> getPATH() {
		return PATH;
	}

	public void setPATH(BeanList<RMRole> pATH) {
		PATH = pATH;
	}

	public String getCAMPO_ORDINAMENTO() {
		return CAMPO_ORDINAMENTO;
	}

	public void setCAMPO_ORDINAMENTO(String cAMPO_ORDINAMENTO) {
		CAMPO_ORDINAMENTO = cAMPO_ORDINAMENTO;
	}

	public String getORDINAMENTO() {
		return ORDINAMENTO;
	}

	public void setORDINAMENTO(String oRDINAMENTO) {
		ORDINAMENTO = oRDINAMENTO;
	}

	public String getIS_PARENT() {
		return IS_PARENT;
	}

	public void setIS_PARENT(String iS_PARENT) {
		IS_PARENT = iS_PARENT;
	}

	/**
	 * May be null; Boolean.TRUE.equals(getOPENED()) tests it without the risk of unboxing.
	 */
	public Boolean getOPENED() {
		return OPENED;
	}

	public void setOPENED(Boolean oPENED) {
		OPENED = oPENED;
	}

	public Boolean getNOW_COLLAPSED() {
		return NOW_COLLAPSED;
	}

	/**
	 * Stores any Boolean, including null. The OPENED field is not changed by this call.
	 */
	public void setNOW_COLLAPSED(Boolean nOW_COLLAPSED) {
		NOW_COLLAPSED = nOW_COLLAPSED;
	}

	public Double getSPREAD_MAX() {
		return SPREAD_MAX;
	}

	public void setSPREAD_MAX(Double sPREAD_MAX) {
		SPREAD_MAX = sPREAD_MAX;
	}

	/**
	 * Returns a Long, unlike the Integer from getPROFILE_CNT.
	 */
	public Long getPROFILE_CNT_MAX() {
		return PROFILE_CNT_MAX;
	}

	public void setPROFILE_CNT_MAX(Long pROFILE_CNT_MAX) {
		PROFILE_CNT_MAX = pROFILE_CNT_MAX;
	}

	public Double getSUPPORT_AVG() {
		return SUPPORT_AVG;
	}

	public void setSUPPORT_AVG(Double sUPPORT_AVG) {
		SUPPORT_AVG = sUPPORT_AVG;
	}

	public Double getSPREAD_AVG() {
		return SPREAD_AVG;
	}

	public void setSPREAD_AVG(Double sPREAD_AVG) {
		SPREAD_AVG = sPREAD_AVG;
	}

	public Double getPROFILE_CNT_AVG() {
		return PROFILE_CNT_AVG;
	}

	public void setPROFILE_CNT_AVG(Double pROFILE_CNT_AVG) {
		PROFILE_CNT_AVG = pROFILE_CNT_AVG;
	}

	/**
	 * Visibility flags are returned unchanged; an unset flag reads as null, not false.
	 */
	public Boolean getPROFILE_VISIBLE() {
		return PROFILE_VISIBLE;
	}

	public void setPROFILE_VISIBLE(Boolean pROFILE_VISIBLE) {
		PROFILE_VISIBLE = pROFILE_VISIBLE;
	}

	public Boolean getSUPPORT_VISIBLE() {
		return SUPPORT_VISIBLE;
	}

	public void setSUPPORT_VISIBLE(Boolean sUPPORT_VISIBLE) {
		SUPPORT_VISIBLE = sUPPORT_VISIBLE;
	}

	public Boolean getSPREAD_VISIBLE() {
		return SPREAD_VISIBLE;
	}

	public void setSPREAD_VISIBLE(Boolean sPREAD_VISIBLE) {
		SPREAD_VISIBLE = sPREAD_VISIBLE;
	}

	/**
	 * Each person and profile attribute visibility accessor handles only its own numbered flag.
	 */
	public Boolean getPERSON_ATTR0_VISIBLE() {
		return PERSON_ATTR0_VISIBLE;
	}

	public void setPERSON_ATTR0_VISIBLE(Boolean pERSON_ATTR0_VISIBLE) {
		PERSON_ATTR0_VISIBLE = pERSON_ATTR0_VISIBLE;
	}

	public Boolean getPERSON_ATTR1_VISIBLE() {
		return PERSON_ATTR1_VISIBLE;
	}

	public void setPERSON_ATTR1_VISIBLE(Boolean pERSON_ATTR1_VISIBLE) {
		PERSON_ATTR1_VISIBLE = pERSON_ATTR1_VISIBLE;
	}

	public Boolean getPERSON_ATTR2_VISIBLE() {
		return PERSON_ATTR2_VISIBLE;
	}

	public void setPERSON_ATTR2_VISIBLE(Boolean pERSON_ATTR2_VISIBLE) {
		PERSON_ATTR2_VISIBLE = pERSON_ATTR2_VISIBLE;
	}

	public Boolean getPERSON_ATTR3_VISIBLE() {
		return PERSON_ATTR3_VISIBLE;
	}

	public void setPERSON_ATTR3_VISIBLE(Boolean pERSON_ATTR3_VISIBLE) {
		PERSON_ATTR3_VISIBLE = pERSON_ATTR3_VISIBLE;
	}

	public Boolean getPERSON_ATTR4_VISIBLE() {
		return PERSON_ATTR4_VISIBLE;
	}

	public void setPERSON_ATTR4_VISIBLE(Boolean pERSON_ATTR4_VISIBLE) {
		PERSON_ATTR4_VISIBLE = pERSON_ATTR4_VISIBLE;
	}

	public Boolean getPERSON_ATTR5_VISIBLE() {
		return PERSON_ATTR5_VISIBLE;
	}

	public void setPERSON_ATTR5_VISIBLE(Boolean pERSON_ATTR5_VISIBLE) {
		PERSON_ATTR5_VISIBLE = pERSON_ATTR5_VISIBLE;
	}

	public Boolean getPERSON_ATTR6_VISIBLE() {
		return PERSON_ATTR6_VISIBLE;
	}

	public void setPERSON_ATTR6_VISIBLE(Boolean pERSON_ATTR6_VISIBLE) {
		PERSON_ATTR6_VISIBLE = pERSON_ATTR6_VISIBLE;
	}

	public Boolean getPERSON_ATTR7_VISIBLE() {
		return PERSON_ATTR7_VISIBLE;
	}

	public void setPERSON_ATTR7_VISIBLE(Boolean pERSON_ATTR7_VISIBLE) {
		PERSON_ATTR7_VISIBLE = pERSON_ATTR7_VISIBLE;
	}

	public Boolean getPERSON_ATTR8_VISIBLE() {
		return PERSON_ATTR8_VISIBLE;
	}

	public void setPERSON_ATTR8_VISIBLE(Boolean pERSON_ATTR8_VISIBLE) {
		PERSON_ATTR8_VISIBLE = pERSON_ATTR8_VISIBLE;
	}

	public Boolean getPERSON_ATTR9_VISIBLE() {
		return PERSON_ATTR9_VISIBLE;
	}

	public void setPERSON_ATTR9_VISIBLE(Boolean pERSON_ATTR9_VISIBLE) {
		PERSON_ATTR9_VISIBLE = pERSON_ATTR9_VISIBLE;
	}

	public Boolean getPROFILE_ATTR0_VISIBLE() {
		return PROFILE_ATTR0_VISIBLE;
	}

	public void setPROFILE_ATTR0_VISIBLE(Boolean pROFILE_ATTR0_VISIBLE) {
		PROFILE_ATTR0_VISIBLE = pROFILE_ATTR0_VISIBLE;
	}

	public Boolean getPROFILE_ATTR1_VISIBLE() {
		return PROFILE_ATTR1_VISIBLE;
	}

	public void setPROFILE_ATTR1_VISIBLE(Boolean pROFILE_ATTR1_VISIBLE) {
		PROFILE_ATTR1_VISIBLE = pROFILE_ATTR1_VISIBLE;
	}

	public Boolean getPROFILE_ATTR2_VISIBLE() {
		return PROFILE_ATTR2_VISIBLE;
	}

	public void setPROFILE_ATTR2_VISIBLE(Boolean pROFILE_ATTR2_VISIBLE) {
		PROFILE_ATTR2_VISIBLE = pROFILE_ATTR2_VISIBLE;
	}

	public Boolean getPROFILE_ATTR3_VISIBLE() {
		return PROFILE_ATTR3_VISIBLE;
	}

	public void setPROFILE_ATTR3_VISIBLE(Boolean pROFILE_ATTR3_VISIBLE) {
		PROFILE_ATTR3_VISIBLE = pROFILE_ATTR3_VISIBLE;
	}

	public Boolean getPROFILE_ATTR4_VISIBLE() {
		return PROFILE_ATTR4_VISIBLE;
	}

	public void setPROFILE_ATTR4_VISIBLE(Boolean pROFILE_ATTR4_VISIBLE) {
		PROFILE_ATTR4_VISIBLE = pROFILE_ATTR4_VISIBLE;
	}

	public Boolean getPROFILE_ATTR5_VISIBLE() {
		return PROFILE_ATTR5_VISIBLE;
	}

	public void setPROFILE_ATTR5_VISIBLE(Boolean pROFILE_ATTR5_VISIBLE) {
		PROFILE_ATTR5_VISIBLE = pROFILE_ATTR5_VISIBLE;
	}

	public Boolean getPROFILE_ATTR6_VISIBLE() {
		return PROFILE_ATTR6_VISIBLE;
	}

	public void setPROFILE_ATTR6_VISIBLE(Boolean pROFILE_ATTR6_VISIBLE) {
		PROFILE_ATTR6_VISIBLE = pROFILE_ATTR6_VISIBLE;
	}

	public Boolean getPROFILE_ATTR7_VISIBLE() {
		return PROFILE_ATTR7_VISIBLE;
	}

	public void setPROFILE_ATTR7_VISIBLE(Boolean pROFILE_ATTR7_VISIBLE) {
		PROFILE_ATTR7_VISIBLE = pROFILE_ATTR7_VISIBLE;
	}

	public Boolean getPROFILE_ATTR8_VISIBLE() {
		return PROFILE_ATTR8_VISIBLE;
	}

	public void setPROFILE_ATTR8_VISIBLE(Boolean pROFILE_ATTR8_VISIBLE) {
		PROFILE_ATTR8_VISIBLE = pROFILE_ATTR8_VISIBLE;
	}

	public Boolean getPROFILE_ATTR9_VISIBLE() {
		return PROFILE_ATTR9_VISIBLE;
	}

	public void setPROFILE_ATTR9_VISIBLE(Boolean pROFILE_ATTR9_VISIBLE) {
		PROFILE_ATTR9_VISIBLE = pROFILE_ATTR9_VISIBLE;
	}

	/**
	 * Returns the text coverage value. The numeric form comes from getCOVERAGE_RATIO.
	 */
	public String getCOVERAGE() {
		return COVERAGE;
	}

	public void setCOVERAGE(String cOVERAGE) {
		COVERAGE = cOVERAGE;
	}

	public Double getSUPPORT_RATIO() {
		return SUPPORT_RATIO;
	}

	public void setSUPPORT_RATIO(Double sUPPORT_RATIO) {
		SUPPORT_RATIO = sUPPORT_RATIO;
	}

	public Double getPROFILE_RATIO() {
		return PROFILE_RATIO;
	}

	public void setPROFILE_RATIO(Double pROFILE_RATIO) {
		PROFILE_RATIO = pROFILE_RATIO;
	}

	public Double getCOVERAGE_RATIO() {
		return COVERAGE_RATIO;
	}

	public void setCOVERAGE_RATIO(Double cOVERAGE_RATIO) {
		COVERAGE_RATIO = cOVERAGE_RATIO;
	}

	public Double getSPREAD_RATIO() {
		return SPREAD_RATIO;
	}

	public void setSPREAD_RATIO(Double sPREAD_RATIO) {
		SPREAD_RATIO = sPREAD_RATIO;
	}

	public Double getAPPLICATION_RATIO() {
		return APPLICATION_RATIO;
	}

	public void setAPPLICATION_RATIO(Double aPPLICATION_RATIO) {
		APPLICATION_RATIO = aPPLICATION_RATIO;
	}

	public Double getINT_TYPE_RATIO() {
		return INT_TYPE_RATIO;
	}

	public void setINT_TYPE_RATIO(Double iNT_TYPE_RATIO) {
		INT_TYPE_RATIO = iNT_TYPE_RATIO;
	}

	/**
	 * Returns the array itself, so writing an element through the result changes this bean.
	 */
	public Double[] getATTRIBUTE_RATIO() {
		return ATTRIBUTE_RATIO;
	}

	/**
	 * Keeps the caller's array without copying. Later element writes by the caller show up here.
	 */
	public void setATTRIBUTE_RATIO(Double[] aTTRIBUTE_RATIO) {
		ATTRIBUTE_RATIO = aTTRIBUTE_RATIO;
	}

	public Double[] getPROFILE_ATTRIBUTE_RATIO() {
		return PROFILE_ATTRIBUTE_RATIO;
	}

	/**
	 * Same sharing rule as setATTRIBUTE_RATIO, applied to the profile ratios.
	 */
	public void setPROFILE_ATTRIBUTE_RATIO(Double[] pROFILE_ATTRIBUTE_RATIO) {
		PROFILE_ATTRIBUTE_RATIO = pROFILE_ATTRIBUTE_RATIO;
	}

	/**
	 * Returns a nullable Boolean. Test it with Boolean.TRUE.equals rather than unboxing.
	 */
	public Boolean getCOMPARE() {
		return COMPARE;
	}

	public void setCOMPARE(Boolean cOMPARE) {
		COMPARE = cOMPARE;
	}

	public Boolean getORDERING() {
		return ORDERING;
	}

	public void setORDERING(Boolean oRDERING) {
		ORDERING = oRDERING;
	}

	/**
	 * Child id and name are kept in separate fields; setting one leaves the other unchanged.
	 */
	public String getCHILD_ID() {
		return CHILD_ID;
	}

	public void setCHILD_ID(String cHILD_ID) {
		CHILD_ID = cHILD_ID;
	}

	public String getCHILD_NAME() {
		return CHILD_NAME;
	}

	public void setCHILD_NAME(String cHILD_NAME) {
		CHILD_NAME = cHILD_NAME;
	}

	/**
	 * Static accessors for the type codes. The constants are compile-time values inlined into any
	 * class that names them directly, while calls to these methods read the value from this class
	 * at run time.
	 */
	public static int getRoleTypeNew() {
		return ROLE_TYPE_NEW;
	}

	public static int getRoleTypeMerged() {
		return ROLE_TYPE_MERGED;
	}

	public static int getRoleTypeHier() {
		return ROLE_TYPE_HIER;
	}

	public static int getRoleTypeAutomatic() {
		return ROLE_TYPE_AUTOMATIC;
	}

	public static int getRoleTypeDelete() {
		return ROLE_TYPE_DELETE;
	}

	/**
	 * Returns 5, the highest code that has a label in typeToString.
	 */
	public static int getRoleTypeManual() {
		return ROLE_TYPE_MANUAL;
	}
}
