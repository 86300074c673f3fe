package eu.garrevel.attributeextender;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 *This class is used to convert a single mEDA object , or a collection, of a certain user-defined type to it´s mEDA descriptor format.
 */
public abstract class AttributeExtender {	
	
	/**
	 * Will convert a collection of objects of user-defined type into a pair-value format (to be used in the mEDA object). 
	 * 
	 * Running this method will convert the collection into two strings. The first header String will contain
	 * the Base64 encoded fieldnames - prefixed by their type in parentheses when it is not String - and all names will be separated by a ";".
	 * The second value String will contain all the Base64 encoded attribute values - same separator ";", one line per object.
	 * If an attribute is null, it's value will be "", rather than "null".
	 * 
	 * @param list
	 * @param c
	 * @return
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 */
	public static ExtendedAttribute getExtendedAttributePair(List<Object> list, Class c) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException {
		// Example: getAge() returning int 5 and getName() returning "ab" give the header
		// "(int)YWdl;bmFtZQ==" and the value line "NQ==;YWI=". Column order follows
		// getDeclaredMethods, which is unspecified. An empty list, or a class with no getters,
		// makes the final substring throw StringIndexOutOfBoundsException.
		String header = "";
		String value = "";
		String line;
		List<String> methods = new ArrayList<String>();
		Boolean counter = false;

		for (Object o : list) {
			line = "";
			// Getters are taken from c's declared methods only, then looked up by name on each
			// object's runtime class. The getMethod call there finds only public methods.
			for (Method m : c.getDeclaredMethods()) {
				if (isGetter(m)) {

					// the header is built from the first object only
					if (!counter) {

						String fullMethodName = m.getName();
						// Drops "get" and lowercases the next character, so getFirstName becomes
						// firstName. A method named exactly "get" passes isGetter, and charAt(3)
						// then throws.
						String labelName = Character.toLowerCase(fullMethodName.charAt(3)) + fullMethodName.substring(4);
						
						// String columns carry no prefix, and the decoder reads a missing prefix
						// as String. The prefix itself stays plain text, outside the Base64 part.
						if (m.getReturnType() != String.class) {
							header += "(" + m.getReturnType().getSimpleName() + ")";
						}
				
						header += new String(Base64 .encodeBase64(labelName.getBytes())) + ";";
						methods.add(m.getName());
					}

					Method methodToInvoke = o.getClass().getMethod(m.getName(), null);
					Object returnValue = methodToInvoke.invoke(o, null);
					
				
					// A null result and an empty string encode identically. The decoder turns ""
					// back into null only for wrapper types.
					String atrValue = (returnValue == null) ? "" : returnValue.toString();
					// getBytes and new String use the platform default charset, so encoder and
					// decoder must share it for non-ASCII values.
					line += new String(Base64.encodeBase64(atrValue.getBytes())) + ";";
				}

			}

			counter = true;
			// Strips the trailing ";". Every line, including the last, ends with "\n".
			value += line.substring(0, line.lastIndexOf(";")) + "\n";
		}

		header = header.substring(0, header.lastIndexOf(";"));
		return new ExtendedAttribute(header, value);

	}

