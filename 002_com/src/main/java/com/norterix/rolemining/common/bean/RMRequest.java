/*
 * A mutable request bean: it carries a request's descriptive strings, counters and attribute
 * filters, plus maps and lists that tie dataset objects to wrapper beans. Nearly every member is a
 * plain getter/setter pair that stores or returns the reference it is given, and nothing keeps
 * related fields consistent. The only logic is the blob pair and clone. zipAndSetBlob_hash
 * serializes and gzips a byte array into blob_hash, and unzipAndGetBlob_hash reverses that,
 * returning null on any failure. clone builds a new instance and copies only part of the state,
 * sharing the map, tree and pair-set references instead of copying them.
 */
package com.norterix.rolemining.common.bean;

import com.norterix.set.extras.PairExtraSet;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rm.algorithms.dataset.Application;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rm.algorithms.utilities.Tree;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The superclass supplies getId/setId, which clone uses alongside this class's own getID/setID, so
 * the instance carries two separate identifiers.
 */
public class RMRequest extends AAFrontendBean  {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * If instances are written with Java serialization, changing this value makes previously
	 * stored forms fail to deserialize.
	 */
	private static final long serialVersionUID = -6815234010985375629L;

	/**
	 * Kept apart from the inherited id, and clone sets both; neither is derived from the other
	 * here.
	 */
	private Long ID;
	private String REQUEST;
	private String NAME;	
	private String COD_REQUEST_USER;
	private String COD_REQUEST_STATE;
	/**
	 * Timestamps are kept as strings with no parsing or format check, so any date arithmetic is up
	 * to the caller.
	 */
	private String DTA_START_TIMESTAMP;
	private String DTA_END_TIMESTAMP;
	/**
	 * Set on its own and never computed from the start and end values in this class, so it can
	 * disagree with them.
	 */
	private String DTA_DIFF_TIMESTAMP;
	/**
	 * TYPE, INT_TYPE and COD_REQUEST_TYPE are independent fields; clone copies only
	 * COD_REQUEST_TYPE, so TYPE and INT_TYPE stay null in a copy.
	 */
	private Integer TYPE;
	private String COD_REQUEST_TYPE;
	private String IDN_APPLICATION;
	private String IDN_APPLICATION_NAME;
	private Integer INT_TYPE;
	private String INT_TYPE_NAME;
	private String IDN_ORG_UNIT;
	private String IDN_ORG_UNIT_NAME;
	private String IDN_ORG_UNIT_CODE;
	/**
	 * These counters are stored as strings, so a caller that needs numbers must parse them and
	 * handle null or non-numeric text.
	 */
	private String ROLE_CNT;
	private String ANALYZED_USERS;
	private String INVOLVED_USERS;
	private String COVERED_USERS;
	private String ANALYZED_PROFILES;
	private String INVOLVED_PROFILES;
	private String COVERED_PROFILES;
	/**
	 * The ten person attribute slots are independent strings that clone copies one by one.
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
	/**
	 * Unlike the person slots, none of the profile attribute slots is copied by clone.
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
	private Long FLG_PARENT_ELEMENTS;
	private String ORGANIZATIONAL_UNIT_HIER_SEARCH;
	/**
	 * A boxed Boolean, so the getter returns null until it is set; clone does not carry it over.
	 */
	private Boolean INHERITED_FLAG;
	/**
	 * clone passes this same reference to the copy, so a change through either request is seen by
	 * both.
	 */
	private PairExtraSet<User, Permission> pas;
	/**
	 * Holds either the gzip-wrapped form written by zipAndSetBlob_hash or whatever raw bytes were
	 * passed to setBlob_hash; nothing records which.
	 */
	private byte[] blob_hash;
	/**
	 * The map and the HASH_PARAMBackend list have separate accessors and are never synchronized
	 * here; clone shares only the map.
	 */
	private HashMap<Integer, BeanList<RMRequestParam>> HASH_PARAM;
	private BeanList<RMRequestParam> HASH_PARAMBackend;
	/**
	 * personsIds and personsIdsForID have the same type but are set separately; this class never
	 * fills or reconciles either.
	 */
	private HashMap<Integer,User> personsIds;
	private HashMap<Integer,User> personsIdsForID;
	private HashMap<Integer,Permission> permissionsIdsForID;
	/**
	 * These HashMaps are keyed by dataset objects, so lookups depend on those classes' equals and
	 * hashCode, and a key changed after insertion may no longer be found.
	 */
	private HashMap<User, RMPerson> persons;
	private HashMap<OrgUnit, RMOrgUnit> ous;
	private HashMap<Permission, RMProfile> profiles;
	private HashMap<Application, RMApplication> applications;
	/**
	 * The list counterparts of the maps above, set through their own setters; clone copies none of
	 * them.
	 */
	private BeanList<RMPerson> personsBackend;
	private BeanList<RMOrgUnit> ousBackend;
	private BeanList<RMProfile> profilesBackend;
	private BeanList<RMApplication> applicationsBackend;
	
