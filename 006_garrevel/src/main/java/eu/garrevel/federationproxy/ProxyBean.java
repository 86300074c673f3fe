/*
 * Holds the state of one message passing through a SAML proxy as a serializable bean. It stores
 * the incoming SAML object and relay state, and the options that ask for signature validation,
 * signing and encryption, with the certificate file paths those options use. It also keeps values
 * taken from the message, such as issuer, subject, conditions, assertions and in-response-to, plus
 * the outgoing SAML object and a status code and message. Each "requested" option is a primitive
 * boolean with a default, while each "achieved" result is a wrapper that stays null until its
 * setter runs. toString prints most fields as an indented tree for logging.
 */
package eu.garrevel.federationproxy;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.List;

import org.opensaml.common.SAMLObject;
import org.opensaml.saml2.core.Conditions;

/**
 * Only setSourceSamlObject checks its argument. Every other setter stores whatever it gets,
 * including null, so callers must check values themselves before relying on them.
 */
public class ProxyBean implements Serializable {

	/**
	 * Filled only through setSourceSamlObject, which throws on null.
	 */
	private SAMLObject sourceSamlObject = null;
	private String sourceRelayState = null;

	private String proxyUrl = null;
	
	/**
	 * Signature validation is requested by default, while signing and encryption below default to
	 * false. A bean nobody configures therefore validates but neither signs nor encrypts.
	 */
	private boolean proxyValidateSignFlag = true;
	/**
	 * Null means no validation outcome has been recorded yet. Its setter takes a primitive, so
	 * once set it can hold only true or false and never returns to null.
	 */
	private Boolean proxyValidateSignAchievedFlag = null;
	
	private boolean proxySignFlag = false;
	/**
	 * Same pattern as the validation result: null until setProxySignAchievedFlag is called, then
	 * never null again.
	 */
	private Boolean proxySignAchievedFlag = null;
	
	private String proxyValidateSignCertFilePath = null;
	
	private boolean proxyEncryptFlag = false;
	/**
	 * Wrapper Integer, null until set. Unlike the achieved flags, its setter accepts an Integer,
	 * so a caller can reset it to null.
	 */
	private Integer proxyEncryptAchievedAssertionNumber = null;
	
	private String proxyEncryptCertFilePath = null;
	
	//che protocollo sto gestendo ?
	
	private boolean fromIA = true; 
	
	private String proxyRelayState = null;

	private String proxySamlIssuer = null;
	private String proxySamlIdpProvider = null;

	private String proxySamlSubjectNameId = null;
	private String proxySamlSubjectNameQualifier = null;

	private Conditions proxySamlConditions = null;

	private List<org.opensaml.saml2.core.Assertion> proxySamlAssertionList = null;

	private String proxySamlActionId = null;

	private String proxySamlResourceId = null;

	private String proxySamlInResponseTo = null;
	/**
	 * Plain int, so it reads 0 until it is set, and toString prints it as a bare number.
	 */
	private int proxySamlInResponseToType = 0;

	/**
	 * Wrapper Boolean whose setter accepts null, so it can express three states: success, failure,
	 * or not checked.
	 */
	private Boolean proxySamlResponseStatusCodeSuccessFlag = null;
	
	private SAMLObject targetSamlObject = null;
	
	private String proxyStatusCode = null;

	private String proxyStatusMessage = null;
	
	/**
	 * The origin certificate and issuer are not printed by toString, and neither are the source
	 * and target SAML objects, the conditions, or the status code and message.
	 */
	private X509Certificate proxySamlOriginCertificate = null;
	private String proxySamlOriginIssuer = null;

	public String getProxyStatusMessage() {
		return this.proxyStatusMessage;
	}

	public void setProxyStatusMessage(String proxyStatusMessage) {
		this.proxyStatusMessage = proxyStatusMessage;
	}
	
	public boolean isFromIA() {
		return fromIA;
	}

	public void setFromIA(boolean fromIA) {
		this.fromIA = fromIA;
	}

