package com.jaldefen.rm.algorithms.clustering;

import com.norterix.set.extras.interfaces.ExtraSet;

import java.io.Serializable;

/**
 * A cluster made of the given transactions and items as they are.
 */
public class SimpleCluster<T, I> implements Cluster<T, I>, Serializable {

	private static final long serialVersionUID = 1L;

	private final ExtraSet<T> transactions;
	private final ExtraSet<I> items;

	/**
	 * Keeps the given sets themselves, not copies, so later changes to them show through
	 * transactions() and items().
	 */
	public SimpleCluster(ExtraSet<T> transactions, ExtraSet<I> items) {
		this.transactions = transactions;
		this.items = items;
	}

	public ExtraSet<T> transactions() {
		return transactions;
	}

	public ExtraSet<I> items() {
		return items;
	}
}
