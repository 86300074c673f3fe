/*
 * Gives organizational units entitlement, job-role and user queries and updates. Most entitlement
 * methods copy the OU bean into a GroupBean with ConverterTester.copyClass and hand the work to a
 * fresh GroupEntitlementDAO, which is bound back to this DAO through setDAO(this), so OU behaviour
 * follows the group code. The job-role and user searches instead build criteria objects on
 * JobUnit, Employment and Person. They run these through cntSQL.cmdHome.findByCriteria, read a
 * Paging from element 0 of the returned list, and enrich each role or user found with
 * incompatibility data for the realm's environment.
 */
package com.jaldefen.profilemanager.backend.dao.orgunit;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import common.errorhandling.PMSecurityException;
import common.errorhandling.ErrorTable;
import java.util.Iterator;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;

public class OrgUnitJRDAO extends OrgUnitDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Every delegate DAO this class creates receives the logger given here.
	 */
	public OrgUnitJRDAO(ILogger logger) {
		super(logger);
	}

	public OrgUnitJRDAO() {
		// For callers without a logger, one is built by Log.getLog with both arguments null.
		this(Log.getLog(null, null));
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filterEntBean, List<ApplicationBean> listAppBean, OrgUnitBean ouBean, boolean hier, Paging paging,
			String code_scope) throws BackendException {

		// A new delegate is made on each call, so nothing is kept between calls; setDAO(this)
		// binds it to this DAO before use.
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		// The OU is copied into a new GroupBean so that the group-based delegate can process it as
		// a group.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return dao.findEntitlement(filterEntBean, listAppBean, groupBean, hier, paging, code_scope);
	}

	public List<EntitlementBean> findEntitlement4Swim(EntitlementBean filterEntBean, ApplicationBean appBean, OrgUnitBean ouBean, boolean hier, Paging pNew, String code_scope)
			throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Unlike findEntitlement, this passes a HierarchyBean built from the fixed value 1, so the
		// caller cannot choose it.
		return dao.findEntitlement4Swim(filterEntBean, appBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, pNew, code_scope);
	}

	public List<?> findEntitlementMassive4Swim(EntitlementBean filterEntBean, List<ApplicationBean> listAppBean, OrgUnitBean ouBean, boolean hier, Paging pNew, String code_scope)
			throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// This uses the same fixed HierarchyBean as findEntitlement4Swim; the element type is left
		// open because the list comes straight from the delegate.
		return dao.findEntitlementMassive4Swim(filterEntBean, listAppBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, pNew, code_scope);
	}

	public void removeRole(BeanList<EntitlementBean> blEnt, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Removal uses the same copy-and-delegate steps, and hier is forwarded unchanged.
		dao.removeEntitlement(blEnt, groupBean, hier, code_scope);
	}

	public void addRole(List<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// alignUserToDef is forwarded as given; the four-argument overload below always passes
		// false.
		dao.addEntitlement(entitlementBL, groupBean, hier, alignUserToDef, code_scope);
	}

	/**
	 * Adds entitlements to the OU, without aligning users to the default
	 * 
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param code_scope
	 * @throws BackendException
	 */
	public void addRole(List<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		addRole(entitlementBL, ouBean, hier, false, code_scope);
	}

	/**
	 * @deprecated
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param code_scope
	 * @throws BackendException
	 */
	@Deprecated
	public void updateRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, String code_scope) throws BackendException {
		// The old signature is kept by passing false for alignUserToDef.
		updateRole(entitlementBL, ouBean, hier, false, code_scope);
	}

	/**
	 * Updates entitlements of the OU
	 * 
	 * @param entitlementBL
	 * @param ouBean
	 * @param hier
	 * @param alignUserToDef
	 * @param code_scope
	 * @throws BackendException
	 */
	public void updateRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		dao.updateEntitlement(entitlementBL, groupBean, hier, alignUserToDef, code_scope);
	}

	public void setDefaultRole(BeanList<EntitlementBean> entitlementBL, OrgUnitBean ouBean, boolean def, boolean hier, String code_scope) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// def and hier are forwarded unchanged, together with the GroupBean copy of the OU.
		dao.setDefaultEntitlement(entitlementBL, groupBean, def, hier, code_scope);
	}

	/**
	 * Creates the job bean for the given operation
	 * 
	 * @param operationType
	 * @param code_operation
	 * @throws BackendException
	 */
	public JobBean createJobBean(int operationType, String code_operation) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		// No OU data is needed here, so no GroupBean is built; only the operation type and code
		// reach the delegate.
		return dao.createJobBean(operationType, code_operation);
	}

	/**
	 * Creates the job properties needed to execute the operation related to the job
	 * 
	 * @param ouBean
	 * @param entitlementBL
	 * @param alignUserToDef
	 * @param hier
	 * @return
	 * @throws BackendException
	 */
	public BeanList<PropertyBean> createJobPropertyBean(OrgUnitBean ouBean, BeanList<EntitlementBean> entitlementBL, boolean alignUserToDef, boolean hier) throws BackendException {
		final GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
		dao.setDAO(this);
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// The OU reaches the job properties only as its GroupBean copy.
		return dao.createJobPropertyBean(groupBean, entitlementBL, alignUserToDef, hier);
	}

    /**
     * Questo metodo ritorna i jobrole che contengono applicazioni impostate in input da utente per un'OU specificata. Il
     * jobrole deve coincidere con il filtro specificato.
     */
    public BeanList findRoleByApplication(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean,
            Paging paging, String code_scope) throws Exception {
        // The realm database name is read once and later used to look up the incompatibility
        // environment.
        String dbUser = cntSQL.getRealmDB();
        logger.debug("START ");
        // The result of this check is discarded and hier is fixed to false; only its exceptions
        // can stop the search here.
        ouTotalCheck(ouBean, code_scope, false);
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
	    // checkID returns the reloaded OU, which replaces the converted one and is the instance
	    // set on every JobUnit below.
	    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        // The returned list holds the Paging at element 0 and JobRole objects after it, hence the
        // cast of element 0 and the loop starting at 1.
        List list = findRoleByApplicationSW(jobRoleBean, appBean, ouBean, paging, code_scope);
        BeanList bl = new BeanList();
        bl.setPaging((Paging) list.get(0));

        FilterUtil filterUtil = new FilterUtil();
        for (int i = 1; i < list.size(); i++) {
            JobRole jobRole = (JobRole) list.get(i);
            JobUnit jobUnit = new JobUnit();
            jobUnit.setJobRole(jobRole);
            jobUnit.setOrganizationalUnit(ou);
	        // This loads the link between the role and this OU, so the flags read below are per-OU
	        // settings rather than properties of the role itself.
	        jobUnit = (JobUnit) cntSQL.cmdHome.checkID(jobUnit, true);
            JobRoleBean jrBean = (JobRoleBean) ConverterImplWrapper.HB2AB(jobUnit.getJobRole());
            // Each flag is true only when the stored value is exactly 1; for example, null, 0 or 2
            // all give false.
            jrBean.setDefaultOption(jobUnit.getDefaultOption() != null && jobUnit.getDefaultOption().longValue() == 1L);
            jrBean.setEnabled(jobUnit.getEnabled() != null && jobUnit.getEnabled().longValue() == 1L);
            jrBean.setVisibilityViolation(jobUnit.getVisibilityViolation() != null && jobUnit.getVisibilityViolation().longValue() == 1L);
            jrBean.setLastModUser(jobUnit.getLastModUser());
            jrBean = filterUtil.addReviewInfoToAB(jrBean, jobUnit);
            // Imposto anche il livello di incompatibilita' della JR
            Environment environment = RealmSetting.getRpdEnv(dbUser);
            JobRoleIncomp jri = new JobRoleIncomp();
            jri.setJobRole(jobUnit.getJobRole());
            jri.setEnvironment(environment);
	        // Unlike the calls above, this checkID gets false as its second argument.
	        jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, false);
            // The three levels are copied as returned, without the greater-than-zero test that
            // findUser applies.
            jrBean.setIncompHigh(jri.getHigh());
            jrBean.setIncompMedium(jri.getMedium());
            jrBean.setIncompLow(jri.getLow());

            bl.add(jrBean);
        }
        logger.debug("STOP ");
        return bl;
    }

    /**
     * Questo metodo ritorna i jobrole che contengono applicazioni impostate in input da utente per un'OU specificata. Il
     * jobrole deve coincidere con il filtro specificato.
     */
    public List findRoleByApplicationSW(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean,
            Paging paging, String code_scope) throws Exception {
        logger.debug("START ");
        // A missing filter becomes an empty bean so that the getters below can be read without
        // null checks.
        if (jobRoleBean == null) {
            jobRoleBean = new JobRoleBean();
        }
        JobRole jobRole = (JobRole) ConverterImplWrapper.AB2HB(jobRoleBean);
        if (appBean != null) {
            Application application = (Application) ConverterImplWrapper.AB2HB(appBean);
	        application = (Application) cntSQL.cmdHome.checkID(application, true);

            // find role matching the request
            Profile pr = new Profile();
            pr.setApplication(application);
            ItRole itRole = new ItRole();
            itRole.addCriteria("profiles", pr, BackendBean.EQUALS);
            jobRole.addCriteria("itRoles", itRole, BackendBean.EQUALS);
        }

        OrganizationalUnit ou = (OrganizationalUnit) ConverterImplWrapper.AB2HB(ouBean);
	    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        JobUnit jUnit = new JobUnit();
        jUnit.setOrganizationalUnit(ou);
        // Boolean filters map to 1 or 0 on the job unit; when a filter is unset, no condition is
        // added for it.
        if (jobRoleBean.getEnabled() != null) {
            jUnit.setEnabled(jobRoleBean.getEnabled() ? 1L : 0L);
        }
        if (jobRoleBean.getVisibilityViolation() != null) {
            jUnit.setVisibilityViolation(jobRoleBean.getVisibilityViolation() ? 1L : 0L);
        }
        if (jobRoleBean.getLastModUser() != null) {
            jUnit.setLastModUser(jobRoleBean.getLastModUser());
        }

        FilterUtil filterUtil = new FilterUtil();
        filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
        // addReviewInfoToHB returns the job unit to query, so the reassignment is required.
        jUnit = filterUtil.addReviewInfoToHB(jobRoleBean, jUnit, cntSQL.cmdHome);

        // The last-modifying user already filters the job unit, so it is cleared on the role to
        // keep the converted value from also constraining the role.
        jobRole.setLastModUser(null);
        jUnit.setJobRole(jobRole);
        // The query runs on JobUnit but returns its jobRole, so the caller receives JobRole
        // objects after the Paging.
        jUnit.setObjReturn("jobRole");

        return cntSQL.cmdHome.findByCriteria(jUnit, paging);
    }

    public BeanList findUser(UserBean userBean, JobRoleBean jrBean, OrgUnitBean ouBean, boolean hier, Paging paging, String code_scope) throws Exception
    {
        // A null user filter becomes an empty bean, so every person matches apart from the OU and
        // role conditions.
        if (userBean == null)
            userBean = new UserBean();

        Person p = (Person) converter.AB2HB(userBean);
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        String dbUser = cntSQL.getRealmDB();
        logger.debug("START ");
        // When no OU is given, the search is limited to persons without an OU.
        if (ouBean == null)
            p.addCriteria("organizationalUnit", "", BackendBean.IS_NULL);
        else
        {
            // With an OU, ouTotalCheck sets the scope: a null result widens the search to any
            // person who has some OU, otherwise the person must belong to the returned OU.
            ou = ouTotalCheck(ouBean, code_scope, hier);//verifico la visibilita delle ou indicate
            if (ou == null)
                p.addCriteria("organizationalUnit", "", BackendBean.NOT_NULL);
            else
                p.setOrganizationalUnit(ou);
        }
        Bean beanF = null;
        // Without a job role the Person is queried directly; with one, the query runs on
        // Employment, linking person and role, and returns the person side.
        if (jrBean == null)
            beanF = p;
        else
        {
            JobRole jr = (JobRole) converter.AB2HB(jrBean);
            Employment e = new Employment();
            e.setJobRole(jr);
            e.setPerson(p);

            FilterUtil filter = new FilterUtil();
            filter.setExtInfo(jrBean, cntSQL.cmdHome);
            e = filter.addReviewInfoToHB(jrBean, e, cntSQL.cmdHome);

            e.setObjReturn("person");
            beanF = e;
        }
        List list;
        try
        {
            list = cntSQL.cmdHome.findByCriteria(beanF, paging);
        }
        catch (Exception e)
        {
            logger.error("ERROR Code scope:" + code_scope, e);
            // Any query failure is logged with the code scope and rethrown as a
            // PMSecurityException for ENTITY_SELECT.
            throw new PMSecurityException(ErrorTable.ENTITY_SELECT);
        }
        // il primo elemento della lista contiene il paging
        paging = (Paging) list.get(0);
        // Removing the Paging leaves only Person objects for the loop below.
        list.remove(0);
        // Unlike findRoleByApplication, the environment is fetched once, outside the loop.
        Environment environment = RealmSetting.getRpdEnv(dbUser);
        BeanList<UserBean> bl = new BeanList();
        Person person;
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            person = (Person) it.next();
            PersonIncomp pi = new PersonIncomp();
            pi.setPerson(person);
            pi.setEnvironment(environment);
            pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
            // The person reached through the incompatibility record replaces the query result
            // before conversion.
            person = pi.getPerson();
            UserBean pB = (UserBean) converter.HB2AB(person);
            // Counts become booleans; for example, a high count of 3 gives true, while 0 or null
            // gives false.
            pB.setIncompHigh(pi.getHigh() != null && pi.getHigh().intValue() > 0);
            pB.setIncompMedium(pi.getMedium() != null && pi.getMedium().intValue() > 0);
            pB.setIncompLow(pi.getLow() != null && pi.getLow().intValue() > 0);
            // The three remediation values are copied without conversion.
            pB.setOverRemediated(pi.getOverRemediated());
            pB.setRemediated(pi.getRemediated());
            pB.setUnderRemediated(pi.getUnderRemediated());
            bl.add(pB);
        }
        bl.setPaging(paging);
        logger.debug("STOP ");
        return bl;
    }
}
