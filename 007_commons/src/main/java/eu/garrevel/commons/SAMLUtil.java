package eu.garrevel.commons;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.velocity.app.VelocityEngine;
import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.common.SAMLVersion;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.common.binding.decoding.SAMLMessageDecoder;
import org.opensaml.common.impl.RandomIdentifierGenerator;
import org.opensaml.common.impl.SAMLObjectContentReference;
import org.opensaml.saml2.binding.encoding.HTTPPostEncoder;
import org.opensaml.saml2.common.Extensions;
import org.opensaml.saml2.common.impl.ExtensionsBuilder;
import org.opensaml.saml2.core.Action;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.AuthzDecisionQuery;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.Evidence;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.StatusMessage;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.saml2.encryption.Encrypter;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.ws.message.decoder.MessageDecodingException;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.encryption.EncryptedData;
import org.opensaml.xml.encryption.EncryptionException;
import org.opensaml.xml.encryption.EncryptionParameters;
import org.opensaml.xml.encryption.InlineEncryptedKeyResolver;
import org.opensaml.xml.encryption.KeyEncryptionParameters;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.BasicCredential;
import org.opensaml.xml.security.keyinfo.KeyInfoGeneratorFactory;
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.ContentReference;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.SignableXMLObject;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureValidator;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.signature.X509Data;
import org.opensaml.xml.signature.impl.KeyInfoBuilder;
import org.opensaml.xml.signature.impl.SignatureBuilder;
import org.opensaml.xml.signature.impl.X509CertificateBuilder;
import org.opensaml.xml.signature.impl.X509DataBuilder;
import org.opensaml.xml.util.AttributeMap;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.util.XMLHelper;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utiles for SAML decoding and encoding.
 *
 */
public class SAMLUtil {

    /**
     * Keystore type passed to KeyStore.getInstance for every keystore this class reads; the file
     * at each pkcs12Path must be in PKCS#12 format or load fails.
     */
    private static final String PKCS12 = "PKCS12";

    /**
     * Decode SAML messages.
     *
     * @param request Received HTTP request.
     * @param decoder Decoder implementation for HTTP GET/POST.
     * @return Decoded SAML message.
     * @throws SecurityException
     * @throws MessageDecodingException
     */
    public static SAMLObject decodeSAML(HttpServletRequest request, SAMLMessageDecoder decoder)
            throws org.opensaml.xml.security.SecurityException, MessageDecodingException {
        // A fresh context per call, so decoded state from one request never leaks into another;
        // the decoder fills in the inbound message.
        BasicSAMLMessageContext messageContext = new BasicSAMLMessageContext();

        // The decoder reads the HTTP parameters through this adapter, so it must be set before
        // decode is called.
        messageContext.setInboundMessageTransport(new HttpServletRequestAdapter(request));
        decoder.decode(messageContext);
        // Null if the decoder found no SAML message in the request; callers must cast to the
        // concrete type they expect.
        return messageContext.getInboundSAMLMessage();
    }

    /**
     * Translates a SAML message from String to Java Object format.
     *
     * @param samlMessage String with the XML SAML message.
     * @return XML object of type SAMLObject.
     * @throws XMLParserException There is an error unmarshalling the XMLObject.
     * @throws UnmarshallingException Error reading the XML message.
     */
    public static SAMLObject stringToSAML(String samlMessage) throws XMLParserException, UnmarshallingException {
        // Only the UTF-8 lookup is caught here; parse and unmarshalling errors propagate to the
        // caller.
        try {
            // Read the SAML object from a given String.
            InputStream is = null;
            is = new ByteArrayInputStream(samlMessage.getBytes("UTF-8"));

            // A new parser pool per call keeps this method free of shared state, at the cost of
            // building a parser each time.
            BasicParserPool parser = new BasicParserPool();
            Document doc;

            // The whole message is parsed into a DOM before unmarshalling, so memory grows with
            // the input size.
            doc = parser.parse(is);

            Element samlElement = doc.getDocumentElement();
            // Requires startLibrary to have run first; without the bootstrap the factory has no
            // unmarshallers registered.
            UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
            // Chosen by the root element's name; an element with no registered unmarshaller yields
            // null and the next line throws a NullPointerException.
            Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(samlElement);
            // The cast fails with ClassCastException if the root is an XML object that is not a
            // SAML object.
            return (SAMLObject) unmarshaller.unmarshall(samlElement);
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run in practice.
            Logger.getLogger(SAMLUtil.class.getName()).log(Level.SEVERE, null, ex);
            // Callers must handle null as well as the declared exceptions.
            return null;
        }
    }

    /**
     * Translates a SAML message from Java Object format to String.
     *
     * @param obj XML object representing to be serialized.
     * @return String representation of a SAML object.
     */
    public static String SAMLtoString(XMLObject obj) {
        // Requires the library to be bootstrapped; otherwise no marshaller is found for obj.
        MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
        Marshaller marshaller = marshallerFactory.getMarshaller(obj);
        try {
            // Marshalling attaches the DOM to obj, so a later change to obj needs a fresh marshall
            // to show up in the output.
            Element subjectElement = marshaller.marshall(obj);
            // The output is pretty-printed with added whitespace, so it must not be used where the
            // bytes of a signed element must stay unchanged.
            return XMLHelper.prettyPrintXML(subjectElement);
        } catch (Exception ex) {
            // Any failure is only printed; the empty string below is the signal callers get.
            ex.printStackTrace();
        }

        // An empty string here means marshalling failed, not that obj had no content.
        return "";
    }

    /**
     * Validates a signature.
     *
     * @param signableXmlObject The object containing the signature.
     * @param certPath Signature certificate path.
     * @throws FileNotFoundException
     * @throws CertificateException
     * @throws ValidationException
     */
    public static void validateSign(SignableXMLObject signableXmlObject, String certPath)
            throws FileNotFoundException, CertificateException, ValidationException {
        // Read certificate.
        InputStream inStream = new FileInputStream(certPath);
        // The credential carries only the public certificate, which is enough to check a
        // signature.
        BasicX509Credential signX509 = new BasicX509Credential();

        // The file may be in DER or PEM form; CertificateFactory accepts both for X.509.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);

        // The signature is checked against this certificate's public key alone; nothing here
        // checks the certificate's validity period or chain.
        signX509.setEntityCertificate(cert);

        // Get the signature.
        Signature sig = signableXmlObject.getSignature();

        // Checks the signature against the SAML signature profile first, then the cryptographic
        // signature value against the key.
        new SAMLSignatureProfileValidator().validate(sig);
        SignatureValidator signaturevalidator = new SignatureValidator(signX509);
        // Throws ValidationException on a mismatch; with no signature on the object, sig is null
        // and the validator is handed null.
        signaturevalidator.validate(sig);
    }

