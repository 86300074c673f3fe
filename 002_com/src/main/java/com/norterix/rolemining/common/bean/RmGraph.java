/*
 * Holds one record of figures as a mutable bean with no behaviour of its own: an identifier, a
 * request reference and a name, then counts of persons, org units, profiles, applications and int
 * types, a spread, ten person attribute counts, ten profile attribute counts, a level and two
 * divergences. Most measures come as parallel fields: the value, a _MAX and an _AVG companion, a
 * _VISIBLE flag, and for several a TITLE_ string. Every instance field starts as null and is
 * changed only through its own public setter, so callers may fill fields in any order. No method
 * derives one field from another, so maxima, averages and flags hold whatever the caller last
 * stored.
 */
package com.norterix.rolemining.common.bean;

/**
 * Each accessor is getX or setX, with X spelled exactly as the upper-case field. Bean
 * introspection leaves a property name unchanged when its first two letters are capitals, so
 * property names such as PERSON_CNT match the field names one for one. Renaming a field's
 * accessors therefore changes the property name that any name-based binding or mapping sees.
 */
public class RmGraph extends AAFrontendBean {

	/**
	 * When instances go through Java serialization, this value is compared with the one recorded
	 * in the stream, and a mismatch makes reading fail with InvalidClassException. Keep it
	 * unchanged when adding fields compatibly, and change it only when older serialized forms must
	 * be rejected.
	 */
	private static final long serialVersionUID = -5689599249495361182L;
	
	/**
	 * A public licence notice that nothing in this class reads. Because it is built only from
	 * string literals, it is a compile-time constant that gets inlined into any class using it, so
	 * those classes must be recompiled after an edit.
	 */
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n" + "5725-T18\n" +
			   "(C)Copyright IBM Corp. 2014-2016.\n" +
			   "US Government Users Restricted Rights - Use, duplication or\n" + 
			   "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * A boxed Long, so null means no identifier has been set yet; unboxing the result of getID()
	 * into a long while it is null throws NullPointerException.
	 */
	private Long ID;
	/**
	 * A second Long reference kept beside ID; the class never relates the two, so tying a record
	 * to its request is left to whoever fills it.
	 */
	private Long REQUEST;
	/**
	 * Stored exactly as given; null, empty or repeated names are all accepted, since no setter
	 * here checks its argument.
	 */
	private String NAME;
	//sistemi
		private Integer PERSON_CNT;	
		private Integer ORG_UNIT_CNT;	
		private Integer PROFILE_CNT;	
		private Integer APPLICATION_CNT;
		private Integer INT_TYPE_CNT;
		/**
		 * Unlike the counts, the spread is a Double, so it can hold fractions; null and NaN are
		 * accepted as they are.
		 */
		private Double SPREAD;	
		//attributi Person
		private Integer PERSON_ATTR0_CNT;	
		private Integer PERSON_ATTR1_CNT;
		private Integer PERSON_ATTR2_CNT;
		private Integer PERSON_ATTR3_CNT;
		private Integer PERSON_ATTR4_CNT;
		private Integer PERSON_ATTR5_CNT;
		private Integer PERSON_ATTR6_CNT;
		private Integer PERSON_ATTR7_CNT;
		private Integer PERSON_ATTR8_CNT;
		private Integer PERSON_ATTR9_CNT;
		//attributi profili
		private Integer PROFILE_ATTR0_CNT;	
		private Integer PROFILE_ATTR1_CNT;
		private Integer PROFILE_ATTR2_CNT;
		private Integer PROFILE_ATTR3_CNT;
		private Integer PROFILE_ATTR4_CNT;
		private Integer PROFILE_ATTR5_CNT;
		private Integer PROFILE_ATTR6_CNT;
		private Integer PROFILE_ATTR7_CNT;
		private Integer PROFILE_ATTR8_CNT;
		private Integer PROFILE_ATTR9_CNT;
		/**
		 * A Double measure that, like the counts, has _MAX, _AVG, _VISIBLE and TITLE_ companions
		 * further down.
		 */
		private Double LEVEL;
		/**
		 * The two divergence values stand alone: they have no _MAX, _AVG, _VISIBLE or TITLE_
		 * companions, so they fall outside the per-measure pattern.
		 */
		private Double MISSING_DIVERGENCE;
		private Double EXCEPTION_DIVERGENCE;
		/**
		 * Both strings are stored as given; this class never sorts by them or checks that they
		 * name an existing field, so any validation has to happen before the setter is called.
		 */
		private String CAMPO_ORDINAMENTO;
		private String ORDINAMENTO;
		/**
		 * A general title, followed by one TITLE_ string each for level, person, org unit,
		 * profile, application, int type and spread; the attribute counts and divergences have
		 * none.
		 */
		private String TITLE;
		private String TITLE_LEVEL;
		private String TITLE_PERSON;
		private String TITLE_ORG_UNIT;
		private String TITLE_PROFILE;
		private String TITLE_APPLICATION;
		private String TITLE_INT_TYPE;
		/**
		 * The title for the spread measure; its accessors keep this exact spelling, getTITLE_SPRED
		 * and setTITLE_SPRED, so the bean property is TITLE_SPRED.
		 */
		private String TITLE_SPRED;
		//sistemi
		private Integer PERSON_CNT_MAX;	
		private Integer ORG_UNIT_CNT_MAX;	
		private Integer PROFILE_CNT_MAX;	
		private Integer APPLICATION_CNT_MAX;
		private Integer INT_TYPE_CNT_MAX;
		/**
		 * The spread maximum is a Double, matching SPREAD, so both can be compared without
		 * converting between integer and floating types.
		 */
		private Double SPREAD_MAX;	
		//attributi Person
		private Integer PERSON_ATTR0_CNT_MAX;	
		private Integer PERSON_ATTR1_CNT_MAX;
		private Integer PERSON_ATTR2_CNT_MAX;
		private Integer PERSON_ATTR3_CNT_MAX;
		private Integer PERSON_ATTR4_CNT_MAX;
		private Integer PERSON_ATTR5_CNT_MAX;
		private Integer PERSON_ATTR6_CNT_MAX;
		private Integer PERSON_ATTR7_CNT_MAX;
		private Integer PERSON_ATTR8_CNT_MAX;
		private Integer PERSON_ATTR9_CNT_MAX;
		//attributi profili
		private Integer PROFILE_ATTR0_CNT_MAX;	
		private Integer PROFILE_ATTR1_CNT_MAX;
		private Integer PROFILE_ATTR2_CNT_MAX;
		private Integer PROFILE_ATTR3_CNT_MAX;
		private Integer PROFILE_ATTR4_CNT_MAX;
		private Integer PROFILE_ATTR5_CNT_MAX;
		private Integer PROFILE_ATTR6_CNT_MAX;
		private Integer PROFILE_ATTR7_CNT_MAX;
		private Integer PROFILE_ATTR8_CNT_MAX;
		private Integer PROFILE_ATTR9_CNT_MAX;
		//Livello
		private Double LEVEL_MAX;
		private Double LEVEL_AVG;
		
