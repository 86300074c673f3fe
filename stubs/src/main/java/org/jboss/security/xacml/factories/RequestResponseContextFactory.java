package org.jboss.security.xacml.factories;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jboss.security.xacml.interfaces.RequestContext;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xml.Configuration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for JBoss XACML's RequestResponseContextFactory (not served by Maven Central): makes
 * request contexts that read an XACML 2.0 request from its DOM.
 */
public class RequestResponseContextFactory {

	public static RequestContext createRequestCtx() {
		return new XACMLRequestContext();
	}

	/**
	 * Keeps a copy of the request's DOM, to write it out again, and the request read from it.
	 */
	public static class XACMLRequestContext implements RequestContext {

		private Element element;
		private RequestType request;

		public void readRequest(Node node) throws IOException {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element copy = (Element) doc.importNode(node, true);
				doc.appendChild(copy);
				request = (RequestType) Configuration.getUnmarshallerFactory().getUnmarshaller(copy).unmarshall(copy);
				element = copy;
			} catch (Exception e) {
				throw new IOException("Cannot read the XACML request: " + e.getMessage(), e);
			}
		}

		public RequestType getRequest() {
			return request;
		}

		public void marshall(OutputStream os) throws IOException {
			if (element == null) {
				throw new IOException("No request has been read");
			}
			try {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(os));
			} catch (TransformerException e) {
				throw new IOException("Cannot write the XACML request", e);
			}
		}
	}
}