	/**
	 * Converts a list of GenericBeans into a header/value pair.
	 * The header is built from the structure of the first bean,
	 * the values contain one line per bean.
	 * 
	 * @param list of GenericBeans
	 * @return
	 */
	public static ExtendedAttribute getExtendedAttributePair(List<GenericBean> list) {
		// An empty list makes list.get(0) throw. The header reflects the first bean only, and
		// every content item must be a String or the cast below throws ClassCastException.
		String header = "";
		String value = "";
		String line;
		String beanName = "";

		// for the header
		
		GenericBean bean = list.get(0);
		for (String s : bean.getStructure()) {
			header+= new String(Base64.encodeBase64(s.getBytes())) + ";";
		}

		header = header.substring(0, header.lastIndexOf(";"));

		// for the values
		for (GenericBean b : list) {

			line = "";
			for (Object o : b.getContent()) {
				line += new String(Base64.encodeBase64(((String) o).getBytes())) + ";";
			}
			value += line.substring(0, line.lastIndexOf(";")) + "\n";
		}

		return new ExtendedAttribute(header, value);

	}

	
	/**
	 * Will convert an ExtendedAtribute to a list of Objects of a specific userdfined type.
	 * Objects will contain the same values as used in the field-names / method-names,
	 * into the ExtendedAtribute pair.
	 *  
	 * @param e
	 * @param c
	 * @return
	 * The output list must contain as much items as in the ExtendedAttribute pair contains rows.
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 */
	public static <T> List<T> unmarshallExtendedAttribute(ExtendedAttribute e, Class<T> c) throws InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException, ClassNotFoundException {
		Map<String, Class> args = new HashMap<String, Class>();
		args.put("str", String.class);
		args.put(int.class.getSimpleName(),int.class);
		
		
		
	
		// The -1 limit keeps trailing empty fields, which stand for null or empty values.
		// Splitting on "\n" drops the empty entry after the final newline. Each line needs at
		// least as many fields as the header, otherwise ArrayIndexOutOfBoundsException; extra
		// fields are ignored.
		String[] methodsIdentifiers= e.getAttributeHeader().split(";", -1);
		
		String[] valueEntries = e.getAttributeValue().split("\n");

		List<T> list = new ArrayList<T>();

		for (String line : valueEntries) {
			String[] attributeValues = line.split(";", -1);
			T instance = c.newInstance();

			for(int i = 0;i<methodsIdentifiers.length;i++)
			{
				
				if(attributeValues[i]!=null){
				
				Class inputParam = checkMethodParameter(methodsIdentifiers[i]);
				Object parsedValue=null;
		
				byte[] byteAttribute = attributeValues[i].getBytes();
				String decodedValue = new String(Base64.decodeBase64(byteAttribute));
				
				// An empty int field throws NumberFormatException here. Empty wrapper fields
				// become null in parseValue.
				if(inputParam.equals(int.class)) parsedValue = Integer.parseInt(decodedValue);
				else if(inputParam.equals(String.class)) parsedValue = decodedValue;
				else parsedValue = parseValue(inputParam, decodedValue);
				
			
				// The setter must be public and take exactly the decoded type: "(long)" needs
				// setX(long), not setX(Long).
				Method methodToInvoke = instance.getClass().getMethod(buildMethodName(methodsIdentifiers[i]), inputParam);
				methodToInvoke.invoke(instance,parsedValue);
				}
			}
			
			list.add(instance);
		}

		return list;
	}


	
	/**
	 * Converts an ExtendedAtribute to a list of Objects of the GenericBean type.
	 * Every bean shares the decoded header as structure and holds the decoded values of one line.
	 * 
	 * @param e
	 * @return
	 */
	public static List<GenericBean> unmarshallExtendedAttribute(ExtendedAttribute e) {

		// All returned beans share one structure list. Line lengths are not checked against the
		// header.
		List<GenericBean> list = new ArrayList<GenericBean>();

		String[] identifiers = e.getAttributeHeader().split(";", -1);
		List<String> structure = new ArrayList<String>();

		for(String structureItem:identifiers)
		{
			byte[] byteStructureItem = structureItem.getBytes();
			String decodedValue = new String(Base64.decodeBase64(byteStructureItem));
			structure.add(decodedValue);
		}

		String[] valueEntries = e.getAttributeValue().split("\n");

		for (String line : valueEntries) {

			List<Object> content = new ArrayList<Object>();

			String[] attributeValues = line.split(";", -1);

			for( Object attribute:attributeValues)
			{
				byte[] byteContentItem = ((String)attribute).getBytes();
				String decodedValue = new String(Base64.decodeBase64(byteContentItem));
				content.add(decodedValue);
			}

			list.add(new GenericBean(structure, content));
		}

		return list;
	}

	// helper methods 
	
	static String buildMethodName(String id)
	{
		// Removes any "(type)" prefix before decoding, so "(int)YWdl" gives "setAge". An empty
		// decoded name makes charAt(0) throw.
		if(id.startsWith("(")){
			id = id.substring(id.indexOf(")")+1);
		}
		
		id = new String(Base64.decodeBase64(id.getBytes()));
		String idCapital = Character.toUpperCase(id.charAt(0)) + id.substring(1);
		return "set"+idCapital;
	}
	
	/**
	 * Type names are matched against the simple names the encoder writes, so "(Integer)" gives
	 * Integer.class. Unlisted names such as "(Date)" fall back to String.class, and a setter
	 * taking String is then looked up.
	 */
	static Class checkMethodParameter(String methodId) throws ClassNotFoundException
	{

		if(methodId.startsWith("(")){
			
			String type = methodId.substring(1, methodId.indexOf(")"));

			if(type.equals("int")) return int.class;
			
			Class[] known = {boolean.class, byte.class, short.class, long.class, float.class, double.class, char.class,
					Boolean.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Character.class};
			for (Class k : known) {
				if (k.getSimpleName().equals(type)) return k;
			}
			
			return String.class;
		}
	
		else return String.class;
	}
	
	private static Object parseValue(Class type, String value)
	{
		// Restores null for wrapper types written as "". For primitives an empty field goes on to
		// be parsed: boolean gives false, char throws, and the numeric types throw
		// NumberFormatException.
		if (!type.isPrimitive() && value.length() == 0) return null;
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
		if (type == byte.class || type == Byte.class) return Byte.valueOf(value);
		if (type == short.class || type == Short.class) return Short.valueOf(value);
		// Only the wrapper is handled here, because the caller parses int itself.
		if (type == Integer.class) return Integer.valueOf(value);
		if (type == long.class || type == Long.class) return Long.valueOf(value);
		if (type == float.class || type == Float.class) return Float.valueOf(value);
		if (type == double.class || type == Double.class) return Double.valueOf(value);
		// Keeps only the first character of the value.
		if (type == char.class || type == Character.class) return value.charAt(0);
		return value;
	}
	
	/**
	 * Modifiers are not checked, so private or static get methods also count. A private one then
	 * makes getMethod throw NoSuchMethodException.
	 */
	static boolean isGetter(Method method) {
		if (!method.getName().startsWith("get"))      return false;
		if (method.getParameterTypes().length != 0)   return false;
		if (void.class.equals(method.getReturnType()))   return false;
		return true;
	}

	/**
	 * Matches on the name and a single parameter only; the return type is not checked.
	 */
	static boolean isSetter(Method method){
		if(!method.getName().startsWith("set")) return false;
		if(method.getParameterTypes().length != 1) return false;
		return true;
	}
}