	public X509Certificate getProxySamlOriginCertificate() {
		return this.proxySamlOriginCertificate;
	}

	public void setProxySamlOriginCertificate(X509Certificate proxySamlOriginCertificate) {
		this.proxySamlOriginCertificate = proxySamlOriginCertificate;
	}

	public String getProxySamlOriginIssuer() {
		return this.proxySamlOriginIssuer;
	}

	public void setProxySamlOriginIssuer(String proxySamlOriginIssuer) {
		this.proxySamlOriginIssuer = proxySamlOriginIssuer;
	}

	
	public SAMLObject getSourceSamlObject() {
		return sourceSamlObject;
	}

	/**
	 * The field is assigned before the null check. A null argument therefore wipes any earlier
	 * source object and then throws a checked Exception with message "NullSourceSamlObject", so
	 * callers must handle Exception.
	 */
	public void setSourceSamlObject(SAMLObject sourceSamlObject) throws Exception {
		
		this.sourceSamlObject = sourceSamlObject;
		if ( sourceSamlObject == null ) throw new Exception ( "NullSourceSamlObject");
	}

	public String getSourceRelayState() {
		return sourceRelayState;
	}

	public void setSourceRelayState(String sourceRelayState) {
		this.sourceRelayState = sourceRelayState;
	}
	
	
	public String getProxyValidateSignCertFilePath() {
		return proxyValidateSignCertFilePath;
	}

	public void setProxyValidateSignCertFilePath(
			String proxyValidateSignCertFilePath) {
		this.proxyValidateSignCertFilePath = proxyValidateSignCertFilePath;
	}

	public boolean getProxyValidateSignFlag() {
		return proxyValidateSignFlag;
	}
	
	public void setProxyValidateSignFlag(boolean proxyValidateSignFlag) {
		this.proxyValidateSignFlag = proxyValidateSignFlag;
	}
	
	public Boolean getProxyValidateSignAchievedFlag() {
		return proxyValidateSignAchievedFlag;
	}
	
	/**
	 * Boxes the primitive into a new Boolean. After this call getProxyValidateSignAchievedFlag
	 * returns true or false, not null.
	 */
	public void setProxyValidateSignAchievedFlag(
			boolean proxyValidateSignAchievedFlag) {
		this.proxyValidateSignAchievedFlag = new Boolean ( proxyValidateSignAchievedFlag );
	}
	
	public String getProxySamlIssuer() {
		return proxySamlIssuer;
	}

	public void setProxySamlIssuer(String proxySamlIssuer) {
		this.proxySamlIssuer = proxySamlIssuer;
	}

	public String getProxySamlIdpProvider() {
		return proxySamlIdpProvider;
	}

	public void setProxySamlIdpProvider(String proxySamlIdpProvider) {
		this.proxySamlIdpProvider = proxySamlIdpProvider;
	}

	public String getProxySamlSubjectNameId() {
		return proxySamlSubjectNameId;
	}

	public void setProxySamlSubjectNameId(String proxySamlSubjectNameId) {
		this.proxySamlSubjectNameId = proxySamlSubjectNameId;
	}

	public String getProxySamlSubjectNameQualifier() {
		return proxySamlSubjectNameQualifier;
	}

	public void setProxySamlSubjectNameQualifier(
			String proxySamlSubjectNameQualifier) {
		this.proxySamlSubjectNameQualifier = proxySamlSubjectNameQualifier;
	}

	public String getProxySamlActionId() {
		return proxySamlActionId;
	}

	public void setProxySamlActionId(String proxySamlActionId) {
		this.proxySamlActionId = proxySamlActionId;
	}

	public String getProxySamlResourceId() {
		return proxySamlResourceId;
	}

	public void setProxySamlResourceId(String proxySamlResourceId) {
		this.proxySamlResourceId = proxySamlResourceId;
	}

	public String getProxyRelayState() {
		return proxyRelayState;
	}

