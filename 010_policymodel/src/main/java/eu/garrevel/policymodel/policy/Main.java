/*
 * Runs one end-to-end authorization check: it bootstraps OpenSAML, loads context-handler settings
 * from a properties file, converts a fixed service-to-service request to XACML, evaluates it
 * through the context handler, and prints whether the response authorizes it.
 */
package eu.garrevel.policymodel.policy;

import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;
import eu.garrevel.policymodel.request.ServiceToServiceRequest;
import eu.garrevel.policymodel.response.ServiceToServiceResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

public class Main {

  public static void main(String[] args) throws Exception {
	    // OpenSAML must be bootstrapped before any XACML request or response objects are built or
	    // handled below.
	    DefaultBootstrap.bootstrap();

	   // The path comes from the contextHandler.file system property, defaulting to
	   // contextHandler.properties in the working directory; if no such file exists, an empty
	   // Properties object reaches the factory.
	   File f = new File(System.getProperty("contextHandler.file", "contextHandler.properties"));
	    Properties pro = new Properties();
	    if (f.exists()) {
	      FileInputStream i = null;
	      try {
	        i = new FileInputStream(f);
	      } catch (FileNotFoundException e) {
	        e.printStackTrace();
	      }

	      try {
	        pro.load(i);
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }

	    ContextHandler handler = ContextHandlerFactory.createContextHandler(pro);
        
	    // The request is built from fixed literal arguments.
	    ServiceToServiceRequest ser = new ServiceToServiceRequest("UMU-SP" , "ATTRELEASE" , "UMU-IA");
	    RequestType r2 = ser.toXACMLRequest();
	    ResponseType xacmlResponse = handler.handleRequest(r2);    
	    ServiceToServiceResponseHandler ser2serResponseHandler = new ServiceToServiceResponseHandler();
	    ser2serResponseHandler.handle(xacmlResponse);
	    // Prints true or false, taken from the handler after it has processed the response.
	    System.out.println(ser2serResponseHandler.isAuthorized());
	  }

}
