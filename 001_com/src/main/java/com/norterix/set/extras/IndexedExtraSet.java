package com.norterix.set.extras;

import com.norterix.set.extras.interfaces.ExtraSet;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A set drawn from a fixed index of elements (its universe), held as one bit per element of the
 * index. The sets that convert() makes share the index of this one, so they come in the index's
 * order and last() is the member that stands last in the index. Adding an element that is not in
 * the index is refused with IllegalArgumentException.
 */
public class IndexedExtraSet<E> extends AbstractSet<E> implements ExtraSet<E>, Serializable {

	private static final long serialVersionUID = 1L;

	/** The elements of the universe, in order, and the position of each. Shared, never changed. */
	private static final class Index<E> implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * elements maps position to element and positions does the reverse; only the public
		 * constructor fills them.
		 */
		private final List<E> elements = new ArrayList<E>();
		private final Map<E, Integer> positions = new HashMap<E, Integer>();

		/**
		 * Used by add and convert, which throw on foreign elements; contains and remove look up
		 * positions directly and just answer false.
		 */
		private int positionOf(Object element) {
			Integer position = positions.get(element);
			if (position == null)
				throw new IllegalArgumentException("Not in the index: " + element);
			return position;
		}
	}

	private final Index<E> index;
	private final BitSet bits;

	/**
	 * @param universe the elements of the index, in the order of the collection (repeats count once).
	 * @param empty true for a set that holds none of them, false for one that holds them all.
	 */
	public IndexedExtraSet(Collection<E> universe, boolean empty) {
		index = new Index<E>();
		for (E element : universe) {
			// A repeat keeps its first position: [b, a, b] gives b at 0 and a at 1.
			if (!index.positions.containsKey(element)) {
				index.positions.put(element, index.elements.size());
				index.elements.add(element);
			}
		}
		bits = new BitSet(index.elements.size());
		// set(0, n) marks positions 0 to n-1, so the set starts full.
		if (!empty)
			bits.set(0, index.elements.size());
	}

	/**
	 * Shares the index, so positions mean the same elements in both sets; the new set starts
	 * empty.
	 */
	private IndexedExtraSet(Index<E> index) {
		this.index = index;
		this.bits = new BitSet(index.elements.size());
	}

	/**
	 * The set of the one element, on this set's index.
	 */
	public IndexedExtraSet<E> convert(E element) {
		return convert(Collections.singleton(element));
	}

	/**
	 * The set of the given elements, on this set's index.
	 */
	public IndexedExtraSet<E> convert(Collection<? extends E> elements) {
		IndexedExtraSet<E> result = new IndexedExtraSet<E>(index);
		for (E element : elements)
			result.bits.set(index.positionOf(element));
		return result;
	}

	@Override
	public E last() {
		if (bits.isEmpty())
			throw new NoSuchElementException();
		// length() is the highest set bit plus one: bits {0, 3} give the element at position 3.
		return index.elements.get(bits.length() - 1);
	}

	@Override
	public int size() {
		return bits.cardinality();
	}

	@Override
	public boolean contains(Object o) {
		Integer position = index.positions.get(o);
		return position != null && bits.get(position);
	}

	@Override
	public boolean add(E e) {
		int position = index.positionOf(e);
		if (bits.get(position))
			return false;
		bits.set(position);
		return true;
	}

	@Override
	public boolean remove(Object o) {
		Integer position = index.positions.get(o);
		if (position == null || !bits.get(position))
			return false;
		bits.clear(position);
		return true;
	}

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			// Walks set bits from low to high, so iteration follows index order, not the order of
			// adding.
			private int next = bits.nextSetBit(0);
			private int current = -1;

			public boolean hasNext() {
				return next >= 0;
			}

			public E next() {
				if (next < 0)
					throw new NoSuchElementException();
				current = next;
				next = bits.nextSetBit(next + 1);
				return index.elements.get(current);
			}

			public void remove() {
				if (current < 0)
					throw new IllegalStateException();
				bits.clear(current);
				// Reset so a second remove without a call to next throws IllegalStateException.
				current = -1;
			}
		};
	}
}
