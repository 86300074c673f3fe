/*
 * Holds one SAML attribute as a name, a friendly name, a map of extra XML attributes and a single
 * XMLObject value. The value is either a plain string (XSString) or an XSAny whose first child is
 * EncryptedData. The encrypt and decrypt methods move it between these two forms through SAMLUtil.
 * Reading the value needs the plain form and decrypting needs the encrypted form; the wrong form
 * throws IllegalStateException. The required flag is not a field of its own but an entry in the
 * extra-attributes map.
 */
package eu.garrevel.commons;

/**
 * Support class for {@link org.opensaml.saml2.core.Attribute}.
 *
 * It unwraps the {@link org.opensaml.xml.XMLObject} list-typed values into a single value for easy management.
 */
public class SAMLAttribute
{
    /**
     * The required flag is the entry with this key and exactly this value; isRequired compares
     * case-sensitively, so "Yes" reads as not required.
     */
    static final String REQUIRED_KEY = "required";
    static final String REQUIRED_VALUE = "yes";

    String name;
    String friendlyName;
    /**
     * Null means there are no extra attributes; removeUnknownAttribute sets it back to null when
     * the last entry goes, so callers of getUnknownAttributes must handle null.
     */
    java.util.Map<String, String> unknownAttributes;
    /**
     * Either an XSString holding plain text or an XSAny wrapping EncryptedData; getValue and
     * getEncryptedData decide the form with instanceof checks.
     */
    org.opensaml.xml.XMLObject value;

    /** Constructor */
    public SAMLAttribute(String name) {
        this(name, null);
    }

    /** Constructor */
    public SAMLAttribute(String name, String value) {
        this(name, null, value);
    }

    /** Constructor */
    public SAMLAttribute(String name, String friendlyName, String value) {
        this(name, friendlyName, null, value);
    }

    /** Constructor */
    public SAMLAttribute(String name, String friendlyName, java.util.Map<String, String> unknownAttributes, String value) {
        // The string is turned into an XMLObject by SAMLUtil.createAttributeValue before it
        // reaches the composition constructor.
        this(name, friendlyName, unknownAttributes, SAMLUtil.createAttributeValue(value));
    }

    /** Composition constructor */
    public SAMLAttribute(String name, String friendlyName, java.util.Map<String, String> unknownAttributes, org.opensaml.xml.XMLObject value) {
        this.name = name;
        this.friendlyName = friendlyName;
        // The caller's map is stored by reference, so later changes to it on either side are
        // shared.
        this.unknownAttributes = unknownAttributes;
        this.value = value;
        // Detach the XMLObject from its parent
        if (this.value != null) {
            // OpenSAML lets an XMLObject have only one parent, so detaching frees a value taken
            // from another element to be attached elsewhere later.
            this.value.detach();
        }
    }

    /** Accessor */
    public String getName() {
        return this.name;
    }

    /** Mutator */
    public void setName(String name) {
        this.name = name;
    }

    /** Accessor */
    public String getFriendlyName() {
        return this.friendlyName;
    }

    /** Mutator */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** Accessor */
    public java.util.Map<String, String> getUnknownAttributes() {
        return this.unknownAttributes;
    }

    /** Mutator */
    public void setUnknownAttributes(java.util.Map<String, String> unknownAttributes) {
        this.unknownAttributes = unknownAttributes;
    }

    /** Add an element to the unknown attributes */
    public void addUnknownAttribute(String key, String value)
    {
        // The map is created lazily on the first addition.
        if(null == this.unknownAttributes) {
            this.unknownAttributes = new java.util.HashMap<String, String>();
        }
        this.unknownAttributes.put(key, value);
    }

    /** Get an element in the unknown attributes */
    public String getUnknownAttribute(String key)
    {
        if(null == this.unknownAttributes) {
            return null;
        }
        return this.unknownAttributes.get(key);
    }

    /** Remove an element in the unknown attributes */
    public void removeUnknownAttribute(String key)
    {
        if(null != this.unknownAttributes) {
            this.unknownAttributes.remove(key);
            // For example, setRequired(true) followed by setRequired(false) leaves the map null
            // rather than empty.
            if(this.unknownAttributes.isEmpty()) {
                this.unknownAttributes = null;
            }
        }
    }

    /** Accessor */
    public boolean isRequired() {
        if(null == unknownAttributes) {
            return false;
        }
        String ret = unknownAttributes.get(REQUIRED_KEY);
        if(null != ret && ret.equals(REQUIRED_VALUE)) {
            return true;
        }
        return false;
    }

    /** Mutator */
    public void setRequired(boolean required) {
        if(required) {
            addUnknownAttribute(REQUIRED_KEY, REQUIRED_VALUE);
        }
        else {
            removeUnknownAttribute(REQUIRED_KEY);
        }
    }

    public boolean isValueCyphered() {
        // True only when the value is an XSAny whose first child is EncryptedData.
        return (null != getEncryptedData());
    }

    /** Accessor */
    public String getValue() {
        // An encrypted value, or any other type, throws here; decrypt it first or use
        // getDecryptedValue.
        if(this.value instanceof org.opensaml.xml.schema.XSString) {
            return ((org.opensaml.xml.schema.XSString)this.value).getValue();
        }
        throw new IllegalStateException("Invalid attribute value type.");
    }

