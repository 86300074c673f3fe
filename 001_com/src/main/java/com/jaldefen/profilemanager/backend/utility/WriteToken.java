/*
 * Turns account, person, organizational unit, application, resource and entitlement beans into
 * SimpleElement and SimpleNode trees, plus a flat list of name=value lines for one account. Each
 * public method builds and returns a new element from its arguments alone. The only state kept is
 * the isInternalAuth flag. It must be set through setInternalAuth before writeUserTagXml for
 * FORCECHANGEPWD ever to be "1". Dates go through one helper that renders them as millisecond
 * timestamps, and Represented elements get optional person fields picked by a positional character
 * mask.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the XML elements of the user, application and authorization token
 */
public class WriteToken {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Example Vendor 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Returns a Current element marked "utente", or marked "delegato" and carrying the delegate's
	 * name when delegato is non-null. It holds one Application element whose Role children collect
	 * the functionalities listed in entFlatHier.
	 */
	public GenericElement writeAuthorizationXml(List<EntitlementFlatHier> entFlatHier, String delegato, String applicationName) {
		GenericElement current = new SimpleElement("Current", "utente"); //$NON-NLS-1$ //$NON-NLS-2$
		if (delegato != null)
			current = new SimpleElement("Current", "delegato", delegato); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		SimpleElement applicazione = new SimpleElement("Application", applicationName);

		SimpleElement roleTmp;
					
		HashMap<Long, SimpleElement> roleList= new HashMap<Long, SimpleElement>();

		EntitlementFlatHier efh;
		for (int j=0; j<entFlatHier.size(); j++) {
			efh = entFlatHier.get(j);
			// A Role element is created only when roleList has no entry for the parent's key. It
			// carries the parent's id as attr1 and is stored under that id. The element returned
			// by the key lookup then gets the row's functionality.
			if (roleList.containsKey(efh.getParent().getKey()) == false) {
				SimpleElement roleTmp1;
				roleTmp1 = new SimpleElement("Role", efh.getParent().getName());
				roleTmp1.setAttr1(""+efh.getParent().getId());
				roleList.put(efh.getParent().getId(), roleTmp1);
			}
			roleTmp = roleList.get(efh.getParent().getKey());
			String functName=efh.getChild().getName();
			String functTypeName=efh.getChild().getFunctionalityType().getName();
			// Each row adds one Functionality child named after the child entitlement and typed by
			// its functionality type name, so three rows under one parent give that Role three
			// Functionality children.
			roleTmp.addElement(new SimpleElement("Functionality", functName , functTypeName));
		}

 		// Roles are appended in HashMap iteration order, which need not follow the order of
 		// entFlatHier.
 		for (SimpleElement role : roleList.values())
 			applicazione.addElement(role);

		current.addElement(applicazione);

		return current;

	}

	/**
	 * current must be non-null because toString is called on it, and attr1 is always "false". When
	 * the unit has no type, both type parameters are null.
	 */
	public SimpleElement writeOUTagXml(OrganizationalUnit ou, Boolean current) {

		String code = ou.getCode();
		String name = ou.getName(); 

		SimpleElement gE = new SimpleElement("OrgUnit", code, name);
		gE.setAttr1("false");
		gE.setAttr2(current.toString());
		
		gE.addParameter(new Parameter("CODE", ou.getCode()));
		gE.addParameter(new Parameter("NAME", ou.getName()));
		gE.addParameter(new Parameter("DESCRIPTION", ou.getDescription()));
		gE.addParameter(new Parameter("ORGANIZATIONAL_UNIT_TYPE_NAME", ou.getOrganizationalUnitType() == null ? null : ou.getOrganizationalUnitType().getName()));
		gE.addParameter(new Parameter("ORGANIZATIONAL_UNIT_TYPE_DESCRIPTION", ou.getOrganizationalUnitType() == null ? null : ou.getOrganizationalUnitType().getDescription()));	
		return gE;
	}

