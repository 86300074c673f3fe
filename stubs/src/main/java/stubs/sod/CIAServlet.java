/*
 * Stands in for the risk analytics server (CIA) that
 * com.jaldefen.profilemanager.backend.utility.CIARestClient calls (the program's parameters CIA_ENABLED,
 * CIA_SERVER = http://127.0.0.1:PORT/peers/cia, CIA_USERID, CIA_USERPW). It checks basic
 * authentication against its init parameters user and password, and computes the policy violations
 * of its users with the rules of its init parameters (SoDRules): one violation per raised risk and
 * held entitlement, scored by level (LOW 1, MEDIUM 2, HIGH 3) summed over the user's risks.
 *
 * Paths (query parameters as the client sends them):
 *   GET /analytics-rp/api/v1.0/policyViolations?filterFields=["userId:\"u\" AND entitlementId:\"e\" AND accountId:\"a\""]
 *       &sortBy=["-cumulativeScore"]&limit=N&bookmark=B
 *       {totalResults, bookmark (of the next page, when there is one), items: [{userId, cumulativeScore,
 *        policyName, policyLevel, entitlementId, entitlementName, accountId, accountName, applicationName}]}
 *   GET /analytics-rp/api/v1.0/analysisStatus   {items: [{status: COMPLETED, bookMarkTimeStamp}]}, the
 *       analysis being the rules it loaded at start
 */
package stubs.sod;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CIAServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern FILTER = Pattern.compile("(\\w+):\"([^\"]*)\"");
	private SoDRules rules;
	private String analysisTime;

	@Override
	public void init() throws ServletException {
		rules = new SoDRules(getInitParameter("rules"), getInitParameter("users"), null);
		analysisTime = Instant.now().toString();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String expected = getInitParameter("user") + ":" + getInitParameter("password");
		String auth = req.getHeader("Authorization");
		if (auth == null || !auth.startsWith("Basic ")
				|| !new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).equals(expected)) {
			resp.setHeader("WWW-Authenticate", "Basic realm=\"cia\"");
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		String path = req.getPathInfo() == null ? "" : req.getPathInfo();
		ObjectNode answer = JSON.createObjectNode();
		if (path.endsWith("/analytics-rp/api/v1.0/analysisStatus")) {
			ObjectNode item = answer.putArray("items").addObject();
			item.put("status", "COMPLETED");
			item.put("bookMarkTimeStamp", analysisTime);
		} else if (path.endsWith("/analytics-rp/api/v1.0/policyViolations")) {
			violations(req, answer);
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such path");
			return;
		}
		resp.setContentType("application/json");
		resp.setCharacterEncoding("UTF-8");
		JSON.writeValue(resp.getOutputStream(), answer);
	}

	private void violations(HttpServletRequest req, ObjectNode answer) throws IOException {
		Map<String, String> filter = new HashMap<String, String>();
		if (req.getParameter("filterFields") != null)
			for (JsonNode f : JSON.readTree(req.getParameter("filterFields"))) {
				Matcher m = FILTER.matcher(f.asText());
				while (m.find())
					filter.put(m.group(1), m.group(2));
			}
		List<ObjectNode> all = new ArrayList<ObjectNode>();
		for (String user : rules.users()) {
			if (filter.containsKey("userId") && !filter.get("userId").equals(user))
				continue;
			if (filter.containsKey("accountId") && !filter.get("accountId").equals(user))
				continue;
			List<SoDRules.Hit> hits = rules.check(rules.userHolds(user));
			int score = 0;
			for (SoDRules.Hit hit : hits)
				score += "LOW".equalsIgnoreCase(hit.rule.level) ? 1 : "MEDIUM".equalsIgnoreCase(hit.rule.level) ? 2 : 3;
			for (SoDRules.Hit hit : hits)
				for (java.util.Set<String> held : hit.held)
					for (String entitlement : held) {
						if (filter.containsKey("entitlementId") && !filter.get("entitlementId").equals(entitlement))
							continue;
						ObjectNode item = JSON.createObjectNode();
						item.put("userId", user);
						item.put("cumulativeScore", score);
						item.put("policyName", hit.rule.name);
						item.put("policyLevel", hit.rule.level);
						item.put("entitlementId", entitlement);
						item.put("entitlementName", entitlement);
						item.put("accountId", user);
						item.put("accountName", user);
						item.put("applicationName", hit.rule.type);
						all.add(item);
					}
		}
		String sortBy = "-cumulativeScore";
		if (req.getParameter("sortBy") != null && JSON.readTree(req.getParameter("sortBy")).size() > 0)
			sortBy = JSON.readTree(req.getParameter("sortBy")).get(0).asText();
		final boolean desc = sortBy.startsWith("-");
		final String field = desc ? sortBy.substring(1) : sortBy;
		Comparator<ObjectNode> order = Comparator.comparing((ObjectNode n) -> n.path(field).isNumber()
				? String.format("%020d", n.path(field).asLong()) : n.path(field).asText());
		all.sort(desc ? order.reversed() : order);
		int from = req.getParameter("bookmark") == null ? 0 : Integer.parseInt(req.getParameter("bookmark"));
		int limit = req.getParameter("limit") == null ? all.size() : Integer.parseInt(req.getParameter("limit"));
		int to = Math.min(all.size(), from + limit);
		answer.put("totalResults", all.size());
		if (to < all.size())
			answer.put("bookmark", String.valueOf(to));
		ArrayNode items = answer.putArray("items");
		for (int i = from; i < to; i++)
			items.add(all.get(i));
	}
}
