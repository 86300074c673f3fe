package com.jaldefen.xml.security;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The part of a document that is signed or encrypted, named by an absolute path such as
 * "/UserSecurityData/EncryptedArea/"; "/" is the whole document.
 */
public class DomReference {

	private Document doc;
	private String xpath = "/";

	public DomReference(Document doc) {
		this.doc = doc;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	/**
	 * Drops one trailing slash, so "/A/B/" and "/A/B" match alike. "/" returns the root without
	 * XPath. No match gives null, and a non-element match fails the cast.
	 */
	Element getElement() throws Exception {
		String path = xpath;
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		if (path.equals("/"))
			return doc.getDocumentElement();
		return (Element) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODE);
	}
}