	public SimpleElement writeUserTagXml(Pwdmanagement pwdMan) {
	        
        Person p = pwdMan.getPerson();
		SimpleElement gE = new SimpleElement("User", p.getCode(), "" +p.getId());

		// With password configuration id 1, CODE and PERSON_CODE both carry the person's code.
		// Otherwise CODE carries the account's own code.
		if (pwdMan.getPwdcfg().getId() == 1){
			gE.addParameter(new Parameter("CODE", p.getCode()));
			gE.addParameter(new Parameter("PERSON_CODE", p.getCode()));
		}
		else{
			gE.addParameter(new Parameter("CODE", pwdMan.getCode()));
			gE.addParameter(new Parameter("PERSON_CODE", p.getCode()));
		}
		gE.addParameter(new Parameter("SURNAME", p.getSurname()));
		gE.addParameter(new Parameter("NAME", p.getName()));
		gE.addParameter(new Parameter("OU_NAME", p.getOrganizationalUnit() == null ? null : p.getOrganizationalUnit().getName()));
		gE.addParameter(new Parameter("OU_CODE", p.getOrganizationalUnit() == null ? null : p.getOrganizationalUnit().getCode()));
		gE.addParameter(new Parameter("OU_DESCRIPTION",
				p.getOrganizationalUnit() == null ? null : p.getOrganizationalUnit().getDescription()));
		
		// forcechangepwd is sent only for internal authentication
		gE.addParameter(new Parameter("FORCECHANGEPWD",(pwdMan.getForcechangepwd().longValue() == 1 && this.isInternalAuth) ? "1" : "0"));

		// Each date becomes its epoch millisecond count as text, or null when the date is unset.
		gE.addParameter(new Parameter("LASTCHANGEPWD", addDateTimeStampInformation(pwdMan.getLastchangepwd())));
		gE.addParameter(new Parameter("LASTWRONGLOGIN", addDateTimeStampInformation(pwdMan.getLastwronglogin())));
		gE.addParameter(new Parameter("LASTLOGIN", addDateTimeStampInformation(pwdMan.getLastlogin())));
		gE.addParameter(new Parameter("CURRENTLOGIN", addDateTimeStampInformation(pwdMan.getCurrentlogin())));

		
		gE.addParameter(new Parameter("SEX", p.getSex()));

		// getDisabled and getForcechangepwd are unboxed, so both must be non-null. Any value other
		// than 1 is rendered as "0".
		gE.addParameter(new Parameter("DISABLED", pwdMan.getDisabled().longValue() == 1 ? "1" : "0"));
		gE.addParameter(new Parameter("PWDCFG", ""+pwdMan.getPwdcfg().getId()));
		gE.addParameter(new Parameter("PWDCFG_NAME", pwdMan.getPwdcfg().getName()));
		gE.addParameter(new Parameter("USER_TYPE_ID", p.getPersonType() == null? null : ""+p.getPersonType().getId()));
		gE.addParameter(new Parameter("USER_TYPE_NAME", p.getPersonType() == null? null : p.getPersonType().getName()));
		
		// SWIM parameters
		gE.addParameter(new Parameter("S_USER", p.getSwimUser() == null? "" : String.valueOf(p.getSwimUser())));
		// Unlike most optional fields here, missing SWIM and ERC values become empty strings, not
		// null.
		gE.addParameter(new Parameter("ERC_USER", p.getUserErc() == null? "" : String.valueOf(p.getUserErc())));

		// attributi estesi
		gE.addParameter(new Parameter("ATTRIBUTE_1", p.getAttr1()));
		gE.addParameter(new Parameter("ATTRIBUTE_2", p.getAttr2()));
		gE.addParameter(new Parameter("ATTRIBUTE_3", p.getAttr3()));
		gE.addParameter(new Parameter("ATTRIBUTE_4", p.getAttr4()));
		gE.addParameter(new Parameter("ATTRIBUTE_5", p.getAttr5()));
		gE.addParameter(new Parameter("COD_FISC", p.getCodFisc()));
		gE.addParameter(new Parameter("DESCRIPTION", p.getDescription()));
		gE.addParameter(new Parameter("EMAIL", p.getEmail()));
		gE.addParameter(new Parameter("DATE_OF_BIRTH", addDateTimeStampInformation(p.getDateOfBirth())));
		gE.addParameter(new Parameter("PLACE_OF_BIRTH", p.getPlaceOfBirth()));
		gE.addParameter(new Parameter("ADDRESS", p.getAddress()));
		gE.addParameter(new Parameter("LOCALITY", p.getLocality()));
		gE.addParameter(new Parameter("DN", p.getDn()));

		return gE;
	}
	
