/*
 * Flattens an IncompInfo into table rows, one for each pairing of an entity on one side of a
 * conflicting activity pair with an entity on the other side. The constructor walks every domain,
 * every ActivityIncomp in it, every entity of the first activity and every entity of the second,
 * and stores the domain, both entities and both activities in links. next turns the stored row at
 * the cursor into an IncompInfoRowBean of names. The object is its own iterator and the cursor is
 * never reset, so it can be traversed only once.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

import com.jaldefen.rpd.common.incompinfo.ActivityIncomp;
import com.jaldefen.rpd.common.incompinfo.ActivityInfo;
import com.jaldefen.rpd.common.incompinfo.DomainInfo;
import com.jaldefen.rpd.common.incompinfo.EntityDetail;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class IncompInfoIterable implements Iterable<IncompInfoRowBean>,
		Iterator<IncompInfoRowBean> {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";

	/**
	 * Example: a pair whose first activity has 2 entities and whose second has 3 adds 6 rows; if
	 * either side has no entities, the pair adds none.
	 */
	private final ArrayList<Object[]> links = new ArrayList<Object[]>();

	private int cursor = 0;
	/**
	 * The row count is fixed at construction, and hasNext compares the cursor with it.
	 */
	private final long size;

	public IncompInfoIterable(IncompInfo incompInfo) {

		ArrayList<DomainInfo> domains = incompInfo.getDomainList();

		for (DomainInfo currentDomain : domains) {

			HashSet<ActivityIncomp> actvtIncomp = currentDomain
					.getActivityIncomp();

			for (ActivityIncomp coupleIncomp : actvtIncomp) {

				ActivityInfo actvt_1 = coupleIncomp.getActivityInfo();
				HashSet<EntityDetail> EntitlementList4Actvt_1 = actvt_1
						.getEntityDetails();
				Iterator<EntityDetail> entity = EntitlementList4Actvt_1
						.iterator();

				while (entity.hasNext()) {
					EntityDetail ent1 = entity.next();

					// The second activity's entity set is fetched again for each entity on the
					// first side, so the inner loop restarts from its first entity every time.
					ActivityInfo actvt_2 = coupleIncomp
							.getActivityInfoIncomp();
					HashSet<EntityDetail> EntitlementList4Actvt_2 = actvt_2
							.getEntityDetails();
					Iterator<EntityDetail> entityIncomp = EntitlementList4Actvt_2
							.iterator();

					while (entityIncomp.hasNext()) {
						EntityDetail ent2 = entityIncomp.next();

						links.add(new Object[] { currentDomain, ent1, ent2,
								actvt_1, actvt_2 });
					}
				}
			}
		}

		this.size = (long) links.size();
	}

	public Iterator<IncompInfoRowBean> iterator() {
		return this;
	}

	public boolean hasNext() {
		if (cursor < size)
			return true;
		return false;
	}

	public IncompInfoRowBean next() {

		// Calling next after hasNext returns false makes links.get throw
		// IndexOutOfBoundsException.
		Object[] row = links.get(cursor++);

		// The cast order must match the array built in the constructor: domain, first entity,
		// second entity, first activity, second activity. Only their names reach the bean.
		return new IncompInfoRowBean(((DomainInfo) row[0]).getName(),
				((EntityDetail) row[1]).getName(),
				((EntityDetail) row[2]).getName(),
				((ActivityInfo) row[3]).getName(),
				((ActivityInfo) row[4]).getName());
	}

	/**
	 * Removal is not supported, and the call has no effect.
	 */
	public void remove() {
	}
}
