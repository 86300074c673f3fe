package com.norterix.set.extras.interfaces;

import java.util.Set;

/**
 * A set whose elements keep an order: last() is the element that comes last in it.
 */
public interface ExtraSet<E> extends Set<E> {

	/**
	 * The last element; NoSuchElementException when the set is empty.
	 */
	E last();
}
