/*
 * Reads extTableMapping.xml from the backend configuration directory once, in the constructor, and
 * keeps its contents for two getters. The PROPERTY elements become a Properties object. Each TABLE
 * element becomes a list of Externalmapping column descriptions, stored under the table's id
 * attribute. Any failure while reading or parsing is only logged, so the getters can return null
 * or partly filled data.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CfgParser {

	public final static String COPYRIGHT =
		"Licensed Materials - Property of Acme Ltd.\n" +
		"5725-T18\n" +
		"(C)Copyright Acme Ltd. 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
 
	private Properties cfgProp;
	private HashMap<String, List<Externalmapping>> hm;

	public CfgParser() 
	{
		final ReadFileCfg reader = new ReadFileCfg(Global.getDBSubstPath("/accessgovernancecore/backend/"));
		try   
		  {  
			final String xml_file = reader.readFile(reader.getPathFile() + "extTableMapping.xml");					
			final Root r = new Root(Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE));
			final Document  document = r.string2Document(xml_file, true);  
		
		    // getElementsByTagName matches at any depth and in document order, so a later PROPERTY
		    // with the same name overwrites an earlier one in cfgProp.
		    NodeList gList = document.getElementsByTagName("PROPERTY");
		    
		    cfgProp = new Properties();	
		    
		    for (int s = 0; s < gList.getLength();s++)
		    {
			    Node prop = gList.item(s);  
			    if (prop != null && prop.getNodeType() == Node.ELEMENT_NODE)
			    {
			    	Element propElement = (Element )prop;
			    	cfgProp.put(propElement.getAttribute("name" ), propElement.getAttribute("value" ));
			    }
		    }
		   
		    
		    NodeList gListTable = document.getElementsByTagName("TABLE");
		    
		    // The map is created only after all PROPERTY elements are stored, so a failure among
		    // them leaves it null.
		    hm = new HashMap<String, List<Externalmapping>>();
		    
		    for ( int t = 0; t < gListTable.getLength(); t++)
		    {
			    Node table = gListTable.item(t);  
			    Element tableElement = (Element )table;
			  
			    List <Externalmapping> list = new ArrayList<Externalmapping>();
			    
			    // The search stays inside this TABLE element, at any depth. Each element's text
			    // content becomes the column name.
			    NodeList gList_Extr = tableElement.getElementsByTagName("Externalmapping");
			    for (int i = 0; i < gList_Extr.getLength();i++)
			    { 
			        Node node = gList_Extr.item(i);  
			        
				    if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
				    {
				    	Element extMapping = (Element )node;
				    	
				    	Externalmapping tmpCol = new Externalmapping();
				    	tmpCol.setName(extMapping.getTextContent());					    	
				    	// DOM getAttribute returns an empty string for a missing attribute, so
				    	// this check is what leaves columnType and defaultOption unset. A
				    	// non-numeric value throws NumberFormatException, which stops the rest of
				    	// the parsing.
				    	if (extMapping.getAttribute("columnType") != null && !"".equals(extMapping.getAttribute("columnType")))
				    		tmpCol.setColumnType(Integer.parseInt(extMapping.getAttribute("columnType")));
				    	if (extMapping.getAttribute("defaultOption") != null && !"".equals(extMapping.getAttribute("defaultOption"))) 
				    		tmpCol.setDefaultOption(Long.valueOf(extMapping.getAttribute("defaultOption")));					    	
				    	list.add(tmpCol);
				    }
			    }	
			    // A repeated table id replaces the list stored for it earlier.
			    hm.put(tableElement.getAttribute("id"), list);
		    }
		  }	
		  catch (Exception e) {
              // The error is only logged. cfgProp or hm stay null if the failure came before they
              // were created.
              Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		  }
		  
    }
    
    public Properties getCfgProp() {
		return cfgProp;
	}

	public void setCfgProp(Properties cfgProp) {
		this.cfgProp = cfgProp;
	}
    
    public HashMap<String, List<Externalmapping>> getTablesMapping() {
		return hm;
	}

	public void setTablesMapping(HashMap<String, List<Externalmapping>> hm) {
		this.hm = hm;
	}
    
    public static void main(String args[])
    {
    	System.out.println("-->");
      	
    }

}
