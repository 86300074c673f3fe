/*
 * Stands in for the outside SoD server that com.jaldefen.rest.client.ExternalSoDRestClient calls (the
 * realm setting EXTERNAL_REST_SOD holds its base URL, e.g. http://127.0.0.1:PORT/peers/externalsod/).
 * It answers JSON lists of risks (name, description, riskLevel, riskType_name, activities with the
 * held entitlements as relatedPermissions), computed with the rules of its init parameters (SoDRules)
 * over the entitlements of the request, added to or taken from what the user or unit holds.
 *
 * Paths:
 *   GET  user/{id}              risks of what the user holds
 *   POST user/{id}              body {listEntitlements2Add, listEntitlements2Rem}: risks after the change
 *   POST user/{id}/full         the same body: {currentRisk, afterRisk, deltaRisk, deletedRisk}
 *   GET  group/{ou}             risks of what the unit holds
 *   POST group/{ou}             body [entitlement...]: risks of the unit with these entitlements too
 *   GET  entitlement/{name}     risks of the entitlement alone
 *   POST entitlement/{name}     body as for a user: risks of the entitlement with the others changed
 *   POST entitlements           body [entitlement...]: risks of these entitlements together
 * An entitlement is {name, functionality_type, application_name, type}; only the name counts.
 */
package stubs.sod;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalSoDServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper JSON = new ObjectMapper();
	private SoDRules rules;

	@Override
	public void init() throws ServletException {
		rules = new SoDRules(getInitParameter("rules"), getInitParameter("users"), getInitParameter("groups"));
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] p = path(req);
		if (p.length == 2 && p[0].equals("user"))
			send(resp, risks(rules.userHolds(p[1])));
		else if (p.length == 2 && p[0].equals("group"))
			send(resp, risks(rules.groupHolds(p[1])));
		else if (p.length == 2 && p[0].equals("entitlement"))
			send(resp, risks(one(p[1])));
		else
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such path");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] p = path(req);
		JsonNode body;
		try {
			body = JSON.readTree(req.getInputStream());
		} catch (IOException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "JSON expected: " + e.getMessage());
			return;
		}
		if (p.length >= 2 && (p[0].equals("user") || p[0].equals("entitlement"))) {
			Set<String> before = p[0].equals("user") ? rules.userHolds(p[1]) : one(p[1]);
			Set<String> after = new LinkedHashSet<String>(before);
			after.addAll(names(body.get("listEntitlements2Add")));
			after.removeAll(names(body.get("listEntitlements2Rem")));
			if (p.length == 3 && p[0].equals("user") && p[2].equals("full")) {
				ArrayNode current = risks(before), changed = risks(after);
				ObjectNode full = JSON.createObjectNode();
				full.set("currentRisk", current);
				full.set("afterRisk", changed);
				full.set("deltaRisk", minus(changed, current));
				full.set("deletedRisk", minus(current, changed));
				send(resp, full);
			} else if (p.length == 2) {
				send(resp, risks(after));
			} else {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such path");
			}
		} else if (p.length == 2 && p[0].equals("group")) {
			Set<String> held = rules.groupHolds(p[1]);
			held.addAll(names(body));
			send(resp, risks(held));
		} else if (p.length == 1 && p[0].equals("entitlements")) {
			send(resp, risks(names(body)));
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such path");
		}
	}

	private static String[] path(HttpServletRequest req) throws IOException {
		String info = req.getPathInfo() == null ? "" : req.getPathInfo();
		String[] p = info.replaceAll("^/+|/+$", "").split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], "UTF-8");
		return p;
	}

	private static Set<String> one(String name) {
		Set<String> s = new LinkedHashSet<String>();
		s.add(name);
		return s;
	}

	private static Set<String> names(JsonNode list) {
		Set<String> s = new LinkedHashSet<String>();
		if (list != null && list.isArray())
			for (JsonNode e : list)
				if (e.hasNonNull("name"))
					s.add(e.get("name").asText());
		return s;
	}

	private ArrayNode risks(Set<String> held) {
		ArrayNode list = JSON.createArrayNode();
		for (SoDRules.Hit hit : rules.check(held)) {
			ObjectNode risk = list.addObject();
			risk.put("name", hit.rule.name);
			risk.put("description", "held: " + hit.held);
			risk.put("riskLevel", hit.rule.level);
			risk.put("riskType_name", hit.rule.type);
			ArrayNode activities = risk.putArray("activities");
			List<Set<String>> acts = hit.rule.activities;
			for (int i = 0; i < acts.size(); i++) {
				ObjectNode activity = activities.addObject();
				String name = String.join("|", acts.get(i));
				activity.put("name", name);
				activity.put("code", name);
				activity.put("riskHier", false);
				ArrayNode perms = activity.putArray("relatedPermissions");
				for (String e : hit.held.get(i))
					perms.addObject().put("name", e);
			}
		}
		return list;
	}

	private static ArrayNode minus(ArrayNode a, ArrayNode b) {
		Set<String> inB = new LinkedHashSet<String>();
		for (JsonNode r : b)
			inB.add(r.get("name").asText());
		ArrayNode out = JSON.createArrayNode();
		for (JsonNode r : a)
			if (!inB.contains(r.get("name").asText()))
				out.add(r);
		return out;
	}

	private static void send(HttpServletResponse resp, JsonNode body) throws IOException {
		resp.setContentType("application/json");
		resp.setCharacterEncoding("UTF-8");
		JSON.writeValue(resp.getOutputStream(), body);
	}
}
