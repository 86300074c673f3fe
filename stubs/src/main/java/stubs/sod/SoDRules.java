/*
 * Part of the stand-ins for the outside SoD servers (ExternalSoDServlet, CIAServlet): the risks they
 * know and the entitlements they see their users and organizational units hold, from the servlet's
 * init parameters.
 *
 *   rules   "name:LEVEL:type=activity,activity;..."  a risk is raised when every activity is held; an
 *           activity is held with any of its entitlements ("a|b"). LEVEL is LOW, MEDIUM or HIGH.
 *   users   "userid=entitlement,entitlement;..."     (and groups, the same for organizational units)
 */
package stubs.sod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SoDRules {

	static final class Rule {
		String name;
		String level;
		String type;
		List<Set<String>> activities = new ArrayList<Set<String>>();
	}

	/** A raised risk: the rule and, per activity, the held entitlements that give it. */
	static final class Hit {
		Rule rule;
		List<Set<String>> held = new ArrayList<Set<String>>();
	}

	private final List<Rule> rules = new ArrayList<Rule>();
	private final Map<String, Set<String>> users;
	private final Map<String, Set<String>> groups;

	SoDRules(String rules, String users, String groups) {
		if (rules != null)
			for (String r : rules.split(";")) {
				r = r.trim();
				int eq = r.indexOf('=');
				if (eq < 0)
					continue;
				String[] head = r.substring(0, eq).split(":");
				Rule rule = new Rule();
				rule.name = head[0].trim();
				rule.level = head.length > 1 ? head[1].trim() : "HIGH";
				rule.type = head.length > 2 ? head[2].trim() : null;
				for (String a : r.substring(eq + 1).split(","))
					rule.activities.add(set(a.split("\\|")));
				this.rules.add(rule);
			}
		this.users = holdings(users);
		this.groups = holdings(groups);
	}

	private static Map<String, Set<String>> holdings(String s) {
		Map<String, Set<String>> m = new LinkedHashMap<String, Set<String>>();
		if (s != null)
			for (String u : s.split(";")) {
				int eq = u.indexOf('=');
				if (eq > 0)
					m.put(u.substring(0, eq).trim(), set(u.substring(eq + 1).split(",")));
			}
		return m;
	}

	private static Set<String> set(String[] names) {
		Set<String> s = new LinkedHashSet<String>();
		for (String n : names)
			if (n.trim().length() > 0)
				s.add(n.trim());
		return s;
	}

	Set<String> userHolds(String user) {
		Set<String> s = users.get(user);
		return s == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(s);
	}

	Set<String> groupHolds(String group) {
		Set<String> s = groups.get(group);
		return s == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(s);
	}

	Collection<String> users() {
		return users.keySet();
	}

	/** The risks that holding these entitlements raises, in the order of the rules. */
	List<Hit> check(Set<String> held) {
		List<Hit> hits = new ArrayList<Hit>();
		for (Rule rule : rules) {
			Hit hit = new Hit();
			hit.rule = rule;
			for (Set<String> activity : rule.activities) {
				Set<String> got = new LinkedHashSet<String>(activity);
				got.retainAll(held);
				if (got.isEmpty()) {
					hit = null;
					break;
				}
				hit.held.add(got);
			}
			if (hit != null && !rule.activities.isEmpty())
				hits.add(hit);
		}
		return hits;
	}
}
