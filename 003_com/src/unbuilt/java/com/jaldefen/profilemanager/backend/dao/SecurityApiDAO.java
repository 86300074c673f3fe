/*
 * Authenticates persons and assembles their security data as XML nodes and elements, using the
 * inherited cntSQL handler for every query-by-example lookup through cmdHome.checkID and
 * cmdHome.findByCriteria. There are three login paths: by code with password, by distinguished
 * name, and by code alone. Each loads a Pwdmanagement record, runs the inherited account checks,
 * records the access and serializes the user through the shared WriteToken. getSecurityData chains
 * getAuthApplication (job roles to profiles) with findRealmAdm, which merges
 * findResourceByUserEmpl and findResourcebyOU. Other public methods list resources, represented
 * persons and applications, check credentials against an application's own password configuration,
 * run an entitlement rule process, and read extended user info.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.person.PersonServiceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Delegated;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.backend.utility.VerifyPwd;
import com.jaldefen.profilemanager.backend.utility.WriteToken;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.data.mapping.ReadToken;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.AccountException;
import common.errorhandling.AuthorizationException;
import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * DAO per i servizi di Security
 * 
 */
public class SecurityApiDAO extends VerifyPwd {

    /**
     * Shared writer that turns persisted beans into SimpleElement/SimpleNode output for the login
     * and data methods; checkAccountApplication declares its own local WriteToken that shadows
     * this field.
     */
    WriteToken wT = new WriteToken();
    
    /**
     * With no extension given, logExt stays null and every Log.getLog call in this class receives
     * null as its second argument.
     */
    public SecurityApiDAO() {
        this.logExt = null;
    }

    /**
     * The extension is passed to every Log.getLog call together with the realm DB name, so log
     * output can be separated per caller.
     */
    public SecurityApiDAO(String logExt) {
        this.logExt = logExt;
    }

