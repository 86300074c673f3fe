package com.norterix.set.pair;

import java.io.Serializable;

/**
 * One assignment of the role mining data: a transaction (a user) and the item (a permission) it
 * holds. Two pairs are equal when both sides are equal; either side may be null.
 */
public class Pair<T, I> implements Serializable {

	private static final long serialVersionUID = 1L;

	public final T transaction;
	public final I item;

	public Pair(T transaction, I item) {
		this.transaction = transaction;
		this.item = item;
	}

	@Override
	public int hashCode() {
		// A null side counts as 0; the transaction is weighted by 31, so (a, b) and (b, a) usually
		// hash differently.
		return 31 * (transaction == null ? 0 : transaction.hashCode()) + (item == null ? 0 : item.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		// Only the sides are compared, so Pairs of different type arguments with equal sides are
		// equal.
		if (!(obj instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return (transaction == null ? other.transaction == null : transaction.equals(other.transaction))
				&& (item == null ? other.item == null : item.equals(other.item));
	}

	@Override
	public String toString() {
		return "(" + transaction + ", " + item + ")";
	}
}
