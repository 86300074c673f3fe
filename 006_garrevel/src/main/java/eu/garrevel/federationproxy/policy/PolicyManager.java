/*
 * Keeps one process-wide manager that writes attribute release policies as XACML files and
 * evaluates XACML requests through a context handler. init builds the instance once from a
 * PolicyBean. The constructor copies the context handler path and, when it names an existing
 * directory, the policy folder; it then loads the handler properties file and asks
 * ContextHandlerFactory for a ContextHandler. PAPCreatePolicy turns its arguments into an
 * AttributeReleasePolicy and stores it as <policyID>.xml in that folder. PEPCreateRequest builds a
 * XACML request, and PEPHandleResponse hands it to the handler and reports whether the response
 * authorizes release.
 */
package eu.garrevel.federationproxy.policy;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.EvaluationException;
import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;
import eu.garrevel.policymodel.policy.AttributeReleasePolicy;
import eu.garrevel.policymodel.request.AttributeReleaseRequest;
import eu.garrevel.policymodel.response.AttributeReleaseResponseHandler;
import eu.garrevel.util.file.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xml.io.MarshallingException;

public class PolicyManager {

	/** Class logger */
    protected static Logger logger = Logger.getLogger(PolicyManager.class);
	// Attributes
	// ****************************************************************

	/** Local instance of the policy manager */
	private static PolicyManager policyManagerSingleInstance = null;
	
	/** Path to the context handler properties file */
	private String contextHandlerPath = null;
	
	/** Policy store folder */
	private String policyDir = null;
	
	/**
	 * Set only by CreateContextHandler at the end of construction; PEPHandleResponse relies on it.
	 */
	private ContextHandler handler = null;

	// Policy manager initialization method
	// ****************************************************************

	/**
	 * Initializes the policy manager using a policy bean.
	 * 
	 * @param policyBean
	 *            A policy auxiliary bean
	 * @throws Exception
	 *             Raised if an error situation appears initializing the policy
	 *             manager.
	 */
	public static void init(PolicyBean policyBean) throws Exception {
		
		logger.debug("[PolicyManager.init()] Start");
		
		// Only the first call builds the instance, so a later call with a different bean is
		// ignored. If the constructor throws, the instance stays null and a later init may try
		// again.
		if(policyManagerSingleInstance == null) {
			policyManagerSingleInstance = new PolicyManager(policyBean);
		}
		
		logger.debug("[PolicyManager.init()] End");
	}

	// Getters & Setters
	// ****************************************************************

	/**
	 * @return The known policy manager instance.
	 * */
	public static PolicyManager getInstance() {
		// Returns null until init has completed successfully.
		return policyManagerSingleInstance;
	}
	

	// Constructors
	// ****************************************************************

	private PolicyManager(){
	}

	/**
	 * Creates a policy manager using a policy bean as auxiliary configuration
	 * parameters.
	 * 
	 * @param policyBean
	 *            The policy bean
	 * @throws Exception
	 *             Raised if the context handler is not a valid path
	 */
	private PolicyManager(PolicyBean policyBean) throws Exception {
		
		String localContextHandlerPath = null;
		String localPolicyDir = null;
		
		if(policyBean != null) {
			localContextHandlerPath = policyBean.getContextHandlerPath();
			localPolicyDir = policyBean.getPolicyDir();
		}
		
		if(localContextHandlerPath != null) {
			this.contextHandlerPath = localContextHandlerPath;
			
			// policyDir is assigned only when it names an existing directory; otherwise the field
			// stays null.
			if(FileUtil.isExistentDirectory(localPolicyDir))
				this.policyDir = localPolicyDir;
			
		}
		else {
			// A null bean also lands here, because the local path then stays null.
			throw new Exception("InvalidContextHandlerPath " + localContextHandlerPath);
		}				
			
		// Runs after contextHandlerPath is set, since the handler is built from the file it names.
		CreateContextHandler();
	}
	
	private void CreateContextHandler() throws ConfigurationException {

		File f = new File(contextHandlerPath);
		Properties pro = new Properties ();
		// A missing file leaves pro empty, and the factory is still called with those empty
		// properties.
		if(f.exists()) 
		{	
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
		
		 handler = ContextHandlerFactory.createContextHandler(pro);
	}
	
	public void PAPCreatePolicy(String policyID, String description,
			String attrProvider, String attrOwner, String attrName,
			String requester,  boolean consentRequired, boolean notificationRequired, String combiningAlgorithm) throws MarshallingException, IOException{
		
		AttributeReleasePolicy policy = new AttributeReleasePolicy(policyID,
				description, attrProvider, attrOwner, attrName,
				requester, consentRequired, notificationRequired, combiningAlgorithm);
		
		// The policy is first converted to a XACML PolicyType and then printed as XML text for the
		// file.
		PolicyType attrReleaseXACMLPolicy = policy.toXACMLPolicy();
		String attrReleaseXACMLPolicyStr = XACMLUtils.printXMLObject(attrReleaseXACMLPolicy);
		
		// For example, with policyDir "/srv/policies" and policyID "p1" on a Unix system, this
		// yields "/srv/policies/p1.xml". FileWriter truncates any existing file of that name, so a
		// repeated ID replaces the earlier policy.
		File policyFile = new File(this.policyDir + File.separator + policyID + ".xml");	
		Writer policyFileWriter;

		policyFileWriter = new BufferedWriter(new FileWriter(policyFile));
		policyFileWriter.write(attrReleaseXACMLPolicyStr);
		policyFileWriter.flush();
		policyFileWriter.close();
	}
	
	public RequestType PEPCreateRequest(String attributeName, String requester){
		
		// The requester comes first and the attribute name last; the two middle arguments are the
		// fixed values "attr-p2" and "".
		AttributeReleaseRequest request = new AttributeReleaseRequest(
				requester, "attr-p2", "", attributeName);

		RequestType xacmlRequest = request.toXACMLRequest();
		
		return xacmlRequest;
	}
	
	public boolean PEPHandleResponse(RequestType request) throws EvaluationException{
		
		// The handler evaluates the request, and the response is then read by a fresh
		// AttributeReleaseResponseHandler whose isAuthorized result is returned.
		ResponseType xacmlResponse = handler.handleRequest(request);
		
		AttributeReleaseResponseHandler attrRelResponseHandler = new AttributeReleaseResponseHandler();
		
		attrRelResponseHandler.handle(xacmlResponse);
		
		return attrRelResponseHandler.isAuthorized();
		
	}
}
