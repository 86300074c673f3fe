package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;

import org.w3c.dom.Document;

@Deprecated
public class ReadFileCfg {
  public final static String PM_CONFIG_FILE = "profilemanager.xml";
  public final static String RE_CONFIG_FILE = "ruleengine.xml";

  /**
   * Restituisce il path del file xml esterno, per applicare un mapping per un dominio
   * @param fileMapping
   */
	public String getExternalMappingPathFile(String fileMapping){
		// getPathFile always ends with "/", so fileMapping should be a plain relative name.
		return getPathFile()+fileMapping;
	}
	
	/**
	 * Restituisce l'xml esterno, per applicare un mapping per un dominio
	 * @param fileMapping
	 */
	public Document getExternalMappingXml(String fileMapping) throws Exception{
		String fileXml = null;
		Document xml = null;
		Root root = null;
		
		fileXml = readFile(getPathFile()+fileMapping);
		root = new Root();
		xml = root.string2Document(fileXml);
		return xml;
	}
	
	/**
	 * The JALDEFEN_HOME property wins and gives "<home>/profilemanager/core/". Otherwise
	 * server.root gives "<root>/properties/", for example "/srv" gives "/srv/properties/". With
	 * neither set the result is "../properties/", relative to the working directory.
	 */
	private String getPathFile(){
		/***
		 *  2 strategie per la lettura del file
		 */		
		boolean onlyDebug=false;
		if (onlyDebug) return "";
		String pathFile = null;
		// PRIMO TENTATIVO: a url esplicito
		pathFile = System.getProperty("JALDEFEN_HOME");
		if(pathFile != null){
			pathFile = pathFile+"/profilemanager/core/";
			return pathFile;
		}
		// SECONDO TENTATIVO: a url standard
		pathFile = System.getProperties().getProperty("server.root");  
    if(pathFile==null) pathFile = "../";
		else pathFile += "/";
		pathFile += "properties/";
		return pathFile;
	}
	
	private String readFile(String nomeFile) throws Exception{
		FileInputStream input = new FileInputStream(nomeFile);
		byte[] buffer = new byte[input.available()];
		input.read(buffer);
		input.close();
		return new String(buffer);
	}
	
  
  /**
   * Each root attribute maps to its String value. Each child element maps by node name to a
   * HashMap of its attributes. A child named like a root attribute overwrites it, and for repeated
   * child names only the last is kept.
   */
  public HashMap<String,Object> readCfg(String nomeFile) throws Exception{
    HashMap<String,Object> cfg = new HashMap<String,Object>();

    String content = readFile(getPathFile()+nomeFile);
    
    // leggo l'XML
    Root root = new Root();
    Document document = root.string2Document(content);
    GenericElement element = root.setDocument(document);
 
    // parametri della radice come valori diretti, per ogni elemento figlio
    // una HashMap con il nome del parametro come chiave ed il valore del parametro
    for(Enumeration params = element.getParameters(); params.hasMoreElements(); ){
      Parameter param = (Parameter)params.nextElement();
      String value = param.getValue();
      value = checkAbsolutePath(value);
      cfg.put(param.getName(),value);
    }

    GenericElement[] elements = element.getAllElement();

    for(int i=0; i<elements.length; i++){
      element = elements[i];
      String nodeName = element.getNodeName();

      HashMap<String,String> elementParams = new HashMap<String,String>();
      for(Enumeration params = elements[i].getParameters(); params.hasMoreElements(); ){
        Parameter param = (Parameter)params.nextElement();
        String value = param.getValue();
        value = checkAbsolutePath(value);
        elementParams.put(param.getName(),value);
      }
      cfg.put(nodeName, elementParams);
    }
    return cfg;
  }


  /**
   * "%PATH%" is 6 characters, so "%PATH%ldap.xml" becomes getPathFile() + "ldap.xml", for example
   * "../properties/ldap.xml". Null stays null.
   */
  private String checkAbsolutePath(String pathFile){

		if (pathFile==null) return null;
		String result= "";

		// Se il path file inizia con %PATH% viene sostituito con la directory di configurazione
		if (pathFile.startsWith("%PATH%"))
			result=getPathFile()+pathFile.substring(6);
		else
				result= pathFile;

		return result;

	}
}
