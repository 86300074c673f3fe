package com.norterix.set.extras;

import com.norterix.set.pair.Pair;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The assignments of the role mining data: a set of (transaction, item) pairs, i.e. of (user,
 * permission). allTransactions() and allItems() give the users and the permissions that occur in
 * it, each as a full IndexedExtraSet whose index the role clusters are drawn on.
 */
public class PairExtraSet<T, I> extends AbstractSet<Pair<T, I>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashSet<Pair<T, I>> pairs;
	private final boolean fixed;
	private IndexedExtraSet<T> transactions;
	private IndexedExtraSet<I> items;

	/**
	 * @param pairs the assignments (a pair given twice counts once).
	 * @param fixed true for a set that no longer changes: adding or removing is refused.
	 */
	public PairExtraSet(Collection<Pair<T, I>> pairs, boolean fixed) {
		// Copied, so later changes to the given collection do not reach this set; insertion order
		// fixes the order of allTransactions and allItems.
		this.pairs = new LinkedHashSet<Pair<T, I>>(pairs);
		this.fixed = fixed;
	}

	/**
	 * Every transaction (user) of the set, in the order in which they first occur.
	 */
	public IndexedExtraSet<T> allTransactions() {
		if (transactions == null) {
			List<T> all = new ArrayList<T>(pairs.size());
			for (Pair<T, I> p : pairs)
				all.add(p.transaction);
			// Built once and returned as the same instance until the pairs change; pairs (u1,p1),
			// (u2,p1), (u1,p2) give users [u1, u2].
			transactions = new IndexedExtraSet<T>(all, false);
		}
		return transactions;
	}

	/**
	 * Every item (permission) of the set, in the order in which they first occur.
	 */
	public IndexedExtraSet<I> allItems() {
		if (items == null) {
			List<I> all = new ArrayList<I>(pairs.size());
			for (Pair<T, I> p : pairs)
				all.add(p.item);
			items = new IndexedExtraSet<I>(all, false);
		}
		return items;
	}

	@Override
	public boolean add(Pair<T, I> pair) {
		if (fixed)
			throw new UnsupportedOperationException();
		// Caches are dropped even if the pair was already there; sets made from the old index keep
		// that old index.
		transactions = null;
		items = null;
		return pairs.add(pair);
	}

	@Override
	public boolean contains(Object o) {
		return pairs.contains(o);
	}

	@Override
	public int size() {
		return pairs.size();
	}

	@Override
	public Iterator<Pair<T, I>> iterator() {
		final Iterator<Pair<T, I>> it = pairs.iterator();
		return new Iterator<Pair<T, I>>() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Pair<T, I> next() {
				return it.next();
			}

			public void remove() {
				// AbstractSet's remove, removeAll and clear go through this iterator, so fixed
				// blocks them too.
				if (fixed)
					throw new UnsupportedOperationException();
				it.remove();
				transactions = null;
				items = null;
			}
		};
	}
}