		//sistemi
		private Double PERSON_CNT_AVG;	
		private Double ORG_UNIT_CNT_AVG;	
		private Double PROFILE_CNT_AVG;	
		private Double APPLICATION_CNT_AVG;
		private Double INT_TYPE_CNT_AVG;
		/**
		 * The spread average, stored as given with no check against SPREAD or SPREAD_MAX.
		 */
		private Double SPREAD_AVG;	
		//attributi Person
		private Double PERSON_ATTR0_CNT_AVG;	
		private Double PERSON_ATTR1_CNT_AVG;
		private Double PERSON_ATTR2_CNT_AVG;
		private Double PERSON_ATTR3_CNT_AVG;
		private Double PERSON_ATTR4_CNT_AVG;
		private Double PERSON_ATTR5_CNT_AVG;
		private Double PERSON_ATTR6_CNT_AVG;
		private Double PERSON_ATTR7_CNT_AVG;
		private Double PERSON_ATTR8_CNT_AVG;
		private Double PERSON_ATTR9_CNT_AVG;
		//attributi profili
		private Double PROFILE_ATTR0_CNT_AVG;	
		private Double PROFILE_ATTR1_CNT_AVG;
		private Double PROFILE_ATTR2_CNT_AVG;
		private Double PROFILE_ATTR3_CNT_AVG;
		private Double PROFILE_ATTR4_CNT_AVG;
		private Double PROFILE_ATTR5_CNT_AVG;
		private Double PROFILE_ATTR6_CNT_AVG;
		private Double PROFILE_ATTR7_CNT_AVG;
		private Double PROFILE_ATTR8_CNT_AVG;
		private Double PROFILE_ATTR9_CNT_AVG;
		//Livello
		private Boolean LEVEL_VISIBLE;
		private Boolean PERSON_VISIBLE;
		private Boolean ORG_UNIT_VISIBLE;
		private Boolean PROFILE_VISIBLE;
		private Boolean APPLICATION_VISIBLE;
		private Boolean INT_TYPE_VISIBLE;
		private Boolean SPREAD_VISIBLE;
		//attributi Person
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
		//attributi profili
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
		 * Returns the stored reference unchanged, so the result is null until setPERSON_VISIBLE
		 * has been called with a non-null value.
		 */
		public Boolean getPERSON_VISIBLE() {
			return PERSON_VISIBLE;
		}
		/**
		 * Java names are case-sensitive, so PERSON_VISIBLE here is the field and the parameter
		 * pERSON_VISIBLE does not shadow it; every setter below relies on this. Renaming a
		 * parameter to exactly match its field would turn the assignment into a self-assignment
		 * that leaves the field unchanged.
		 */
		public void setPERSON_VISIBLE(Boolean pERSON_VISIBLE) {
			PERSON_VISIBLE = pERSON_VISIBLE;
		}
		public Boolean getORG_UNIT_VISIBLE() {
			return ORG_UNIT_VISIBLE;
		}
		public void setORG_UNIT_VISIBLE(Boolean oRG_UNIT_VISIBLE) {
			ORG_UNIT_VISIBLE = oRG_UNIT_VISIBLE;
		}
		public Boolean getPROFILE_VISIBLE() {
			return PROFILE_VISIBLE;
		}
		public void setPROFILE_VISIBLE(Boolean pROFILE_VISIBLE) {
			PROFILE_VISIBLE = pROFILE_VISIBLE;
		}
		public Boolean getAPPLICATION_VISIBLE() {
			return APPLICATION_VISIBLE;
		}
		public void setAPPLICATION_VISIBLE(Boolean aPPLICATION_VISIBLE) {
			APPLICATION_VISIBLE = aPPLICATION_VISIBLE;
		}
		public Boolean getSPREAD_VISIBLE() {
			return SPREAD_VISIBLE;
		}
		public void setSPREAD_VISIBLE(Boolean sPREAD_VISIBLE) {
			SPREAD_VISIBLE = sPREAD_VISIBLE;
		}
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
		
		
		/**
		 * Returns the stored Long, which is null until setID has been called.
		 */
		public Long getID() {
			return ID;
		}
		/**
		 * Accepts any Long, including null, negative values or a value already used by another
		 * instance, and may be called again to replace the identifier.
		 */
		public void setID(Long iD) {
			ID = iD;
		}
		
