/*
 * Adapts the EnterpriseJavaXACML engine to the PDP interface. The constructor loads the bundled
 * engine configuration, swaps a per-PDP policy directory into the file data store and starts the
 * engine. Each evaluate call prints the openSAML request to XML text, parses it into the engine's
 * Request, and lets the engine decide. The engine's Response then goes back to openSAML through
 * text. Each stage that fails becomes an EvaluationException with its own message.
 */
package eu.garrevel.policyManager.pdp.an;

import an.config.ConfigElement;
import an.control.OperationFailedException;
import an.xacml.adapter.file.XACMLParser;
import an.xacml.context.Request;
import an.xacml.context.Response;
import an.xacml.engine.PDPInitializeException;
import an.xml.XMLAttribute;
import an.xml.XMLElement;
import an.xml.XMLGeneralException;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.EvaluationException;
import eu.garrevel.policyManager.pdp.PDP;
import eu.garrevel.policyManager.pdp.impl.AbstractPDP;
import eu.garrevel.policyManager.util.opensaml.XACMLResponseUtils;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.XMLParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnPDP extends AbstractPDP implements PDP {
	
	private an.xacml.engine.PDP pdp;
	
	final Logger logger = LoggerFactory.getLogger(AnPDP.class);
	
	public AnPDP(String pdpName, String policyDir) throws ConfigurationException{
		super(pdpName);
		
		// Loads a fresh copy of the bundled pdpConfig.xml and takes its first PDP element. If that
		// file has no PDP element, the [0] index throws ArrayIndexOutOfBoundsException rather than
		// ConfigurationException.
		ConfigElement pdpConfigElement = (ConfigElement) AnPDPFactory.loadDefaultConfiguration().
				getConfigurationElement().
				getXMLElementsByName("PDP")[0];
		
		XMLElement fileDataStoreElem;
		try {
			fileDataStoreElem = pdpConfigElement.getSingleXMLElementByName("FileDataStore");
		} catch (XMLGeneralException e) {
			throw new ConfigurationException("Cannot find FileDataStore element inside the default EnterpriseJavaXACML PDP config", e);
		}
		XMLAttribute[] fileDataStoreAttributes = fileDataStoreElem.getAttributes();
		for(int i=0; i< fileDataStoreAttributes.length; i++){
			if (fileDataStoreAttributes[i].getName().equals("path")){
				fileDataStoreAttributes[i]=new XMLAttribute("path", policyDir);
			}
		}
		
		try {
			pdp = an.xacml.engine.PDP.getInstance(pdpConfigElement);
		} catch (PDPInitializeException e) {
			throw new ConfigurationException("Cannot initialize the EnterpriseJavaXACML PDP", e);
		}
		// If getInstance hands back an engine whose Status is Running, that engine is shut down
		// and fetched again, so start is not called directly on an engine that reported Running. A
		// failed start becomes a ConfigurationException.
		try {
			if(pdp.getStatusProperty("Status").equals("Running")) {
				pdp.shutdown();
				pdp = an.xacml.engine.PDP.getInstance(pdpConfigElement);
			}
			pdp.start();
		} catch (OperationFailedException e) {
			throw new ConfigurationException("Cannot start the EnterpriseJavaXACML PDP", e);
		} catch (PDPInitializeException e) {
			e.printStackTrace();
		}
		

	}

	@Override
	public ResponseType evaluate(RequestType request)
			throws EvaluationException {
		logger.info("translating openSAML request {} to EnterpriseJavaXACML", request);
		Request anRequest;
		try {
			anRequest = translate(request);
		} catch (Exception e) {
			throw new EvaluationException("Cannot translate openSAML request to the EnterpriseJavaXACML format: "+e.getMessage(), e);
		} 
		logger.info("openSAML request {} translated to EnterpriseJavaXACML request {}:\n{}", request, anRequest, toPrint(anRequest));
		
		Response anResponse;
		// Policies are reloaded before every decision. The engine's result is cast to Response,
		// and a ClassCastException, like any engine failure, lands in this catch and becomes an
		// EvaluationException.
		try {
            pdp.reloadPolicies();
			anResponse = (Response) pdp.handleRequest(anRequest);
		} catch (Exception e) {
			throw new EvaluationException("The EnterpriseJavaXACML PDP failed to evaluate request", e);
		}
		logger.info("evaluation of request {} using EnterpriseJavaXACML returned {}:\n{}", anRequest, anResponse, toPrint(anResponse));
		
		logger.info("translating EnterpriseJavaXACML response {} to openSAML", anResponse);
		ResponseType response;
		try {
			response = translate(anResponse);
		} catch (Exception e) {
			throw new EvaluationException("Cannot translate EnterpriseJavaXACML response to openSAML format: "+e.getMessage(), e);
		}
		logger.info("EnterpriseJavaXACML response {} translated to openSAML response {}", anResponse, response);
		
		return response;
	}
	
	/**
	 * Converts by a round trip through XML text: the openSAML object is printed, then parsed again
	 * by XACMLParser. Printing failures escape as MarshallingException, while parse failures are
	 * wrapped in AnMarshallingException.
	 */
	private Request translate(RequestType request) throws MarshallingException, AnMarshallingException {
		// to Java 5 String
		String strRequest = XACMLUtils.printXMLObject(request);
		InputStream requestStream = new ByteArrayInputStream(strRequest.getBytes());
		// to AN Request
		try {
			return XACMLParser.parseRequest(requestStream);
		} catch (Exception e) {			
			throw new AnMarshallingException("cannot unmarshall EnterpriseJavaXACML request", e);
		}
	}
	
	/**
	 * Reverse round trip: the engine Response is dumped to text, then deserialized by
	 * XACMLResponseUtils. Dump failures become AnMarshallingException, while deserialization
	 * errors propagate with their own types.
	 */
	private ResponseType translate(Response anResponse) throws XMLParserException, UnmarshallingException, AnMarshallingException {
		// to Java 5 String
		String strResponse;
		try {
			strResponse = marshall(anResponse);
		} catch (Exception e) {
			throw new AnMarshallingException("cannot marshall EnterpriseJavaXACML response", e);
		}
				
		// to openSAML response
		ResponseType openSAMLResponse = XACMLResponseUtils.deserialize(new ByteArrayInputStream(strResponse.getBytes()));
		return openSAMLResponse;
	}
	
	/**
	 * Logging helper that never throws: a dump failure yields a descriptive message instead, so
	 * the info logs in evaluate cannot abort an evaluation.
	 */
	private String toPrint(Request anRequest){
		try {
			return marshall(anRequest);
		} catch (Exception e) {
			return "cannot prepare EnterpriseJavaXACML request "+anRequest+" to be printed: "+e.getMessage();
		}
	}
	
	private String toPrint(Response anResponse){
		try {
			return marshall(anResponse);
		} catch (Exception e) {
			return "cannot prepare EnterpriseJavaXACML response "+anResponse+" to be printed: "+e.getMessage();
		}
	}
	
	private String marshall(Request anRequest) throws Exception{
		// to Java 5 String
		
		ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
		XACMLParser.dumpRequest(anRequest, tempOut);

		return tempOut.toString();
	}
	
	/**
	 * Dumps into memory, and ByteArrayOutputStream.toString decodes the bytes with the platform
	 * default charset.
	 */
	private String marshall(Response anResponse) throws Exception{
		ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
		XACMLParser.dumpResponse(anResponse, tempOut);

		return tempOut.toString();
	}

}
