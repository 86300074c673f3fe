/*
 * Checks SAML assertions against the X509 certificate that init stores, so init must run before
 * verifySaml, which takes its public key from that certificate. verifySaml parses the text, marks
 * the id attributes and validates the first XML signature. It then requires that signature to
 * cover the document element, removes it, and checks the dates and, when asked, the client
 * address. A failed check throws an AuthorizationException carrying its ErrorTable code.
 */
package com.jaldefen.security.token;

import com.jaldefen.logger.ILogger;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.ErrorTable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Checks a signed SAML 1.0 assertion: signature by the holder of the configured X509 certificate,
 * validity dates (Conditions NotBefore / NotOnOrAfter) and, when asked, the client address
 * (SubjectLocality IPAddress).
 */
public class SAMLControl {

	private ILogger logger;
	private X509Certificate x509SAML;

	public SAMLControl(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Reads the certificate the assertions must be signed with.
	 */
	public void init(String x509SAMLpath) throws BackendException {
		if (x509SAMLpath == null)
			throw new BackendException(ErrorTable.GLOBAL_CONFIG_X509_SAML);
		// The try-with-resources closes the file whether or not the certificate parses; any read
		// or parse error becomes SAML_X509_NOTFOUND.
		try (InputStream in = new FileInputStream(x509SAMLpath)) {
			x509SAML = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception ex) {
			if (logger != null)
				logger.error("X509 SAML " + x509SAMLpath, ex);
			throw new AuthorizationException(ErrorTable.SAML_X509_NOTFOUND);
		}
	}

	/**
	 * @param ip the client address the assertion must name, or null not to check it
	 * @return the assertion without its signature
	 */
	public String verifySaml(String saml, String ip) throws BackendException {
		Root root = new Root(logger);
		Document doc;
		try {
			doc = root.string2Document(saml, true);
		} catch (Exception ex) {
			throw new AuthorizationException(ErrorTable.SAML_INVALID_TOKEN);
		}
		NodeList signatures = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (signatures.getLength() == 0)
			throw new AuthorizationException(ErrorTable.FAILED_SIGN_VERIFY);
		Node signatureNode = signatures.item(0);
		try {
			// This must come before validation: a "#id" reference resolves only to an attribute
			// registered as an ID, and signsRoot relies on the same lookup.
			markIds(doc.getDocumentElement());
			DOMValidateContext valContext = new DOMValidateContext(x509SAML.getPublicKey(), signatureNode);
			XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(valContext);
			if (!signature.validate(valContext))
				throw new AuthorizationException(ErrorTable.FAILED_SIGN_VERIFY);
			// A valid signature could still cover just one inner element; requiring a reference to
			// the document element means the whole assertion is signed.
			if (!signsRoot(signature, doc.getDocumentElement()))
				throw new AuthorizationException(ErrorTable.FAILED_SIGN_VERIFY);
		} catch (BackendException ex) {
			throw ex;
		} catch (Exception ex) {
			if (logger != null)
				logger.error("verify SAML", ex);
			throw new AuthorizationException(ErrorTable.SAML_INVALID_TOKEN);
		}
		// The signature is removed only after it is validated, so the returned text and the date
		// and address checks below see only the signed content.
		signatureNode.getParentNode().removeChild(signatureNode);
		verifyDate(doc);
		if (ip != null)
			verifyIp(doc, ip);
		return root.document2String(doc, true, false);
	}

	/**
	 * True when one of the signed references covers the whole document element.
	 */
	private static boolean signsRoot(XMLSignature signature, Element root) {
		for (Object o : signature.getSignedInfo().getReferences()) {
			String uri = ((Reference) o).getURI();
			if (uri == null)
				continue;
			// An empty URI names the whole document, as in enveloped signatures.
			if (uri.isEmpty())
				return true;
			if (uri.startsWith("#") && root.getOwnerDocument().getElementById(uri.substring(1)) == root)
				return true;
		}
		return false;
	}

	/**
	 * SAML 1 assertions are referenced by their AssertionID, SAML 2 ones by ID.
	 */
	private static void markIds(Element e) {
		// AssertionID wins when an element has both attributes; the recursion visits every
		// descendant element.
		if (e.hasAttribute("AssertionID"))
			e.setIdAttribute("AssertionID", true);
		else if (e.hasAttribute("ID"))
			e.setIdAttribute("ID", true);
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element)
				markIds((Element) children.item(i));
		}
	}

	private void verifyDate(Document doc) throws BackendException {
		NodeList conditions = doc.getElementsByTagNameNS("*", "Conditions");
		// Without Conditions no date is checked; when there are several, only the first is read.
		if (conditions.getLength() == 0)
			return;
		Element c = (Element) conditions.item(0);
		Instant now = Instant.now();
		// NotOnOrAfter is exclusive: with NotOnOrAfter 10:00:00Z, an assertion checked at exactly
		// 10:00:00Z is rejected, while NotBefore 10:00:00Z accepts it at that same instant.
		if ((c.hasAttribute("NotBefore") && now.isBefore(Instant.parse(c.getAttribute("NotBefore"))))
				|| (c.hasAttribute("NotOnOrAfter") && !now.isBefore(Instant.parse(c.getAttribute("NotOnOrAfter")))))
			throw new AuthorizationException(ErrorTable.SAML_DATE_NOTVALID);
	}

	private void verifyIp(Document doc, String ip) throws BackendException {
		NodeList localities = doc.getElementsByTagNameNS("*", "SubjectLocality");
		// A missing SubjectLocality fails, and so does a missing IPAddress, since getAttribute
		// then yields an empty string; the comparison ignores case.
		if (localities.getLength() == 0 || !ip.equalsIgnoreCase(((Element) localities.item(0)).getAttribute("IPAddress")))
			throw new AuthorizationException(ErrorTable.SAML_IP_NOTVALID);
	}
}
