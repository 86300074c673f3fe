package eu.garrevel.policymodel.utils;

import java.io.InputStream;

import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides some utils to handle response xml coherent
 * with the xsd used by the policy model.
 * 
 */
public class PolicyModelXACMLResponseUtils extends PolicyModelXACMLUtils{
	/**
	 * Marshalls a ResponseType into a pretty-printed XML string
	 * */
	protected String responseTypeToString(ResponseType response){
		// An empty string is returned when marshalling fails.
		String output = "";
		// The db field is only set by init(), so init() must run first or db is null here.
		Document doc = db.newDocument();
		
		Marshaller marshallerPolicy = marshallerFactory.getMarshaller(ResponseType.DEFAULT_ELEMENT_NAME);
		try {
			Element element = marshallerPolicy.marshall(response, doc);
			output = XMLHelper.prettyPrintXML(element);
		}
		catch (MarshallingException e) {
			e.printStackTrace();
		}
			
		return output;	
	}
	

	/**
	 * Round trip of a response: marshalls it to XML and unmarshalls it back
	 * */
	protected ResponseType unMarshallXACMLResponse(ResponseType response){
		try {
			// If marshalling failed, the empty string cannot be parsed, and this returns null
			// through the general catch.
			InputStream in = stringToInputStream(responseTypeToString(response));
			BasicParserPool pool = new BasicParserPool();
			Document doc = pool.parse(in);		
			Unmarshaller reqUnmarshaller = unMarshallerFactory.getUnmarshaller(ResponseType.DEFAULT_ELEMENT_NAME);
			return (ResponseType) reqUnmarshaller.unmarshall(doc.getDocumentElement());
		} catch (UnmarshallingException e){
			System.out.println(e);
		}catch (Exception e){
			System.out.println(e);
		}
		
		return null;
	}
}
