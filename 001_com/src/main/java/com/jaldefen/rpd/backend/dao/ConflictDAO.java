/*
 * Looks up users, entitlements, groups and IT roles for one environment along with their stored
 * incompatibility levels, and returns them as pages of client beans. Each search converts the
 * incoming filter bean with converter.AB2HB and wraps it in a matching incompatibility query
 * object bound to the environment from checkEnvironment. It then adds level and computation-time
 * criteria and calls cntSQL.cmdHome.findByCriteria. That call returns a list whose element 0 is
 * the Paging and whose later elements are results, so every method reads index 0 as paging and
 * loops from 1. Results are converted back with HB2AB and get high, medium and low flags from the
 * stored levels.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.HierarchyIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.ItRoleIncomp;
import common.errorhandling.PMSecurityException;

/**
 * logger, converter, cntSQL, checkEnvironment and ouTotalCheck are not declared here and come from
 * ARpdSQLH; the class adds no instance fields of its own.
 */
public class ConflictDAO extends ARpdSQLH
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    /**
     * Hands the logger to the base class; the START/STOP debug lines and the error logging below
     * write through it.
     */
    public ConflictDAO(ILogger l)
    {
        super(l);
    }

    public ConflictDAO() {
    }

    /**
     * Pages users with their incompatibility counts in the environment, optionally limited to an
     * organizational unit. A null user bean is replaced by an empty one, so it adds no person
     * fields of its own.
     */
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUBean, EnvironmentBean envBean, boolean hier, String code_scope, Paging paging) throws BackendException, BackendException
    {
        // Resolves the environment with cntSQL.dbUser, whereas the job-role overload and
        // findITRole use cntSQL.getRealmDB().
        Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
        userBean = userBean != null ? userBean : new UserBean();
        Person p = (Person)converter.AB2HB(userBean);
        // Lets GenericFilterBuilder apply the bean's filter settings to the converted person
        // before the person becomes part of the query object.
        GenericFilterBuilder.buildUserBean(userBean, p);

        OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(orgUBean);

        logger.debug("START ");
        // A null org unit bean adds no unit filter. ouTotalCheck receives the scope code and the
        // hierarchic flag. When it returns null, an organizationalUnit criterion is added instead,
        // so the unit restriction is kept rather than dropped.
        if (ou != null) 
        { ou = ouTotalCheck(ou, code_scope, hier);
          if (ou == null) 
          { p.addCriteria("organizationalUnit", "", 5); // empty set
          } else
               p.setOrganizationalUnit(ou);
        }
        PersonIncomp pi = new PersonIncomp();
        pi.setEnvironment(environment);
        pi.setPerson(p);
        Boolean high = userBean.getIncompHigh();
        Boolean medium= userBean.getIncompMedium();
        Boolean low= userBean.getIncompLow();

        // Each level flag is tri-state: TRUE adds a criterion on that level with value 0 and
        // operator code 11, FALSE sets the level to 0 as a match value, and null leaves it
        // unfiltered. For example, high=TRUE, medium=FALSE, low=null gives a high criterion,
        // medium fixed at 0 and no low filter.
        if (high != null)
          if (high) pi.addCriteria("high", 0, 11);
          else pi.setHigh(0);
        if (medium != null)      
         if (medium) pi.addCriteria("medium", 0, 11);
         else pi.setMedium(0);
        if (low != null)       
         if (low) pi.addCriteria("low", 0, 11);
         else pi.setLow(0);
                       
         // Unlike the level flags, the remediated value is copied onto the query object even when
         // it is null.
         pi.setRemediated(userBean.getRemediated());
        
        // Every search in this overload also carries a compTime criterion with value 0L and
        // operator code 11.
        pi.addCriteria("compTime", 0L, 11);
        
        // The query is not wrapped in try/catch here, so exceptions from findByCriteria reach the
        // caller unchanged.
        List<?> list = cntSQL.cmdHome.findByCriteria(pi, paging);
        BeanList bl = new BeanList();
        // Element 0 must be the Paging; real results start at index 1, which is why the loop
        // starts there.
        bl.setPaging((Paging)list.get(0));
        for (int i = 1; i < list.size(); i++) {
            pi = (PersonIncomp)list.get(i);
            p = pi.getPerson();
            UserBean pB = (UserBean)converter.HB2AB(p);
            // Flags and remediation values are copied only when the result row has a key;
            // otherwise the bean keeps whatever HB2AB produced. A count of 0 gives false, and any
            // positive count gives true.
            if (pi.getKey() != null ) 
            	{
            	pB.setIncompHigh(pi.getHigh() > 0);
            	pB.setIncompMedium(pi.getMedium()> 0);
            	pB.setIncompLow(pi.getLow()> 0);
            	pB.setOverRemediated(pi.getOverRemediated());
            	pB.setRemediated(pi.getRemediated());
            	pB.setUnderRemediated(pi.getUnderRemediated());
            	}
            bl.add(pB);
        }
        logger.debug("STOP ");
        return bl;
    }
    
    
    
    /**
     * Pages entitlements with their incompatibility levels in the environment, using the same
     * tri-state level filter as the plain user search.
     */
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, EnvironmentBean envBean, Paging p) throws DBMSException, BackendException
    {
        Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
        entBean = entBean != null ? entBean : new EntitlementBean();
        logger.debug("START ");
        Entitlement ent = (Entitlement)converter.AB2HB(entBean);
        // Falls back to an empty entitlement if the converter returns null, so the query object
        // always has an entitlement part.
        if (ent == null) ent = new Entitlement();
        EntitlementIncomp entIncomp = new EntitlementIncomp();
        entIncomp.setEnvironment(environment);
        entIncomp.setEntitlement(ent);
        
        Boolean high = entBean.getIncompHigh();
        Boolean medium= entBean.getIncompMedium();
        Boolean low= entBean.getIncompLow();

        if (high != null)
          if (high) entIncomp.addCriteria("high", 0, 11);
          else entIncomp.setHigh(0);
        if (medium != null)      
         if (medium) entIncomp.addCriteria("medium", 0, 11);
         else entIncomp.setMedium(0);
        if (low != null)       
         if (low) entIncomp.addCriteria("low", 0, 11);
         else entIncomp.setLow(0);
                       
        entIncomp.addCriteria("compTime", 0L, 11);
        List<?> list;
        // Query failures are logged with their stack trace and rethrown as DBMSException 701, so
        // callers see only that code.
        try {
        	list = cntSQL.cmdHome.findByCriteria(entIncomp, p);
        } catch (Exception e) {
            logger.error("ERROR " + e.toString(), e);
            throw new DBMSException(701);
        }
        BeanList<EntitlementBean> bl = new BeanList();
        bl.setPaging((Paging)list.get(0));
        for (int i = 1; i < list.size(); i++) {
            entIncomp = (EntitlementIncomp)list.get(i);
            Entitlement pe = entIncomp.getEntitlement();
            EntitlementBean pB = (EntitlementBean)converter.HB2AB(pe);
                if (entIncomp.getKey() != null ) 
                	{
                	// Here the level flags are true for any count above zero. For example, a
                	// high count of 1 yields true.
                	pB.setIncompHigh(entIncomp.getHigh() > 0);
                	pB.setIncompMedium(entIncomp.getMedium()> 0);
                	pB.setIncompLow(entIncomp.getLow()> 0);
                	}
            bl.add(pB);
        }
        logger.debug("STOP ");
        return bl;
    }
    
    
    /**
     * Pages the groups of one hierarchy with their incompatibility levels. The hierarchy bean is
     * mandatory, but the group bean may be null.
     */
    public BeanList<GroupBean> findGroup(GroupBean pBean, HierarchyBean hBean, EnvironmentBean envBean, Paging paging) throws BackendException, BackendException
    {
        // Rejects a null hierarchy bean before any conversion or lookup is attempted.
        DBMSException.checkForNotNull(hBean, "hierarchyBean");
        Hierarchy hierarchy = (Hierarchy)converter.AB2HB(hBean);
        // Replaces the converted hierarchy with the object cmdHome.checkID returns, and the query
        // is built on that returned instance.
        hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);
        Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
        pBean = pBean != null ? pBean : new GroupBean();
        Group p = (Group)converter.AB2HB(pBean);
        logger.debug("START ");
        
        // Both group and hierarchy are set on the query object, so matches are limited to group
        // incompatibilities under that hierarchy.
        HierarchyIncomp hierarchyIncomp = new HierarchyIncomp();
        hierarchyIncomp.setEnvironment(environment);
        hierarchyIncomp.setGroup(p);
        hierarchyIncomp.setHierarchy(hierarchy);
       
        
        Boolean high = pBean.getIncompHigh();
        Boolean medium= pBean.getIncompMedium();
        Boolean low= pBean.getIncompLow();

        if (high != null)
          if (high) hierarchyIncomp.addCriteria("high", 0, 11);
          else hierarchyIncomp.setHigh(0);
        if (medium != null)      
         if (medium) hierarchyIncomp.addCriteria("medium", 0, 11);
         else hierarchyIncomp.setMedium(0);
        if (low != null)       
         if (low) hierarchyIncomp.addCriteria("low", 0, 11);
         else hierarchyIncomp.setLow(0);
                       
        hierarchyIncomp.addCriteria("compTime", 0L, 11);
        
        // As in the plain user search, query exceptions propagate without being logged or wrapped.
        List<?> list = cntSQL.cmdHome.findByCriteria(hierarchyIncomp, paging);
       
        BeanList bl = new BeanList();
        bl.setPaging((Paging)list.get(0));
        for (int i = 1; i < list.size(); i++) {
        	hierarchyIncomp = (HierarchyIncomp)list.get(i);
            p = hierarchyIncomp.getGroup();
            GroupBean pB = (GroupBean)converter.HB2AB(p);
            // A row without a key keeps the converter's flags. Otherwise each flag is true when
            // its count is above zero.
            if (hierarchyIncomp.getKey() != null ) 
            	{
            	pB.setIncompHigh(hierarchyIncomp.getHigh() > 0);
            	pB.setIncompMedium(hierarchyIncomp.getMedium()> 0);
            	pB.setIncompLow(hierarchyIncomp.getLow()> 0);
            	}
            bl.add(pB);
        }
        logger.debug("STOP ");
        return bl;
    }

    /**
     * 
     * FIND USER       
     * @param userBean [userBean- in - UserBean] HB
     * @param jobRoleBean [jobRoleBean - in - JobRoleBean] HB
     * @param orgUnitBean [orgUnitBean - in - OrgUnitBean]
     * @param paging [paging - in - Paging]
     * @param envBean [envBean - in - EnvironmentBean] environment
     * @param hier [hier - in - boolean]if true OU is hierarchic
     * @param code_scope [code_scope - in - String] 
     */

    public BeanList<UserBean> findUser(UserBean userBean, JobRoleBean jobRoleBean, OrgUnitBean orgUnitBean, EnvironmentBean envBean,
            boolean hier, String code_scope, Paging paging) throws PMSecurityException, Exception {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        if (userBean == null) {
            userBean = new UserBean();
        }

        Person p = (Person) this.converter.AB2HB(userBean);
        OrganizationalUnit ou = (OrganizationalUnit) this.converter.AB2HB(orgUnitBean);

        List<?> list;

        logger.debug("START ");

        // This unit check runs before the job-role test. When jobRoleBean is null, the delegate
        // call below receives the original beans rather than p or ou, and rebuilds its own unit
        // filter.
        if (ou != null) {
            ou = ouTotalCheck(ou, code_scope, hier);
            if (ou == null)
                p.addCriteria("organizationalUnit", "", 5);
            else
                p.setOrganizationalUnit(ou);
        }

        PersonIncomp pi = new PersonIncomp();

        if (jobRoleBean == null) {
            return findUser(userBean, orgUnitBean, envBean, hier, code_scope, paging);
        }

        FilterUtil filter = new FilterUtil();

        // FilterUtil is given the job role and cmdHome first, because addReviewInfoToHB in either
        // branch relies on that setup.
        filter.setExtInfo(jobRoleBean, this.cntSQL.cmdHome);

        // If any level flag is TRUE, this branch applies only the job-role and person filters, and
        // no level criterion is added; the flags just select the branch. Example: high=TRUE,
        // low=FALSE lands here, so low is not set to 0.
        if ((userBean.getIncompHigh() != null && userBean.getIncompHigh()) || (userBean.getIncompMedium() != null && userBean.getIncompMedium())
                || (userBean.getIncompLow() != null && userBean.getIncompLow())) {
            // APPLICO I FILTRI DEL JOB ROLE SUL COLLEGAMENTO EMPLOYMENT ITROLEINCOMP
            JobRole jr = (JobRole) this.converter.AB2HB(jobRoleBean);
            Employment e = new Employment();
            e.setJobRole(jr);
            e = filter.addReviewInfoToHB(jobRoleBean, e, this.cntSQL.cmdHome);
            // The employment carries the job role plus its review info and is attached to the
            // person as an employments criterion with operator code 4.
            p.addCriteria("employments", e, 4);
            pi.addCriteria("compTime", Long.valueOf(1), 1);
            pi.addCriteria("person", p, 4);
            pi.setEnvironment(environment);
            // With objReturn set to person, the rows come back as Person objects. That is why the
            // result loop casts to Person and fetches the incompatibility record separately.
            pi.setObjReturn("person");
        }
        else {
            // APPLICO I FILTRI DEL JOB ROLE SUL COLLEGAMENTO EMPLOYMENT E SULL' UTENTE
            JobRole jr = (JobRole) this.converter.AB2HB(jobRoleBean);
            Employment e = new Employment();
            e.setJobRole(jr);
            e = filter.addReviewInfoToHB(jobRoleBean, e, this.cntSQL.cmdHome);
            p.addCriteria("employments", e, 4);
            // Controllo su livello di incompatibilita'
            if (userBean.getIncompHigh() != null) pi.setHigh(0);
            if (userBean.getIncompMedium() != null) pi.setMedium(0);
            if (userBean.getIncompLow() != null) pi.setLow(0);
            pi.addCriteria("compTime", Long.valueOf(1), 1);
            pi.addCriteria("person", p, 4);
            pi.setEnvironment(environment);
            pi.setObjReturn("person");
        }
        // Failures are logged and rethrown as PMSecurityException 701, whatever the underlying
        // cause.
        try {
            list = this.cntSQL.cmdHome.findByCriteria(pi, paging);
        }
        catch (Exception e) {
            logger.error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        BeanList<UserBean> bl = new BeanList<UserBean>();

        bl.setPaging((Paging) list.get(0));
        for (int i = 1; i < list.size(); i++) {
            p = (Person) list.get(i);

            // Each returned person leads to one more checkID call to load its PersonIncomp for the
            // environment, so a page of n users makes n further lookups.
            PersonIncomp piTmp = new PersonIncomp();
            piTmp.setPerson(p);
            piTmp.setEnvironment(environment);
            piTmp = (PersonIncomp) this.cntSQL.cmdHome.checkID(piTmp, true);

            UserBean pB = (UserBean) this.converter.HB2AB(p);
            // The null checks make a missing level read as false. For example, high null gives
            // false and high 2 gives true.
            pB.setIncompHigh(piTmp.getHigh() != null && piTmp.getHigh().intValue() > 0);
            pB.setIncompMedium(piTmp.getMedium() != null && piTmp.getMedium().intValue() > 0);
            pB.setIncompLow(piTmp.getLow() != null && piTmp.getLow().intValue() > 0);
            pB.setOverRemediated(piTmp.getOverRemediated());
            pB.setRemediated(piTmp.getRemediated());
            pB.setUnderRemediated(piTmp.getUnderRemediated());

            bl.add(pB);
        }

        logger.debug("STOP ");

        return bl;
    }


    /**
     * 
     * FIND IT ROLE       
     * @param itRoleBean [itRoleBean - in - UserBean] HB
     * @param envBean [envBean - in - EnvironmentBean] environment
     * @param paging [paging - in - Paging]
     * @return [BeanList<Object>] bl (list of itrole)
     * @exception Exception 
     */

    public BeanList<ITRoleBean> findITRole(ITRoleBean itRoleBean, EnvironmentBean envBean, Paging paging) throws Exception {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        // A null IT role bean becomes an empty one, so the search is then limited only by
        // environment and computation time.
        if (itRoleBean == null) {
            itRoleBean = new ITRoleBean();
        }

        ItRole itr = (ItRole) this.converter.AB2HB(itRoleBean);

        List<?> list;

        logger.debug("START ");

        ItRoleIncomp itrInc = new ItRoleIncomp();
        itrInc.setEnvironment(environment);
        itrInc.setItRole(itr);
        // Levels are copied straight from the bean onto the query object, without the tri-state
        // TRUE/FALSE/null handling used by the other searches.
        itrInc.setHigh(itRoleBean.getIncompHigh());
        itrInc.setMedium(itRoleBean.getIncompMedium());
        itrInc.setLow(itRoleBean.getIncompLow());
        // This criterion is named computationTime with value 1 and operator code 1. It differs
        // from the compTime criterion (0L, code 11) used by the first three searches.
        itrInc.addCriteria("computationTime", Long.valueOf(1), 1);
        // Rows come back as ItRole objects, so each one has its ItRoleIncomp reloaded in the loop
        // below.
        itrInc.setObjReturn("itRole");

        try {
            list = this.cntSQL.cmdHome.findByCriteria(itrInc, paging);
        }
        catch (Exception e) {
            logger.error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        BeanList<ITRoleBean> bl = new BeanList<ITRoleBean>();

        bl.setPaging((Paging) list.get(0));

        for (int i = 1; i < list.size(); i++) {
            itr = (ItRole) list.get(i);

            ItRoleIncomp itri = new ItRoleIncomp();
            itri.setEnvironment(environment);
            itri.setItRole(itr);
            // One checkID call per returned role loads its stored levels for the environment.
            itri = (ItRoleIncomp) this.cntSQL.cmdHome.checkID(itri, true);

            ITRoleBean itrB = (ITRoleBean) this.converter.HB2AB(itr);
            // Stored levels are copied as they are, not turned into booleans by a
            // greater-than-zero test.
            itrB.setIncompHigh(itri.getHigh());
            itrB.setIncompMedium(itri.getMedium());
            itrB.setIncompLow(itri.getLow());

            bl.add(itrB);
        }

        logger.debug("STOP ");

        return bl;
    }
}
