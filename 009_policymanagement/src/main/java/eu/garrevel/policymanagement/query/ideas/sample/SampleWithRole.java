package eu.garrevel.policymanagement.query.ideas.sample;

import com.jaldefen.security.SecurityContext;

import eu.garrevel.policymanagement.query.AuthorizationDecision;
import eu.garrevel.policymanagement.query.RequestAttributes;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASAuthorizationQueryImpl;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASRequestAttributesHelper;

import java.util.Properties;

/**
 * Shows how to use the role in a request, even starting from
 * the same IDEASRequestAttributes object. 
 * In particular, it shows the getRequestAttributes() behavior.
 * We use the sampleRole and sampleRole2 roles.
 * 
 */
public class SampleWithRole {
	
	public static void main(String[] args) throws Exception {
		// Prepare the necessary properties for the idEAS Query
		Properties props = new Properties();
		// The connection to the idEAS EJBs
		props.setProperty("java.naming.provider.url", System.getProperty("java.naming.provider.url"));
		// Same JNDI and realm settings as the basic sample; the query is built once and reused for
		// both checks.
		props.setProperty("java.naming.factory.initial", System.getProperty("java.naming.factory.initial"));
		props.setProperty("ideas.realm.name", System.getProperty("ideas.realm.name", "DEMO"));
		// Get the query
		IDEASAuthorizationQueryImpl authZQuery = new IDEASAuthorizationQueryImpl(new SecurityContext(props), props);

		// Build the idEAS request
		IDEASRequestAttributesHelper attributes = new IDEASRequestAttributesHelper(new RequestAttributes());
		attributes.setInvokingServiceId("YOUR_INVOKING_SERVICE_ID");
		attributes.setFunctionalityId("SampleType/SampleProfile1");
		attributes.setInvokedServiceId("SampleApplication");
				
		// Set the role sampleRole
		System.out.println("Check using the role: sampleRole");
		// The same helper serves both checks, so everything but the role carries over to the
		// second request.
		attributes.setRoleName("sampleRole");
		System.out.println(attributes);
		// getRequestAttributes() is called again for each query, so each call gives the attributes
		// after the latest role change.
		AuthorizationDecision decision = authZQuery.getAuthorizationDecision(attributes.getRequestAttributes());
		System.out.println(decision);
		
		// Set another role, sampleRole2
		System.out.println("\n\nNow check using the role: sampleRole2");
		// Setting the role again replaces the earlier value instead of adding a second role.
		attributes.setRoleName("sampleRole2");
		System.out.println(attributes);
		// This decision reflects only sampleRole2, as the earlier role is no longer in the
		// attributes.
		AuthorizationDecision decision2 = authZQuery.getAuthorizationDecision(attributes.getRequestAttributes());
		System.out.println(decision2);
	}
}
