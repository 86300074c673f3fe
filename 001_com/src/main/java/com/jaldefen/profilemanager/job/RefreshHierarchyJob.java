/*
 * Queues hierarchy rebuilds by inserting dispatcher job rows through a JobDAO connection. execute
 * reads the hierarchy name and recovery time, loads the named hierarchy if there is one, and calls
 * recoveryHier, which re-queues or releases the hierarchies that a recovery query selects using a
 * cutoff timestamp; those changes are committed first. With no name it scans all hierarchies and
 * queues each one that isBuildAllowed accepts and that has no dispatcher id; with a name it
 * handles only that hierarchy and moves it into the dedicated statuses. The fields dedicatedJob
 * and hierarchy must be set before recoveryHier runs, because it reads them to choose and bind its
 * query.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.OracleCustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.PostgreCustomQuery;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.common.enumerations.HierarchyBehaviuor;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.job.newhierarchy.advanced.AdvancedHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.inithier.InitHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasEnvironments;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RefreshHierarchyJob extends ACrossJob
{
	public static final String	COPYRIGHT	= "Licensed Materials - Property of Northwind Systems\n" + "5725-T18\n"
													+ "(C)Copyright Northwind Systems 2014-2016.\n"
													+ "US Government Users Restricted Rights - Use, duplication or\n"
													+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/**
	 * Taken from the HIER_NAME property; null or blank means every hierarchy is scanned.
	 */
	private String				hierarchyName	= null;

	/**
	 * True only when a non-blank name was given; it selects both the recovery query and which
	 * branch of execute runs.
	 */
	private boolean				dedicatedJob;

	/**
	 * The hierarchy loaded by name in execute; recoveryHier binds its id in the dedicated query.
	 */
	private Hierarchy			hierarchy;

	/**
	 * Default recovery window in minutes: 360 minutes is six hours.
	 */
	private final Integer		DEFAULT_MINUTES	= 360;

	/**
	 * Minutes before now that recoveryHier turns into a millisecond cutoff.
	 */
	private Integer				timeRecovery	= DEFAULT_MINUTES;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<WorkPropBean> getInitPropertyList()
	{
		// Declares the two job properties: the hierarchy name, with no default, and the recovery
		// time as an int, with "360" as default.
		List<WorkPropBean> list = new BeanList();
		WorkPropBean hierarchyName = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, JobKey.HIER_NAME.getValue(), null);
		hierarchyName.setDescription("The name of the hierarchy that the job is to refresh or build.");
		list.add(hierarchyName);
		WorkPropBean recoveryTime = new WorkPropBean(WorkPropType.INT.getValue(), 1L, JobKey.TIME_RECOVERY_HIER.getValue(), DEFAULT_MINUTES.toString());
		recoveryTime.setDescription("Recovery time (in minutes) after which the refresh of all the hierarchies is considered stuck. It is a number greater than zero. Default value: " + DEFAULT_MINUTES);
		list.add(recoveryTime);
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception
	{
		String applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		this.dbUser = Global.getDBUser(applicationName, workProperties.getProperty(JobKey.REALM.getValue()));

		JobDAO dao = null;
		try
		{
			// get parameters
			hierarchyName = (String) workProperties.get(JobKey.HIER_NAME.getValue());

			// prepare
			try
			{
				// A missing property keeps the default; a value of the wrong type is caught and
				// also leaves the default in place.
				Object timeRecoveryValue = workProperties.get(JobKey.TIME_RECOVERY_HIER.getValue());
				timeRecovery = timeRecoveryValue != null ? (Integer) timeRecoveryValue : DEFAULT_MINUTES;
			}
			catch (Exception e)
			{
				logger.error(JobKey.TIME_RECOVERY_HIER.getValue() + " property is malformed. Default value (" + DEFAULT_MINUTES + ") will be used.", e);
			}

			dao = new JobDAO(logger);
			dao.setConnection(true, this.dbUser, "RefreshHierarchyJob", "RefreshHierarchyJob", IdeasApplications.ACCESSGOVERNANCECORE);

			// Trimming makes a name of only spaces behave like no name.
			if (hierarchyName != null && !hierarchyName.trim().equals(""))
			{
				dedicatedJob = true;
				hierarchy = new Hierarchy();
				hierarchy.setName(hierarchyName);
				// The name-only bean is replaced by the one checkID returns, whose id, state and
				// dispatcher id drive the rest of execute.
				hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);
			}
			else
				dedicatedJob = false;

			// recovery hierarchy
			recoveryHier(dao);
			// Committing here keeps the recovery updates even if the scan below fails, since the
			// rollback in the catch block only undoes uncommitted work.
			dao.commit();

			if (!dedicatedJob)
			{
				// scan hierarchy...
				List<Hierarchy> hierarchyList = (List<Hierarchy>) dao.getCntSQL().cmdHome.findByCriteria(new Hierarchy());

				// One dispatcher id is shared by every hierarchy queued in this scan; for example
				// dispId 5000 gives each job row attr4 "5000_1".
				Long dispId = System.currentTimeMillis();
				Iterator<Hierarchy> it = hierarchyList.iterator();
				while (it.hasNext())
				{
					Hierarchy hierarchy = it.next();

					// build allowed?
					if (!isBuildAllowed(hierarchy) || hierarchy.getDispatcherId() != null)
						continue;

					HierarchyStatus hierStatus = null;
					// A null or unknown state code becomes OTHER, which falls to the default case.
					if (hierarchy.getState() != null)
						hierStatus = HierarchyStatus.get(hierarchy.getState());
					if (hierStatus == null)
						hierStatus = HierarchyStatus.OTHER;

					switch (hierStatus)
					{
						// Maintenance, deleting, manual and all dedicated statuses are left alone
						// by the general scan; the dedicated ones are handled only by runs given a
						// hierarchy name.
						case MAINTENANCE:
							break;
						case DELETING:
							break;
						case MANUAL:
							break;
						// Running or force-refresh hierarchies are set to FORCEREFRESH and queued.
						case RUNNING:
						case FORCEREFRESH:
							hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
							break;
						// Refreshed and error hierarchies keep their state but are queued for
						// another build.
						case REFRESHED:
						case ERROR:
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
							break;

						case FORCEREFRESH_DEDICATED:
							break;
						case REFRESHED_DEDICATED:
							break;
						case ERROR_DEDICATED:
							break;
						case RUNNING_DEDICATED:
							break;

						// OTHER and any other status are forced to FORCEREFRESH and queued.
						default: {
							hierarchy.setState(HierarchyStatus.FORCEREFRESH.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
						}
							break;
					}

				}
			}
			else
			{
				// If dedicated, manage the 'dedicated' statuses
				HierarchyStatus hierStatus = null;
				if (hierarchy.getState() != null)
					hierStatus = HierarchyStatus.get(hierarchy.getState());
				if (hierStatus == null)
					hierStatus = HierarchyStatus.OTHER;

				Long dispId = System.currentTimeMillis();
				// On this path each ordinary status is switched to its dedicated counterpart
				// before the hierarchy is queued.
				if (isBuildAllowed(hierarchy) && hierarchy.getDispatcherId() == null)
				{
					switch (hierStatus)
					{
						case MAINTENANCE:
							break;
						case DELETING:
							break;
						case MANUAL:
							break;

						case RUNNING_DEDICATED:
						case FORCEREFRESH_DEDICATED:
						case RUNNING:
						case FORCEREFRESH:
							hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
							break;

						case REFRESHED_DEDICATED:
						case REFRESHED:
							hierarchy.setState(HierarchyStatus.REFRESHED_DEDICATED.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
							break;
						// Both error statuses end as ERROR_DEDICATED and are queued.
						case ERROR_DEDICATED:
							// if error then set status error_dedicated
						case ERROR:
							hierarchy.setState(HierarchyStatus.ERROR_DEDICATED.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
							break;

						// OTHER and any other status become FORCEREFRESH_DEDICATED and are queued.
						default:
							hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
							hierarchy.setDispatcherId(dispId);
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							insertJob(dispId, hierarchy, dao);
					}
				}
				else
				{
					// When the build is not allowed or a dispatcher id is set, the state is only
					// relabelled to the dedicated variant; nothing is queued and the dispatcher id
					// is not changed.
					switch (hierStatus)
					{
						case RUNNING:
							hierarchy.setState(HierarchyStatus.RUNNING_DEDICATED.getCode());
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							break;
						case FORCEREFRESH:
							hierarchy.setState(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							break;
						case REFRESHED:
							hierarchy.setState(HierarchyStatus.REFRESHED_DEDICATED.getCode());
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							break;
						case ERROR:
							hierarchy.setState(HierarchyStatus.ERROR_DEDICATED.getCode());
							dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
							break;
						case ERROR_DEDICATED:
						case FORCEREFRESH_DEDICATED:
						case MAINTENANCE:
						case DELETING:
						case MANUAL:
						case OTHER:
						case RUNNING_DEDICATED:
						case REFRESHED_DEDICATED:
							break;
					}
				}

			}

		}
		catch (Exception e)
		{
			// Uncommitted scan changes are undone and the exception is rethrown so the caller sees
			// the failure.
			dao.rollback(false);
			logger.error("Error during the execution of the Job RefreshHierarchyJob", e);
			throw e;
		}
		finally
		{
			try
			{
				// Runs on success and on failure; a close error is only logged.
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				logger.error(e.toString(), e);
			}
		}

		return false;
	}

	private void recoveryHier(JobDAO dao) throws Exception
	{
		// Calling longValue before multiplying keeps the arithmetic in long; 360 minutes gives 360
		// * 60 * 1000 = 21,600,000 ms subtracted from now.
		Long timeRecoveryMillis = System.currentTimeMillis() - timeRecovery.longValue() * 60 * 1000L;//Minuti 

		Connection c = dao.getCntSQL().cmdHome.getSession().connection();
		// The Oracle query is used unless the configured database type resolves to POSTGRE.
		ICustomQuery customSQL = new OracleCustomQuery(); //DEFAULT ORACLE
		DBType dbType = DBType.get(IdeasEnvironments.IDEAS_DB_TYPE.getValue());
		if (dbType != null && dbType == DBType.POSTGRE)
			customSQL = new PostgreCustomQuery();

		PreparedStatement pS;
		ResultSet rS;
		// The dedicated query binds the cutoff and this hierarchy's id; the general query binds
		// the cutoff and the four dedicated status codes.
		if (dedicatedJob)
		{
			String sqlQuery = customSQL.recoveryHierarchyDedicated(dao.getCntSQL());
			pS = c.prepareStatement(sqlQuery);
			pS.setLong(1, timeRecoveryMillis);
			pS.setLong(2, hierarchy.getId());
			rS = pS.executeQuery();
		}
		else
		{
			String sqlQuery = customSQL.recoveryHierarchy(dao.getCntSQL());
			pS = c.prepareStatement(sqlQuery);
			pS.setLong(1, timeRecoveryMillis);
			pS.setLong(2, HierarchyStatus.FORCEREFRESH_DEDICATED.getCode());
			pS.setLong(3, HierarchyStatus.RUNNING_DEDICATED.getCode());
			pS.setLong(4, HierarchyStatus.REFRESHED_DEDICATED.getCode());
			pS.setLong(5, HierarchyStatus.ERROR_DEDICATED.getCode());
			rS = pS.executeQuery();
		}

		while (rS.next())
		{
			// Each row's first column is a hierarchy id, which is reloaded to read its current
			// state.
			Long idHier = rS.getLong(1);
			Hierarchy hier = new Hierarchy();
			hier.setId(idHier);
			hier = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hier, true);

			// Each recovered hierarchy gets its own dispatcher id from the current time.
			Long newDispId = System.currentTimeMillis();
			HierarchyStatus hierStatus = null;
			if (hier.getState() != null)
				hierStatus = HierarchyStatus.get(hier.getState());
			if (hierStatus == null)
				hierStatus = HierarchyStatus.OTHER;

			switch (hierStatus)
			{
				// Hierarchies being deleted are not touched.
				case DELETING:
					break;

				// Maintenance and manual hierarchies are released by clearing the dispatcher id,
				// without being queued.
				case MAINTENANCE:
				case MANUAL:
					hier.setDispatcherId(null);
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					break;

				// Running or force-refresh dedicated hierarchies are reset to
				// FORCEREFRESH_DEDICATED, their trace is cleared and they are queued under the new
				// id.
				case FORCEREFRESH_DEDICATED:
				case RUNNING_DEDICATED:
					hier.setState(new Long(HierarchyStatus.FORCEREFRESH_DEDICATED.getCode()));
					hier.setDispatcherId(newDispId);
					hier.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					insertJob(newDispId, hier, dao);
					break;
				// Refreshed hierarchies are released and their trace cleared, keeping their state.
				case REFRESHED_DEDICATED:
				case REFRESHED:
					hier.setDispatcherId(null);
					hier.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					break;

				// Running or force-refresh hierarchies are reset to FORCEREFRESH, their trace is
				// cleared and they are re-queued.
				case FORCEREFRESH:
				case RUNNING:
					hier.setState(new Long(HierarchyStatus.FORCEREFRESH.getCode()));
					hier.setDispatcherId(newDispId);
					hier.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					insertJob(newDispId, hier, dao);
					break;
				// Error hierarchies are released but keep their trace.
				case ERROR_DEDICATED:
				case ERROR:
					hier.setDispatcherId(null);
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					break;

				// Other statuses are forced to FORCEREFRESH with trace and attr4 cleared, then
				// queued.
				default:
					hier.setState(new Long(HierarchyStatus.FORCEREFRESH.getCode()));
					hier.setDispatcherId(newDispId);
					hier.setTrace("");
					hier.setAttr4("");
					dao.getCntSQL().cmdHome.saveORupdate(hier);
					insertJob(newDispId, hier, dao);
					break;
			}

			// Avoid the same dispatcherId
			Thread.sleep(1);
		}
		rS.close();
		pS.close();

	}

	/**
	 * Writes one job row with two properties, which carry the hierarchy id and the dispatcher id
	 * as strings.
	 */
	private void insertJob(Long dispId, Hierarchy hierarchy, JobDAO dao) throws BackendException
	{
		// insert new row into DB with job bean and property
		JobBean jobBean = new JobBean();
		jobBean.setApplication("ACCESSGOVERNANCECORE");
		jobBean.setDispatcher(1L);

		int confTypeValue = hierarchy.getConfType();
		// ADVANCED hierarchies run AdvancedHierADispatcher; every other configuration type runs
		// InitHierADispatcher.
		if (HierarchyConfType.ADVANCED.getCode() == confTypeValue)
		{
			jobBean.setClassName(AdvancedHierADispatcher.class.getName());
		}
		else
		{
			jobBean.setClassName(InitHierADispatcher.class.getName());
		}
		// For example dispId 5000 gives attr4 "5000_1".
		jobBean.setAttr4(dispId + "_1");
		BeanList<PropertyBean> jobPropertyBeanList = new BeanList<PropertyBean>();
		PropertyBean jobPropertyBean = new PropertyBean();
		jobPropertyBean.setName("idHier");
		jobPropertyBean.setValue("" + hierarchy.getId());
		jobPropertyBeanList.add(jobPropertyBean);

		PropertyBean jobPropertyBean2 = new PropertyBean();
		jobPropertyBean2.setName("idDisp");
		jobPropertyBean2.setValue("" + dispId);
		jobPropertyBeanList.add(jobPropertyBean2);

		dao.insert(jobBean, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE);

	}

	/**
	 * Allows a build unless the id is 1, the configuration type is unknown or MANUAL, or an
	 * ADVANCED hierarchy's behaviour is unknown, neither AUTO nor ONCE, or ONCE with attr1 equal
	 * to "1"; other configuration types are allowed.
	 */
	private boolean isBuildAllowed(Hierarchy hierarchy)
	{
		if (hierarchy.getId() == 1)
			return false;

		HierarchyConfType confType = HierarchyConfType.get(hierarchy.getConfType());
		if (confType == null)
			return false;

		boolean goOn = true;
		switch (confType)
		{
			case MANUAL:
				goOn = false;
				break;

			case ADVANCED:
				HierarchyBehaviuor behaviour = HierarchyBehaviuor.get(hierarchy.getBehaviour());
				if (behaviour == null)
					return false;
				switch (behaviour)
				{
					case AUTO:
						break;

					// A ONCE hierarchy is blocked once attr1 holds "1".
					case ONCE:
						if ("1".equalsIgnoreCase(hierarchy.getAttr1()))
							goOn = false;
						break;
					default:
						goOn = false;
						break;
				}
		}

		return goOn;
	}

}
