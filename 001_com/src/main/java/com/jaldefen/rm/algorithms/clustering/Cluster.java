package com.jaldefen.rm.algorithms.clustering;

import com.norterix.set.extras.interfaces.ExtraSet;

/**
 * A group of transactions (users) together with the items (permissions) they share: the shape of a
 * role.
 */
public interface Cluster<T, I> {

	/**
	 * Role divides the size of this set by all the users of the data to get its support.
	 */
	ExtraSet<T> transactions();

	ExtraSet<I> items();
}
