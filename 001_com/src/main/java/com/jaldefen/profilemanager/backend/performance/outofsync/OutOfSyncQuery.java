/*
 * Builds the SQL text for reading out-of-sync events, in the dialect returned by
 * Global.getDBType(): DB2, Oracle or PostgreSQL. getTargetOutQuery merges pending rows
 * (SYNC_STATUS = 0) from EVENT_TARGET and EVENT_OUT into one column layout. getNextOutQuery reads
 * EVENT_OUT rows in SYNC_STATUS = 1 with a positive ERC_STATUS. Both methods write a :maxRowNum
 * placeholder and then replace it with MAXROWNUM_VALUE as literal text, so the limit is never
 * bound as a parameter.
 */
package com.jaldefen.profilemanager.backend.performance.outofsync;

import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;

/**
 * Query utilizzate nella sincronizzazione out-of-sync
 *
 */
public class OutOfSyncQuery {

	/**
	 * Placeholder name written after a colon in the templates; it is only substituted as text.
	 */
	private static String MAXROWNUM_STRING = "maxRowNum";
	/**
	 * Row cap applied to each branch and to the merged result.
	 */
	private static Integer MAXROWNUM_VALUE = 100;

	public static String getTargetOutQuery(String dbUser) {
		String sql  = null;

		// A database type outside the three cases leaves sql null, so the replace after the switch
		// throws NullPointerException.
		DBType dbType = Global.getDBType();

		switch (dbType) {
		case DB2:

			// Each branch first takes its own 100 oldest rows, and the outer ORDER BY then keeps
			// the 100 oldest overall: 30 target rows and 250 out rows give 30 + 100 = 130
			// candidates, cut to 100. UNION ALL matches columns by position, so both branches list
			// the same 20 columns in one order, padding absent ones with NULL. The 'TARGET' or
			// 'OUT' literal in event marks the source table.
			sql =	"SELECT\r\n " +
					"		event, ID, OPERATION, STATE, ERC_STATUS, TARGET, CODE, USER_ID, PERSON, USER_ERC, FUNCTIONALITY, FUNCTIONALITY_TYPE,\r\n " +
					"		ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, ATTR6, APPLICATION, DATE_PROCESS\r\n" +
					" FROM\r\n " +
					"		(\r\n " +
					"			(\r\n " +
					"				SELECT\r\n " +
					"						'TARGET' AS event, ID, CODE, OPERATION, STATE, TARGET, FUNCTIONALITY, FUNCTIONALITY_TYPE, ATTR1, ATTR2, ATTR3, ATTR4,\r\n " +
					"						ATTR5, ATTR6, APPLICATION, DATE_PROCESS, NULL AS PERSON, NULL AS USER_ERC, NULL AS ERC_STATUS, NULL AS USER_ID\r\n " +
					"				FROM\r\n " +
					"						" + dbUser + ".EVENT_TARGET\r\n " +
					"				WHERE\r\n " +
					"						(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"						AND STATE > 0\r\n " +
					"						AND SYNC_STATUS = 0\r\n " +
					"				ORDER BY DATE_PROCESS FETCH FIRST :" + MAXROWNUM_STRING + " ROWS ONLY\r\n " +
					"			)\r\n " +
					"		UNION ALL\r\n " +
					"			(\r\n " +
					"				SELECT\r\n " +
					"						'OUT' AS event, ID, NULL AS CODE, OPERATION, STATE, TARGET, NULL AS FUNCTIONALITY, NULL AS FUNCTIONALITY_TYPE,\r\n " +
					"						ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, NULL AS ATTR6, APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n " +
					"				FROM\r\n " +
					"						" + dbUser + ".EVENT_OUT\r\n " +
					"				WHERE\r\n " +
					"						(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"						AND STATE > 0\r\n " +
					"						AND SYNC_STATUS = 0\r\n " +
					"				ORDER BY DATE_PROCESS FETCH FIRST :" + MAXROWNUM_STRING + " ROWS ONLY\r\n " +
					"			)\r\n " +
					"		)\r\n" +
					" ORDER BY DATE_PROCESS FETCH FIRST :" + MAXROWNUM_STRING + " ROWS ONLY";
			break;
		case ORACLE:

			// Each table is ordered by DATE_PROCESS in an inline view and ROWNUM is tested outside
			// it, so the kept rows are the oldest that pass the other predicates. ORDER BY 16 is
			// positional: the 16th column of each branch is DATE_PROCESS (event, ID, CODE,
			// OPERATION, STATE, TARGET, two FUNCTIONALITY columns, ATTR1 to ATTR6, APPLICATION,
			// DATE_PROCESS).
			sql =	"SELECT\r\n " +
					"		event, ID, OPERATION, STATE, ERC_STATUS, TARGET, CODE, USER_ID, PERSON, USER_ERC, FUNCTIONALITY, FUNCTIONALITY_TYPE,\r\n " +
					"		ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, ATTR6, APPLICATION, DATE_PROCESS\r\n" +
					" FROM\r\n " +
					"		(\r\n " +
					"			SELECT *\r\n " +
					"			FROM\r\n " +
					"				(\r\n " +
					"					SELECT\r\n " +
					"							'TARGET' AS event, ID, CODE, OPERATION, STATE, TARGET, FUNCTIONALITY, FUNCTIONALITY_TYPE, ATTR1, ATTR2, ATTR3, ATTR4,\r\n " +
					"							ATTR5, ATTR6, APPLICATION, DATE_PROCESS, NULL AS PERSON, NULL AS USER_ERC, NULL AS ERC_STATUS, NULL AS USER_ID\r\n " +
					"					FROM\r\n " +
					"							(\r\n " +
					"								SELECT *\r\n " +
					"								FROM\r\n " +
					"										" + dbUser + ".EVENT_TARGET\r\n " +
					"								ORDER BY DATE_PROCESS\r\n " +
					"							)\r\n " +
					"					WHERE\r\n " +
					"							(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"							AND STATE > 0\r\n " +
					"							AND SYNC_STATUS = 0\r\n " +
					"							AND ROWNUM <= :" + MAXROWNUM_STRING + "\r\n " +
					"				)\r\n " +
					"			UNION ALL\r\n " +
					"				(\r\n " +
					"					SELECT\r\n " +
					"							'OUT' AS event, ID, NULL AS CODE, OPERATION, STATE, TARGET, NULL AS FUNCTIONALITY, NULL AS FUNCTIONALITY_TYPE,\r\n " +
					"							ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, NULL AS ATTR6, APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n " +
					"					FROM\r\n " +
					"							(\r\n " +
					"								SELECT *\r\n " +
					"								FROM\r\n " +
					"										" + dbUser + ".EVENT_OUT\r\n " +
					"								ORDER BY DATE_PROCESS\r\n " +
					"							)\r\n " +
					"					WHERE\r\n " +
					"							(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"							AND STATE > 0\r\n " +
					"							AND SYNC_STATUS = 0\r\n " +
					"							AND ROWNUM <= :" + MAXROWNUM_STRING + "\r\n " +
					"				)\r\n " +
					"			ORDER BY 16\r\n " +
					"		)\r\n " +
					"WHERE ROWNUM <= :" + MAXROWNUM_STRING + "";
			break;
		case POSTGRE:

			// The derived table carries the alias events because PostgreSQL requires an alias on a
			// subquery in FROM; LIMIT takes the place of DB2's FETCH FIRST.
			sql =	"	SELECT\r\n " +
					"		event, ID, OPERATION, STATE, ERC_STATUS, TARGET, CODE, USER_ID, PERSON, USER_ERC, FUNCTIONALITY, FUNCTIONALITY_TYPE,\r\n " +
					"		ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, ATTR6, APPLICATION, DATE_PROCESS\r\n" +
					" FROM\r\n " +
					"		(\r\n " +
					"			(\r\n " +
					"				SELECT\r\n " +
					"						'TARGET' AS event, ID, CODE, OPERATION, STATE, TARGET, FUNCTIONALITY, FUNCTIONALITY_TYPE, ATTR1, ATTR2, ATTR3, ATTR4,\r\n " +
					"						ATTR5, ATTR6, APPLICATION, DATE_PROCESS, NULL AS PERSON, NULL AS USER_ERC, NULL AS ERC_STATUS, NULL AS USER_ID\r\n " +
					"				FROM\r\n " +
					"						" + dbUser + ".EVENT_TARGET\r\n " +
					"				WHERE\r\n " +
					"						(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"						AND STATE > 0\r\n " +
					"						AND SYNC_STATUS = 0\r\n " +
					"				ORDER BY DATE_PROCESS LIMIT :" + MAXROWNUM_STRING + "\r\n " +
					"			)\r\n " +
					"		UNION ALL\r\n " +
					"			(\r\n " +
					"				SELECT\r\n " +
					"						'OUT' AS event, ID, NULL AS CODE, OPERATION, STATE, TARGET, NULL AS FUNCTIONALITY, NULL AS FUNCTIONALITY_TYPE,\r\n " +
					"						ATTR1, ATTR2, ATTR3, ATTR4, ATTR5, NULL AS ATTR6, APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n " +
					"				FROM\r\n " +
					"						" + dbUser + ".EVENT_OUT\r\n " +
					"				WHERE\r\n " +
					"						(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"						AND STATE > 0\r\n " +
					"						AND SYNC_STATUS = 0\r\n " +
					"				ORDER BY DATE_PROCESS LIMIT :" + MAXROWNUM_STRING + "\r\n " +
					"			)\r\n " +
					"		)\r\n" +
					" AS\r\n " +
					"		events\r\n" +
					" ORDER BY DATE_PROCESS LIMIT :" + MAXROWNUM_STRING + "";
			break;
		default:
			break;
		}

		// String.replace substitutes every occurrence, so all branch and outer limits become 100
		// at once.
		sql = sql.replace(":" + MAXROWNUM_STRING, ""+ MAXROWNUM_VALUE);
		return sql;
	}

