package jaggregate;

/**
 * Stands in for jaggregate's UnaryPredicate (not served by Maven Central): a test on one element,
 * used by Set's select, detect and removeIf.
 */
public abstract class UnaryPredicate<E> {

	public abstract boolean matches(E target);
}