	/**
	 * Returns milliseconds since 1970-01-01T00:00:00Z as a decimal string, so a date one second
	 * after the epoch gives "1000". A null date returns null, which the Parameter then carries as
	 * an absent value.
	 */
	private String addDateTimeStampInformation(Date d) {
		if (d == null)
			return null;
	
		return String.valueOf(d.getTime());
	}	
	
	/**
	 * Builds the element from the person's code and id only. The account argument is not read.
	 */
	public SimpleElement writeUserTagXml(Pwdmanagement person, Person prsn) {
		SimpleElement gE = new SimpleElement("User", prsn.getCode(), ""+prsn.getId());

		return gE;
	}

	/**
	 * Produces name=value lines. String concatenation turns null fields into the text "null", so
	 * an account that never logged in gives "lastlogin=null". The password line holds the value
	 * exactly as the account stores it.
	 */
	public ArrayList<String> getUserAccountInfo(Pwdmanagement pwdMan) {
		ArrayList<String> result = new ArrayList<String>();		
		result.add("code="+pwdMan.getCode());
		result.add("password="+pwdMan.getPassword());
		result.add("disabled="+(pwdMan.getDisabled().longValue() == 1 ? "1" : "0"));
		result.add("forcechangepwd="+(pwdMan.getForcechangepwd().longValue() == 1 ? "1" : "0"));
		result.add("pwdlife="+pwdMan.getPwdlife());
		result.add("numberloginerror="+pwdMan.getNumberloginerror());
		Date d=pwdMan.getLastchangepwd();
		String tmp=addDateTimeStampInformation(d);
		result.add("lastchangepwd="+tmp);
		d=pwdMan.getLastlogin();
		tmp=addDateTimeStampInformation(d);
		result.add("lastlogin="+tmp);
		d=pwdMan.getLastwronglogin();
		tmp=addDateTimeStampInformation(d);
		result.add("lastwronglogin="+tmp);		
		
		return result;
	}

	public SimpleElement writeApplicationTagXml(SimpleNode applicationNode,
			Application application, HashSet<Resourc> resourceList) {
		String name = application.getName(); 
		String id = ""+application.getId(); 
		SimpleElement applicazione = new SimpleElement("Application", name);
		applicazione.setAttr1(id);
    
 		String scope;
 		String nomeScope;
 		String realmName;
 		String authDBUser;
 		HashMap<Long, SimpleElement> resList= new HashMap<Long, SimpleElement>();
 		
 		Resourc resourc;
        Iterator<Resourc> it= resourceList.iterator();
 		while (it.hasNext()) {
 			resourc= it.next();
 			scope= resourc.getValue();
 			nomeScope= resourc.getName();
 			realmName = resourc.getResourceType().getName();
 			authDBUser = resourc.getResourceType().getValue();
 			// Resources follow the same create-if-absent pattern as roles: a Realm is created when
 			// resList has no entry for the key and is stored under the id. Its name is the
 			// resource type name with the resource name, attr1 is the resource value and attr2 is
 			// the resource type value.
 			if (resList.containsKey(resourc.getKey()) == false) {
 				SimpleElement sE= new SimpleElement("Realm", realmName, nomeScope);
 				sE.setAttr1(scope);
 				sE.setAttr2(authDBUser);
 				resList.put(resourc.getId(), sE);
 			}
 		}
 		
 		// Realms are appended in HashMap order, not in the iteration order of resourceList.
 		for (SimpleElement resource : resList.values())
 			applicazione.addElement(resource);

		return applicazione;
	}

	/**
	 * Adds one Represented element per person, in list order. Each holds fixed identity and
	 * organizational parameters, followed by whichever optional fields dati selects.
	 */
	public SimpleNode writeRepresentedTagXml(List<Person> listPerson, String dati) {
		SimpleNode sN= new SimpleNode("Representeds");

		for (int i=0; i<listPerson.size(); i++) {
			Person per= listPerson.get(i);
			String id = ""+per.getId();
			String code = per.getCode();
			String name = per.getName();
			String surname = per.getSurname();
			SimpleElement sE= new SimpleElement("Represented", code, id);
			sE.addParameter(new Parameter("NAME", name));
			sE.addParameter(new Parameter("SURNAME", surname));
			sE.addParameter(new Parameter("CODE", code));
			sE.addParameter(new Parameter("OU_NAME", per.getOrganizationalUnit() == null ? null : per.getOrganizationalUnit().getName()));
			sE.addParameter(new Parameter("OU_CODE", per.getOrganizationalUnit() == null ? null : per.getOrganizationalUnit().getCode()));
			sE.addParameter(new Parameter("OU_DESCRIPTION", per.getOrganizationalUnit() == null ? null : per.getOrganizationalUnit().getDescription()));			
			sE.addParameter(new Parameter("USER_TYPE_NAME", per.getPersonType() == null ? null : per.getPersonType().getName()));
			addExtraParameter(sE, per, dati);
			sN.addElement(sE);
		}
		
		return sN;
	}	
	
