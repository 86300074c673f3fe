package com.jaldefen.pm.dao.custom;

import com.jaldefen.pm.Config;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;

/**
 * Rewrites of query text that depend on the database product.
 */
public class SpecificDBQueriesResolution {

	/**
	 * In a Turkish JVM (Config.IS_TURKISH) each lower(expr) of the query lower-cases the Turkish
	 * way, as the Java side does: Oracle nls_lower(expr, 'NLS_SORT=XTURKISH'), PostgreSQL
	 * lower((expr) collate "tr_TR"), DB2 lower(expr, 'tr_TR'). Otherwise the query is returned
	 * as it is.
	 */
	public static String turkishLowerCase(String query) {
		if (!Config.IS_TURKISH || query == null)
			return query;
		DBType dbType = Global.getDBType();
		if (dbType == null)
			return query;
		StringBuilder result = new StringBuilder();
		// The search runs on lower-cased text so that LOWER and Lower are found too; the text that
		// is copied comes from query itself.
		String lowerQuery = query.toLowerCase();
		int from = 0;
		int start = findLower(lowerQuery, 0);
		while (start >= 0) {
			int open = lowerQuery.indexOf('(', start);
			// Characters inside quotes don't count, so a ')' in a string literal doesn't close the
			// call; with no match the rest is left unchanged.
			int close = matchingParenthesis(query, open);
			if (close < 0)
				break;
			String expr = query.substring(open + 1, close);
			result.append(query, from, start);
			switch (dbType) {
			case ORACLE:
				result.append("nls_lower(").append(expr).append(", 'NLS_SORT=XTURKISH')");
				break;
			case POSTGRE:
				result.append("lower((").append(expr).append(") collate \"tr_TR\")");
				break;
			case DB2:
				result.append("lower(").append(expr).append(", 'tr_TR')");
				break;
			}
			// The search resumes after the rewritten call, so a lower( nested inside expr is
			// copied unchanged.
			from = close + 1;
			start = findLower(lowerQuery, from);
		}
		result.append(query.substring(from));
		return result.toString();
	}

	/**
	 * Position of the next "lower" that is a function name (not part of a longer word) followed
	 * by "(".
	 */
	private static int findLower(String lowerQuery, int from) {
		int i = lowerQuery.indexOf("lower", from);
		while (i >= 0) {
			// "flower(" or "x_lower(" are skipped because the character before them is part of an
			// identifier.
			boolean wordStart = i == 0 || !Character.isJavaIdentifierPart(lowerQuery.charAt(i - 1));
			int j = i + 5;
			while (j < lowerQuery.length() && Character.isWhitespace(lowerQuery.charAt(j)))
				j++;
			if (wordStart && j < lowerQuery.length() && lowerQuery.charAt(j) == '(')
				return i;
			i = lowerQuery.indexOf("lower", i + 5);
		}
		return -1;
	}

	private static int matchingParenthesis(String query, int open) {
		int depth = 0;
		boolean quoted = false;
		for (int i = open; i < query.length(); i++) {
			char c = query.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')' && --depth == 0)
				return i;
		}
		return -1;
	}
}
