/*
 * Reads the SCIM schemas of Identity Brokerage targets and reshapes them for the rest of the
 * backend. Account and group schemas come from the IB schema cache, looked up by target marker,
 * and the helper's logger is handed to the cache before each lookup. A target profile's account
 * schema is fetched from the remote profile service instead. The convert overloads then copy the
 * remote bean types into the local scim types, recursing through attributes and sub-attributes.
 * filterScimAssignmentAttributes takes the sub-attributes of a schema's memberAssignments
 * attribute and drops the generic value, $ref and type entries.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.ib.interfaces.IBrokerageTargetProfileServices;
import com.ibm.ib.interfaces.IBrokerageTargetServices;
import com.ibm.igi.ib.scim.MetaObject;
import com.ibm.igi.ib.scim.SchemaAttributeObject;
import com.ibm.igi.ib.scim.ScimSchemaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for managing Identity Brokerage Target Schema.
 * It reads the schemas through the IB schema cache and the external IB endpoints.
 */
public class IBTargetSchemaHelper
{
	/**
	 * Copyright notice
	 */
	public static final String						COPYRIGHT 						= "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Starts with a logger that has no user; each constructor assigns it again, and the dbUser
	 * constructor binds it to that user.
	 */
	protected transient ILogger						logger 							= Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	

	/**
	 * The prefix used in the target markers of the Identity Brokerage targets.
	 */
	public static final String ILC_PREFIX = "ILC_";
	
	/**
	 * The prefix used in the reference to the targets on the ISIM Backend.
	 */
	public static final String ISIM_PREFIX = "ISIM_";

	/**
	 * A remote schema counts as the account schema when its id starts with this prefix and ends
	 * with the User suffix below.
	 */
	public static final String IDENTITY_BROKERAGE_URN_PREFIX = "urn:ibm:idbrokerage";
	public static final String IDENTITY_BROKERAGE_URN_USER_SUFFIX = "User";
	public static final String IDENTITY_BROKERAGE_URN_GROUP_SUFFIX = "Group";
	
	/**
	 * Sub-attribute names that filterScimAssignmentAttributes removes. Matching ignores case, so
	 * "Value" or "$REF" also match.
	 */
	private static final String[] SCIM_ASSIGNMENT_ATTRS = new String[]{"value", "$ref", "type"};
	
	/**
	 * Set only by the one-argument constructor; it stays null when the default constructor is
	 * used.
	 */
	private String dbUser = null;
	
	/**
	* CTR.<p>
	* Default constructor
	*/
	public IBTargetSchemaHelper()
	{
		logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	}	
	
	public IBTargetSchemaHelper(String dbUser)
	{
		this.dbUser = dbUser;
		logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
	}
	
	/**
	 * Provides the target schema for a specified group type.
	 * @param targetMarker The external target code (ILC_)
	 * @param groupType The Group Type.
	 * @return the group schema
	 * @throws BackendException 
	 */
	public ScimSchemaObject getExternalTargetGroupSchema(String targetMarker, String groupType) throws BackendException{
		// A fresh client is taken from the factory on each call before delegating. The group
		// schema itself is read from the cache.
		IBrokerageTargetServices client = RestClientFactory.getIBClient(IBrokerageTargetServices.class);
		return getExternalTargetGroupSchema(client, targetMarker, groupType);
	}
	
	
	/**
	 * Provides the target schema for a specified group type.
	 * @param client An instance of {@link IBrokerageTargetServices}
	 * @param targetMarker The external target code (ILC_)
	 * @param groupType The Group Type.
	 * @return the group schema
	 * @throws BackendException 
	 */
	public ScimSchemaObject getExternalTargetGroupSchema(IBrokerageTargetServices client, String targetMarker, String groupType) throws BackendException{
		String targetID = "";
		ScimSchemaObject rtnSchema = null;
		IBTargetSchemaCache cache = IBTargetSchemaCache.getInstance();
		
		// The logger is set before the lookup so that the cache logs through this helper's logger.
		cache.setLogger(logger);
		
		rtnSchema = cache.getGroupSchema(targetMarker, groupType);
		
		return rtnSchema;
	}

