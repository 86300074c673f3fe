/*
 * Data access for job roles: searching, creating, updating and deleting them, linking IT roles and
 * properties to them, and listing the users, profiles, IT roles, applications and organizational
 * units reached through them. Most methods follow one path: the incoming bean is converted to an
 * entity with converter.AB2HB, referenced entities are resolved with cntSQL.cmdHome.checkID, a
 * criteria entity is built (often a link entity whose setObjReturn picks the side to return),
 * findByCriteria runs it with paging, and the rows are converted back to beans. All methods share
 * the inherited cntSQL session, converter and logExt. Adding or removing IT role links also
 * refreshes the role-policy incompatibility record (refreshRPDState) and recomputes the role type
 * (checkRoleType), and removal flushes the session first so both see the deletes.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleJobRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobRoleFamily;
import com.jaldefen.profilemanager.backend.hbean.JobRoleProperty;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.backend.utility.BuildOUHier;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.rpd.backend.hbean.key.JobRoleIncompKey;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JobRoleDAO extends SQLH {
	public JobRoleDAO() {
		super();
		// Leaves the log extension null, so every Log.getLog(realm, logExt) call in this DAO
		// passes null as the extension.
		logExt = null;
	}

	public JobRoleDAO(String LOG_EXT) {
		super(LOG_EXT);
	}

	@Override
	public BeanList findAB(AbstractBean objB, Paging objP) throws PMSecurityException, BackendException {
		// The cast means any bean other than a JobRoleBean fails here; a null bean is swapped for
		// an empty one so the superclass search never receives null.
		JobRoleBean jrB = (JobRoleBean) objB;
		if (jrB == null)
			jrB = new JobRoleBean();
		return super.findAB(jrB, objP);
	}

	public BeanList findFamily(AbstractBean objB, Paging objP) throws PMSecurityException, BackendException {
		JobRoleFamilyBean jrfB = (JobRoleFamilyBean) objB;
		if (jrfB == null)
			jrfB = new JobRoleFamilyBean();
		// Any state the caller set on the family bean is overwritten, so the search always runs
		// with state 0L.
		jrfB.setState(0L);
		return super.findAB(jrfB, objP);
	}

	public void deleteFamily(AbstractBean objB) throws PMSecurityException, BackendException {
		JobRoleFamilyBean jrfB = (JobRoleFamilyBean) objB;
		super.deleteAB(jrfB);
	}

	@Override
	public void deleteAB(AbstractBean objB) throws PMSecurityException, BackendException {
		JobRoleBean jrB = (JobRoleBean) objB;

		super.deleteAB(jrB);
		// Runs only after super.deleteAB returns, so no deletion audit entry is written when the
		// delete throws.
		writeToAccount(41 /* task id JobRole deleted */ , jrB.getName(), "");
	}

	public BeanList findUser(UserBean uB, JobRoleBean jrB, Paging objP, String code_scope) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		// A missing job role is rejected before any lookup; a missing user bean instead becomes an
		// empty bean, so the user side adds no values of its own to the search.
		if (jrB == null)
			throw new PMSecurityException(310);
		if (uB == null)
			uB = new UserBean();

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		// The instance returned by checkID replaces the converted one, and it is that returned
		// instance the Employment criteria refer to.
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		Person p = (Person) converter.AB2HB(uB);

		Employment e = new Employment();
		e.setPerson(p);
		e.setJobRole(jr);
		// The Employment entity only carries the criteria; objReturn "person" makes the search
		// return the person side of matching employments, which List2BeanList then turns into
		// beans.
		e.setObjReturn("person");

		List l = null;
		try {
			l = cntSQL.cmdHome.findByCriteria(e, objP);
		} catch (Exception ex) {
			// Any failure in the search is logged with its stack trace and replaced by
			// PMSecurityException 701, so callers never see the original exception type.
			Log.getLog(realm, logExt).error("ERROR " + ex.toString(), ex);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public BeanList findProfile(ProfileBean pB, JobRoleBean jrB, Paging objP) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		if (jrB == null)
			throw new PMSecurityException(310);
		if (pB == null)
			pB = new ProfileBean();

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		Profile p = (Profile) converter.AB2HB(pB);

		// ItRole - JobRole
		ItRole it = new ItRole();
		// The IT role is used only as a nested criterion on its jobRoles collection (operator code
		// 4), so profiles are reached through IT roles linked to this job role.
		it.addCriteria("jobRoles", jr, 4);

		// ItRole - Profile
		ItRoleProfile itp = new ItRoleProfile();
		itp.setItRole(it);
		itp.setProfile(p); // condizioni sulle proprietà di p
		// Returning "profile" makes the result a list of profiles rather than ItRoleProfile link
		// rows.
		itp.setObjReturn("profile");

		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(itp, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public BeanList findItRole(ITRoleBean itB, JobRoleBean jrB, Paging objP) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		if (jrB == null)
			throw new PMSecurityException(310);
		if (itB == null)
			itB = new ITRoleBean();

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		ItRole it = (ItRole) converter.AB2HB(itB);

		ItRoleJobRole itj = new ItRoleJobRole();
		itj.setJobRole(jr);
		itj.setItRole(it); // condizioni sulle proprietà di it
		// Searches the IT role to job role link rows for this job role, filtered by the IT role
		// bean's values, and returns the IT role side.
		itj.setObjReturn("itRole");

		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(itj, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public void addITRole(BeanList blITRoleBean, JobRoleBean jrB, boolean checkIllegal) throws PMSecurityException, Exception {
		if (jrB == null)
			throw new PMSecurityException(310);
		// A null job role throws even when there is nothing to add; an empty or null IT role list
		// returns before any logging or database access.
		if ((blITRoleBean == null) || (blITRoleBean.size() == 0))
			return;
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		List<ItRole> listITRole = new ArrayList<ItRole>();

		// loop sugli itrole
		for (int i = 0; i < blITRoleBean.size(); i++) {
			ITRoleBean itB = (ITRoleBean) blITRoleBean.get(i);
			ItRole it = (ItRole) converter.AB2HB(itB);
			it = (ItRole) cntSQL.cmdHome.checkID(it, true);
			listITRole.add(it);
		}

		// verifica RPD
		refreshRPDState(listITRole, jr, checkIllegal);

		for (int i = 0; i < listITRole.size(); i++) {
			ItRoleJobRole itj = new ItRoleJobRole();
			itj.setJobRole(jr);
			itj.setItRole(listITRole.get(i));
			// checkID with false is used as a lookup of an existing link for this pair; an id
			// below 1 means no stored link, so only new pairs are saved and audited and pairs
			// already linked are skipped.
			itj = (ItRoleJobRole) cntSQL.cmdHome.checkID(itj, false);
			if (itj.getId() < 1) {
				cntSQL.cmdHome.saveORupdate(itj);
				writeToAccount(
					30 /* task id itRole add to jobRole */ ,
					listITRole.get(i).getName(),
					jr.getName());
			}
		}

		// Recomputed from the stored links after the saves, so the type reflects both the earlier
		// links and the ones just added.
		jr.setType(checkRoleType(jr));

		Log.getLog(realm, logExt).debug("STOP ");
		return;
	}

	/**
	 * Derives a type code from the IT roles linked to the job role: 3 when none of them has
	 * profiles, 0 when profiled IT roles belong to more than one application, 1 for one
	 * application with two or more profiles in total, 2 for one application with exactly one
	 * profile. Example: IT roles A (app 5, 2 profiles) and B (app 5, 1 profile) give nProfile 3
	 * and no multi-application, so type 1; adding C (app 7, 1 profile) sets isMultiAppl and gives
	 * 0.
	 */
	private Long checkRoleType(JobRole jr) {
		Long type = 0L;
		ItRoleJobRole itr = new ItRoleJobRole();

		// ItRoles associated to jobRole
		itr.setJobRole(jr);
		itr.setObjReturn("itRole");
		// The starting value of -10 fails the aid > 0 test, so the first profiled IT role only
		// records its application id and is never counted as a second application.
		long aid = -10;
		long tmp;
		boolean isMultiAppl = false;
		int nProfile = 0;
		List itR = cntSQL.cmdHome.findByCriteria(itr);
		for (int i = 0; i < itR.size(); i++) {
			ItRole irTmp = (ItRole) itR.get(i);
			// IT roles without profiles are skipped entirely, so neither their profile count nor
			// their application affects the type.
			if(irTmp.getProfiles().size() == 0 || irTmp.getProfiles().size() <=0) continue;
			nProfile += irTmp.getProfiles().size();
			tmp = irTmp.getApplication().getId();
			if (aid > 0 && aid != tmp) {
				isMultiAppl = true;
				// Stops at the first second application; nProfile is then only a partial count,
				// which does not matter because the multi-application case is decided before
				// nProfile > 1.
				break;
			}
			aid = tmp;
		}

		// Role type assignment
		if (nProfile == 0) // senza profili
			type = 3L;
		else if (isMultiAppl) // multi applicative
			type = 0L;
		else if (nProfile > 1) // mono applicativo e multi profile
			type = 1L;
		else // mono applicativo e mono profilo
			type = 2L;

		return type;
	}

	protected void refreshRPDState(List<ItRole> listITRole, JobRole jr, boolean checkIllegal) throws PMSecurityException, BackendException {
		// test RPD Enabled
		String realm = cntSQL.getRealmDB();
		// Everything below runs only when the realm setting ENABLE_ROLE_POLICY is true; otherwise
		// the method does nothing and never throws 751.
		boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", this.cntSQL.dbUser);

		// Check Role has Incomp
		if (isRolePolicyEnabled) {

			Log.getLog(realm, logExt).debug("START  checkIncomp " + jr.getId() + "," + checkIllegal);
			RpdDAO rpdDao = new RpdDAO();
			// Hands this DAO to the RpdDAO so the incompatibility check works through the same
			// SQLH instance.
			rpdDao.setSQLH(this);
			IncompInfo iI = rpdDao.checkExistentJobRole(jr, listITRole, null, false);
			// The check runs before any record is touched, so a rejected add changes neither the
			// links nor the incompatibility record.
			if (iI.getNumberIncomp() > 0 && checkIllegal) {
				throw new PMSecurityException(751);
			}

			// The incompatibility record is keyed by the job role id together with the id of the
			// realm's RPD environment; checkID with false looks up an existing record for that
			// key.
			JobRoleIncompKey jrInPK = new JobRoleIncompKey(jr.getId(), RealmSetting.getRpdEnv(cntSQL.getRealmDB()).getId());
			JobRoleIncomp jrIncomp = new JobRoleIncomp(jrInPK);

			try {
				jrIncomp = (JobRoleIncomp) cntSQL.cmdHome.checkID(jrIncomp, false);
			} catch (Exception e1) {
				Log.getLog(realm, logExt).error("ERROR ", e1);
				throw new PMSecurityException(611);
			}

			// Indexes 0, 1 and 2 of the per-level counts drive the low, medium and high flags
			// below.
			int[] incoLev = iI.getNumberListIncomp();
			// if all ittole are deleted
			// set all to zero
			if (listITRole == null) {
				jrIncomp.setLow(false);
				jrIncomp.setMedium(false);
				jrIncomp.setHigh(false);
				jrIncomp.setComputationTime(0L);
			}

			if (incoLev[0] > 0) {
				jrIncomp.setLow(true);
				jrIncomp.setComputationTime(1000L);
			}

			if (incoLev[1] > 0) {
				jrIncomp.setMedium(true);
				jrIncomp.setComputationTime(1000L);
			}

			if (incoLev[2] > 0) {
				jrIncomp.setHigh(true);
				jrIncomp.setComputationTime(1000L);
			}

			// Written whether or not any level is flagged, so a record exists for this key after
			// every call with the policy enabled.
			cntSQL.cmdHome.saveORupdate(jrIncomp);
		}
	}

	public void removeITRole(BeanList blITRoleBean, JobRoleBean jrB) throws BackendException {
		if (jrB == null)
			throw new PMSecurityException(310);
		// Same guard order as addITRole: a null job role throws even with nothing to remove.
		if ((blITRoleBean == null) || (blITRoleBean.isEmpty()))
			return;

		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		try {
			// Unlike addITRole, lookup failures are logged and wrapped as 611 here, and a failed
			// link lookup as 701.
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		for (int i = 0; i < blITRoleBean.size(); i++) {
			ITRoleBean itB = (ITRoleBean) blITRoleBean.get(i);
			ItRole it = (ItRole) converter.AB2HB(itB);
			try {
				it = (ItRole) cntSQL.cmdHome.checkID(it, true);
			} catch (Exception e) {
				Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
				throw new PMSecurityException(611);
			}

			ItRoleJobRole itj = new ItRoleJobRole();
			itj.setJobRole(jr);
			itj.setItRole(it);

			try {
				itj = (ItRoleJobRole) cntSQL.cmdHome.checkID(itj, false);
			} catch (Exception e) {
				Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
				throw new PMSecurityException(701);
			}

			// Only an existing link (positive id) is audited and deleted; IT roles that were not
			// linked are silently skipped, and the audit entry is written before the delete.
			if (itj.getId() > 0L) {
				writeToAccount(
					31 /* task id role removed from jobRole */ ,
					it.getName(),
					jr.getName());
				cntSQL.cmdHome.delete(itj);
			}
		}
		// Pushes the deletes to the database so the incompatibility check and the type
		// recomputation, which query the links, no longer see the removed ones.
		cntSQL.cmdHome.getSession().flush();
		// The null list clears all level flags before recounting, and checkIllegal false means a
		// removal is never rejected.
		refreshRPDState(null, jr, false);
		jr.setType(checkRoleType(jr));
		Log.getLog(realm, logExt).debug("STOP ");
		return;
	}

	/**
	 * Returns the raw result of a paged search, whose first element the callers take as the Paging
	 * and the rest as JobUnit rows linking the job role to organizational units.
	 */
	private List<?> findOUPri(OrgUnitBean ouB, JobRoleBean jrB, Paging objP) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		if (jrB == null)
			throw new PMSecurityException(310);
		if (ouB == null)
			ouB = new OrgUnitBean();

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouB);
		// controllo altre proprietà di ou?

		JobUnit ju = new JobUnit();
		ju.setJobRole(jr);
		ju.setOrganizationalUnit(ou); // condizioni sulle proprietà di ou

		try {
			return cntSQL.cmdHome.findByCriteria(ju, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
	}

	public BeanList findOU(OrgUnitBean ouB, JobRoleBean jrB, Paging objP) throws Exception {
		List<?> l = findOUPri(ouB, jrB, objP);
		// Removes the Paging from the head of the list, so the loop below only sees JobUnit rows
		// and the paging is attached to the result.
		objP = (Paging) l.remove(0);

		BeanList<OrgUnitBean> bl = new BeanList<OrgUnitBean>();
		for (JobUnit ju : (List<JobUnit>) l) {
			OrganizationalUnit ou = ju.getOrganizationalUnit();
			OrgUnitBean oBean = (OrgUnitBean) converter.HB2AB(ou);
			// The review state belongs to the job role to unit link, not to the unit, so it is
			// copied from the JobUnit onto each unit bean.
			oBean.setReviewState(ju.getReviewState());
			bl.add(oBean);
		}
		bl.setPaging(objP);

		Log.getLog(cntSQL.getRealmDB(), logExt).debug("STOP ");
		return bl;
	}

	public OrgUnitCBean findOUWithHier(OrgUnitBean ouB, JobRoleBean jrB, Paging objP) throws Exception {
		List<?> l = findOUPri(ouB, jrB, objP);
		objP = (Paging) l.remove(0);

		// Instead of a flat list, each unit is fed to BuildOUHier, which assembles the hierarchy
		// returned by getResult; the link review state is not carried over here.
		BuildOUHier builder = new BuildOUHier(objP, getLogger());
		OrganizationalUnit ou;
		for (JobUnit ju : (List<JobUnit>) l) {
			ou = ju.getOrganizationalUnit();
			builder.addOrgUnit(ou);
		}

		Log.getLog(cntSQL.getRealmDB(), logExt).debug("STOP ");
		return builder.getResult();
	}

	public BeanList findApplication(ApplicationBean aB, JobRoleBean jrB, Paging objP) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		if (jrB == null)
			throw new PMSecurityException(310);
		if (aB == null)
			aB = new ApplicationBean();

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

		Application a = (Application) converter.AB2HB(aB);

		// ItRole - JobRole
		ItRole itr = new ItRole();
		// Matches IT roles linked to this job role and to the given application criteria, and
		// returns their applications.
		itr.addCriteria("jobRoles", jr, 4);
		itr.setApplication(a);
		itr.setObjReturn("application");

		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(itr, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public BeanList findApplication(ApplicationBean aB, BeanList jrBL, Paging objP) throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		// A null or empty list of job roles is an error here rather than an empty result.
		if ((jrBL == null) || (jrBL.isEmpty()))
			throw new PMSecurityException(310);

		Application a = (Application) converter.AB2HB(aB);

		for (int i = 0; i < jrBL.size(); i++) {
			JobRoleBean jrB = (JobRoleBean) jrBL.get(i);
			JobRole jr = (JobRole) converter.AB2HB(jrB);
			// controllo esistenza delle proprietà di role?
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

			TmpJoin tj = new TmpJoin();
			tj.setCode(jr.getId());
			// Each resolved job role id is stored as a TmpJoin row, and the flush below sends them
			// to the database before the search uses them.
			cntSQL.cmdHome.getSession().save(tj);
		}
		cntSQL.cmdHome.getSession().flush();

		JobRole jr = new JobRole();
		// This criteria job role carries nothing but an empty TmpJoin, which ties the search to
		// the temporary rows saved above instead of to a single role.
		jr.setTmpJoin(new TmpJoin());

		// ItRole - JobRole
		ItRole itr = new ItRole();
		itr.addCriteria("jobRoles", jr, 4);
		itr.setApplication(a);
		itr.setObjReturn("application");

		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(itr, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public BeanList findProperties(PropertyBean pB, JobRoleBean jrB, Paging objP)
		throws BackendException {
		if (jrB == null)
			throw new PMSecurityException(310);

		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		try {
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		if (pB == null)
			pB = new PropertyBean();
		// Only the non-null fields of the property bean end up on the criteria entity, so with an
		// empty bean all properties of the job role match.
		JobRoleProperty jrP = propBean2jrProp(pB);
		jrP.setJobRole(jr);

		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(jrP, objP);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		BeanList bl = ConverterImplWrapper.List2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	public void addProperties(BeanList propBl, JobRoleBean jrB)
		throws BackendException {
		if (jrB == null)
			throw new PMSecurityException(310);
		if ((propBl == null) || (propBl.size() == 0))
			return;
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		try {
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		for (int i = 0; i < propBl.size(); i++) {
			PropertyBean pB = (PropertyBean) propBl.get(i);
			JobRoleProperty jrP = propBean2jrProp(pB);
			jrP.setJobRole(jr);
			// Each property is bound to the resolved job role before saving; a bean carrying an id
			// reaches saveORupdate with that id set.
			cntSQL.cmdHome.saveORupdate(jrP);
		}

		Log.getLog(realm, logExt).debug("STOP ");
		return;
	}

	public void removeProperties(BeanList propBl, JobRoleBean jrB)
		throws BackendException {
		if (jrB == null)
			throw new PMSecurityException(310);
		if ((propBl == null) || (propBl.size() == 0))
			return;
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(jrB);
		try {
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		for (int i = 0; i < propBl.size(); i++) {
			PropertyBean pB = (PropertyBean) propBl.get(i);
			JobRoleProperty jrP = propBean2jrProp(pB);
			jrP.setJobRole(jr);
			// The entity deleted is built from the bean alone, so which stored row is removed
			// depends on the fields the bean supplies, chiefly its id.
			cntSQL.cmdHome.delete(jrP);
		}

		Log.getLog(realm, logExt).debug("STOP ");
		return;
	}

	public BeanList<JobRoleBean> findJobRole(
		JobRoleBean jrBean,
		ITRoleBean itRoleBean,
		ProfileBean profileBean,
		Paging paging)
		throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		List<?> l = findJobRoleSW(jrBean, itRoleBean, profileBean, paging);
		// findJobRoleSW returns an already converted BeanList on the no-IT-role-and-no-profile
		// path and raw entities otherwise, so conversion happens only in the second case.
		BeanList bl = (l instanceof BeanList) ? (BeanList) l : converter.list2BeanList(l);
		Log.getLog(realm, logExt).debug("STOP ");
		return bl;
	}

	/**
	 * Chooses what to search from the beans and their isNull flags: with a profile, the IT role
	 * criteria gain a profiles condition (code 7 with null when the profile is flagged null,
	 * otherwise code 4 with the profile); an IT role flagged null searches job roles with an
	 * itRoles condition (code 7, null), or, with the profile also flagged null, delegates to
	 * findJobRoleWithoutProfile; any other IT role criteria search the link rows and return the
	 * job role side; with no IT role or profile the job role itself is searched.
	 */
	public List<?> findJobRoleSW(JobRoleBean jrBean, ITRoleBean itRoleBean, ProfileBean profileBean, Paging paging)
		throws Exception {
		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		if (jrBean == null)
			jrBean = new JobRoleBean();
		Profile p = (Profile) converter.AB2HB(profileBean);
		ItRole it = (ItRole)converter.AB2HB(itRoleBean);
		JobRole jr = (JobRole)converter.AB2HB(jrBean);

		// isNull returns a Boolean that may be null, so each flag starts as FALSE and is
		// null-checked before unboxing.
		Boolean profileIsNull = Boolean.FALSE;
		if (profileBean!=null)
			profileIsNull = profileBean.isNull();

		Boolean itRoleIsNull = Boolean.FALSE;
		if (itRoleBean!=null)
			itRoleIsNull = itRoleBean.isNull();

		if (p != null) {
			if(it==null)
				it = new ItRole();
			if(profileIsNull!=null && profileIsNull)
				it.addCriteria("profiles", null, 7);
			else
				it.addCriteria("profiles", p, 4);
		}

		Bean b = null;
		if(it!=null) {
			ItRoleJobRole itj = new ItRoleJobRole();
			if(itRoleIsNull!=null && itRoleIsNull) {
				if(profileIsNull!=null && profileIsNull)
					return findJobRoleWithoutProfile(jrBean, paging);
				// On this path the IT role and profile criteria built above are not used; only the
				// job role with its itRoles condition is searched.
				jr.addCriteria("itRoles", null, 7);
				b = jr;
			}
			if(b==null) {
				itj.setItRole(it);
				itj.setJobRole(jr);
				itj.setObjReturn("jobRole");
				b = itj;
			}
		} else {
			b = jr;
		}
		List l;
		try {
			l = cntSQL.cmdHome.findByCriteria(b, paging);
		} catch (Exception e) {
			Log.getLog(realm, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
		return l;
	}

	public BeanList findJobRoleWithoutProfile(JobRoleBean jrB, Paging objP) throws Exception {
		if (jrB == null)
			jrB = new JobRoleBean();
		String realm = cntSQL.getRealmDB();

		Log.getLog(realm, logExt).debug("START ");
		// Fills TMP_JOIN in the realm's schema with ids of job roles that have no IT role link,
		// united with ids of job roles linked to at least one IT role that has no profile; a role
		// linked to both a profiled and an unprofiled IT role is therefore included, and the union
		// drops duplicate ids.
		String shql =
			"insert into "
				+ cntSQL.getRealmDB()
				+ ".TMP_JOIN "
				+ "select jr.id "
				+ "from "
				+ cntSQL.getRealmDB()
				+ ".job_role jr "
				+ " where not exists "
				+ " (select 1 from "
				+ cntSQL.getRealmDB()
				+ ".itrole_jobrole itjr where itjr.job_role = jr.id) "
				+ " union "
				+ " select jr.id "
				+ " from "
				+ cntSQL.getRealmDB()
				+ ".job_role jr, "
				+ cntSQL.getRealmDB()
				+ ".itrole_jobrole itjr "
				+ " where jr.id = itjr.job_role "
				+ " and itjr.it_role in "
				+ " (select itr.id "
				+ " from "
				+ cntSQL.getRealmDB()
				+ ".it_role itr "
				+ " where not exists (select 1 "
				+ " from "
				+ cntSQL.getRealmDB()
				+ ".itrole_profile itp "
				+ " where itp.it_role = itr.id)) ";

		try {
			cntSQL.getStmt().executeUpdate(shql);
		} catch (SQLException e) {
			// The SQLException is not logged and is replaced by PMSecurityException 702.
			throw new PMSecurityException(702);
		}

        JobRole jr = (JobRole)converter.AB2HB(jrB);
        // The empty TmpJoin restricts the following search to the ids just inserted, combined with
        // the id criterion and any values from the job role bean.
        jr.setTmpJoin(new TmpJoin());

        jr.addCriteria("id", 10L, 1);

        List<?> l = cntSQL.cmdHome.findByCriteria(jr, objP);
		Log.getLog(realm, logExt).debug("STOP ");
		return ConverterImplWrapper.List2BeanList(l);
	}

	public BeanList findJobRoleWithoutITRole(JobRoleBean jrB, Paging objP) throws Exception {
		if (jrB == null)
			jrB = new JobRoleBean();
		String realm = cntSQL.getRealmDB();

		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole)converter.AB2HB(jrB);
        jr.addCriteria("id", 10L, 1);
        // Needs no temporary table: the itRoles condition (code 7, null) is applied directly to
        // the job role search.
        jr.addCriteria("itRoles", null, 7);

		List<?> l = cntSQL.cmdHome.findByCriteria(jr, objP);
		Log.getLog(realm, logExt).debug("STOP ");
		return ConverterImplWrapper.List2BeanList(l);
	}

	@Deprecated
	public BeanList findRoleByProperty(JobRoleBean role, String propertyName, boolean trueValue, Paging paging) throws Exception {

		// trueValue is not used; the search matches on the property name alone, with the bean's
		// value left null.
		PropertyBean pB = new PropertyBean();
		pB.setName(propertyName);
		return findByProperty(role, pB, paging);

	}

	public BeanList<JobRoleBean> findByProperty(JobRoleBean role, PropertyBean propertyBean, Paging paging) throws Exception {

		// A missing property bean raises BackendException 310, while a missing name raises
		// PMSecurityException 611; search failures below are not wrapped.
		if (propertyBean == null)
			throw new BackendException(310);

		if (propertyBean.getName() == null)
			throw new PMSecurityException(611);

		if (role == null)
			role = new JobRoleBean();

		String realm = cntSQL.getRealmDB();
		Log.getLog(realm, logExt).debug("START ");

		JobRole jr = (JobRole) converter.AB2HB(role);

		// role - property
		JobRoleProperty jrProp = new JobRoleProperty();
		jrProp.setJobRole(jr);
		jrProp.setName(propertyBean.getName());
		jrProp.setValue(propertyBean.getValue());
		// Searches property rows by name and value, limited by the job role criteria, and returns
		// the owning job roles.
		jrProp.setObjReturn("jobRole");

		List l = cntSQL.cmdHome.findByCriteria(jrProp, paging);

		Log.getLog(realm, logExt).debug("STOP ");
		BeanList<JobRoleBean> bl = ConverterImplWrapper.List2BeanList(l);
		return bl;
	}

	public JobRoleBean insertJobRole(JobRoleBean objB) throws Exception {
		if (objB == null)
			return null;
		JobRole jr = (JobRole) converter.AB2HB(objB);

		// Each reference the bean supplies (owner, check and auth workflows, family) is resolved
		// with checkID and set back before saving, so the saved role points to the resolved
		// instances; null references are left as they are.
		Person p = jr.getOwner();
		if (p != null) {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			jr.setOwner(p);
		}

		FProcess fWF = jr.getWorkflowCheck();
		if (fWF != null) {
			fWF = (FProcess) cntSQL.cmdHome.checkID(fWF, true);
			jr.setWorkflowCheck(fWF);
		}

		FProcess fWA = jr.getWorkflowAuth();
		if (fWA != null) {
			fWA = (FProcess) cntSQL.cmdHome.checkID(fWA, true);
			jr.setWorkflowAuth(fWA);
		}

		JobRoleFamily jrf = jr.getJobroleFamily();
		if (jrf != null) {
			jrf = (JobRoleFamily) cntSQL.cmdHome.checkID(jrf, true);
			jr.setJobroleFamily(jrf);
		}

		jr = cntSQL.cmdHome.saveORupdate(jr);

		// The returned bean is converted from the entity saveORupdate returned, not from the
		// caller's bean, and its name is what the creation audit entry records.
		objB = (JobRoleBean) converter.HB2AB(jr);
		writeToAccount(40 /* task id JobRole created */ , objB.getName(), "");
		return objB;
	}

	public void updateJobRole(JobRoleBean objB) throws Exception {
		if (objB == null)
			return;
		// Same reference resolution as insertJobRole except the family, which reaches updateHB as
		// converted; no audit entry is written and the updated entity is not returned.
		JobRole jr = (JobRole) converter.AB2HB(objB);

		Person p = jr.getOwner();
		if (p != null) {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			jr.setOwner(p);
		}

		FProcess fWF = jr.getWorkflowCheck();
		if (fWF != null) {
			fWF = (FProcess) cntSQL.cmdHome.checkID(fWF, true);
			jr.setWorkflowCheck(fWF);
		}

		FProcess fWA = jr.getWorkflowAuth();
		if (fWA != null) {
			fWA = (FProcess) cntSQL.cmdHome.checkID(fWA, true);
			jr.setWorkflowAuth(fWA);
		}

		jr = (JobRole) updateHB(jr);

		return;
	}

	public void authJobRole_forScheduler() throws Exception {
		Log.getLog(cntSQL.getRealmDB(), logExt).info("START ");
		JobRole jr = new JobRole();
		jr.setWorkflowCheckState(0);
		// Selects job roles with workflow check state 0 and a condition on workflowCheck (code 5,
		// null); one AbstractSynchEvent is reused for every role.
		jr.addCriteria("workflowCheck", null, 5);
		AbstractSynchEvent aSE = new AbstractSynchEvent();
		List l = cntSQL.cmdHome.findByCriteria(jr);

		JobRoleBean jrB;
		UserBean uB;
		Person pTmp = null;
		int j = 0;
		for (int i = 0; i < l.size(); i++) {
			j++;
			jr = (JobRole) l.get(i);
			pTmp = jr.getOwner();
			FProcess fProcess = jr.getWorkflowCheck();
			if (fProcess != null) {
				jrB = (JobRoleBean) converter.HB2AB(jr);
				uB = (UserBean) converter.HB2AB(pTmp);
				AbstractBean[] ab = { jrB, uB };
				// Runs the role's check workflow as a Drools process, chosen by its type and name,
				// with the role and its owner as beans and this DAO passed along.
				aSE.executeDrools(fProcess.getFprocessType(), fProcess.getName(), ab, this);
			}
			// commit every 500 roles
			if (j > 500) {
				j = 0;
				cntSQL.cmdHome.commit();
			}
		}
		cntSQL.cmdHome.commit();
		Log.getLog(cntSQL.getRealmDB(), logExt).info("STOP ");
		return;
	}

	/**
	 * Copies only the non-null fields, so an unset field never becomes a value on the entity used
	 * for searching, saving or deleting; the state goes through Long.valueOf.
	 */
	private JobRoleProperty propBean2jrProp(PropertyBean pB) {
		JobRoleProperty jrP = new JobRoleProperty();
		if (pB.getId() != null)
			jrP.setId(pB.getId());
		if (pB.getName() != null)
			jrP.setName(pB.getName());
		if (pB.getValue() != null)
			jrP.setValue(pB.getValue());
		if (pB.getState() != null)
			jrP.setState(Long.valueOf(pB.getState()));
		return jrP;
	}
}
