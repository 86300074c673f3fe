/*
 * Reads and builds SAML 2.0 messages with OpenSAML for a federation proxy. A single shared
 * instance does this work, and SamlManager.init must run once before getInstance returns anything.
 * Decoded messages come in as a SAMLObject. The extract methods test the runtime type and return
 * null when a field or message kind does not apply. The insert methods add Scoping and Conditions
 * to an outgoing AuthnRequest, and other methods sign objects, decrypt assertions and render a
 * message as indented text and XML for logging.
 */
package eu.garrevel.federationproxy.saml;

import eu.garrevel.commons.SAMLAttribute;
import eu.garrevel.commons.SAMLUtil;
import eu.garrevel.util.http.HttpUtil;
import eu.garrevel.util.string.StringUtil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.common.binding.decoding.SAMLMessageDecoder;
import org.opensaml.common.impl.SAMLObjectContentReference;
import org.opensaml.saml2.binding.decoding.HTTPPostDecoder;
import org.opensaml.saml2.binding.decoding.HTTPRedirectDeflateDecoder;
import org.opensaml.saml2.common.Extensions;
import org.opensaml.saml2.core.Action;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.AuthzDecisionQuery;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.IDPEntry;
import org.opensaml.saml2.core.IDPList;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.OneTimeUse;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Scoping;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.StatusMessage;
import org.opensaml.saml2.core.StatusResponseType;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectQuery;
import org.opensaml.saml2.core.impl.ResponseImpl;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.BasicCredential;
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.opensaml.xml.signature.ContentReference;
import org.opensaml.xml.signature.SignableXMLObject;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.signature.impl.SignatureBuilder;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class SamlManager {
	
    /**
     * Shared by every caller and used only for the start and end debug lines of init.
     */
    protected static Logger logger = Logger.getLogger(SamlManager.class);

    /**
     * Stays null until init runs, so getInstance returns null before that; after that it is never
     * replaced.
     */
    private static SamlManager samlManagerSingleInstance = null;
    /**
     * constant values for the type extracted from a SAML message
     */
    public static final int SAMLTYPE_NONE = 0;
    /**
     * Each of the values 1 to 4 matches exactly one instanceof branch in getSamlObjectType, and 0
     * stands for a null object or any other message type.
     */
    public static final int SAMLTYPE_AUTHNREQUEST = 1;
    public static final int SAMLTYPE_ATTRIBUTEQUERY = 2;
    public static final int SAMLTYPE_AUTHDECISIONQUERY = 3;
    public static final int SAMLTYPE_RESPONSEIMPL = 4;
    
    // ////////////////////////
    // public methods
    // ////////////////////////
	public static void init() throws Exception {
		// Starting the library and creating the instance happen only on the first call; later
		// calls just log, so init can be called again without setting the SAML library up twice.
		logger.debug("[SamlManager.init()] Start");
		if (samlManagerSingleInstance == null) {
			// The library is started before the instance exists, so every builder, marshaller and
			// decoder used by the methods below is ready by the time getInstance returns non-null.
			SAMLUtil.startLibrary();
			samlManagerSingleInstance = new SamlManager();
		}
		logger.debug("[SamlManager.init()] End");
    }
    
    /**
     * Returns null until init has completed once.
     */
    public static SamlManager getInstance() {
		return samlManagerSingleInstance;
    }
    
    // ////////////////////////////
    // private methods
    // ////////////////////////////
    private SamlManager() {
    	
    }

    // ////////////////////////////
    // public methods
    // ////////////////////////////
    public SAMLMessageDecoder getSamlMessageDecoderInstance(String requestMethod) {
    	// A GET request gets the HTTP-Redirect (deflate) binding decoder and a POST gets the
    	// HTTP-POST binding decoder; any other method leaves the result null. Each call builds a
    	// new decoder, so callers do not share decoder state.
    	Object decoder = null;
    	if (HttpUtil.isHttpGetRequest(requestMethod)) {
    		decoder = new HTTPRedirectDeflateDecoder();	
    	} else if (HttpUtil.isHttpPostRequest(requestMethod)) {
    		decoder = new HTTPPostDecoder();			
    	} 
    	return (SAMLMessageDecoder) decoder;
    }
    
    /**
     * extract SAMLObjectId from a SAMLObject
     *
     * @return the extracted SAMLObjectId
     */
    public String extractSamlObjectId(SAMLObject samlObject) {
    	String samlObjectId = null;
    	// SubjectQuery covers both AttributeQuery and AuthzDecisionQuery, so all four message
    	// kinds in getSamlObjectType yield an ID; any other type, or null, yields null.
    	if (samlObject != null) {
    		if (samlObject instanceof AuthnRequest) {
    			AuthnRequest authnRequest = (AuthnRequest) samlObject;
    			samlObjectId = authnRequest.getID();
    		} else if (samlObject instanceof SubjectQuery) {
    			SubjectQuery subjectQuery = (SubjectQuery) samlObject;
    			samlObjectId = subjectQuery.getID();
    		} else if (samlObject instanceof ResponseImpl) {
    			ResponseImpl responseImpl = (ResponseImpl) samlObject;
    			samlObjectId = responseImpl.getID();
    		}    		
    	}
    	return samlObjectId;	
    }
    

    /**
     * extract SAMLAssertionList from a SAMLObjectAbstract
     *
     * @return the extracted SAMLAssertionList
     */
    public List<Assertion> extractSamlAssertionList(SAMLObject samlObject) throws Exception {
    	List<Assertion> assertionList = null;
		// Requests carry assertions inside their Extensions element and responses carry them as
		// direct children, so the two branches collect them in different ways.
		if (samlObject != null && samlObject instanceof RequestAbstractType) {
			RequestAbstractType requestAbstractType = (RequestAbstractType) samlObject;
			
			// RequestAbstractType - Extensions 
			Extensions extensions = requestAbstractType.getExtensions();
			// A request with no Extensions falls through and returns null, while a request whose
			// Extensions hold no assertions returns an empty list; callers have to handle both
			// results.
			if (extensions != null) {
				assertionList = new ArrayList<Assertion>();
				// The recovered assertions are copied into a new list, so adding to or removing
				// from the returned list leaves the list SAMLUtil handed back unchanged.
				List<Assertion> recoveredAssertionList = SAMLUtil.recoverAssertions(extensions);
				Iterator<Assertion> it = recoveredAssertionList.iterator();
				while (it.hasNext()) {
					Assertion assertion = it.next();
					assertionList.add(assertion);
				}
				return assertionList;
			}
			
		} else if (samlObject != null && samlObject instanceof ResponseImpl) {
			// ResponseImpl - Assertion
			ResponseImpl responseImpl = (ResponseImpl) samlObject;
			List<Assertion> responseImplAssertionList = responseImpl.getAssertions();
			// The response's own list only decides whether a list is returned at all; the
			// assertions placed in it come from SAMLUtil.getAssertions, not from that list
			// directly.
			if (responseImplAssertionList != null) {
				if (assertionList == null) {
					assertionList = new ArrayList<Assertion>();
				}
				assertionList.addAll(SAMLUtil.getAssertions(responseImpl));
				Iterator<Assertion> assertionIt = assertionList.iterator();
				while (assertionIt.hasNext()) {
					Assertion assertion = assertionIt.next();	
				}		
				
				return assertionList;
			}
		}
    		
        return assertionList;
    }

    /**
     * extract SAMLEncryptedAssertionList from a ResponseImpl
     *
     * @return the extracted SAMLEncryptedAssertionList
     */
    public List<EncryptedAssertion> extractSamlEncryptedAssertionList(SAMLObject samlObject) throws Exception {
    	// Starts as an empty list, so a null input or a non-response gives an empty list rather
    	// than null, unlike extractSamlAssertionList.
    	List<EncryptedAssertion> encryptedAssertionList = new ArrayList<EncryptedAssertion>();
		if (samlObject != null && samlObject instanceof ResponseImpl) {
			ResponseImpl responseImpl = (ResponseImpl) samlObject;
			// ResponseImpl - EncryptedAssertion
			List<EncryptedAssertion> responseImplEncryptedAssertionList = responseImpl.getEncryptedAssertions();
			if (responseImplEncryptedAssertionList != null) {
				// No copy is made here: the caller gets the list object the response returned, not
				// a new list.
				encryptedAssertionList = responseImplEncryptedAssertionList;
			}				
		}
		return encryptedAssertionList;
    }

    
	/**
	 * extract SamlIssuerValue from a SAMLObjectAbstract 
	 * 
	 * @return the extracted SamlIssuerValue
	 */	
	public String extractSamlIssuerValue(SAMLObject samlObject) throws Exception {
		// AuthnRequest - Issuer
		String samlIssuerValue = null;
		// The request branch covers AuthnRequest and every query type. A null input fails both
		// instanceof tests and returns null without an exception.
		if (samlObject instanceof RequestAbstractType) {
			RequestAbstractType samlRequest = (RequestAbstractType) samlObject;
			samlIssuerValue = samlRequest.getIssuer() != null ? samlRequest.getIssuer().getValue() : null;
		} else if (samlObject instanceof Response) {
			// The branch is chosen by the narrower Response type, but the cast goes to
			// StatusResponseType, which is enough because getIssuer is declared there.
			StatusResponseType samlResponse = (StatusResponseType) samlObject;
			samlIssuerValue = samlResponse.getIssuer() != null ? samlResponse.getIssuer().getValue() : null;
		}
		return samlIssuerValue;
	}

	/**
	 * insert SamlIdpProvider in a AuthnRequest 
	 * 
	 */	
	public void insertSamlIdpProviderId(AuthnRequest authnRequest, String providerId) {
		// AuthnRequest - Scoping
		SAMLObjectBuilder samlObjectBuilder = null;	
		// With a null providerId the request is left as it is. Otherwise any Scoping already on
		// the request is replaced by one that holds a single IDPEntry. For example, providerId
		// "idp-a" gives Scoping, then IDPList, then one IDPEntry whose ProviderID is "idp-a", and
		// extractSamlIdpProviderId then reads back "idp-a".
		if (providerId != null) {
			// Each element comes from its own registered builder, looked up by its default element
			// name, because OpenSAML objects are created through the builder factory rather than
			// with constructors.
			XMLObjectBuilderFactory xmlObjectBuilderFactory = Configuration.getBuilderFactory();
			samlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(Scoping.DEFAULT_ELEMENT_NAME);
			Scoping scoping = (Scoping) samlObjectBuilder.buildObject();
			
			samlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(IDPList.DEFAULT_ELEMENT_NAME);
			IDPList idpList = (IDPList) samlObjectBuilder.buildObject();
			
			samlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(IDPEntry.DEFAULT_ELEMENT_NAME);
			IDPEntry idpEntry = (IDPEntry) samlObjectBuilder.buildObject();
			
			idpEntry.setProviderID(providerId);
			
			idpList.getIDPEntrys().add(idpEntry);			

			scoping.setIDPList(idpList);
			
			authnRequest.setScoping(scoping);	
		}
	}    
	
	/**
	 * extract SamlIdpProvider from a SAMLObjectAbstract 
	 * 
	 * @return the extracted SAMLIdpProviderId
	 */	
	public String extractSamlIdpProviderId(SAMLObject samlObject) {
		String samlIdpProviderId = null;
		// Only an AuthnRequest can carry Scoping, so every other type, and null, gives null.
		if (samlObject != null && samlObject instanceof AuthnRequest) {
			samlIdpProviderId = extractSamlIdpProviderId((AuthnRequest)samlObject);
		}
		return samlIdpProviderId;
	}
	/**
	 * extract SamlIdpProvider from a AuthnRequest 
	 * 
	 * @return the extracted SAMLIdpProviderId
	 */	
	public String extractSamlIdpProviderId(AuthnRequest authnRequest) {
		// AuthnRequest - Scoping
		String samlIdpProviderId = null;
		// Walks Scoping, then IDPList, then its entries, and stops with null at the first missing
		// level. The authnRequest itself must not be null.
		Scoping scoping = authnRequest.getScoping();
		if (scoping != null) {
			IDPList idpList = scoping.getIDPList();
			if (idpList != null) {					
				List<IDPEntry> idpEntrys = idpList.getIDPEntrys();
				if (idpEntrys != null && idpEntrys.size() > 0) {
					// Only the first entry is read; with entries ["idp-a", "idp-b"] the result is
					// "idp-a" and the rest are ignored.
					IDPEntry idpEntry = idpEntrys.get(0);
					if (idpEntry != null) {
						samlIdpProviderId = idpEntry.getProviderID();
					}
				}					
			}					
		}
		return samlIdpProviderId;
	}	
	
	/**
	 * extract SamlSubjectNameQualifier from a SAMLObjectAbstract 
	 * 
	 * @return the extracted SamlSubjectNameQualifier
	 */	
	public String extractSamlSubjectNameQualifier(SAMLObject samlObject) {
		String subjectNameQualifier = null;
    	// Works for any SubjectQuery, so both AttributeQuery and AuthzDecisionQuery qualify, while
    	// an AuthnRequest gives null.
    	if (samlObject != null && samlObject instanceof SubjectQuery) {
    		subjectNameQualifier = extractSamlSubjectNameQualifier((SubjectQuery)samlObject);
    	}
    	return subjectNameQualifier;			
	}	

	/**
	 * extract SamlSubjectNameQualifier from a SubjectQuery 
	 * 
	 * @return the extracted SamlSubjectNameQualifier
	 */	
    public String extractSamlSubjectNameQualifier(SubjectQuery subjectQuery) {
        String subjectNameQualifier = null;
        
        // Null stands for a missing Subject, a missing NameID or a NameID with no NameQualifier;
        // the subjectQuery itself must not be null.
        Subject subject = subjectQuery.getSubject();
        if (subject != null) {
        	NameID nameID = subject.getNameID();
        	if (nameID != null) {
        		subjectNameQualifier = nameID.getNameQualifier();
        	}
        }
        return subjectNameQualifier;
    }

	/**
	 * extract SamlSubjectNameId from a SAMLObjectAbstract 
	 * 
	 * @return the extracted SamlSubjectNameId
	 */	
	public String extractSamlSubjectNameId(SAMLObject samlObject) {
		String subjectNameIdValue = null;
    	// Same type test as extractSamlSubjectNameQualifier, so the name ID and qualifier are
    	// always read from the same kinds of message.
    	if (samlObject != null && samlObject instanceof SubjectQuery) {
    		subjectNameIdValue = extractSamlSubjectNameId((SubjectQuery)samlObject);

    	}
    	return subjectNameIdValue;			
	}	

	/**
	 * extract SamlSubjectNameId from a SubjectQuery 
	 * 
	 * @return the extracted SamlSubjectNameId
	 */	
    public String extractSamlSubjectNameId(SubjectQuery subjectQuery) {
        String subjectNameIdValue = null;
        
        // Returns the NameID text content, the identifier of the subject being queried, or null
        // when the Subject or NameID is missing.
        Subject subject = subjectQuery.getSubject();
        if (subject != null) {
        	NameID nameID = subject.getNameID();
        	if (nameID != null) {
        		subjectNameIdValue = nameID.getValue();
        	}
        }
        return subjectNameIdValue;
    }
	
	/**
	 * extract SamlResponseStatus Code from a SAMLObjectAbstract 
	 * 
	 * @return the extracted SamlResponseStatus Code
	 */	
	public String extractSamlResponseStatusCode(SAMLObject samlObject) {
		String samlResponseStatusCode = null;
    	// Only a ResponseImpl gets past this test, so other StatusResponseType objects passed in
    	// as a SAMLObject give null even though the overload below could read them.
    	if (samlObject != null && samlObject instanceof ResponseImpl) {
    		samlResponseStatusCode = extractSamlResponseStatusCode((StatusResponseType)(ResponseImpl)samlObject);

    	}
    	return samlResponseStatusCode;			
	}

	/**
	 * extract SamlResponseStatus Code from a StatusResponseType 
	 * 
	 * @return the extracted SamlResponseStatus Code
	 */	
	public String extractSamlResponseStatusCode(StatusResponseType samlResponse) {
		String samlResponseStatusCode = null;
    	// The samlResponse must not be null, and only the top-level StatusCode value is read; any
    	// nested second-level status code is ignored.
    	Status status = samlResponse.getStatus();
    	if (status != null) {
    		StatusCode statusCode = status.getStatusCode();
    		if (statusCode != null) {
    			samlResponseStatusCode = statusCode.getValue();
    		}
    	}
		return samlResponseStatusCode;
	}
	
    /**
	 * extract SamlResponse Status Message from a SAMLObjectAbstract 
	 * 
	 * @return samlResponseStatusMessage
	 */	
	public String extractSamlResponseStatusMessage(SAMLObject samlObject) {
		String samlResponseStatusMessage = null;
    	// Mirrors extractSamlResponseStatusCode: only a ResponseImpl is read and every other input
    	// gives null.
    	if (samlObject != null && samlObject instanceof ResponseImpl) {
    		samlResponseStatusMessage = extractSamlResponseStatusMessage((StatusResponseType)(ResponseImpl)samlObject);

    	}
    	return samlResponseStatusMessage;			
	}

	/**
	 * extract SamlResponseStatus Message from a StatusResponseType 
	 * 
	 * @return the extracted SAMLResponseStatusMessage
	 */	
	public String extractSamlResponseStatusMessage(StatusResponseType samlResponse) {
		String samlResponseStatusMessage = null;
    	// Null covers both a missing Status and a Status without a StatusMessage.
    	Status status = samlResponse.getStatus();
    	if (status != null) {
    		StatusMessage statusMessage = status.getStatusMessage();
    		if (statusMessage != null) {
    			samlResponseStatusMessage = statusMessage.getMessage();
    		}
    	}
		return samlResponseStatusMessage;
	}

	
	
	
	/**
	 * insert Saml Conditions in a AuthnRequest, only if at least one condition is given 
	 * 
	 */	
    public void insertSamlConditions(AuthnRequest authnRequest, Boolean oneTimeUseFlag, 
    		DateTime notBefore, DateTime notOnAfter, List<String> audienceRestrictionIdList) {
    	
    	// A FALSE oneTimeUseFlag counts the same as null, and an empty audience list counts as
    	// missing. If all four inputs are absent, the request is left untouched, including any
    	// Conditions already on it. Otherwise a fresh Conditions replaces whatever the request
    	// held.
    	if ((oneTimeUseFlag != null && oneTimeUseFlag) || 
    		notBefore != null || 
    		notOnAfter != null ||
    		(audienceRestrictionIdList != null && audienceRestrictionIdList.size() > 0)) {

			XMLObjectBuilderFactory xmlObjectBuilderFactory = Configuration.getBuilderFactory();    	
	    	SAMLObjectBuilder auxSamlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(Conditions.DEFAULT_ELEMENT_NAME);
	    	Conditions conditions = (Conditions) auxSamlObjectBuilder.buildObject();   	

	    	// OneTimeUse is an element with no content, so it is either present or absent; that is
	    	// why only a TRUE flag adds one.
	    	if (oneTimeUseFlag != null && oneTimeUseFlag) {

				auxSamlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(OneTimeUse.DEFAULT_ELEMENT_NAME);
				OneTimeUse oneTimeUse = (OneTimeUse) auxSamlObjectBuilder.buildObject();    			
				
				conditions.getConditions().add(oneTimeUse);	    		
	    	}    	        	

	    	// notBefore
	    	if (notBefore != null) {
	    		conditions.setNotBefore(notBefore);    					    		
	    	}
	    	// notOnAfter
	    	if (notOnAfter != null) {
	    		conditions.setNotOnOrAfter(notOnAfter);    					    		
	    	}

	    	// audienceRestrictionList: one AudienceRestriction with a single Audience per id
	    	if (audienceRestrictionIdList != null && audienceRestrictionIdList.size() > 0) {
	    		
				// Each id gets its own AudienceRestriction. For ["sp1", "sp2"] two
				// AudienceRestriction elements are added, each holding one Audience, rather than
				// one restriction that lists both.
				Iterator<String> iterator = audienceRestrictionIdList.iterator();
				while (iterator.hasNext()) {			
					String audienceRestrictionId = iterator.next();
					conditions.getAudienceRestrictions();
						
					auxSamlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(AudienceRestriction.DEFAULT_ELEMENT_NAME);
					AudienceRestriction audienceRestriction = (AudienceRestriction) auxSamlObjectBuilder.buildObject();
					
					auxSamlObjectBuilder = (SAMLObjectBuilder) xmlObjectBuilderFactory.getBuilder(Audience.DEFAULT_ELEMENT_NAME);
					Audience audience = (Audience) auxSamlObjectBuilder.buildObject();
					audience.setAudienceURI(audienceRestrictionId);
					
					audienceRestriction.getAudiences().add(audience);
					
					conditions.getAudienceRestrictions().add(audienceRestriction);
				}
    	}    	
	    	
	    	// Runs only inside the outer check, so a request that gets no condition values keeps
	    	// its Conditions unchanged.
	    	authnRequest.setConditions(conditions);
    	}		
    }

	/**
	 * insert in a AuthnRequest the Saml Conditions copied from the given Conditions 
	 * 
	 */	
    public void insertSamlConditions(AuthnRequest authnRequest, Conditions conditions) {
    	
    	// Each part of the source Conditions is read and then rebuilt through the other overload,
    	// so the request gets a new object and not the source instance. A null conditions makes
    	// every extract return null, which leaves the request untouched. A restriction listing "a"
    	// and "b" becomes two restrictions with one audience each.
    	Boolean oneTimeUse = extractSamlOneTimeUseFlag(conditions); 
    	DateTime notBefore = extractSamlNotBefore(conditions); 
    	DateTime notOnAfter = extractSamlNotOnAfter(conditions); 
    	// Returns null instead of an empty list when no audiences exist, which the other overload
    	// treats as no audience condition.
    	List<String> audienceRestrictionIdList = extractSamlAudienceRestrictionIdList(conditions); 
    	insertSamlConditions(authnRequest, oneTimeUse, notBefore, notOnAfter, audienceRestrictionIdList);
    }
    
    /**
     * Returns TRUE when a OneTimeUse element is present and null otherwise, never FALSE, so a null
     * result also covers a null conditions argument.
     */
    public Boolean extractSamlOneTimeUseFlag(Conditions conditions) {
    	Boolean oneTimeUseFlag = null;
    	if (conditions != null) {
    		OneTimeUse oneTimeUse = conditions.getOneTimeUse();
    		if (oneTimeUse != null) {
    			oneTimeUseFlag = new Boolean(true);
    		}
    	}
    	return oneTimeUseFlag;		
    }
    
    
    
    
    
    
    /**
     * extract inResponseTo from a SAMLObjectAbstract
     *
     * @return the extracted inResponseTo
     */
    public String extractSamlInResponseTo(SAMLObject samlObject) {
		String samlInResponseTo = null;
		// Only a ResponseImpl carries InResponseTo here. The value is the ID of the request this
		// response answers, so it can be matched against an ID read earlier with
		// extractSamlObjectId.
		if (samlObject != null && samlObject instanceof ResponseImpl) {
			ResponseImpl responseImpl = (ResponseImpl) samlObject;
			samlInResponseTo = responseImpl.getInResponseTo();
		}
        return samlInResponseTo;
    }

    /**
     * extract samlActionId from a SAMLObjectAbstract
     *
     * @return the extracted samlActionId
     */
	public String extractSamlActionId(SAMLObject samlObject) {
		String samlActionId = null;
		// Only the first Action of the query is read.
		if (samlObject instanceof AuthzDecisionQuery) {		
			
			AuthzDecisionQuery authzDecisionQuery = (AuthzDecisionQuery)samlObject;
			Action action = authzDecisionQuery.getActions().get(0);
			samlActionId = action.getAction();
		}
        return samlActionId;	}

    /**
     * extract samlResourceId from a SAMLObjectAbstract
     *
     * @return the extracted samlResourceId
     */    
	public String extractSamlResourceId(SAMLObject samlObject) {
		String samlResourceId = null;
		// Returns the Resource attribute of the query as a plain string, or null for other types
		// and null input.
		if (samlObject != null && samlObject instanceof AuthzDecisionQuery) {		
			
			AuthzDecisionQuery authzDecisionQuery = (AuthzDecisionQuery)samlObject;
			samlResourceId = authzDecisionQuery.getResource();
		}
        return samlResourceId;	
	}


	/**
	 * extract SamlQueriedAttributes from an AttributeQuery 
	 * 
	 * @return the extracted samlQueriedAttributes
	 */	
    public List<String> extractSamlQueriedAttributes(SAMLObject samlObject) {

		List<String> attributeList = null;
		// Works through SAMLUtil, which returns a list of Strings here, while
		// extractSamlQueryAttributes below returns SAMLAttribute objects for the same query type.
		if (samlObject != null && samlObject instanceof AttributeQuery) {
			attributeList = SAMLUtil.getQueriedAttributes((AttributeQuery)samlObject);
		}
        
        return attributeList;
    }

	/**
     * extract SamlQueryAttributes from an AttributeQuery 
     * 
     * @return the extracted samlQueryAttributes
     */
      public List<SAMLAttribute> extractSamlQueryAttributes(SAMLObject samlObject) {

  		List<SAMLAttribute> attributeList = null;
  		// Any type other than AttributeQuery, and null, gives null rather than an empty list.
  		if (samlObject != null && samlObject instanceof AttributeQuery) {
  			attributeList = SAMLUtil.getQueryAttributes((AttributeQuery)samlObject);
  		}
        
          return attributeList;
      }	
	
    /**
     * extract samlConditions from a SAMLObjectAbstract
     *
     * @return the extracted samlConditions
     */
    public Conditions extractSamlConditions(SAMLObject samlObject) {
    	Conditions conditions = null;
		// Only an AuthnRequest is read, so the Conditions lines that toString prints for other
		// types all come out null.
		if (samlObject != null && samlObject instanceof AuthnRequest) {
			conditions = extractSamlConditions((AuthnRequest)samlObject);
		}
    	
        return conditions;    		
    }
    
    /**
     * extract samlConditions from a AuthnRequest
     *
     * @return the extracted samlConditions
     */    
	public Conditions extractSamlConditions(AuthnRequest authnRequest) {
        // Returns the request's own Conditions object, not a copy, and null when it has none;
        // authnRequest must not be null.
        Conditions conditions = authnRequest.getConditions();
		return conditions;
	}
	
	/**
	 * extract SamlNotBefore from a Conditions 
	 * 
	 * @return the extracted SamlNotBefore
	 */	
    public DateTime extractSamlNotBefore(Conditions conditions) {
    	DateTime notBefore = null;
    	// A null conditions gives null, so this can be chained directly after
    	// extractSamlConditions.
    	if (conditions != null) {
    		notBefore = conditions.getNotBefore();    		
    	}
    	return notBefore;    	
    }

	/**
	 * extract SamlNotOnAfter from a Conditions 
	 * 
	 * @return the extracted SamlNotOnAfter
	 */	
    public DateTime extractSamlNotOnAfter(Conditions conditions) {
    	DateTime notOnAfter = null;
    	// Reads the NotOnOrAfter attribute, so the time it returns is an exclusive upper bound.
    	if (conditions != null) {
    		notOnAfter = conditions.getNotOnOrAfter();    		
    	}
    	return notOnAfter;    	
    }

	/**
	 * extract SamlAudienceRestrictionIdList from a Conditions 
	 * 
	 * @return the extracted SamlAudienceRestrictionIdList
	 */	
    public List<String> extractSamlAudienceRestrictionIdList(Conditions conditions) {
    	// Audiences from all restrictions are merged into one flat list in document order, and
    	// audiences with a null URI are skipped. For example, restrictions [a, b] and [c] give
    	// ["a", "b", "c"].
    	List<String> audienceRestrictionIdList = new ArrayList<String>();
    	if (conditions != null) {
    		List<AudienceRestriction> audienceRestrictionsList = conditions.getAudienceRestrictions();
    		if (audienceRestrictionsList != null) {
	    		Iterator<AudienceRestriction> iteratorAudienceRestriction = audienceRestrictionsList.iterator();
	    		while (iteratorAudienceRestriction.hasNext()) {
					AudienceRestriction audienceRestriction = iteratorAudienceRestriction.next();
		    		List <Audience> audienceList = audienceRestriction.getAudiences();
		    		if (audienceList != null) {
			    		Iterator<Audience> iteratorAudience = audienceList.iterator();
			    		while (iteratorAudience.hasNext()) {
			    			Audience audience = iteratorAudience.next();
			    			String audienceRestrictionId = audience.getAudienceURI();
			    			if (audienceRestrictionId != null) {
			    				audienceRestrictionIdList.add(audienceRestrictionId);
			    			}
			    		}
		    		}
	    		}
    		}
    	}
    	// Empty results become null, which the insertSamlConditions overloads read as no audience
    	// restriction.
    	if (audienceRestrictionIdList.size() == 0) {
    		audienceRestrictionIdList = null;
    	}
    	return audienceRestrictionIdList;    	
    }
    
    /**
     * extract samlLocalPart from a SAMLObjectAbstract
     *
     * @return the extracted samlLocalPart
     */           
	public String extractSamlLocalPart(RequestAbstractType samlRequest) {
		// Returns the element name without its namespace, for example "AuthnRequest" or
		// "AttributeQuery". samlRequest must not be null.
		String samlLocalPart = samlRequest.getElementQName().getLocalPart();
		return samlLocalPart;
	}

	/**
	 * signs a Saml Object; the signature is set on 'xmlSignableObject' itself
	 */
	public void signSamlObject(SignableXMLObject xmlSignableObject, PublicKey pkcsPublicKey, 
			PrivateKey pkcsPrivateKey) throws Exception {
        // Creating an empty Signature object 
        
        SignatureBuilder signatureBuilder;
		// The order of steps matters: the signature is attached, then the object is marshalled
		// into a DOM, and only then is Signer.signObject called, because signing works on the
		// marshalled DOM. The public and private keys must belong to one RSA key pair to match the
		// RSA-SHA256 algorithm set below.
		XMLObjectBuilderFactory builderFactory = Configuration.getBuilderFactory();
		signatureBuilder = (SignatureBuilder)builderFactory.getBuilder(Signature.DEFAULT_ELEMENT_NAME); 		
		Signature signature = (Signature)signatureBuilder.buildObject();
        
		// Creating a credential object based on a public key and its private key 
		BasicCredential basicCredential = SecurityHelper.getSimpleCredential(pkcsPublicKey, pkcsPrivateKey);
		
		// Specifying a credential object to be used in the signing process. 
		signature.setSigningCredential(basicCredential); 
		
		// SingnatureValue encoding algorithm type Exclusive XML canonization algorithm 
		signature.setCanonicalizationAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
		// SingnatureValue asymetric authentication algorithm - RSASHA256
		signature.setSignatureAlgorithm("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		
		
		// Setting the signature object on the object to be signed
		xmlSignableObject.setSignature(signature); 
		
		// The digest of the signed content matches the signature algorithm: SHA-256
		for (ContentReference contentReference : signature.getContentReferences()) {
			// The loop only sees content references that are already on the signature, so it has
			// to run after setSignature; other reference types keep their default digest.
			if (contentReference instanceof SAMLObjectContentReference) {
				((SAMLObjectContentReference) contentReference).setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
			}
		}
		
		// A marshaller is looked up for the concrete object, so any signable type with a
		// registered marshaller can be signed this way.
		MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
		Marshaller marshaller = marshallerFactory.getMarshaller(xmlSignableObject);
		
		// Marshalling the object to be signed
		marshaller.marshall(xmlSignableObject);
		
		// Signing the signature
		Signer.signObject(signature);

	}	
    
   

    /**
     * The private key unwraps the EncryptedKey found inside the EncryptedAssertion, and that key
     * then decrypts the assertion data. The data-key resolver is null, so the data key has to come
     * from that EncryptedKey. Decryption failures and key mismatches are passed on to the caller
     * as exceptions.
     */
    public Assertion decryptAssertion(EncryptedAssertion encryptedAssertion, PublicKey publicKey, PrivateKey privateKey)
            throws Exception {
        
    	BasicCredential credential = SecurityHelper.getSimpleCredential(publicKey, privateKey);
    	
    	// Creating key info credential resolver
    	StaticKeyInfoCredentialResolver skicr = new StaticKeyInfoCredentialResolver(credential);
    	
    	// Creating decryption parser manager
    	Decrypter samlDecrypter = new Decrypter(null, skicr, new EncryptedElementTypeEncryptedKeyResolver());
    	    	
    	Assertion assertion = samlDecrypter.decrypt(encryptedAssertion);
        return assertion;
    }    
    
    
 

    /**
     * extract assertionConsumerServiceUrl from a SAMLObjectAbstract
     *
     * @return the extracted assertionConsumerServiceUrl
     */              
    public String extractSamlAssertionConsumerServiceUrl(SAMLObject samlObject) {
    	// AuthnRequest - AssertionConsumerServiceUrl
		String samlAssertionConsumerServiceUrl = null;
		// Returns the URL the requesting service provider asked the response to be sent to, or
		// null when the request has none or is not an AuthnRequest.
		if (samlObject != null && samlObject instanceof AuthnRequest) {
			AuthnRequest authnRequest = (AuthnRequest)samlObject;
			samlAssertionConsumerServiceUrl = authnRequest.getAssertionConsumerServiceURL();
		}
        return samlAssertionConsumerServiceUrl;
    }


    /**
     * extract SamlObjectType from a SAMLObjectAbstract
     *
     * @return the extracted SamlObjectType
     */       
	public int getSamlObjectType(SAMLObject samlObject) {
		int samlObjectType = SAMLTYPE_NONE;
		if (samlObject != null) {
			
			// A SubjectQuery that is neither an AttributeQuery nor an AuthzDecisionQuery, and any
			// other response or request type, keeps SAMLTYPE_NONE.
			if (samlObject instanceof AuthnRequest) {
				samlObjectType = SAMLTYPE_AUTHNREQUEST;
			} else if (samlObject instanceof AttributeQuery) {
				samlObjectType = SAMLTYPE_ATTRIBUTEQUERY;
			} else if (samlObject instanceof AuthzDecisionQuery) {
				samlObjectType = SAMLTYPE_AUTHDECISIONQUERY;    			
			} else if (samlObject instanceof ResponseImpl) {
				samlObjectType = SAMLTYPE_RESPONSEIMPL;    			
			} 
		}
		return samlObjectType;
	}
	
	
	/**
	 * Maps a type constant to the matching OpenSAML class name. SAMLTYPE_NONE and unknown values
	 * have no case and give null, so toString prints such a type as "0-null".
	 */
	private String samlObjectType_toString(int samlObjectType) {
		String samlObjectTypeStream = null;    			
		switch (samlObjectType) {
		case SAMLTYPE_AUTHNREQUEST:  {
			samlObjectTypeStream = AuthnRequest.class.getName();
			break;
		}
		case SAMLTYPE_ATTRIBUTEQUERY     : {
			samlObjectTypeStream = AttributeQuery.class.getName();			 
			break;
		}
		case SAMLTYPE_AUTHDECISIONQUERY      : {
			samlObjectTypeStream = AuthzDecisionQuery.class.getName();			
			break;
		}
		case SAMLTYPE_RESPONSEIMPL   : {
			samlObjectTypeStream = ResponseImpl.class.getName();			
			break;
		}			
		}    					    		
		return samlObjectTypeStream;
	}	

	   
	/**
	 * Builds a tab-indented log dump: a heading line for each group, then one bracketed field per
	 * line. Each field comes from the extract methods, which print "null" when a field does not
	 * apply, and the marshalled XML is added at the end. Any exception replaces the whole buffer
	 * with one "ToStringException" line, so none of the partial output survives.
	 */
	public	 String toString(SAMLObject samlObject) {
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			sb.append("\n");
			
			// SAMLObject
			sb.append("\t");
			// SAMLObject open XML
			sb.append("[");
			sb.append("SAMLObject");
			sb.append("]");
			sb.append("\n");
			
			// samlObjectId
			sb.append("\t\t");
			sb.append("[");
			sb.append("samlObjectId: ");
			sb.append(extractSamlObjectId(samlObject));
			sb.append("]");
			sb.append("\n");
		
			// samlObjectType
			sb.append("\t\t");
			sb.append("[");
			sb.append("samlObjectType: ");
			// getSamlObjectType is called twice so that both the numeric code and its class name
			// appear, for example "1-org.opensaml.saml2.core.impl.AuthnRequest".
			sb.append(getSamlObjectType(samlObject) + "-" + samlObjectType_toString(getSamlObjectType(samlObject)));
			sb.append("]");
			sb.append("\n");
			
			// samlIssuer
			sb.append("\t\t");
			sb.append("[");
			sb.append("samlIssuer: ");
			sb.append(extractSamlIssuerValue(samlObject));
			sb.append("]");
			sb.append("\n");

			// AuthenticationParameters
			// AuthenticationParameters - open XML
			sb.append("\t\t");
			sb.append("[");
			sb.append("AuthenticationParameters");
			sb.append("]");
			sb.append("\n");
			
			// samlIdpProvider
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlIdpProvider: ");
			sb.append(extractSamlIdpProviderId(samlObject));
			sb.append("]");
			sb.append("\n");
			
			// samlAssertionConsumerServiceUrl
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlAssertionConsumerServiceUrl: ");
			sb.append(extractSamlAssertionConsumerServiceUrl(samlObject));
			sb.append("]");
			sb.append("\n");

			// samlConditions - open XML
			Conditions samlConditions = extractSamlConditions(samlObject);
			
			// samlOneTimeUseFlag
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlOneTimeUseFlag: ");
			sb.append(extractSamlOneTimeUseFlag(samlConditions));
			sb.append("]");
			sb.append("\n");

			// samlNotBefore
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlNotBefore: ");
			sb.append(extractSamlNotBefore(samlConditions));
			sb.append("]");
			sb.append("\n");
			
			// samlNotOnAfter
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlNotOnAfter: ");
			sb.append(extractSamlNotOnAfter(samlConditions));
			sb.append("]");
			sb.append("\n");
			
			// samlAudienceRestrictionIdList
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlAudienceRestrictionIdList: ");
			sb.append(extractSamlAudienceRestrictionIdList(samlConditions));
			sb.append("]");
			sb.append("\n");
			
			// subjectQueryParameters
			sb.append("\t\t");
			sb.append("[");
			sb.append("subjectQueryParameters");
			sb.append("]");
			sb.append("\n");
			
			// samlSubjectNameId
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlSubjectNameId: ");
			sb.append(extractSamlSubjectNameId(samlObject));
			sb.append("]");
			sb.append("\n");
			
			// samlSubjectNameQualifier
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlSubjectNameQualifier: ");
			sb.append(extractSamlSubjectNameQualifier(samlObject));
			sb.append("]");
			sb.append("\n");
			
			// sourceAuthorizationParameters 
			sb.append("\t\t");
			sb.append("[");
			sb.append("sourceAuthorizationParameters");
			sb.append("]");
			sb.append("\n");

			// samlActionId
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlActionId: ");
			sb.append(extractSamlActionId(samlObject));
			sb.append("]");
			sb.append("\n");

			// samlResourceId
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlResourceId: ");
			sb.append(extractSamlResourceId(samlObject));
			sb.append("]");
			sb.append("\n");

			// sourceAttributeQueryParameters
			sb.append("\t\t");
			sb.append("[");
			sb.append("sourceAttributeQueryParameters");
			sb.append("]");
			sb.append("\n");

			// samlQueriedAttributes
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlQueriedAttributes: ");
			sb.append(extractSamlQueriedAttributes(samlObject));
			sb.append("]");
			sb.append("\n");

			// targetResponseParameters
			sb.append("\t\t");
			sb.append("[");
			sb.append("targetResponseParameters");
			sb.append("]");
			sb.append("\n");
			
			// samlInResponseTo 
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlInResponseTo: ");
			sb.append(extractSamlInResponseTo(samlObject));
			sb.append("]");
			sb.append("\n");

			// samlResponseStatusCode
			sb.append("\t\t\t");
			sb.append("[");
			sb.append("samlResponseStatusCode: ");
			sb.append(extractSamlResponseStatusCode(samlObject));
			sb.append("]");
			sb.append("\n");

			// SAMLObject
			sb.append("\t\t");
			// SAMLObject open XML
			sb.append("[");
			sb.append("samlObject");
			sb.append("]");
			sb.append("\n");

			// toXml catches its own exceptions, so a marshalling failure shows up here as a
			// bracketed message rather than sending control to the catch below.
			sb.append(toXml(samlObject));
			sb.append("\n");			

		} catch (Exception e) {
			sb = new StringBuffer();
			sb.append("ToStringException: " + e.getMessage());
		}
		return sb.toString();
	}	
	
	/**
	 * Marshals the object to a DOM element and serialises it. A failure becomes a
	 * "[ToXmlException: ...]" string instead of an exception, so logging code can call this
	 * without handling errors.
	 */
	public String toXml(XMLObject xmlObject)  {
		String xmlObjectStream = null;
		try {
			 MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
		    
		     Marshaller marshaller = marshallerFactory.getMarshaller(xmlObject);
		    
		     Element subjectElement = marshaller.marshall(xmlObject);
		    
		     xmlObjectStream = XMLHelper.nodeToString(subjectElement);
		     // Puts a newline between every pair of adjacent tags to make the XML readable, so
		     // "<a><b/></a>" becomes three lines. Only this text changes; the marshalled DOM is
		     // left as it was.
		     xmlObjectStream  = StringUtil.replace(xmlObjectStream, "><", ">\n<");
		} catch (Exception e) {
			xmlObjectStream = "[ToXmlException: " + e.getMessage()+ "]";
		}		
		return xmlObjectStream;
	}    
}
