/*
 * Reduces a set of id paths, one per input list, to the ids of the paths that no shorter path
 * covers, and returns their beans. init must run first: it fills structur with reversed id arrays
 * and mapping with each list's first bean. getResult then has cycleOU group the paths by shared
 * prefixes and append the surviving ids to result, emptying structur as it goes.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OUGroup {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.\n\n";

	private ArrayList<Long> result = new ArrayList<Long>();

	private HashMap<Long, GroupBean> mapping = new HashMap<Long, GroupBean>();

	private ArrayList<Long[]> structur = new ArrayList<Long[]>();

	public void init(List<BeanList<GroupBean>> ouList) {
		for (BeanList<GroupBean> blTmp : ouList) {
			int size = blTmp.size();
			Long[] tmp = new Long[size];
			for (int i = 0; i < size; i++) {
				GroupBean ouTmp = blTmp.get(i);
				// Reversing puts the list's first bean id in the last slot, which is the id
				// reported when this path survives.
				tmp[size - 1 - i] = ouTmp.getId();
			}

			structur.add(tmp);
			mapping.put(blTmp.get(0).getId(), blTmp.get(0));
		}
	}

	public BeanList<GroupBean> getResult() {
		cycleOU(structur, 0);
		BeanList<GroupBean> blResult = new BeanList();

		for (Long tmp : result) {
			blResult.add(mapping.get(tmp));
		}

		Paging p = new Paging();
		p.setCount(blResult.size());
		blResult.setPaging(p);

		return blResult;
	}

	// Groups the paths by their element at the given depth and descends until each group is resolved to a single path
	private void cycleOU(ArrayList<Long[]> structur, int count) {
		while (!structur.isEmpty()) {
			ArrayList<Long[]> structur1 = trovaStruttura(structur, count);
			// Arrays compare by identity here, and the first path is always in its own group, so
			// each pass removes at least one array and the loop ends.
			structur.removeAll(structur1);
			// A path ending at this depth replaces its whole group. Example: [1,2,3],[1,2],[1,4]
			// share 1; at depth 1, [1,2,3] and [1,2] group and [1,2] wins, giving 2, then [1,4]
			// gives 4.
			structur1 = checkDim(structur1, count);

			if (structur1.size() == 1) {
				Long[] tmp = structur1.get(0);
				// The last element is the key stored in mapping by init.
				result.add(tmp[(tmp.length - 1)]);
			} else {
				cycleOU(structur1, count + 1);
			}
		}
	}

	private ArrayList<Long[]> checkDim(ArrayList<Long[]> structur, int count) {
		for (Long[] tmp : structur) {
			if (tmp.length == count + 1) {
				ArrayList<Long[]> structur1 = new ArrayList<Long[]>();
				structur1.add(tmp);
				return structur1;
			}
		}
		return structur;
	}

	private ArrayList<Long[]> trovaStruttura(ArrayList<Long[]> structur, int count) {
		Long[] primoElemento = structur.get(0);
		Long elementoDiConfronto = primoElemento[count];

		ArrayList<Long[]> structur1 = new ArrayList<Long[]>();
		for (Long[] tmp : structur) {
			if (tmp[count].equals(elementoDiConfronto)) {
				structur1.add(tmp);
			}
		}

		return structur1;
	}
}
