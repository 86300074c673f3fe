/*
 * Reads accounts, schemas, resource types and supporting data of the identity brokerage server's
 * targets over JAX-RS and turns the SCIM JSON into beans. Each public method builds a WebTarget
 * from restUrl, most through target(). get() sends the request, throws on any status but 200 and
 * parses the body through readJson(), and the shared mapper converts the tree into beans by field
 * access. getAccount alone keeps non-200 replies as data, and addAttributes flattens its account
 * fields.
 */
package com.ibm.igi.ib.scim.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.bean.ScimUser;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;

/**
 * The SCIM 2 interface of the identity brokerage server, under its REST address:
 * identity/Targets/{target}/v2/ Users/{id}, Schemas/{schema}, ResourceTypes/{name}, and the
 * supporting-data endpoints that the resource types name; identity/TargetProfiles/{name}/v2/Schemas.
 */
public class IdentityBrokerageClient implements IdentityBrokerageClientInterface {

	/**
	 * Attribute lookups read only this schema's top-level attributes, so attributes defined in
	 * extension schemas are not found.
	 */
	private static final String USER_SCHEMA = "urn:ietf:params:scim:schemas:core:2.0:User";

	private final Client client;
	private final String restUrl;
	/**
	 * Field visibility ANY lets convertValue fill private fields directly, which is how beans
	 * without setters such as ResourceTypeObject and ScimSupportingData get their values.
	 */
	private final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

	/** client: a JAX-RS client that signs its requests in with the server's credentials. */
	public IdentityBrokerageClient(Client client, String restUrl) {
		this.client = client;
		this.restUrl = restUrl;
	}

	public IdentityBrokerageClientResponse getAccount(String targetID, String userId, String[] attributes) throws IdentityBrokerageClientException {
		WebTarget target = target(targetID).path("Users").path(userId);
		// Joins the names with commas into one parameter, so {"cn","mail"} gives
		// attributes=cn,mail; a null or empty array leaves the parameter off.
		if (attributes != null && attributes.length > 0)
			target = target.queryParam("attributes", String.join(",", attributes));
		// Sent outside get() and without Accept-Language, so a non-200 reply does not become an
		// exception here.
		Response response = target.request("application/scim+json").get();
		IdentityBrokerageClientResponse result = new IdentityBrokerageClientResponse();
		result.setCode(response.getStatus());
		// On 200 the body is parsed into a ScimUser, and an unparsable body throws
		// IdentityBrokerageClientException; on any other status the raw body text is kept.
		result.setResponse(response.getStatus() == 200 ? scimUser(readJson(response)) : response.readEntity(String.class));
		return result;
	}

	/** The account with its attributes (those of its schema extensions too) by name, values as text. */
	private ScimUser scimUser(JsonNode json) {
		ScimUser user = mapper.convertValue(json, ScimUser.class);
		Map<String, Set<String>> attributes = new HashMap<String, Set<String>>();
		addAttributes(json, attributes);
		user.setAttributes(attributes);
		return user;
	}

