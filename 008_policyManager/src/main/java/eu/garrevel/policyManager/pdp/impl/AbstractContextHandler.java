/*
 * Logs each XACML request, hands it to the subclass's handle method, then logs the response and
 * returns it. Subclasses route requests through handleByPdp, which builds a PDP factory and a PDP
 * afresh on every call from the configuration properties. For that reason
 * setConfigurationProperties must run before the first request.
 */
package eu.garrevel.policyManager.pdp.impl;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.EvaluationException;
import eu.garrevel.policyManager.pdp.PDP;
import eu.garrevel.policyManager.pdp.PDPFactory;
import eu.garrevel.policyManager.util.PMUtils;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.io.MarshallingException;
import org.slf4j.Logger;

public abstract class AbstractContextHandler implements ContextHandler {

	protected Properties properties;
	
	/**
	 * Synchronized on the handler, so concurrent callers are evaluated one at a time. Printing the
	 * XML is part of the flow. If the request cannot be marshalled, the call fails with
	 * EvaluationException before evaluation. If the response cannot be marshalled, it fails the
	 * same way after evaluation.
	 */
	public synchronized ResponseType handleRequest(RequestType request) throws EvaluationException {
		try {
			getLogger().info("start handling request {}: \n{}", request, XACMLUtils.printXMLObject(request));
		} catch (MarshallingException e) {
			throw new EvaluationException("Cannot marshall request "+ request,e);
		}
		ResponseType response = handle(request);
		try {
			getLogger().info("evaluation of request {} returned the response {}: \n{}", new Object[]{request,response,XACMLUtils.printXMLObject(response)});
		} catch (MarshallingException e) {
			throw new EvaluationException("Cannot marshall response "+ response,e);
		}

		return response;
	}

	abstract Logger getLogger();

	abstract ResponseType handle(RequestType request) throws EvaluationException;

	ResponseType handleByPdp(String pdpName, RequestType request) throws EvaluationException{
		//create the PDPfactory
		PDPFactory pdpFactory;
		try {
			// The factory class comes from the property named by the PDP name plus .factory.class,
			// for example pdp.factory.class for the name pdp. Any failure to create it is rethrown
			// as EvaluationException.
			pdpFactory = PMUtils.create(PDPFactory.class, properties.getProperty(pdpName+".factory.class"));
		} catch (Exception e) {
			throw new EvaluationException("Cannot create the PDP factory to get PDP for request evaluation",e);
		}

		getLogger().info("using PDPFactory {} to get PDP for request {}", pdpFactory, request);

		//here get the PDP, that will be actually used to evaluate the specific request
		PDP pdp;
		try {
			pdp = pdpFactory.getPDP(pdpName,properties,request);
		} catch (ConfigurationException e) {
			throw new EvaluationException("Cannot create the PDP to evaluate request",e);
		}
		getLogger().info("using PDP {} to evaluate request {}", pdpName,request);

		//evaluate the request
		ResponseType response = pdp.evaluate(request);
		return response;
	}

	public void setConfigurationProperties(Properties properties) {
		getLogger().info("setting in {} the new configuration properties\n{}", this, properties);
		this.properties = properties;
	}

}