	/**
	 * Provides the Account schema for the specified targetMarker.
	 * @param targetMarker
	 * @return the account schema
	 * @throws BackendException
	 */
	public ScimSchemaObject getExternalTargetAccountSchema(String targetMarker) throws BackendException{
		String targetID = "";
		ScimSchemaObject rtnSchema = null;
		IBTargetSchemaCache cache = IBTargetSchemaCache.getInstance();
		
		// The logger is set here for the same reason as in the group lookup.
		cache.setLogger(logger);		

		rtnSchema = cache.getAccountSchema(targetMarker);
		return rtnSchema;
	}
	
	
	/**
	 * Fetches every schema of the profile, converts it, and keeps the one whose id has the IB
	 * prefix and ends in "User". The loop does not break, so if two ids match the later one is
	 * returned; if none match the result is null.
	 */
	public ScimSchemaObject getExternalTargetAccountSchemaByProfile(String targetProfileName) throws BackendException {
		ScimSchemaObject rtnSchema = null;
		
		try {
			IBrokerageTargetProfileServices client = RestClientFactory.getIBClient(IBrokerageTargetProfileServices.class);
			// When the remote list is null or empty, convert leaves the response unset, so bl is
			// null. The loop then throws, and the catch below turns that into
			// BackendException(16000).
			RestResponse<ArrayList<ScimSchemaObject>> restResponse = convert(client.getTargetProfileSchema(targetProfileName));
			ArrayList<ScimSchemaObject> bl = restResponse.getResponse();
			for (ScimSchemaObject schema : bl) {
				String id = schema.getId();
				if (id.startsWith(IDENTITY_BROKERAGE_URN_PREFIX) && id.endsWith(IDENTITY_BROKERAGE_URN_USER_SUFFIX))
					rtnSchema = schema;
			}
		} catch(Exception e){
			// Every failure, whether remote, conversion or iteration, is logged with its stack
			// trace. Only the numeric code travels in the new exception.
			logger.error(e.getMessage(), e);
			throw new BackendException(16000);
		}
		return rtnSchema;
	}


	/**
	 * Looks for the first attribute named exactly "memberAssignments", a case-sensitive match
	 * unlike the sub-attribute filter. It returns that attribute's filtered sub-attributes, or an
	 * empty list when the attribute is absent.
	 */
	public List<SchemaAttributeObject> filterScimAssignmentAttributes(ScimSchemaObject scim) {
		SchemaAttributeObject memberAssignment = null;
		for (SchemaAttributeObject sao : scim.getAttributes()) {
			if (sao.getName() != null && sao.getName().equals("memberAssignments")) {
				memberAssignment = sao;
				break;
			}
		}
		
		if (memberAssignment != null) {
			return filterScimAssignmentAttributes(memberAssignment.getSubAttributes());
		}
		else {
			return new ArrayList<SchemaAttributeObject>(0);
		}
	}
	
	/**
	 * Returns a new list and keeps the input order. For example, sub-attributes value, displayName
	 * and TYPE give just displayName; a null input gives an empty list.
	 */
	public List<SchemaAttributeObject> filterScimAssignmentAttributes(List<SchemaAttributeObject> subAttributes) {
		if (subAttributes == null) return new ArrayList<SchemaAttributeObject>(0);
		List<SchemaAttributeObject> rtnList = new ArrayList<SchemaAttributeObject>(subAttributes.size());
		
		for (SchemaAttributeObject sao : subAttributes) {
			String name = sao.getName();
			if (!isScimAssignmentAttribute(name)) {
				rtnList.add(sao);
			}
		}
		return rtnList;
	}
	
