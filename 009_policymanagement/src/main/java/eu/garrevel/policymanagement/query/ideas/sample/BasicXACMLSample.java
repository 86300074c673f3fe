package eu.garrevel.policymanagement.query.ideas.sample;

import com.jaldefen.security.SecurityContext;

import eu.garrevel.policymanagement.query.ideas.impl.IDEASXACMLAuthorizationQueryImpl;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASXACMLRequestHelper;
import eu.garrevel.policymanagement.util.XACMLUtils;

import java.util.Properties;

import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

/**
 * A basic idEAS sample for the new PEP, using the xacml implementation
 * and showing how to use idEAS related properties inside the PEP xacml request.
 * Run on an idEAS server.
 * 
 */
public class BasicXACMLSample {
	
	/**
	 * The bootstrap call must run before XACMLUtils.create, which builds OpenSAML XACML objects
	 * needing registered builders.
	 */
	public static void main(String[] args) throws Exception {
        // opensaml initialization must be done before building any XACML object
        DefaultBootstrap.bootstrap();
        
		// Build the idEAS request
		IDEASXACMLRequestHelper helper = new IDEASXACMLRequestHelper(
				XACMLUtils.create(RequestType.class, RequestType.DEFAULT_ELEMENT_NAME));
		// Each setter creates the subject, action or resource it needs on the empty request, so no
		// element has to be built beforehand.
		helper.setInvokingServiceId("YOUR_INVOKING_SERVICE_ID");
		helper.setFunctionalityId("SampleType/SampleProfile1");
		helper.setInvokedServiceId("SampleApplication");
		// Printing marshals the request, so the XML shown is what the query is sent.
		System.out.println(XACMLUtils.printXMLObject(helper.getRequest()));
		
		// Prepare the necessary properties for the idEAS Query
		Properties props = new Properties();
		// The connection to the idEAS EJBs
		props.setProperty("java.naming.provider.url", System.getProperty("java.naming.provider.url"));
		props.setProperty("java.naming.factory.initial", System.getProperty("java.naming.factory.initial"));
		props.setProperty("ideas.realm.name", System.getProperty("ideas.realm.name", "DEMO"));
		
		// Perform the querying
		IDEASXACMLAuthorizationQueryImpl authZQuery = new IDEASXACMLAuthorizationQueryImpl(new SecurityContext(props), props);
		// The query takes the XACML request itself and answers with a XACML response instead of an
		// AuthorizationDecision.
		ResponseType response = authZQuery.getResponse(helper.getRequest());
		
		// The response is printed as XML; the sample does not read the decision out of it.
		System.out.println(XACMLUtils.printXMLObject(response));
	}
}
