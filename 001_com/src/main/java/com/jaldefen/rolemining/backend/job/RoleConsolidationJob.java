package com.jaldefen.rolemining.backend.job;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.AssignRole;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;
import java.util.Properties;

/**
 * Singleton job that assigns roles to users, either once for a selected set of roles or
 * persistently for roles marked for recalculation.
 */
public class RoleConsolidationJob extends ACrossJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static String CONSOLIDATION_KEY = "CONSOLIDATION";
	private static String CONSOLIDATION_VALUE = "true";

	private static String ROLENAME = "roleName";
	private static String REPLACEWITHOUTDELETE = "deleteOldRole";
	private static String ASSIGNTOOU = "assignToOU";
	private static String PERSISTENT = "persistent";

	private String dbUser;

	private String roleName;
	private String applicationName;
	private boolean deleteOldRole = true;
	private boolean assignToOU = true;

	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		if (dbUser == null)
			return false;

		roleName = workProperties.getProperty(ROLENAME);
		applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());

		Long deleteOldRoleLong = (Long) workProperties.get(REPLACEWITHOUTDELETE);
		if (deleteOldRoleLong != null && deleteOldRoleLong.equals(0L))
			deleteOldRole = false;

		Long assignToOULong = (Long) workProperties.get(ASSIGNTOOU);
		if (assignToOULong != null && assignToOULong.equals(0L))
			assignToOU = false;

		// Check se persistent
		Integer persistent = (Integer) workProperties.get(PERSISTENT);

		// Only an explicit 1 selects persistent mode; a missing value runs one-shot even though
		// the declared default is "1".
		if (persistent != null && persistent.equals(1))
			executePersistentConsolidation(stopProcess);
		else {

			// one shot
			executeConsolidation(stopProcess);
			// One-shot mode also reprocesses every role whose CONSOLIDATION property is "true",
			// after the main pass.
			repeatConsolidation(stopProcess);
		}

		return false;
	}

	private void executeConsolidation(StopProcess stopProcess) throws Exception {

		EntitlementBean eBean = new EntitlementBean();

		eBean.setApplication_name(applicationName);
		eBean.setName(roleName);
		// Without a role name the search selects every role whose attr2 is "1", the roles not yet
		// marked.
		if (roleName == null)
			eBean.setAttr2("1"); // cerco tutti i ruoli non marcati

		EntitlementDAO dao = new EntitlementDAO(logger);

		try {

			// settaggio connessioni
			dao.setConnection(true, dbUser, "RoleConsolidation", "RoleConsolidation",
					IdeasApplications.ACCESSGOVERNANCECORE.getName());

			// lista per paginazione
			// tutti i ruoli che soddisfano la query
			BeanList<EntitlementBean> blEnt = dao.findEntitlement(eBean, new Paging(100));
			Paging p = blEnt.getPaging();

			// classe di assegnazioni ruoli
			AssignRole aRole = new AssignRole(stopProcess, logger);

			aRole.setDAO(dao);
			aRole.setBehavior(deleteOldRole, assignToOU, true);

			// This loop always requests the first page again. It ends only when that page reports
			// no more pages, so it relies on processed roles leaving the query result.
			do {
				for (EntitlementBean entitlementBean : blEnt) {

					// questo in teoria non può succedere gli
					// entitlement che trova sono solo quelli pubblicati
					if (entitlementBean.getPublished().intValue() == 0)
						continue;

					aRole.addRoleToUser(entitlementBean, false);
					dao.commit();

					// stop process
					stopProcess.throwExceptionifStopped();
				}

				blEnt = dao.findEntitlement(eBean, new Paging(100));
				p = blEnt.getPaging();

			} while (p.hasMorePage());

			dao.closeConnection();

		} catch (Exception ex) {

			logger.error("", ex);
			throw ex;

		} finally {

			// rolling back all the changes
			// if not already
			dao.rollback(true);
		}

	}

	private void executePersistentConsolidation(StopProcess stopProcess) throws Exception {

		EntitlementBean eBean = new EntitlementBean();
		// Only roles whose attr2 is "3" are selected; application and role name parameters are
		// ignored in this mode.
		eBean.setAttr2("3"); // cerco ruoli segnati per ricalcolo

		EntitlementDAO dao = new EntitlementDAO(logger);

		try {

			// settaggio connessioni
			dao.setConnection(true, dbUser, "RoleConsolidation", "RoleConsolidation",
					IdeasApplications.ACCESSGOVERNANCECORE.getName());

			// lista per paginazione
			// tutti i ruoli che soddisfano la query
			BeanList<EntitlementBean> blEnt = dao.findEntitlement(eBean, new Paging(100));
			Paging p = blEnt.getPaging();

			// classe di assegnazioni ruoli
			AssignRole aRole = new AssignRole(stopProcess, logger);

			aRole.setDAO(dao);
			aRole.setBehavior(deleteOldRole, assignToOU, true);

			// Errors are collected rather than thrown so one failing role does not stop the rest;
			// the job fails at the end if any role failed.
			boolean needToThrowException = false;

			do {
				for (EntitlementBean entitlementBean : blEnt) {

					// questo in teoria non può succedere gli
					// entitlement che trova sono solo quelli pubblicati
					if (entitlementBean.getPublished().intValue() == 0)
						continue;

					// A role that fails is logged and skipped. The stop check sits after this
					// try, so a stop request ends the job.
					try {
						boolean error = aRole.addRoleToUser(entitlementBean, false);
						// A true result from addRoleToUser is treated as an error for that role,
						// though its commit still goes ahead.
						if (error && !needToThrowException)
							needToThrowException = true;
						dao.commit();
					} catch (Exception e) {
						logger.error(" *** SKIPPED OPERATION ***. Error while adding Entitlement " + entitlementBean.getId());
						logger.error(e.getMessage(), e);
						needToThrowException = true;
					}

					// stop process
					stopProcess.throwExceptionifStopped();
				}

				// Like the one-shot loop, this one advances the page explicitly. Roles that
				// leave the result set as they are processed can shift later rows onto earlier
				// pages.
				if (p.hasMorePage()) {
					p.incrementPage();
					blEnt = dao.findEntitlement(eBean, p);
					p = blEnt.getPaging();
				} else {
					break;
				}

			} while (true);

			// Thrown before closeConnection, so the finally rollback runs; work for each role is
			// already committed.
			if (needToThrowException) {
				throw new Exception(
						"Persistent Role Consolidation ended with errors. Check 'SKIPPED OPERATION' in the logs");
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

	}

	private void repeatConsolidation(StopProcess stopProcess) throws Exception {

		// cerco i ruoli con attributo property
		EntitlementPropertyDAO dao = new EntitlementPropertyDAO(logger);

		try {

			// settaggio connessioni
			dao.setConnection(true, dbUser, "RoleConsolidation", "RoleConsolidation",
					IdeasApplications.ACCESSGOVERNANCECORE.getName());

			PropertyKey pk = new PropertyKey();
			pk.setName(CONSOLIDATION_KEY);
			// Resolves the CONSOLIDATION property key by name; if no key is found, the repeat pass
			// is skipped.
			pk = (PropertyKey) dao.getCntSQL().cmdHome.checkID(pk, false);

			// no key found
			if (pk.getKey() == null)
				return;

			PropertyBean pBean = new PropertyBean();
			pBean.setPropertyKey_id(pk.getId());
			pBean.setValue(CONSOLIDATION_VALUE);

			// classe di assegnazioni ruoli
			AssignRole aRole = new AssignRole(stopProcess, logger);

			aRole.setDAO(dao);
			aRole.setBehavior(deleteOldRole, assignToOU, true);

			// paginazione
			Paging p = new Paging(100);
			// As in the persistent loop, the page is advanced explicitly: the roles keep their
			// property, so they never leave the result.
			do {
				// lista per paginazione
				// tutti i ruoli che soddisfano la query
				BeanList<EntitlementBean> blEnt = dao.findEntitlement(null, pBean, p);
				p = blEnt.getPaging();

				for (EntitlementBean entitlementBean : blEnt) {

					// questo in teoria non può succedere gli
					// entitlement che trova sono solo quelli pubblicati
					if (entitlementBean.getPublished().intValue() == 0)
						continue;

					aRole.addRoleToUser(entitlementBean, false);
					dao.commit();

					// stop process
					stopProcess.throwExceptionifStopped();
				}

				if (p.hasMorePage())
					p.incrementPage();
				else
					break;

			} while (true);

			dao.closeConnection();

		} catch (Exception ex) {

			logger.error("", ex);
			throw ex;

		} finally {

			// rolling back all the changes
			// if not already
			dao.rollback(true);
		}

	}

	public List<WorkPropBean> getInitPropertyList() {

		List<WorkPropBean> list = new BeanList<WorkPropBean>();

		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), new Long(0),
				JobKey.APPLICATION_NAME.getValue(), null);

		WorkPropBean roleBean = new WorkPropBean(WorkPropType.STRING.getValue(), new Long(0),
				ROLENAME, null);

		WorkPropBean deleteOldRole = new WorkPropBean(WorkPropType.LONG.getValue(), new Long(0),
				REPLACEWITHOUTDELETE, "1");
		deleteOldRole
				.setDescription("-0- not delete old role to user, -1- delete old role");

		WorkPropBean assignToOU = new WorkPropBean(WorkPropType.LONG.getValue(), new Long(0),
				ASSIGNTOOU, "1");
		assignToOU.setDescription("-0- not assign role to OU, -1- if not present assign role to OU");

		// This is declared as INT because execute casts the value to Integer.
		WorkPropBean persistent = new WorkPropBean(WorkPropType.INT.getValue(), new Long(0), PERSISTENT, "1");
		persistent.setDescription("-0- one-shot consolidation, -1- persistent consolidation");

		list.add(applBean);
		list.add(roleBean);
		list.add(deleteOldRole);
		list.add(assignToOU);
		list.add(persistent);

		return list;
	}

	public void interrupt() {
		stop = true;
	}
}
