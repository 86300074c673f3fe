/*
 * Models a rule on whether a requester may receive one attribute, named by provider, owner and
 * attribute name, with optional user-consent and notification obligations, and converts it to and
 * from an OpenSAML XACML PolicyType. One constructor takes the values directly. The other reads
 * them from an XACML policy's target, rule-combining algorithm id and obligations. toXACMLPolicy
 * passes the object to the inherited buildXACMLPolicy, so the parsing constructor relies on the
 * layout that builder produces. All fields stay mutable through setters after either kind of
 * construction.
 */
package eu.garrevel.policymodel.policy;

import eu.garrevel.policymodel.utils.PolicyModelXACMLPolicyUtils;

import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xml.ConfigurationException;

public class AttributeReleasePolicy extends PolicyModelXACMLPolicyUtils implements Policy {

  /**
   * The parsing constructor compares resource designator attribute ids and obligation ids against
   * these exact URN strings, so any change here must match the policies being read.
   */
  public final static String ATTRRELEASE_SUBJECT = "urn:garrevel:names:accesscontrol:attributerelease:subject:requester";
  public final static String ATTRRELEASE_RESOURCE_ATTRIBUTE_ID = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-id";
  public final static String ATTRRELEASE_RESOURCE_ATTRIBUTE_PROVIDER = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-provider";
  public final static String ATTRRELEASE_RESOURCE_ATTRIBUTE_OWNER = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-owner";
  public final static String ATTRRELEASE_RESOURCE_ATTRIBUTE_NAME = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-name";
  public final static String ATTRRELEASE_OBLIGATION_ID_CONSENT = "urn:garrevel:names:accesscontrol:attributerelease:obligation:user-consent";
  public final static String ATTRRELEASE_OBLIGATION_ID_NOTIFICATION = "urn:garrevel:names:accesscontrol:attributerelease:obligation:notify-user";


  /**
   * The requester has no default and stays null until it is assigned, while the resource fields
   * below default to "" so a missing resource match leaves them empty rather than null.
   */
  private String requester;
  private String attrProvider = "";
  private String attributeOwner = "";
  private String attributeName = "";

  private String policyId = "";
  private String description = "";

  private boolean consentRequired;
  private boolean notificationRequired;

  /**
   * Holds the short form "permit" or "deny" when parsed from XACML, or whatever string the caller
   * passes in.
   */
  private String combiningAlgorithm;


  public AttributeReleasePolicy(String policyId, String description, String attrProvider, String attributeOwner, String attributeName, String requester, boolean consentRequired, boolean notificationRequired, String combiningAlgorithm) {
    this.attributeName = attributeName;
    this.attributeOwner = attributeOwner;
    this.attrProvider = attrProvider;

    this.policyId = policyId;
    this.description = description;
	this.requester = requester;
	this.consentRequired = consentRequired;
	this.notificationRequired = notificationRequired;
    this.combiningAlgorithm = combiningAlgorithm;
  }

  /**
   * Expects a target with at least one subject that has a subject match, at least one resource,
   * and a description; an empty list makes get(0) throw IndexOutOfBoundsException.
   */
  public AttributeReleasePolicy(PolicyType xacmlPolicy){

    try {
      init();
    } catch (ConfigurationException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    // All values below are read from the PolicyType returned by the inherited unmarshalling
    // helper, not from the argument itself.
    PolicyType xacmlPol = unMarshallXACMLPolicy(xacmlPolicy);

    // Only the first subject match of the first subject is read, so any further subjects or
    // matches are ignored.
    this.requester = xacmlPol.getTarget().getSubjects().getSubjects().get(0).getSubjectMatches().get(0).getAttributeValue().getValue();

    // Scans every match of the first resource and routes its value by designator attribute id,
    // ignoring unknown ids and letting a repeated id overwrite the earlier value; e.g. matches for
    // provider "P" and name "email" give attrProvider "P", attributeName "email" and leave
    // attributeOwner "".
    for(int i = 0; i < xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().size(); i++){
      String attribute_id = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(i).getResourceAttributeDesignator().getAttributeId();
      if(attribute_id.equals(ATTRRELEASE_RESOURCE_ATTRIBUTE_PROVIDER)){

        this.attrProvider = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(i).getAttributeValue().getValue();
      }
      if(attribute_id.equals(ATTRRELEASE_RESOURCE_ATTRIBUTE_OWNER)){

        this.attributeOwner = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(i).getAttributeValue().getValue();
      }
      if(attribute_id.equals(ATTRRELEASE_RESOURCE_ATTRIBUTE_NAME)){

        this.attributeName = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(i).getAttributeValue().getValue();
      }
    }

    this.policyId = xacmlPol.getPolicyId();
    this.description = xacmlPol.getDescription().getValue();

    // Only the exact permit-overrides URN maps to "permit"; every other algorithm id, such as
    // deny-overrides or first-applicable, is stored as "deny".
    if(xacmlPol.getRuleCombiningAlgoId().equals("urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:permit-overrides")) {
      this.combiningAlgorithm = "permit";
    }
    else {
      this.combiningAlgorithm = "deny";
    }

    org.opensaml.xacml.policy.ObligationsType obligations = xacmlPol.getObligations();

    // Both flags are reset first, so a policy without an Obligations element yields false for
    // both; each flag turns true if any obligation carries its id, and duplicates change nothing.
    consentRequired = false;
    notificationRequired = false;
    if(obligations != null) {
      Iterator itr = obligations.getObligations().iterator();
      while(itr.hasNext()) {
        org.opensaml.xacml.policy.ObligationType ob = (org.opensaml.xacml.policy.ObligationType) itr.next();
        String obligation_id = ob.getObligationId();
        if(obligation_id.equals(ATTRRELEASE_OBLIGATION_ID_CONSENT))
          consentRequired = true;
        if(obligation_id.equals(ATTRRELEASE_OBLIGATION_ID_NOTIFICATION))
          notificationRequired = true;
      }
    }
  }

  /**
   * Runs the inherited init() and then builds a new XACML policy from the current field values, so
   * setter changes made before this call are reflected.
   */
  public PolicyType toXACMLPolicy(){
    try {
      init();
    } catch (ConfigurationException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    return buildXACMLPolicy(this);
  }


  public String getCombiningAlgorithm() {
    return combiningAlgorithm;
  }

  public void setCombiningAlgorithm(String combiningAlgorithm) {
    this.combiningAlgorithm = combiningAlgorithm;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public String getAttributeName() {
    return this.attributeName;
  }

  public void setAttrProvider(String attrProvider) {
    this.attrProvider = attrProvider;
  }

  public String getAttrProvider() {
    return this.attrProvider;
  }

  public void setAttributeOwner(String attributeOwner) {
    this.attributeOwner = attributeOwner;
  }

  public String getAttributeOwner() {
    return this.attributeOwner;
  }

  public void setRequester(String requester) {
    this.requester = requester;
  }

  public String getRequester() {
    return this.requester;
  }

  public void setConsentRequired(boolean consentRequired) {
    this.consentRequired = consentRequired;
  }

  public boolean getConsentRequired() {
    return this.consentRequired;
  }

  public void setNotificationRequired(boolean notificationRequired) {
    this.notificationRequired = notificationRequired;
  }

  public boolean getNotificationRequired() {
    return this.notificationRequired;
  }

  public String getPolicyId() {
    return policyId;
  }

  public void setPolicyId(String policyId) {
    this.policyId = policyId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

}
