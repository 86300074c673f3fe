package com.jaldefen.security.token;

import com.jaldefen.logger.ILogger;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.ErrorTable;

import java.util.Collections;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes and checks the tokens of one realm. A token is UserSecurityData holding the
 * SecurityEntities, an EncryptedArea and an ExtendedArea with the TIMEOUT and the TIMESTAMP of
 * issue (milliseconds). With CHECK_SECURITY the document carries an enveloped XML signature
 * (HMAC-SHA256) under a key the server draws once, so only the server that issued a token
 * accepts it, until it restarts; a realm's reload keeps its tokens.
 */
public class TokenControl {

	/**
	 * One minute in milliseconds.
	 */
	private static final long MINUTI = 60 * 1000;

	private ILogger logger;
	private boolean checkSecurity = true;
	private long timeOut = 15 * MINUTI;
	private static SecretKey serverKey;
	private SecretKey key;

	public TokenControl(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * @param checkSecurity the realm's CHECK_SECURITY: sign and verify the tokens
	 * @param validity the realm's TOKEN_VALIDITY in minutes; less than 15 counts as 15
	 */
	public void init(boolean checkSecurity, long validity) throws BackendException {
		this.checkSecurity = checkSecurity;
		// For example, TOKEN_VALIDITY 30 gives 1800000 ms, while 5 or a negative value gives
		// 900000 ms.
		this.timeOut = Math.max(validity, 15) * MINUTI;
		if (logger != null)
			logger.info("Validita' token: " + (timeOut / MINUTI) + " minuti, firma: " + checkSecurity);
		if (checkSecurity) {
			try {
				// The lock makes concurrent inits share a single key instead of each drawing its
				// own.
				synchronized (TokenControl.class) {
					if (serverKey == null)
						serverKey = KeyGenerator.getInstance("HmacSHA256").generateKey();
					// Every instance in this JVM signs with the same key, so a re-initialised
					// realm still accepts the tokens it issued earlier.
					key = serverKey;
				}
			} catch (Exception ex) {
				throw new BackendException(ErrorTable.INIT_CRYPTO_LIBRARY);
			}
		}
	}

	/**
	 * Builds the token and signs it when the realm asks for it.
	 *
	 * @param gESecurityEntity the SecurityEntities
	 * @param gEEncryptedArea the EncryptedArea, or null for an empty one
	 * @param extendedArea the ExtendedArea of a token being renewed, or null for a new time-out
	 */
	public String completeAndSignXML(GenericElement gESecurityEntity, GenericElement gEEncryptedArea, GenericElement extendedArea) throws BackendException {
		SimpleNode usd = new SimpleNode("UserSecurityData");
		usd.addElement(gESecurityEntity);
		if (gEEncryptedArea == null)
			gEEncryptedArea = new SimpleNode("EncryptedArea");
		usd.addElement(gEEncryptedArea);
		// A renewed token keeps its original TIMESTAMP and TIMEOUT, so renewal does not push back
		// its expiry.
		if (extendedArea == null) {
			extendedArea = new SimpleNode("ExtendedArea");
			extendedArea.addParameter(new Parameter("TIMEOUT", Long.toString(timeOut)));
			extendedArea.addParameter(new Parameter("TIMESTAMP", Long.toString(System.currentTimeMillis())));
		}
		usd.addElement(extendedArea);
		Root root = new Root(logger);
		Document doc = root.getDocument(usd);
		// Signing comes last so that the signature covers the finished document.
		if (checkSecurity) {
			try {
				sign(doc);
			} catch (Exception ex) {
				if (logger != null)
					logger.error("Firma token", ex);
				throw new AuthorizationException(ErrorTable.UNABLE_SIGN_TOKEN);
			}
		}
		return root.document2String(doc, true, false);
	}

	/**
	 * Checks the signature (when the realm signs its tokens) and returns the token without it.
	 *
	 * @throws Exception "Invalid sign" when the token was not signed by this realm or was changed
	 */
	public String verifyXML(String token) throws Exception {
		// Without signing, the token is returned as given and is not parsed.
		if (!checkSecurity)
			return token;
		Root root = new Root(logger);
		Document doc = root.string2Document(token, true);
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (nl.getLength() == 0)
			throw new Exception("Invalid sign");
		Node signatureNode = nl.item(0);
		DOMValidateContext valContext = new DOMValidateContext(key, signatureNode);
		XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(valContext);
		if (!signature.validate(valContext))
			throw new Exception("Invalid sign");
		// The signature is stripped so that callers see only the token content.
		signatureNode.getParentNode().removeChild(signatureNode);
		return root.document2String(doc, true, false);
	}

	private void sign(Document doc) throws Exception {
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		// An empty URI with the enveloped transform makes the digest cover the whole document
		// except the signature itself.
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod(SignatureMethod.HMAC_SHA256, null), Collections.singletonList(ref));
		// The Signature element is appended as the last child of UserSecurityData.
		fac.newXMLSignature(si, null).sign(new DOMSignContext(key, doc.getDocumentElement()));
	}
}