	public void setProxyRelayState(String proxyRelayState) {
		this.proxyRelayState = proxyRelayState;
	}
	
	public String getProxyUrl() {
		return proxyUrl;
	}

	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	public boolean getProxySignFlag() {
		return proxySignFlag;
	}

	public void setProxySignFlag(boolean proxySignFlag) {
		this.proxySignFlag = proxySignFlag;
	}

	public Boolean getProxySignAchievedFlag() {
		return proxySignAchievedFlag;
	}

	/**
	 * Like the validation setter, boxing the primitive means the getter returns null only while
	 * this setter has never been called.
	 */
	public void setProxySignAchievedFlag(boolean proxySignAchievedFlag) {
		this.proxySignAchievedFlag = new Boolean ( proxySignAchievedFlag );
	}

	public boolean getProxyEncryptFlag() {
		return proxyEncryptFlag;
	}

	public void setProxyEncryptFlag(boolean proxyEncryptFlag) {
		this.proxyEncryptFlag = proxyEncryptFlag;
	}

	public Integer getProxyEncryptAchievedAssertionNumber() {
		return proxyEncryptAchievedAssertionNumber;
	}

	/**
	 * Takes the wrapper type, so passing null is allowed and makes toString print "null" for this
	 * value.
	 */
	public void setProxyEncryptAchievedAssertionNumber(
			Integer proxyEncryptAchievedAssertionNumber) {
		this.proxyEncryptAchievedAssertionNumber = proxyEncryptAchievedAssertionNumber;
	}

	public String getProxyEncryptCertFilePath() {
		return proxyEncryptCertFilePath;
	}

	public void setProxyEncryptCertFilePath(String proxyEncryptCertFilePath) {
		this.proxyEncryptCertFilePath = proxyEncryptCertFilePath;
	}


	public Conditions getProxySamlConditions() {
		return proxySamlConditions;
	}

	public void setProxySamlConditions(Conditions proxySamlConditions) {
		this.proxySamlConditions = proxySamlConditions;
	}

	/**
	 * Returns the same list reference the setter received, so a change made through either side is
	 * visible to every holder of the bean.
	 */
	public List<org.opensaml.saml2.core.Assertion> getProxySamlAssertionList() {
		return proxySamlAssertionList;
	}

	public void setProxySamlAssertionList(
			List<org.opensaml.saml2.core.Assertion> proxySamlAssertionList) {
		this.proxySamlAssertionList = proxySamlAssertionList;
	}

	public String getProxySamlInResponseTo() {
		return proxySamlInResponseTo;
	}

	public void setProxySamlInResponseTo(String proxySamlInResponseTo) {
		this.proxySamlInResponseTo = proxySamlInResponseTo;
	}

	public int getProxySamlInResponseToType() {
		return proxySamlInResponseToType;
	}

	public void setProxySamlInResponseToType(int proxySamlInResponseToType) {
		this.proxySamlInResponseToType = proxySamlInResponseToType;
	}

	public Boolean getProxySamlResponseStatusCodeSuccessFlag() {
		return proxySamlResponseStatusCodeSuccessFlag;
	}

	/**
	 * Stores the wrapper as is, so null is kept and toString prints it as "null".
	 */
	public void setProxySamlResponseStatusCodeSuccessFlag(
			Boolean proxySamlResponseStatusCodeSuccessFlag) {
		this.proxySamlResponseStatusCodeSuccessFlag = proxySamlResponseStatusCodeSuccessFlag;
	}

	public SAMLObject getTargetSamlObject() {
		return targetSamlObject;
	}

	public void setTargetSamlObject(SAMLObject targetSamlObject) {
		this.targetSamlObject = targetSamlObject;
	}

	public String getProxyStatusCode() {
		return proxyStatusCode;
	}

	public void setProxyStatusCode(String statusCode) {
		this.proxyStatusCode = statusCode;
	}
	
