package jaggregate;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Stands in for jaggregate's Set (not served by Maven Central): a growable set of elements, in
 * insertion order, queried with UnaryPredicates.
 */
public class Set<E> {

	private final LinkedHashSet<E> elements = new LinkedHashSet<E>();

	/**
	 * A new, empty and growable set.
	 */
	public static <E> Set<E> emptySet() {
		return new Set<E>();
	}

	public boolean add(E element) {
		return elements.add(element);
	}

	public int size() {
		return elements.size();
	}

	/**
	 * A new set of the elements that match the predicate.
	 */
	public Set<E> select(UnaryPredicate<? super E> predicate) {
		Set<E> selected = new Set<E>();
		for (E element : elements) {
			if (predicate.matches(element)) {
				selected.add(element);
			}
		}
		return selected;
	}

	/**
	 * The first element that matches the predicate, or null when none does.
	 */
	public E detect(UnaryPredicate<? super E> predicate) {
		for (E element : elements) {
			if (predicate.matches(element)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Removes the elements that match the predicate; true when any was removed.
	 */
	public boolean removeIf(UnaryPredicate<? super E> predicate) {
		boolean removed = false;
		for (Iterator<E> i = elements.iterator(); i.hasNext();) {
			if (predicate.matches(i.next())) {
				i.remove();
				removed = true;
			}
		}
		return removed;
	}

	public String toString() {
		return elements.toString();
	}
}
