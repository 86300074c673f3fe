/*
 * Sorts a BeanList of RightsLookupBean in place by one column taken from a sort map. Only the
 * map's first entry is read. Its key names the column (value, internalvalue or description,
 * matched ignoring case), and its number sets the direction: 0 is ascending and any other number
 * is descending. A null or empty map sorts by value ascending.
 */
package com.jaldefen.profilemanager.common.util;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SortTableUtil {
	public static void sortRightsLookupBean(
			BeanList<RightsLookupBean> bl, Map<String, Integer> orderBymap) {
		if (bl == null || bl.size() == 0) {
			return;
		}

		String columnName = "";
		int order = 0;
		// With several entries, the one used depends on the map's iteration order, so a
		// LinkedHashMap keeps the choice predictable.
		if (orderBymap != null && orderBymap.size() > 0) {
			Iterator<Entry<String, Integer>> iterator = orderBymap.entrySet()
					.iterator();
			if (iterator.hasNext()) {
				Entry<String, Integer> entry = iterator.next();
				columnName = entry.getKey();
				order = entry.getValue();
			}
		} else {
			columnName = "value";
		}
		final String cName = columnName;
		final int sortingOrder = order;

		bl.sort(new Comparator<RightsLookupBean>() {
			@Override
			public int compare(RightsLookupBean o1, RightsLookupBean o2) {
				if (cName.equalsIgnoreCase("value")) {
					String value1 = o1.getValue();
					String value2 = o2.getValue();
					if (value1 != null && value2 != null) {
						if (sortingOrder == 0) {
							return value1.compareTo(value2);
						} else {
							return value2.compareTo(value1);
						}
					} else {
						// A null value sorts before a non-null one in both directions, because
						// this branch ignores sortingOrder.
						if (value1 != null) {
							return 1;
						} else if (value2 != null) {
							return -1;
						} else {
							return 0;
						}
					}
				} else if (cName.equalsIgnoreCase("internalvalue")) {
					String internalValue1 = (o1)
							.getInternalValue();
					String internalValue2 = (o2)
							.getInternalValue();
					if (internalValue1 != null && internalValue2 != null) {
						if (sortingOrder == 0) {
							return internalValue1.compareTo(internalValue2);
						} else {
							return internalValue2.compareTo(internalValue1);
						}
					} else {
						// When either internal value is null, the pair falls back to ascending
						// order by display value, whatever direction was asked for.
						return o1.getValue().compareTo(
								o2.getValue());
					}
				} else if (cName.equalsIgnoreCase("description")) {
					String description1 = (o1)
							.getDescription();
					String description2 = (o2)
							.getDescription();
					if (description1 != null && description2 != null) {
						if (sortingOrder == 0) {
							return description1.compareTo(description2);
						} else {
							return description2.compareTo(description1);
						}
					} else {
						return o1.getValue().compareTo(
								o2.getValue());
					}
				} else {
					// An unrecognised column name treats every pair as equal, so no reordering is
					// requested.
					return 0;
				}
			}
		});
	}
}
