package com.jaldefen.security.token;

import com.jaldefen.logger.ILogger;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The backend's reading of a token written by TokenControl: UserSecurityData holding the
 * SecurityEntities (User, Realm, Authentication, Applications, Representeds, RealmsAdm and the
 * Current application with its roles and functionalities) and the ExtendedArea (TIMEOUT and
 * TIMESTAMP in milliseconds). Parsing does not check the signature or the time-out: TokenControl
 * and verifyTimeOut do.
 */
public class ReadToken {

	private GenericElement secEntity = null;
	private GenericElement extendedArea = null;
	/**
	 * Until setIsAdmin(false) is called, RealmsAdm parameters are read as written.
	 */
	private boolean isAdmin = true;
	private ILogger logger;

	/**
	 * @param doubleTime kept for the callers; the time-out is checked by verifyTimeOut
	 * @throws SAXException when the token is not well-formed XML
	 */
	public ReadToken(String token, boolean doubleTime, ILogger logger) throws SAXException {
		this.logger = logger;
		Root root = new Root(logger);
		Document doc;
		try {
			doc = root.string2Document(token, true);
		} catch (IllegalArgumentException ex) {
			// When string2Document wraps a SAXException in an IllegalArgumentException, the cause
			// is rethrown as the declared exception; any other failure passes through unchanged.
			if (ex.getCause() instanceof SAXException)
				throw (SAXException) ex.getCause();
			throw ex;
		}
		GenericElement usd = root.setDocument(doc);
		// The token must hold both sections. Only the first SecurityEntities and the first
		// ExtendedArea are kept.
		secEntity = usd.getElementByNodeName("SecurityEntities")[0];
		extendedArea = usd.getElementByNodeName("ExtendedArea")[0];
	}

	public void setIsAdmin(boolean b) {
		isAdmin = b;
	}

	public GenericElement getSecEntity() {
		return secEntity;
	}

	public GenericElement getExtendedArea() {
		return extendedArea;
	}

	/**
	 * "CODE - SURNAME NAME" of the logged user, as written in the last-modified-by columns.
	 */
	public String getLastModUser() {
		String code = getSecEntityName("User");
		String name = getSecEntityParamValue("User", "NAME");
		String surname = getSecEntityParamValue("User", "SURNAME");
		// For example, code "U01", SURNAME "S" and NAME "N" give "U01 - S N"; a missing part reads
		// as an empty string.
		return code + " - " + surname + " " + name;
	}

	/**
	 * The Represented entry with this name (case ignored), or null when the token has none.
	 */
	public SimpleElement getRepresented(String represented) {
		GenericElement[] representeds = secEntity.getElementByNodeName("Representeds");
		if (representeds.length == 0)
			return null;
		for (GenericElement gE : representeds[0].getElementByNodeName("Represented")) {
			if (((SimpleElement) gE).getName().equalsIgnoreCase(represented))
				return (SimpleElement) gE;
		}
		return null;
	}

	/**
	 * The system id (attr1) of the application, or null when the token does not grant it.
	 */
	public String getApplicationID(String application) {
		for (GenericElement gE : getApplicationElements()) {
			if (((SimpleElement) gE).getName().equalsIgnoreCase(application))
				return ((SimpleElement) gE).getAttr1();
		}
		return null;
	}

	/**
	 * The organizational unit (id) the user sees in this realm for the current application: the
	 * attr1 of the application's Realm element of that name; null when there is none.
	 */
	public String getOUVis(String realm) {
		String current = getCurrentApplication();
		for (GenericElement application : getApplicationElements()) {
			// With no current application, the realms of every application are searched in token
			// order.
			if (current != null && !((SimpleElement) application).getName().equalsIgnoreCase(current))
				continue;
			for (GenericElement gE : application.getElementByNodeName("Realm")) {
				if (((SimpleElement) gE).getName().equalsIgnoreCase(realm))
					return ((SimpleElement) gE).getAttr1();
			}
		}
		return null;
	}

