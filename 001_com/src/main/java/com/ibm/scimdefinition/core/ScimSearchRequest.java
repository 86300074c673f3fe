/*
 * Binds the filter, sortBy and sortOrder query parameters and parses the filter on demand.
 * getFilters splits the filter on each "and" that lies outside quoted values, matches every part
 * against COMPARISON, and groups the resulting ScimFilter objects by attribute name.
 */
package com.ibm.scimdefinition.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.QueryParam;

import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.utils.ScimFilter;

/**
 * The query of a SCIM search: its filter ("attr op value" joined by "and"), sortBy and sortOrder.
 */
public class ScimSearchRequest {

	/**
	 * Matches one comparison: an attribute, an operator in any case, and an optional value. The
	 * value is either a quoted string with backslash escapes or a run of characters that are
	 * neither spaces nor quotes. The value group is optional for every operator, so e.g. title pr
	 * gives a null value.
	 */
	private static final Pattern COMPARISON = Pattern
			.compile("\\s*(\\S+)\\s+(eq|ne|co|sw|ew|gt|ge|lt|le|pr)(?:\\s+(\"(?:[^\"\\\\]|\\\\.)*\"|[^\\s\"]+))?\\s*", Pattern.CASE_INSENSITIVE);

	@QueryParam("filter")
	private String filter;

	@QueryParam("sortBy")
	private String sortBy;

	@QueryParam("sortOrder")
	private String sortOrder;

	/** The filter's comparisons by attribute, in the order written. */
	public Map<String, List<ScimFilter>> getFilters() throws ScimInvalidValueException {
		Map<String, List<ScimFilter>> filters = new LinkedHashMap<String, List<ScimFilter>>();
		if (filter == null || filter.trim().isEmpty())
			return filters;
		// The lookahead splits only where complete quoted strings follow to the end, so an and
		// inside a quoted value is kept: userName eq "a and b" and active eq true gives two parts.
		for (String part : filter.split("(?i)\\s+and\\s+(?=(?:[^\"]++|\"(?:[^\"\\\\]++|\\\\.)*+\")*+$)")) {
			Matcher m = COMPARISON.matcher(part);
			// A part that does not fit, such as a bare word, fails the whole filter with a 400
			// error.
			if (!m.matches())
				throw new ScimInvalidValueException("Filter \"" + part.trim() + "\" is not valid.");
			String value = m.group(3);
			if (value != null && value.startsWith("\""))
				value = value.substring(1, value.length() - 1).replace("\\\"", "\"");
			// Keys keep the attribute's case as written, so userName and username form separate
			// lists, while the operator is lower-cased.
			List<ScimFilter> list = filters.get(m.group(1));
			if (list == null)
				filters.put(m.group(1), list = new ArrayList<ScimFilter>());
			list.add(new ScimFilter(m.group(1), m.group(2).toLowerCase(), value));
		}
		return filters;
	}

	public String getSortBy() {
		return sortBy;
	}

	public String getSortOrder() {
		return sortOrder;
	}
}
