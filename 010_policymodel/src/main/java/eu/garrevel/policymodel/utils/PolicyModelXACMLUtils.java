/*
 * Holds the OpenSAML builder, marshaller and unmarshaller factories and a DOM document builder
 * that the request and response helpers share. init() fills them and must run before any helper
 * uses them. It also turns XML text into a UTF-8 byte stream for reparsing.
 */
package eu.garrevel.policymodel.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.Init;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.io.UnmarshallerFactory;

public class PolicyModelXACMLUtils {
	/**
	 * All these fields stay null until init() runs.
	 */
	protected XMLObjectBuilderFactory builderFactory = null;
	protected MarshallerFactory marshallerFactory = null;
	protected DocumentBuilderFactory dbf = null;
	protected DocumentBuilder db = null;
	protected UnmarshallerFactory unMarshallerFactory = null;
	
	
	/**
	 * Loads the XML security library before taking the factories from OpenSAML's global
	 * Configuration.
	 */
	protected void init() throws ConfigurationException, ParserConfigurationException{
		//Initializes the XML security library
		Init.init();
		
		builderFactory = Configuration.getBuilderFactory();
		marshallerFactory = Configuration.getMarshallerFactory();
		dbf = DocumentBuilderFactory.newInstance();
		db = dbf.newDocumentBuilder();
		dbf.setNamespaceAware(true);
		unMarshallerFactory = Configuration.getUnmarshallerFactory();
	}
	
	
	/**
	 * Wraps the UTF-8 bytes of a string in an InputStream
	 * */
	protected InputStream stringToInputStream(String s){
		try {			
			// Every Java platform supports UTF-8, so the null return below is not reached in
			// practice.
			InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
			return is;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
