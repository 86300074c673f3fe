/*
 * Parses a security token, an XML string, once at construction and answers questions about the
 * user it describes: identity, org units, administration realms, roles and their functionalities,
 * applications and represented parties. The constructor turns the string into a DOM through Root
 * and keeps two subtrees: SecurityEntities, used by nearly every lookup, and ExtendedArea, used
 * for the timeout. Each getter walks secEntity again on every call and caches nothing. Role-based
 * queries all go through getGERoles, so they see only roles under the first Application of the
 * first Current element. Only getToken and isExpired check isInitialize; the other lookups read
 * secEntity directly.
 */
package com.jaldefen.security;

import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class ReadToken implements Serializable {
	/**
	 * Parsed form of token; besides the constructor, only toString reads it.
	 */
	private Document doc;
	/**
	 * First SecurityEntities element, the starting point of almost every lookup below.
	 */
	private GenericElement secEntity;

	/**
	 * First ExtendedArea element; isExpired reads its timeout parameter from here.
	 */
	private GenericElement extendedArea;
	/**
	 * Set when this object is built, not read from the token, so the expiry clock starts at parse
	 * time.
	 */
	private long time_cache; // in millis
	/**
	 * Raw token string, returned by getToken and parsed again by clone.
	 */
	private String token;

	/**
	 * True only after the string constructor has finished parsing; getToken throws while it is
	 * false.
	 */
	public boolean isInitialize = false;

	/**
	 * Leaves every field unset, so getToken and isExpired throw SecurityFWException until a
	 * token-built instance is used instead.
	 */
	public ReadToken() {
		isInitialize = false;
	}

	public ReadToken(String token) {
		time_cache = System.currentTimeMillis();
		this.token = token;
		Root root = new Root();
		doc = root.string2Document(token);

		GenericElement usd = root.setDocument(doc);
		// Both SecurityEntities and ExtendedArea are taken at index 0 without a length check, so
		// the token must contain each of them.
		GenericElement[] gEs = usd.getElementByNodeName("SecurityEntities");
		secEntity = gEs[0];
		gEs = usd.getElementByNodeName("ExtendedArea");
		extendedArea = gEs[0];

		isInitialize = true;
	}

	public String toString() {
		if (this.doc != null) {
			Root root = new Root();

			return root.document2String(this.doc, true);
		} else {
			return null;
		}
	}

	/**
	 * Acts as the initialization guard: isExpired calls it only for the exception it throws.
	 */
	public String getToken() throws SecurityFWException {
		if (isInitialize == false)
			throw new SecurityFWException(SecApiError.NO_USER_LOGGED, this.getClass().getName());
		return token;
	}

	/**
	 * Returns true when no timeout parameter is present. Otherwise the timeout is compared with
	 * milliseconds elapsed since construction, plus a 60000 ms margin. Example: with timeout
	 * 1800000, 29 minutes elapsed gives 1740000 + 60000 = 1800000, which is not greater, so the
	 * token is still valid; any later moment reports it expired, one minute before the full
	 * timeout.
	 */
	public boolean isExpired() throws SecurityFWException {
		getToken();

		long now = System.currentTimeMillis();
		Parameter par = extendedArea.getParameter("timeout");
		if (par == null)
			return true;
		long time = Long.parseLong(par.getValue());

		if (now - time_cache + 60000 > time)
			return true;
		return false;
	}

	/**
	 * Metodo che verifica se l'utente ha accesso all'applicazione dell'area di
	 * amministrazione in base al realm passato.
	 * 
	 * @param realmAdm - nome del realm dell'area di amministrazione
	 * @return false se l'utente non ha accesso, altrimenti true
	 */
	public boolean containRealmAdm(String realmAdm) {
		// Looks only at parameters of RealmsAdm, not at Realm child elements, so a match depends
		// on realmAdm being a parameter name there.
		SimpleNode realmsAdm = (SimpleNode) secEntity.getElementByNodeName("RealmsAdm")[0];

		Parameter p = realmsAdm.getParameter(realmAdm);

		if (p == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Metodo che verifica se l'utente ha accesso alla funzionalità indicata
	 * 
	 * @param functionality functionalityType/functionalityName
	 * @return false se la funzionalità non è tra quelle possedute
	 */
	public boolean containFunctionality(String functionality) {
		// Splits at the first slash: "MENU/edit" gives type "MENU" and name "edit", and "a/b/c"
		// gives type "a" and name "b/c". An argument with no slash makes substring(0, -1) throw.
		int pos = functionality.indexOf("/");

		String type = functionality.substring(0, pos);
		functionality = functionality.substring(pos + 1);
		GenericElement[] roles = getGERoles();

		String tmpName = null;
		String tmpType = null;
		for (int i = 0; i < roles.length; i++) {
			SimpleElement role = (SimpleElement) roles[i];
			GenericElement[] functionalities = role.getAllElement();
			for (int j = 0; j < functionalities.length; j++) {
				SimpleElement funct = (SimpleElement) functionalities[j];

				tmpName = funct.getName();
				tmpType = funct.getValue();

				// A role child matches when its name equals the requested name and its value
				// equals the type, both ignoring case.
				if (tmpName.equalsIgnoreCase(functionality) && tmpType.equalsIgnoreCase(type)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the name of the first element called nodeName under SecurityEntities, or null when
	 * there is none.
	 */
	public String getName(String nodeName) {
		GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
		if (gEs.length == 0)
			return null;
		SimpleElement sE = (SimpleElement) gEs[0];
		return sE.getName();
	}

	/**
	 * A null ouCode falls back to the current OU; if that is also null, no OU name matches and the
	 * result is null. The first OU whose name matches ignoring case wins, and the parameter key is
	 * upper-cased before lookup.
	 */
	public String getOUParameter(String ouCode, String paramName) {
		GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
		gEs = gEs[0].getAllElement();

		if (ouCode == null) {
			ouCode = getCurrentOU();
		}

		for (int i = 0; i < gEs.length; i++) {
			SimpleElement se = (SimpleElement) gEs[i];
			if (se.getName().equalsIgnoreCase(ouCode)) {
				Parameter param = se.getParameter(paramName.toUpperCase());
				if (param != null)
					return param.getValue();
				else
					return null;
			}
		}
		return null;
	}

	/**
	 * Unlike getRepresentedParameters, returns null rather than an empty table when no OU matches.
	 * A null ouCode falls back to getCurrentOU.
	 */
	public Hashtable getOUParameters(String ouCode) {
		GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
		gEs = gEs[0].getAllElement();

		if (ouCode == null) {
			ouCode = getCurrentOU();
		}

		for (int i = 0; i < gEs.length; i++) {
			SimpleElement se = (SimpleElement) gEs[i];
			if (se.getName().equalsIgnoreCase(ouCode)) {
				Enumeration en = se.getParameters();
				Hashtable hash = new Hashtable();
				while (en.hasMoreElements()) {
					Parameter p = (Parameter) en.nextElement();
					String name = p.getName();
					String value = p.getValue();
					// Hashtable rejects null keys and values, so every parameter must have both a
					// name and a value.
					hash.put(name, value);
				}
				return hash;
			}
		}
		return null;
	}

	/**
	 * Lists the name of each direct child of the first OrgUnits element, in document order.
	 */
	public ArrayList getOUsCode() {
		ArrayList result = new ArrayList();

		GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
		gEs = gEs[0].getAllElement();

		for (int i = 0; i < gEs.length; i++) {
			SimpleElement se = (SimpleElement) gEs[i];
			result.add(se.getName());
		}
		return result;
	}

	/**
	 * A null or empty list means no filtering, delegating to getFunctionalities(null). Otherwise
	 * it collects "value/name" strings from the children of every role whose name matches any
	 * entry ignoring case. The contains check keeps each string once, even when roles overlap or a
	 * role name is listed twice.
	 */
	public ArrayList getFunctionalitiesByRoles(ArrayList roleNames) {
		if (roleNames == null || roleNames.size() == 0) {
			return getFunctionalities(null);
		} else {
			ArrayList result = new ArrayList();

			GenericElement[] roles = getGERoles();
			String rName = null;

			for (int i = 0; i < roles.length; i++) {
				SimpleElement se = (SimpleElement) roles[i];

				// searching for the role in present in roleNames
				for (int t = 0; t < roleNames.size(); t++) {
					rName = (String) roleNames.get(t);

					if (se.getName().equalsIgnoreCase(rName)) {
						GenericElement[] gEsTmp = se.getAllElement();

						for (int j = 0; j < gEsTmp.length; j++) {
							SimpleElement seTmp = (SimpleElement) gEsTmp[j];
							String tipeFunct = seTmp.getValue() + "/" + seTmp.getName();

							if (!result.contains(tipeFunct)) {
								result.add(tipeFunct);
							}
						}
					}
				}
			}

			return result;
		}
	}

	/**
	 * Yields the same "value/name" strings as getFunctionalitiesByRoles, but roleNames must be
	 * non-null because it is read without the empty-list shortcut.
	 */
	private ArrayList<String> getProfByRoles(ArrayList roleNames) {
		ArrayList<String> result = new ArrayList<>();

		GenericElement[] roles = getGERoles();
		String rName = null;

		for (int i = 0; i < roles.length; i++) {
			SimpleElement se = (SimpleElement) roles[i];

			// searching for the role in present in roleNames
			for (int t = 0; t < roleNames.size(); t++) {
				rName = (String) roleNames.get(t);

				if (se.getName().equalsIgnoreCase(rName)) {
					GenericElement[] gEsTmp = se.getAllElement();

					for (int j = 0; j < gEsTmp.length; j++) {
						SimpleElement seTmp = (SimpleElement) gEsTmp[j];
						String funTypeName = seTmp.getName();
						String appName = seTmp.getValue();
						String profile = appName + "/" + funTypeName;

						if (!result.contains(profile)) {
							result.add(profile);
						}
					}
				}
			}
		}

		return result;
	}

	@Deprecated
	public ArrayList<String> getProfileByRoles(ArrayList roleNames) {
		ArrayList<String> result = new ArrayList<>();

		GenericElement[] roles = getGERoles();
		String rName = null;

		for (int i = 0; i < roles.length; i++) {
			SimpleElement se = (SimpleElement) roles[i];

			// searching for the role in present in roleNames
			for (int t = 0; t < roleNames.size(); t++) {
				rName = (String) roleNames.get(t);

				if (se.getName().equalsIgnoreCase(rName)) {
					GenericElement[] gEsTmp = se.getAllElement();

					for (int j = 0; j < gEsTmp.length; j++) {
						SimpleElement seTmp = (SimpleElement) gEsTmp[j];
						String profile = seTmp.getName();

						if (!result.contains(profile)) {
							result.add(profile);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Method that check if input functionalities are authorized.
	 * 
	 * @param role - roles associated with functionalities to authorize.
	 * @param functionalities - list of functionalities to authorize
	 * @return a array of boolean: true if functionality is authorized otherwise
	 *         false.
	 */
	public boolean[] isFunctionalitiesAuth(ArrayList role, ArrayList functionalities) {
		// A null or empty role list authorizes against every functionality of the current
		// application.
		ArrayList authFunctionalities = getFunctionalitiesByRoles(role);

		boolean[] boolResult = new boolean[functionalities.size()];
		String tmp, tmp2;

		for (int i = 0; i < functionalities.size(); i++) {
			// Result slots follow the input order. Example: authorized ["MENU/edit"] and input
			// ["menu/EDIT", "MENU/view"] give [true, false], since matching ignores case.
			tmp = ((String) functionalities.get(i)).toUpperCase();
			boolResult[i] = false;

			for (int j = 0; j < authFunctionalities.size(); j++) {
				tmp2 = (String) authFunctionalities.get(j);
				if (tmp.equalsIgnoreCase(tmp2)) {
					boolResult[i] = true;
					break;
				}
			}
		}

		return boolResult;
	}

	/**
	 * Method that check if input profiles are authorized.
	 * 
	 * @param role - roles associated with profile to authorize.
	 * @param profiles - list of profiles to authorize
	 * @return a array of boolean: true if profile is authorized otherwise
	 *         false.
	 */
	public boolean[] isProfileAuth(ArrayList role, ArrayList<String> profiles) {
		// Compares bare profile names from getProfileByRoles, not "type/name" pairs, ignoring
		// case.
		ArrayList<String> authProfile = getProfileByRoles(role);

		boolean[] boolResult = new boolean[profiles.size()];

		for (int i = 0; i < profiles.size(); i++) {
			boolResult[i] = false;

			for (int j = 0; j < authProfile.size(); j++) {
				if (authProfile.get(j).equalsIgnoreCase(profiles.get(i))) {
					boolResult[i] = true;
					break;
				}
			}
		}

		return boolResult;
	}

	/**
	 * A null typeFunc keeps every role child; otherwise only children whose value equals typeFunc
	 * ignoring case. Each result is "value/name" in the stored case, with duplicates across roles
	 * dropped.
	 */
	public ArrayList getFunctionalities(String typeFunc) {
		boolean addAll = false;

		if (typeFunc == null) {
			addAll = true;
		}

		ArrayList result = new ArrayList();

		GenericElement[] roles = getGERoles();
		String rName = null;

		for (int i = 0; i < roles.length; i++) {
			GenericElement[] gEsTmp = roles[i].getAllElement();

			for (int j = 0; j < gEsTmp.length; j++) {
				SimpleElement seTmp = (SimpleElement) gEsTmp[j];
				String type = seTmp.getValue();

				if (addAll) {
					String tipeFunct = type + "/" + seTmp.getName();

					if (!result.contains(tipeFunct)) {
						result.add(tipeFunct);
					}
				} else {
					if (type.equalsIgnoreCase(typeFunc)) {
						String tipeFunct = type + "/" + seTmp.getName();

						if (!result.contains(tipeFunct)) {
							result.add(tipeFunct);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the first User element; its name is the user name.
	 */
	public String getUserName() {
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		SimpleElement se = (SimpleElement) gEs[0];
		return se.getName();
	}

	public String getUserParameter(String paramName) {
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		// Upper-cases the key before lookup, as the OU and represented lookups do.
		Parameter par = gEs[0].getParameter(paramName.toUpperCase());
		if (par != null)
			return par.getValue();
		else
			return null;
	}

	public Hashtable<String, String> getUserParameters() {
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		Enumeration en = gEs[0].getParameters();
		Hashtable<String, String> hash = new Hashtable<String, String>();
		while (en.hasMoreElements()) {
			Parameter p = (Parameter) en.nextElement();
			String name = p.getName();
			String value = p.getValue();
			hash.put(name, value);
		}
		return hash;
	}

	/**
	 * Supports two layouts of RealmsAdm: when it has Realm children, their names are returned;
	 * when it has none, its own parameter keys are returned instead.
	 */
	public Enumeration<String> getRealmsAdm() {
		GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");

		GenericElement[] realmElement = gEs[0].getElementByNodeName("Realm");
		if (realmElement == null || realmElement.length == 0) {
			return gEs[0].getParametersKey();
		}
		ArrayList<String> arrayKey = new ArrayList<String>();

		for (int i = 0; i < realmElement.length; i++) {
			arrayKey.add(((SimpleElement) realmElement[i]).getName());
		}
		return Collections.enumeration(arrayKey);
	}

	/**
	 * With no Realm children, the value is the matching RealmsAdm parameter, looked up with the
	 * exact case. With Realm children, it is attr1 of the first one whose name matches ignoring
	 * case.
	 */
	public String getRealmAdmValue(String nameValue) {
		GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");

		GenericElement[] realmElement = gEs[0].getElementByNodeName("Realm");
		if (realmElement == null || realmElement.length == 0) {
			Parameter p = gEs[0].getParameter(nameValue);

			if (p != null)
				return p.getValue();
			else
				return null;
		}

		for (int i = 0; i < realmElement.length; i++) {
			if (((SimpleElement) realmElement[i]).getName().equalsIgnoreCase(nameValue)) {
				return ((SimpleElement) realmElement[i]).getAttr1();
			}
		}

		return null;

	}

	/**
	 * Reads attr2 of the matching Realm child. It returns null in the parameter-only layout
	 * because the loop never runs there.
	 */
	public String getDBUser(String nameValue) {
		GenericElement[] gEs = secEntity.getElementByNodeName("RealmsAdm");

		GenericElement[] realmElement = gEs[0].getElementByNodeName("Realm");
		for (int i = 0; realmElement != null && i < realmElement.length; i++) {
			if (((SimpleElement) realmElement[i]).getName().equalsIgnoreCase(nameValue)) {
				return ((SimpleElement) realmElement[i]).getAttr2();
			}
		}

		return null;
	}

	public String getRealmName() {
		return getName("REALM");
	}

	/**
	 * Names of the roles under the current application, in document order.
	 */
	public ArrayList getRoles() {
		ArrayList result = new ArrayList();

		GenericElement[] roles = getGERoles();
		for (int i = 0; i < roles.length; i++) {
			SimpleElement se = (SimpleElement) roles[i];
			result.add(se.getName());
		}
		return result;
	}

	/**
	 * Tests each role on its own through a one-element list. ArrayList.contains uses equals, so
	 * funName must match "value/name" exactly, case included.
	 */
	public ArrayList getRolesByFunctionality(String funName) {
		ArrayList result = new ArrayList();
		ArrayList aRoles = getRoles();
		String sTmp = null;
		ArrayList aFun = new ArrayList();

		for (int i = 0; i < aRoles.size(); i++) {
			sTmp = (String) aRoles.get(i);
			ArrayList rtmp = new ArrayList();
			rtmp.add(sTmp);

			aFun = getFunctionalitiesByRoles(rtmp);
			if (aFun.contains(funName)) {
				result.add(sTmp);
			}
		}

		return result;
	}

	/**
	 * Each profile name is prefixed with funTypeName and compared case-sensitively to
	 * getProfByRoles output. A role is added once per matching profile name, so it can appear more
	 * than once in the result.
	 */
	public ArrayList<String> getRolesByProfiles(ArrayList<String> profileName, String funTypeName) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> aRoles = getRoles();
		String sTmp = null;
		ArrayList<String> aFun = new ArrayList<String>();

		for (int i = 0; i < aRoles.size(); i++) {
			sTmp = aRoles.get(i);
			ArrayList<String> rtmp = new ArrayList<String>();
			rtmp.add(sTmp);

			aFun = getProfByRoles(rtmp);

			for (String profName : profileName) {
				String profNameTmp = funTypeName + "/" + profName;

				if (aFun.contains(profNameTmp)) {
					result.add(sTmp);
				}
			}

		}

		return result;
	}

	/**
	 * Method for calculate role associated with profile
	 * @param profName - profile name
	 * @return list that contains all role associated with profile
	 */
	public ArrayList<String> getRolesByProfile(String profName) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> aRoles = getRoles();
		String sTmp = null;
		ArrayList<String> aFun = new ArrayList<String>();

		for (int i = 0; i < aRoles.size(); i++) {
			sTmp = aRoles.get(i);
			ArrayList<String> rtmp = new ArrayList<String>();
			rtmp.add(sTmp);

			aFun = getProfileByRoles(rtmp);
			if (aFun.contains(profName)) {
				result.add(sTmp);
			}

		}

		return result;
	}

	public ArrayList getApplications() {
		ArrayList result = new ArrayList();
		// Takes the first Applications element unchecked and lists the names of its Application
		// children.
		GenericElement gE = secEntity.getElementByNodeName("Applications")[0];
		GenericElement[] application = gE.getElementByNodeName("Application");
		for (int i = 0; i < application.length; i++) {
			SimpleElement sE = (SimpleElement) application[i];
			result.add(sE.getName());
		}
		return result;
	}

	/**
	 * Uses the first Current element and its first OU child; returns null when there is no OU, but
	 * Current itself must exist.
	 */
	public String getCurrentOU() {
		GenericElement current = secEntity.getElementByNodeName("Current")[0];
		GenericElement OU[] = current.getElementByNodeName("OU");
		if (OU.length == 0)
			return null;
		return ((SimpleElement) OU[0]).getName();
	}

	public String getCurrentApplication() {
		GenericElement current = secEntity.getElementByNodeName("Current")[0];
		GenericElement application[] = current.getElementByNodeName("Application");
		if (application.length == 0)
			return null;
		return ((SimpleElement) application[0]).getName();
	}

	/**
	 * Returns an empty array rather than null when Current or its Application is missing, so every
	 * caller can loop over the result safely.
	 */
	private GenericElement[] getGERoles() {
		GenericElement[] roles = new GenericElement[0];

		GenericElement[] current = secEntity.getElementByNodeName("Current");
		if (current.length == 0)
			return roles;
		GenericElement[] application = current[0].getElementByNodeName("Application");
		if (application.length == 0)
			return roles;
		roles = application[0].getElementByNodeName("Role");
		return roles;
	}

	/**
	 * Each entry is a three-item list in the order CODE, SURNAME, NAME. All three parameters must
	 * exist because getValue is called on the lookup result without a check.
	 */
	public ArrayList getRepresenteds() {
		ArrayList result = new ArrayList();
		GenericElement Representeds = secEntity.getElementByNodeName("Representeds")[0];
		GenericElement gE[] = Representeds.getElementByNodeName("Represented");
		for (int i = 0; i < gE.length; i++) {
			SimpleElement sE = (SimpleElement) gE[i];

			ArrayList tmp = new ArrayList();
			String value = sE.getParameter("CODE").getValue();
			tmp.add(value);

			value = sE.getParameter("SURNAME").getValue();
			tmp.add(value);
			value = sE.getParameter("NAME").getValue();
			tmp.add(value);

			result.add(tmp);
		}
		return result;
	}

	/**
	 * Cerca un parametro nelle righe riguardanti la Representeds. Cerca per la
	 * representedCode.
	 * 
	 * @return Valore del parametro paramName
	 */
	public String getRepresentedParameter(String representedCode, String paramName) {
		// Matches represented entries by element name, not by value as the working-represented
		// methods do. A null representedCode gives null.
		GenericElement[] gEs = secEntity.getElementByNodeName("Representeds");
		gEs = gEs[0].getAllElement();

		if (representedCode != null) {
			for (int i = 0; i < gEs.length; i++) {
				SimpleElement se = (SimpleElement) gEs[i];
				if (se.getName().equalsIgnoreCase(representedCode)) {
					Parameter param = se.getParameter(paramName.toUpperCase());
					if (param != null)
						return param.getValue();
					else
						return null;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Always returns a table, which is empty for a null code or no match.
	 */
	public Hashtable getRepresentedParameters(String representedCode) {
		GenericElement[] gEs = secEntity.getElementByNodeName("Representeds");
		gEs = gEs[0].getAllElement();
		Hashtable hash = new Hashtable();

		if (representedCode != null) {
			for (int i = 0; i < gEs.length; i++) {
				SimpleElement se = (SimpleElement) gEs[i];
				if (se.getName().equalsIgnoreCase(representedCode)) {
					Enumeration en = se.getParameters();

					while (en.hasMoreElements()) {
						Parameter p = (Parameter) en.nextElement();
						String name = p.getName();
						String value = p.getValue();
						hash.put(name, value);
					}
					return hash;
				}
			}
			return hash;
		}
		return hash;
	}

	/**
	 * Funzione di utility per creare una hashtable dall input di una lista del
	 * tipo: ACC_APPL=TA@IDPA=5@IDPD=22 Non devono essere presenti sottoliste altrimenti da errore
	 */
	public Hashtable getAccountApplInfo(ArrayList info) {
		Hashtable ht = new Hashtable();
		for (int i = 0; i < info.size(); i++) {
			String tmp = (String) info.get(i);
			int j = tmp.indexOf("=");
			ht.put(tmp.substring(0, j), tmp.substring(j + 1));
		}
		return ht;
	}

	/**
	 * True when any Current element is named "delegato", ignoring case.
	 */
	public boolean isRepresentedWorking() {
		GenericElement[] gEs = secEntity.getElementByNodeName("Current");

		for (int i = 0; i < gEs.length; i++) {
			SimpleElement se = (SimpleElement) gEs[i];
			if (se.getName().equalsIgnoreCase("delegato"))
				return true;
		}

		return false;
	}

	public Hashtable getRepresentedWorkingParameters() {
		Hashtable hash = new Hashtable();
		if (isRepresentedWorking() == false) {
			return hash;
		}

		// The represented ID is the value of the first Current element. It is matched against each
		// represented entry's value, not its name.
		GenericElement[] gEs = secEntity.getElementByNodeName("Current");
		SimpleElement se = (SimpleElement) gEs[0];
		String representedID = se.getValue();

		gEs = secEntity.getElementByNodeName("Representeds");

		gEs = gEs[0].getAllElement();

		for (int i = 0; i < gEs.length; i++) {
			se = (SimpleElement) gEs[i];
			if (se.getValue().equalsIgnoreCase(representedID)) {
				Enumeration en = se.getParameters();

				while (en.hasMoreElements()) {
					Parameter p = (Parameter) en.nextElement();
					String name = p.getName();
					String value = p.getValue();
					hash.put(name, value);
				}
				return hash;
			}
		}
		return hash;
	}

	/**
	 * Same lookup as getRepresentedWorkingParameters, with the parameter key upper-cased; returns
	 * null when no delegation is active.
	 */
	public String getRepresentedWorkingParameter(String paramName) {
		if (isRepresentedWorking() == false) {
			return null;
		}

		GenericElement[] gEs = secEntity.getElementByNodeName("Current");
		SimpleElement se = (SimpleElement) gEs[0];
		String representedID = se.getValue();

		gEs = secEntity.getElementByNodeName("Representeds");

		gEs = gEs[0].getAllElement();

		for (int i = 0; i < gEs.length; i++) {
			se = (SimpleElement) gEs[i];
			if (se.getValue().equalsIgnoreCase(representedID)) {
				Parameter param = se.getParameter(paramName.toUpperCase());
				if (param != null)
					return param.getValue();
				else
					return null;
			}
		}
		return null;
	}

	@Override
	protected ReadToken clone() throws CloneNotSupportedException {
		// Parses the stored token again instead of copying fields, so the copy gets a fresh
		// time_cache and its expiry clock restarts.
		ReadToken rd = new ReadToken(this.token);
		return rd;
	}
}