	/**
	 * Both sides are lower-cased before comparing, so the check ignores case for these three
	 * names.
	 */
	private boolean isScimAssignmentAttribute(String name) {
		boolean isFound = false;
		for (int i = 0; i < SCIM_ASSIGNMENT_ATTRS.length; i++) {
			String s = SCIM_ASSIGNMENT_ATTRS[i];
			if (name.toLowerCase().equals(s.toLowerCase())) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

	/**
	 * Strips the ILC_ prefix from the targetMarker
	 * @param targetMarker The input targetMarker (ILC_<targetId>)
	 * @return The targetId.
	 */
	private String getTargetId(String targetMarker) {
		// Only markers starting with "ILC_" yield an id; any other marker gives "". Example:
		// "ILC_ab_c" has its first underscore at index 3, so the result is substring(4), "ab_c".
		String targetID = "";
		if (targetMarker.startsWith(ILC_PREFIX)){
			int index = targetMarker.indexOf("_");
			targetID = targetMarker.substring(index + 1);
		}
		return targetID;
	}
	
	/**
	 * The status, error and token fields are copied directly. The schema list is converted element
	 * by element; a null or empty list leaves the new response without a list rather than with an
	 * empty one.
	 */
	public RestResponse<ArrayList<ScimSchemaObject>> convert(RestResponse<ArrayList<com.ibm.igi.ib.bean.ScimSchemaObject>> response){
		RestResponse<ArrayList<ScimSchemaObject>> response2 = new RestResponse<ArrayList<ScimSchemaObject>>();
		response2.setCausedBy(response.getCausedBy());
		response2.setClassFamily(response.getClassFamily());
		response2.setErrorCode(response.getErrorCode());
		response2.setErrorMessage(response.getErrorMessage());
		response2.setToken(response.getToken());
		
		if (response.getResponse()!=null && !response.getResponse().isEmpty()){
			ArrayList<ScimSchemaObject> ssos2 = new ArrayList<ScimSchemaObject>(response.getResponse().size());
			for(com.ibm.igi.ib.bean.ScimSchemaObject sso : response.getResponse()){
				ssos2.add(convert(sso));
			}
			response2.setResponse(ssos2);
		}
		
		return response2;
	}

	/**
	 * A null input gives null. Id, name, description, meta and attributes are copied, and each
	 * attribute is converted recursively. An empty attribute list is left unset on the result.
	 */
	public ScimSchemaObject convert(com.ibm.igi.ib.bean.ScimSchemaObject obj){
		if (obj == null) return null;
		ScimSchemaObject obj2 = new ScimSchemaObject();
		
		obj2.setId(obj.getId());
		obj2.setName(obj.getName());
		obj2.setDescription(obj.getDescription());
		
		obj2.setMeta(convert(obj.getMeta()));
		
		List<com.ibm.igi.ib.bean.SchemaAttributeObject> attrs = obj.getAttributes();
		if (attrs != null && !attrs.isEmpty()){
			List<SchemaAttributeObject> attrs2 = new ArrayList<SchemaAttributeObject>(attrs.size());
			
			for (com.ibm.igi.ib.bean.SchemaAttributeObject attr : attrs){
				attrs2.add(convert(attr));
			}
			obj2.setAttributes(attrs2);
		}
		
		return obj2;
	}
	
	/**
	 * Copies the five meta fields one-to-one; a null meta gives null.
	 */
	public MetaObject convert(com.ibm.igi.ib.bean.MetaObject meta){
		if (meta == null) return null;
		MetaObject meta2 = new MetaObject();
		meta2.setCreated(meta.getCreated());
		meta2.setLastModified(meta.getLastModified());
		meta2.setLocation(meta.getLocation());
		// The resource type is filled from the resource type getter.
		meta2.setResourceType(meta.getResourceType());
		meta2.setVersion(meta.getVersion());
		return meta2;
	}
	
	/**
	 * Copies the scalar properties one by one. Sub-attributes are converted by recursive calls, so
	 * the result has the same nesting depth as the source tree.
	 */
	public SchemaAttributeObject convert(com.ibm.igi.ib.bean.SchemaAttributeObject obj){
		if (obj == null) return null;
		SchemaAttributeObject obj2 = new SchemaAttributeObject();
		
		obj2.setCanonicalValues(obj.getCanonicalValues());
		obj2.setCaseExact(obj.isCaseExact());
		obj2.setDescription(obj.getDescription());
		obj2.setMultiValued(obj.isMultiValued());
		obj2.setMutability(obj.getMutability());
		obj2.setName(obj.getName());
		obj2.setReferenceTypes(obj.getReferenceTypes());
		obj2.setRequired(obj.isRequired());
		obj2.setReturned(obj.getReturned());
		obj2.setType(obj.getType());
		obj2.setUniqueness(obj.getUniqueness());
		obj2.setSpecialFlags(obj.getSpecialFlags());
		
		List<com.ibm.igi.ib.bean.SchemaAttributeObject> subAttrs = obj.getSubAttributes();
		// As with top-level attributes, an empty sub-attribute list is not set on the copy.
		if (subAttrs != null && !subAttrs.isEmpty()){
			List<SchemaAttributeObject> subAttrs2 = new ArrayList<SchemaAttributeObject>(subAttrs.size());
			for (com.ibm.igi.ib.bean.SchemaAttributeObject attr : subAttrs){
				subAttrs2.add(convert(attr));
			}
			obj2.setSubAttributes(subAttrs2);
		}
		
		return obj2;
	}
	
}
