package com.jaldefen.rpd.common.risk.utility;

import java.util.Comparator;

/**
 * Orders risk detail rows {taskId, profileId, entitlementId} by task, then entitlement, then
 * profile, so that rows of one task and, within it, of one entitlement are adjacent. Null ids
 * come first.
 */
public class LongArrayComparator implements Comparator<Long[]> {

	/**
	 * Positions compared in turn: 0 (task), then 2 (entitlement), then 1 (profile).
	 */
	private static final int[] ORDER = { 0, 2, 1 };

	public int compare(Long[] a, Long[] b) {
		for (int i : ORDER) {
			Long x = i < a.length ? a[i] : null;
			Long y = i < b.length ? b[i] : null;
			if (x == null && y == null)
				continue;
			if (x == null)
				return -1;
			if (y == null)
				return 1;
			int c = x.compareTo(y);
			if (c != 0)
				return c;
		}
		// When all three ids are equal, the shorter row sorts first; indexes past 2 are never
		// compared.
		return a.length - b.length;
	}

}
