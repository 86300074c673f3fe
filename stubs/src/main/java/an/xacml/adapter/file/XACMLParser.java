/*
 * Parsing and marshalling use OpenSAML's global factories, so it must be bootstrapped first;
 * dumpRequest writes the kept DOM element back, while responses are marshalled afresh as UTF-8.
 */
package an.xacml.adapter.file;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

import an.xacml.context.Request;
import an.xacml.context.Response;

/**
 * Stands in for EnterpriseJavaXACML's XACMLParser (not served by Maven Central): reads XACML 2.0
 * request contexts from XML and writes requests and responses back as XML.
 */
public class XACMLParser {

	public static Request parseRequest(InputStream in) throws Exception {
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
		Element element = parser.parse(in).getDocumentElement();
		Object request = Configuration.getUnmarshallerFactory().getUnmarshaller(element).unmarshall(element);
		if (!(request instanceof RequestType)) {
			throw new IllegalArgumentException("The document is not an XACML request: " + element.getLocalName());
		}
		return new Request(element, (RequestType) request);
	}

	public static void dumpRequest(Request request, OutputStream out) throws Exception {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request.getElement()), new StreamResult(out));
	}

	public static void dumpResponse(Response response, OutputStream out) throws Exception {
		ResponseType xacmlResponse = response.getResponse();
		Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		XMLHelper.writeNode(Configuration.getMarshallerFactory().getMarshaller(xacmlResponse).marshall(xacmlResponse), writer);
		writer.flush();
	}
}