	/**
	 * Builds one bracketed "[name: value]" line per field. Tab depth shows nesting: each achieved
	 * flag sits one level under its requested flag. StringBuffer.append writes "null" for null
	 * values, so an unset field shows up as, for example, "[proxyUrl: null]".
	 */
	public String toString() {
		StringBuffer sb = null;

		try {
			
			sb = new StringBuffer();
			
			sb.append( "\n" );
			sb.append( "\t" );sb.append( "[" );sb.append( "PROXY" );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyUrl: " );sb.append( getProxyUrl() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxySamlIssuer: " );sb.append( getProxySamlIssuer() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyRelayState: " );sb.append( getProxyRelayState() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyValidateSignFlag: " );sb.append( getProxyValidateSignFlag() );sb.append( "]" );sb.append( "\n" );
					sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxyValidateSignAchievedFlag: " );sb.append( getProxyValidateSignAchievedFlag() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxySignFlag: " );sb.append( getProxySignFlag() );sb.append( "]" );sb.append( "\n" );
					sb.append( "\t\t\t " );sb.append( "[" );sb.append( "proxySignAchievedFlag: " );sb.append( getProxySignAchievedFlag() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyValidateSignCertFilePath: " );sb.append( getProxyValidateSignCertFilePath() );sb.append( "]" );sb.append( "\n" );
			// This line and the matching group lines print headings only, with no value, to group
			// the fields below them.
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyTranslationParameters" );sb.append( "]" );sb.append( "\n" );
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyAuthenticationParameters" );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlIdpProvider: " );sb.append( getProxySamlIdpProvider() );sb.append( "]" );sb.append( "\n" );
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxySubjectQueryParameters" );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlSubjectNameId: " );sb.append( getProxySamlSubjectNameId() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlSubjectNameQualifier: " );sb.append( getProxySamlSubjectNameQualifier() );sb.append( "]" );sb.append( "\n" );
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyAuthorizationParameters" );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlActionId: " );sb.append( getProxySamlActionId() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlResourceId: " );sb.append( getProxySamlResourceId() );sb.append( "]" );sb.append( "\n" );
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyAttributeQueryParameters" );sb.append( "]" );sb.append( "\n" );
				// Appends an empty string, so this line always reads "[proxySamlAttributes: ]"; no
				// field backs it.
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlAttributes: " );sb.append( "" );sb.append( "]" );sb.append( "\n" );
			sb.append( "\t\t" );sb.append( "[" );sb.append( "proxyResponseParameters" );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlInResponseTo: " );sb.append( getProxySamlInResponseTo() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlInResponseToType: " );sb.append( getProxySamlInResponseToType() );sb.append( "]" );sb.append( "\n" );
				// Appending the list uses its own toString, so each assertion is rendered by the
				// assertion object's toString. A null list prints "null".
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlAssertionList: " );sb.append( getProxySamlAssertionList() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxyEncryptFlag: " );sb.append( getProxyEncryptFlag() );sb.append( "]" );sb.append( "\n" );
					sb.append( "\t\t\t\t" );sb.append( "[" );sb.append( "proxyEncryptAchievedAssertionNumber: " );sb.append( getProxyEncryptAchievedAssertionNumber() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxyEncryptCertFilePath: " );sb.append( getProxyEncryptCertFilePath() );sb.append( "]" );sb.append( "\n" );
				sb.append( "\t\t\t" );sb.append( "[" );sb.append( "proxySamlResponseStatusCodeSuccessFlag: " );sb.append( getProxySamlResponseStatusCodeSuccessFlag() );sb.append( "]" );sb.append( "\n" );
		
		} catch ( Exception e ) {
			// Starts a fresh buffer so any partial output is thrown away. The result becomes a
			// single line holding only the exception message, and the method never throws to its
			// caller.
			sb = new StringBuffer();
			sb.append( new StringBuilder ( "ToStringException: " ).append( e.getMessage() ).toString() );
		}
		
		// On both the normal path and the exception path sb is non-null here, so this call cannot
		// fail.
		return sb.toString();
			
	}
	
}
