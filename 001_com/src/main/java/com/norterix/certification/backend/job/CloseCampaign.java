/*
 * Scheduled job that closes one certification campaign. setJobProperties must run first to capture
 * the job id. execute then connects as the configured database user, loads the attestation linked
 * to that job and, only when its status is CLOSING, passes it to the CloseCampaignDAO method for
 * its type. A single returned campaign is committed, written to history, deleted from the online
 * tables and marked CLOSED in memory. Any exception sets status ERROR on a separate connection and
 * is rethrown, and execute returns false on every path.
 */
package com.norterix.certification.backend.job;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.job.util.CloseCampaignDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class CloseCampaign extends ASchedulerInt {
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private String dbUser;
	/**
	 * Holds the attestation type code read in execute to choose the close routine.
	 */
	private int operation = 0;
	private AttestationBean attestationBean;

	private String code_operation;

	/**
	 * Set only by setJobProperties; stays null if no JOB_ID property arrives.
	 */
	protected Long idJob;

	private String getCode_Operation() {
		String tmp = "";
		Calendar c = Calendar.getInstance();
		// Fields are not zero-padded and MONTH is zero-based, so month index 2 at 9:07 yields
		// month 3 and time 9:7.
		tmp += "AC_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return tmp;
	}

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	@Override
	public void interrupt() {
		stop = true;
	}

	@Override
	public void setJobProperties(List<JobProperty> jobProperties) {
		// The name match ignores case, a later JOB_ID entry overwrites an earlier one, and a
		// non-numeric value makes Long.valueOf throw NumberFormatException.
		for (BackendBean backendBean : jobProperties) {
			JobProperty jp = (JobProperty) backendBean;
			if ("JOB_ID".equalsIgnoreCase(jp.getName())) {
				idJob = Long.valueOf(jp.getValue());
				logger.debug("IDJOB: " + idJob);
			}
		}

	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess)
			throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		// Without a database user the job stops before any connection is opened.
		if (dbUser == null) {
			return false;
		}

		code_operation = getCode_Operation();

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setConnection(true, dbUser, "CloseCampaign", code_operation,
				IdeasApplications.ACCESSGOVERNANCECORE.getName());
		String realm = Global.getRealmName(
				IdeasApplications.ACCESSGOVERNANCECORE.getName(), dbUser);
		dao.setClientInfo(new ClientInfo(realm));

		try {

			// search attestationBean on DB by idJob
			JobBean jb = new JobBean();
			jb.setId(this.idJob);
			attestationBean = dao.findAttestationFromJob(jb);

			if (attestationBean != null) {

				Long state = attestationBean.getState();
				List<AttestationBean> result = null;

				// An unknown state code yields null here, so nothing is closed and the job only
				// closes its connection.
				CampaignStatus cState = CampaignStatus.get(state);

				if (cState != null) {
					if (cState == CampaignStatus.CLOSING) {
						operation = attestationBean.getType();
						CloseCampaignDAO daoCloseCampaign = new CloseCampaignDAO(
								logger);
						daoCloseCampaign.setDAO(dao);

						logger.info("   Processing review : "
								+ attestationBean.getName() + " ["
								+ attestationBean.getId() + "]");

						AttestationTypes attType = AttestationTypes
								.getByValue(operation);
						// If getByValue returns null for an unknown type, switching on it throws
						// NullPointerException, which the catch turns into an ERROR status.
						switch (attType) {
						case OU_ENTITLEMENT:
							result = daoCloseCampaign
									.closeCampaignOU(attestationBean);
							break;

						case PERSON_ENTITLEMENT:
							result = daoCloseCampaign
									.closeCampaignUser(attestationBean);
							break;

						case PERSON_REMEDIATION:
							result = daoCloseCampaign
									.closeCampaignRemediation(attestationBean);
							break;

						case ENTITLEMENT:
							result = daoCloseCampaign
									.closeCampaignEntitlement(attestationBean);
							break;

						case ACCOUNT:
							result = daoCloseCampaign
									.closeCampaignAccount(attestationBean);
							break;

						default:
							return false;
						}

						// Only exactly one closed campaign continues; a null, empty or longer list
						// skips history and deletion.
						if (result != null && result.size() == 1) {

							// Commits the close before history is written; the history and delete
							// steps commit their own work.
							daoCloseCampaign.commit();

							// write into history table and remove the
							// campaign/review and associated data
							daoCloseCampaign.writeInHistory(result.get(0));
							daoCloseCampaign.deleteFromOnLine(result.get(0));

							// Only the returned bean in memory is updated; no save follows here.
							result.get(0).setState(
									CampaignStatus.CLOSED.getCode());
						}

					}
				}

			} else {
				logger.info("Close Campaign end. Campaign has been already deleted");
				return false;
			}

			dao.closeConnection();

		} catch (Exception ex) {

			logger.error("Close Campaign: " + dbUser + " " + ex.toString(), ex);

			// in case we have some error we set the attestationBean to
			// ERROR state

			AttestationDAO daoTmp = new AttestationDAO(logger);
			// A fresh connection is used so the ERROR update commits on its own, while the main
			// connection is rolled back in finally.
			daoTmp.setConnection(true, dbUser, "Close Campaign",
					code_operation, "ACCESSGOVERNANCECORE");

			updateCampaignStatus(new Long(CampaignStatus.ERROR.getCode()),
					daoTmp);

			daoTmp.closeConnection();

			throw ex;

		} finally {
			// Discards anything not yet committed on the main connection; work committed earlier
			// stays.
			dao.rollback(true);
		}

		return false;

	}

	/*
	 * In case we have some fatal error on CloseCampaign we flag the
	 * AttestationBean with the given state
	 */
	private void updateCampaignStatus(Long status, DAO dao) throws Exception {

		// Wraps the passed DAO so the update runs and commits on the error-handling connection; it
		// relies on attestationBean having been loaded by execute.
		AttestationDAO dao1 = new AttestationDAO(logger);
		dao1.setDAO(dao);

		attestationBean.setState(status);
		dao1.updateAttestation(attestationBean, null, null, null);

		dao1.commit();
	}

	@Override
	public InputStream getResult() {
		return null;
	}

}