	public static String getNextOutQuery(String dbUser) {
		String sql  = null;

		DBType dbType = Global.getDBType();

		switch (dbType) {
		case DB2:

			// Same filter as the second count in OutOfSyncDispatchable.hasNext; returns the 100
			// oldest such rows by DATE_PROCESS, with the OUT branch's columns minus event, CODE,
			// the FUNCTIONALITY columns and ATTR6.
			sql = 	" SELECT\r\n " +
					"		ID, OPERATION, STATE, TARGET, ATTR1, ATTR2, ATTR3, ATTR4, ATTR5,\r\n " +
					"		APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n" +
					" FROM\r\n " +
					"		" + dbUser + ".EVENT_OUT\r\n" +
					" WHERE\r\n " +
					"		(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"		AND ERC_STATUS > 0\r\n " +
					"		AND SYNC_STATUS = 1\r\n" +
					" ORDER BY DATE_PROCESS FETCH FIRST :" + MAXROWNUM_STRING + " ROWS ONLY";
			break;
		case ORACLE:

			// The ordering sits in the inline view so that ROWNUM keeps the oldest matching rows
			// rather than whichever 100 are read first.
			sql =	" SELECT\r\n " +
					"		ID, OPERATION, STATE, TARGET, ATTR1, ATTR2, ATTR3, ATTR4, ATTR5,\r\n " +
					"		APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n" +
					" FROM\r\n " +
					"		(\r\n " +
					"			SELECT *\r\n " +
					"			FROM\r\n " +
					"					" + dbUser + ".EVENT_OUT\r\n " +
					"			ORDER BY DATE_PROCESS\r\n " +
					"		)\r\n" +
					" WHERE\r\n " +
					"		(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"		AND ERC_STATUS > 0\r\n " +
					"		AND SYNC_STATUS = 1\r\n " +
					"		AND ROWNUM <= :" + MAXROWNUM_STRING + "";
			break;
		case POSTGRE:

			sql = 	" SELECT\r\n " +
					"		ID, OPERATION, STATE, TARGET, ATTR1, ATTR2, ATTR3, ATTR4, ATTR5,\r\n " +
					"		APPLICATION, DATE_PROCESS, PERSON, USER_ERC, ERC_STATUS, USER_ID\r\n" +
					" FROM\r\n " +
					"		" + dbUser + ".EVENT_OUT\r\n" +
					" WHERE\r\n " +
					"		(OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13)\r\n " +
					"		AND ERC_STATUS > 0\r\n " +
					"		AND SYNC_STATUS = 1\r\n" +
					" ORDER BY DATE_PROCESS LIMIT :" + MAXROWNUM_STRING + "";
			break;
		default:
			break;
		}

		// As in getTargetOutQuery, the limit is inlined as the literal 100.
		sql = sql.replace(":" + MAXROWNUM_STRING, ""+ MAXROWNUM_VALUE);
		return sql;
	}
}
