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
 * Check the query using the role in the request.
 * This test is basically repeated 2 times, with sampleRole and sampleRole2.
 * 
 */
public class XACMLSampleWithRole {
	
	public static void main(String[] args) throws Exception {
        // opensaml initialization must be done before building any XACML object
        DefaultBootstrap.bootstrap();
        
		// Prepare the necessary properties for the idEAS Query
		Properties props = new Properties();
		// The connection to the idEAS EJBs
		props.setProperty("java.naming.provider.url", System.getProperty("java.naming.provider.url"));
		// Same connection and realm as the other samples; one query object handles both requests.
		props.setProperty("java.naming.factory.initial", System.getProperty("java.naming.factory.initial"));
		props.setProperty("ideas.realm.name", System.getProperty("ideas.realm.name", "DEMO"));
		// Get the query
		IDEASXACMLAuthorizationQueryImpl authZQuery = new IDEASXACMLAuthorizationQueryImpl(new SecurityContext(props), props);


		// One request object is reused, so the second query sees the first three ids unchanged.
		IDEASXACMLRequestHelper helper = new IDEASXACMLRequestHelper(
				XACMLUtils.create(RequestType.class, RequestType.DEFAULT_ELEMENT_NAME));
		helper.setInvokingServiceId("YOUR_INVOKING_SERVICE_ID");
		helper.setFunctionalityId("SampleType/SampleProfile1");
		helper.setInvokedServiceId("SampleApplication");
				
		// Set the role sampleRole
		System.out.println("Check using the role: sampleRole");
		// The role goes into the same access subject created by setInvokingServiceId, not a new
		// subject.
		helper.setRoleName("sampleRole");
		System.out.println(XACMLUtils.printXMLObject(helper.getRequest()));
		// The request is passed by reference, so the query sees the role set just above.
		ResponseType response = authZQuery.getResponse(helper.getRequest());
		System.out.println(XACMLUtils.printXMLObject(response));
		
		// Set another role, sampleRole2
		System.out.println("\n\nNow check using the role: sampleRole2");
		// The existing role attribute has its value replaced, so the request still carries exactly
		// one role.
		helper.setRoleName("sampleRole2");
		System.out.println(XACMLUtils.printXMLObject(helper.getRequest()));
		// The second response is for the same request object, now holding only sampleRole2.
		ResponseType response2 = authZQuery.getResponse(helper.getRequest());
		System.out.println(XACMLUtils.printXMLObject(response2));
	}
}
