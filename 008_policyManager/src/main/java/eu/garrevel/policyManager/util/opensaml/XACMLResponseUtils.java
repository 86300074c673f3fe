/*
 * Parses an XML stream into an OpenSAML ResponseType with a namespace-aware parse and then the
 * unmarshaller registered for the XACML Response element name. OpenSAML must be bootstrapped first
 * so that this unmarshaller is registered.
 */
package eu.garrevel.policyManager.util.opensaml;

import java.io.InputStream;

import org.opensaml.Configuration;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XACMLResponseUtils {
	public static ResponseType deserialize(InputStream responseStream) throws XMLParserException, UnmarshallingException {
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
		Document responseDocument = parser.parse(responseStream);

    	Element responseElement = responseDocument.getDocumentElement();
    	// Selected by the Response element name rather than by the document's root, so the cast
    	// below assumes the root is a Response.
    	Unmarshaller unmarshaller = Configuration.getUnmarshallerFactory().getUnmarshaller(ResponseType.DEFAULT_ELEMENT_NAME);
    	ResponseType openSAMLResponse = (ResponseType) unmarshaller.unmarshall(responseElement);
    	
    	return openSAMLResponse;
	}
}