    /**
     * Sign in a xmlOBject with the given certificate.
     *
     * @param xmlSignableObject XML object to be signed.
     * @param pkcs12Path Path of the keystore containing the certificate used to
     * sign.
     * @param certPassword Keystore password.
     * @param certAlias Alias into the keystore of the certificate to be used to
     * sign.
     * @param privateKeyPassword User private key password.
     * @throws Exception
     */
    public static void signXML(SignableXMLObject xmlSignableObject, String pkcs12Path, String certPassword,
            String certAlias, String privateKeyPassword) throws Exception {

        // Requires startLibrary to have run, or no builders are registered.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Create signature.
        SignatureBuilder signatureBuilder = (SignatureBuilder) builderFactory
                .getBuilder(Signature.DEFAULT_ELEMENT_NAME);
        // An empty Signature element; the credential and algorithms are set below before the
        // object is marshalled.
        Signature signature = signatureBuilder.buildObject();

        // Nulls are placeholders; each one is assigned from the keystore before use.
        KeyStore key = null;
        PrivateKey privateKey = null;
        PublicKey publicKey = null;

        // Read the certificate and private keys. 
        key = KeyStore.getInstance(PKCS12);
        // The keystore password unlocks the file; the key password on the next line may differ
        // from it.
        key.load(new FileInputStream(pkcs12Path), certPassword.toCharArray());
        // getKey returns null for an unknown alias, which leads to a failure later in signing.
        privateKey = (PrivateKey) key.getKey(certAlias, privateKeyPassword.toCharArray());
        // getCertificate returns null for an unknown alias, so this line throws a
        // NullPointerException in that case.
        publicKey = key.getCertificate(certAlias).getPublicKey();

        // Holds both keys; only the private key is used to sign.
        BasicCredential credential = SecurityHelper.getSimpleCredential(publicKey, privateKey);
        signature.setSigningCredential(credential);

        // Exclusive canonicalization lets the signed element be embedded in another document
        // without breaking the signature.
        signature.setCanonicalizationAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
        // RSA with SHA-256; the private key read above must be an RSA key.
        signature.setSignatureAlgorithm("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");

        // Attaching the signature here creates its content reference to the signed object, which
        // the loop below then adjusts.
        xmlSignableObject.setSignature(signature);

        // Switches the digest of each SAML content reference to SHA-256 to match the signature
        // algorithm.
        for (ContentReference reference : signature.getContentReferences()) {
            if (reference instanceof SAMLObjectContentReference) {
                ((SAMLObjectContentReference) reference)
                        .setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
            }
        }

        // The object must be marshalled before signing so that a DOM exists for Signer to compute
        // over.
        MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
        Marshaller marshaller = marshallerFactory.getMarshaller(xmlSignableObject);
        // Marshalling must happen after setSignature, or the Signature element is missing from the
        // DOM.
        marshaller.marshall(xmlSignableObject);

        // Signs the DOM in place; any change to the object after this, followed by a re-marshall,
        // leaves the signature invalid.
        Signer.signObject(signature);

    }

    /**
     * Encrypt an assertion with a given certificate.
     *
     * @param assertion Assertion to be encrypted
     * @param certPath Path of the X509 certificate to encrypt the assertion.
     * @return Encrypted assertion.
     * @throws FileNotFoundException
     * @throws CertificateException
     * @throws EncryptionException
     */
    public static EncryptedAssertion encryptAssertion(Assertion assertion, String certPath)
            throws FileNotFoundException, CertificateException, EncryptionException {

        // Get certificate.
        InputStream inStream = new FileInputStream(certPath);
        // The certificate is read from a file; DER and PEM forms are both accepted.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);

        // Only the recipient's public key is needed to wrap the symmetric key.
        BasicX509Credential keyEncryptionCredential = new BasicX509Credential();
        keyEncryptionCredential.setEntityCertificate(cert);

        // Encryption parameters.
        EncryptionParameters encParams = new EncryptionParameters();
        // A fresh AES-128 key encrypts the assertion content in CBC mode.
        encParams.setAlgorithm("http://www.w3.org/2001/04/xmlenc#aes128-cbc");

        // The AES key is itself encrypted with the recipient's RSA key using OAEP.
        KeyEncryptionParameters kekParams = new KeyEncryptionParameters();
        kekParams.setEncryptionCredential(keyEncryptionCredential);
        // The certificate's key must be RSA for this key transport algorithm.
        kekParams.setAlgorithm("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");

        // Generate key info for ecncrypted element.
        KeyInfoGeneratorFactory kigf = Configuration.getGlobalSecurityConfiguration().getKeyInfoGeneratorManager()
                .getDefaultManager().getFactory(keyEncryptionCredential);
        // Puts the recipient's key info into the EncryptedKey so the receiver can tell which of
        // its keys to use.
        kekParams.setKeyInfoGenerator(kigf.newInstance());

        Encrypter samlEncrypter = new Encrypter(encParams, kekParams);
        // PEER places the EncryptedKey beside the EncryptedData inside EncryptedAssertion, not
        // inline in it; decryptAssertion resolves keys from that position.
        samlEncrypter.setKeyPlacement(Encrypter.KeyPlacement.PEER);

        // The assertion is marshalled and encrypted; the returned object is a new element, and the
        // plain assertion is left as it was.
        EncryptedAssertion encryptedAssertion = samlEncrypter.encrypt(assertion);

        return encryptedAssertion;
    }