    /** Mutator */
    public void setValue(String value) {
        // The new value replaces the old one; unlike the constructor, this does not detach
        // anything.
        this.value = SAMLUtil.createAttributeValue(value);
    }

    /** Accessor */
    public String getDecryptedValue(String pkcs12Path, String certPassword, String certAlias, String privateKeyPassword)
        throws Exception {

        // This only reads the encrypted value and returns the plain text, leaving the stored value
        // encrypted.
        org.opensaml.xml.encryption.EncryptedData encryptedData = getEncryptedData();
        if(null != encryptedData) {
            return SAMLUtil.decryptAttributeValue(encryptedData, pkcs12Path, certPassword, certAlias, privateKeyPassword);
        }
        throw new IllegalStateException("Invalid attribute value type.");
    }

    /** Accessor */
    public String getDecryptedValue(java.security.PublicKey publicKey, java.security.PrivateKey privateKey)
        throws Exception {

        org.opensaml.xml.encryption.EncryptedData encryptedData = getEncryptedData();
        if(null != encryptedData) {
            return SAMLUtil.decryptAttributeValue(encryptedData, publicKey, privateKey);
        }
        throw new IllegalStateException("Invalid attribute value type.");
    }

    /** Mutator: cert from file */
    public void setEncryptedValue(String value, String certPath) throws Exception {

        // The plain text is encrypted with the certificate at certPath, and the result is wrapped
        // by createAttributeValue and replaces the current value.
        this.value = SAMLUtil.createAttributeValue(
                SAMLUtil.encryptAttributeValue(value, certPath));
    }

    /** Mutator: cert from memory */
    public void setEncryptedValue(String value, java.security.cert.X509Certificate cert) throws Exception {

        this.value = SAMLUtil.createAttributeValue(
                SAMLUtil.encryptAttributeValue(value, cert));
    }

    /** Encryptor: cert from file */
    public void encryptValue(String certPath) throws Exception {

        // Only a plain string value can be encrypted; any other form throws and leaves the value
        // unchanged.
        if(this.value instanceof org.opensaml.xml.schema.XSString) {
            this.value = SAMLUtil.createAttributeValue(
                    SAMLUtil.encryptAttributeValue(((org.opensaml.xml.schema.XSString) this.value).getValue(), certPath));
        }
        else {
            throw new IllegalStateException("Invalid attribute value type.");
        }
    }

    /** Encryptor: cert from memory */
    public void encryptValue(java.security.cert.X509Certificate cert) throws Exception {

        if(this.value instanceof org.opensaml.xml.schema.XSString) {
            this.value = SAMLUtil.createAttributeValue(
                    SAMLUtil.encryptAttributeValue(((org.opensaml.xml.schema.XSString) this.value).getValue(), cert));
        }
        else {
            throw new IllegalStateException("Invalid attribute value type.");
        }
    }

    /** Decryptor: keystore from file */
    public void decryptValue(String pkcs12Path, String certPassword, String certAlias, String privateKeyPassword)
        throws Exception {

        // Support for cyphered values
        if(isValueCyphered()) {
            // The decrypted text replaces the encrypted value, so getValue works afterwards;
            // getDecryptedValue returns the same text without changing state.
            this.value = SAMLUtil.createAttributeValue(
                    SAMLUtil.decryptAttributeValue(getEncryptedData(), pkcs12Path, certPassword, certAlias, privateKeyPassword));
        }
        else {
            throw new IllegalStateException("Invalid attribute value type.");
        }
    }

    /** Decryptor: keystore from memory */
    public void decryptValue(java.security.PublicKey publicKey, java.security.PrivateKey privateKey)
        throws Exception {

        // Support for cyphered values
        if(isValueCyphered()) {
            // Same as the keystore overload, but the key pair is passed in instead of loaded from
            // a PKCS#12 file.
            this.value = SAMLUtil.createAttributeValue(
                    SAMLUtil.decryptAttributeValue(getEncryptedData(), publicKey, privateKey));
        }
        else {
            throw new IllegalStateException("Invalid attribute value type.");
        }
    }

    /** Accessor */
    public org.opensaml.xml.XMLObject getXMLObjectValue() {
        return this.value;
    }

    /** Mutator */
    public void setXMLObjectValue(org.opensaml.xml.XMLObject value) {
        // The value is stored as given, without the detach done in the constructor.
        this.value = value;
    }

    /** Accessor */
    private org.opensaml.xml.encryption.EncryptedData getEncryptedData()
    {
        if(this.value instanceof org.opensaml.xml.schema.XSAny) {
            // Get the first element
            java.util.List<org.opensaml.xml.XMLObject> xmlObjects =
                    ((org.opensaml.xml.schema.XSAny)this.value).getUnknownXMLObjects();
            // Only the first child is examined; an empty list, or a first child that is not
            // EncryptedData, gives null, which isValueCyphered reports as false.
            if(!xmlObjects.isEmpty()) {
                org.opensaml.xml.XMLObject xmlObject = xmlObjects.get(0);
                if(xmlObject instanceof org.opensaml.xml.encryption.EncryptedData) {
                    return (org.opensaml.xml.encryption.EncryptedData)xmlObject;
                }
            }
        }
        return null;
    }
}
