/*
 * Command-line sample of a policy enforcement point. It initialises OpenSAML, obtains a
 * ContextHandler, parses an XACML request file, sends it to the handler and prints the decision in
 * the response. The request path comes from the pep.request system property, with a sample file as
 * the default.
 */
package eu.garrevel.policyManager.samples;

import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;

import java.io.FileInputStream;
import java.io.InputStream;

import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.parse.BasicParserPool;
import org.w3c.dom.Document;

public class PEPSample {

	public static void main(String[] args) throws Exception {
		// Must run before parsing and unmarshalling, because it registers the OpenSAML builders
		// and unmarshallers that those steps look up.
		DefaultBootstrap.bootstrap();
	
		ContextHandler handler = ContextHandlerFactory.createContextHandler();
		
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
			
    	InputStream in = new FileInputStream(System.getProperty("pep.request", "./requestSamples/SampleRequestForPolicyModel.xml"));
    	// Namespace awareness, set above, lets the XACML elements be matched by namespace when
    	// they are unmarshalled.
    	Document doc = parser.parse(in);
    	RequestType request = XACMLUtils.unmarshall(doc);
    	
    	ResponseType response = handler.handleRequest(request);
    	
    	DecisionType decision = response.getResult().getDecision(); 
    	System.out.println("decision: " + decision.getDecision());
    	decision.getDecision();
    	DecisionType.DECISION decision2 = DecisionType.DECISION.Permit;
	}
}