		/**
		 * Returns the stored Long request reference, which is null until setREQUEST has been
		 * called.
		 */
		public Long getREQUEST() {
			return REQUEST;
		}
		public void setREQUEST(Long rEQUEST) {
			REQUEST = rEQUEST;
		}
		/**
		 * Returns the name exactly as it was stored, with no trimming or defaulting.
		 */
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		/**
		 * The count getters return Integer; assigning a null result to an int throws
		 * NullPointerException, so callers that need 0 for "unset" must test for null first.
		 */
		public Integer getPERSON_CNT() {
			return PERSON_CNT;
		}
		public void setPERSON_CNT(Integer pERSON_CNT) {
			PERSON_CNT = pERSON_CNT;
		}
		public Integer getORG_UNIT_CNT() {
			return ORG_UNIT_CNT;
		}
		public void setORG_UNIT_CNT(Integer oRG_UNIT_CNT) {
			ORG_UNIT_CNT = oRG_UNIT_CNT;
		}
		public Integer getPROFILE_CNT() {
			return PROFILE_CNT;
		}
		public void setPROFILE_CNT(Integer pROFILE_CNT) {
			PROFILE_CNT = pROFILE_CNT;
		}
		public Integer getAPPLICATION_CNT() {
			return APPLICATION_CNT;
		}
		public void setAPPLICATION_CNT(Integer aPPLICATION_CNT) {
			APPLICATION_CNT = aPPLICATION_CNT;
		}
		
		
		/**
		 * Returns the Double spread as stored; null until set, and NaN or infinite values pass
		 * through unchanged.
		 */
		public Double getSPREAD() {
			return SPREAD;
		}
		public void setSPREAD(Double sPREAD) {
			SPREAD = sPREAD;
		}
		