	/**
	 * rolesMap and rolesMapBackend are independent, and neither is carried over by clone.
	 */
	private HashMap<Integer, RMRole> rolesMap;
	private BeanList<RMRole> rolesMapBackend;
	/**
	 * A separate map from ous with the same key and value types; the class does not relate the
	 * two.
	 */
	private HashMap<OrgUnit, RMOrgUnit> allOUs;
	private BeanList<RMOrgUnit> allOUsBackend;
	/**
	 * Shared by reference with any clone, like HASH_PARAM and pas.
	 */
	private Tree<OrgUnit> orgUnitTree;

	
	


	// Stores the given bytes as a serialized, gzip-compressed object
	public void zipAndSetBlob_hash(byte[] blob_hash) {
		// The streams are chained from outside in: the object stream feeds the gzip stream, which
		// writes into the in-memory buffer.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    GZIPOutputStream zip = new GZIPOutputStream(baos);
		    ObjectOutputStream oos = new ObjectOutputStream(zip);
		    // The array goes through Java serialization, so the stored bytes are a compressed
		    // serialization stream rather than the raw array, and they must be read back through
		    // ObjectInputStream.
		    oos.writeObject(blob_hash);
			// finish writes the remaining compressed data and the gzip trailer without closing the
			// buffer, which is still read on the next line.
			zip.finish();
			// The field is assigned only after all writes succeed, so on an IOException the
			// previous blob_hash is left as it was.
			this.blob_hash =  baos.toByteArray();

		} catch (IOException e) {
			// The exception is logged and not rethrown, so callers get no signal that the store
			// failed.
			Log.getLog(null, IdeasApplications.ROLECONSTRUCTOR).error(e);
		}
	}	
	
	/**
	 * Reverses zipAndSetBlob_hash: gunzip, deserialize, cast to byte[]. It returns null when the
	 * field is null or when any step throws.
	 */
	public byte[] unzipAndGetBlob_hash() {
		if(blob_hash==null) return null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(blob_hash);
			// Building the GZIPInputStream reads the gzip header, so bytes stored raw through
			// setBlob_hash fail here, and the method logs and returns null.
			GZIPInputStream zip = new GZIPInputStream(bais);
			ObjectInputStream ois = new ObjectInputStream(zip);
			// If the deserialized object is not a byte array, the cast throws ClassCastException,
			// which the broad catch below also turns into a logged null.
			return (byte[]) ois.readObject();
		} catch (Exception e) {
			Log.getLog(null, IdeasApplications.ROLECONSTRUCTOR).error(e);
		}
		// Reached only after a caught exception, so a null result can mean either that no blob was
		// stored or that decoding failed.
		return null;
	}
	
	/**
	 * Stores the array as given with no compression, so it is only suitable for
	 * unzipAndGetBlob_hash if it already holds that method's format.
	 */
	public void setBlob_hash(byte[] blob_hash) {
		this.blob_hash = blob_hash;
	}

	/**
	 * Returns the stored form itself, which is the compressed serialization when
	 * zipAndSetBlob_hash was used, not the original bytes.
	 */
	public byte[] getBlob_hash() {
		return blob_hash;
	}

	
	/**
	 * Builds the copy through the constructor and setters instead of super.clone, so only the
	 * fields listed below reach the copy. TYPE, INT_TYPE, INT_TYPE_NAME, the profile attributes,
	 * INHERITED_FLAG, blob_hash and all the maps and lists except HASH_PARAM stay null in it.
	 */
	@Override
	public RMRequest clone() throws CloneNotSupportedException {
		RMRequest request = new RMRequest();	
		// Copies the inherited id first, then this class's own ID on the next line; both are
		// needed because they are separate fields.
		request.setId(this.getId()); 
		request.setID(this.getID());
		request.setREQUEST(this.getREQUEST());
		request.setNAME(this.getNAME());
		request.setCOD_REQUEST_USER(this.getCOD_REQUEST_USER());
		request.setCOD_REQUEST_STATE(this.getCOD_REQUEST_STATE());
		request.setDTA_START_TIMESTAMP(this.getDTA_START_TIMESTAMP());
		request.setDTA_END_TIMESTAMP(this.getDTA_END_TIMESTAMP());
		request.setDTA_DIFF_TIMESTAMP(this.getDTA_DIFF_TIMESTAMP());
		request.setCOD_REQUEST_TYPE(this.getCOD_REQUEST_TYPE());
		request.setIDN_APPLICATION(this.getIDN_APPLICATION());
		request.setIDN_APPLICATION_NAME(this.getIDN_APPLICATION_NAME());
		request.setIDN_ORG_UNIT(this.getIDN_ORG_UNIT());
		request.setIDN_ORG_UNIT_NAME(this.getIDN_ORG_UNIT_NAME());
		request.setIDN_ORG_UNIT_CODE(this.getIDN_ORG_UNIT_CODE());
		request.setROLE_CNT(this.getROLE_CNT());
		request.setANALYZED_USERS(this.getANALYZED_USERS());
		request.setINVOLVED_USERS(this.getINVOLVED_USERS());
		request.setCOVERED_USERS(this.getCOVERED_USERS());
		request.setANALYZED_PROFILES(this.getANALYZED_PROFILES());
		request.setINVOLVED_PROFILES(this.getINVOLVED_PROFILES());
		request.setCOVERED_PROFILES(this.getCOVERED_PROFILES());
		request.setPERSON_ATTR0(this.getPERSON_ATTR0());
		request.setPERSON_ATTR1(this.getPERSON_ATTR1());
		request.setPERSON_ATTR2(this.getPERSON_ATTR2());
		request.setPERSON_ATTR3(this.getPERSON_ATTR3());
		request.setPERSON_ATTR4(this.getPERSON_ATTR4());
		request.setPERSON_ATTR5(this.getPERSON_ATTR5());
		request.setPERSON_ATTR6(this.getPERSON_ATTR6());
		request.setPERSON_ATTR7(this.getPERSON_ATTR7());
		request.setPERSON_ATTR8(this.getPERSON_ATTR8());
		request.setPERSON_ATTR9(this.getPERSON_ATTR9());
		request.setFLG_PARENT_ELEMENTS(this.getFLG_PARENT_ELEMENTS());
		request.setORGANIZATIONAL_UNIT_HIER_SEARCH(this.getORGANIZATIONAL_UNIT_HIER_SEARCH());
		// These three setters receive the original objects, so the map, tree and pair set are
		// shared between the original and the copy, not duplicated.
		request.setHASH_PARAM(this.getHASH_PARAM());
		request.setOrgUnitTree(this.getOrgUnitTree());
		request.setPas(this.getPas());

		// The body throws nothing itself, even though the signature declares
		// CloneNotSupportedException.
		return request;
	}
	
	public BeanList<RMOrgUnit> getAllOUsBackend() {
		return allOUsBackend;
	}

	public void setAllOUsBackend(BeanList<RMOrgUnit> allOUsBackend) {
		this.allOUsBackend = allOUsBackend;
	}

	public BeanList<RMPerson> getPersonsBackend() {
		return personsBackend;
	}

	public void setPersonsBackend(BeanList<RMPerson> personsBackend) {
		this.personsBackend = personsBackend;
	}

	public BeanList<RMOrgUnit> getOusBackend() {
		return ousBackend;
	}

	public void setOusBackend(BeanList<RMOrgUnit> ousBackend) {
		this.ousBackend = ousBackend;
	}

	public BeanList<RMProfile> getProfilesBackend() {
		return profilesBackend;
	}

	public void setProfilesBackend(BeanList<RMProfile> profilesBackend) {
		this.profilesBackend = profilesBackend;
	}

	public BeanList<RMApplication> getApplicationsBackend() {
		return applicationsBackend;
	}

	public void setApplicationsBackend(BeanList<RMApplication> applicationsBackend) {
		this.applicationsBackend = applicationsBackend;
	}

	public BeanList<RMRole> getRolesMapBackend() {
		return rolesMapBackend;
	}

	public void setRolesMapBackend(BeanList<RMRole> rolesMapBackend) {
		this.rolesMapBackend = rolesMapBackend;
	}

	public BeanList<RMRequestParam> getHASH_PARAMBackend() {
		return HASH_PARAMBackend;
	}

	public void setHASH_PARAMBackend(	BeanList<RMRequestParam> hASH_PARAMBackend) {
		HASH_PARAMBackend = hASH_PARAMBackend;
	}

	public String getNAME() {
		return NAME;
	}
	
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	
	public String getCOD_REQUEST_STATE() {
		return COD_REQUEST_STATE;
	}
	
	public void setCOD_REQUEST_STATE(String cod_request_state) {
		COD_REQUEST_STATE = cod_request_state;
	}


	public String getCOD_REQUEST_TYPE() {
		return COD_REQUEST_TYPE;
	}

	public void setCOD_REQUEST_TYPE(String cod_request_type) {
		COD_REQUEST_TYPE = cod_request_type;
	}

	public String getCOD_REQUEST_USER() {
		return COD_REQUEST_USER;
	}

	public void setCOD_REQUEST_USER(String cod_request_user) {
		COD_REQUEST_USER = cod_request_user;
	}

	public String getDTA_END_TIMESTAMP() {
		return DTA_END_TIMESTAMP;
	}

	public void setDTA_END_TIMESTAMP(String dta_end_timestamp) {
		DTA_END_TIMESTAMP = dta_end_timestamp;
	}

	public String getDTA_START_TIMESTAMP() {
		return DTA_START_TIMESTAMP;
	}

	public void setDTA_START_TIMESTAMP(String dta_start_timestamp) {
		DTA_START_TIMESTAMP = dta_start_timestamp;
	}

	public String getIDN_APPLICATION() {
		return IDN_APPLICATION;
	}

	public void setIDN_APPLICATION(String idn_application) {
		IDN_APPLICATION = idn_application;
	}

	public String getIDN_ORG_UNIT() {
		return IDN_ORG_UNIT;
	}

	public void setIDN_ORG_UNIT(String idn_org_unit) {
		IDN_ORG_UNIT = idn_org_unit;
	}

	public String getREQUEST() {
		return REQUEST;
	}

	public void setREQUEST(String request) {
		REQUEST = request;
	}

	public String getROLE_CNT() {
		return ROLE_CNT;
	}

	public void setROLE_CNT(String role_cnt) {
		ROLE_CNT = role_cnt;
	}

	public String getIDN_APPLICATION_NAME() {
		return IDN_APPLICATION_NAME;
	}

	public void setIDN_APPLICATION_NAME(String idn_application_name) {
		IDN_APPLICATION_NAME = idn_application_name;
	}


	public String getIDN_ORG_UNIT_CODE() {
		return IDN_ORG_UNIT_CODE;
	}

	public void setIDN_ORG_UNIT_CODE(String idn_org_unit_code) {
		IDN_ORG_UNIT_CODE = idn_org_unit_code;
	}

	public String getIDN_ORG_UNIT_NAME() {
		return IDN_ORG_UNIT_NAME;
	}

	public void setIDN_ORG_UNIT_NAME(String idn_org_unit_name) {
		IDN_ORG_UNIT_NAME = idn_org_unit_name;
	}

	public String getANALYZED_USERS() {
		return ANALYZED_USERS;
	}

	public void setANALYZED_USERS(String analyzed_users) {
		ANALYZED_USERS = analyzed_users;
	}

	public String getINVOLVED_USERS() {
		return INVOLVED_USERS;
	}

	public void setINVOLVED_USERS(String involved_users) {
		INVOLVED_USERS = involved_users;
	}

	public String getCOVERED_USERS() {
		return COVERED_USERS;
	}

	public void setCOVERED_USERS(String covered_users) {
		COVERED_USERS = covered_users;
	}

	public String getANALYZED_PROFILES() {
		return ANALYZED_PROFILES;
	}

	public void setANALYZED_PROFILES(String analyzed_profiles) {
		ANALYZED_PROFILES = analyzed_profiles;
	}

	public String getINVOLVED_PROFILES() {
		return INVOLVED_PROFILES;
	}

	public void setINVOLVED_PROFILES(String involved_profiles) {
		INVOLVED_PROFILES = involved_profiles;
	}

	public String getCOVERED_PROFILES() {
		return COVERED_PROFILES;
	}

	public void setCOVERED_PROFILES(String covered_profiles) {
		COVERED_PROFILES = covered_profiles;
	}

	public String getDTA_DIFF_TIMESTAMP() {
		return DTA_DIFF_TIMESTAMP;
	}

	public void setDTA_DIFF_TIMESTAMP(String dta_diff_timestamp) {
		DTA_DIFF_TIMESTAMP = dta_diff_timestamp;
	}

	public Long getID() {
		return ID;
	}

	public void setID(Long id) {
		ID = id;
	}


	public String getPERSON_ATTR2() {
		return PERSON_ATTR2;
	}

	public void setPERSON_ATTR2(String person_attr2) {
		PERSON_ATTR2 = person_attr2;
	}

	public String getPERSON_ATTR0() {
		return PERSON_ATTR0;
	}

	public void setPERSON_ATTR0(String person_attr0) {
		PERSON_ATTR0 = person_attr0;
	}

	public String getPERSON_ATTR1() {
		return PERSON_ATTR1;
	}

	public void setPERSON_ATTR1(String person_attr1) {
		PERSON_ATTR1 = person_attr1;
	}

	public String getPERSON_ATTR3() {
		return PERSON_ATTR3;
	}

	public void setPERSON_ATTR3(String person_attr3) {
		PERSON_ATTR3 = person_attr3;
	}

	public String getPERSON_ATTR4() {
		return PERSON_ATTR4;
	}

	public void setPERSON_ATTR4(String person_attr4) {
		PERSON_ATTR4 = person_attr4;
	}

	public String getPERSON_ATTR5() {
		return PERSON_ATTR5;
	}

	public void setPERSON_ATTR5(String person_attr5) {
		PERSON_ATTR5 = person_attr5;
	}

	public String getPERSON_ATTR6() {
		return PERSON_ATTR6;
	}

	public void setPERSON_ATTR6(String person_attr6) {
		PERSON_ATTR6 = person_attr6;
	}

	public String getPERSON_ATTR7() {
		return PERSON_ATTR7;
	}

	public void setPERSON_ATTR7(String person_attr7) {
		PERSON_ATTR7 = person_attr7;
	}

	public String getPERSON_ATTR8() {
		return PERSON_ATTR8;
	}

	public void setPERSON_ATTR8(String person_attr8) {
		PERSON_ATTR8 = person_attr8;
	}

	public String getPERSON_ATTR9() {
		return PERSON_ATTR9;
	}

	public void setPERSON_ATTR9(String person_attr9) {
		PERSON_ATTR9 = person_attr9;
	}

	public Long getFLG_PARENT_ELEMENTS() {
		return FLG_PARENT_ELEMENTS;
	}

	public void setFLG_PARENT_ELEMENTS(Long flg_parent_elements) {
		FLG_PARENT_ELEMENTS = flg_parent_elements;
	}

	public String getORGANIZATIONAL_UNIT_HIER_SEARCH() {
		return ORGANIZATIONAL_UNIT_HIER_SEARCH;
	}

	public void setORGANIZATIONAL_UNIT_HIER_SEARCH(
			String organizational_unit_hier_search) {
		ORGANIZATIONAL_UNIT_HIER_SEARCH = organizational_unit_hier_search;
	}

	/**
	 * Returns the live map, so callers that modify it change this request's state directly.
	 */
	public HashMap<Integer, User> getPersonsIds() {
		return personsIds;
	}

	public void setPersonsIds(HashMap<Integer, User> personsIds) {
		this.personsIds = personsIds;
	}

	public HashMap<Integer, User> getPersonsIdsForID() {
		return personsIdsForID;
	}

	public void setPersonsIdsForID(HashMap<Integer, User> personsIdsForID) {
		this.personsIdsForID = personsIdsForID;
	}

	public HashMap<Integer, Permission> getPermissionsIdsForID() {
		return permissionsIdsForID;
	}

	public void setPermissionsIdsForID(
			HashMap<Integer, Permission> permissionsIdsForID) {
		this.permissionsIdsForID = permissionsIdsForID;
	}

	public HashMap<User, RMPerson> getPersons() {
		return persons;
	}

	public void setPersons(HashMap<User, RMPerson> persons) {
		this.persons = persons;
	}

	public HashMap<Permission, RMProfile> getProfiles() {
		return profiles;
	}

	public void setProfiles(HashMap<Permission, RMProfile> profiles) {
		this.profiles = profiles;
	}

	public HashMap<OrgUnit, RMOrgUnit> getOus() {
		return ous;
	}

	public void setOus(HashMap<OrgUnit, RMOrgUnit> ous) {
		this.ous = ous;
	}

	
	public HashMap<Application, RMApplication> getApplications() {
		return applications;
	}

	public void setApplications(HashMap<Application, RMApplication> applications) {
		this.applications = applications;
	}

	public HashMap<Integer, RMRole> getRolesMap() {
		return rolesMap;
	}

	public void setRolesMap(HashMap<Integer, RMRole> rolesMap) {
		this.rolesMap = rolesMap;
	}

	public HashMap<OrgUnit, RMOrgUnit> getAllOUs() {
		return allOUs;
	}

	public void setAllOUs(HashMap<OrgUnit, RMOrgUnit> allOUs) {
		this.allOUs = allOUs;
	}

	/**
	 * The same map instance is handed to every clone, so edits made through one request show up in
	 * all of them.
	 */
	public HashMap<Integer, BeanList<RMRequestParam>> getHASH_PARAM() {
		return HASH_PARAM;
	}

	public void setHASH_PARAM(HashMap<Integer, BeanList<RMRequestParam>> hash_param) {
		HASH_PARAM = hash_param;
	}

	public Integer getTYPE() {
		return TYPE;
	}

	public void setTYPE(Integer type) {
		TYPE = type;
	}

	public String getPROFILE_ATTR0() {
		return PROFILE_ATTR0;
	}

	public void setPROFILE_ATTR0(String profile_attr0) {
		PROFILE_ATTR0 = profile_attr0;
	}

	public String getPROFILE_ATTR1() {
		return PROFILE_ATTR1;
	}

	public void setPROFILE_ATTR1(String profile_attr1) {
		PROFILE_ATTR1 = profile_attr1;
	}

	public String getPROFILE_ATTR2() {
		return PROFILE_ATTR2;
	}

	public void setPROFILE_ATTR2(String profile_attr2) {
		PROFILE_ATTR2 = profile_attr2;
	}

	public String getPROFILE_ATTR3() {
		return PROFILE_ATTR3;
	}

	public void setPROFILE_ATTR3(String profile_attr3) {
		PROFILE_ATTR3 = profile_attr3;
	}

	public String getPROFILE_ATTR4() {
		return PROFILE_ATTR4;
	}

	public void setPROFILE_ATTR4(String profile_attr4) {
		PROFILE_ATTR4 = profile_attr4;
	}

	public String getPROFILE_ATTR5() {
		return PROFILE_ATTR5;
	}

	public void setPROFILE_ATTR5(String profile_attr5) {
		PROFILE_ATTR5 = profile_attr5;
	}

	public String getPROFILE_ATTR6() {
		return PROFILE_ATTR6;
	}

	public void setPROFILE_ATTR6(String profile_attr6) {
		PROFILE_ATTR6 = profile_attr6;
	}

	public String getPROFILE_ATTR7() {
		return PROFILE_ATTR7;
	}

	public void setPROFILE_ATTR7(String profile_attr7) {
		PROFILE_ATTR7 = profile_attr7;
	}

	public String getPROFILE_ATTR8() {
		return PROFILE_ATTR8;
	}

	public void setPROFILE_ATTR8(String profile_attr8) {
		PROFILE_ATTR8 = profile_attr8;
	}

	public String getPROFILE_ATTR9() {
		return PROFILE_ATTR9;
	}

	public void setPROFILE_ATTR9(String profile_attr9) {
		PROFILE_ATTR9 = profile_attr9;
	}

	public void setOrgUnitTree(Tree<OrgUnit> orgUnitTree) {
		this.orgUnitTree = orgUnitTree;
	}

	public Tree<OrgUnit> getOrgUnitTree() {
		return orgUnitTree;
	}

	/**
	 * Returns the shared pair set without copying; a clone made earlier holds the same reference.
	 */
	public PairExtraSet<User, Permission> getPas() {
		return pas;
	}

	public void setPas(PairExtraSet<User, Permission> pas) {
		this.pas = pas;
	}

	public Boolean getINHERITED_FLAG() {
		return INHERITED_FLAG;
	}

	/**
	 * Accepts null, which the getter then returns unchanged.
	 */
	public void setINHERITED_FLAG(Boolean inherited_flag) {
		this.INHERITED_FLAG = inherited_flag;
	}

	public Integer getINT_TYPE() {
		return INT_TYPE;
	}

	/**
	 * Set independently of TYPE and INT_TYPE_NAME; nothing here keeps the code and its name in
	 * step.
	 */
	public void setINT_TYPE(Integer int_type) {
		INT_TYPE = int_type;
	}

	public String getINT_TYPE_NAME() {
		return INT_TYPE_NAME;
	}

	/**
	 * Not copied by clone, so a cloned request loses this name even when INT_TYPE is set on the
	 * original.
	 */
	public void setINT_TYPE_NAME(String int_type_name) {
		INT_TYPE_NAME = int_type_name;
	}
	

}
