/*
 * Checks identities, passwords and entitlements for the security API and renders the results as
 * XML elements, strings or bean lists. Login methods find the password account of a person
 * (configuration id 1 unless an application's target supplies one), run the inherited account
 * checks in order, record the access and write the user element through the shared WriteToken. The
 * inherited warning and day fields carry check results from the inherited checks into the returned
 * element, so one instance holds per-call state. Resource lookups either dispatch on an internal
 * resource family or join employment-based and organizational-unit resource authorizations.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.VerifyPwd;
import com.jaldefen.profilemanager.backend.utility.WriteToken;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class SecurityApiDAO extends VerifyPwd {
	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5725-T18\n(C)Copyright Contoso 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Contoso.\n\n";
	/**
	 * Shared token writer used by every login, data and application method except
	 * checkAccountApplication; setInternalAuth and the second constructor configure it.
	 */
	private WriteToken wT = new WriteToken();
	
	public SecurityApiDAO(ILogger logger){
		super(logger);
		excludeTemporary();	
	}
	
	/**
	 * Sets the internal authentication flag on the token writer before running the same
	 * excludeTemporary step as the other constructor.
	 */
	public SecurityApiDAO(ILogger logger, boolean isInternalAuth){
		super(logger);
		wT.setInternalAuth(isInternalAuth);
		excludeTemporary();	
	}
	
	/**
	 * Steps run in a fixed order: account lookup, disabled check, account check against
	 * configuration 1, optional password check, access update, element writing, then the warning
	 * checks. A failed check throws, so access is only recorded once every earlier check has
	 * passed; with checkPwd false the password step alone is skipped.
	 */
	public SimpleElement login(String userid, String password, boolean checkPwd) throws BackendException {
		logger.debug("START ");
		Person p = new Person();
		p.setCode(userid);
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		pwdManagement.setPwdcfg(pwdCfg);
		
		// checkID is called with false here; a missing account is detected through the null key on
		// the next line rather than by an exception.
		pwdManagement = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManagement, false);
		
		if(pwdManagement.getKey()==null) throw new AuthorizationException(1);
		
		checkDisabled(pwdManagement);

		HashMap<String,String> hM = getPwdCfgCntPM(pwdCfg);
		// The map read from configuration 1 drives the account rules checked here, so it must be
		// loaded before this call.
		checkAccount(pwdManagement, hM);
		
		if(checkPwd) verifyPwd(pwdManagement, password,true);
		
		updatePersonAccess(pwdManagement);
		
		SimpleElement user = wT.writeUserTagXml(pwdManagement);

		// Runs after the element is written, so any warning it sets is attached as a parameter
		// below instead of changing the user element itself.
		checkForceChangePwd(pwdManagement);
		
		// A warning of 102 adds DAY_EXPIRE_PWD carrying the inherited day value, for example day 5
		// gives the string "5"; a warning of 101 adds FORCECHANGEPWD set to "1".
		if (warning == 102) {
			user.addParameter(new Parameter("DAY_EXPIRE_PWD", "" + day));
		}
		if (warning == 101) {
			user.addParameter(new Parameter("FORCECHANGEPWD", "1"));
		}
		
		// Runs last and may set warning to 103; no parameter for that value is added to the
		// element returned here.
		checkChallengeAnswer(pwdManagement);

		logger.debug("STOP ");
		return user;
	}

	/**
	 * Only acts when no earlier warning is set; it reads configuration 1 again and sets warning to
	 * 103 when the service is enabled and the user has stored fewer answers than required. For
	 * example, PWDSERVICE_NUM_CR "3" with 2 stored answers gives 103, while 3 or more answers
	 * leave warning at 0.
	 */
	private void checkChallengeAnswer(Pwdmanagement pwdM) throws BackendException {		
		if(warning!=0) return;
		
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		HashMap<String,String> hM = getPwdCfgCntPM(pwdCfg);
		
		String tmp = hM.get("PWDSERVICE_ENABLE");
		// A missing key or the value "0" disables the check; any other value, such as "1" or
		// "yes", enables it.
		boolean pwdEnabled = (tmp!=null && !tmp.equalsIgnoreCase("0"));
		
		if(pwdEnabled){
			tmp = hM.get("PWDSERVICE_NUM_CR");
			try{
				// A missing or non-numeric PWDSERVICE_NUM_CR makes parseInt throw
				// NumberFormatException, which is caught below, so warning stays unchanged.
				int numOfChallenge = Integer.parseInt(tmp);
				if(numOfChallenge>0){
					int userN = getNUserAnswers(pwdM);
					if(userN<numOfChallenge)
						warning = 103;
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts the rows in the schema-qualified pwdmanagement_response table that belong to the
	 * account id, using a plain JDBC statement on the current session connection.
	 */
	private int getNUserAnswers(Pwdmanagement pwdMan) throws BackendException {
		// The schema name and the account id are concatenated straight into the SQL text.
		String sql = "select count(1) as c from "+cntSQL.dbUser+".pwdmanagement_response pwdr where pwdr.pwdmanagement = "+pwdMan.getId();
		Statement stmt = null;
		ResultSet rs = null;
		int result = 0;
		
		try{
			stmt = cntSQL.cmdHome.getSession().connection().createStatement();
			rs = stmt.executeQuery(sql);
			if(rs.next()) result = rs.getInt("c");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Result set and statement are closed in the finally block, with close errors ignored;
			// the session's connection is left open.
			if(rs!=null) try{rs.close();}catch(SQLException e){}
			if(stmt!=null) try{stmt.close();}catch(SQLException e){}
		}

		return result;
	}

	/**
	 * Finds the account by the person's DN within configuration 1; zero matches throw
	 * AuthorizationException(1) and more than one throws DBMSException(720). Only the disabled
	 * check runs before the access is recorded; no account or password checks are made.
	 */
	public SimpleElement loginDN(String userDN) throws BackendException {
		logger.debug("START ");
		Person p = new Person();
		p.setDn(userDN);
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		pwdManagement.setPwdcfg(pwdCfg);
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdManagement);
		
		if(list.size()==0) throw new AuthorizationException(1);
		if(list.size()>1)    throw new DBMSException(720);
		
		pwdManagement = (Pwdmanagement)list.get(0);
		
		checkDisabled(pwdManagement);

		updatePersonAccess(pwdManagement);
		
		SimpleElement gE = wT.writeUserTagXml(pwdManagement);

		logger.debug("STOP ");
		return gE;
	}
	
	/**
	 * Finds the account by user code without a password check; the account-violation check runs
	 * only when ACCOUNT_CHECK is exactly "1". Any AuthorizationException from that check or from
	 * the access update is printed to standard output and rethrown, so the failure still reaches
	 * the caller.
	 */
	public SimpleElement loginUserId(String userId, boolean updateLastAccess) throws BackendException {
		logger.debug("START loginUserId - "+userId+" updateLastAccess: "+updateLastAccess);
		Person p = new Person();
		p.setCode(userId);
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		pwdManagement.setPwdcfg(pwdCfg);
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdManagement);
		
		if(list.size()==0) throw new AuthorizationException(1);
		if(list.size()>1)    	 throw new DBMSException(720);
		
		pwdManagement = (Pwdmanagement)list.get(0);
		
		checkDisabled(pwdManagement);

		HashMap<String,String> hM = getPwdCfgCntPM(pwdCfg);
		
		try {
			String account_check = hM.get("ACCOUNT_CHECK");
			if(account_check!=null && account_check.equals("1"))
				checkPwdViolation(pwdManagement, hM);
			if(updateLastAccess)
				updatePersonAccess(pwdManagement);
		} catch (AuthorizationException ae) {
			System.out.println("EXCESSIVE_WRONG_PASSWORD");
			throw ae;
		}
		
		SimpleElement user = wT.writeUserTagXml(pwdManagement);

		// The expiry and challenge-answer warnings apply only when the realm's INTERNAL_AUTH
		// setting is true; unlike login, this path never adds FORCECHANGEPWD.
		boolean isInternalAuth = RealmSetting.getRealmBooleanValue("INTERNAL_AUTH", cntSQL.dbUser);
		
		if(isInternalAuth){
			checkForceChangePwd(pwdManagement);
			
			if (warning == 102) {
				user.addParameter(new Parameter("DAY_EXPIRE_PWD", "" + day));
			}
			
			checkChallengeAnswer(pwdManagement);
		}
		
		logger.debug("STOP ");
		return user;
	}
	
	/**
	 * attrName is matched case-insensitively to pick the Person field to search, so "EMAIL" and
	 * "email" both search by email. Any other name, including null, searches by user code. The
	 * search must match exactly one person, whose code is returned.
	 */
	public String preLoginUserIdByAttr(String attrName, String attrVal) throws BackendException {

		Person p = new Person();
		if("email".equalsIgnoreCase(attrName)) p.setEmail(attrVal);
		else if("dn".equalsIgnoreCase(attrName)) p.setDn(attrVal);
		else if("attr1".equalsIgnoreCase(attrName)) p.setAttr1(attrVal);
		else if("attr2".equalsIgnoreCase(attrName)) p.setAttr2(attrVal);
		else if("attr3".equalsIgnoreCase(attrName)) p.setAttr3(attrVal);
		else if("attr4".equalsIgnoreCase(attrName)) p.setAttr4(attrVal);
		else if("attr5".equalsIgnoreCase(attrName)) p.setAttr5(attrVal);
		else p.setCode(attrVal);
 
		
		List<?> list = cntSQL.cmdHome.findByCriteria(p);
		
		if(list.size()==0) throw new AuthorizationException(1);
		if(list.size()>1)    throw new DBMSException(720);
		
		p = (Person)list.get(0);

		return p.getCode();
	}
	
	/**
	 * Looks up an account by its own code inside the given password configuration and returns the
	 * code of the person who owns it. An account with no person is rejected the same way as a
	 * missing account.
	 */
	public String preLoginUserIdForAccount(String code, Long pwdCfgId) throws BackendException {

		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(pwdCfgId);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setCode(code);
		pwdManagement.setPwdcfg(pwdCfg);
 
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdManagement);
		
		if(list.size()==0) throw new AuthorizationException(1);
		if(list.size()>1)    throw new DBMSException(720);
		
		pwdManagement = (Pwdmanagement)list.get(0);
		
		Person pers = pwdManagement.getPerson();
		if(pers==null) throw new AuthorizationException(1);

		return pers.getCode();
	}
	
	/**
	 * Builds a SecurityEntities node listing the application's authorized operations and the
	 * relevant organizational unit. The unit belongs to the represented person when idRepresented
	 * is given, otherwise to the person. Both ids go through Long.valueOf, so a non-numeric id
	 * throws NumberFormatException.
	 */
	public SimpleNode getSecurityData(String idPerson, String idRepresented, String appName, String authLevel) throws BackendException {
		
		logger.debug("START ");
		
		// find delegated person and organizational unit
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		//get only one OU
		OrganizationalUnit ou = p.getOrganizationalUnit();
				
		// find represented and organizational unit
		Person repPerson = null;
		
		if (idRepresented != null) {
			repPerson = new Person();
			repPerson.setId(Long.valueOf(idRepresented));
			try {
				// Any lookup failure for the represented person is logged and turned into
				// AuthorizationException(1).
				repPerson = (Person) cntSQL.cmdHome.checkID(repPerson, true);
			} catch (Exception e) {
				logger.error("ERROR "+e.toString(),e);
				throw new AuthorizationException(1);
			}
			ou = repPerson.getOrganizationalUnit();
		}

		SimpleNode sN = new SimpleNode("OrgUnits");
		// authorized entitlement
		List<EntitlementFlatHier> entAuthList = getAuthApplication(p, repPerson, appName, authLevel);
		if(entAuthList.isEmpty()){
			logger.warn("Application: "+appName+" not authorized to user: "+p.getCode());
			// A person holding no permission entitlement for the application at this auth level is
			// rejected with code 408 before any XML is built.
			throw new AuthorizationException(408);
		}
		SimpleNode secEntity = new SimpleNode("SecurityEntities");
		
		//authorized operation
		GenericElement current = wT.writeAuthorizationXml(entAuthList, idRepresented, appName);
		
		// build tag xml for ou
		if (ou != null) {
			// The authorization element gets the current OU child and joins secEntity only inside
			// this branch, so with no OU the result holds just the empty OrgUnits node.
			sN.addElement(wT.writeOUTagXml(ou, Boolean.TRUE));
			
			// The OU element carries code and name, and attr1 holds the numeric id as a string,
			// for example id 42 gives "42".
			SimpleElement sECurrentOU = new SimpleElement("OU",ou.getCode(),ou.getName());
			sECurrentOU.setAttr1(String.valueOf(ou.getId()));
			current.addElement(sECurrentOU);
			secEntity.addElement(current);
		}

		secEntity.addElement(sN);

		logger.debug("STOP ");
		return secEntity;
	}

	/**
	 * Returns the flattened entitlement rows in which an active (state 0) employment of the person
	 * grants a PERMISSION-type child entitlement at authLevel on the named application. The
	 * application must exist, because checkID is called with true.
	 */
	private List<EntitlementFlatHier> getAuthApplication(Person p, Person pRep, String applicationName, String authLevel) throws BackendException  {
				
		logger.info("START ");
		
		//find the application
		Application a = new Application();
		a.setName(applicationName);
		a = (Application) cntSQL.cmdHome.checkID(a, true);
		

		boolean isRepr = pRep!=null;
		
		EntitlementFlatHier efh = new EntitlementFlatHier();

		Employment e = new Employment();
		// With a represented person the employment must link both people; without one, the parent
		// criterion with operator code 6 is added instead.
		if(isRepr){
			e.setRepresented(pRep);
			e.setPerson(p);
			e.setState(0L);
		}
		else{
			e.setPerson(p);
			e.setState(0L);
			e.addCriteria("parent",null,6);
		}
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments",e,4);
		efh.setParent(ent);
		
		//find the permission JobRole
		Entitlement profile = new Entitlement();
		profile.setAuth(authLevel);
		profile.setType(EntitlementType.PERMISSION.getCode());
		
		efh.setChildApplication(a);
		efh.setChild(profile);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		List<EntitlementFlatHier> result = cntSQL.cmdHome.findByCriteria(efh);
		
		logger.info("STOP ");
		return result;
	}
	
	/**
	 * Returns resources authorized to the OU through inheritable (isinheritable 1) resource
	 * authorizations; the OU's fields are copied into a Group so it can be used as the
	 * authorization's group.
	 */
	private List<Resourc> findResourcebyOU(OrganizationalUnit ou, String resFamilyName, String resTypeName, String resName) throws BackendException{
		logger.debug("START ");
		Resourc res = buildResourc(resFamilyName, resTypeName, resName);

		//copy ou in a Group
		Group group = ConverterTester.copyClass(ou, new Group());
		
		ResAuthorization resA = new ResAuthorization();
		resA.setGroup(group);
		resA.setResourc(res);
		resA.setIsinheritable(1L);
		// objReturn "resourc" makes the query yield Resourc objects rather than authorization
		// rows, which is why the list is typed List<Resourc>.
		resA.setObjReturn("resourc");
		
		List<Resourc> list = cntSQL.cmdHome.findByCriteria(resA);
		
		logger.debug("STOP ");
		return list;
	}
	
	/**
	 * Builds its resource filter inline the same way buildResourc does, then queries resource
	 * authorizations of the person's employments. An empty entIDList gives one query over all
	 * employments; otherwise one query runs per entitlement id. The HashSet merges results using
	 * Resourc's equals and hashCode.
	 */
	private HashSet<Resourc> findResourceByUserEmpl(Person p, List<Long> entIDList, String family, String type, String resource) throws BackendException{
		logger.debug("START ");
		
		Resourc res = null;
		ResourceType resType = null;
		if(family!=null){
			resType = new ResourceType();
			ResourceFamily resFamily = new ResourceFamily();
			resFamily.setName(family);
			resType.setResourceFamily(resFamily);
			res = new Resourc();
			res.setResourceType(resType);
		}
		if(type!=null){
			if(resType==null) resType = new ResourceType();
			resType.setName(type);
			
			res = new Resourc();
			res.setResourceType(resType);
		}
		if(resource!=null){
			if(res==null) res = new Resourc();
			res.setName(resource);
		}
		
		Employment employment = new Employment();
		employment.setPerson(p);
		
		HashSet<Resourc> result = new HashSet<Resourc>();
		
		if(entIDList.size()==0){
			ResAuthorization resAuth = new ResAuthorization();
			resAuth.setEmployment(employment);
			resAuth.setResourc(res);
			resAuth.setObjReturn("resourc");
			result.addAll(cntSQL.cmdHome.findByCriteria(resAuth));
		} else{
			for(Long entID : entIDList){
				Entitlement jr = new Entitlement();
				jr.setId(entID);
				
				// The same employment object is reused, with its entitlement replaced on each pass
				// before the next query is built.
				employment.setEntitlement(jr);
				
				ResAuthorization resAuth = new ResAuthorization();
				resAuth.setEmployment(employment);
				resAuth.setResourc(res);
				resAuth.setObjReturn("resourc");
				result.addAll(cntSQL.cmdHome.findByCriteria(resAuth));
			}
		}
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Merges resources reached through employments whose entitlement has this application as a
	 * flattened child with resources of the person's OU. The OU lookup filters by family alone,
	 * passing null for type and name.
	 */
	private HashSet<Resourc> findResourceByApplication(Person person, Application application, String resFamilyName, String resTypeName, String resName) throws BackendException{
		logger.debug("START ");
		Resourc res = buildResourc(resFamilyName, resTypeName, resName);
		
		HashSet<Resourc> result = new HashSet<Resourc>();
		
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChildApplication(application);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		
		Employment employment = new Employment();
		employment.setPerson(person);
		employment.setEntitlement(ent);
		
		ResAuthorization resAuth = new ResAuthorization();
		resAuth.setEmployment(employment);
		resAuth.setResourc(res);
		resAuth.setObjReturn("resourc");
		result.addAll(cntSQL.cmdHome.findByCriteria(resAuth));
		
		//get organizational Unit
		result.addAll(findResourcebyOU(person.getOrganizationalUnit(), resFamilyName, null, null));
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Returns the person's resources as strings. Families that IntResource maps to an internal
	 * kind go to a dedicated finder; any other family, including one unknown to IntResource, runs
	 * the generic employment-plus-OU search.
	 */
	public List<String> findUserResource(String idPerson, List<Long> idJobRole, String family, String type, String resource) throws BackendException {
		logger.debug("START ");
		//find the Person and his Organizational Unit
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		IntResource internalResource = IntResource.get(family);

		if(internalResource!=null){
			
			switch(internalResource){
			case ORGUNIT:
				logger.debug("STOP ");
				return findIntResByUserEmpl(p, idJobRole, type, resource);
			case JOBROLE:
				logger.debug("STOP ");
				return findEntitlementByUserEmpl(p, idJobRole, resource);
			case APPLICATION:
				logger.debug("STOP ");
				return findApplicationByUserEmpl(p, idJobRole, resource);
			case RISK:
				logger.debug("STOP ");
				return findRiskByUserEmpl(p, idJobRole, resource);
			case GROUP_SCOPE:
				logger.debug("STOP ");
				return findGroupByUserEmpl(p, idJobRole, resource);	
			// An internal kind with no case here falls through to the generic search below.
			default:
				logger.debug("Non specific Internal Resource...generic resource will find");
			}
		}
		
		//get only one OU
		OrganizationalUnit ou = p.getOrganizationalUnit();
		
		ArrayList<String> result = new ArrayList<String>();
		
		//get resource by Employement Entitlement
		HashSet<Resourc> resourcList = findResourceByUserEmpl(p, idJobRole, family, type, resource);
		//get resource by Organizational Unit
		resourcList.addAll(findResourcebyOU(ou, family, type, resource));
		
		for(Resourc rescourc : resourcList){
			String resName = rescourc.getName();
			String resType = rescourc.getResourceType().getName();
			String resFamily = rescourc.getResourceType().getResourceFamily().getName();
			// Each resource becomes family/type/name, for example family F, type T and name N give
			// "F/T/N"; a resource with no type or family makes these getters throw.
			String tmp = resFamily+"/"+resType+"/"+resName;
			result.add(tmp);
		}
		
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Same dispatch as findUserResource, but it returns beans and casts the filter to the bean
	 * class of each internal kind; a filter of another class throws ClassCastException, while a
	 * null filter passes through as null.
	 */
	public BeanList<? extends AbstractBean> findUserResources(AbstractBean filter, String idPerson, List<Long> idJobRole, String family, String type, String resource) throws BackendException {
		logger.debug("START ");
		//find the Person and his Organizational Unit
		Person person = new Person();
		person.setId(Long.valueOf(idPerson));
		person = (Person) cntSQL.cmdHome.checkID(person, true);
		
		IntResource internalResource = IntResource.get(family);
		
		if(internalResource!=null){
			
			switch(internalResource){
			case ORGUNIT:
				logger.debug("STOP ");
				if(filter!=null){
					// A non-null filter is copied into a GroupBean and pinned to hierarchy 1.
					GroupBean groupBean = ConverterTester.copyClass(filter, new GroupBean());
					groupBean.setHierarchy_id(1L);
					return findOUInternalResByUserEmpl(person, idJobRole, groupBean);
				}
				else return findOUInternalResByUserEmpl(person, idJobRole, GroupBean.class.cast(filter));
			case JOBROLE:
				logger.debug("STOP ");
				return findEntitlementIntResourceByUserEmpl(person, idJobRole, EntitlementBean.class.cast(filter));
			case APPLICATION:
				logger.debug("STOP ");
				return findApplicationIntResourceByUserEmpl(person, idJobRole, ApplicationBean.class.cast(filter));
			case RISK:
				logger.debug("STOP ");
				return findRiskInternalResourceByUserEmpl(person, idJobRole, RiskBean.class.cast(filter));
			case GROUP_SCOPE:
				logger.debug("STOP ");
				return findGroupInternalResourceByUserEmpl(person, idJobRole, GroupBean.class.cast(filter));
			default:
				logger.debug("Non specific Internal Resource...generic resource will find");
			}
		}
		
		//get only one OU
		OrganizationalUnit ou = person.getOrganizationalUnit();
		
		BeanList<AbstractBean> result = new BeanList<AbstractBean>();
		
		//get resource by Employement Entitlement
		HashSet<Resourc> resourcList = findResourceByUserEmpl(person, idJobRole, family, type, resource);
		//get resource by Organizational Unit
		resourcList.addAll(findResourcebyOU(ou, family, type, resource));
		
		for(Resourc rescourc : resourcList){
			// Generic resources are converted one by one by the inherited converter; this list
			// gets no paging object, unlike the internal finders.
			result.add(converter.HB2AB(rescourc));
		}
		
		logger.debug("STOP ");
		return result;
	
	}
	
	/**
	 * Loads the account of the person in configuration 1 by id; any lookup failure is logged and
	 * rethrown as BackendException(1). The disabled, expiry and challenge-answer checks then run
	 * as in login, without a password or FORCECHANGEPWD step.
	 */
	public SimpleElement getUserData(String idPerson) throws BackendException {
		logger.debug("START ");
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		Pwdcfg pwdCfg = new Pwdcfg();
		pwdCfg.setId(1L);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		pwdManagement.setPwdcfg(pwdCfg);
		
		try {
			pwdManagement = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManagement, true);
		}catch(Exception e2){
			logger.error("ERROR "+e2.toString(),e2);
			throw new BackendException(1);
		}
		
		checkDisabled(pwdManagement);
		
		SimpleElement user = wT.writeUserTagXml(pwdManagement);

		checkForceChangePwd(pwdManagement);
		
		if (warning == 102) {
			user.addParameter(new Parameter("DAY_EXPIRE_PWD", "" + day));
		}
		
		checkChallengeAnswer(pwdManagement);

		logger.debug("STOP ");
		return user;
	}
	
	/**
	 * Lists the people represented through the person's active employments (state 0, operator code
	 * 5 on parent) and writes them with the dati argument.
	 */
	public SimpleNode getRepresented(String idPerson, String dati) throws BackendException {
		logger.debug("START ");
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		Employment d = new Employment();
		d.setPerson(p);
		d.setState(0L);
		d.addCriteria("parent", null, 5);
		// objReturn "represented" makes the query return Person objects, matching the List<Person>
		// type.
		d.setObjReturn("represented");
		List<Person> l = cntSQL.cmdHome.findByCriteria(d);

		logger.debug("STOP ");
		return wT.writeRepresentedTagXml(l, dati);
	}
	
	/**
	 * Lists applications holding a PERMISSION entitlement at authLevel granted through the
	 * delegate's active employments, each written with a set of realm resources. For a represented
	 * person, the employment must also link that person, and the parent criterion uses operator
	 * code 5 instead of 6.
	 */
	public SimpleNode getApplications(String idDelegated, String idRepresented, String authLevel) throws BackendException {
		SimpleNode applicationNode = new SimpleNode("Applications");
		logger.debug("START ");
		Person p = new Person();
		p.setId(Long.valueOf(idDelegated));
		
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		EntitlementFlatHier efh = new EntitlementFlatHier();

		Employment e = new Employment();
		if(idRepresented==null){
			e.setPerson(p);
			e.setState(0L);
			e.addCriteria("parent", null, 6);
		}
		else{
			Person rep = new Person();
			rep.setId(Long.valueOf(idRepresented));
			e.setPerson(p);
			e.setRepresented(rep);
			e.setState(0L);
			e.addCriteria("parent", null, 5);
		}
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments", e, 4);
		efh.setParent(ent);
		
		Entitlement profile = new Entitlement();
		profile.setAuth(authLevel);
		profile.setType(EntitlementType.PERMISSION.getCode());
		
		efh.setChild(profile);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		
		// Operator code 5 on childApplication, combined with objReturn childApplication, makes the
		// query return Application objects.
		efh.addCriteria("childApplication", null , 5);
		
		efh.setObjReturn("childApplication");
		
		List<Application> list = cntSQL.cmdHome.findByCriteria(efh);
		
		boolean isAdmin = Global.isDBuserAdm(cntSQL.dbUser);
		HashSet<Resourc> resourcList = null;
		
		// A non-admin database user gets one synthetic resource built from the realm name and the
		// dbUser value, shared by every application in the list.
		if(!isAdmin){
			resourcList = new HashSet<Resourc>(); 
			ResourceType rT = new ResourceType();
			
			Resourc resourc = new Resourc();
			resourc.setResourceType(rT);
			resourc.setValue("1");
			resourc.setName("");
			resourc.getResourceType().setName(Global.getRealmName(cntSQL.dbUser));
			resourc.getResourceType().setValue(cntSQL.dbUser);
			
			resourcList.add(resourc);
		}
		
		for(Application application : list){
			
			// An admin database user gets a fresh query per application for resources of the
			// "Realms" family.
			if(isAdmin) resourcList = findResourceByApplication(p, application, "Realms", null, null);
			
			SimpleElement sE = wT.writeApplicationTagXml(applicationNode, application, resourcList);
			
			applicationNode.addElement(sE);
		}
		
		return applicationNode;
	}
	
	/**
	 * Checks the credentials against the password configuration of the application's target rather
	 * than configuration 1. Every failure surfaces as an exception, so the method returns true
	 * only when all checks pass and the access has been recorded.
	 */
	public boolean checkUseridAndPwdApplication(String userid, String pwd, String application, String idPerson) throws BackendException{
		logger.debug("START ");
		Application a = new Application();
		a.setName(application);
		a = (Application)cntSQL.cmdHome.checkID(a, true);
		
		Person p = new Person();
		p.setCode(userid);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		pwdManagement.setPwdcfg(a.getTarget().getPwdcfg());
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdManagement);
		
		if(list.size()==0) throw new AuthorizationException(1);
		if(list.size()>1)    throw new DBMSException(720);
		
		pwdManagement = (Pwdmanagement)list.get(0);
		
		HashMap<String,String> hM = getPwdCfgCntPM(a.getTarget().getPwdcfg());
		
		checkDisabled(pwdManagement);
		
		checkAccount(pwdManagement, hM);
		
		verifyPwd(pwdManagement, pwd,true);
		
		updatePersonAccess(pwdManagement);

		logger.debug("STOP ");
		return true;
		
	}

	/**
	 * Returns the account information of the person under the application target's password
	 * configuration, or an empty list when the person has no such account. Only the first matching
	 * account is used.
	 */
	public List<String> checkAccountApplication(String application, String idPerson) throws BackendException {
		logger.debug("START ");
	
		Application a = new Application();
		a.setName(application);
		try{
			// A failed application lookup is only logged, and execution continues with the
			// unresolved probe object.
			a =(Application)cntSQL.cmdHome.checkID(a, true);
		}catch(Exception e){
			logger.error(e.toString(),e);
		}
		
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setPwdcfg(a.getTarget().getPwdcfg());
		pwdMan.setPerson(p);
		List list = cntSQL.cmdHome.findByCriteria(pwdMan);
		
		if(list.size()==0){
			return new ArrayList<String>();
		}
		
		pwdMan = (Pwdmanagement)list.get(0);
		
		// This local writer shadows the field wT, so a flag set through setInternalAuth is not
		// carried onto it.
		WriteToken wT = new WriteToken();
		ArrayList<String> result = wT.getUserAccountInfo(pwdMan);

		logger.debug("STOP ");
		return result;
	}
	
	// ##########################################################
	// ############# INTERNAL SPECIFIC FUNCTION #################
	// ##########################################################

	private BeanList<OrgUnitBean> findOUInternalResByUserEmpl(Person p, List<Long> entIDList, GroupBean filter) throws BackendException {
		
		// The bean filter is converted to a Group, which the loop below pins to hierarchy 1.
		Group filterOU = (Group)converter.AB2HB(filter);
		
		logger.debug("START ");

		// get resource by Employement Entitlement
		List<Bean> resources = new ArrayList<Bean>();
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			// The group criterion with value "1" and operator code 5, together with objReturn
			// "group", makes each query yield Group objects.
			intResAuth.addCriteria("group","1",5);
			Hierarchy hierarchy = new Hierarchy(1L);
			if(filterOU == null) filterOU = new Group();
			// The same filter object is mutated and reused on every pass; the hierarchy is set
			// again each time.
			filterOU.setHierarchy(hierarchy);
			intResAuth.setGroup(filterOU);
			intResAuth.setObjReturn("group");
			
			resources.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}
		// Vector.contains keeps only the first row for each id, keeping query order; the check is
		// linear, so n results cost on the order of n squared comparisons.
		Vector<Long> duple = new Vector<Long>();
		BeanList<OrgUnitBean> resourceArray = new BeanList<OrgUnitBean>();
		for(Bean bRes : resources){
			Long id = bRes.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			Group currentOu = Group.class.cast(bRes);
			
			GroupBean groupBeanTmp = (GroupBean)converter.HB2AB(currentOu);
			// Each group is converted to a GroupBean and then copied field by field into an
			// OrgUnitBean.
			OrgUnitBean ouBeanTmp = ConverterTester.copyClass(groupBeanTmp, new OrgUnitBean());
		
			resourceArray.add(ouBeanTmp);
		}
		
		logger.debug("STOP ");
		// A single page whose size and count both equal the number of unique results, so three
		// units give page size 3 and count 3; an empty entIDList gives an empty list with size 0.
		Paging newPage = new Paging();
		newPage.setPageSize(resourceArray.size());
		newPage.setCount(resourceArray.size());
		newPage.setSinglePage(true);
		resourceArray.setPaging(newPage);
		
		return resourceArray;
		
	}
	
	/**
	 * Finds the hierarchy-1 organizational units reached through each given entitlement,
	 * optionally filtered by unit type name and unit name, and formats each as ou/<type>/<code>
	 * [<name>]. For example type Dept, code D1 and name Sales give "ou/Dept/D1 [Sales]". An empty
	 * entIDList gives an empty list, because no query runs.
	 */
	private List<String> findIntResByUserEmpl(Person p, List<Long> entIDList, String typeRes, String resource) throws BackendException {
		
		logger.debug("START ");

		// get resource by Employement Entitlement
		List<Bean> resources = new ArrayList<Bean>();
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			intResAuth.addCriteria("group","1",5);
				
			Group ou = null;
			
			if(typeRes!=null){
				ou = new Group();
				OrganizationalUnitType ouType = new OrganizationalUnitType();
				ouType.setName(typeRes);
				ou.setOrganizationalUnitType(ouType);
			}
			if(resource!=null){
				if(ou==null) ou = new Group();
				ou.setName(resource);
			}
			// Even with no type or name filter, a group is still built so the hierarchy-1
			// restriction applies.
			if(ou==null) ou = new Group();
			
			ou.setHierarchy(new Hierarchy(1L));
			intResAuth.setGroup(ou);
			intResAuth.setObjReturn("group");
			
			resources.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}
		Vector<Long> duple = new Vector<Long>();
		ArrayList<String> resourceArray = new ArrayList<String>();
		for(Bean bRes : resources){
			Long id = bRes.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			Group ou = (Group)bRes;
			OrganizationalUnitType ouType = ou.getOrganizationalUnitType();
			// A unit with no type, or a type without a name, shows an empty segment, as in "ou//D1
			// [Sales]".
			String tipo="";
			if(ouType!=null) {
				tipo = ouType.getName();
				if(tipo==null) tipo="";
			}
			String tmp = "ou/"+tipo+"/"+ou.getCode()+" ["+ou.getName()+"]";
			resourceArray.add(tmp);
		}
		
		logger.debug("STOP ");
		return resourceArray;
	}

	/**
	 * Collects risks in the realm's environment that are linked directly to the person, then risks
	 * authorized through each entitlement id, both filtered by the given name. The results are
	 * deduplicated by id and formatted as risk/risk/<name>.
	 */
	private List<String> findRiskByUserEmpl(Person p, List<Long> entIDList, String resource) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Risk> riskResult = new ArrayList<Risk>();
		
		Risk risk = new Risk();
		risk.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
		risk.setName(resource);
		risk.setPerson(p);
		riskResult.addAll(cntSQL.cmdHome.findByCriteria(risk));

		Risk risk1 = new Risk();
		risk1.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
		risk1.setName(resource);
		
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			intResAuth.addCriteria("risk","1",5);
			intResAuth.setObjReturn("risk");
			// One risk filter object is shared by every per-entitlement query.
			intResAuth.setRisk(risk1);
			intResAuth.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			riskResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		ArrayList<String> resourceArray = new ArrayList<String>();
		for(Risk appl : riskResult){
			Long id = appl.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			String tmp = "risk/risk/"+appl.getName();
			resourceArray.add(tmp);
		}
		
		logger.debug("STOP ");
		return resourceArray;
	}

	/**
	 * Bean variant of findRiskByUserEmpl: a null filter becomes an empty RiskBean, so its name is
	 * null. The result is a single-page BeanList of converted risks.
	 */
	private BeanList<RiskBean> findRiskInternalResourceByUserEmpl(Person p, List<Long> entIDList, RiskBean filter) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Risk> riskResult = new ArrayList<Risk>();
		if(filter==null)  filter = new RiskBean();
		
		Risk risk = new Risk();
		risk.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
		risk.setName(filter.getName());
		risk.setPerson(p);
		riskResult.addAll(cntSQL.cmdHome.findByCriteria(risk));

		Risk risk1 = new Risk();
		risk1.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
		risk1.setName(filter.getName());
		
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			intResAuth.addCriteria("risk","1",5);
			intResAuth.setObjReturn("risk");
			intResAuth.setRisk(risk1);
			intResAuth.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			riskResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		BeanList<RiskBean> resourceArray = new BeanList<RiskBean>();
		for(Risk r : riskResult){
			Long id = r.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			resourceArray.add((RiskBean)converter.HB2AB(r));
		}
		
		logger.debug("STOP ");
		Paging newPage = new Paging();
		newPage.setPageSize(resourceArray.size());
		newPage.setCount(resourceArray.size());
		newPage.setSinglePage(true);
		resourceArray.setPaging(newPage);
		
		return resourceArray;
	}
	
	/**
	 * Merges applications linked directly to the person with those authorized through each
	 * entitlement id, filtered by the resource name. The results are deduplicated by id and
	 * formatted as application/application/<name>.
	 */
	private List<String> findApplicationByUserEmpl(Person p, List<Long> entIDList, String resource) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Application> applResult = new ArrayList<Application>();
		
		Application appTmp = new Application();
		appTmp.setName(resource);
		appTmp.setPerson(p);
		applResult.addAll(cntSQL.cmdHome.findByCriteria(appTmp));
		
		Application appl = new Application();
		appl.setName(resource);
		
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			intResAuth.addCriteria("application","1",5);
			intResAuth.setObjReturn("application");
			intResAuth.setApplication(appl);
			applResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		ArrayList<String> resourceArray = new ArrayList<String>();
		for(Application appl1 : applResult){
			Long id = appl1.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			String tmp = "application/application/"+appl1.getName();
			resourceArray.add(tmp);
		}
		
		logger.debug("STOP ");
		return resourceArray;
	}
	
	/**
	 * Bean variant of findApplicationByUserEmpl that takes its name from the filter; a null filter
	 * becomes an empty ApplicationBean, and the result is a single-page BeanList.
	 */
	private BeanList<ApplicationBean> findApplicationIntResourceByUserEmpl(Person p, List<Long> entIDList, ApplicationBean filter) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Application> applResult = new ArrayList<Application>();
		
		if(filter==null) filter = new ApplicationBean();
		Application appTmp = new Application();
		appTmp.setName(filter.getName());
		appTmp.setPerson(p);
		applResult.addAll(cntSQL.cmdHome.findByCriteria(appTmp));
		
		Application appl = new Application();
		appl.setName(filter.getName());
		
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
			intResAuth.addCriteria("application","1",5);
			intResAuth.setObjReturn("application");
			intResAuth.setApplication(appl);
			applResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		BeanList<ApplicationBean> resourceArray = new BeanList<ApplicationBean>();
		for(Application appl1 : applResult){
			Long id = appl1.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			resourceArray.add((ApplicationBean)converter.HB2AB(appl1));
		}
		
		logger.debug("STOP ");
		Paging newPage = new Paging();
		newPage.setPageSize(resourceArray.size());
		newPage.setCount(resourceArray.size());
		newPage.setSinglePage(true);
		resourceArray.setPaging(newPage);
		
		return resourceArray;
	}
	
	/**
	 * Finds groups authorized through each entitlement id, restricted to hierarchy id 1 and
	 * optionally filtered by name. Each is formatted as the lower-cased GROUP_SCOPE family, then
	 * the hierarchy name, then the group name, joined by "/".
	 */
	private List<String> findGroupByUserEmpl(Person p, List<Long> entIDList, String resource) throws BackendException {
		
		logger.debug("START ");

		// get resource by Employement Entitlement
		List<Group> resources = new ArrayList<Group>();
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);
				
			Group ou = null;
			
			if(resource!=null){
				if(ou==null) ou = new Group();
				ou.setName(resource);
			}
			if(ou==null) ou = new Group();
			
			Hierarchy hierarchy = new Hierarchy(1L);
			// The hierarchy restriction is expressed as an id criterion with operator code 11,
			// attached to the group as a criterion with operator code 4, not as a plain setter.
			hierarchy.addCriteria("id", 1L,11);
			ou.addCriteria("hierarchy", hierarchy, 4);
			
			intResAuth.setGroup(ou);
			intResAuth.setObjReturn("group");
			
			resources.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}
		Vector<Long> duple = new Vector<Long>();
		ArrayList<String> resourceArray = new ArrayList<String>();
		for(Group bRes : resources){
			Long id = bRes.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			// A group with no hierarchy makes getHierarchy().getName() throw NullPointerException.
			String tmp = IntResource.GROUP_SCOPE.getFamily().toLowerCase()+"/"+bRes.getHierarchy().getName()+"/"+bRes.getName();
			resourceArray.add(tmp);
		}
		
		logger.debug("STOP ");
		return resourceArray;
	}
	
	/**
	 * Bean variant of findGroupByUserEmpl: the converted filter is reused across passes with the
	 * hierarchy id 1 criterion set on it, and the result is a single-page BeanList.
	 */
	private BeanList<GroupBean> findGroupInternalResourceByUserEmpl(Person p, List<Long> entIDList, GroupBean filter)
			throws BackendException {
		Group groupFilter = (Group) converter.AB2HB(filter);

		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Group> resources = new ArrayList<Group>();
		for (Long entID : entIDList) {
			Entitlement jr = new Entitlement();
			jr.setId(entID);

			Employment e = new Employment();
			e.setEntitlement(jr);
			e.setPerson(p);

			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e);

			Hierarchy hierarchy = new Hierarchy();
			hierarchy.addCriteria("id", 1L, 11);

			if (groupFilter == null)
				groupFilter = new Group();
			groupFilter.setHierarchy(hierarchy);

			intResAuth.setGroup(groupFilter);
			intResAuth.setObjReturn("group");

			resources.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}
		Vector<Long> duple = new Vector<Long>();
		BeanList<GroupBean> resourceArray = new BeanList<GroupBean>();
		for (Group bRes : resources) {
			Long id = bRes.getId();
			if (duple.contains(id))
				continue;

			duple.add(id);
			resourceArray.add((GroupBean) converter.HB2AB(bRes));
		}

		logger.debug("STOP ");
		Paging newPage = new Paging();
		newPage.setPageSize(resourceArray.size());
		newPage.setCount(resourceArray.size());
		newPage.setSinglePage(true);
		resourceArray.setPaging(newPage);

		return resourceArray;
	}
	
	/**
	 * Merges entitlements linked directly to the person, filtered by name, with entitlements
	 * authorized through each entitlement id. The results are deduplicated by id and formatted as
	 * jobrole/jobrole/<name>.
	 */
	private List<String> findEntitlementByUserEmpl(Person p, List<Long> entIDList, String resource) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Entitlement> entResult = new ArrayList<Entitlement>();
		
		Entitlement e = new Entitlement();
		e.setName(resource);
		e.setPerson(p);
		entResult.addAll(cntSQL.cmdHome.findByCriteria(e));
		
		Entitlement ent = null;
		// A null or empty resource leaves the authorization's entitlement filter null for the
		// per-id queries; the direct query above still uses the raw value.
		if(resource!=null && !resource.isEmpty()){
			ent = new Entitlement();
			ent.setName(resource);
		}
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e1 = new Employment();
			e1.setEntitlement(jr);
			e1.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e1);
			intResAuth.addCriteria("entitlement","1",5);
			intResAuth.setObjReturn("entitlement");
			intResAuth.setEntitlement(ent);
			entResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		ArrayList<String> resourceArray = new ArrayList<String>();
		for(Entitlement ent1 : entResult){
			Long id = ent1.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			String tmp = "jobrole/jobrole/"+ent1.getName();
			resourceArray.add(tmp);
		}
		
		logger.debug("STOP ");
		return resourceArray;
	}
	
	/**
	 * Bean variant of findEntitlementByUserEmpl that filters by both name and code and converts
	 * each entitlement with the inherited translateEntity. It returns a single-page BeanList.
	 */
	private BeanList<EntitlementBean> findEntitlementIntResourceByUserEmpl(Person p, List<Long> entIDList, EntitlementBean filter) throws BackendException {
		
		logger.debug("START ");
		// get resource by Employement Entitlement
		List<Entitlement> entResult = new ArrayList<Entitlement>();
		
		Entitlement e = new Entitlement();
		// A null filter is replaced by an empty bean before use, so the filter entitlement below
		// is always built.
		if(filter==null) filter = new EntitlementBean();
		e.setName(filter.getName());
		e.setCode(filter.getCode());
		e.setPerson(p);
		entResult.addAll(cntSQL.cmdHome.findByCriteria(e));
		
		Entitlement ent = null;
		if(filter!=null){
			ent = new Entitlement();
			ent.setName(filter.getName());
			ent.setCode(filter.getCode());
		}
		for(Long entID : entIDList){
			Entitlement jr = new Entitlement();
			jr.setId(entID);
			
			Employment e1 = new Employment();
			e1.setEntitlement(jr);
			e1.setPerson(p);
			
			IntResAuth intResAuth = new IntResAuth();
			intResAuth.setEmployment(e1);
			intResAuth.addCriteria("entitlement","1",5);
			intResAuth.setObjReturn("entitlement");
			intResAuth.setEntitlement(ent);
			entResult.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
		}

		Vector<Long> duple = new Vector<Long>();
		BeanList<EntitlementBean> resourceArray = new BeanList<EntitlementBean>();
		for(Entitlement ent1 : entResult){
			Long id = ent1.getId();
			if(duple.contains(id)) continue;

			duple.add(id);
			resourceArray.add((EntitlementBean)translateEntity(ent1));
		}
		
		logger.debug("STOP ");
		Paging newPage = new Paging();
		newPage.setPageSize(resourceArray.size());
		newPage.setCount(resourceArray.size());
		newPage.setSinglePage(true);
		resourceArray.setPaging(newPage);
		
		return resourceArray;
	}
	
	/**
	 * Resolves the person by id and the entitlement by profile name within the named application.
	 * A person failure maps to BackendException(1) and an entitlement failure to
	 * BackendException(401). The returned bean carries only the value argument, unchanged.
	 */
	public ResultObjBean isEntitlementAuth(String idPerson, String nameAppl, String profile, String serviceName,
			String value) throws BackendException {
		
		logger.debug("START ");
		
		Person p = new Person();
		p.setId(Long.valueOf(idPerson));
		try{
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}catch(Exception e){
			logger.error(e.toString(),e);
			throw new BackendException(1);
		}
		
		Application appl = new Application();
		appl.setName(nameAppl);
		
		Entitlement pro = new Entitlement();
		pro.setApplication(appl);
		pro.setName(profile);
		
		try{
			pro = (Entitlement) cntSQL.cmdHome.checkID(pro, true);
		}catch(Exception e){
			logger.error(e.toString(),e);
			throw new BackendException(401);
		}
		
		// A synch event is built with id 0 and the logger, and the reference is not kept.
		new AbstractSynchEvent(0L,logger);
		
		ResultObjBean result = new ResultObjBean();
		result.setValue(value);
		
		return result;
	}
	
	/**
	 * Reads the person's extended attributes through a PersonDAO that shares this DAO, and returns
	 * them as a name-to-value map. When two attributes share a name, the later one overwrites the
	 * earlier.
	 */
	public HashMap<String,String> getExtInfo(String idPerson) throws BackendException{
		logger.debug("START ");
		PersonDAO pDao = new PersonDAO(logger);
		pDao.setDAO(this);
		
		UserBean uBean = new UserBean();
		uBean.setId(Long.valueOf(idPerson));
		
		BeanList bl = pDao.findExtInfo(uBean, false);
		
		HashMap<String,String> hMResult = new HashMap<String, String>();
		for(Object tmp : bl){
			UserExtInfoBean ueInfo = (UserExtInfoBean)tmp;
			hMResult.put(ueInfo.getName(), ueInfo.getValue());
		}
		
		logger.debug("STOP ");
		return hMResult;
	}
	
	/**
	 * Builds a resource filter from the non-null parts, or returns null when all three are null. A
	 * type name reuses any family-bearing type, so family F with type T gives a resource whose
	 * type has name T and family F. A name alone gives a resource with just that name.
	 */
	private Resourc buildResourc(String resFamilyName, String resTypeName, String resName){
		Resourc res = null;
		ResourceType resType = null;
		if(resFamilyName!=null){
			res = new Resourc();
			resType = new ResourceType();
			ResourceFamily resFamily = new ResourceFamily();
			resFamily.setName(resFamilyName);
			resType.setResourceFamily(resFamily);
			res.setResourceType(resType);
		}
		if(resTypeName!=null){
			if(resType==null) resType = new ResourceType();
			resType.setName(resTypeName);
			
			res = new Resourc();
			res.setResourceType(resType);
		}
		if(resName!=null){
			if(res==null) res = new Resourc();
			res.setName(resName);
		}
		
		return res;
	}

	/**
	 * Forwards the flag to the shared token writer used by the login and data methods.
	 */
	public void setInternalAuth(boolean isInternalAuth) {
		wT.setInternalAuth(isInternalAuth);
		
	}
}
