/*
 * Reads a DB user, role name, application name and three Long flags from the work properties, then
 * builds an EntitlementBean filter and passes it, with the flags, to
 * DeprovisioningDAO.checkEntitlement. Each published entitlement returned is handled by executeJob
 * and committed. It is then re-read through checkAB, its attr2 is cleared, and it is saved through
 * an EntitlementDAO handed the same DAO, with a second commit. getInitPropertyList declares the
 * five parameters that execute reads.
 */
package com.jaldefen.rolemining.backend.job;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.DeprovisioningDAO;

import java.util.List;
import java.util.Properties;

public class DeprovisioningJob extends ACrossJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Work-property keys read by execute; getInitPropertyList declares the same keys with their
	 * types and defaults.
	 */
	private static String ROLENAME = "roleName";
	private static String ASSIGNTOOU = "assignEntitlementsChildToOU";
	private static String REMOVEFROMOU = "removeEntitlementFromOU";
	private static String UNPUBLISH = "unpublishEntitlement";

	private String dbUser;

	private String roleName;
	private String applicationName;
	/**
	 * Each flag starts true, and execute only ever sets it to false, when its property is 0.
	 */
	private boolean assignEntitlementsToOU = true;
	private boolean removeEntitlementFromOU = true;
	private boolean unpublishEntitlement = true;

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		// Without a DB user no connection is opened, so the job returns before reading any other
		// property.
		if (dbUser == null)
			return false;


		roleName = workProperties.getProperty(ROLENAME);
		applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());

		// The flags are fetched with get rather than getProperty, so the stored value must be a
		// Long, and any other type throws ClassCastException. For example, 0L turns the step off,
		// while 1L or an absent key leaves it on.
		Long assignEntitlementsToOULong = (Long) workProperties.get(ASSIGNTOOU);
		if (assignEntitlementsToOULong != null && assignEntitlementsToOULong.equals(0L))
			assignEntitlementsToOU = false;

		Long removeEntitlementFromOULong = (Long) workProperties.get(REMOVEFROMOU);
		if (removeEntitlementFromOULong != null && removeEntitlementFromOULong.equals(0L))
			removeEntitlementFromOU = false;

		Long unpublishEntitlementLong = (Long) workProperties.get(UNPUBLISH);
		if (unpublishEntitlementLong != null && unpublishEntitlementLong.equals(0L))
			unpublishEntitlement = false;

		EntitlementBean eBean = new EntitlementBean();

		eBean.setApplication_name(applicationName);
		eBean.setName(roleName);
		// With no role name, the name in the filter is null and the attr2 marker "2" selects the
		// entitlements instead.
		if (roleName == null)
			eBean.setAttr2("2");	// cerco ruoli segnati per deprovisioning

		DeprovisioningDAO dao = new DeprovisioningDAO(logger);
		try {

			// set connections
			dao.setConnection(true, dbUser, "Deprovisioning", "Deprovisioning",
					"ACCESSGOVERNANCECORE");

			// set behavior
			dao.setBehavior(assignEntitlementsToOU, removeEntitlementFromOU, unpublishEntitlement);

			// lista di ruoli
			BeanList<EntitlementBean> blEnt = dao.checkEntitlement(eBean);
			// Each entitlement is committed in two separate steps, so a failure in the update
			// leaves the executeJob changes already committed.
			for (EntitlementBean entitlementBean : blEnt) {

				// stop process
				stopProcess.throwExceptionifStopped();

				// questo in teoria non può succedere gli entitlement
				// che trova sono solo quelli pubblicati
				if (entitlementBean.getPublished().intValue() == 0)
					continue;

				dao.executeJob(entitlementBean);
				dao.commit();

				// in ogni caso lo spengo
				entitlementBean = (EntitlementBean) dao.checkAB(entitlementBean, true);
				// Clearing attr2 means the saved entitlement no longer carries the "2" marker that
				// the filter selects on.
				entitlementBean.setAttr2(null);

				EntitlementDAO eDao = new EntitlementDAO(logger);
				eDao.setDAO(dao);
				eDao.updateEntitlement(entitlementBean);
				dao.commit();

			}

			dao.closeConnection();

		} catch (Exception ex) {
			logger.error("", ex);
			throw ex;

		} finally {

			// rolling back all the changes
			// if not already
			dao.rollback(true);
		}

		// Every path that returns at all returns false, including after a full run.
		return false;
	}

	public List<WorkPropBean> getInitPropertyList() {

		List<WorkPropBean> list = new BeanList<WorkPropBean>();

		// The arguments are the type, a Long 0, the key and a default: null for the two strings
		// and "1" for each flag, matching execute's treat-absent-as-on rule.
		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), new Long(0),
				JobKey.APPLICATION_NAME.getValue(), null);

		WorkPropBean roleBean = new WorkPropBean(WorkPropType.STRING.getValue(), new Long(0),
				ROLENAME, null);

		WorkPropBean assignEntitlementsToOU = new WorkPropBean(WorkPropType.LONG.getValue(), new Long(0),
				ASSIGNTOOU, "1");
		assignEntitlementsToOU.setDescription("-0- not assign entitlements to OU, -1- assign entitlements to OU");

		WorkPropBean removeEntitlementFromOU = new WorkPropBean(WorkPropType.LONG.getValue(), new Long(0),
				REMOVEFROMOU, "1");
		removeEntitlementFromOU.setDescription("-0- not remove role from OU, -1- remove role from OU");

		WorkPropBean unpublishEntitlement = new WorkPropBean(WorkPropType.LONG.getValue(), new Long(0),
				UNPUBLISH, "1");
		unpublishEntitlement.setDescription("-0- not unpublish entitlement, -1- unpublish entitlement");


		list.add(applBean);
		list.add(roleBean);
		list.add(assignEntitlementsToOU);
		list.add(removeEntitlementFromOU);
		list.add(unpublishEntitlement);

		return list;
	}

	/**
	 * The loop in execute stops through stopProcess.throwExceptionifStopped, which is checked
	 * before each entitlement.
	 */
	public void interrupt() {
		stop = true;
	}
}