    /**
     * Decrypt an assertion with a given certificate.
     *
     * @param encryptedAssertion Encrypted assertion to be decrypted.
     * @param pkcs12Path Path of the keystore containing the certificate used to
     * decrypt.
     * @param certPassword Keystore password.
     * @param certAlias Alias into the keystore of the certificate to be used to
     * decrypt.
     * @param privateKeyPassword User private key password.
     * @return Decrypted assertion.
     * @throws Exception
     */
    public static Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, String pkcs12Path,
            String certPassword, String certAlias, String privateKeyPassword) throws Exception {
        // Placeholders; each is loaded from the keystore below.
        KeyStore key = null;
        PrivateKey privateKey = null;
        PublicKey publicKey = null;

        // Read the certificate and private key. 
        key = KeyStore.getInstance(PKCS12);
        // Unlocks the PKCS12 file with the keystore password.
        key.load(new FileInputStream(pkcs12Path), certPassword.toCharArray());
        // Returns null for an unknown alias or key entry, which makes decryption fail later.
        privateKey = (PrivateKey) key.getKey(certAlias, privateKeyPassword.toCharArray());
        publicKey = key.getCertificate(certAlias).getPublicKey();

        BasicCredential credential = SecurityHelper.getSimpleCredential(publicKey, privateKey);

        // Always hands back this one credential, whatever key info the message names, so the alias
        // must match the key the sender used.
        StaticKeyInfoCredentialResolver skicr = new StaticKeyInfoCredentialResolver(credential);

        // Create decrypter.
        Decrypter samlDecrypter = new Decrypter(null, skicr, new EncryptedElementTypeEncryptedKeyResolver());

        // EncryptedElementTypeEncryptedKeyResolver finds keys placed as PEER, matching
        // encryptAssertion.
        Assertion assertion = samlDecrypter.decrypt(encryptedAssertion);

        return assertion;
    }

    /**
     * Encrypt the content of an Attribute Value.
     *
     * @param attributeValue Value to be encrypted.
     * @param certPath Certificate path.
     * @return Encrypted value.
     * @throws Exception
     */
    public static EncryptedData encryptAttributeValue(String attributeValue, String certPath) throws Exception {

        // Read certificate
        InputStream inStream = new FileInputStream(certPath);
        // Shares the certificate reading of the other file-based helpers.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);

        return encryptAttributeValue(attributeValue, cert);
    }

    /**
     * Encrypt the content of an Attribute Value.
     *
     * @param attributeValue Value to be encrypted.
     * @param cert Certificate to be used to encrypt.
     * @return Encrypted value.
     * @throws Exception
     */
    public static EncryptedData encryptAttributeValue(String attributeValue, X509Certificate cert) throws Exception {

        // Only the recipient certificate's public key is used.
        BasicX509Credential keyEncryptionCredential = new BasicX509Credential();
        keyEncryptionCredential.setEntityCertificate(cert);

        // Encryption parameters.
        EncryptionParameters encParams = new EncryptionParameters();
        // Same algorithm pair as encryptAssertion, AES-128-CBC for the data and RSA-OAEP for the
        // key.
        encParams.setAlgorithm("http://www.w3.org/2001/04/xmlenc#aes128-cbc");

        KeyEncryptionParameters kekParams = new KeyEncryptionParameters();
        kekParams.setEncryptionCredential(keyEncryptionCredential);
        kekParams.setAlgorithm("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");

        // Key placement is set to PEER here, but encryptElement below returns only EncryptedData,
        // with the key put inline.
        Encrypter samlEncrypter = new Encrypter(encParams, kekParams);
        samlEncrypter.setKeyPlacement(Encrypter.KeyPlacement.PEER);

        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();
        // Builds an AttributeValue element typed as xs:string so the decrypted content unmarshalls
        // back to XSString.
        XMLObjectBuilder stringBuilder = builderFactory.getBuilder(XSString.TYPE_NAME);
        // The element name and the xsi:type both come out as AttributeValue and xs:string.
        XSString attributeValueString = (XSString) stringBuilder.buildObject(AttributeValue.DEFAULT_ELEMENT_NAME,
                XSString.TYPE_NAME);
        attributeValueString.setValue(attributeValue);

        // The encryption parameters are passed again here; the ones given to the constructor are
        // not what this call uses.
        return samlEncrypter.encryptElement(attributeValueString, encParams, kekParams);
    }

    /**
     * Decrypt the content of an Attribute Value.
     *
     * @param encryptedValue Encrypted Value.
     * @param pkcs12Path Path of the keystore containing the certificate used to
     * decrypt.
     * @param certPassword Keystore password.
     * @param certAlias Alias into the keystore of the certificate to be used to
     * decrypt.
     * @param privateKeyPassword User private key passwor.
     * @return Decrypted value.
     * @throws Exception
     */
    public static String decryptAttributeValue(EncryptedData encryptedValue, String pkcs12Path, String certPassword,
            String certAlias, String privateKeyPassword) throws Exception {

        // The file at pkcs12Path must be a PKCS#12 keystore.
        KeyStore key = KeyStore.getInstance(PKCS12);
        key.load(new FileInputStream(pkcs12Path), certPassword.toCharArray());
        // Null for an unknown alias; decryption then fails.
        PrivateKey privateKey = (PrivateKey) key.getKey(certAlias, privateKeyPassword.toCharArray());
        // Throws NullPointerException when the alias has no certificate.
        PublicKey publicKey = key.getCertificate(certAlias).getPublicKey();
        
        return decryptAttributeValue(encryptedValue, publicKey, privateKey);
    }

    /**
     * Decrypt the content of an Attribute Value.
     *
     * @param encryptedValue Encrypted Value.
     * @param publicKey Public key for decryption.
     * @param privateKey Private key for decryption.
     * @return Decrypted value.
     * @throws Exception
     */
    public static String decryptAttributeValue(EncryptedData encryptedValue, PublicKey publicKey, PrivateKey privateKey) throws Exception {
        
        // Pairs the keys into one credential; decryption uses the private key.
        BasicCredential credential = SecurityHelper.getSimpleCredential(publicKey, privateKey);

        // Resolves every key info to this credential alone.
        StaticKeyInfoCredentialResolver skicr = new StaticKeyInfoCredentialResolver(credential);

        // Create decrypter.
        Decrypter samlDecrypter = new Decrypter(null, skicr, new InlineEncryptedKeyResolver());

        // The cast holds only for data encrypted by encryptAttributeValue, whose content is an
        // xs:string AttributeValue.
        XSString decryptedValue = (XSString) samlDecrypter.decryptData(encryptedValue);

        // Returns the plain string value; the element wrapper is dropped.
        return decryptedValue.getValue();
    }

    /**
     * Create a SAML v2.0 AuthnRequest.
     *
     * @param issuerId Issuer of the request.
     * @param destination Requests destination.
     * @param responseURL URL that receives the response.
     * @return AuthnRequest.
     * @throws Exception
     */
    public static AuthnRequest createAuthNRequest(String issuerId, String destination, String responseURL)
            throws Exception {
        // A null origin issuer means no Extensions element is added.
        return createAuthNRequest(issuerId, null, destination, responseURL);
    }

    /**
     * Create a SAML v2.0 AuthnRequest.
     *
     * @param issuerId Issuer of the request.
     * @param originIssuer Issuer of the user note that makes the request.
     * @param destination Requests destination.
     * @param responseURL URL that receives the response.
     * @return AuthnRequest with an extension for origin issuer.
     * @throws Exception
     */
    public static AuthnRequest createAuthNRequest(String issuerId, String originIssuer, String destination,
            String responseURL) throws Exception {
        // Requires startLibrary to have run first.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Create AuthnRequest object.
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(AuthnRequest.DEFAULT_ELEMENT_NAME);
        AuthnRequest authnRequest = (AuthnRequest) builder.buildObject();

        // Version, issue time and ID are required attributes of a SAML 2.0 request.
        authnRequest.setVersion(SAMLVersion.VERSION_20);
        authnRequest.setIssueInstant(new DateTime());
        // A random ID each call, so responses can be matched back through InResponseTo.
        authnRequest.setID(new RandomIdentifierGenerator().generateIdentifier());

        // Create Issuer.
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Issuer.DEFAULT_ELEMENT_NAME);
        Issuer issuer = (Issuer) builder.buildObject();
        // Entity format marks the issuer value as an entity identifier.
        issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
        issuer.setValue(issuerId);

        authnRequest.setIssuer(issuer);

        // Origin Issuer if we have.
        if (originIssuer != null) {
            // The origin issuer goes into Extensions as a second Issuer element;
            // recoverOriginIssuer reads back the first one found there.
            insertOriginIssuer(authnRequest, originIssuer);
        }

        authnRequest.setDestination(destination);
        // Where the response is to be delivered; it is not checked here against any metadata.
        authnRequest.setAssertionConsumerServiceURL(responseURL);
        return authnRequest;
    }

    /**
     * Create an Attribute Query.
     *
     * @param subjectId Subject name.
     * @param subjectDomain Subject domian.
     * @param issuerId Query issuer.
     * @param destination Query destination.
     * @param attributes Requested attributes.
     * @return Attribute Query.
     */
    public static AttributeQuery createAttrQuery(String subjectId, String subjectDomain, String issuerId,
            String destination, List<SAMLAttribute> attributes) {
        // No origin issuer and no encryption certificate.
        return createAttrQuery(subjectId, subjectDomain, issuerId, null, destination, attributes);
    }

    /**
     * Create an Attribute Query.
     *
     * @param subjectId Subject name.
     * @param subjectDomain Subject domian.
     * @param issuerId Query issuer.
     * @param originIssuer Issuer of the user note that makes the request.
     * @param destination Query destination.
     * @param attributes Requested attributes.
     * @return Attribute Query with origin issue in extensions.
     */
    public static AttributeQuery createAttrQuery(String subjectId, String subjectDomain, String issuerId,
            String originIssuer, String destination, List<SAMLAttribute> attributes) {
        
        // A null certificate never throws CertificateException, so the catch is only there to
        // satisfy the compiler.
        try {
            return createAttrQuery(subjectId, subjectDomain, issuerId, 
                    originIssuer, destination, attributes, (X509Certificate) null);
        } catch (CertificateException e) {
            return null;
        }
    }

    /**
     * Create an Attribute Query.
     *
     * @param subjectId Subject name.
     * @param subjectDomain Subject domian.
     * @param issuerId Query issuer.
     * @param originIssuer Issuer of the user note that makes the request.
     * @param destination Query destination.
     * @param attributes Requested attributes.
     * @param attrEncrX509Cert X509 certificate for encrypting the response.
     * @return Attribute Query with origin issue and encryption certificate in extensions.
     * @throws CertificateException Problems parsinf the certificate.
     * @throws FileNotFoundException The certificate was not found.
     */
    public static AttributeQuery createAttrQuery(String subjectId, String subjectDomain, String issuerId,
            String originIssuer, String destination, List<SAMLAttribute> attributes, File attrEncrX509Cert) 
            throws CertificateException, FileNotFoundException {
        // A null File skips the read; otherwise the file is parsed now and its errors reach the
        // caller.
        return createAttrQuery(subjectId, subjectDomain, issuerId, originIssuer, destination, attributes, 
                attrEncrX509Cert == null ? (X509Certificate) null : readX509Certificate(attrEncrX509Cert));
    }

    /**
     * Create an Attribute Query.
     *
     * @param subjectId Subject name.
     * @param subjectDomain Subject domian.
     * @param issuerId Query issuer.
     * @param originIssuer Issuer of the user note that makes the request.
     * @param destination Query destination.
     * @param attributes Requested attributes.
     * @param attrEncrX509Cert X509 certificate for encrypting the response.
     * @return Attribute Query with origin issue and encryption certificate in extensions.
     * @throws CertificateException Problems parsinf the certificate.
     */
    public static AttributeQuery createAttrQuery(String subjectId, String subjectDomain, String issuerId,
            String originIssuer, String destination, List<SAMLAttribute> attributes, 
            X509Certificate attrEncrX509Cert) throws CertificateException {
        
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // AttributeQuery
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(AttributeQuery.DEFAULT_ELEMENT_NAME);

        AttributeQuery attributeQuery = (AttributeQuery) builder.buildObject();
        attributeQuery.setVersion(SAMLVersion.VERSION_20);
        // A fresh random ID each call, for matching responses.
        attributeQuery.setID(new RandomIdentifierGenerator().generateIdentifier());
        attributeQuery.setIssueInstant(new DateTime());

        // Subject 
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Subject.DEFAULT_ELEMENT_NAME);

        Subject subject = (Subject) builder.buildObject();

        // NameId
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(NameID.DEFAULT_ELEMENT_NAME);

        NameID nameId = (NameID) builder.buildObject();
        // The subject is always sent in emailAddress format, whatever subjectId holds.
        nameId.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress");
        nameId.setValue(subjectId);
        // The domain goes into the NameQualifier attribute.
        nameId.setNameQualifier(subjectDomain);

        subject.setNameID(nameId);
        attributeQuery.setSubject(subject);

        // Issuer
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Issuer.DEFAULT_ELEMENT_NAME);

        Issuer issuer = (Issuer) builder.buildObject();
        issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
        issuer.setValue(issuerId);

        attributeQuery.setIssuer(issuer);

        // Origin Issuer if we have.
        if (originIssuer != null) {
            // Extensions are added in this order, origin issuer and then KeyInfo; readers search
            // by type, so the order does not matter to them.
            insertOriginIssuer(attributeQuery, originIssuer);
        }

        // Encryption Certificate if we have.
        if (attrEncrX509Cert != null) {
            // The certificate travels as a KeyInfo inside Extensions; recoverX509Certificate reads
            // it back.
            insertX509Certificate(attributeQuery, attrEncrX509Cert);
        }

        // Attributes
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Attribute.DEFAULT_ELEMENT_NAME);
        // attributes must not be null; an empty list gives a query that names no attributes.
        Iterator<SAMLAttribute> it = attributes.iterator();

        while (it.hasNext()) {
            SAMLAttribute attribute = it.next();
            Attribute samlAttribute = (Attribute) builder.buildObject();

            // Only name, friendly name and extra XML attributes are copied; values are not sent in
            // a query.
            samlAttribute.setName(attribute.getName());
            if (attribute.getFriendlyName() != null) {
                samlAttribute.setFriendlyName(attribute.getFriendlyName());
            }

            if (attribute.getUnknownAttributes() != null) {
                for (Map.Entry<String, String> unknownAttribute : attribute.getUnknownAttributes().entrySet()) {
                    // Each key becomes a QName with no namespace, so getQueryAttributes can read
                    // it back through the local part.
                    samlAttribute.getUnknownAttributes()
                            .put(new QName(unknownAttribute.getKey()), unknownAttribute.getValue());
                }
            }

            attributeQuery.getAttributes().add(samlAttribute);
        }

        // Destination is set last, after all content has been built.
        attributeQuery.setDestination(destination);

        return attributeQuery;
    }

    /**
     * Send a response through the HTTP-POST binding.
     *
     * @param response Servlet response for writting the HTTP answer.
     * @param destination Message final destination.
     * @param samlMessage SAML message to be delivered.
     * @param responseURL URL that receives the response.
     * @throws Exception
     */
    public static void httpPost(HttpServletResponse response, String destination,
            SAMLObject samlMessage, String responseURL) throws Exception {
        
        // Uses the simple-sign POST template on the classpath.
        SAMLUtil.httpPost(response, destination, samlMessage, responseURL,
                "/templates/saml2-post-simplesign-binding.vm");
    }

    /**
     * Send a response through the HTTP-POST binding.
     *
     * @param response Servlet response for writting the HTTP answer.
     * @param destination Message final destination.
     * @param samlMessage SAML message to be delivered.
     * @param responseURL URL that receives the response.
     * @param template Path to Velocity template for creating the response.
     * @throws Exception
     */
    public static void httpPost(HttpServletResponse response, String destination,
            SAMLObject samlMessage, String responseURL, String template) throws Exception {
        
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Get the URL of the Response consumer.
        SAMLObjectBuilder endpointBuilder = (SAMLObjectBuilder) builderFactory
                .getBuilder(AssertionConsumerService.DEFAULT_ELEMENT_NAME);
        // An AssertionConsumerService used only to give the encoder a location to post to.
        Endpoint samlEndpoint = (Endpoint) endpointBuilder.buildObject();
        samlEndpoint.setLocation(destination);

        // Define context.
        HttpServletResponseAdapter outTransport = new HttpServletResponseAdapter(response, false);
        BasicSAMLMessageContext messageContext = new BasicSAMLMessageContext();
        messageContext.setOutboundMessageTransport(outTransport);
        messageContext.setOutboundSAMLMessage(samlMessage);
        // The encoder takes the form action from this endpoint's location.
        messageContext.setPeerEntityEndpoint(samlEndpoint);
        // Relay state is passed through to the peer and comes back unchanged with its reply.
        messageContext.setRelayState(responseURL);

        // Velocity configuration.
        VelocityEngine velocityEngine = new VelocityEngine();
        // This sets a property whose key is the string ISO-8859-1; the output encoding is set on
        // the next line.
        velocityEngine.setProperty("ISO-8859-1", "UTF-8");
        velocityEngine.setProperty("output.encoding", "UTF-8");
        // Templates come from the classpath, so the template path must be a classpath resource.
        velocityEngine.setProperty("resource.loader", "classpath");
        velocityEngine.setProperty("classpath.resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        // A new engine is built and initialised on every call.
        velocityEngine.init();

        // HTTP-POST encoder and response creation.
        HTTPPostEncoder encoder = new HTTPPostEncoder(velocityEngine, template);
        // Writes the auto-posting form into the servlet response; nothing may be written to the
        // response before this.
        encoder.encode(messageContext);
    }

    /**
     * SearchS for the inResponseTo field in a SAML Response.
     *
     * @param samlResponse SAML Response.
     * @return inResponseTo value, otherwise null.
     */
    public static String searchInResponseTo(Response samlResponse) {
        // Check if we have inResponseTo field attached to it.
        if (samlResponse.getInResponseTo() != null) {
            // The Response-level attribute takes precedence over any in the assertions.
            return samlResponse.getInResponseTo();
        }

        // Any exception, such as an assertion with no Subject, is turned into a null result.
        try {
            Iterator<Assertion> it = samlResponse.getAssertions().iterator();

            while (it.hasNext()) {
                Assertion assertion = it.next();
                // Encrypted assertions are not searched; only plain ones are.
                Iterator<SubjectConfirmation> it2 = assertion.getSubject().getSubjectConfirmations()
                        .iterator();

                while (it2.hasNext()) {
                    SubjectConfirmation subjectConfirmation = it2.next();

                    // The first SubjectConfirmationData with InResponseTo wins; later ones are not
                    // compared.
                    if ((subjectConfirmation.getSubjectConfirmationData() != null)
                            && (subjectConfirmation.getSubjectConfirmationData()
                            .getInResponseTo() != null)) {
                        return subjectConfirmation.getSubjectConfirmationData().getInResponseTo();
                    }
                }
            }
        } catch (Exception ex) {
            // A failure reads the same as having no InResponseTo.
            return null;
        }
        return null;
    }

    /**
     * Create a SAML-RESPONSE message.
     *
     * @param issuerId Entity that generates the response.
     * @param requestId Related Request ID.
     * @param destination URL of the destination.
     * @param assertions SAML assertions to send in the response (can be null).
     * @return SAML Response object.
     */
    public static Response createResponse(String issuerId, String requestId, String destination,
            List assertions) {
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();
        // Create response.
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(Response.DEFAULT_ELEMENT_NAME);
        Response response = (Response) builder.buildObject();
        // A fresh random ID per response.
        response.setID(new RandomIdentifierGenerator().generateIdentifier());

        // Set response Issuer object.
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Issuer.DEFAULT_ELEMENT_NAME);
        Issuer issuer = (Issuer) builder.buildObject();
        issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
        issuer.setValue(issuerId);

        response.setIssuer(issuer);

        // Related request.
        response.setInResponseTo(requestId);

        // Set Status.
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(StatusCode.DEFAULT_ELEMENT_NAME);
        StatusCode statusCode = (StatusCode) builder.buildObject();
        // Success by default; createErrorResponse overwrites this value.
        statusCode.setValue("urn:oasis:names:tc:SAML:2.0:status:Success");

        builder = (SAMLObjectBuilder) builderFactory.getBuilder(StatusMessage.DEFAULT_ELEMENT_NAME);
        StatusMessage statusMessage = (StatusMessage) builder.buildObject();
        // The message object is always present, so createErrorResponse can set its text without
        // null checks.
        statusMessage.setMessage("OK");

        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Status.DEFAULT_ELEMENT_NAME);
        Status responseStatus = (Status) builder.buildObject();
        responseStatus.setStatusCode(statusCode);
        responseStatus.setStatusMessage(statusMessage);

        response.setVersion(SAMLVersion.VERSION_20);

        DateTime issueInstant = new DateTime();
        response.setIssueInstant(issueInstant);
        response.setStatus(responseStatus);

        // Add assertions if they are not null.
        if (assertions != null && !assertions.isEmpty()) {
            // The kind of the first element decides the target list; a list mixing both kinds is
            // put entirely in one, and other kinds are ignored.
            if (assertions.get(0) instanceof Assertion) {
                // Each assertion must not already have another parent.
                response.getAssertions().addAll(assertions);
            } else if (assertions.get(0) instanceof EncryptedAssertion) {
                response.getEncryptedAssertions().addAll(assertions);
            }
        }

        response.setDestination(destination);
        return response;
    }

    /**
     * Create a SAML-RESPONSE error message.
     *
     * @param issuerId Entity that generates the response.
     * @param requestId Related Request ID.
     * @param destination URL of the destination.
     * @param statusCode Error code.
     * @return SAML Response object.
     */
    public static Response createErrorResponse(String issuerId, String requestId,
            String destination, String statusCode) {
        return createErrorResponse(issuerId, requestId, destination, statusCode, null);
    }

    /**
     * Create a SAML-RESPONSE error message.
     *
     * @param issuerId Entity that generates the response.
     * @param requestId Related Request ID.
     * @param destination URL of the destination.
     * @param statusCode Error code.
     * @param statusMessage Description of the error.
     * @return SAML Response object.
     */
    public static Response createErrorResponse(String issuerId, String requestId,
            String destination, String statusCode, String statusMessage) {
        // No assertions, so the response carries only the status.
        Response response = createResponse(issuerId, requestId, destination, null);
        // The code replaces Success; the value must be a SAML status URI.
        response.getStatus().getStatusCode().setValue(statusCode);

        // Without a message, the status text stays OK.
        if (statusMessage != null) {
            response.getStatus().getStatusMessage().setMessage(statusMessage);
        }
        return response;
    }

    /**
     * Configuration of the SAML library.
     *
     * @throws ConfigurationException
     */
    public static void startLibrary() throws ConfigurationException {
        // Must run once before any other method here; it registers builders, marshallers and
        // security defaults.
        DefaultBootstrap.bootstrap();
    }

    /**
     * Insert a list of assertions into a RequestAbstractType extension.
     *
     * @param query Query where the assertions are inserted.
     * @param assertions Assertions to be inserted.
     */
    public static void insertAssertions(RequestAbstractType query, List<Assertion> assertions) {
                
        // Get extension (creating it the first time).
        Extensions extensions = getExtensionsForInsertion(query);

        // Each assertion is copied before insertion, so the original keeps its parent.
        Iterator<Assertion> it = assertions.iterator();
        while (it.hasNext()) {
            Assertion assertion = it.next();

            try {                
                // Adds the assertion as an extension in the query.
                Assertion assertionCopy = SAMLUtil.cloneAssertion(assertion);
                // Adding the original would fail if it already has a parent, which is why a copy
                // is added.
                extensions.getUnknownXMLObjects().add(assertionCopy);
                
            } catch (Exception ex) {
                // A failed copy is only printed; that assertion is skipped and the rest still go
                // in.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Insert the user note origin issuer in an SAML Request.
     *
     * @param query Query where the origin issuer is inserted.
     * @param originIssuer Origin issuer.
     */
    public static void insertOriginIssuer(RequestAbstractType query, String originIssuer) {
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();
        
        // Create the issuer object.
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(Issuer.DEFAULT_ELEMENT_NAME);
        Issuer issuer = (Issuer) builder.buildObject();
        
        // Same entity format as the request's own Issuer.
        issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
        issuer.setValue(originIssuer);
        
        // Get extension (creating it the first time).
        Extensions extensions = getExtensionsForInsertion(query);

        // Adds the issuer as an extension in the query.
        extensions.getUnknownXMLObjects().add(issuer);
    }

    /**
     * Read a X509 certificate from a file.
     *
     * @param certFile File containing the certificate.
     * @return X509 certificate.
     * @throws CertificateException
     * @throws FileNotFoundException
     */
    public static X509Certificate readX509Certificate(File certFile) throws CertificateException, 
            FileNotFoundException {
        
        // Get certificate.
        InputStream inStream = new FileInputStream(certFile);
        // The stream is left open after reading.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // DER or PEM content is accepted.
        return (X509Certificate) cf.generateCertificate(inStream);
    }

    /**
     * Insert a X509 certificate in the query extensions.
     *
     * @param query Query where the certificate will be added.
     * @param certPath X509 certificate path.
     * @throws CertificateException
     * @throws FileNotFoundException
     */
    public static void insertX509Certificate(RequestAbstractType query, String certPath) throws CertificateException,
            FileNotFoundException {
        
        // The path is resolved relative to the working directory.
        insertX509Certificate(query, new File(certPath));
    }

    /**
     * Insert a X509 certificate in the query extensions.
     *
     * @param query Query where the certificate will be added.
     * @param certFile X509 certificate.
     * @throws CertificateException
     * @throws FileNotFoundException
     */
    public static void insertX509Certificate(RequestAbstractType query, File certFile) throws CertificateException,
            FileNotFoundException {

        insertX509Certificate(query, SAMLUtil.readX509Certificate(certFile));
    }

    /**
     * Insert a X509 certificate in the query extensions.
     *
     * @param query Query where the certificate will be added.
     * @param cert X509 certificate.
     * @throws CertificateException
     */
    public static void  insertX509Certificate(RequestAbstractType query, X509Certificate cert) 
            throws CertificateException {

        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Create the X509 certificate object.
        X509CertificateBuilder certBuilder = (X509CertificateBuilder) builderFactory
                .getBuilder(org.opensaml.xml.signature.X509Certificate.DEFAULT_ELEMENT_NAME);
        
        org.opensaml.xml.signature.X509Certificate samlCert = certBuilder.buildObject();
        // The DER form, Base64-encoded, as the XML signature schema expects.
        samlCert.setValue(Base64.encodeBytes(cert.getEncoded()));

        // Put the certificate in the XML.
        X509DataBuilder x509DataBuilder = (X509DataBuilder) builderFactory
                .getBuilder(X509Data.DEFAULT_ELEMENT_NAME);
        X509Data x509Data = x509DataBuilder.buildObject();
        // One certificate inside one X509Data inside one KeyInfo; recoverX509Certificate walks the
        // same nesting.
        x509Data.getX509Certificates().add(samlCert);

        KeyInfoBuilder keyInfoBuilder = (KeyInfoBuilder) builderFactory
                .getBuilder(KeyInfo.DEFAULT_ELEMENT_NAME);
        KeyInfo keyInfo = keyInfoBuilder.buildObject();
        keyInfo.getX509Datas().add(x509Data);

        // Get extension (creating it the first time).
        Extensions extensions = getExtensionsForInsertion(query);

        // Adds the key info as an extension in the query.
        extensions.getUnknownXMLObjects().add(keyInfo);

    }

    /**
     * Get query extensions object, creating it in case of don't have.
     *
     * @param query Query where to add an extension.
     * @return Query extensions object.
     */
    private static Extensions getExtensionsForInsertion(RequestAbstractType query) {
        // Get extension (creating it the first time).
        Extensions extensions = query.getExtensions();

        // Created only once; later inserts append to the same element.
        if (extensions == null) {
            XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

            // Explicit protocol namespace and saml2p prefix for the Extensions element.
            QName extQName = new QName("urn:oasis:names:tc:SAML:2.0:protocol", "Extensions", "saml2p");
            ExtensionsBuilder extBuilder = (ExtensionsBuilder) builderFactory.getBuilder(extQName);
            extensions = extBuilder.buildObject(extQName);
            // Set before anything is added, so children added later belong to the query.
            query.setExtensions(extensions);
        }

        return extensions;   
    }

    /**
     * Makes a copy of an assertion.
     *
     * @param assertion Assertion to be copied.
     * @return Copy of the original assertion.
     * @throws XMLParserException
     * @throws UnmarshallingException
     */
    public static Assertion cloneAssertion(Assertion assertion) throws XMLParserException, UnmarshallingException {
                
        // The round trip through pretty-printed text gives a new object with no parent; a
        // signature inside would likely no longer verify because of the added whitespace. If
        // marshalling fails, the empty string makes parsing throw.
        Assertion assertionCopy = (Assertion) SAMLUtil.stringToSAML(SAMLUtil.SAMLtoString(assertion));
        
        return assertionCopy;
    }

    /**
     * Get attributes requested in the query.
     *
     * @param attributeQuery Query where to get the attributes.
     * @return List with requested attributes.
     */
    public static List<SAMLAttribute> getQueryAttributes(AttributeQuery attributeQuery) {
        // Values are never set; only the names and extra attributes are taken.
        List<SAMLAttribute> attributes = new ArrayList<SAMLAttribute>();

        // Attributes are not encrypted.
        Iterator<Attribute> it = attributeQuery.getAttributes().iterator();

        while (it.hasNext()) {
            Attribute samlAttribute = it.next();

            Map<String, String> unknownAttributes = null;
            // An empty map gives an empty, non-null map, not null.
            AttributeMap samlUnknownAttributes = samlAttribute.getUnknownAttributes();
            if (samlUnknownAttributes != null) {
                unknownAttributes = new HashMap<String, String>();
                
                for (Map.Entry<QName, String> samlUnknownAttribute : samlUnknownAttributes.entrySet()) {
                    // Only the local part is kept, so namespaces are lost and two names differing
                    // only by namespace collide.
                    unknownAttributes.put(samlUnknownAttribute.getKey().getLocalPart(),
                            samlUnknownAttribute.getValue());
                }
            }
            
            // A null value, since a query carries no attribute values.
            attributes.add(new SAMLAttribute(samlAttribute.getName(), samlAttribute.getFriendlyName(),
                    unknownAttributes, (XMLObject) null));

        }

        return attributes;
    }

    /**
     * Processes a RequestAbstractType extension for query the assertions it
     * contains.
     *
     * @param extensions Extensions retrieved from a query.
     * @return List with the assertions inserted in the query.
     */
    public static List<Assertion> recoverAssertions(Extensions extensions) {
        List<Assertion> assertions = new ArrayList<Assertion>();

        // Null extensions give an empty list, never null.
        if (extensions != null && extensions.getUnknownXMLObjects() != null) {
            Iterator<XMLObject> it = extensions.getUnknownXMLObjects().iterator();

            while (it.hasNext()) {
                XMLObject xmlObject = it.next();

                // Only plain assertions are collected; encrypted ones are skipped.
                if (xmlObject instanceof Assertion) {
                    assertions.add((Assertion) xmlObject);
                }
            }
            
            // The result keeps the order of the Extensions children.
            return assertions;
        }
        
        return assertions;
    }

    /**
     * Processes a RequestAbstractType extension for query the user note origin issuer.
     *
     * @param request Request whose extensions are processed.
     * @return The user note origin issuer if the request contains it, otherwise null.
     */
    public static String recoverOriginIssuer(RequestAbstractType request) {
        // A request with no Extensions gives null.
        return SAMLUtil.recoverOriginIssuer(request.getExtensions());
    }

    /**
     * Processes a RequestAbstractType extension for query the user note origin issuer.
     *
     * @param extensions Extensions retrieved from a query.
     * @return The user note origin issuer if the request contains it, otherwise null.
     */
    public static String recoverOriginIssuer(Extensions extensions) {

        if (extensions != null && extensions.getUnknownXMLObjects() != null) {
            Iterator<XMLObject> it = extensions.getUnknownXMLObjects().iterator();

            while (it.hasNext()) {
                XMLObject xmlObject = it.next();

                // The first Issuer found in Extensions is returned.
                if (xmlObject instanceof Issuer) {
                    return ((Issuer) xmlObject).getValue();
                }
            }
            // Extensions without an Issuer give null.
            return null;
        }

        return null;
    }

    /**
     * Processes a RequestAbstractType extension for query the user note X509 certificate.
     *
     * @param request Request whose extensions are processed.
     * @return The user note X509 certificate if the request contains it, otherwise null.
     * @throws CertificateException
     */
    public static X509Certificate recoverX509Certificate(RequestAbstractType request) throws CertificateException {
        // A request with no Extensions gives null.
        return SAMLUtil.recoverX509Certificate(request.getExtensions());
    }

    /**
     * Processes a RequestAbstractType extension for query the user note X509 certificate.
     *
     * @param extensions Extensions retrieved from a query.
     * @return The user note X509 certificate if the request contains it, otherwise null.
     * @throws CertificateException
     */
    public static X509Certificate recoverX509Certificate(Extensions extensions) throws CertificateException {
        
        if (extensions != null && extensions.getUnknownXMLObjects() != null) {
            Iterator<XMLObject> it = extensions.getUnknownXMLObjects().iterator();

            while (it.hasNext()) {
                XMLObject xmlObject = it.next();

                // Only the first certificate in the first X509Data that has one is used.
                if (xmlObject instanceof KeyInfo) {
                    KeyInfo keyInfo = (KeyInfo) xmlObject;

                    Iterator<X509Data> it2 = keyInfo.getX509Datas().iterator();

                    while (it2.hasNext()) {
                        X509Data x509Data = it2.next();

                        Iterator<org.opensaml.xml.signature.X509Certificate> it3 = x509Data.getX509Certificates().iterator();

                        if (it3.hasNext()) {
                            CertificateFactory cf = CertificateFactory.getInstance("X.509");

                            // Malformed Base64 or DER makes generateCertificate throw
                            // CertificateException.
                            byte[] certValue = Base64.decode(it3.next().getValue());
                            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certValue));

                            return cert;
                        }
                    }
                }
            }
            // No KeyInfo or no certificate gives null.
            return null;
        }
        return null;
    }

    /**
     * Get assertions that contains a response.
     *
     * @param response SAML Response.
     * @return List with the assertions inserted in the response.
     */
    public static List<Assertion> getAssertions(Response response) {

        // A new list; removing items from it does not touch the response.
        ArrayList<Assertion> assertions = new ArrayList<Assertion>();

        // Encrypted assertions are not included.
        Iterator<Assertion> assertionIt = response.getAssertions().iterator();

        while (assertionIt.hasNext()) {
            Assertion assertion = assertionIt.next();
            assertions.add(assertion);
        }

        return assertions;
    }

    /**
     * Detach an assertion from its parent Response or Extensions.
     *
     * @param assertion Assertion to be released.
     */
    public static void releaseAssertion(Assertion assertion) {
        // With no parent, or a parent of another type, nothing happens.
        XMLObject parent = assertion.getParent();

        if (parent instanceof Response) {
            ((Response) parent).getAssertions().remove(assertion);
        } else if (parent instanceof Extensions) {
            ((Extensions) parent).getUnknownXMLObjects().remove(assertion);
        }
    }

    /**
     * Create a SAML AuthzDecisionQuery message.
     *
     * @param subjectId Atribute's subject.
     * @param subjectDomain Subject's domain.
     * @param actionId Action to be authorized.
     * @param resourceId Resource accessed.
     * @param issuerId Entity that generates the query.
     * @param destination Request destination.
     * @param assertions SAML assertions to send in the query (can be null).
     * @return SAML AuthzDecision object.
     */
    public static AuthzDecisionQuery createAuthzQuery(String subjectId, String subjectDomain,
            String actionId, String resourceId, String issuerId, String destination, 
            List<Assertion> assertions) {
        
        // No origin issuer.
        return createAuthzQuery(subjectId, subjectDomain, actionId, resourceId, 
                issuerId, null, destination, assertions);
    }

    /**
     * Create a SAML AuthzDecisionQuery message.
     *
     * @param subjectId Atribute's subject.
     * @param subjectDomain Subject's domain.
     * @param actionId Action to be authorized.
     * @param resourceId Resource accessed.
     * @param issuerId Entity that generates the query.
     * @param originIssuer Issuer of the user note that makes the request.
     * @param destination Request destination.
     * @param assertions SAML assertions to send in the query (can be null).
     * @return SAML AuthzDecision object with origin issuer in extensions.
     */
    public static AuthzDecisionQuery createAuthzQuery(String subjectId, String subjectDomain,
            String actionId, String resourceId, String issuerId, String originIssuer, 
            String destination, List<Assertion> assertions) {
        
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Create AuthzDecisionQuery object.
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(AuthzDecisionQuery.DEFAULT_ELEMENT_NAME);
        AuthzDecisionQuery authzDecisionQuery = (AuthzDecisionQuery) builder.buildObject();

        // The version and issue instant are not set here, unlike the other builders.
        authzDecisionQuery.setID(new RandomIdentifierGenerator().generateIdentifier());

        // Create Issuer.
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Issuer.DEFAULT_ELEMENT_NAME);
        Issuer issuer = (Issuer) builder.buildObject();
        issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
        issuer.setValue(issuerId);

        authzDecisionQuery.setIssuer(issuer);
        
        // Origin Issuer if we have.
        if (originIssuer != null) {
            // Added before the Subject, but it lives in Extensions, so schema order is kept when
            // marshalling.
            insertOriginIssuer(authzDecisionQuery, originIssuer);
        }
        
        // Subject ID
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Subject.DEFAULT_ELEMENT_NAME);
        Subject subject = (Subject) builder.buildObject();
        authzDecisionQuery.setSubject(subject);

        // Name IDs
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(NameID.DEFAULT_ELEMENT_NAME);
        NameID nameId = (NameID) builder.buildObject();
        // The subject is always in emailAddress format.
        nameId.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress");
        nameId.setValue(subjectId);
        nameId.setNameQualifier(subjectDomain);
        subject.setNameID(nameId);

        authzDecisionQuery.setResource(resourceId);
        
        // Evidence if we have.
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Evidence.DEFAULT_ELEMENT_NAME);
        // A null list gives no Evidence; an empty list gives an empty Evidence element.
        if (assertions != null) {
            Evidence evidence = (Evidence) builder.buildObject();
            // Each assertion must not already have a parent; releaseAssertion can detach one
            // first.
            evidence.getAssertions().addAll(assertions);
            authzDecisionQuery.setEvidence(evidence);
        }
                
        authzDecisionQuery.setDestination(destination);

        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Action.DEFAULT_ELEMENT_NAME);
        Action action = (Action) builder.buildObject();
        // A single action, with no namespace set.
        action.setAction(actionId);
        authzDecisionQuery.getActions().add(action);

        return authzDecisionQuery;
    }

    /**
     * Create an XML object for an unencrypted attribute value.
     *
     * @param value Attribute's value.
     * @return Created XSString object.
     */
    public static XSString createAttributeValue(String value) {
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // Build an AttributeValue element of type xs:string.
        XMLObjectBuilder builder = builderFactory.getBuilder(XSString.TYPE_NAME);
        // The element name is AttributeValue and the xsi:type is xs:string.
        XSString attributeValue = (XSString) builder.buildObject(AttributeValue.DEFAULT_ELEMENT_NAME,
                XSString.TYPE_NAME);
        attributeValue.setValue(value);

        return attributeValue;
    }

    /**
     * Creates an attribute value for an encrypted value.
     *
     * @param value Encrypted value.
     * @return Created XSAny object.
     */
    public static XSAny createAttributeValue(EncryptedData value) {
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        XMLObjectBuilder builder = builderFactory.getBuilder(XSAny.TYPE_NAME);

        // xs:anyType lets the encrypted data sit as a child element.
        XSAny attributeValue = (XSAny) builder.buildObject(AttributeValue.DEFAULT_ELEMENT_NAME,
                XSAny.TYPE_NAME);

        // value must not already have a parent.
        attributeValue.getUnknownXMLObjects().add(value);

        return attributeValue;
    }

    /**
     * Create an assertion containing the requested attributes, with values.
     *
     * @param subjectId User's ID.
     * @param attributes Attributes.
     * @return Assertion with requested attributes.
     */
    public static Assertion createAttrAssertion(String subjectId, List<SAMLAttribute> attributes) {
        // Requires the library to be bootstrapped.
        XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();

        // An assertion with the requested attributes.
        SAMLObjectBuilder builder = (SAMLObjectBuilder) builderFactory
                .getBuilder(Assertion.DEFAULT_ELEMENT_NAME);

        // ID, issuer and issue instant are not set; the caller must add them if needed.
        Assertion assertion = (Assertion) builder.buildObject();

        // Populate assertion statements.
        // Subject
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(Subject.DEFAULT_ELEMENT_NAME);
        Subject subject = (Subject) builder.buildObject();

        // NameID
        builder = (SAMLObjectBuilder) builderFactory.getBuilder(NameID.DEFAULT_ELEMENT_NAME);
        NameID nameId = (NameID) builder.buildObject();
        // No format or qualifier is set on this NameID.
        nameId.setValue(subjectId);

        subject.setNameID(nameId);
        assertion.setSubject(subject);

        // An empty list gives an assertion with no AttributeStatement.
        if (!attributes.isEmpty()) {
            // Add attributes with values.
            builder = (SAMLObjectBuilder) builderFactory.getBuilder(AttributeStatement.DEFAULT_ELEMENT_NAME);

            AttributeStatement attributeStatement = (AttributeStatement) builder.buildObject();
            assertion.getAttributeStatements().add(attributeStatement);

            Iterator<SAMLAttribute> it = attributes.iterator();

            while (it.hasNext()) {
                SAMLAttribute attribute = it.next();

                // A builder lookup for each attribute.
                builder = (SAMLObjectBuilder) builderFactory.getBuilder(Attribute.DEFAULT_ELEMENT_NAME);
                Attribute samlAttribute = (Attribute) builder.buildObject();
                samlAttribute.setName(attribute.getName());

                if (attribute.getFriendlyName() != null) {
                    samlAttribute.setFriendlyName(attribute.getFriendlyName());
                }

                // This builder is looked up but not used; each value comes from the attribute
                // itself.
                builder = (SAMLObjectBuilder) builderFactory.getBuilder(AttributeValue.DEFAULT_ELEMENT_NAME);

                // Add attribute value.
                samlAttribute.getAttributeValues().add(attribute.getXMLObjectValue());
                attributeStatement.getAttributes().add(samlAttribute);

            }
        }
        return assertion;
    }

    /**
     * Create a SAML-ATTRIBUTE-QUERY message.
     *
     * @param subjectId Atribute's subject.
     * @param subjectDomain Subject's domain.
     * @param issuerId Entity that generates the query.
     * @param destination Request destination.
     * @param attributeNames List of names of requested attributes.
     * @return SAML AttributeQuery object.
     */
    public static AttributeQuery createAttributeQuery(String subjectId, String subjectDomain, 
            String issuerId, String destination, List<String> attributeNames) {
        // Names only, with no friendly names or extra attributes.
        return createAttrQuery(subjectId, subjectDomain, issuerId, destination, 
                generateAttributes(attributeNames));
    }

    /**
     * Get attributes requested from a query.
     *
     * @param attributeQuery Query of requested attributes.
     * @return List of name of requested attributes.
     */
    public static List<String> getQueriedAttributes(AttributeQuery attributeQuery) {
        // Only the names are kept.
        return generateAttributeNames(getQueryAttributes(attributeQuery));
    }

    /**
     * Create an assertion containing the requested attributes, with values.
     *
     * @param subjectId User's ID.
     * @param attributeNamesAndValues Map with attributes and values to create in the assertion.
     * @return Assertion with requested attributes.
     */
    public static Assertion createAttributeAssertion(String subjectId, Map<String, String> attributeNamesAndValues) {
        // The attribute order follows the map's iteration order.
        return createAttrAssertion(subjectId, generateAttributes(attributeNamesAndValues));
    }

    /**
     * Create an SAMLAttribute from their names.
     *
     * @param attributeNames Attributes names to generate.
     * @return List of generated SAMLAttribute.
     */
    private static List<SAMLAttribute> generateAttributes(List<String> attributeNames) {
        List<SAMLAttribute> attributes = new ArrayList<SAMLAttribute>();

        // Duplicates are kept as separate attributes.
        for (String attributeName : attributeNames) {
            attributes.add(new SAMLAttribute(attributeName));
        }

        return attributes;
    }

    /**
     * Create an SAMLAttribute from names and values.
     *
     * @param attributeNamesAndValues Map of attribute names with their values.
     * @return List of generated SAMLAttribute.
     */
    private static List<SAMLAttribute> generateAttributes(Map<String, String> attributeNamesAndValues) {
        List<SAMLAttribute> attributes = new ArrayList<SAMLAttribute>();

        // A map cannot repeat a name, so each attribute appears once.
        for (Map.Entry<String, String> attributeNameAndValue : attributeNamesAndValues.entrySet()) {
            attributes.add(new SAMLAttribute(attributeNameAndValue.getKey(), attributeNameAndValue.getValue()));
        }

        return attributes;
    }

    /**
     * Get a list of SAMLAtribyte names.
     *
     * @param attributes LIst of SAMLAttribute.
     * @return List of the names of the given SAMLAtributes.
     */
    private static List<String> generateAttributeNames(List<SAMLAttribute> attributes) {
        List<String> attributeNames = new ArrayList<String>();

        // The order of the input list is kept.
        for (SAMLAttribute attribute : attributes) {
            attributeNames.add(attribute.getName());
        }

        return attributeNames;
    }
}
