/*
 * Wraps a DOM document that can be signed with an enveloped XML signature, checked against the
 * certificate carried inside that signature, or partly encrypted, and then read back as a Document
 * or as text. A message is built from a parsed string or from an existing Document. encrypt and
 * sign both change that same document in place, so the order of the calls decides whether the
 * signature covers ciphertext or plaintext. The keys come from a KeyRepository, and the part to
 * sign or encrypt comes from a DomReference.
 */
package com.jaldefen.xml.security;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An XML document that is signed (enveloped XML signature with the key of a KeyRepository, its
 * certificate in the KeyInfo), verified, or partly encrypted (XML encryption, AES-128 under a
 * key wrapped for the certificate's public key).
 */
public class XmlMessage {

	private Document doc;

	public XmlMessage(Document doc) {
		this.doc = doc;
	}

	public XmlMessage(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed both by the namespace lookup of Signature in verify and by
		// the XML signature API.
		dbf.setNamespaceAware(true);
		// External entities and the external DTD are not loaded, so parsing reads nothing beyond
		// the given text.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * @param element true to encrypt the referenced element itself, false only its content
	 */
	public void encrypt(KeyRepository keyRep, DomReference ref, boolean element) throws Exception {
		// Registers the XML encryption engine and the IAIK provider before any XMLCipher is made.
		Init.init();
		KeyGenerator kg = KeyGenerator.getInstance("AES");
		kg.init(128);
		// Each call makes a fresh 128-bit AES key for the content. Only its RSA-OAEP wrap under
		// the certificate's public key travels with the message, so reading the content needs the
		// matching private key.
		SecretKey contentKey = kg.generateKey();
		XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
		keyCipher.init(XMLCipher.WRAP_MODE, keyRep.getCertificate().getPublicKey());
		EncryptedKey encryptedKey = keyCipher.encryptKey(doc, contentKey);
		XMLCipher cipher = XMLCipher.getInstance(XMLCipher.AES_128);
		cipher.init(XMLCipher.ENCRYPT_MODE, contentKey);
		EncryptedData encryptedData = cipher.getEncryptedData();
		// The wrapped key goes into the KeyInfo of the EncryptedData, so the result carries
		// everything needed to decrypt except the private key.
		org.apache.xml.security.keys.KeyInfo keyInfo = new org.apache.xml.security.keys.KeyInfo(doc);
		keyInfo.add(encryptedKey);
		encryptedData.setKeyInfo(keyInfo);
		// The last argument is the content flag. With element true it is false, and the whole
		// element is replaced by EncryptedData; with element false the element stays and only its
		// children are encrypted.
		cipher.doFinal(doc, ref.getElement(), !element);
		// namespace declarations of the encrypted part, as a parser would find them
		doc.normalizeDocument();
	}

	public void sign(KeyRepository keyRep, DomReference ref) throws Exception {
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		Element signed = ref.getElement();
		// An empty URI signs the whole document. Any other element gets Id="signed", declared as
		// an ID attribute so that "#signed" resolves to it.
		String uri = "";
		if (signed != doc.getDocumentElement()) {
			signed.setAttributeNS(null, "Id", "signed");
			signed.setIdAttributeNS(null, "Id", true);
			uri = "#signed";
		}
		// The enveloped transform leaves the Signature element out of the digest, because that
		// element is inserted inside the signed document.
		Reference reference = fac.newReference(uri, fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null),
				Collections.singletonList(reference));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		// The signer's certificate goes into the KeyInfo, and verify takes the public key from
		// there.
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(keyRep.getCertificate()))));
		// The Signature is appended as the last child of the root element, and its elements get
		// the prefix "ds".
		DOMSignContext dsc = new DOMSignContext(keyRep.getPrivateKey(), doc.getDocumentElement());
		dsc.setDefaultNamespacePrefix("ds");
		fac.newXMLSignature(si, ki).sign(dsc);
	}

	/**
	 * Checks the document's signature with the certificate that its KeyInfo carries.
	 */
	public SigInfo verify() throws Exception {
		// With no Signature element the result is unverified and has no certificate. Only the
		// first Signature found is checked.
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (nl.getLength() == 0)
			return new SigInfo(false, null);
		// Id attributes read from text are not IDs to the DOM, so each one is declared here so
		// that a "#signed" reference can be found.
		NodeList ids = doc.getElementsByTagName("*");
		for (int i = 0; i < ids.getLength(); i++) {
			Element e = (Element) ids.item(i);
			if (e.hasAttributeNS(null, "Id"))
				e.setIdAttributeNS(null, "Id", true);
		}
		// A one-element array lets the anonymous selector hand the certificate it chose back to
		// this method.
		final X509Certificate[] signer = new X509Certificate[1];
		KeySelector selector = new KeySelector() {
			public KeySelectorResult select(KeyInfo keyInfo, KeySelector.Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
					throws KeySelectorException {
				if (keyInfo != null) {
					// The first X509Certificate in any X509Data of the KeyInfo supplies the
					// validation key. A KeyInfo without one ends in a KeySelectorException.
					for (Object o : keyInfo.getContent()) {
						if (!(o instanceof X509Data))
							continue;
						for (Object c : (List<?>) ((X509Data) o).getContent()) {
							if (c instanceof X509Certificate) {
								signer[0] = (X509Certificate) c;
								final PublicKey key = signer[0].getPublicKey();
								return new KeySelectorResult() {
									public java.security.Key getKey() {
										return key;
									}
								};
							}
						}
					}
				}
				throw new KeySelectorException("No certificate in the signature");
			}
		};
		DOMValidateContext valContext = new DOMValidateContext(selector, nl.item(0));
		XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(valContext);
		boolean verified;
		// An XMLSignatureException during validation counts as not verified rather than as an
		// error.
		try {
			verified = signature.validate(valContext);
		} catch (XMLSignatureException ex) {
			verified = false;
		}
		// signer[0] stays null when the selector never reached a certificate.
		return new SigInfo(verified, (Certificate) signer[0]);
	}

	public Document toDocument() {
		return doc;
	}

	/**
	 * @param omitDeclaration true to leave out the XML declaration
	 */
	public String toString(boolean omitDeclaration) {
		// Any failure of the transform gives null rather than an exception.
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception ex) {
			return null;
		}
	}
}
