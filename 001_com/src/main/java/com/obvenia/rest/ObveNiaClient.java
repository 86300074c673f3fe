/*
 * Wraps a REST identity service in a client that logs in with an OAuth password grant when it is
 * built, then sends bearer-token GET requests for applications, users, groups and application
 * entitlements. It maps the JSON or SCIM responses into profile-manager beans. Each public call
 * first runs refresh, which swaps the refresh token for a new token once the stored expiry has
 * passed. Both login and refresh pass the token response to parseToken, the one place where token,
 * refreshToken and expire change. Any non-200 response becomes an Exception carrying the response
 * body.
 */
package com.obvenia.rest;

import com.obvenia.ApplicationEntitlement;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.resources.ScimUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class ObveNiaClient {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Base URI that every request path is resolved against in the no-argument constructor.
	 */
	private static final String URL = "https://identity.example";
	private WebTarget webTarget;
	private String token;
	private String refreshToken;
	/**
	 * Absolute time when the access token lapses; it stays null until parseToken runs, and refresh
	 * does nothing while it is null.
	 */
	private Date expire;

	public ObveNiaClient() throws Exception {
		SSLContext sslContext = SSLContext.getInstance("SSL");
		// Null arguments make the context use the default key managers, trust managers and random
		// source.
		sslContext.init(null, null, null);
		webTarget = ClientBuilder.newBuilder().sslContext(sslContext).register(JacksonJsonProvider.class).build().target(URL);
		// Login must happen here so token and expire are set before the first public call reaches
		// refresh.
		login();
	}

	/**
	 * Uses the caller's token and base URI as given and never logs in, so expire stays null and
	 * refresh never renews that token.
	 */
	@Deprecated
	public ObveNiaClient(String token, String urn) throws Exception {
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(null, null, null);
		webTarget = ClientBuilder.newBuilder().sslContext(sslContext).register(JacksonJsonProvider.class).build().target(urn);
		this.token = token;
	}

	public List<ApplicationEntitlement> getApplicationEntitlements(ApplicationBean application) throws Exception {
		refresh();
		// attr5 must hold the application id, as findApplications stores it; the path becomes
		// v1/app/api/owner/applications/{id}/entitlements.
		Response response = webTarget.path("v1/app/api/owner/applications/").path(application.getAttr5()).path("entitlements").request(MediaType.APPLICATION_JSON)
				.header(HttpHeaders.AUTHORIZATION, "Bearer " + token).buildGet().invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		List<ApplicationEntitlement> applicationEntitlements = new ArrayList<ApplicationEntitlement>();
		JsonNode json = response.readEntity(JsonNode.class);
		// findValue returns the first matching field anywhere in the tree. When birthRightAccess
		// is true, the entitlements list is ignored and every user from an extra findUsers call
		// gets an entitlement for this application.
		if (json.findValue("birthRightAccess").asBoolean()) {
			for (UserBean user : findUsers()) {
				ApplicationEntitlement applicationEntitlement = new ApplicationEntitlement();
				applicationEntitlement.setApplication(application.getName());
				applicationEntitlement.setUser(user.getCode());
				applicationEntitlements.add(applicationEntitlement);
			}
		} else {
			for (JsonNode entitlement : json.findValue("entitlements")) {
				AccountBean account = new AccountBean();
				JsonNode assignee = entitlement.findValue("assignee");
				ApplicationEntitlement applicationEntitlement = new ApplicationEntitlement();
				applicationEntitlement.setApplication(application.getName());
				// Only assignees whose subjectType is user or group produce an entitlement; any
				// other subject type is silently skipped.
				if (assignee.findValue("subjectType").asText().equals("user")) {
					applicationEntitlement.setUser(assignee.findValue("subjectId").asText());
					applicationEntitlements.add(applicationEntitlement);
				} else if (assignee.findValue("subjectType").asText().equals("group")) {
					applicationEntitlement.setGroup(assignee.findValue("subjectId").asText());
					applicationEntitlements.add(applicationEntitlement);
				}
			}
		}
		return applicationEntitlements;
	}

	public List<ApplicationBean> findApplications() throws Exception {
		refresh();
		Response response = webTarget.path("v1/app/api/applications").request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, "Bearer " + token).buildGet()
				.invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		List<ApplicationBean> applications = new ArrayList<ApplicationBean>();
		JsonNode json = response.readEntity(JsonNode.class);
		for (JsonNode application : json.findValue("_embedded").findValue("applications")) {
			ApplicationBean tmp = new ApplicationBean();
			tmp.setName(application.findValue("name").asText());
			tmp.setDescription(application.findValue("description").asText());
			// The id is the last path segment of the self link, e.g. an href ending in
			// /applications/42 splits so the last element is 42, which getApplicationEntitlements
			// later uses as its path segment.
			String[] href = application.findValue("_links").findValue("self").findValue("href").asText().split("/");
			tmp.setAttr5(href[href.length - 1]);
			applications.add(tmp);
		}
		return applications;
	}
	
	
	public BeanList<EntitlementBean> findGroup(String userid) throws Exception {
		refresh();
		Response response = webTarget.path("cdprofilemgmt/v1/Users/" + userid).request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, "Bearer " + token).buildGet().invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		JsonNode user = response.readEntity(JsonNode.class);
		// A user without a groups field yields an empty list rather than null.
		if(user != null && user.findValue("groups") != null){
			BeanList<EntitlementBean> results = new BeanList<EntitlementBean>();
			// Each group becomes an EntitlementBean whose name is the displayName and whose code
			// is the group id.
			for (JsonNode group: user.findValue("groups")) {
				EntitlementBean businessRole = new EntitlementBean();
				businessRole.setName(group.findValue("displayName").asText());
				businessRole.setCode(group.findValue("id").asText());
				results.add(businessRole);
			}
			return results;
		}
		return  new BeanList<EntitlementBean>();
	}

	public BeanList<UserBean> findUsers() throws Exception {
		refresh();
		Response response = webTarget.path("cdprofilemgmt/v1/Users").request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, "Bearer " + token).buildGet().invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		// The anonymous subclass keeps the generic element type at runtime so the body can be read
		// as a list of SCIM users.
		GenericType<ScimListResponse<ScimUser>> scimListResponseType = new GenericType<ScimListResponse<ScimUser>>() {
		};
		ScimListResponse<ScimUser> users = response.readEntity(scimListResponseType);
		if(users != null && users.getResources() != null){
			BeanList<UserBean> results = new BeanList<UserBean>();
			users.getResources().stream().forEach(user -> {
				UserBean tmp = new UserBean();
				tmp.setCode(user.getId());
				tmp.setName(user.getName().getGivenName());
				tmp.setSurname(user.getName().getFamilyName());
				// userName is the fallback email, and it is overwritten below by the first listed
				// email when one exists.
				tmp.setEmail(user.getUserName());
				tmp.setPassword("123");
				if(user.getEmails().size()>0){
					tmp.setEmail(user.getEmails().get(0).getValue());
				}
				results.add(tmp);
			});
			return results;
		}
		return  new BeanList<UserBean>();
	}
	
	public BeanList<EntitlementBean> findGroups() throws Exception {
		refresh();
		Response response = webTarget.path("cdprofilemgmt/v1/Groups").request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, "Bearer " + token).buildGet().invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		JsonNode json = response.readEntity(JsonNode.class);
		if(json != null && json.findValue("resources") != null){
			// The cast requires resources to be a JSON array; any other node type would throw
			// ClassCastException.
			ArrayNode resources = (ArrayNode) json.findValue("resources");
			BeanList<EntitlementBean> results = new BeanList<EntitlementBean>();
			for (JsonNode group: resources) {
				EntitlementBean tmp = new EntitlementBean();
				tmp.setName(group.findValue("displayName").asText());
				tmp.setCode(group.findValue("id").asText());
				// Every group from this call gets the same type and group code, unlike findGroup,
				// which sets only name and code.
				tmp.setType(3l);
				tmp.setGroup_code("Cloud Identity");
				results.add(tmp);
			}
			return results;
		}
		return  new BeanList<EntitlementBean>();
	}
	
	private void login() throws Exception {
		Form form = new Form();
		form.param("grant_type", "password");
		form.param("response_type", "token");
		form.param("client_id", "<CLIENT_ID>");
		form.param("client_secret", "<CLIENT_SECRET>");
		form.param("scope", "openid");
		form.param("password", "<PASSWORD>");
		form.param("username", "user@mail.example");
		// Posts the form-encoded grant to the token endpoint; a 200 response carries access_token,
		// expires_in and refresh_token for parseToken.
		Response response = webTarget.path("oidc/endpoint/default/token").request().buildPost(Entity.form(form)).invoke();
		if (response.getStatus() != Status.OK.getStatusCode()) {
			throw new Exception(response.readEntity(String.class));
		}
		JsonNode json = response.readEntity(JsonNode.class);
		parseToken(json);
	}

	private void refresh() throws Exception {
		// Renews only when the current time is at or after expire; before that the existing token
		// is reused unchanged.
		if (expire != null && !new Date().before(expire)) {
			Form form = new Form();
			form.param("grant_type", "refresh_token");
			form.param("response_type", "token");
			form.param("client_id", "<CLIENT_ID>");
			form.param("client_secret", "<CLIENT_SECRET>");
			form.param("scope", "openid");
			// Sends the refresh token saved by the last parseToken, so each renewal chains from
			// the previous response.
			form.param("refresh_token", refreshToken);
			Response response = webTarget.path("oidc/endpoint/default/token").request().buildPost(Entity.form(form)).invoke();
			if (response.getStatus() != Status.OK.getStatusCode()) {
				throw new Exception(response.readEntity(String.class));
			}
			JsonNode json = response.readEntity(JsonNode.class);
			parseToken(json);
		}
	}
	
	private void parseToken(JsonNode json) {
		token = json.findValue("access_token").asText();
		// expires_in is in seconds, e.g. 3600 sets expire to now plus 3,600,000 milliseconds.
		expire = new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(json.findValue("expires_in").asLong()));
		// The refresh token is replaced on every parse, so the next refresh always uses the most
		// recent one.
		refreshToken = json.findValue("refresh_token").asText();
	}
	
	
}