	private static void addAttributes(JsonNode node, Map<String, Set<String>> attributes) {
		// Nested objects other than meta recurse into the same map, so an extension object
		// {"dept":"x"} under its schema URN adds dept -> {x}, and the URN key itself is not
		// stored.
		for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			if (field.getValue().isObject() && !"meta".equals(field.getKey())) {
				addAttributes(field.getValue(), attributes);
				continue;
			}
			Set<String> values = new LinkedHashSet<String>();
			// A non-array value is wrapped as a one-element list so scalars and arrays share the
			// loop: "active":true gives {"true"}, "schemas":["a","b"] gives {"a","b"}, objects
			// such as meta or emails entries are kept as JSON text, and JSON nulls are skipped,
			// leaving an empty set.
			for (JsonNode value : field.getValue().isArray() ? field.getValue() : Collections.singletonList(field.getValue()))
				if (value.isObject())
					values.add(value.toString());
				else if (value.isValueNode() && !value.isNull())
					values.add(value.asText());
			// put replaces an earlier field of the same name, so a name that an extension repeats
			// keeps the value read last.
			attributes.put(field.getKey(), values);
		}
	}

	public SchemaAttributeObject getAccountAttributeSchema(String targetID, String attributeName) throws IdentityBrokerageClientException {
		// Fetches the whole core User schema with no language and takes the first top-level
		// attribute whose name matches ignoring case; null means no attribute matched.
		JsonNode attribute = userAttribute(get(target(targetID).path("Schemas").path(USER_SCHEMA), null), attributeName);
		return attribute == null ? null : mapper.convertValue(attribute, SchemaAttributeObject.class);
	}

	/** The canonical values of the attribute with their names in lang (the value itself when it has none). */
	public Map<String, String> getCanonicalValues(String targetID, String attributeName, String lang) throws IdentityBrokerageClientException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// lang goes out as Accept-Language, so the display names can come back translated.
		JsonNode attribute = userAttribute(get(target(targetID).path("Schemas").path(USER_SCHEMA), lang), attributeName);
		// No match gives an empty map. For canonicalValues ["A","B"] and displayValues
		// {"A":"Alpha"} the result is {A=Alpha, B=B}, because asText(default) returns the value
		// itself when its display entry is missing.
		if (attribute != null)
			for (JsonNode value : attribute.path("canonicalValues"))
				values.put(value.asText(), attribute.path("displayValues").path(value.asText()).asText(value.asText()));
		return values;
	}

	public Map<String, ScimSchemaObject> getTargetProfileSchema(String targetProfileName) throws IdentityBrokerageClientException {
		Map<String, ScimSchemaObject> schemas = new HashMap<String, ScimSchemaObject>();
		// Built from restUrl rather than target(), since profiles sit under
		// identity/TargetProfiles and not under a target.
		JsonNode list = get(client.target(restUrl).path("identity/TargetProfiles").path(targetProfileName).path("v2/Schemas"), null);
		// Keys each schema by id; a repeated id keeps the last schema, and a reply without
		// Resources gives an empty map.
		for (JsonNode schema : list.path("Resources"))
			schemas.put(schema.path("id").asText(), mapper.convertValue(schema, ScimSchemaObject.class));
		return schemas;
	}

	public ResourceTypeObject getTargetResourceType(String targetID, String resourceTypeName) throws IdentityBrokerageClientException {
		return mapper.convertValue(get(target(targetID).path("ResourceTypes").path(resourceTypeName), null), ResourceTypeObject.class);
	}

	public List<ScimSupportingData> getTargetSupportingData(String targetID, String endpoint) throws IdentityBrokerageClientException {
		List<ScimSupportingData> data = new ArrayList<ScimSupportingData>();
		// endpoint is appended under the target's v2 address; each Resources entry becomes one
		// ScimSupportingData, and SupportingDataCache keeps the list per target and endpoint.
		for (JsonNode item : get(target(targetID).path(endpoint), null).path("Resources"))
			data.add(mapper.convertValue(item, ScimSupportingData.class));
		return data;
	}

	private WebTarget target(String targetID) {
		return client.target(restUrl).path("identity/Targets").path(targetID).path("v2");
	}

	private JsonNode get(WebTarget target, String lang) throws IdentityBrokerageClientException {
		try {
			// A null lang removes the Accept-Language header under JAX-RS, so passing null sends
			// no language.
			Response response = target.request("application/scim+json").header(HttpHeaders.ACCEPT_LANGUAGE, lang).get();
			// Only 200 counts as success; any other status, 201 and 204 included, throws with the
			// address, status and body text.
			if (response.getStatus() != 200)
				throw new IdentityBrokerageClientException(target.getUri() + ": " + response.getStatus() + " " + response.readEntity(String.class));
			return readJson(response);
		} catch (javax.ws.rs.ProcessingException e) {
			// Wraps JAX-RS transport failures, so callers of get() see one unchecked exception
			// type.
			throw new IdentityBrokerageClientException(e);
		}
	}

	private JsonNode readJson(Response response) throws IdentityBrokerageClientException {
		try {
			return mapper.readTree(response.readEntity(String.class));
		} catch (java.io.IOException e) {
			throw new IdentityBrokerageClientException(e);
		}
	}

	private static JsonNode userAttribute(JsonNode schema, String attributeName) {
		// Searches only the top-level attributes array; path yields an empty node rather than
		// null, so a schema without attributes returns null.
		for (JsonNode attribute : schema.path("attributes"))
			if (attributeName.equalsIgnoreCase(attribute.path("name").asText()))
				return attribute;
		return null;
	}
}
