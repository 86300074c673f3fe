/*
 * Locates and reads XML configuration files for one context subfolder. getPathFile chooses the
 * base folder from system properties, readFile loads a file as text, and readCfg parses it with
 * Root into a map of top-level parameters plus one nested map per child element, expanding %PATH%
 * prefixes in values. readCfgCustom runs the same parsing against the customer folder when the
 * file exists there.
 */
package com.jaldefen.toolkit.utility;

import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleElement;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;

import org.w3c.dom.Document;

public class ReadFileCfg {

	/**
	 * Subfolder appended under the home folders; null leaves the home folder itself.
	 */
	private String context = null;

	public ReadFileCfg(String context) {
		this.context = context;
	}

	/**
	 * Builds the path only, without touching the file system.
	 */
	public String getExternalMappingPathFile(String fileMapping) {
		return getPathFile() + fileMapping;
	}

	public Document getExternalMappingXml(String fileMapping) throws Exception {
		String fileXml = null;
		Document xml = null;
		Root root = null;
		// A missing file fails in readFile before any parsing.
		fileXml = readFile(getPathFile() + fileMapping);
		root = new Root();
		xml = root.string2Document(fileXml);
		return xml;

	}


	/**
	 * JALDEFEN_HOME takes priority and gets the context subfolder appended. Otherwise server.root
	 * (or "../") plus "properties" is used and context is ignored. For example,
	 * JALDEFEN_HOME=/opt/e with context cfg gives /opt/e/cfg/.
	 */
	public String getPathFile() {
		String pathFile = System.getProperty("JALDEFEN_HOME");
		if (pathFile != null) {
			if (!pathFile.endsWith(File.separator))
				pathFile += File.separator;
			if (context != null) {
				pathFile += context;
				if (!pathFile.endsWith(File.separator))
					pathFile += File.separator;
			}
		} else {
			pathFile = System.getProperties().getProperty("server.root");
			if (pathFile == null)
				pathFile = "../";
			else
				pathFile += File.separator;

			// With server.root=/srv the result is /srv/properties/; with neither property set it
			// is ../properties/, relative to the working directory.
			pathFile += "properties" + File.separator;
		}
		return pathFile;
	}

	/**
	 * The context subfolder of IDEAS_CUSTOM_HOME, where the customer's own copies of the shipped
	 * files live; without that property, the same folder as getPathFile.
	 */
	public String getCustomPathFile() {
		String pathFile = System.getProperty("IDEAS_CUSTOM_HOME");
		if (pathFile == null)
			return getPathFile();
		if (!pathFile.endsWith(File.separator))
			pathFile += File.separator;
		if (context != null) {
			pathFile += context;
			if (!pathFile.endsWith(File.separator))
				pathFile += File.separator;
		}
		return pathFile;
	}

	public String readFile(String nomeFile) throws Exception {

		byte[] bytes = null;
		File fTmp = new File(nomeFile);
		// The message includes the absolute path, which shows where a relative name resolved.
		if (!fTmp.exists()) {
			String error = "File '" + nomeFile + "' not found. Absolute path :" + fTmp.getAbsolutePath();
			throw new Exception(error);
		}
		FileInputStream fileInputStream = new FileInputStream(fTmp);
		bytes = new byte[fileInputStream.available()];
		fileInputStream.read(bytes);
		fileInputStream.close();
		// Bytes are decoded with the platform default charset.
		return new String(bytes);
	}

	/**
	 * Top-level parameters are stored under their own names as strings; each child element becomes
	 * a nested map under its upper-cased name, with upper-cased parameter keys, so a child db with
	 * parameter url=%PATH%x under home /opt/e/cfg/ yields DB mapped to {URL: /opt/e/cfg/x}.
	 */
	public HashMap<String, Object> readCfg(String nomeFile) throws Exception {
		HashMap<String, Object> hs = new HashMap<String, Object>();
		String FileContent = readFile(getPathFile() + nomeFile);
		Root root = new Root();
		Document document = root.string2Document(FileContent);
		GenericElement gE = root.setDocument(document);
		Parameter param;
		Enumeration en = gE.getParameters();
		while (en.hasMoreElements()) {
			param = (Parameter) en.nextElement();
			String value = param.getValue();
			value = checkAbsolutePath(value);
			hs.put(param.getName(), value);
		}
		String nodeName;
		HashMap<String, String> hm1;
		GenericElement[] ges = gE.getAllElement();
		for (int i = 0; i < ges.length; i++) {
			gE = ges[i];
			nodeName = gE.getNodeName().toUpperCase();
			// For a SimpleElement the key comes from getName rather than the DOM node name.
			if (gE instanceof SimpleElement)
				nodeName = ((SimpleElement) gE).getName().toUpperCase();
			hm1 = new HashMap<String, String>();
			en = gE.getParameters();
			while (en.hasMoreElements()) {
				param = (Parameter) en.nextElement();
				String value = param.getValue();

				value = checkAbsolutePath(value);

				hm1.put(param.getName().toUpperCase(), value);
			}
			// A top-level parameter or an earlier child with the same upper-cased name is replaced
			// here.
			hs.put(nodeName, hm1);
		}

		return hs;
	}


	/**
	 * As readCfg, from the customer's copy of the file (getCustomPathFile) when there is one.
	 */
	public HashMap<String, Object> readCfgCustom(String nomeFile) throws Exception {
		final String customPath = getCustomPathFile();
		// Without a customer copy, the shipped file is read from getPathFile.
		if (!new File(customPath + nomeFile).exists())
			return readCfg(nomeFile);
		// The anonymous subclass overrides getPathFile, so readCfg loads from the custom folder
		// and %PATH% values expand to it as well.
		return new ReadFileCfg(context) {
			public String getPathFile() {
				return customPath;
			}
		}.readCfg(nomeFile);
	}

	/**
	 * Check if pathFile starts with %PATH%. If so, then the absolute path obtained by getPathFile() is
	 * prepended to the pathFile.
	 */
	private String checkAbsolutePath(String pathFile) {
		if (pathFile == null)
			return null;
		String result = "";

		if (pathFile.startsWith("%PATH%")) {
			// substring(6) drops the six-character marker: %PATH%db.xml with home /opt/e/cfg/
			// gives /opt/e/cfg/db.xml.
			result = getPathFile() + pathFile.substring(6);
			return result;
		}

		return pathFile;
	}

}
