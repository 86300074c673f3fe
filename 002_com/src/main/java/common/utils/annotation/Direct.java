package common.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the Direct class that holds the logic of an EJB: name is the EJB's @Stateless name,
 * under which DirectFactory.getDirectInterface finds it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Direct {
	/**
	 * Should be unique: DirectFactory keeps one class per name, the last one found.
	 */
	String name();
}
