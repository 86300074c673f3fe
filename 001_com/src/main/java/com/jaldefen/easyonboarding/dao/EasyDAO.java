/*
 * Runs the read queries behind the onboarding lookups against the schema named by cntSQL.dbUser,
 * using the Hibernate session in cntSQL.cmdHome. A connection must be attached first, by
 * setConnection or by setDAO, because every method reads cntSQL. findTaskProfile runs a paged
 * native SQL query and maps its rows into TaskProfileBean. findPermission runs a criteria search
 * and adds incompatibility flags. countInfo counts entitlements per state.
 */
package com.jaldefen.easyonboarding.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskProfileBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.type.LongType;

public class EasyDAO extends ARpdSQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	public EasyDAO(ILogger logger) {
		super(logger);
	}

	public BeanList<TaskProfileBean> findTaskProfile(TaskProfileBean taskProfileBean, EnvironmentBean envBean,
			BeanList<ApplicationBean> applications, Paging paging) throws BackendException {

		// A missing Paging becomes a default one with 100 rows per page. The same object is later
		// filled with the total count and attached to the result.
		if (paging == null) {
			paging = new Paging();
			paging.setPageSize(100);
		}

		String dbUser = this.cntSQL.dbUser;

		Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");

		// The resolved environment's id binds :idenv and is copied into every returned bean.
		Environment environment = checkEnvironment(envBean, this.cntSQL.dbUser);

		List<String> applicationsList = new ArrayList<String>();
		if (applications == null) {
			applications = new BeanList<ApplicationBean>();
		}
		// Names are lowercased because the SQL compares them with lower(t.application_name). A
		// null or empty list adds no application clause, so all applications match.
		for (ApplicationBean bean : applications) {
			applicationsList.add(bean.getName().toLowerCase());
		}

		// The inner query t lists non-administrative entitlements with state 0 to 3 whose
		// lowercased name matches :permission. It is left-joined to tp, the task assignments in
		// environment :idenv, taken both directly from task_profile and through profile_group rows
		// sharing a root. A permission with no task there still yields a row, with null activity
		// columns. The trailing where 1 = 1 lets each optional filter be appended as a plain "and"
		// clause.
		String sqlNew = "" + "select t.permission_id,\r\n"
				+ "       t.permission_status,\r\n"
				+ "       t.permission,\r\n"
				+ "       t.permission_description,\r\n"
				+ "       t.application_name,\r\n"
				+ "       t.permission_type_name,\r\n"
				+ "       tp.activity,\r\n"
				+ "       tp.activityPath,\r\n"
				+ "       tp.activityCode,\r\n"
				+ "       tp.env_id,\r\n"
				+ "       t.permission_code\r\n"
				+ "  from (select e.id          as permission_id,\r\n"
				+ "               e.state       as permission_status,\r\n"
				+ "               e.name        as permission,\r\n"
				+ "               e.code        as permission_code,\r\n"
				+ "               e.description as permission_description,\r\n"
				+ "               a.name        as application_name,\r\n"
				+ "               pt.name       as permission_type_name\r\n"
				+ "          from " + dbUser + ".entitlement  e,\r\n"
				+ "               " + dbUser + ".application  a,\r\n"
				+ "               " + dbUser + ".profile_type pt\r\n"
				+ "         where e.ext_type = a.sod_ext_level\r\n"
				+ "           and e.application = a.id\r\n"
				+ "           and e.profile_type = pt.id\r\n"
				+ "           and e.administrative = 0\r\n"
				+ "           and pt.application = a.id\r\n"
				+ "           and lower(e.name) like :permission\r\n"
				+ "           and e.state in (0, 1, 2, 3)) t\r\n"
				+ "  left outer join (select distinct tp.profile,\r\n"
				+ "                                   tp.task,\r\n"
				+ "                                   t.name as activity,\r\n"
				+ "                                   t.path as activityPath,\r\n"
				+ "                                   t.code as activityCode,\r\n"
				+ "                                   env.id as env_id\r\n"
				+ "                     from (select pgr.profile, t.task, t.environment\r\n"
				+ "                             from " + dbUser + ".profile_group pgr,\r\n"
				+ "                                  (select tp.task, pg.root, tp.environment\r\n"
				+ "                                     from " + dbUser + ".task_profile  tp,\r\n"
				+ "                                          " + dbUser + ".entitlement   e,\r\n"
				+ "                                          " + dbUser + ".profile_group pg\r\n"
				+ "                                    where e.int_type = 0\r\n"
				+ "                                      and tp.profile = e.id\r\n"
				+ "                                      and e.administrative = 0\r\n"
				+ "                                      and e.id = pg.profile) t\r\n"
				+ "                            where pgr.root = t.root\r\n"
				+ "                              and pgr.type = 3"
				+ "                           union\r\n"
				+ "                           select tp.profile, tp.task, tp.environment\r\n"
				+ "                             from " + dbUser + ".task_profile tp,\r\n"
				+ "                                  " + dbUser + ".entitlement  e,\r\n"
				+ "                                  " + dbUser + ".application a\r\n"
				+ "                            where e.application = a.id\r\n"
				+ "                              and e.ext_type = a.sod_ext_level\r\n"
				+ "                              and e.administrative = 0\r\n"
				+ "                              and tp.profile = e.id) tp,\r\n"
				+ "                          " + dbUser + ".environment env,\r\n"
				+ "                          " + dbUser + ".task t\r\n"
				+ "                    where env.id = :idenv\r\n"
				+ "                      and env.id = tp.environment\r\n"
				+ "                      and tp.environment = t.environment\r\n"
				+ "                      and tp.task = t.id) tp on tp.profile = t.permission_id\r\n"
				+ " where 1 = 1";

		// Each optional clause has a matching bind further down under the same condition, and the
		// two must stay in step. A named parameter left unbound, or bound without its clause,
		// makes the query fail.
		if (taskProfileBean.getProfile_state() != null) {
			sqlNew += "\r\n and t.permission_status = :pstate";
		}

		if (applicationsList.size() > 0) {
			sqlNew += "\r\n and lower(t.application_name) in (:application)";
		}

		// This filter drops permissions that have no task in the environment, because their
		// activityCode is null. The code is later bound as given, since the SQL applies lower() to
		// both sides.
		if (taskProfileBean.getTask_code() != null) {
			sqlNew += "\r\n and lower(tp.activityCode) like lower(:taskcode)";
		}

		sqlNew += "\r\n";

		Query query = null;

		query = this.cntSQL.cmdHome.getSession().createSQLQuery(sqlNew);
		// A null profile name binds "%", which matches every name. Otherwise the lowercased name
		// is used as a like pattern, so the caller's own wildcards pass through and a name without
		// them must match exactly.
		query.setString("permission",
				taskProfileBean.getProfile_name() == null ? "%" : taskProfileBean.getProfile_name().toLowerCase());
		query.setLong("idenv", environment.getId());
		if (taskProfileBean.getProfile_state() != null) {
			query.setLong("pstate", taskProfileBean.getProfile_state());
		}

		if (taskProfileBean.getTask_code() != null) {
			query.setString("taskcode", taskProfileBean.getTask_code());
		}

		if (applicationsList.size() > 0) {
			query.setParameterList("application", applicationsList.toArray());
		}

		// Pages are numbered from 1. With currentPage 3 and pageSize 100, the first result is 200
		// and at most 100 rows are returned.
		int start = (paging.getCurrentPage() - 1) * paging.getPageSize();
		int end = paging.getPageSize();

		query.setFirstResult(start);
		query.setMaxResults(end);

		List<Object[]> listField = query.list();
		BeanList<TaskProfileBean> result = new BeanList<TaskProfileBean>();

		for (int i = 0; i < listField.size(); i++) {
			Object[] fields = listField.get(i);

			TaskProfileBean tpBean = new TaskProfileBean();

			// Only the id in column 0 is taken from the row here. translateEntity supplies the
			// bean that provides the description, and also the name, code and state outside the
			// UNUSED locale.
			EntitlementBean profileBean = (EntitlementBean) translateEntity(
					new com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement(
							Long.valueOf(String.valueOf(fields[0])).longValue()));

			tpBean.setProfile_id(profileBean.getId());
			// In the UNUSED locale the name, code and state are read from row columns 2, 10 and 1,
			// each shifted by increseINDX. A state that does not parse is logged and left null.
			if (this.clientInfo.getLocale().equals(IdeasLanguage.UNUSED)) {
				tpBean.setProfile_name("" + fields[(2 + increseINDX)]);
				tpBean.setProfile_code("" + fields[(10 + increseINDX)]);
				Long state = null;
				try {
					state = Long.parseLong(fields[(1 + increseINDX)] + "");
				} catch (NumberFormatException e) {
					this.logger.error(e.getMessage(), e);
				}
				tpBean.setProfile_state(state);
			} else {

				tpBean.setProfile_name(profileBean.getNameI18n());
				tpBean.setProfile_code(profileBean.getCode());
				tpBean.setProfile_state(profileBean.getState());

			}

			tpBean.setProfile_description(profileBean.getDescriptionI18n());
			// These come from columns 4, 6, 7 and 8, shifted by increseINDX. The task fields are
			// null when the join found no task. The environment id below comes from the resolved
			// environment, not from the row.
			tpBean.setApplication_name((String) fields[(4 + increseINDX)]);
			tpBean.setTask_name((String) fields[(6 + increseINDX)]);
			tpBean.setTask_path((String) fields[(7 + increseINDX)]);
			tpBean.setTask_code((String) fields[(8 + increseINDX)]);
			tpBean.setEnvironment_id(environment.getId());

			result.add(tpBean);
		}

		// A full page means more rows may exist, so the total is counted by wrapping the same SQL
		// with the same binds and no paging. A short page is the last one, so the total follows
		// directly: page 3 of size 100 returning 37 rows gives 200 + 37 = 237.
		if (listField.size() >= paging.getPageSize()) {
			String sqlCount = "select count(1) from ( " + sqlNew + ") t";

			query = this.cntSQL.cmdHome.getSession().createSQLQuery(sqlCount);
			query.setString("permission",
					taskProfileBean.getProfile_name() == null ? "%" : taskProfileBean.getProfile_name().toLowerCase());
			query.setLong("idenv", environment.getId());
			if (taskProfileBean.getProfile_state() != null) {
				query.setLong("pstate", taskProfileBean.getProfile_state());
			}

			if (taskProfileBean.getTask_code() != null) {
				query.setString("taskcode", taskProfileBean.getTask_code());
			}

			if (applicationsList.size() > 0) {
				query.setParameterList("application", applicationsList.toArray());
			}

			List<Long> list = query.list();
			// Converting through the string form accepts whatever numeric type the native query
			// returns for count(1).
			Long count = Long.valueOf("" + list.get(0));
			paging.setCount(count.intValue());
		} else {
			paging.setCount((paging.getCurrentPage() - 1) * paging.getPageSize() + listField.size());
		}

		result.setPaging(paging);

		Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
		return result;
	}

	/**
	 * Finds the entitlements matching the filter, restricted to the given
	 * applications and entitlement types, and flags their incompatibility levels.
	 */
	public BeanList<EntitlementBean> findPermission(EntitlementBean entitlementBean,
			BeanList<ApplicationBean> applications, List<EntitlementType> permissionType, Paging paging)
			throws BackendException {
		this.logger.debug("START ");

		if (entitlementBean == null) {
			entitlementBean = new EntitlementBean();
		}

		if (applications == null) {
			applications = new BeanList<ApplicationBean>();
		}

		if (permissionType == null) {
			permissionType = new ArrayList<EntitlementType>();
		}

		// The bean's application fields are cleared before getFilter builds the criteria object.
		// The application restriction is set below from the applications list instead. This
		// changes the caller's bean.
		entitlementBean.setApplication_id(null);
		entitlementBean.setApplication_name(null);
		entitlementBean.setApplication_description(null);
		Entitlement entitlement = getFilter(entitlementBean);
		entitlement.setCreationDate(null);
		// The filter's own creation date is dropped and replaced by an explicit criterion with
		// milliseconds zeroed, so 10:15:30.457 is compared as 10:15:30.000.
		if (entitlementBean.getCreationDate() != null) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(entitlementBean.getCreationDate());
			cal.set(Calendar.MILLISECOND, 0);
			entitlement.addCriteria("creationDate", cal.getTime(), 1);
		}
		// Only the given types: a permission by its extType (3), any other type by its code.
		for (EntitlementType type : permissionType) {
			// An empty permissionType list, including one replacing a null argument, adds no type
			// criterion.
			if (type == EntitlementType.PERMISSION)
				entitlement.addOr1Criteria("extType", 3, 4);
			else
				entitlement.addOr1Criteria("type", type.getCode(), 4);
		}

		if (applications.isEmpty()) {
			entitlement.setApplication(null);
		} else {
			Application applicationFilter = new Application();
			// A single application is resolved through checkID and that entity itself becomes the
			// filter. With several applications, a new Application carries one name criterion per
			// application.
			if (applications.size() == 1) {
				ApplicationBean app = applications.get(0);
				Application a = (Application) this.converter.AB2HB(app);
				a = (Application) this.cntSQL.cmdHome.checkID(a, true);
				applicationFilter = a;

			} else {
				for (ApplicationBean applicationBean : applications) {
					Application a = (Application) this.converter.AB2HB(applicationBean);
					a = (Application) this.cntSQL.cmdHome.checkID(a, true);
					applicationFilter.addOrCriteria("name", a.getName(), 3);
				}
			}
			entitlement.setApplication(applicationFilter);
		}

		List<?> list = this.cntSQL.cmdHome.findByCriteria(entitlement, paging);

		BeanList<EntitlementBean> result = (BeanList<EntitlementBean>) translateEntity(list);

		for (EntitlementBean entBean : result) {

			// For each result, looks up the incompatibility record for the entitlement in the
			// environment given by RealmSetting.getRpdEnv. When checkID returns one with a key,
			// each flag is set if its count is above zero: high 2, medium 0 and low 1 set only
			// high and low. Otherwise the flags keep their values from translateEntity.
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEnvironment(RealmSetting.getRpdEnv(this.cntSQL.dbUser));
			Entitlement tmp = new Entitlement();
			tmp.setId(entBean.getId());
			entIncomp.setEntitlement(tmp);
			entIncomp = (EntitlementIncomp) this.cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey() != null) {
				entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
				entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
				entBean.setIncompLow(entIncomp.getLow().intValue() > 0);

			}

		}

		this.logger.debug("STOP ");

		return result;

	}

	public HashMap<PermissionStatus, Long> countInfo(BeanList<ApplicationBean> applications) throws BackendException {

		List<Long> applicationsList = new ArrayList<Long>();

		if (applications == null) {
			applications = new BeanList<ApplicationBean>();
		}

		for (ApplicationBean bean : applications) {
			Application app = Application.class.cast(this.converter.AB2HB(bean));
			app = (Application) this.cntSQL.cmdHome.checkID(app, true);
			applicationsList.add(Long.valueOf(app.getId()));
		}

		HashMap<PermissionStatus, Long> result = new HashMap<PermissionStatus, Long>();

		String sql = null;

		Query query = null;

		// With no applications, entitlements of every application with administrative = 0 are
		// counted. With a list, only the listed application ids are counted and the administrative
		// condition is not applied.
		if (applicationsList.isEmpty()) {
			sql = "select e.state, count(1) as count from " + this.cntSQL.dbUser + ".ENTITLEMENT e, "
					+ this.cntSQL.dbUser + ".APPLICATION a "
					+ "where e.ext_type = a.sod_ext_level and e.application = a.id and a.administrative = 0 group by e.state";
			query = this.cntSQL.cmdHome.getSession().createSQLQuery(sql);

		} else {
			sql = "select e.state, count(1) as count from " + this.cntSQL.dbUser + ".ENTITLEMENT e, "
					+ this.cntSQL.dbUser + ".APPLICATION a "
					+ "where e.ext_type = a.sod_ext_level and e.application = a.id and a.id in (:application_id) group by e.state";

			query = this.cntSQL.cmdHome.getSession().createSQLQuery(sql);

			Long id[] = applicationsList.toArray(new Long[applicationsList.size()]);
			query.setParameterList("application_id", id, new LongType());
		}

		List<Object[]> listField = query.list();

		for (int i = 0; i < listField.size(); i++) {
			Object[] fields = listField.get(i);
			// A row with a null state is skipped with a warning; a null count is taken as 0.
			if (fields[0] == null) {
				this.logger.warn("Found task with null value as status, cannot use it for counting");
				continue;
			}
			long status = Long.valueOf(String.valueOf(fields[0].toString()));
			long count = 0;
			if (fields[1] != null) {
				count = Long.valueOf(String.valueOf(fields[1].toString()));
			}

			try {
				// PermissionStatus.get throws BackendException for a state it does not map. Such a
				// row is logged and left out, so the map holds only recognised states that have
				// entitlements.
				result.put(PermissionStatus.get(status), Long.valueOf(count));
			} catch (BackendException e) {
				Log.getLog(this.cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
						.error("AccountType not valid! " + status, e);
			}
		}

		return result;
	}
}
