/*
 * Manages environment records: deleting, updating and creating them, where a new environment is
 * seeded either with defaults or with copies of a source environment's domains, tasks and risks.
 * insertEnvironment runs creation in a fixed order: it resolves the source, checks the new name,
 * saves and flushes the new environment, then calls copyDomain and copyTask with the caller's copy
 * modes, then recalculates domain/task data and realigns person and entitlement incompatibilities.
 * The copy methods mix Hibernate saves through cntSQL.cmdHome with JDBC insert-select statements
 * on the session's own connection. Session flushes therefore come before any SQL that depends on
 * rows saved through Hibernate. updateEnvironment adjusts the working flag of another environment
 * before saving the edited one.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.RiskTypeKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnvironmentDAO extends RiskQueries {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n"+
            "(C)Copyright Example Vendor Corp. 2014-2016.\n"+
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."+
            "\n\n";

	// *********************************************************************
	// Constructor
	// *********************************************************************
	public EnvironmentDAO(ILogger logger) {
		super(logger);
	}

	// Converter
	PmConverterImpl converter = new PmConverterImpl();
	/**
	 * Task copy modes passed as copyTask: 0 creates only default risk types and a root task, 1
	 * copies tasks and task profiles, 2 also copies risk types, risks and risk-task links.
	 */
	public static final int TASK_NO_COPY = 0;
	public static final int TASK_COPY_ALL = 1;
	public static final int TASK_COPY_ALL_WITH_RISK = 2;
	/**
	 * Domain copy modes passed as copyDomain: 0 creates a single ALL domain, 1 copies the source's
	 * domains, 2 copies only the domains in the caller's list.
	 */
	public static final int DOMAIN_NO_COPY = 0;
	public static final int DOMAIN_COPY_ALL = 1;
	public static final int DOMAIN_COPY_SELECTED = 2;

	// *********************************************************************
	// Implementation part
	// *********************************************************************
	public void deleteEnvironment(EnvironmentBean environmentBean)
			throws BackendException {
		@SuppressWarnings("unused")
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");

		// A bean whose working value equals 1 is refused with DBMSException(0), so the working
		// environment cannot be deleted; any other value, including null, goes on to the delete.
		Boolean isWorking = Long.valueOf(1).equals(environmentBean.getWorking());
		if (isWorking) {
			logger.debug("STOP ");
			throw new DBMSException(0);
		}
		// The bean is converted and passed through checkID, and deleteHB receives the entity that
		// checkID returns rather than the raw converted bean.
		Environment environment = (Environment) converter
				.AB2HB(environmentBean);
		environment = (Environment) cntSQL.cmdHome
				.checkID(environment, true);

		deleteHB(environment);
		logger.debug("STOP ");
		return;

	}

	public EnvironmentBean updateEnvironment(EnvironmentBean environmentBean)
			throws BackendException {
		logger.debug("START ");
		Environment envToModify = (Environment) converter
				.AB2HB(environmentBean);
		// The requested working state, where 1 means working; it is written to the edited entity
		// at the end, whatever happens to the other environments.
		Boolean isWorking = environmentBean.getWorking() == 1;
		Environment env = new Environment();

		// Retrieve the current working environment
		env.addCriteria("working", 1L, 4);
		if (envToModify.getId() < 0) {
			env.addCriteria("id", envToModify.getId(), 9);
		}

		List<?> result = cntSQL.cmdHome.findByCriteria(env);
		// If is the only one
		if (result.size() == 1) {
			if (isWorking) {
				env = (Environment) result.get(0);
				env.setWorking(0L);
				cntSQL.cmdHome.saveORupdate(env);
			}
		} else {
			// Otherwise, when the edited environment is not to be working, a second query adds a
			// working criterion and the first match, if any, is saved with working 1.
			if (!isWorking) {
				env.addCriteria("working", false, 4);
				if (envToModify.getId() < 0) {
					env.addCriteria("id", envToModify.getId(),
							9);
				}

				result = cntSQL.cmdHome.findByCriteria(env);
				if (result.size() > 0) {
					env = (Environment) result.get(0);
					env.setWorking(1L);
					cntSQL.cmdHome.saveORupdate(env);
				}
			}
		}
		envToModify.setWorking(isWorking ? 1L : 0L);

		// The saved entity is converted back, so the returned bean reflects what saveORupdate
		// returned; updateRefresh runs only after that save.
		envToModify = cntSQL.cmdHome.saveORupdate(envToModify);
		environmentBean = (EnvironmentBean) converter.HB2AB(envToModify);
		updateRefresh();
		logger.debug("STOP ");
		return environmentBean;
	}

	public EnvironmentBean insertEnvironment(EnvironmentBean environmentBean,
			EnvironmentBean environmentToCopyBean, int copyTask,
			int copyDomain, BeanList<DomainBean> domainBeanList)
			throws BackendException{
		logger.debug("START ");
		// 1. Check if the environment exists and if the user has the rights
		// for the environment
		Environment environmentToCopy = checkEnvironment(environmentToCopyBean
				, cntSQL.dbUser);

		Environment envToInsert = (Environment) converter
				.AB2HB(environmentBean);
		// A probe carrying only the name goes through checkID; an id above zero on the result is
		// taken as an existing environment with that name, and the insert is refused with
		// DBMSException(720).
		Environment envToInsertTmp = new Environment();
		envToInsertTmp.setName(envToInsert.getName());
		envToInsertTmp = (Environment) cntSQL.cmdHome.checkID(envToInsertTmp,
				false);
		if (envToInsertTmp.getId() > 0) {
			throw new DBMSException(720);
		}
		// A new environment always starts as not working, whatever the bean holds.
		envToInsert.setWorking(0L);
		// 2. Insert new environment
		envToInsert = cntSQL.cmdHome.saveORupdate(envToInsert);
		// The flush writes the new environment row before copyDomain and copyTask, whose JDBC
		// statements run on the session connection and use its id.
		cntSQL.cmdHome.getSession().flush();

		// 3. Copy domain
		copyDomain(envToInsert, environmentToCopy, copyDomain, domainBeanList);

		// 4.Copy task
		copyTask(envToInsert, environmentToCopy, copyTask);

		// 4. Calculate Domain/Task
		calculateDomainTask(envToInsert.getId());

		// 5. After the environment is created, align the incompatibilities to
		// rebuild the new environment incompatibilities
		Calendar date = Calendar.getInstance();
		// Both alignments receive the same Calendar instant.
		alignPersonIncomp(envToInsert.getId(), date);
		alignEntitlementIncomp(envToInsert.getId(), date);

		logger.debug("STOP ");
		return environmentBean;

	}

	/**
	 * Copia il domain dall'ambiente da cui si vuole partire.
	 *
	 * @param env
	 * @param envToCopy
	 * @param copyDomain
	 * @param domainBeanList
	 * @return boolean
	 * @throws BackendException
	 */
	private boolean copyDomain(Environment env, Environment envToCopy,
			int copyDomain, BeanList<DomainBean> domainBeanList)
			throws BackendException{
		PreparedStatement pS = null;
		// Se non voglio copiare il domain il default è "ALL" nello stesso
		// ambiente
		try {
			// With DOMAIN_NO_COPY the new environment gets one domain with id 1, name ALL and type
			// 0, and the method returns false without copying any domain_profile rows.
			if (copyDomain == DOMAIN_NO_COPY) {
				Domain domain = new Domain(new DomainKey(1L, env.getId()));
				domain.setEnvironment(env);
				domain.setName("ALL");
				domain.setType(0);

				cntSQL.cmdHome.saveORupdate(domain);
				return false;
			}
			logger.debug("START ");
			ArrayList<Domain> domainList = new ArrayList<>();
			// In questo caso copio tutti i domain dell'ambiente sorgente
			if (copyDomain == DOMAIN_COPY_ALL) {
				Domain domain = new Domain();
				domain.setEnvironment(envToCopy);
				List<?> list = findHB(domain, new Paging());
				// Index 0 of the findHB result is skipped; only elements from index 1 on are
				// queued for copying.
				for (int i = 1; i < list.size(); i++) {
					domainList.add((Domain) list.get(i));
				}
			} else {
				// Se sono qui allora devo copiare solo quelli selezionati
				// dall'utente
				if (copyDomain == DOMAIN_COPY_SELECTED) {
					for (int i = 0; i < domainBeanList.size(); i++) {
						Domain domain = (Domain) converter.AB2HB((AbstractBean) domainBeanList
								.get(i));
						domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
						domainList.add(domain);
					}
				}
			}

			// Per ogni domain lo ricopio in HB. Esco dalla session così lo posso
			// riutilizzare.
			for (int i = 0; i < domainList.size(); i++) {
				Domain riDom = domainList.get(i);
				// Evicting detaches the loaded domain, so the key change to (same id, new
				// environment id) is not tracked against the source row, and the save creates the
				// domain under the new environment with its original id.
				cntSQL.cmdHome.getSession().evict(riDom);
				// modifico la compositekey con l'id del nuovo ambiente
				riDom.setCompositeKey(new DomainKey(riDom.getId(), env.getId()));
				cntSQL.cmdHome.saveORupdate(riDom);
			}

			// forcing inserimento nuovi domini:
			cntSQL.cmdHome.getSession().flush();
			// Copio dalla domain_profile i domain insert
			String dbUser = cntSQL.dbUser;
			// Source domain_profile rows are copied and stamped with the new environment:
			// parameter 1 is the new id in the select list, parameter 2 the source id in the where
			// clause.
			String query = "insert into " + dbUser
					+ ".domain_profile (domain, profile, environment) ";
			query += "select domain, profile, ? from " + dbUser
					+ ".domain_profile rdp1 where rdp1.environment = ?";
			if (copyDomain == DOMAIN_COPY_SELECTED) {
				// One placeholder is added per selected domain and the trailing comma is cut; for
				// two domains this gives " and rdp1.domain in (?,?)", and their ids bind at
				// positions 3 and 4.
				query += " and rdp1.domain in (";
				for (int i = 0; i < domainList.size(); i++) {
					query += "?,";
				}
				query = query.substring(0, query.length() - 1);
				query += ")";
			}
			pS = cntSQL.cmdHome.getSession().connection()
					.prepareStatement(query);
			pS.setLong(1, env.getId());
			pS.setLong(2, envToCopy.getId());

			if (copyDomain == DOMAIN_COPY_SELECTED) {
				for (int i = 0; i < domainList.size(); i++) {
					pS.setLong(i + 3, domainList.get(i).getId());
				}
			}

			pS.executeUpdate();

			logger.debug("STOP ");
			return true;
		} catch (Exception e ){
			logger.error(e);
			throw new DBMSException(703);

		} finally {
			if (pS != null) {
				try {
					pS.close();
				} catch (SQLException e) {
				} // Not logged
			}

		}
	}

	/**
	 * Copia i task dall'ambiente da cui siamo partiti.
	 *
	 * @param env
	 * @param envToCopy
	 * @param copyTask
	 * @return boolean
	 * @throws BackendException
	 */
	private boolean copyTask(Environment env, Environment envToCopy,
			int copyTask) throws BackendException{

		// Se "NON COPIARE" creo solo il task root con id = 1
		if (copyTask == TASK_NO_COPY){
			RiskType rt = new RiskType();
			rt.setEnvironment(envToCopy);
			rt.setCompositeKey(new RiskTypeKey(1L, env.getId()));
			rt.setName("SoD");
			cntSQL.cmdHome.saveORupdate(rt);
			rt.setCompositeKey(new RiskTypeKey(2L, env.getId()));
			rt.setName("SA");
			cntSQL.cmdHome.saveORupdate(rt);

			Task task = new Task(new TaskKey(1L, env.getId()));
			task.setEnvironment(env);
			task.setName("root");
			task.setCode("root");
			cntSQL.cmdHome.saveORupdate(task);

			return false;
		}
		logger.debug("START ");
		PreparedStatement pS = null;
		try {
			// Se non ho selezionato "NON COPIARE " allora mi copio i task
			// dall'ambiente sorgente
			if (copyTask == TASK_COPY_ALL || copyTask == TASK_COPY_ALL_WITH_RISK){
				// Copio, dall'ambiente sorgente, i task
				String dbUser = cntSQL.dbUser;
				String query = "insert into "
						+ dbUser
						+ ".task(id, name, description, parent, state, path, profile_task, environment, code)  ";
				query += "select id, name, description, parent, state, path, profile_task, ?, code from "
						+ dbUser + ".task rt1 where rt1.environment=?";
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				pS.setLong(1, env.getId());
				pS.setLong(2, envToCopy.getId());
				pS.executeUpdate();

				// Copio, dall'ambiente sorgente, i task_profile
				query = "insert into "
						+ dbUser
						+ ".task_profile(task, profile, environment, task_percentage, flag_incomp, flag_changes, grouping)  ";
				query += "select task, profile, ?, task_percentage, flag_incomp, flag_changes, grouping from "
						+ dbUser
						+ ".task_profile rtp1 where rtp1.environment=?";
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				pS.setLong(1, env.getId());
				pS.setLong(2, envToCopy.getId());
				pS.executeUpdate();

				calcTaskFlatHier(env.getId());
			}
			if (pS != null) {
				pS.close();
			}
			String dbUser = cntSQL.dbUser;
			// Se ho selezionato "COPIARE TUTTO COMPRESI I RISCHI"
			if (copyTask == TASK_COPY_ALL_WITH_RISK) {
				String query = "insert into "
						+ dbUser
						+ ".risk_type (environment, id, name)";
				query += "select ?, t.id, t.name from "
						+ dbUser
						+ ".risk_type t where t.environment = ?";
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				pS.setLong(1, env.getId());
				pS.setLong(2, envToCopy.getId());
				pS.executeUpdate();

				query = "insert into "
						+ dbUser
						+ ".risk (environment, id, name, value, description, state, risk_level, risk_type, impact, likelihood, tolerance, trend, accept_rational)";
				query += "select ?, t.id, t.name, t.value, t.description, t.state, t.risk_level, t.risk_type, t.impact, t.likelihood, t.tolerance, t.trend, t.accept_rational from "
						+ dbUser
						+ ".risk t where t.environment = ?";
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				pS.setLong(1, env.getId());
				pS.setLong(2, envToCopy.getId());
				pS.executeUpdate();

				query = "insert into "
						+ dbUser
						+ ".risk_task (environment, risk, task, hier)";
				query += "select ?, t.risk, t.task, t.hier from "
						+ dbUser
						+ ".risk_task t where t.environment = ?";
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				pS.setLong(1, env.getId());
				pS.setLong(2, envToCopy.getId());
				pS.executeUpdate();
			}
			logger.debug("STOP ");
			return true;
		} catch (Exception e) {
			logger.error(e);
			throw new DBMSException(703);
		} finally {
			if (pS != null) {
				try {
					pS.close();
				} catch (SQLException e) {
				} // Not logged
			}
		}
	}

}
