/*
 * Turns one packet of accounts into placeholder change records. For each account it resolves every
 * placeholder in the packet against the account's person. It then inserts an HRPlaceholderChanges
 * entry holding those values plus the account's password configuration id and keep-align flag.
 * Each account uses its own connection, and a failure on one account is logged without stopping
 * the rest.
 */
package com.jaldefen.job.backend.scheduler.account;

import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.HRPlaceholderChangesDAO;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderChanges;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class AccountSynchronizationMicroEngine extends AEngineJob {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	@Override
	public boolean execute(Properties workProperties, com.jaldefen.job.performance.Packet packet) {
		AccountSynchronizationPacket accountPacket = (AccountSynchronizationPacket) packet;
		BeanList<AccountBean> accounts = (BeanList<AccountBean>) accountPacket.getList();
		Set<String> placeholders = accountPacket.getPlaceholders();
		
		String dbUser=(String)workProperties.get(JobKey.DBUSER.getValue());
		HRPlaceholderChangesDAO dao = new HRPlaceholderChangesDAO(logger);
		// The try statement is the whole loop body, so the connection is opened and closed once
		// per account.
		for (AccountBean account : accounts)
			try {
				dao.setConnection(true, dbUser, "AccountSynchronizationMicroEngine", UUID.randomUUID().toString(),IdeasApplications.ACCESSGOVERNANCECORE.getName());
				com.jaldefen.profilemanager.common.bean.ChangeLogBean.AccountAttributes accountAttributesToRefresh = new com.jaldefen.profilemanager.common.bean.ChangeLogBean.AccountAttributes();
				Long person = account.getPerson_id();
				for (String placeholder : placeholders)
					accountAttributesToRefresh.addAttribute(AccountAttributeType.LOCAL_FIXED, placeholder, "", dao.resolvePlaceholder(person, "{" + placeholder + "}"));
				// add configuration filter and keepAlign parameters
				accountAttributesToRefresh.addAttribute(AccountAttributeType.LOCAL_FIXED, "@@__ @_PWDCFG_FILTER_@ __@@", account.getPwdcfg_id()+"",account.getPwdcfg_id()+"");
				// Both marker entries carry the same text in both value arguments; keepAlign
				// arrives as 1 or 0 from the dispatcher, so its text is 1 or 0.
				accountAttributesToRefresh.addAttribute(AccountAttributeType.LOCAL_FIXED, "@@__ @_PWDCFG_KEEPALIGN_@ __@@", accountPacket.getKeepAlign()+"",accountPacket.getKeepAlign()+"");
				
				HRPlaceholderChanges hrPlaceholderChanges = new HRPlaceholderChanges();
				hrPlaceholderChanges.setPerson(person);
				hrPlaceholderChanges.setObj(accountAttributesToRefresh);
				// One insert per account, tied to the account's person id.
				dao.insert(hrPlaceholderChanges);
			} catch (BackendException e) {
				logger.error(e);
			} finally {
				try {
					dao.closeConnection();
				} catch (BackendException e) {
					logger.error(e);
				}
			}
		// Returns true even when some accounts failed, since each such error was logged and
		// skipped.
		return true;
	}
}
