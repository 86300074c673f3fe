/*
 * Reads and refreshes group-related risk data for an environment. findDomain returns a paged list
 * of domains whose DomainProfile records link them to profiles reached from the group's job units
 * through PERMISSION-type flat-hierarchy entries, converting each one to a DomainBean.
 * internalRefreshSODState acts only when the ENABLE_ROLE_POLICY realm setting is on. It runs
 * CheckRiskDAO.checkGroup for one group, stores the resulting low, medium and high risk levels,
 * the elapsed time and the given date in the group's HierarchyIncomp record, and then commits.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.HierarchyIncomp;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.HierarchyIncompKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Calendar;
import java.util.List;

public class GroupDAO extends ARpdSQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n"+
            "(C)Copyright Example Vendor Corp. 2014-2016.\n"+
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."+
            "\n\n";


    public GroupDAO(ILogger logger){
        super(logger);
    }

	/**
	 * Used only to convert domainBean in findDomain; every other conversion goes through the
	 * inherited converter.
	 */
	private final RPDConverterImpl rpdConv = new RPDConverterImpl();

	public BeanList<DomainBean> findDomain(DomainBean domainBean,
			GroupBean groupBean, EnvironmentBean envBean, Paging paging)
			throws BackendException{
		logger.debug("START ");
		// A null group is refused with DBMSException(310); envBean and domainBean are passed on as
		// given.
		if (groupBean == null) {
			throw new DBMSException(310);
		}
		// 1. Recupero Group
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);

		// 2. Recupero Ambiente
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		Domain domain = null;
		domain = (Domain) rpdConv.AB2HB(domainBean);
		// 3. Eseguo query
		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		Entitlement ent = new Entitlement();
		ent.addCriteria("jobunits", ju, 4);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		Entitlement profile = new Entitlement();
		profile.addCriteria("entitlementChildFlatHier", efh,
				4);
		DomainProfile dp = new DomainProfile();
		dp.setProfile(profile);
		dp.setDomain(domain);
		dp.setEnvironment(environment);
		// Domain ids are asked for instead of whole records; the result holds the Paging at index
		// 0 and Long ids after it, which the casts below rely on.
		dp.setObjReturn("domainid");
		List<?> list = cntSQL.cmdHome.findByCriteria(dp, paging);
		Paging p = (Paging) list.get(0);
		BeanList<DomainBean> result = new BeanList<>();
		result.setPaging(p);
		for (int i = 1; i < list.size(); i++) {
			Long id = (Long) list.get(i);
			Domain dom = new Domain();
			// Each id is loaded by its composite key with the environment id and then converted;
			// domainBean is reused as the loop variable.
			dom.setCompositeKey(new DomainKey(id, environment.getId()));
			dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
			domainBean = (DomainBean) converter.HB2AB(dom);
			result.add(domainBean);
		}
		logger.debug("STOP ");
		return result;
	}

	public void internalRefreshSODState(Long groupID, Calendar flagDate)
			throws BackendException{

		// Check if the role policy is enabled
		boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", cntSQL.dbUser);
		// If not return ...
		if (!isRolePolicyEnabled) {
			// When role policy is off, nothing is read or written.
			return;
		}

		String dbUser = cntSQL.dbUser;
		// Timing starts before the environment and record lookups, so any stored elapsed time
		// covers those lookups as well as the risk check.
		long beginTime = Calendar.getInstance().getTimeInMillis();

		// Get the environment (working or not...)
		Environment environment = checkEnvironment(null, dbUser);

		// Get the Hierarchy of question
		Hierarchy hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(
				new Hierarchy(Long.valueOf(1)), false);

		// Get the JOB SOD State
		Group g = new Group(groupID);
		// The record is keyed by group id and environment id and linked to the hierarchy with id 1
		// before checkID is called with false.
		HierarchyIncompKey itRInPK = new HierarchyIncompKey(groupID, environment.getId());
		HierarchyIncomp hI = new HierarchyIncomp();
		hI.setCompositeKey(itRInPK);
		hI.setGroup(g);
		hI.setEnvironment(environment);
		hI.setHierarchy(hierarchy);
		hI = (HierarchyIncomp) cntSQL.cmdHome.checkID(hI, false);

		// Start internal calculation
		CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
		// The risk DAO is given this DAO through setDAO before checkGroup runs.
		rpdDao.setDAO(this);
		GroupBean group = new GroupBean();
		group.setId(groupID);
		EnvironmentBean env = new EnvironmentBean();
		env.setId(environment.getId());
		RiskInfo rI = rpdDao.checkGroup(group, null, env, false);
		long endTime = Calendar.getInstance().getTimeInMillis();

		// Store the low, medium and high risk levels
		int lowLevel = rI.getRiskLevel(0);
		int medLevel = rI.getRiskLevel(1);
		int highLevel = rI.getRiskLevel(2);

		long elapsedTime = 0l;
		// Elapsed time is kept only when at least one risk was found; otherwise 0 is stored.
		if (rI.getRiskNumber()>0) {
			// Update the elapsed time
			elapsedTime = endTime - beginTime;
		}

		hI.setHigh(highLevel);
		hI.setMedium(medLevel);
		hI.setLow(lowLevel);
		hI.setLastModTime(flagDate.getTime());
		hI.setCompTime(elapsedTime == 0 ? 0 : elapsedTime);
		// The record is saved and then commit is called on cmdHome within this method.
		cntSQL.cmdHome.saveORupdate(hI);
		cntSQL.cmdHome.commit();
	}

}
