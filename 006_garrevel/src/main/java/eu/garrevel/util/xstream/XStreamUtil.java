package eu.garrevel.util.xstream;

import com.thoughtworks.xstream.XStream;

import eu.garrevel.util.file.FileUtil;

/**
 * Class to handle XStream Utilities
 */
public class XStreamUtil {

	/**
	 * @param filePath
	 *            (e.g ./conf/mtcl/message/u/20080104094550907.xmls)
	 */
	public static Object loadXmlBeanInstanceFromFilePath(String filePath) throws Exception {

		String xmlStream = FileUtil.loadAsStream(filePath);

		XStream xStream = new XStream();
		// Only classes in eu.garrevel and its subpackages may be built from the XML; any other
		// type makes fromXML throw.
		xStream.allowTypesByWildcard(new String[] { "eu.garrevel.**" });

		Object xmlBeanInstance = xStream.fromXML(xmlStream);

		return xmlBeanInstance;
	}

	/**
	 * @param xmlStream
	 *            (.e.g conf/admin/request/get_message_requests.xmls)
	 */
	public static Object loadXmlBeanInstanceFromStream(String xmlStream) throws Exception {

		XStream xStream = new XStream();
		// Same type allowance as the file loader; keep both lists in step.
		xStream.allowTypesByWildcard(new String[] { "eu.garrevel.**" });

		Object xmlBeanInstance = xStream.fromXML(xmlStream);

		return xmlBeanInstance;
	}

	/**
	 * @param xmlBeanInstance
	 * @param filePath
	 */
	public static void saveXmlBeanInstance(Object xmlBeanInstance, String filePath) throws Exception {

		// Writing needs no type allowance, but only eu.garrevel types can be loaded back through
		// this class.
		XStream xStream = new XStream();

		String xmlStream = xStream.toXML(xmlBeanInstance);

		FileUtil.save(filePath, xmlStream);
	}

	/*
	 * Converts an object into an XML string representation.
	 */
	public static String toXml(Object xmlBeanInstance) {

		XStream xStream = new XStream();

		String xmlStringRepresentation = xStream.toXML(xmlBeanInstance);

		return xmlStringRepresentation;
	}

} // XStreamUtil class ends here
