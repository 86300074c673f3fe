/*
 * Follows the same flow as the other PEP sample up to the handler call, but unmarshalls the
 * request here directly through OpenSAML's UnmarshallerFactory and discards the handler's
 * response. The request file again comes from the pep.request system property or the sample
 * default.
 */
package eu.garrevel.policyManager.samples;

import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;

import java.io.FileInputStream;
import java.io.InputStream;

import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.parse.BasicParserPool;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PEPSampleForPolicyModel {
	
	public static void main(String[] args) throws Exception {
		//Bootstrap the library
		DefaultBootstrap.bootstrap();
		
		ContextHandler handler = ContextHandlerFactory.createContextHandler();
		
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
			
    	InputStream in = new FileInputStream(System.getProperty("pep.request", "./requestSamples/SampleRequestForPolicyModel.xml"));
    	Document doc = parser.parse(in);
    	Element rootElement = doc.getDocumentElement();

    	// The factory is populated only by the bootstrap call at the start of main.
    	UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
    	Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(rootElement);
    	// The cast assumes the file's root element is an XACML Request; any other root yields
    	// another object type and a ClassCastException here.
    	RequestType request  = (RequestType) unmarshaller.unmarshall(rootElement);
    	
    	handler.handleRequest(request);
	}
}
