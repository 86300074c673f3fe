/*
 * Calls a brokerage REST service over JAX-RS to read the taxonomy criteria of one group on a
 * target, and looks up a target's connector id in the database. The constructor reads the
 * endpoint, user and password from ISIMPropertiesManager and sets them up on one Client, so every
 * request getGroupTaxonomyCriteria builds later carries JSON mapping and basic authentication.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.common.encryption.RSAEncripter;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.jaldefen.toolkit.rest.filters.rest.BasicAuthRestFilter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.handler.reader.IBListResponseCreator;
import com.ibm.igi.common.util.ISIMPropertiesManager;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

public class IBRestClient {

	private Client client = null;

	private static final String groupsService = "/identity/Targets/{targetId}/v2/Groups";

	/**
	 * Default base address; the constructor always replaces it with the configured URL before any
	 * request is built.
	 */
	private String restUrl = "localhost:9180" + "/BrokerageService";
	
	public IBRestClient() throws FileNotFoundException, IOException {

		this.client = ClientBuilder.newClient();
		// The provider gets its mapper from ObjectMapperFactory, so the JsonNode reply is read
		// with that mapper.
		JacksonJsonProvider provider = new JacksonJsonProvider();
		provider.setMapper(ObjectMapperFactory.getObjectMapper());
		String user = getAuthUser();
		String password = getAuthUserPassword();
		restUrl = getIBRestUrl();
		client.register(provider);
		client.register(new BasicAuthRestFilter(user, password));

	}

	private String getIBRestUrl() throws FileNotFoundException, IOException {
		ISIMPropertiesManager isim = ISIMPropertiesManager.getInstance();
		String url = isim.getIBRestURL();
		return url;
	}

	private String getAuthUser() throws FileNotFoundException, IOException {
		String userid = "";
		ISIMPropertiesManager isim = ISIMPropertiesManager.getInstance();
		userid = isim.getIBRestUserId();
		return userid;
	}

	private String getAuthUserPassword() throws FileNotFoundException,
			IOException {
		String pwd = "";
		ISIMPropertiesManager isim = ISIMPropertiesManager.getInstance();
		boolean encrypt = isim.isIBPasswordEncrypted();
		pwd = isim.getIBRestUserPassword();
		// When the configuration marks the password as encrypted, the stored value is decrypted
		// with RSAEncripter; otherwise it is used as read.
		if (encrypt) {
			RSAEncripter encrypter = new RSAEncripter();
			pwd = encrypter.decrypt(pwd);
		}

		return pwd;
	}

	public Set<String> getGroupTaxonomyCriteria(String targetID,
			String entitlementName, String permissionType) throws Exception {
		if (targetID == null)
			throw new Exception("Can't call IB REST API. Target ID is null");

		// Puts the target id into the path template; for target id T1 the path becomes
		// /identity/Targets/T1/v2/Groups, which is appended to restUrl.
		String path = groupsService.replaceAll("\\{targetId\\}",
				targetID);

		WebTarget webTarget = this.client.target(restUrl + path);

		// The display name goes into the filter unquoted, the group type narrows the search, and
		// only the erTaxonomyCriteria attribute is requested.
		webTarget = webTarget.queryParam("filter", "displayName eq " + entitlementName);
		webTarget = webTarget.queryParam("groupType", permissionType);
		webTarget = webTarget.queryParam("attributes", "erTaxonomyCriteria");

		Set<String> ret = new HashSet();
		JsonNode response = webTarget
				.request(new String[] { "application/scim+json" }).buildGet()
				.invoke(JsonNode.class);
		
		// Convert the raw JSON into a SCIM list response
		IBListResponseCreator converter = new IBListResponseCreator();
		ScimListResponse<ScimGroup> list = converter.create(response);
		
		// A null list yields the empty set created above; otherwise exactly one match is required,
		// and zero or several results throw with the client configuration in the message.
		if (list != null) {
			int totalresults = list.getTotalResults();
			if (totalresults == 0)
				throw new Exception("Group not found on IB."
						+ webTarget.getConfiguration());
			if (totalresults > 1)
				throw new Exception(
						"Found multiple groups - expected only one. Target:"
								+ webTarget.getConfiguration());

			ScimGroup scimGroup = list.getResources().get(0);

			Map<String, Set<String>> attributesMap = scimGroup.getAttributes();

			// If the attribute map exists but has no erTaxonomyCriteria key, Map.get gives null,
			// so the caller can receive null rather than an empty set.
			if (attributesMap != null)
				ret = attributesMap.get("erTaxonomyCriteria");
		}

		return ret;
	}
	
	public String getIBServiceId(String targetValue, DAO sql) throws BackendException{
		// Name and value are both set to targetValue for the checkID lookup; the returned target's
		// connector is the service id, and a null or empty one maps to null.
		Target target = new Target();
		target.setName(targetValue);
		target.setValue(targetValue);
		
		target = (Target) sql.getCntSQL().cmdHome.checkID(target, false);

		String serviceID = target.getConnector();

		if (serviceID == null || serviceID.length() <= 0) {
			return null;
		}		
		
		return serviceID;
	}
}
