/*
 * Parses a JSON list answer into a ScimListResponse of ScimGroup. It copies the total and the
 * schema names, then builds one name-to-values map for each resource, taking nested objects'
 * fields into that same map. A null answer yields null, not an empty list.
 */
package com.ibm.handler.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;

/**
 * Reads a SCIM list of groups of the identity brokerage server {totalResults, schemas,
 * Resources: [{id, displayName, ..., "urn:...": {attribute: value | [values]}}]}: each group's
 * attributes, those of its schema extensions included, by name with their values as text.
 */
public class IBListResponseCreator {

	public ScimListResponse<ScimGroup> create(JsonNode response) {
		if (response == null)
			return null;
		ScimListResponse<ScimGroup> list = new ScimListResponse<ScimGroup>();
		// A missing or non-numeric totalResults gives 0.
		list.setTotalResults(response.path("totalResults").asInt(0));
		List<String> schemas = new ArrayList<String>();
		// A missing "schemas" field iterates as empty, so the result holds an empty list rather
		// than null.
		for (JsonNode schema : response.path("schemas"))
			schemas.add(schema.asText());
		list.setSchemas(schemas);
		List<ScimGroup> groups = new ArrayList<ScimGroup>();
		for (JsonNode resource : response.path("Resources")) {
			// Each resource gets its own map, so groups never share attribute sets.
			Map<String, Set<String>> attributes = new HashMap<String, Set<String>>();
			addAttributes(resource, attributes);
			ScimGroup group = new ScimGroup();
			group.setAttributes(attributes);
			groups.add(group);
		}
		list.setResources(groups);
		return list;
	}

	/**
	 * Nested fields land under their bare name, so a field such as "id" inside an extension
	 * replaces a top-level "id" read before it.
	 */
	private static void addAttributes(JsonNode node, Map<String, Set<String>> attributes) {
		for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			JsonNode value = field.getValue();
			if (value.isObject()) {
				addAttributes(value, attributes);
				continue;
			}
			// LinkedHashSet keeps array order and drops repeated values.
			Set<String> values = new LinkedHashSet<String>();
			if (value.isArray()) {
				// Only scalar items count: "members": [{"value":"u1"}] yields an empty set.
				for (JsonNode item : value)
					if (item.isValueNode())
						values.add(item.asText());
			} else if (!value.isNull()) {
				// A JSON null still stores its key, with an empty set.
				values.add(value.asText());
			}
			attributes.put(field.getKey(), values);
		}
	}
}
