/*
 * Declares the six calls made to the identity brokerage server, which IdentityBrokerageClient
 * implements over JAX-RS. Each of them can throw IdentityBrokerageClientException, which is
 * unchecked.
 */
package com.ibm.igi.ib.scim.client;

import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimSupportingData;

import java.util.List;
import java.util.Map;

/**
 * Client of the identity brokerage server's SCIM interface: accounts, schemas, resource types and
 * supporting data of its targets.
 */
public interface IdentityBrokerageClientInterface {

	/**
	 * Unlike the other calls, this one reports a non-200 status in the returned code instead of
	 * throwing.
	 */
	public IdentityBrokerageClientResponse getAccount(String targetID, String userId, String[] attributes) throws IdentityBrokerageClientException;

	public SchemaAttributeObject getAccountAttributeSchema(String targetID, String attributeName) throws IdentityBrokerageClientException;

	/**
	 * Returns a map from each canonical value to its display name in lang.
	 */
	public Map<String, String> getCanonicalValues(String targetID, String attributeName, String lang) throws IdentityBrokerageClientException;

	public Map<String, ScimSchemaObject> getTargetProfileSchema(String targetProfileName) throws IdentityBrokerageClientException;

	public ResourceTypeObject getTargetResourceType(String targetID, String resourceTypeName) throws IdentityBrokerageClientException;

	/**
	 * endpoint is a path appended under the target's SCIM address.
	 */
	public List<ScimSupportingData> getTargetSupportingData(String targetID, String endpoint) throws IdentityBrokerageClientException;

}