	public boolean isInternalAuth() {
		return isInternalAuth;
	}

	public void setInternalAuth(boolean isInternalAuth) {
		this.isInternalAuth = isInternalAuth;
	}

	/**
	 * Defaults to false, so FORCECHANGEPWD stays "0" until setInternalAuth(true) is called.
	 */
	private boolean isInternalAuth;

	// put extra parameters to simpleelement if requested: each char of dati set to '1' enables one property
	private void addExtraParameter(SimpleElement sE, Person person, String dati) {
		// A null or empty mask adds nothing. Any other mask is read at positions 0 through 13, so
		// it must be at least 14 characters long or charAt throws StringIndexOutOfBoundsException.
		if ((dati == null) || (dati.length() == 0)) return;
		char uno='1';
		char c;
	    // Position i of dati selects property[i]. For example, "10000001000000" adds only
	    // ATTRIBUTE_1 and EMAIL, and any character other than '1' skips its property.
	    String[] property = {"ATTRIBUTE_1", "ATTRIBUTE_2", "ATTRIBUTE_3", "ATTRIBUTE_4", "ATTRIBUTE_5", "COD_FISC",
				"DESCRIPTION", "EMAIL", "DATE_OF_BIRTH", "PLACE_OF_BIRTH", "ADDRESS", "LOCALITY", "SEX", "DN" };
		c = dati.charAt(0);
		if (c==uno) {
			String tmp = person.getAttr1();
			sE.addParameter(new Parameter(property[0],tmp));
		}
		c = dati.charAt(1);
		if (c==uno) {
			String tmp = person.getAttr2();
			sE.addParameter(new Parameter(property[1],tmp));
		}
		c = dati.charAt(2);
		if (c==uno) {
			String tmp = person.getAttr3();
			sE.addParameter(new Parameter(property[2],tmp));
		}
		c = dati.charAt(3);
		if (c==uno) {
			String tmp = person.getAttr4();
			sE.addParameter(new Parameter(property[3],tmp));
		}
		c = dati.charAt(4);
		if (c==uno) {
			String tmp = person.getAttr5();
			sE.addParameter(new Parameter(property[4],tmp));
		}
		c = dati.charAt(5);
		if (c==uno) {
			String tmp = person.getCodFisc();
			sE.addParameter(new Parameter(property[5],tmp));
		}
		c = dati.charAt(6);
		if (c==uno) {
			String tmp = person.getDescription();
			sE.addParameter(new Parameter(property[6],tmp));
		}
		c = dati.charAt(7);
		if (c==uno) {
			String tmp = person.getEmail();
			sE.addParameter(new Parameter(property[7],tmp));
		}
		// Date of birth goes through the same timestamp helper as the user element's dates, so it
		// arrives as milliseconds or null.
		c = dati.charAt(8);
		if (c==uno) {
			Date d = person.getDateOfBirth();
			String tmp=addDateTimeStampInformation(d);
			sE.addParameter(new Parameter(property[8],tmp));
		}
		c = dati.charAt(9);
		if (c==uno) {
			String tmp = person.getPlaceOfBirth();
			sE.addParameter(new Parameter(property[9],tmp));
		}
		c = dati.charAt(10);
		if (c==uno) {
			String tmp = person.getAddress();
			sE.addParameter(new Parameter(property[10],tmp));
		}
		c = dati.charAt(11);
		if (c==uno) {
			String tmp = person.getLocality();
			sE.addParameter(new Parameter(property[11],tmp));
		}
		c = dati.charAt(12);
		if (c==uno) {
			String tmp = person.getSex();
			sE.addParameter(new Parameter(property[12],tmp));
		}
		c = dati.charAt(13);
		if (c==uno) {
			String tmp = person.getDn();
			sE.addParameter(new Parameter(property[13],tmp));
		}
	}
	
}
