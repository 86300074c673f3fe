/*
 * Runs as a job that copies groups, applications, users and application entitlements from the
 * ObveNia REST service into the profile manager through Utility. execute builds one ObveNiaClient
 * from the token and URL properties. It then calls the client and Utility in a fixed order: roles,
 * applications, users with their grants, then entitlement links. Later steps refer by code to
 * records that earlier steps create.
 */
package com.obvenia;

import com.obvenia.rest.ObveNiaClient;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.List;
import java.util.Properties;

public class ObveNiaJob extends ACrossJob implements ISingletonJob {

	/**
	 * Property keys shared by getInitPropertyList, which declares them, and execute, which reads
	 * them back.
	 */
	protected final String BEARER_TOKEN = "BEARER_TOKEN";
	protected final String URL = "URL";

	@Override
	public List<WorkPropBean> getInitPropertyList() {

		final List<WorkPropBean> list = new BeanList<WorkPropBean>();
		list.add(new WorkPropBean(WorkPropType.STRING.getValue(), Long.valueOf(1L), BEARER_TOKEN, ""));
		list.add(new WorkPropBean(WorkPropType.STRING.getValue(), Long.valueOf(1L), URL,
				"https://identity.example"));
		return list;
	}

	@Override
	public boolean execute(Properties proprieties, StopProcess o) throws Exception {
		final String token = proprieties.getProperty(BEARER_TOKEN);
		final String url = proprieties.getProperty(URL);
		final String realm = proprieties.getProperty(JobKey.REALM.getValue());
		// A missing or blank token ends the run before any client is built or anything is written.
		if (token == null || token.trim().isEmpty()) {
			return false;
		}
		try {
			ObveNiaClient obveNiaClient = new ObveNiaClient(token, url);
			BeanList<EntitlementBean> entitlements = obveNiaClient.findGroups();
			for (EntitlementBean entitlement : entitlements) {
				Utility.createBusinessRole(entitlement, realm);
			}
			// This list is walked again at the end for entitlement links, so applications are
			// fetched only once.
			List<ApplicationBean> applications = obveNiaClient.findApplications();
			for (ApplicationBean application : applications) {
				Utility.createApplicationandAccount(application, realm);
			}

			BeanList<UserBean> list = obveNiaClient.findUsers();
			for (UserBean userBean : list) {
				Utility.createUser(userBean, realm);
				// Grants are fetched per user by user code after createUser, so the user record is
				// in place before addRolesToUser runs.
				BeanList<EntitlementBean> rolesBeans = obveNiaClient.findGroup(userBean.getCode());
				Utility.addRolesToUser(rolesBeans, userBean, realm);

			}

			for (ApplicationBean application : applications) {
				List<ApplicationEntitlement> applicationEntitlements = obveNiaClient
						.getApplicationEntitlements(application);
				Utility.addEntitlementToEntity(applicationEntitlements, realm);
			}

		} catch (Exception e1) {
			// Any exception escaping the client or Utility stops the remaining steps and is only
			// printed.
			e1.printStackTrace();
		}
		return false;
	}

}
