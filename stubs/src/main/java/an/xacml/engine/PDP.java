package an.xacml.engine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.xacml.PolicyEvaluator;

import an.config.ConfigElement;
import an.control.OperationFailedException;
import an.log.LogFactory;
import an.xacml.context.Request;
import an.xacml.context.Response;
import an.xml.XMLElement;
import an.xml.XMLGeneralException;

/**
 * Stands in for EnterpriseJavaXACML's PDP engine (not served by Maven Central). One instance per
 * PDP name (the "name" attribute of the PDP configuration element) lives until it is shut down.
 * Started, it evaluates XACML 2.0 requests against the policy files in the directory that its
 * FileDataStore element's "path" names (stubs.xacml.PolicyEvaluator does the evaluation).
 */
public class PDP {

	private static final Map<String, PDP> instances = new HashMap<String, PDP>();

	private final String name;
	private final String policyPath;
	private String status = "Initialized";
	private PolicyEvaluator engine;

	private PDP(String name, String policyPath) {
		this.name = name;
		this.policyPath = policyPath;
	}

	public static synchronized PDP getInstance(ConfigElement pdpConfig) throws PDPInitializeException {
		String name = pdpConfig.getAttributeValueByName("name");
		PDP pdp = instances.get(name);
		if (pdp == null) {
			XMLElement dataStore;
			try {
				dataStore = pdpConfig.getSingleXMLElementByName("FileDataStore");
			} catch (XMLGeneralException e) {
				throw new PDPInitializeException(e.getMessage());
			}
			String path = dataStore.getAttributeValueByName("path");
			if (path == null) {
				throw new PDPInitializeException("The FileDataStore of PDP " + name + " has no path");
			}
			pdp = new PDP(name, path);
			instances.put(name, pdp);
		}
		return pdp;
	}

	public Object getStatusProperty(String property) {
		return "Status".equals(property) ? status : null;
	}

	public synchronized void start() throws OperationFailedException {
		if (!new File(policyPath).isDirectory()) {
			throw new OperationFailedException("The policy path " + policyPath + " of PDP " + name + " is not a directory", null);
		}
		reloadPolicies();
		status = "Running";
		LogFactory.getLogger().info("PDP " + name + " started on policies in " + policyPath);
	}

	public synchronized void shutdown() {
		synchronized (PDP.class) {
			instances.remove(name);
		}
		engine = null;
		status = "Stopped";
	}

	/**
	 * Reads the policy files again, so that the next request sees the directory as it is now.
	 */
	public synchronized void reloadPolicies() {
		engine = new PolicyEvaluator(PolicyEvaluator.readPolicies(new File(policyPath)));
	}

	public synchronized Object handleRequest(Request request) throws OperationFailedException {
		if (!"Running".equals(status)) {
			throw new OperationFailedException("PDP " + name + " is not running", null);
		}
		return new Response(engine.evaluate(request.getRequest()));
	}
}
