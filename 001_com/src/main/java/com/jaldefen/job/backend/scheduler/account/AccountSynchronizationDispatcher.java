/*
 * Splits an account synchronisation job into packets of accounts for
 * AccountSynchronizationMicroEngine. init runs first: it finds the Job entity and application
 * among the job properties and reads the keep-align flag and password configuration id from the
 * job's attr4 and attr5. It then collects the placeholder names found in the default values of
 * that configuration's attribute keys. Each getNextPacket call reads the next page of that
 * configuration's accounts and wraps it with the shared placeholder set and the flag. It returns
 * null once the last page was served or no placeholder was found.
 */
package com.jaldefen.job.backend.scheduler.account;

import com.norterix.certification.common.util.PlaceholderAccountAttribute;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdCfgAttrKey;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AccountSynchronizationDispatcher extends com.jaldefen.job.performance.ADispatcher {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	private Long pwdCfg=null;
	private boolean keepAlign = false;
	private ClientInfo clientInfo;
	/**
	 * A HashSet, so a placeholder used in several attribute defaults is resolved only once per
	 * account.
	 */
	private Set<String> placeholders = new HashSet<String>();
	private String application = IdeasApplications.ACCESSGOVERNANCECORE.getName();
	/**
	 * Starts at 500 per page, is replaced by the paging returned from each query, and is advanced
	 * one page per call.
	 */
	private Paging paging = new Paging(500);
	private Job job = null;
	/**
	 * Set when the page just read is the last one, so the following call returns null.
	 */
	private boolean isLastPage = false;
	private PwdCfgDAO dao = null;

	public void init(List<JobProperty> jobProperties, String realm) {
		// Properties matching neither key are ignored, and a later match overwrites an earlier
		// one.
		for (Object o: jobProperties) {
			JobProperty p=(JobProperty)o;
			if (p.getName().equalsIgnoreCase(JobKey.ID.getValue()))
				job = p.getJob();
			if (p.getName().equalsIgnoreCase(JobKey.APPLICATION_NAME.getValue()))
				application = p.getValue();
		}
		dao = new PwdCfgDAO(logger);
		try {
			// Boolean.valueOf gives true only for the text true in any case, so a missing or other
			// attr4 means false; Long.valueOf on a missing or non-numeric attr5 throws
			// NumberFormatException, which errorJob reports.
			this.keepAlign=Boolean.valueOf(job.getAttr4());
			pwdCfg=Long.valueOf(job.getAttr5());
			this.clientInfo = new ClientInfo(realm);
			this.clientInfo.setClientApplication(IdeasApplications.get(application));
			dao.setConnection(true, clientInfo, "AccountSynchronizationDispatcher",UUID.randomUUID().toString(), application);
			PwdCfgAttrKey filter = new PwdCfgAttrKey();
			// With keepAlign, only attribute keys flagged 1 are searched; otherwise the keepAlign
			// field is left unset in the filter.
			if (keepAlign)
				filter.setKeepAlign(1L);
			filter.setPwdCfg(new Pwdcfg(pwdCfg.longValue()));
			List<PwdCfgAttrKey> list = this.dao.getCntSQL().cmdHome.findByCriteria(filter);
			list.forEach(pwdCfgAttrKey -> placeholders.addAll(PlaceholderAccountAttribute.getPlaceholder(pwdCfgAttrKey.getDefaultValue())));
		} catch (NumberFormatException e) {
			logger.error(e);
			// errorJob saves through this dao's connection, which is still open here because the
			// finally block that closes it runs after the catch.
			errorJob("Account configuration id must be a number.");
		} catch (BackendException e) {
			logger.error(e);
			errorJob(e.getMessage());
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e);
			}
		}
	}

	@Override
	public int getTotalPacket() {
		// No count is computed in advance; the number of packets follows from the pages
		// findAccount reports.
		return 0;
	}

	@Override
	public com.jaldefen.job.performance.Packet getNextPacket() {
		// Null ends dispatching, either after the last page or at once when the configuration has
		// no placeholder to resolve.
		if (isLastPage || placeholders.isEmpty())
			return null;
		
		AccountBean filter = new AccountBean();
		filter.setPwdcfg_id(pwdCfg);
		AccountDAO dao = new AccountDAO(logger);

		try {
			dao.setConnection(false, clientInfo, "AccountSynchronizationDispatcher", UUID.randomUUID().toString(),
					application);
			BeanList<AccountBean> accounts = dao.findAccount(filter, paging);
			paging = accounts.getPaging();
			// A result with zero pages counts as the last page, so a configuration without
			// accounts yields one empty packet and then null.
			isLastPage = paging.isLastPage() || paging.getTotNoPages() == 0;
			paging.incrementPage();
			// The flag travels as a Long, 1 or 0, which the engine writes into each change record.
			return new AccountSynchronizationPacket(accounts, placeholders,  keepAlign? 1L: 0);
		} catch (BackendException e) {
			logger.error(e);
			// An unreadable page ends the job in error (PollingJob writes the state) instead of as
			// if every account was done.
			throw new IllegalStateException(e);
		} finally {
			dao.rollback(true);
		}
	}

	@Override
	public List<com.jaldefen.job.performance.Packet> getDependencyPackages() {
		return null;
	}

	@Override
	public void end(List<JobProperty> jobProperties) {
	}

	@Override
	public String getEngineJobClassName() {
		return AccountSynchronizationMicroEngine.class.getName();
	}

	/**
	 * Marks the Job entity failed with the message and end time; save errors are only logged, so
	 * init returns normally either way.
	 */
	private void errorJob(String error) {
		try {
			job.setState(JobStatus.JOB_ERROR.getValue());
			job.setError(error);
			job.setEndTime(new Date());
			this.dao.getCntSQL().cmdHome.saveORupdate(job);
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