    /**
     * Builds an example Pwdmanagement from the person code and password configuration id 1, then
     * loads the single matching record. Checks run in a fixed order: disabled, account against the
     * configuration map, then the optional password check. Only after that are the access recorded
     * and the XML written. An exception from any check means updatePersonAccess is never reached.
     * A lookup failure becomes PMSecurityException(701); a record with no key becomes
     * AccountException(1).
     */
    public SimpleElement login(String userid, String password, boolean checkPwd) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setCode(userid);
        Pwdcfg pwdCfg = new Pwdcfg();
        pwdCfg.setId(1L);
        Pwdmanagement pwdManagement = new Pwdmanagement();
        pwdManagement.setPerson(p);
        pwdManagement.setPwdcfg(pwdCfg);
        try {
            // The example object is replaced by what checkID returns; the code then treats a null
            // key as "no account" instead of expecting checkID to throw.
            pwdManagement = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManagement, false);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        if (pwdManagement.getKey() == null) {
            throw new AccountException(1);
        }
        else {
        	checkDisabled(pwdManagement);
        	// The configuration map is read from the same Pwdcfg example (id 1) that was used for
        	// the lookup, and checkAccount evaluates the record against it.
        	HashMap<String, String> hM = getPwdCfgCntPM(pwdCfg);
        	checkAccount(pwdManagement, hM);
        	// When checkPwd is false, the password argument is ignored entirely, and the remaining
        	// checks and the access update still run.
        	if(checkPwd)
        		verifyPwd(pwdManagement, password);
			updatePersonAccess(pwdManagement);
            SimpleElement user = wT.writeUserTagXml(pwdManagement);
            // checkForceChangePwd runs after the user element is built, so the element already
            // exists when the expiry parameter is added just below.
            checkForceChangePwd(pwdManagement);
            // The inherited warning and day fields are read right after checkForceChangePwd; when
            // warning is 102, the element gains DAY_EXPIRE_PWD with day as text, e.g. day 5 gives
            // the value "5".
            if (warning == 102) {
                user.addParameter(new Parameter("DAY_EXPIRE_PWD", day + ""));
            }
            Log.getLog(dbUser,logExt).debug("STOP ");
            return user;
        }
    }
    
    /**
     * Matches the record by distinguished name with findByCriteria rather than checkID, so zero
     * matches (AccountException 1) and several matches (PMSecurityException 611) are reported
     * separately. Unlike login, no account, password or forced-change checks run here: only
     * checkDisabled, the access update and the XML output.
     */
    public SimpleElement loginDN(String userDN) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setDn(userDN);
        Pwdcfg pwdCfg = new Pwdcfg();
        pwdCfg.setId(1L);
        Pwdmanagement pwdManagement = new Pwdmanagement();
        pwdManagement.setPerson(p);
        pwdManagement.setPwdcfg(pwdCfg);
        List<?> list;
        try {
        	list = cntSQL.cmdHome.findByCriteria(pwdManagement);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        // Exactly one Pwdmanagement row for this DN and configuration id 1 is accepted; any other
        // count throws before the record is touched.
        if (list.size() == 0)
            throw new AccountException(1);
        else if (list.size() > 1)
            throw new PMSecurityException(611);
        else {
            pwdManagement = (Pwdmanagement) list.get(0);
            checkDisabled(pwdManagement);
            updatePersonAccess(pwdManagement);
            SimpleElement gE = wT.writeUserTagXml(pwdManagement);
            Log.getLog(dbUser,logExt).debug("STOP ");
            return gE;
        }
    }
    
    /**
     * Same flow as loginDN, but keyed by person code: one match is required, only checkDisabled is
     * applied, and no password is read or verified.
     */
    public SimpleElement loginUserId(String userId) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setCode(userId);
        Pwdcfg pwdCfg = new Pwdcfg();
        pwdCfg.setId(1L);
        Pwdmanagement pwdManagement = new Pwdmanagement();
        pwdManagement.setPerson(p);
        pwdManagement.setPwdcfg(pwdCfg);
        List<?> list;
        try {
        	list = cntSQL.cmdHome.findByCriteria(pwdManagement);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        if (list.size() == 0)
            throw new AccountException(1);
        else if (list.size() > 1)
            throw new PMSecurityException(611);
        else {
            pwdManagement = (Pwdmanagement) list.get(0);
            checkDisabled(pwdManagement);
            updatePersonAccess(pwdManagement);
            SimpleElement gE = wT.writeUserTagXml(pwdManagement);
            Log.getLog(dbUser,logExt).debug("STOP ");
            return gE;
        }
    }

    /**
     * Returns a SecurityEntities node whose children are added in this order: the authorization
     * element for appName (with the current OU attached), the OrgUnits node and, for the admin
     * realm only, a RealmsAdm node. The OU comes from the represented person when idRepresented is
     * given, otherwise from the acting person.
     */
    public SimpleNode getSecurityData(String idPerson, String idRepresented, String ouCode, String appName,
            String authLevel) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        // Long.valueOf throws NumberFormatException on a null or non-numeric id, and that
        // exception is not wrapped in PMSecurityException here.
        p.setId(Long.valueOf(idPerson));
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }
        OrganizationalUnit ou = null;
        Person repPerson = null;
        // A non-null idRepresented switches the OU source and is also forwarded to
        // getAuthApplication, so authorizations come from delegations to that person instead of
        // from the caller's own employments.
        if (idRepresented != null) {
            repPerson = new Person();
            repPerson.setId(Long.valueOf(idRepresented));
            try {
                repPerson = (Person) cntSQL.cmdHome.checkID(repPerson, true);
            }
            catch (Exception e) {
                Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
                throw new PMSecurityException(1);
            }
            ou = repPerson.getOrganizationalUnit();
        }
        else {
            ou = p.getOrganizationalUnit();
        }
        // OrgUnits stays empty when the chosen person has no OU; writeOUTagXml is called only for
        // a non-null OU.
        SimpleNode sN = new SimpleNode("OrgUnits");
        if (ou != null) {
            sN.addElement(wT.writeOUTagXml(ou, Boolean.TRUE));
        }
        HashMap<JobRole, List<Profile>> authObj = getAuthApplication(p, repPerson, appName, authLevel);
        // An empty map means no job role yielded a profile at the requested auth level, and this
        // raises AuthorizationException(408) instead of returning empty security data.
        if (authObj.isEmpty()) {
            throw new AuthorizationException(408);
        }
        else {
            GenericElement current = wT.writeAuthorizationXml(authObj, idRepresented, appName);
            if (ou != null) {
                // The current OU is repeated inside the authorization element as an OU element
                // carrying code and name, with attr1 holding the numeric id as text.
                SimpleElement sECurrentOU = new SimpleElement("OU", ou.getCode(), ou.getName());
                sECurrentOU.setAttr1(ou.getId() + "");
                current.addElement(sECurrentOU);
            }
            SimpleNode secEntity = new SimpleNode("SecurityEntities");
            secEntity.addElement(current);
            secEntity.addElement(sN);
            // se sto controllando il realm dell'owner ritornare anche
            // i realm che sono amministrabili dall'utente collegato
            if (cntSQL.realmDB.equalsIgnoreCase((String) GlobalSetting.getParameter("PM_ADM_USERID"))) {
                GenericElement realmAdms = null;
                ReadToken rT = new ReadToken();
                // The job-role ids are read back from the node just built, so the realm search is
                // limited to the job roles that actually granted the authorization above.
                ArrayList<Long> idJobRoleList = rT.getJobRole_id(secEntity, null);
                // The person whose realms are searched matches the OU source: the represented
                // person when present, otherwise the caller.
                if (repPerson == null) {
                    realmAdms = findRealmAdm(p, ou, idJobRoleList);
                    secEntity.addElement(realmAdms);
                }
                else {
                    realmAdms = findRealmAdm(repPerson, ou, idJobRoleList);
                    secEntity.addElement(realmAdms);
                }
            }
            Log.getLog(dbUser,logExt).debug("STOP ");
            return secEntity;
        }
    }

    /**
     * Resolves the application by name, then finds the job roles held through active links
     * (Employment or Delegated with state 0) whose IT roles belong to that application. For each
     * distinct job role, it collects the profiles with the requested auth level from that
     * application's IT roles linked to the role. Job roles that give no such profile are left out
     * of the map.
     */
    private HashMap<JobRole, List<Profile>> getAuthApplication(Person p, Person pRep, String applicationName,
            String authLevel) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).info("START ");
        Application a = new Application();
        a.setName(applicationName);
        boolean isRepr = false;
        try {
            a = (Application) cntSQL.cmdHome.checkID(a, true);
            // isRepr is set only after the application lookup succeeds; if checkID throws, the
            // method leaves with PMSecurityException(611) before any role query.
            isRepr = pRep != null;
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }
        ItRole itRole = new ItRole();
        itRole.setApplication(a);
        JobRole jr = new JobRole();
        // The job-role example is restricted to roles whose itRoles collection holds an IT role of
        // this application, using criteria operator 4 as the other collection filters in this
        // class do.
        jr.addCriteria("itRoles", itRole, 4);
        Bean entity = null;
        if (isRepr) {
            Delegated d = new Delegated();
            d.setRepresented(pRep);
            d.setPerson(p);
            d.setJobRole(jr);
            // Only Delegated and Employment rows with state 0 are matched, in both branches.
            d.setState(0L);
            entity = d;
        }
        else {
            Employment e = new Employment();
            e.setPerson(p);
            e.setJobRole(jr);
            e.setState(0L);
            entity = e;
        }
        // With objReturn set to jobRole, the query result is used as a list of JobRole rather than
        // of the link entities.
        entity.setObjReturn("jobRole");
        List<JobRole> jrList = cntSQL.cmdHome.findByCriteria(entity);
        HashMap<JobRole, List<Profile>> result = new HashMap<JobRole, List<Profile>>();
        for (int i = 0; i < jrList.size(); i++) {
            // A job role reached through several links is queried only once; the check depends on
            // JobRole equality as the HashMap key.
            if (!result.containsKey((jrList.get(i)))) {
                itRole = new ItRole();
                itRole.setApplication(a);
                itRole.addCriteria("jobRoles", jrList.get(i), 4);
                Profile pro = new Profile();
                pro.setAuth(authLevel);
                ItRoleProfile itRolePro = new ItRoleProfile();
                itRolePro.setItRole(itRole);
                itRolePro.setProfile(pro);
                itRolePro.setObjReturn("profile");
                List<Profile> jrProf = cntSQL.cmdHome.findByCriteria(itRolePro);
                // Only non-empty profile lists are stored, so every key in the returned map has at
                // least one profile.
                if (jrProf.size() > 0)
                    result.put(jrList.get(i), jrProf);
            }
        }
        Log.getLog(dbUser,logExt).info("STOP ");
        return result;
    }

    /**
     * Merges realm resources granted to the person's employments in the given job roles with those
     * inherited by the OU. It then emits one Realm entry per resource type name, keeping the first
     * resource met in the HashSet's iteration order.
     */
    private GenericElement findRealmAdm(Person pers, OrganizationalUnit ou, ArrayList<Long> idJobRoleList)
            throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        HashSet<Resourc> resourcList = findResourceByUserEmpl(pers, idJobRoleList, "Realms", null, null);
        resourcList.addAll(findResourcebyOU(ou, "REALMS", null, null));
        ArrayList<String> uniqueRealmName = new ArrayList<String>();
        SimpleNode realmAdm = new SimpleNode("RealmsAdm");
        for (Resourc resourc : resourcList) {
            String scope = resourc.getValue();
            String nomeScope = resourc.getName();
            String realmName = resourc.getResourceType().getName();
            String authDBUser = resourc.getResourceType().getValue();
            // Deduplication is by resource type name, not by resource, so two resources of the
            // same type yield one entry.
            if (uniqueRealmName.contains(realmName)) {
                continue;
            }
            else {
                uniqueRealmName.add(realmName);
            }
            // Each realm is written twice: as a parameter mapping realm name to scope, and as a
            // Realm element with the resource name as label, the scope as attr1 and the type value
            // as attr2.
            realmAdm.addParameter(new Parameter(realmName, scope));
            SimpleElement sE = new SimpleElement("Realm", realmName, nomeScope);
            sE.setAttr1(scope);
            sE.setAttr2(authDBUser);
            realmAdm.addElement(sE);
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
        return realmAdm;
    }

    // trova le risorse assegnate ad una ou legata alla persona connessa
    private List<Resourc> findResourcebyOU(OrganizationalUnit ou, String familyName, String typeName, String resourceName)
            throws PMSecurityException {
        // Builds an example ResAuthorization for the OU, narrowed by each non-null family, type or
        // resource argument. Only authorizations flagged inheritable match, and the query returns
        // the authorized resources.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Resourc res = null;
        ResourceType resType = null;
        // criteria su family
        if (familyName != null) {
            resType = new ResourceType();
            ResourceFamily resFamily = new ResourceFamily();
            resFamily.setName(familyName);
            resType.setResourceFamily(resFamily);
        }
        // criteria su type
        if (typeName != null) {
            // The type criterion reuses the ResourceType already created for the family, so family
            // and type name sit on the same example object.
            if (resType == null)
                resType = new ResourceType();
            resType.setName(typeName);
            res = new Resourc();
            res.setResourceType(resType);
        }
        // criteria su resorsa
        if (resourceName != null) {
            if (res == null)
                res = new Resourc();
            res.setName(resourceName);
        }
        ResAuthorization resA = new ResAuthorization();
        resA.setOrganizationalUnit(ou);
        resA.setResourc(res);
        // Only authorizations marked inheritable are matched, so resources assigned to the OU
        // without that flag are never returned here.
        resA.setIsinheritable(Boolean.TRUE);
        resA.setObjReturn("resourc");
        List<Resourc> list = cntSQL.cmdHome.findByCriteria(resA);
        Log.getLog(dbUser,logExt).debug("STOP ");
        return list;
    }

    // trova le risorse assegnate a persone con un determinato jobrole
    private HashSet<Resourc> findResourceByUserEmpl(Person p, ArrayList<Long> idJobRoleList, String family, String type,
            String resource) throws PMSecurityException {
        // Uses the same narrowing rules as findResourcebyOU, but matches authorizations held
        // through the person's employments. With job-role ids, one query runs per id, and the
        // results are merged into a HashSet that drops resources reached through several roles. An
        // empty id list runs a single query with no job role set on the employment.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Resourc res = null;
        ResourceType resType = null;
        // criteria su family
        if (family != null) {
            resType = new ResourceType();
            ResourceFamily resFamily = new ResourceFamily();
            resFamily.setName(family);
            resType.setResourceFamily(resFamily);
        }
        // criteria su type
        if (type != null) {
            if (resType == null)
                resType = new ResourceType();
            resType.setName(type);
            res = new Resourc();
            res.setResourceType(resType);
        }
        // criteria su resorsa
        if (resource != null) {
            if (res == null)
                res = new Resourc();
            res.setName(resource);
        }
        Employment employment = new Employment();
        employment.setPerson(p);
        HashSet<Resourc> result = new HashSet<Resourc>();
        if (idJobRoleList.size() != 0) {
            for (int i = 0; i < idJobRoleList.size(); i++) {
                Long idJobRole = idJobRoleList.get(i);
                JobRole jr = new JobRole();
                jr.setId(idJobRole);
                // The same Employment example is reused and its job role overwritten each pass;
                // each query runs inside its own pass, before the next overwrite.
                employment.setJobRole(jr);
                ResAuthorization resAuth = new ResAuthorization();
                resAuth.setEmployment(employment);
                resAuth.setResourc(res);
                resAuth.setObjReturn("resourc");
                result.addAll(cntSQL.cmdHome.findByCriteria(resAuth));
            }
        }
        else {
        	ResAuthorization resAuth = new ResAuthorization();
        	resAuth.setEmployment(employment);
        	resAuth.setResourc(res);
        	resAuth.setObjReturn("resourc");
        	result.addAll(cntSQL.cmdHome.findByCriteria(resAuth));
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
        return result;
    }

    /**
     * The family keyword picks the search, compared ignoring case. OU, JOBROLE and APPLICATION go
     * to findIntResByUserEmpl with modes 3, 4 and 5; only the OU mode receives the type argument,
     * as the OU type name. Any other family, including null, merges employment and OU resources
     * and formats each one as family/type/name. A failed person lookup throws
     * PMSecurityException(1).
     */
    public ArrayList<String> findUserResource(String idPerson, String idOU, ArrayList<Long> idJobRole, String family,
            String type, String resource) throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setId(Long.valueOf(idPerson));
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        }
        catch (Exception e) {
            Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(),  e);
            throw new PMSecurityException(1);
        }
        if ("OU".equalsIgnoreCase(family)) {
            // In these three branches STOP is logged before findIntResByUserEmpl runs, since the
            // call is the return expression.
            Log.getLog(dbUser,logExt).debug("STOP ");
            return findIntResByUserEmpl(p, idJobRole, null, type, resource, 3);
        }
        else if ("JOBROLE".equalsIgnoreCase(family)) {
            Log.getLog(dbUser,logExt).debug("STOP ");
            return findIntResByUserEmpl(p, idJobRole, null, null, resource, 4);
        }
        else if ("APPLICATION".equalsIgnoreCase(family)) {
            Log.getLog(dbUser,logExt).debug("STOP ");
            return findIntResByUserEmpl(p, idJobRole, null, null, resource, 5);
        }
        else {
            // The OU used for the inheritable-resource search is the person's own OU, not one
            // derived from idOU.
            OrganizationalUnit ou = p.getOrganizationalUnit();
            ArrayList<String> result = new ArrayList<String>();
            HashSet<Resourc> resourcList = findResourceByUserEmpl(p, idJobRole, family, type, resource);
            resourcList.addAll(findResourcebyOU(ou, family, type, resource));
            for (Resourc rescourc : resourcList) {
                String resName = rescourc.getName();
                String resType = rescourc.getResourceType().getName();
                String resFamily = rescourc.getResourceType().getResourceFamily().getName();
                // For a resource named R of type T in family F, the entry is "F/T/R"; the list
                // keeps the HashSet's iteration order.
                String tmp = resFamily + "/" + resType + "/" + resName;
                result.add(tmp);
            }
            Log.getLog(dbUser,logExt).debug("STOP ");
            return result;
        }
    }

    /**
     * Loads the Pwdmanagement record for a person id under configuration id 1 and returns the user
     * XML with the same forced-change handling as login, but without account or password checks
     * and without updating the access record. A lookup failure throws PMSecurityException(1).
     */
    public SimpleElement getUserData(String idPerson) throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setId(Long.valueOf(idPerson));
        Pwdcfg pwdCfg = new Pwdcfg();
        pwdCfg.setId(1L);
        Pwdmanagement pwdManagement = new Pwdmanagement();
        pwdManagement.setPerson(p);
        pwdManagement.setPwdcfg(pwdCfg);
        try {
            pwdManagement = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdManagement, true);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(1);
        }
        checkDisabled(pwdManagement);
        SimpleElement user = wT.writeUserTagXml(pwdManagement);
        checkForceChangePwd(pwdManagement);
		if (warning == 102)
		{
            user.addParameter(new Parameter("DAY_EXPIRE_PWD", day + ""));
		}
        Log.getLog(dbUser,logExt).debug("STOP ");
        return user;
    }

    /**
     * Lists the persons that idPerson represents through Delegated rows with state 0; dati is
     * handed unchanged to writeRepresentedTagXml, which shapes the output.
     */
    public SimpleNode getRepresented(String idPerson, String dati) throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setId(Long.valueOf(idPerson));
        Delegated d = new Delegated();
        d.setPerson(p);
        d.setState(0L);
        d.setObjReturn("represented");
        List<Person> l = cntSQL.cmdHome.findByCriteria(d);
        Log.getLog(dbUser,logExt).debug("STOP ");
        return wT.writeRepresentedTagXml(l, dati);
    }

    /**
     * Finds the applications of profiles at the given auth level by chaining criteria: profile to
     * IT roles, to job roles, to the person's active employments or active delegations. The result
     * goes straight to writeApplicationTagXml.
     */
    public SimpleNode getApplications(String idDelegated, String idRepresented, String authLevel)
            throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Person p = new Person();
        p.setId(Long.valueOf(idDelegated));
        JobRole jr = new JobRole();
        // Without idRepresented, the caller's own employments are used; otherwise only delegations
        // from idDelegated for that represented person count, never both.
        if (idRepresented == null) {
            Employment e = new Employment();
            e.setPerson(p);
            e.setState(0L);
            jr.addCriteria("employments", e, 4);
        }
        else {
            Person rep = new Person();
            rep.setId(Long.valueOf(idRepresented));
            Delegated d = new Delegated();
            d.setPerson(p);
            d.setRepresented(rep);
            d.setState(0L);
            jr.addCriteria("delegateds", d, 4);
        }
        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jr, 4);
        Profile pr = new Profile();
        pr.addCriteria("itRoles", itRole, 4);
        pr.setAuth(authLevel);
        pr.setObjReturn("application");
        List<Application> list = cntSQL.cmdHome.findByCriteria(pr);
        return wT.writeApplicationTagXml(list);
    }

    /**
     * Checks credentials against the named application's own password configuration rather than
     * configuration id 1. One Pwdmanagement row per code must match; then come the disabled,
     * account and password checks and the access update. Success returns true and every failure
     * path throws, so false is never returned.
     */
    public boolean checkUseridAndPwdApplication(String userid, String pwd, String application, String idPerson)
            throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Application a = new Application();
        a.setName(application);
        try {
            a = (Application) cntSQL.cmdHome.checkID(a, true);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }
        Person p = new Person();
        p.setCode(userid);
        Pwdmanagement pwdManagement = new Pwdmanagement();
        pwdManagement.setPerson(p);
        pwdManagement.setPwdcfg(a.getPwdcfg());
        List<?> list;
        try{
        	list = cntSQL.cmdHome.findByCriteria(pwdManagement);
        }
        catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        if (list.size() == 0)
            throw new AccountException(1);

        else if (list.size() > 1)
            throw new PMSecurityException(611);
        else{
        	pwdManagement = (Pwdmanagement) list.get(0);
        	// The configuration map is read before checkDisabled here; in login the disabled check
        	// comes first. Both orders finish before checkAccount uses the map.
        	HashMap<String, String> hM = getPwdCfgCntPM(a.getPwdcfg());
        	checkDisabled(pwdManagement);
        	checkAccount(pwdManagement, hM);
        	verifyPwd(pwdManagement, pwd);
        	updatePersonAccess(pwdManagement);
            Log.getLog(dbUser,logExt).debug("STOP ");
            return true;
        }
    }

    /**
     * Returns the account information strings of the person's Pwdmanagement record under the
     * application's password configuration. When several records match, only the first is used;
     * when none match, an empty list is returned.
     */
    public ArrayList<String> checkAccountApplication(String application, String idPerson) throws PMSecurityException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        Application a = new Application();
        a.setName(application);
        try {
            a = (Application) cntSQL.cmdHome.checkID(a, true);
        }
        catch (Exception e) {
            Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(), e);
        }

        Person p = new Person();
        p.setId(Long.valueOf(idPerson));
        Pwdmanagement pwdMan = new Pwdmanagement();
        pwdMan.setPwdcfg(a.getPwdcfg());
        pwdMan.setPerson(p);

        // The Pwdcfg comes from the application loaded above, so the account is looked up per
        // application rather than under configuration id 1.
        List list = cntSQL.cmdHome.findByCriteria(pwdMan);
        if (list.size() == 0){
        	return new ArrayList<String>();
        }else{
        	pwdMan = (Pwdmanagement) list.get(0);
            WriteToken wT = new WriteToken();
            ArrayList<String> result = wT.getUserAccountInfo(pwdMan);
            Log.getLog(dbUser,logExt).debug("STOP ");
            return result;	
        }
    }

    // trova a quali jobrole, dado la family della risorsa, il tipo della risorsa e se ho in input una specifica risorsa
    // allora posso ritornare una determinata risorsa altrimenti tutte le risorse che soddisfano la family e il tipo
    private ArrayList<String> findIntResByUserEmpl(Person p, ArrayList<Long> idJobRoleList, String famRes,
            String typeRes, String resource, int type) throws PMSecurityException {
    	// For each job-role id, queries the IntResAuth rows of the person's employment in that
    	// role and returns the target picked by mode: 3 for organizational units, 4 for job roles,
    	// 5 for applications. Targets reached through several roles are kept once, by id. An empty
    	// id list runs no query and returns an empty list, and a query failure becomes
    	// PMSecurityException(701).
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        List resources = new ArrayList();
        int i = 0;
        while (i < idJobRoleList.size()) {
            Long idLongJobRole = idJobRoleList.get(i);
            JobRole jr = new JobRole();
            jr.setId(idLongJobRole);
            Employment e = new Employment();
            e.setJobRole(jr);
            e.setPerson(p);
            IntResAuth intResAuth = new IntResAuth();
            intResAuth.setEmployment(e);
            // In OU mode, an optional example narrows the OUs by OU type name (typeRes) and by OU
            // name (resource); with both null, no OU example is set.
            if (type == 3) {
                intResAuth.addCriteria("organizationalUnit", "1", 5);
                OrganizationalUnit ou = null;
                if (typeRes != null) {
                    ou = new OrganizationalUnit();
                    OrganizationalUnitType ouType = new OrganizationalUnitType();
                    ouType.setName(typeRes);
                    ou.setOrganizationalUnitType(ouType);
                }
                if (resource != null) {
                    if (ou == null)
                        ou = new OrganizationalUnit();
                    ou.setName(resource);
                }
                intResAuth.setOrganizationalUnit(ou);
                intResAuth.setObjReturn("organizationalUnit");
            }
            // In job-role and application modes only the resource name can narrow the target;
            // typeRes is not read.
            if (type == 4) {
                intResAuth.addCriteria("jobRole", "1", 5);
                intResAuth.setObjReturn("jobRole");
                JobRole jrTmp = null;
                if (resource != null) {
                    jrTmp = new JobRole();
                    jrTmp.setName(resource);
                }
                intResAuth.setJobRole(jrTmp);
            }
            if (type == 5) {
                intResAuth.addCriteria("application", "1", 5);
                intResAuth.setObjReturn("application");
                Application appl = null;
                if (resource != null) {
                    appl = new Application();
                    appl.setName(resource);
                }
                intResAuth.setApplication(appl);
            }
            try {
                resources.addAll(cntSQL.cmdHome.findByCriteria(intResAuth));
            }
            catch (Exception ex) {
                Log.getLog(dbUser,logExt).error("", ex);
                throw new PMSecurityException(701);
            }
            i++;
        }
        // Ids seen so far are kept to drop duplicates while preserving the order in which targets
        // first appear.
        Vector<Long> duple = new Vector<Long>();
        ArrayList<String> resourceArray = new ArrayList<String>();
        for (i = 0; i < resources.size(); i++) {
            Bean bRes = (Bean) resources.get(i);
            Long id = bRes.getId();
            if (!duple.contains(id)) {
                duple.add(id);
                if (type == 3) {
                    OrganizationalUnit ou = (OrganizationalUnit) bRes;
                    OrganizationalUnitType ouType = ou.getOrganizationalUnitType();
                    String tipo = "";
                    if (ouType != null) {
                        tipo = ouType.getName();
                        if (tipo == null)
                            tipo = "";
                    }
                    // An OU with type "Area", code "A1" and name "North" gives "ou/Area/A1
                    // [North]"; with no type, or a type with a null name, it gives "ou//A1
                    // [North]".
                    String tmp = "ou/" + tipo + "/" + ou.getCode() + " [" + ou.getName() + "]";
                    resourceArray.add(tmp);
                }
                if (type == 4) {
                    JobRole jr = (JobRole) bRes;
                    // A job role named X is listed as "jobrole/jobrole/X"; applications follow the
                    // same pattern under "application".
                    String tmp = "jobrole/jobrole/" + jr.getName();
                    resourceArray.add(tmp);
                }
                if (type == 5) {
                    Application app = (Application) bRes;
                    String tmp = "application/application/" + app.getName();
                    resourceArray.add(tmp);
                }
            }
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
        return resourceArray;
    }


    /**
     * Loads the person and the profile named profile within application nameAppl, then finds the
     * services named serviceName for that user through PersonServiceDAO. It runs the rule process
     * of the first service that has one, with the beans converted by converter.HB2AB. The returned
     * ResultObjBean starts with value and holds whatever the rules leave in it. A failed person
     * lookup throws code 1; a failed profile or process lookup throws code 401.
     */
    public ResultObjBean isEntitlementAuth(String idPerson, String nameAppl, String profile, String serviceName,
            String value) throws PMSecurityException, BackendException {
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        // predo l'utente
        Person p = new Person();
        p.setId(Long.valueOf(idPerson));
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        }
        catch (Exception e) {
            Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(),  e);
            throw new PMSecurityException(1);
        }
        // predo il profilo
        Application appl = new Application();
        appl.setName(nameAppl);
        Profile pro = new Profile();
        pro.setApplication(appl);
        pro.setName(profile);
        try {
            pro = (Profile) cntSQL.cmdHome.checkID(pro, true);
        }
        catch (Exception e) {
            Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(),  e);
            throw new PMSecurityException(401);
        }
        // predo OU
        AbstractSynchEvent aSE = new AbstractSynchEvent();
        OrganizationalUnit ou = p.getOrganizationalUnit();
        ServiceBean sB = new ServiceBean();
        sB.setName(serviceName);
        // The service example carries the loaded profile id, together with the service name, for
        // the search below.
        sB.setProfile_id(pro.getId());
        // converto da HB a AB
        UserBean uB = (UserBean) converter.HB2AB(p);
        ProfileBean proB = (ProfileBean) converter.HB2AB(pro);
        OrgUnitBean ouB = (OrgUnitBean) converter.HB2AB(ou);
        ResultObjBean result = new ResultObjBean();
        result.setValue(value);
        PersonServiceDAO pDao = new PersonServiceDAO();
        // This DAO is handed to PersonServiceDAO and later passed as the last argument to
        // executeDrools, so both steps get the same object.
        pDao.setSQLH(this);
        BeanList<?> bl = pDao.findService(sB, uB, null);
        // With no matching service, the result comes back holding only the input value.
        if (bl.isEmpty())
            return result;
        else {
            for (int i = 0; i < bl.size(); i++) {
                sB = (ServiceBean) bl.get(i);
                // Services without a process id are skipped; the loop goes on to the next service.
                if (sB.getFprocess_id() != null) {
                    FProcess fProcess = new FProcess();
                    fProcess.setId(sB.getFprocess_id());
                    try {
						fProcess = (FProcess)cntSQL.cmdHome.checkID(fProcess, true);
					} catch (Exception e) {
	                    Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(),  e);
						throw new PMSecurityException(401);
					}
                    // The rule process receives the beans in this fixed order: result, user, OU,
                    // profile and the matched service.
                    AbstractBean[] ab = { result, uB, ouB, proB, sB };
                    try {
                        aSE.executeDrools(fProcess.getFprocessType().getName(), fProcess.getName(), ab, this);
                        // The loop stops after the first service that has a process, whether the
                        // rules succeed or throw; a rule failure is only logged as a warning and
                        // the result is returned as it stands.
                        break;
                    }
                    catch (Exception e) {
                        Log.getLog(cntSQL.getRealmDB(),logExt).warn("STOP ");
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the person's extended info through PersonDAO and returns it as a name-to-value map;
     * when two entries share a name, the later one overwrites the earlier in iteration order.
     */
    public HashMap<String, String> getExtInfo(String idPerson) throws BackendException{
    	String dbUser = cntSQL.getRealmDB();
    	Log.getLog(dbUser,logExt).debug("START ");
        PersonDAO pDao = new PersonDAO();
        pDao.setSQLH(this);
        UserBean uBean = new UserBean();
        uBean.setId(Long.valueOf(idPerson));
        BeanList bl = pDao.findExtInfo(uBean);
        HashMap<String, String> hMResult = new HashMap<String, String>();
        for (Object tmp : bl) {
            UserExtInfoBean ueInfo = (UserExtInfoBean) tmp;
            hMResult.put(ueInfo.getName(), ueInfo.getValue());
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
        return hMResult;
    }

}
