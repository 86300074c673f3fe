/*
 * Serves the given directory document over one HTTP context. Each request has its repeated slashes
 * collapsed and must carry the exact bearer token, or it gets 401. It is then matched by path and
 * answered with one of: the user or group lists, a single user whose group ids are resolved to id
 * and name (unknown ids are skipped), the applications with self links built from getUrl, or one
 * application's entitlements. An unmatched path or an unknown id gets 404. The constructor starts
 * the server, so getUrl works at once, and stop ends it.
 */
package stubs.clouddirectory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the cloud identity directory that com.obvenia.rest.ObveNiaClient reads (its
 * profile-management SCIM API, its application API and its token endpoint). It serves the
 * directory it is given, a JSON document:
 * <pre>
 * {"users":  [{"id", "userName", "givenName", "familyName", "email", "groups": ["groupId", ...]}],
 *  "groups": [{"id", "displayName"}],
 *  "applications": [{"id", "name", "description", "birthRightAccess",
 *                    "assignees": [{"subjectType": "user"|"group", "subjectId"}]}]}
 * </pre>
 * on 127.0.0.1, answering only requests that carry "Authorization: Bearer TOKEN".
 * Run: java stubs.clouddirectory.CloudDirectoryServer PORT TOKEN DIRECTORY.json
 */
public class CloudDirectoryServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final JsonNode directory;
	private final String token;

	public CloudDirectoryServer(int port, String token, JsonNode directory) throws IOException {
		this.token = token;
		this.directory = directory;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the client (the URL property of ObveNiaJob). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		JsonNode answer = null;
		if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			send(exchange, 401, MAPPER.createObjectNode().put("error", "invalid_token"));
			return;
		}
		if (path.equals("/cdprofilemgmt/v1/Users")) {
			ObjectNode list = MAPPER.createObjectNode();
			ArrayNode resources = list.putArray("Resources");
			for (JsonNode user : directory.path("users"))
				resources.add(scimUser(user));
			list.put("totalResults", resources.size());
			answer = list;
		} else if (path.startsWith("/cdprofilemgmt/v1/Users/")) {
			JsonNode user = find(directory.path("users"), path.substring("/cdprofilemgmt/v1/Users/".length()));
			if (user != null) {
				ObjectNode scimUser = scimUser(user);
				ArrayNode groups = scimUser.putArray("groups");
				for (JsonNode groupId : user.path("groups")) {
					JsonNode group = find(directory.path("groups"), groupId.asText());
					if (group != null)
						groups.add(MAPPER.createObjectNode().put("id", group.path("id").asText()).put("displayName", group.path("displayName").asText()));
				}
				answer = scimUser;
			}
		} else if (path.equals("/cdprofilemgmt/v1/Groups")) {
			ObjectNode list = MAPPER.createObjectNode();
			list.putArray("resources").addAll((ArrayNode) directory.path("groups"));
			answer = list;
		} else if (path.equals("/v1/app/api/applications")) {
			ObjectNode list = MAPPER.createObjectNode();
			ArrayNode applications = list.putObject("_embedded").putArray("applications");
			for (JsonNode application : directory.path("applications")) {
				ObjectNode app = applications.addObject().put("name", application.path("name").asText()).put("description", application.path("description").asText());
				app.putObject("_links").putObject("self").put("href", getUrl() + "v1/app/api/applications/" + application.path("id").asText());
			}
			answer = list;
		} else if (path.startsWith("/v1/app/api/owner/applications/") && path.endsWith("/entitlements")) {
			String id = path.substring("/v1/app/api/owner/applications/".length(), path.length() - "/entitlements".length());
			JsonNode application = find(directory.path("applications"), id);
			if (application != null) {
				ObjectNode entitlements = MAPPER.createObjectNode().put("birthRightAccess", application.path("birthRightAccess").asBoolean());
				ArrayNode list = entitlements.putArray("entitlements");
				for (JsonNode assignee : application.path("assignees"))
					list.addObject().set("assignee", assignee);
				answer = entitlements;
			}
		}
		if (answer == null)
			send(exchange, 404, MAPPER.createObjectNode().put("error", "not found: " + path));
		else
			send(exchange, 200, answer);
	}

	private static ObjectNode scimUser(JsonNode user) {
		ObjectNode scimUser = MAPPER.createObjectNode().put("id", user.path("id").asText()).put("userName", user.path("userName").asText());
		scimUser.putObject("name").put("givenName", user.path("givenName").asText()).put("familyName", user.path("familyName").asText());
		ArrayNode emails = scimUser.putArray("emails");
		if (user.hasNonNull("email"))
			emails.addObject().put("value", user.path("email").asText());
		return scimUser;
	}

	private static JsonNode find(JsonNode list, String id) {
		for (JsonNode node : list)
			if (id.equals(node.path("id").asText()))
				return node;
		return null;
	}

	private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		byte[] bytes = MAPPER.writeValueAsBytes(body);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		CloudDirectoryServer server = new CloudDirectoryServer(Integer.parseInt(args[0]), args[1], MAPPER.readTree(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[2])), StandardCharsets.UTF_8)));
		System.out.println("Cloud directory stand-in at " + server.getUrl());
	}
}
