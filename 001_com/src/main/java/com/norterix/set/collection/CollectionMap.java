package com.norterix.set.collection;

import com.norterix.set.extras.IndexedExtraSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * A map from a key to the set of values put for it. Each key's set is made on its first value as
 * an empty set on the index of the prototype that the map was made with.
 */
public class CollectionMap<K, V, C extends Set<V>> extends HashMap<K, C> {

	private static final long serialVersionUID = 1L;

	private final IndexedExtraSet<V> prototype;

	/**
	 * Private, so instances come only from newCollectionMap, where a prototype is always given.
	 */
	private CollectionMap(IndexedExtraSet<V> prototype) {
		this.prototype = prototype;
	}

	public static <K, V, C extends Set<V>> CollectionMap<K, V, C> newCollectionMap(IndexedExtraSet<V> prototype) {
		return new CollectionMap<K, V, C>(prototype);
	}

	/**
	 * Adds the value to the key's set.
	 */
	@SuppressWarnings("unchecked")
	public void putItem(K key, V value) {
		C values = get(key);
		if (values == null) {
			// The cast is unchecked and erased: C must be a type IndexedExtraSet fits, and values
			// outside the prototype's index make add throw IllegalArgumentException.
			values = (C) prototype.convert(Collections.<V> emptySet());
			put(key, values);
		}
		values.add(value);
	}
}
