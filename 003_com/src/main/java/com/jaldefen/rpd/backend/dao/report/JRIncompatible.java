package com.jaldefen.rpd.backend.dao.report;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.rpd.backend.dao.EntityDAO;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

/**
 * JobRole DAO: contiene metodi per il reperimento delle Incompatibili
 * importanti nella creazione del report dei Job Role Incompatibili.
 */

public class JRIncompatible extends RpdQueries {

	/**
	 * Metodo per il reperimento delle Job Role Incompatibili.
	 * 
	 * @param jrB
	 *            Identificativo del JR nella base dati
	 * @param envBean
	 *            Identificativo dell'environment
	 * @param paging
	 *            Parametri relativi all'impaginazione
	 * @return BeanList
	 * @throws BackendException 
	 */
	public BeanList<?> findIncompJR(JobRoleBean jrB, EnvironmentBean envBean, Paging paging) throws BackendException {
		// The paging argument is always replaced, so the caller's paging is ignored and every
		// lookup below asks for pages of up to 20000 rows.
		paging = new Paging();
		paging.setPageSize(20000);
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		// The environment is checked before any conversion or lookup, so an invalid environment
		// stops the method before the job role is touched.
		checkEnvironment(envBean, cntSQL.getRealmDB());
		JobRole jr = (JobRole) ConverterRpdABH.AB2HB(jrB);

		try {
			// Any failure of the identifier check is logged and rethrown as a security exception
			// with code 611, hiding the original cause from the caller.
			cntSQL.cmdHome.checkID(jr, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}

		TaskDAO taskDAO = new TaskDAO();
		taskDAO.setSQLH(this);

		EntityDAO entityDAO = new EntityDAO();
		entityDAO.setSQLH(this);

		// procedura domini con un solo jr
		BeanList domainList = entityDAO.findDomainByJR(null, jrB, envBean, paging);
		// procedura task con un solo jr
		BeanList taskList = entityDAO.findTaskByJR(null, jrB, envBean, paging);
		BeanList jobRoleList = new BeanList();
		// For each domain of the job role and each of its tasks, incompatible tasks are followed
		// only when the task is also found in that domain.
		for (int i = 0; i < domainList.size(); i++) {
			DomainBean domBean = (DomainBean) domainList.get(i);

			for (int j = 0; j < taskList.size(); j++) {
				TaskBean tB = (TaskBean) taskList.get(j);
				BeanList blCount = taskDAO.findDomain(domBean, tB, envBean, paging);
				if (blCount.size() != 0) {
					BeanList listTaskBeanIncomp = taskDAO.findIncomp(null, tB, envBean, paging);
					for (int k = 0; k < listTaskBeanIncomp.size(); k++) {
						TaskBean tBIncBean = (TaskBean) listTaskBeanIncomp.get(k);
						// blCount is reused here for the incompatible task; the outer check on the
						// task has already been passed at this point.
						blCount = taskDAO.findDomain(domBean, tBIncBean, envBean, paging);
						if (blCount.size() != 0) {
							jobRoleList.addAll(taskDAO.findJobRole(null, domBean, tBIncBean, envBean, paging));
						}

					}

				}
			}
		}

		// Returns the job roles collected from every findJobRole lookup.
		return jobRoleList;

	}

}
