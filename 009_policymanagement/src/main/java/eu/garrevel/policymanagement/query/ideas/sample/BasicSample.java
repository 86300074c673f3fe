package eu.garrevel.policymanagement.query.ideas.sample;

import com.jaldefen.security.SecurityContext;

import eu.garrevel.policymanagement.query.AuthorizationDecision;
import eu.garrevel.policymanagement.query.RequestAttributes;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASAuthorizationQueryImpl;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASRequestAttributesHelper;

import java.util.Properties;

/**
 * A basic idEAS sample for the new PEP, showing how 
 * to use idEAS related properties inside the PEP request.
 * Run on an idEAS server.
 * 
 */
public class BasicSample {
	
	public static void main(String[] args) throws Exception {
		// Build the idEAS request
		IDEASRequestAttributesHelper helper = new IDEASRequestAttributesHelper(new RequestAttributes());
		// The three ids set here are the minimum the sample sends; the role is optional and left
		// unset.
		helper.setInvokingServiceId("YOUR_INVOKING_SERVICE_ID");
		helper.setFunctionalityId("SampleType/SampleProfile1");
		helper.setInvokedServiceId("SampleApplication");
		System.out.println(helper);
		
		// Prepare the necessary properties for the idEAS Query
		Properties props = new Properties();
		// The connection to the idEAS EJBs
		props.setProperty("java.naming.provider.url", System.getProperty("java.naming.provider.url"));
		// The naming factory and provider url must point at the idEAS server's JNDI, or the query
		// cannot reach its EJBs.
		props.setProperty("java.naming.factory.initial", System.getProperty("java.naming.factory.initial"));
		// The realm name chooses which idEAS realm evaluates the request.
		props.setProperty("ideas.realm.name", System.getProperty("ideas.realm.name", "DEMO"));
		
		// Perform the querying
		IDEASAuthorizationQueryImpl authZQuery = new IDEASAuthorizationQueryImpl(new SecurityContext(props), props);
		// The helper wraps the RequestAttributes, and the query receives them through
		// getRequestAttributes().
		AuthorizationDecision decision = authZQuery.getAuthorizationDecision(helper.getRequestAttributes());
		
		System.out.println(decision);
	}
}
