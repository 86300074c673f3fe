package com.jaldefen.pm.web.bean;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.ConverterException;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.proxy.HibernateProxyHelper;

import common.errorhandling.ErrorTable;

/**
 * Converts persistent beans (HB, com.jaldefen.pm.entity.Bean) to the beans of the service
 * boundary (AB, AbstractBean) and back. Properties are matched by name ignoring case; a property
 * of the HB that is itself a Bean is flattened on the AB side under its name and an underscore
 * ("organizationalunit" gives "organizationalunit_id", "organizationalunit_name" ...), unless the
 * prefix inspection is disabled. Subclasses name the classes of each side and add their own
 * conversions in customConvertAB2HB / customConvertHB2AB.
 */
public class ABConverter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Depth of nested beans followed through the prefix inspection. */
	private static final int MAX_DEPTH = 3;

	protected transient ILogger log;

	public void setLogger(ILogger log) {
		this.log = log;
	}

	@SuppressWarnings("unchecked")
	public <T extends Bean> T AB2HB(AbstractBean ab) throws ConverterException {
		return (T) AB2HB(ab, null, false);
	}

	public Bean AB2HB(AbstractBean ab, Bean hbForcedToThis) throws ConverterException {
		return AB2HB(ab, hbForcedToThis, false);
	}

	public Bean AB2HB(AbstractBean ab, Bean hbForcedToThis, boolean prefix4InspectionDisabled) throws ConverterException {
		if (ab == null)
			return null; // no bean, no filter: the callers test for null
		Bean hb = hbForcedToThis;
		// The HB class comes from getHBClassNameFromAB; when there is none, newInstance throws
		// ConverterException.
		if (hb == null)
			hb = (Bean) newInstance(getHBClassNameFromAB(ab.getClass().getName()), ab.getClass().getName());
		copyAB2HB(ab, getters(ab.getClass()), hb, "", prefix4InspectionDisabled, 0);
		// the search's sort goes with it
		if (ab.getOrderByClause() != null)
			for (Map.Entry<String, Integer> order : ab.getOrderByClause().entrySet())
				hb.addOrder(order.getKey(), order.getValue());
		// Runs last, after the generic copy and the sort, so a subclass can override both.
		return customConvertAB2HB(ab, hb);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> T HB2AB(Bean hb) throws ConverterException {
		return (T) HB2AB(hb, null, false);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> T HB2AB(Bean hb, T abToReuseIfNotNull) throws ConverterException {
		return (T) HB2AB(hb, abToReuseIfNotNull, false);
	}

	public AbstractBean HB2AB(Bean hb, AbstractBean abToReuseIfNotNull, boolean prefix4InspectionDisabled) throws ConverterException {
		if (hb == null)
			return null;
		AbstractBean ab = abToReuseIfNotNull;
		String hbClassName = hbClassName(hb);
		if (ab == null)
			ab = (AbstractBean) newInstance(getABClassNameFromHB(hbClassName), hbClassName);
		// With abToReuseIfNotNull, the AB properties whose HB value is null keep what they held,
		// because copyHB2AB never writes null.
		copyHB2AB(hb, ab, setters(ab.getClass()), "", prefix4InspectionDisabled, 0);
		return customConvertHB2AB(hb, ab);
	}

	/**
	 * Converts a result of CmdHome: a Paging in the list becomes the paging of the BeanList, each
	 * Bean becomes its AB, anything else (projections) is kept as it is.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BeanList list2BeanList(List<?> list) throws ConverterException {
		BeanList result = new BeanList();
		if (list == null)
			return result;
		for (Object o : list) {
			// A Paging is never added as a row; when the list has two, the later one replaces the
			// earlier.
			if (o instanceof Paging)
				result.setPaging((Paging) o);
			else if (o instanceof Bean)
				result.add(HB2AB((Bean) o));
			else
				result.add(o);
		}
		return result;
	}

	/**
	 * Name of the AB attribute that holds the HB field; matched ignoring case.
	 */
	protected String getABFieldNamebyHib(String hibFieldName, String hbClassName) {
		// Default: the same name. The result is lower-cased by the caller, so its case does not
		// matter.
		return hibFieldName;
	}

	/**
	 * By default "...backend.hbean.Xxx" has its AB in "...common.bean.XxxBean"; null when there
	 * is none.
	 */
	protected String getABClassNameFromHB(String hbClassName) {
		if (hbClassName == null || hbClassName.indexOf(".backend.hbean.") < 0)
			return null;
		// "x.backend.hbean.User" gives "x.common.bean.UserBean". replace changes every occurrence
		// of the package part, and a class that can't be loaded gives null.
		return existing(hbClassName.replace(".backend.hbean.", ".common.bean.") + "Bean");
	}

	/**
	 * By default "...common.bean.XxxBean" has its HB in "...backend.hbean.Xxx"; null when there
	 * is none.
	 */
	protected String getHBClassNameFromAB(String abClassName) {
		if (abClassName == null || abClassName.indexOf(".common.bean.") < 0 || !abClassName.endsWith("Bean"))
			return null;
		String name = abClassName.replace(".common.bean.", ".backend.hbean.");
		// Drops the 4 characters of "Bean": "x.common.bean.UserBean" gives "x.backend.hbean.User".
		return existing(name.substring(0, name.length() - 4));
	}

	protected Bean customConvertAB2HB(AbstractBean ab, Bean hb) {
		return hb;
	}

	protected AbstractBean customConvertHB2AB(Bean hb, AbstractBean ab) {
		return ab;
	}

	private void copyAB2HB(AbstractBean ab, Map<String, Method> abGetters, Bean hb, String prefix, boolean noPrefix, int depth)
			throws ConverterException {
		String hbClassName = hbClassName(hb);
		for (Map.Entry<String, Method> e : setters(hb.getClass()).entrySet()) {
			String field = e.getKey();
			Method setter = e.getValue();
			Class<?> type = setter.getParameterTypes()[0];
			// Lower-cased because the getters map is keyed by lower-cased names.
			String abName = (prefix + getABFieldNamebyHib(field, hbClassName)).toLowerCase();
			try {
				if (Bean.class.isAssignableFrom(type)) {
					// A nested HB is made only when some AB property under its prefix has a
					// non-null value, so an empty group leaves the HB property untouched.
					// "organizationalunit_id" = 5 gives a new nested bean with id 5.
					if (noPrefix || depth >= MAX_DEPTH || !hasValueWithPrefix(ab, abGetters, abName + "_"))
						continue;
					// Needs a public no-argument constructor; a failure here ends in the catch
					// below and is only logged.
					Bean nested = (Bean) type.newInstance();
					copyAB2HB(ab, abGetters, nested, abName + "_", noPrefix, depth + 1);
					setter.invoke(hb, nested);
				} else if (abGetters.containsKey(abName)) {
					Object value = convert(abGetters.get(abName).invoke(ab), type);
					// Null never overwrites, so hbForcedToThis keeps the fields that the AB leaves
					// null.
					if (value != null)
						setter.invoke(hb, value);
				}
			} catch (Exception ex) {
				// A property that fails is logged at debug and skipped; the other properties are
				// still copied.
				if (log != null)
					log.debug("AB2HB " + hbClassName + "." + field + ": " + ex);
			}
		}
	}

	private void copyHB2AB(Object hb, AbstractBean ab, Map<String, Method> abSetters, String prefix, boolean noPrefix, int depth)
			throws ConverterException {
		String hbClassName = hbClassName(hb);
		for (Map.Entry<String, Method> e : getters(hb.getClass()).entrySet()) {
			String field = e.getKey();
			Method getter = e.getValue();
			String abName = (prefix + getABFieldNamebyHib(field, hbClassName)).toLowerCase();
			try {
				if (Bean.class.isAssignableFrom(getter.getReturnType())) {
					// Only the AB's setters are tested here, because the value is read from the HB
					// below.
					if (noPrefix || depth >= MAX_DEPTH || !hasSetterWithPrefix(abSetters, abName + "_"))
						continue;
					Object nested = getter.invoke(hb);
					// A null nested bean leaves the flattened AB properties as they were.
					if (nested != null)
						copyHB2AB(nested, ab, abSetters, abName + "_", noPrefix, depth + 1);
				} else if (abSetters.containsKey(abName)) {
					Method setter = abSetters.get(abName);
					Object value = convert(getter.invoke(hb), setter.getParameterTypes()[0]);
					if (value != null)
						setter.invoke(ab, value);
				}
			} catch (Exception ex) {
				if (log != null)
					log.debug("HB2AB " + hbClassName + "." + field + ": " + ex);
			}
		}
	}

	private boolean hasValueWithPrefix(AbstractBean ab, Map<String, Method> abGetters, String prefix) throws Exception {
		for (Map.Entry<String, Method> e : abGetters.entrySet()) {
			if (e.getKey().startsWith(prefix) && e.getValue().invoke(ab) != null)
				return true;
		}
		return false;
	}

	private boolean hasSetterWithPrefix(Map<String, Method> abSetters, String prefix) {
		for (String name : abSetters.keySet()) {
			if (name.startsWith(prefix))
				return true;
		}
		return false;
	}

	/**
	 * The value in the type of the target property: numbers change width, null or a value of
	 * another kind gives null (the property is left alone).
	 */
	private static Object convert(Object value, Class<?> type) {
		// Primitives are mapped to their wrappers first, so isInstance matches a boxed value.
		// Integer 5 for a long gives 5L. Long 4294967297 for an int narrows to 1. A String for a
		// Long gives null, with no parsing.
		if (value == null)
			return null;
		Class<?> t = wrapper(type);
		if (t.isInstance(value))
			return value;
		if (value instanceof Number) {
			Number n = (Number) value;
			if (t == Long.class)
				return n.longValue();
			if (t == Integer.class)
				return n.intValue();
			if (t == Short.class)
				return n.shortValue();
			if (t == Double.class)
				return n.doubleValue();
			if (t == Float.class)
				return n.floatValue();
		}
		// Numbers for other types, such as Byte or BigDecimal, also end here as null.
		return null;
	}

	private static Class<?> wrapper(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == long.class)
			return Long.class;
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == char.class)
			return Character.class;
		// The only primitive left here is byte.
		return Byte.class;
	}

	/**
	 * Readable properties by lower-cased name, without those of the criteria machinery
	 * (BackendBean, AbstractBean, Object).
	 */
	private static Map<String, Method> getters(Class<?> c) {
		HashMap<String, Method> result = new HashMap<String, Method>();
		for (Method m : c.getMethods()) {
			// Methods declared in the base classes are left out. An override in a subclass
			// declares itself, so it is kept.
			if (m.getParameterTypes().length != 0 || m.getReturnType() == void.class || isBase(m.getDeclaringClass()))
				continue;
			String n = m.getName();
			// "get" always wins over "is" for one name: "is" is put only when no "get" has been
			// seen, and a later "get" overwrites it.
			if (n.startsWith("get") && n.length() > 3)
				result.put(n.substring(3).toLowerCase(), m);
			else if (n.startsWith("is") && n.length() > 2 && !result.containsKey(n.substring(2).toLowerCase()))
				result.put(n.substring(2).toLowerCase(), m);
		}
		return result;
	}

	/**
	 * Writable properties by lower-cased name; with overloaded setters the first found is kept.
	 */
	private static Map<String, Method> setters(Class<?> c) {
		HashMap<String, Method> result = new HashMap<String, Method>();
		for (Method m : c.getMethods()) {
			if (m.getParameterTypes().length != 1 || !m.getName().startsWith("set") || m.getName().length() < 4
					|| isBase(m.getDeclaringClass()))
				continue;
			String name = m.getName().substring(3).toLowerCase();
			// getMethods has no fixed order, so which overload is kept is not fixed. Bean's
			// setId(long) and setId(Long) are both of this kind. convert gives a Long for either,
			// so both work.
			if (!result.containsKey(name))
				result.put(name, m);
		}
		return result;
	}

	private static boolean isBase(Class<?> c) {
		return c == Object.class || c == BackendBean.class || c == AbstractBean.class;
	}

	private static String hbClassName(Object hb) {
		// Gives the entity class of a Hibernate proxy without loading it, so a lazy bean finds the
		// same AB as a loaded one.
		return HibernateProxyHelper.getClassWithoutInitializingProxy(hb).getName();
	}

	private static String existing(String className) {
		try {
			// Loads and initializes the class; only whether it exists is used.
			Class.forName(className);
			return className;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Object newInstance(String className, String from) throws ConverterException {
		if (className == null) {
			if (log != null)
				log.error("No conversion for " + from);
			// A missing mapping and a failed creation give the same error code.
			throw new ConverterException(ErrorTable.PROP_CONVERTBEAN_NOTIMPL);
		}
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			if (log != null)
				log.error("Cannot create " + className, e);
			throw new ConverterException(ErrorTable.PROP_CONVERTBEAN_NOTIMPL);
		}
	}
}
