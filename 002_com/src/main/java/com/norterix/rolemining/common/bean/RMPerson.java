/*
 * Holds one person with identity and name, ten free attribute slots, organisational unit fields,
 * profile and application counts with their coverage, role membership and inheritance details, and
 * a threshold. It also links to a full request bean and to typed lists of roles, profiles and
 * applications. Like the other beans here, it inherits the lazily created tracking maps from
 * AAFrontendBean and adds accessors that only read or write fields, with no checks or derived
 * values, so anything not set stays null.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.entity.BeanList;

public class RMPerson  extends AAFrontendBean{
	/**
	 * Fixed serialization version; changing it stops instances serialized earlier from reading
	 * back.
	 */
	private static final long serialVersionUID = 4089021918288339488L;
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
	"5725-T18\n" +
	"(C)Copyright Examplesoft 2014-2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
/**
 * Each of these three constants holds text equal to its own name; compare them with equals when
 * matching a String field, because a value read from elsewhere may not be the same instance.
 */
public static final String ALL_DIRECT = "ALL_DIRECT";
public static final String PARTIALLY_INHERITED = "PARTIALLY_INHERITED";
public static final String ALL_INHERITED = "ALL_INHERITED";

		private String REQUEST;
		private String PERSON;
		private String ID;
		private String NAME;
		private String SURNAME;
		/**
		 * Ten general-purpose string slots, numbered 0 to 9, each with its own getter and setter;
		 * nothing in this class gives them a meaning.
		 */
		private String PERSON_ATTR0;
		private String PERSON_ATTR1;
		private String PERSON_ATTR2;
		private String PERSON_ATTR3;
		private String PERSON_ATTR4;
		private String PERSON_ATTR5;
		private String PERSON_ATTR6;
		private String PERSON_ATTR7;
		private String PERSON_ATTR8;
		private String PERSON_ATTR9;
		
		private String CODE;
		/**
		 * The organisational unit fields are independent strings held on the person, not a
		 * reference to an RMOrgUnit bean.
		 */
		private String  ID_ORG_UNIT;
		private String  ORG_UNIT_NAME;
		private String  ORG_UNIT_CODE;
    
    /**
     * Counts and support values are kept as Strings while the coverage values beside them are
     * Doubles, so arithmetic on a count needs parsing first, and parsing throws
     * NumberFormatException on non-numeric text.
     */
    private String PROFILE_CNT;
    private String PROFILE_SUPPORT;
    private String IN_ROLE_PROFILE_CNT;
    /**
     * Coverage is stored as given; the bean does not compute it from the counts above.
     */
    private Double PROFILE_COVERAGE;
    
    private String APPLICATION_CNT;
    private String APPLICATION_SUPPORT;
    private String IN_ROLE_APPLICATION_CNT;
    private Double APPLICATION_COVERAGE;
    
    private String ORGANIZATIONAL_UNIT_HIER_SEARCH;
    private String COVERAGE_TYPE;

		/**
		 * IS_IN_ROLE is text rather than a Boolean, so its values are whatever the caller stores.
		 */
		private String IS_IN_ROLE;
		private Integer FLAG;
		private String ROLE_NAME;
		private String ROLE;
		/**
		 * This is the only single-bean reference here; it is held alongside the plain REQUEST
		 * string, and the two are not kept in step.
		 */
		private RMRequest requestFull;
		/**
		 * These are typed BeanList fields, unlike the wildcard PATH in RMOrgUnit, so elements come
		 * back as RMRole, RMProfile or RMApplication without a cast.
		 */
		private BeanList<RMRole> roles;
    private BeanList<RMProfile> profiles;
    private BeanList<RMApplication> applications;
		/**
		 * INHERITED is an Integer and INHERITED_TYPE is a String; each is set on its own, so one
		 * can change without the other.
		 */
		private Integer INHERITED;
		private String INHERITED_TYPE;
		/**
		 * threshold and threshold_int are separate fields; setting one does not convert or update
		 * the other, so a caller relying on both must set both.
		 */
		private Double threshold;
		private Integer threshold_int;
		/**
		 * These are Integer counts, unlike the String PROFILE_CNT and APPLICATION_CNT below; a
		 * null value throws NullPointerException if unboxed to int.
		 */
		private Integer AA_PROFILE_CNT;
		private Integer AA_SOD_CNT;

		

    public Integer getAA_PROFILE_CNT() {
      return AA_PROFILE_CNT;
    }

    public void setAA_PROFILE_CNT(Integer aA_PROFILE_CNT) {
      AA_PROFILE_CNT = aA_PROFILE_CNT;
    }

    public Integer getAA_SOD_CNT() {
      return AA_SOD_CNT;
    }

    public void setAA_SOD_CNT(Integer aA_SOD_CNT) {
      AA_SOD_CNT = aA_SOD_CNT;
    }

    public Integer getThreshold_int() {
			return threshold_int;
		}

		public void setThreshold_int(Integer threshold_int) {
			this.threshold_int = threshold_int;
		}

		public String getINHERITED_TYPE() {
			return INHERITED_TYPE;
		}

		public void setINHERITED_TYPE(String inherited_type) {
			this.INHERITED_TYPE = inherited_type;
		}

		public Integer getFLAG() {
			return FLAG;
		}

		public void setFLAG(Integer flag) {
			this.FLAG = flag;
		}

		public String getCOVERAGE_TYPE() {
			return COVERAGE_TYPE;
		}

		public void setCOVERAGE_TYPE(String coverage_type) {
			this.COVERAGE_TYPE = coverage_type;
		}

		public String getREQUEST() {
			return REQUEST;
		}

		public void setREQUEST(String request) {
			this.REQUEST = request;
		}

		public String getPERSON() {
			return PERSON;
		}

		public void setPERSON(String person) {
			this.PERSON = person;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String name) {
			this.NAME = name;
		}

		public String getSURNAME() {
			return SURNAME;
		}

		public void setSURNAME(String surname) {
			this.SURNAME = surname;
		}

		public String getCODE() {
			return CODE;
		}

		public void setCODE(String code) {
			this.CODE = code;
		}

		public String getID_ORG_UNIT() {
			return ID_ORG_UNIT;
		}

		public void setID_ORG_UNIT(String id_org_unit) {
			this.ID_ORG_UNIT = id_org_unit;
		}

		public String getORG_UNIT_NAME() {
			return ORG_UNIT_NAME;
		}

		public void setORG_UNIT_NAME(String org_unit_name) {
			this.ORG_UNIT_NAME = org_unit_name;
		}
    /**
     * Returns the stored text unchanged; an empty or non-numeric string is passed through as is.
     */
    public String getPROFILE_CNT() {
      return PROFILE_CNT;
    }

    public void setPROFILE_CNT(String profile_cnt) {
      this.PROFILE_CNT = profile_cnt;
    }

    public String getIN_ROLE_PROFILE_CNT() {
      return IN_ROLE_PROFILE_CNT;
    }

    public void setIN_ROLE_PROFILE_CNT(String in_role_profile_cnt) {
      this.IN_ROLE_PROFILE_CNT = in_role_profile_cnt;
    }

    public String getPROFILE_SUPPORT() {
      return PROFILE_SUPPORT;
    }

    public void setPROFILE_SUPPORT(String profile_support) {
      this.PROFILE_SUPPORT = profile_support;
    }

    public String getAPPLICATION_CNT() {
      return APPLICATION_CNT;
    }

    public void setAPPLICATION_CNT(String application_cnt) {
      this.APPLICATION_CNT = application_cnt;
    }

    public String getAPPLICATION_SUPPORT() {
      return APPLICATION_SUPPORT;
    }

    public void setAPPLICATION_SUPPORT(String application_support) {
      this.APPLICATION_SUPPORT = application_support;
    }

    public String getIN_ROLE_APPLICATION_CNT() {
      return IN_ROLE_APPLICATION_CNT;
    }

    public void setIN_ROLE_APPLICATION_CNT(String in_role_application_cnt) {
      this.IN_ROLE_APPLICATION_CNT = in_role_application_cnt;
    }

		public Double getPROFILE_COVERAGE() {
			return PROFILE_COVERAGE;
		}

		public void setPROFILE_COVERAGE(Double profile_coverage) {
			this.PROFILE_COVERAGE = profile_coverage;
		}

		public Double getAPPLICATION_COVERAGE() {
			return APPLICATION_COVERAGE;
		}

		public void setAPPLICATION_COVERAGE(Double application_coverage) {
			this.APPLICATION_COVERAGE = application_coverage;
		}

		public String getORG_UNIT_CODE() {
			return ORG_UNIT_CODE;
		}

		public void setORG_UNIT_CODE(String org_unit_code) {
			this.ORG_UNIT_CODE = org_unit_code;
		}

		public String getPERSON_ATTR2() {
			return PERSON_ATTR2;
		}

		public void setPERSON_ATTR2(String person_attr2) {
			this.PERSON_ATTR2 = person_attr2;
		}

		public String getPERSON_ATTR0() {
			return PERSON_ATTR0;
		}

		public void setPERSON_ATTR0(String person_attr0) {
			this.PERSON_ATTR0 = person_attr0;
		}

		public String getPERSON_ATTR1() {
			return PERSON_ATTR1;
		}

		public void setPERSON_ATTR1(String person_attr1) {
			this.PERSON_ATTR1 = person_attr1;
		}

		public String getPERSON_ATTR3() {
			return PERSON_ATTR3;
		}

		public void setPERSON_ATTR3(String person_attr3) {
			this.PERSON_ATTR3 = person_attr3;
		}

		public String getPERSON_ATTR4() {
			return PERSON_ATTR4;
		}

		public void setPERSON_ATTR4(String person_attr4) {
			this.PERSON_ATTR4 = person_attr4;
		}

		public String getPERSON_ATTR5() {
			return PERSON_ATTR5;
		}

		public void setPERSON_ATTR5(String person_attr5) {
			this.PERSON_ATTR5 = person_attr5;
		}

		public String getPERSON_ATTR6() {
			return PERSON_ATTR6;
		}

		public void setPERSON_ATTR6(String person_attr6) {
			this.PERSON_ATTR6 = person_attr6;
		}

		public String getPERSON_ATTR7() {
			return PERSON_ATTR7;
		}

		public void setPERSON_ATTR7(String person_attr7) {
			this.PERSON_ATTR7 = person_attr7;
		}

		public String getPERSON_ATTR8() {
			return PERSON_ATTR8;
		}

		public void setPERSON_ATTR8(String person_attr8) {
			this.PERSON_ATTR8 = person_attr8;
		}

		public String getPERSON_ATTR9() {
			return PERSON_ATTR9;
		}

		public void setPERSON_ATTR9(String person_attr9) {
			this.PERSON_ATTR9 = person_attr9;
		}

		public String getORGANIZATIONAL_UNIT_HIER_SEARCH() {
			return ORGANIZATIONAL_UNIT_HIER_SEARCH;
		}

		public void setORGANIZATIONAL_UNIT_HIER_SEARCH(String organizational_unit_hier_search) {
			this.ORGANIZATIONAL_UNIT_HIER_SEARCH = organizational_unit_hier_search;
		}

		public String getIS_IN_ROLE() {
			return IS_IN_ROLE;
		}

		public void setIS_IN_ROLE(String is_in_role) {
			this.IS_IN_ROLE = is_in_role;
		}

		public RMRequest getRequestFull() {
			return requestFull;
		}

		public void setRequestFull(RMRequest requestFull) {
			this.requestFull = requestFull;
		}

    /**
     * Lists are returned as held, not copied, so a caller that adds or removes entries changes
     * this person's lists directly.
     */
    public BeanList<RMRole> getRoles() {
      return roles;
    }

    public void setRoles(BeanList<RMRole> roles) {
      this.roles = roles;
    }

    public BeanList<RMProfile> getProfiles() {
      return profiles;
    }

    public void setProfiles(BeanList<RMProfile> profiles) {
      this.profiles = profiles;
    }

    public BeanList<RMApplication> getApplications() {
      return applications;
    }

    public void setApplications(BeanList<RMApplication> applications) {
      this.applications = applications;
    }

		public String getID() {
			return ID;
		}

		public void setID(String id) {
			this.ID = id;
		}

		public String getROLE_NAME() {
			return ROLE_NAME;
		}

		public void setROLE_NAME(String role_name) {
			this.ROLE_NAME = role_name;
		}

		public String getROLE() {
			return ROLE;
		}

		public void setROLE(String role) {
			this.ROLE = role;
		}

		public Integer getINHERITED() {
			return INHERITED;
		}

		public void setINHERITED(Integer inherited) {
			this.INHERITED = inherited;
		}

		/**
		 * May return null when never set; unboxing it to double in that case throws
		 * NullPointerException.
		 */
		public Double getThreshold() {
			return threshold;
		}

		public void setThreshold(Double threshold) {
			this.threshold = threshold;
		}
}