		/**
		 * The person attribute accessors repeat the same get/set pair for each index 0 to 9, each
		 * touching only its own field.
		 */
		public Integer getPERSON_ATTR0_CNT() {
			return PERSON_ATTR0_CNT;
		}
		public void setPERSON_ATTR0_CNT(Integer pERSON_ATTR0_CNT) {
			PERSON_ATTR0_CNT = pERSON_ATTR0_CNT;
		}
		public Integer getPERSON_ATTR1_CNT() {
			return PERSON_ATTR1_CNT;
		}
		public void setPERSON_ATTR1_CNT(Integer pERSON_ATTR1_CNT) {
			PERSON_ATTR1_CNT = pERSON_ATTR1_CNT;
		}
		public Integer getPERSON_ATTR2_CNT() {
			return PERSON_ATTR2_CNT;
		}
		public void setPERSON_ATTR2_CNT(Integer pERSON_ATTR2_CNT) {
			PERSON_ATTR2_CNT = pERSON_ATTR2_CNT;
		}
		public Integer getPERSON_ATTR3_CNT() {
			return PERSON_ATTR3_CNT;
		}
		public void setPERSON_ATTR3_CNT(Integer pERSON_ATTR3_CNT) {
			PERSON_ATTR3_CNT = pERSON_ATTR3_CNT;
		}
		public Integer getPERSON_ATTR4_CNT() {
			return PERSON_ATTR4_CNT;
		}
		public void setPERSON_ATTR4_CNT(Integer pERSON_ATTR4_CNT) {
			PERSON_ATTR4_CNT = pERSON_ATTR4_CNT;
		}
		public Integer getPERSON_ATTR5_CNT() {
			return PERSON_ATTR5_CNT;
		}
		public void setPERSON_ATTR5_CNT(Integer pERSON_ATTR5_CNT) {
			PERSON_ATTR5_CNT = pERSON_ATTR5_CNT;
		}
		public Integer getPERSON_ATTR6_CNT() {
			return PERSON_ATTR6_CNT;
		}
		public void setPERSON_ATTR6_CNT(Integer pERSON_ATTR6_CNT) {
			PERSON_ATTR6_CNT = pERSON_ATTR6_CNT;
		}
		public Integer getPERSON_ATTR7_CNT() {
			return PERSON_ATTR7_CNT;
		}
		public void setPERSON_ATTR7_CNT(Integer pERSON_ATTR7_CNT) {
			PERSON_ATTR7_CNT = pERSON_ATTR7_CNT;
		}
		public Integer getPERSON_ATTR8_CNT() {
			return PERSON_ATTR8_CNT;
		}
		public void setPERSON_ATTR8_CNT(Integer pERSON_ATTR8_CNT) {
			PERSON_ATTR8_CNT = pERSON_ATTR8_CNT;
		}
		public Integer getPERSON_ATTR9_CNT() {
			return PERSON_ATTR9_CNT;
		}
		public void setPERSON_ATTR9_CNT(Integer pERSON_ATTR9_CNT) {
			PERSON_ATTR9_CNT = pERSON_ATTR9_CNT;
		}
		/**
		 * The _MAX getters return exactly what was last set; they never compute a maximum from the
		 * matching count.
		 */
		public Integer getPERSON_CNT_MAX() {
			return PERSON_CNT_MAX;
		}
		public void setPERSON_CNT_MAX(Integer pERSON_CNT_MAX) {
			PERSON_CNT_MAX = pERSON_CNT_MAX;
		}
		public Integer getORG_UNIT_CNT_MAX() {
			return ORG_UNIT_CNT_MAX;
		}
		public void setORG_UNIT_CNT_MAX(Integer oRG_UNIT_CNT_MAX) {
			ORG_UNIT_CNT_MAX = oRG_UNIT_CNT_MAX;
		}
		public Integer getPROFILE_CNT_MAX() {
			return PROFILE_CNT_MAX;
		}
		public void setPROFILE_CNT_MAX(Integer pROFILE_CNT_MAX) {
			PROFILE_CNT_MAX = pROFILE_CNT_MAX;
		}
		public Integer getAPPLICATION_CNT_MAX() {
			return APPLICATION_CNT_MAX;
		}
		public void setAPPLICATION_CNT_MAX(Integer aPPLICATION_CNT_MAX) {
			APPLICATION_CNT_MAX = aPPLICATION_CNT_MAX;
		}
		/**
		 * Returns the Double spread maximum as stored, with no link to the current SPREAD value.
		 */
		public Double getSPREAD_MAX() {
			return SPREAD_MAX;
		}
		public void setSPREAD_MAX(Double sPREAD_MAX) {
			SPREAD_MAX = sPREAD_MAX;
		}
		public Integer getPERSON_ATTR0_CNT_MAX() {
			return PERSON_ATTR0_CNT_MAX;
		}
		public void setPERSON_ATTR0_CNT_MAX(Integer pERSON_ATTR0_CNT_MAX) {
			PERSON_ATTR0_CNT_MAX = pERSON_ATTR0_CNT_MAX;
		}
		public Integer getPERSON_ATTR1_CNT_MAX() {
			return PERSON_ATTR1_CNT_MAX;
		}
		public void setPERSON_ATTR1_CNT_MAX(Integer pERSON_ATTR1_CNT_MAX) {
			PERSON_ATTR1_CNT_MAX = pERSON_ATTR1_CNT_MAX;
		}
		public Integer getPERSON_ATTR2_CNT_MAX() {
			return PERSON_ATTR2_CNT_MAX;
		}
		public void setPERSON_ATTR2_CNT_MAX(Integer pERSON_ATTR2_CNT_MAX) {
			PERSON_ATTR2_CNT_MAX = pERSON_ATTR2_CNT_MAX;
		}
		public Integer getPERSON_ATTR3_CNT_MAX() {
			return PERSON_ATTR3_CNT_MAX;
		}
		public void setPERSON_ATTR3_CNT_MAX(Integer pERSON_ATTR3_CNT_MAX) {
			PERSON_ATTR3_CNT_MAX = pERSON_ATTR3_CNT_MAX;
		}
		public Integer getPERSON_ATTR4_CNT_MAX() {
			return PERSON_ATTR4_CNT_MAX;
		}
		public void setPERSON_ATTR4_CNT_MAX(Integer pERSON_ATTR4_CNT_MAX) {
			PERSON_ATTR4_CNT_MAX = pERSON_ATTR4_CNT_MAX;
		}
		public Integer getPERSON_ATTR5_CNT_MAX() {
			return PERSON_ATTR5_CNT_MAX;
		}
		public void setPERSON_ATTR5_CNT_MAX(Integer pERSON_ATTR5_CNT_MAX) {
			PERSON_ATTR5_CNT_MAX = pERSON_ATTR5_CNT_MAX;
		}
		public Integer getPERSON_ATTR6_CNT_MAX() {
			return PERSON_ATTR6_CNT_MAX;
		}
		public void setPERSON_ATTR6_CNT_MAX(Integer pERSON_ATTR6_CNT_MAX) {
			PERSON_ATTR6_CNT_MAX = pERSON_ATTR6_CNT_MAX;
		}
		public Integer getPERSON_ATTR7_CNT_MAX() {
			return PERSON_ATTR7_CNT_MAX;
		}
		public void setPERSON_ATTR7_CNT_MAX(Integer pERSON_ATTR7_CNT_MAX) {
			PERSON_ATTR7_CNT_MAX = pERSON_ATTR7_CNT_MAX;
		}
		public Integer getPERSON_ATTR8_CNT_MAX() {
			return PERSON_ATTR8_CNT_MAX;
		}
		public void setPERSON_ATTR8_CNT_MAX(Integer pERSON_ATTR8_CNT_MAX) {
			PERSON_ATTR8_CNT_MAX = pERSON_ATTR8_CNT_MAX;
		}
		public Integer getPERSON_ATTR9_CNT_MAX() {
			return PERSON_ATTR9_CNT_MAX;
		}
		public void setPERSON_ATTR9_CNT_MAX(Integer pERSON_ATTR9_CNT_MAX) {
			PERSON_ATTR9_CNT_MAX = pERSON_ATTR9_CNT_MAX;
		}
		/**
		 * The _AVG getters return the stored Double; they never divide or average anything
		 * themselves, so an unset average is null, not 0.0.
		 */
		public Double getPERSON_CNT_AVG() {
			return PERSON_CNT_AVG;
		}
		public void setPERSON_CNT_AVG(Double pERSON_CNT_AVG) {
			PERSON_CNT_AVG = pERSON_CNT_AVG;
		}
		public Double getORG_UNIT_CNT_AVG() {
			return ORG_UNIT_CNT_AVG;
		}
		public void setORG_UNIT_CNT_AVG(Double oRG_UNIT_CNT_AVG) {
			ORG_UNIT_CNT_AVG = oRG_UNIT_CNT_AVG;
		}
		public Double getPROFILE_CNT_AVG() {
			return PROFILE_CNT_AVG;
		}
		public void setPROFILE_CNT_AVG(Double pROFILE_CNT_AVG) {
			PROFILE_CNT_AVG = pROFILE_CNT_AVG;
		}
		public Double getAPPLICATION_CNT_AVG() {
			return APPLICATION_CNT_AVG;
		}
		public void setAPPLICATION_CNT_AVG(Double aPPLICATION_CNT_AVG) {
			APPLICATION_CNT_AVG = aPPLICATION_CNT_AVG;
		}
		/**
		 * Returns the stored spread average; null until setSPREAD_AVG has been called.
		 */
		public Double getSPREAD_AVG() {
			return SPREAD_AVG;
		}
		public void setSPREAD_AVG(Double sPREAD_AVG) {
			SPREAD_AVG = sPREAD_AVG;
		}
		public Double getPERSON_ATTR0_CNT_AVG() {
			return PERSON_ATTR0_CNT_AVG;
		}
		public void setPERSON_ATTR0_CNT_AVG(Double pERSON_ATTR0_CNT_AVG) {
			PERSON_ATTR0_CNT_AVG = pERSON_ATTR0_CNT_AVG;
		}
		public Double getPERSON_ATTR1_CNT_AVG() {
			return PERSON_ATTR1_CNT_AVG;
		}
		public void setPERSON_ATTR1_CNT_AVG(Double pERSON_ATTR1_CNT_AVG) {
			PERSON_ATTR1_CNT_AVG = pERSON_ATTR1_CNT_AVG;
		}
		public Double getPERSON_ATTR2_CNT_AVG() {
			return PERSON_ATTR2_CNT_AVG;
		}
		public void setPERSON_ATTR2_CNT_AVG(Double pERSON_ATTR2_CNT_AVG) {
			PERSON_ATTR2_CNT_AVG = pERSON_ATTR2_CNT_AVG;
		}
		public Double getPERSON_ATTR3_CNT_AVG() {
			return PERSON_ATTR3_CNT_AVG;
		}
		public void setPERSON_ATTR3_CNT_AVG(Double pERSON_ATTR3_CNT_AVG) {
			PERSON_ATTR3_CNT_AVG = pERSON_ATTR3_CNT_AVG;
		}
		public Double getPERSON_ATTR4_CNT_AVG() {
			return PERSON_ATTR4_CNT_AVG;
		}
		public void setPERSON_ATTR4_CNT_AVG(Double pERSON_ATTR4_CNT_AVG) {
			PERSON_ATTR4_CNT_AVG = pERSON_ATTR4_CNT_AVG;
		}
		public Double getPERSON_ATTR5_CNT_AVG() {
			return PERSON_ATTR5_CNT_AVG;
		}
		public void setPERSON_ATTR5_CNT_AVG(Double pERSON_ATTR5_CNT_AVG) {
			PERSON_ATTR5_CNT_AVG = pERSON_ATTR5_CNT_AVG;
		}
		public Double getPERSON_ATTR6_CNT_AVG() {
			return PERSON_ATTR6_CNT_AVG;
		}
		public void setPERSON_ATTR6_CNT_AVG(Double pERSON_ATTR6_CNT_AVG) {
			PERSON_ATTR6_CNT_AVG = pERSON_ATTR6_CNT_AVG;
		}
		public Double getPERSON_ATTR7_CNT_AVG() {
			return PERSON_ATTR7_CNT_AVG;
		}
		public void setPERSON_ATTR7_CNT_AVG(Double pERSON_ATTR7_CNT_AVG) {
			PERSON_ATTR7_CNT_AVG = pERSON_ATTR7_CNT_AVG;
		}
		public Double getPERSON_ATTR8_CNT_AVG() {
			return PERSON_ATTR8_CNT_AVG;
		}
		public void setPERSON_ATTR8_CNT_AVG(Double pERSON_ATTR8_CNT_AVG) {
			PERSON_ATTR8_CNT_AVG = pERSON_ATTR8_CNT_AVG;
		}
		public Double getPERSON_ATTR9_CNT_AVG() {
			return PERSON_ATTR9_CNT_AVG;
		}
		public void setPERSON_ATTR9_CNT_AVG(Double pERSON_ATTR9_CNT_AVG) {
			PERSON_ATTR9_CNT_AVG = pERSON_ATTR9_CNT_AVG;
		}
		/**
		 * Returns the string exactly as it was stored; an empty or unknown value is not rejected
		 * or replaced.
		 */
		public String getCAMPO_ORDINAMENTO() {
			return CAMPO_ORDINAMENTO;
		}
		/**
		 * Stores the string without checking it, so any value, including null, is accepted.
		 */
		public void setCAMPO_ORDINAMENTO(String cAMPO_ORDINAMENTO) {
			CAMPO_ORDINAMENTO = cAMPO_ORDINAMENTO;
		}
		/**
		 * Returns the stored string unchanged; this class never interprets it.
		 */
		public String getORDINAMENTO() {
			return ORDINAMENTO;
		}
		public void setORDINAMENTO(String oRDINAMENTO) {
			ORDINAMENTO = oRDINAMENTO;
		}
		/**
		 * Returns the general title as stored, independent of the per-measure TITLE_ strings.
		 */
		public String getTITLE() {
			return TITLE;
		}
		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}
		
		public String getTITLE_PERSON() {
			return TITLE_PERSON;
		}
		public void setTITLE_PERSON(String tITLE_PERSON) {
			TITLE_PERSON = tITLE_PERSON;
		}
		public String getTITLE_ORG_UNIT() {
			return TITLE_ORG_UNIT;
		}
		public void setTITLE_ORG_UNIT(String tITLE_ORG_UNIT) {
			TITLE_ORG_UNIT = tITLE_ORG_UNIT;
		}
		public String getTITLE_PROFILE() {
			return TITLE_PROFILE;
		}
		public void setTITLE_PROFILE(String tITLE_PROFILE) {
			TITLE_PROFILE = tITLE_PROFILE;
		}
		public String getTITLE_APPLICATION() {
			return TITLE_APPLICATION;
		}
		public void setTITLE_APPLICATION(String tITLE_APPLICATION) {
			TITLE_APPLICATION = tITLE_APPLICATION;
		}
		/**
		 * The accessor pair for the spread title uses the TITLE_SPRED spelling, unlike getSPREAD
		 * and the other spread members.
		 */
		public String getTITLE_SPRED() {
			return TITLE_SPRED;
		}
		public void setTITLE_SPRED(String tITLE_SPRED) {
			TITLE_SPRED = tITLE_SPRED;
		}
		/**
		 * Returns the Double level as stored; null until setLEVEL has been called.
		 */
		public Double getLEVEL() {
			return LEVEL;
		}
		public void setLEVEL(Double lEVEL) {
			LEVEL = lEVEL;
		}
		/**
		 * Returns a Boolean that may be null; see the visibility fields for testing it without an
		 * unboxing exception.
		 */
		public Boolean getLEVEL_VISIBLE() {
			return LEVEL_VISIBLE;
		}
		public void setLEVEL_VISIBLE(Boolean lEVEL_VISIBLE) {
			LEVEL_VISIBLE = lEVEL_VISIBLE;
		}
		public String getTITLE_LEVEL() {
			return TITLE_LEVEL;
		}
		public void setTITLE_LEVEL(String tITLE_LEVEL) {
			TITLE_LEVEL = tITLE_LEVEL;
		}
		/**
		 * Returns the stored level maximum; it is not compared with LEVEL anywhere in this class.
		 */
		public Double getLEVEL_MAX() {
			return LEVEL_MAX;
		}
		public void setLEVEL_MAX(Double lEVEL_MAX) {
			LEVEL_MAX = lEVEL_MAX;
		}
		/**
		 * Returns the stored level average; no averaging happens here.
		 */
		public Double getLEVEL_AVG() {
			return LEVEL_AVG;
		}
		public void setLEVEL_AVG(Double lEVEL_AVG) {
			LEVEL_AVG = lEVEL_AVG;
		}
		/**
		 * Returns the stored Double, which is null until set; no other field here depends on it.
		 */
		public Double getMISSING_DIVERGENCE() {
			return MISSING_DIVERGENCE;
		}
		public void setMISSING_DIVERGENCE(Double mISSING_DIVERGENCE) {
			MISSING_DIVERGENCE = mISSING_DIVERGENCE;
		}
		
		/**
		 * Returns the stored Double, which is null until set, independent of MISSING_DIVERGENCE.
		 */
		public Double getEXCEPTION_DIVERGENCE() {
			return EXCEPTION_DIVERGENCE;
		}
		public void setEXCEPTION_DIVERGENCE(Double eXCEPTION_DIVERGENCE) {
			EXCEPTION_DIVERGENCE = eXCEPTION_DIVERGENCE;
		}
		/**
		 * The profile attribute count accessors mirror the person ones for indices 0 to 9, each
		 * reading or writing only its own Integer field.
		 */
		public Integer getPROFILE_ATTR0_CNT() {
			return PROFILE_ATTR0_CNT;
		}
		public void setPROFILE_ATTR0_CNT(Integer pROFILE_ATTR0_CNT) {
			PROFILE_ATTR0_CNT = pROFILE_ATTR0_CNT;
		}
		public Integer getPROFILE_ATTR1_CNT() {
			return PROFILE_ATTR1_CNT;
		}
		public void setPROFILE_ATTR1_CNT(Integer pROFILE_ATTR1_CNT) {
			PROFILE_ATTR1_CNT = pROFILE_ATTR1_CNT;
		}
		public Integer getPROFILE_ATTR2_CNT() {
			return PROFILE_ATTR2_CNT;
		}
		public void setPROFILE_ATTR2_CNT(Integer pROFILE_ATTR2_CNT) {
			PROFILE_ATTR2_CNT = pROFILE_ATTR2_CNT;
		}
		public Integer getPROFILE_ATTR3_CNT() {
			return PROFILE_ATTR3_CNT;
		}
		public void setPROFILE_ATTR3_CNT(Integer pROFILE_ATTR3_CNT) {
			PROFILE_ATTR3_CNT = pROFILE_ATTR3_CNT;
		}
		public Integer getPROFILE_ATTR4_CNT() {
			return PROFILE_ATTR4_CNT;
		}
		public void setPROFILE_ATTR4_CNT(Integer pROFILE_ATTR4_CNT) {
			PROFILE_ATTR4_CNT = pROFILE_ATTR4_CNT;
		}
		public Integer getPROFILE_ATTR5_CNT() {
			return PROFILE_ATTR5_CNT;
		}
		public void setPROFILE_ATTR5_CNT(Integer pROFILE_ATTR5_CNT) {
			PROFILE_ATTR5_CNT = pROFILE_ATTR5_CNT;
		}
		public Integer getPROFILE_ATTR6_CNT() {
			return PROFILE_ATTR6_CNT;
		}
		public void setPROFILE_ATTR6_CNT(Integer pROFILE_ATTR6_CNT) {
			PROFILE_ATTR6_CNT = pROFILE_ATTR6_CNT;
		}
		public Integer getPROFILE_ATTR7_CNT() {
			return PROFILE_ATTR7_CNT;
		}
		public void setPROFILE_ATTR7_CNT(Integer pROFILE_ATTR7_CNT) {
			PROFILE_ATTR7_CNT = pROFILE_ATTR7_CNT;
		}
		public Integer getPROFILE_ATTR8_CNT() {
			return PROFILE_ATTR8_CNT;
		}
		public void setPROFILE_ATTR8_CNT(Integer pROFILE_ATTR8_CNT) {
			PROFILE_ATTR8_CNT = pROFILE_ATTR8_CNT;
		}
		public Integer getPROFILE_ATTR9_CNT() {
			return PROFILE_ATTR9_CNT;
		}
		public void setPROFILE_ATTR9_CNT(Integer pROFILE_ATTR9_CNT) {
			PROFILE_ATTR9_CNT = pROFILE_ATTR9_CNT;
		}
		/**
		 * Profile attribute maxima are returned and stored as given, with no check against the
		 * matching PROFILE_ATTRn_CNT.
		 */
		public Integer getPROFILE_ATTR0_CNT_MAX() {
			return PROFILE_ATTR0_CNT_MAX;
		}
		public void setPROFILE_ATTR0_CNT_MAX(Integer pROFILE_ATTR0_CNT_MAX) {
			PROFILE_ATTR0_CNT_MAX = pROFILE_ATTR0_CNT_MAX;
		}
		public Integer getPROFILE_ATTR1_CNT_MAX() {
			return PROFILE_ATTR1_CNT_MAX;
		}
		public void setPROFILE_ATTR1_CNT_MAX(Integer pROFILE_ATTR1_CNT_MAX) {
			PROFILE_ATTR1_CNT_MAX = pROFILE_ATTR1_CNT_MAX;
		}
		public Integer getPROFILE_ATTR2_CNT_MAX() {
			return PROFILE_ATTR2_CNT_MAX;
		}
		public void setPROFILE_ATTR2_CNT_MAX(Integer pROFILE_ATTR2_CNT_MAX) {
			PROFILE_ATTR2_CNT_MAX = pROFILE_ATTR2_CNT_MAX;
		}
		public Integer getPROFILE_ATTR3_CNT_MAX() {
			return PROFILE_ATTR3_CNT_MAX;
		}
		public void setPROFILE_ATTR3_CNT_MAX(Integer pROFILE_ATTR3_CNT_MAX) {
			PROFILE_ATTR3_CNT_MAX = pROFILE_ATTR3_CNT_MAX;
		}
		public Integer getPROFILE_ATTR4_CNT_MAX() {
			return PROFILE_ATTR4_CNT_MAX;
		}
		public void setPROFILE_ATTR4_CNT_MAX(Integer pROFILE_ATTR4_CNT_MAX) {
			PROFILE_ATTR4_CNT_MAX = pROFILE_ATTR4_CNT_MAX;
		}
		public Integer getPROFILE_ATTR5_CNT_MAX() {
			return PROFILE_ATTR5_CNT_MAX;
		}
		public void setPROFILE_ATTR5_CNT_MAX(Integer pROFILE_ATTR5_CNT_MAX) {
			PROFILE_ATTR5_CNT_MAX = pROFILE_ATTR5_CNT_MAX;
		}
		public Integer getPROFILE_ATTR6_CNT_MAX() {
			return PROFILE_ATTR6_CNT_MAX;
		}
		public void setPROFILE_ATTR6_CNT_MAX(Integer pROFILE_ATTR6_CNT_MAX) {
			PROFILE_ATTR6_CNT_MAX = pROFILE_ATTR6_CNT_MAX;
		}
		public Integer getPROFILE_ATTR7_CNT_MAX() {
			return PROFILE_ATTR7_CNT_MAX;
		}
		public void setPROFILE_ATTR7_CNT_MAX(Integer pROFILE_ATTR7_CNT_MAX) {
			PROFILE_ATTR7_CNT_MAX = pROFILE_ATTR7_CNT_MAX;
		}
		public Integer getPROFILE_ATTR8_CNT_MAX() {
			return PROFILE_ATTR8_CNT_MAX;
		}
		public void setPROFILE_ATTR8_CNT_MAX(Integer pROFILE_ATTR8_CNT_MAX) {
			PROFILE_ATTR8_CNT_MAX = pROFILE_ATTR8_CNT_MAX;
		}
		public Integer getPROFILE_ATTR9_CNT_MAX() {
			return PROFILE_ATTR9_CNT_MAX;
		}
		public void setPROFILE_ATTR9_CNT_MAX(Integer pROFILE_ATTR9_CNT_MAX) {
			PROFILE_ATTR9_CNT_MAX = pROFILE_ATTR9_CNT_MAX;
		}
		/**
		 * Profile attribute averages are plain stored Doubles, null until their setter is called.
		 */
		public Double getPROFILE_ATTR0_CNT_AVG() {
			return PROFILE_ATTR0_CNT_AVG;
		}
		public void setPROFILE_ATTR0_CNT_AVG(Double pROFILE_ATTR0_CNT_AVG) {
			PROFILE_ATTR0_CNT_AVG = pROFILE_ATTR0_CNT_AVG;
		}
		public Double getPROFILE_ATTR1_CNT_AVG() {
			return PROFILE_ATTR1_CNT_AVG;
		}
		public void setPROFILE_ATTR1_CNT_AVG(Double pROFILE_ATTR1_CNT_AVG) {
			PROFILE_ATTR1_CNT_AVG = pROFILE_ATTR1_CNT_AVG;
		}
		public Double getPROFILE_ATTR2_CNT_AVG() {
			return PROFILE_ATTR2_CNT_AVG;
		}
		public void setPROFILE_ATTR2_CNT_AVG(Double pROFILE_ATTR2_CNT_AVG) {
			PROFILE_ATTR2_CNT_AVG = pROFILE_ATTR2_CNT_AVG;
		}
		public Double getPROFILE_ATTR3_CNT_AVG() {
			return PROFILE_ATTR3_CNT_AVG;
		}
		public void setPROFILE_ATTR3_CNT_AVG(Double pROFILE_ATTR3_CNT_AVG) {
			PROFILE_ATTR3_CNT_AVG = pROFILE_ATTR3_CNT_AVG;
		}
		public Double getPROFILE_ATTR4_CNT_AVG() {
			return PROFILE_ATTR4_CNT_AVG;
		}
		public void setPROFILE_ATTR4_CNT_AVG(Double pROFILE_ATTR4_CNT_AVG) {
			PROFILE_ATTR4_CNT_AVG = pROFILE_ATTR4_CNT_AVG;
		}
		public Double getPROFILE_ATTR5_CNT_AVG() {
			return PROFILE_ATTR5_CNT_AVG;
		}
		public void setPROFILE_ATTR5_CNT_AVG(Double pROFILE_ATTR5_CNT_AVG) {
			PROFILE_ATTR5_CNT_AVG = pROFILE_ATTR5_CNT_AVG;
		}
		public Double getPROFILE_ATTR6_CNT_AVG() {
			return PROFILE_ATTR6_CNT_AVG;
		}
		public void setPROFILE_ATTR6_CNT_AVG(Double pROFILE_ATTR6_CNT_AVG) {
			PROFILE_ATTR6_CNT_AVG = pROFILE_ATTR6_CNT_AVG;
		}
		public Double getPROFILE_ATTR7_CNT_AVG() {
			return PROFILE_ATTR7_CNT_AVG;
		}
		public void setPROFILE_ATTR7_CNT_AVG(Double pROFILE_ATTR7_CNT_AVG) {
			PROFILE_ATTR7_CNT_AVG = pROFILE_ATTR7_CNT_AVG;
		}
		public Double getPROFILE_ATTR8_CNT_AVG() {
			return PROFILE_ATTR8_CNT_AVG;
		}
		public void setPROFILE_ATTR8_CNT_AVG(Double pROFILE_ATTR8_CNT_AVG) {
			PROFILE_ATTR8_CNT_AVG = pROFILE_ATTR8_CNT_AVG;
		}
		public Double getPROFILE_ATTR9_CNT_AVG() {
			return PROFILE_ATTR9_CNT_AVG;
		}
		public void setPROFILE_ATTR9_CNT_AVG(Double pROFILE_ATTR9_CNT_AVG) {
			PROFILE_ATTR9_CNT_AVG = pROFILE_ATTR9_CNT_AVG;
		}
		/**
		 * Profile attribute flags are Boolean and may be null, so test them with
		 * Boolean.TRUE.equals rather than by unboxing.
		 */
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
		 * The int type accessors come last but follow the same pattern as the other counts: an
		 * Integer value, an Integer maximum, a Double average, a Boolean flag and a title.
		 */
		public Integer getINT_TYPE_CNT() {
			return INT_TYPE_CNT;
		}
		public void setINT_TYPE_CNT(Integer iNT_TYPE_CNT) {
			INT_TYPE_CNT = iNT_TYPE_CNT;
		}
		/**
		 * Returns the stored maximum; it is not derived from INT_TYPE_CNT.
		 */
		public Integer getINT_TYPE_CNT_MAX() {
			return INT_TYPE_CNT_MAX;
		}
		public void setINT_TYPE_CNT_MAX(Integer iNT_TYPE_CNT_MAX) {
			INT_TYPE_CNT_MAX = iNT_TYPE_CNT_MAX;
		}
		/**
		 * Returns the stored Double average, which is null until set.
		 */
		public Double getINT_TYPE_CNT_AVG() {
			return INT_TYPE_CNT_AVG;
		}
		public void setINT_TYPE_CNT_AVG(Double iNT_TYPE_CNT_AVG) {
			INT_TYPE_CNT_AVG = iNT_TYPE_CNT_AVG;
		}
		/**
		 * Returns a Boolean that may be null; Boolean.TRUE.equals avoids an unboxing exception.
		 */
		public Boolean getINT_TYPE_VISIBLE() {
			return INT_TYPE_VISIBLE;
		}
		public void setINT_TYPE_VISIBLE(Boolean iNT_TYPE_VISIBLE) {
			INT_TYPE_VISIBLE = iNT_TYPE_VISIBLE;
		}
		/**
		 * Returns the int type title exactly as it was stored.
		 */
		public String getTITLE_INT_TYPE() {
			return TITLE_INT_TYPE;
		}
		/**
		 * Stores the title as given, null included, replacing any earlier value.
		 */
		public void setTITLE_INT_TYPE(String tITLE_INT_TYPE) {
			TITLE_INT_TYPE = tITLE_INT_TYPE;
		}
		
}