	private GenericElement[] getApplicationElements() {
		GenericElement[] applications = secEntity.getElementByNodeName("Applications");
		if (applications.length == 0)
			return new GenericElement[0];
		return applications[0].getElementByNodeName("Application");
	}

	public boolean containRealmAdm(String realmAdm) {
		// A _SIM suffix names the same realm: "R1_SIM" is looked up as "R1".
		if (realmAdm.endsWith("_SIM"))
			realmAdm = realmAdm.substring(0, realmAdm.length() - 4);
		GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");
		if (gEs.length == 0)
			return false;
		// A realm counts when it is a parameter of RealmsAdm or the name of one of its Realm
		// children.
		if (gEs[0].getParameter(realmAdm) != null)
			return true;
		for (GenericElement realm : gEs[0].getElementByNodeName("Realm")) {
			if (((SimpleElement) realm).getName().equalsIgnoreCase(realmAdm))
				return true;
		}
		return false;
	}

	/**
	 * Any RealmsAdm element, even an empty one, makes the user a context administrator.
	 */
	public boolean isContextAdmin() {
		return secEntity.getElementByNodeName("RealmsAdm").length > 0;
	}

	/**
	 * True when a role of the current application holds a functionality of this type whose name
	 * is in the list.
	 */
	public boolean containFunctionality(String type, ArrayList<String> arrayFunct) {
		for (GenericElement role : getGERoles()) {
			for (GenericElement gE : role.getAllElement()) {
				SimpleElement funct = (SimpleElement) gE;
				// Functionalities without a type value are skipped; types and names both match
				// ignoring case.
				if (funct.getValue() == null || !funct.getValue().equalsIgnoreCase(type))
					continue;
				for (String authFunct : arrayFunct) {
					if (funct.getName().equalsIgnoreCase(authFunct))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * The id of the user represented in this session, or null when the user acts for itself.
	 */
	public String getIDRepresented() {
		GenericElement[] currents = secEntity.getElementByNodeName("Current");
		if (currents.length == 0)
			return null;
		SimpleElement current = (SimpleElement) currents[0];
		// A Current named "utente" means the user acts for itself.
		if (current.getName().equalsIgnoreCase("utente"))
			return null;
		// The Current's value must equal the value of a Represented entry; the matched value is
		// returned.
		String idDelegated = current.getValue();
		GenericElement[] representeds = secEntity.getElementByNodeName("Representeds");
		if (representeds.length == 0)
			return null;
		for (GenericElement gE : representeds[0].getElementByNodeName("Represented")) {
			SimpleElement rep = (SimpleElement) gE;
			if (rep.getValue().equalsIgnoreCase(idDelegated))
				return rep.getValue();
		}
		return null;
	}

	/**
	 * A parameter of the user the session acts for: the represented user when there is one,
	 * otherwise the logged user; "" when it has no such parameter.
	 */
	public String getCurrentUserParam(String paramName) {
		String idRepresented = getIDRepresented();
		if (idRepresented == null)
			return getSecEntityParamValue("User", paramName);
		// Representeds is present here, because getIDRepresented only returns an id it found
		// inside it.
		for (GenericElement gE : secEntity.getElementByNodeName("Representeds")[0].getElementByNodeName("Represented")) {
			if (idRepresented.equalsIgnoreCase(((SimpleElement) gE).getValue())) {
				Parameter p = gE.getParameter(paramName);
				return p == null ? "" : p.getValue();
			}
		}
		return "";
	}

	public String getSecEntityName(String nodeName) {
		GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
		if (gEs.length == 0)
			return "";
		return ((SimpleElement) gEs[0]).getName();
	}

	public String getSecEntityValue(String nodeName) {
		GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
		if (gEs.length == 0)
			return "";
		return ((SimpleElement) gEs[0]).getValue();
	}

	public String getSecEntityParamValue(String nodeName, String paramName) {
		// This check comes before the _SIM strip, so for a non-administrator every RealmsAdm
		// parameter reads "1".
		if ((!isAdmin) && (nodeName.equalsIgnoreCase("RealmsAdm")))
			// Se non amministratore non stampo i RealmsAdm
			return "1";
		// For example, "X_SIM" reads parameter "X".
		if (paramName.endsWith("_SIM"))
			paramName = paramName.substring(0, paramName.length() - 4);
		GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
		if (gEs.length == 0)
			return "";
		Parameter p = gEs[0].getParameter(paramName);
		if (p == null)
			return "";
		return p.getValue();
	}

	/**
	 * A parameter of the logged user, or null when it has none.
	 */
	public String getUserParameter(String paramName) {
		// Unlike getSecEntityParamValue, this returns null rather than "", keeps any _SIM suffix
		// and ignores the admin rule.
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		Parameter p = gEs.length == 0 ? null : gEs[0].getParameter(paramName);
		return p == null ? null : p.getValue();
	}

	/**
	 * The name of the current organizational unit, or null when the token has none.
	 */
	public String getCurrentOU() {
		GenericElement[] current = secEntity.getElementByNodeName("Current");
		if (current.length == 0)
			return null;
		GenericElement[] ou = current[0].getElementByNodeName("OU");
		if (ou.length == 0)
			return null;
		return ((SimpleElement) ou[0]).getName();
	}

	/**
	 * The application chosen for this session, or null when none was chosen.
	 */
	public String getCurrentApplication() {
		GenericElement[] current = secEntity.getElementByNodeName("Current");
		if (current.length == 0)
			return null;
		GenericElement[] application = current[0].getElementByNodeName("Application");
		if (application.length == 0)
			return null;
		return ((SimpleElement) application[0]).getName();
	}

	private GenericElement[] getGERoles() {
		GenericElement[] current = secEntity.getElementByNodeName("Current");
		if (current.length == 0)
			return new GenericElement[0];
		GenericElement[] application = current[0].getElementByNodeName("Application");
		if (application.length == 0)
			return new GenericElement[0];
		return application[0].getElementByNodeName("Role");
	}

	/**
	 * The job role ids (attr1 of the current application's roles); with a non-empty list of
	 * names, only those roles'.
	 */
	public ArrayList<Long> getJobRole_id(ArrayList<String> rolesName) {
		ArrayList<Long> jobRoleID = new ArrayList<Long>();
		ArrayList<String> arUpper = null;
		if ((rolesName != null) && (!rolesName.isEmpty())) {
			arUpper = new ArrayList<String>();
			for (String name : rolesName)
				arUpper.add(name.toUpperCase());
		}
		for (GenericElement gE : getGERoles()) {
			SimpleElement sE = (SimpleElement) gE;
			// Roles without attr1 are skipped, and a non-numeric attr1 throws
			// NumberFormatException. Names compare upper-cased on both sides.
			if (sE.getAttr1() != null && (arUpper == null || arUpper.contains(sE.getName().toUpperCase())))
				jobRoleID.add(Long.valueOf(sE.getAttr1()));
		}
		return jobRoleID;
	}

	/**
	 * False once TIMESTAMP + TIMEOUT (doubled on request) has passed.
	 */
	public boolean verifyTimeOut(boolean doubleTime) {
		SimpleNode sN = (SimpleNode) extendedArea;
		// TIMEOUT and TIMESTAMP must both be present and numeric. For example, TIMESTAMP 1000000
		// with TIMEOUT 900000 is valid up to 1900000, or up to 2800000 when doubled.
		long timeOut = Long.parseLong(sN.getParameter("TIMEOUT").getValue());
		if (doubleTime)
			timeOut = timeOut * 2;
		long timeStamp = Long.parseLong(sN.getParameter("TIMESTAMP").getValue());
		// The token is still valid at the exact expiry millisecond.
		if (System.currentTimeMillis() > timeStamp + timeOut) {
			if (logger != null)
				logger.debug("token expired at " + (timeStamp + timeOut));
			return false;
		}
		return true;
	}

	public boolean mustChangePwd() {
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		if (gEs.length == 0)
			return false;
		Parameter p = gEs[0].getParameter("FORCECHANGEPWD");
		// Only the exact value "1" forces a password change.
		return p != null && "1".equals(p.getValue());
	}
}
