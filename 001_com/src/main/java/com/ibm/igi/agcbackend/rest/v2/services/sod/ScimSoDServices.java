/*
 * Runs separation-of-duties risk checks for a user against a proposed set of entitlement changes
 * and returns the results in SCIM form. Both public methods turn the request's add and remove
 * lists, plus the user rights attached to added entitlements, into backend beans. They then open a
 * CheckRiskDAO connection and call the rpd.CheckRiskEJB direct interface with that DAO. The mapped
 * result is enriched by getRemediation, which reuses the same open DAO. A BackendException rolls
 * the DAO back and is rethrown as ScimInternalException.
 */
package com.ibm.igi.agcbackend.rest.v2.services.sod;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.interfaces.ICheckRiskDirect;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.igi.resources.agc.ScimEntitlementBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserRightsBean;
import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfo;
import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfoFull;
import com.ibm.scimdefinition.igi.resources.sod.ScimSoDData;
import com.ibm.scimdefinition.igi.services.sod.IScimSoDServices;
import com.ibm.scimdefinition.igi.types.sod.ScimDomainContainer;
import com.ibm.scimdefinition.igi.types.sod.ScimRisk;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * IBM Identity and Governance SCIM Extension : Services IScimSoDServices
 * implementation class com/ibm/igi/agcbackend/rest/v2/services/sod/ScimSoDServices.java
 *
 *
 */
@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSRISKCONTROLS)
public class ScimSoDServices implements IScimSoDServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Returns a single risk view: the backend RiskInfo is mapped to ScimRiskInfo, and remediation
	 * is filled into that same object. A null envId leaves envBean null, so the check gets no
	 * environment. For example, a toAdd list of two entitlements whose extensions each carry one
	 * user right yields two EntitlementBeans and a rightsBeanList of two.
	 */
	public ScimRiskInfo checkUser(ScimSoDData user, Long userId, Long envId,
			ClientInfo clientInfo) throws ScimException {
		UserBean userBean = new UserBean();
		List<EntitlementBean> entBeanList2Add = new ArrayList<EntitlementBean>();
		List<EntitlementBean> entBeanList2Rem = new ArrayList<EntitlementBean>();
		List<ScimUserRightsBean> rightsList = new ArrayList<ScimUserRightsBean>();
		EnvironmentBean envBean = null;
		if (envId != null) {
			envBean = new EnvironmentBean();
			envBean.setId(envId);
		}
		userBean.setId(userId);
		for (ScimEntitlement scimEnt : user.getToAdd()) {
			entBeanList2Add.add(ScimBeanMapper
					.ScimEntitlementBean2EntitlementBean(scimEnt));
		}
		// Entitlements to remove are sent as beans holding only their id, unlike added ones, which
		// are fully mapped.
		for (Long entId : user.getToRemove()) {
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);
			entBeanList2Rem.add(ent);
		}
		BeanList<UserRightsBean> rightsBeanList = new BeanList<UserRightsBean>();
		// Added entitlements are walked a second time to gather user rights. An entitlement with
		// no extension contributes none, and a non-null extension is cast to ScimEntitlementBean.
		for (ScimEntitlement se : user.getToAdd()) {
			if (se.getExtension() != null) {
				rightsList = ((ScimEntitlementBean) se.getExtension())
						.getUserRightsBean();
				for (ScimUserRightsBean scimRight : rightsList) {
					rightsBeanList.add(ScimBeanMapper
							.ScimUserRightsBean2UserRightsBean(scimRight));
				}
			}
		}
		CheckRiskDAO dao = null;
		try {
			dao = new CheckRiskDAO(null);
			// This connection is opened with true and the client's operation code, whereas
			// checkUserFull passes false and no operation code.
			dao.setConnection(true, clientInfo, null,
					clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);
			ICheckRiskDirect sodDirect = (ICheckRiskDirect) DirectFactory
					.getDirectInterface("rpd.CheckRiskEJB");
			RiskInfo result = sodDirect.checkUser(userBean, entBeanList2Add,
					entBeanList2Rem, rightsBeanList, envBean, dao);
			ScimRiskInfo scimRiskInfo = ScimBeanMapper
					.RiskInfo2ScimRiskInfo(result);
			// Remediation must be added while dao is still open, since the finally block closes it
			// once the return value is computed.
			getRemediation(result, userBean, envBean, scimRiskInfo, dao);
			return scimRiskInfo;

		} catch (BackendException e) {
			// Rolls back the open work before the error is wrapped for the SCIM layer.
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				// A failure to close is only printed, so it does not replace the returned result
				// or the ScimInternalException being thrown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does the same preparation as checkUser, but the backend returns a RiskInfoFull with after,
	 * current, deleted and delta parts. Each part is mapped into the matching part of
	 * ScimRiskInfoFull.
	 */
	public ScimRiskInfoFull checkUserFull(ScimSoDData user, Long userId,
			Long envId, ClientInfo clientInfo) throws ScimException {
		UserBean userBean = new UserBean();
		List<EntitlementBean> entBeanList2Add = new ArrayList<EntitlementBean>();
		List<EntitlementBean> entBeanList2Rem = new ArrayList<EntitlementBean>();
		List<ScimUserRightsBean> rightsList = new ArrayList<ScimUserRightsBean>();
		EnvironmentBean envBean = null;
		if (envId != null) {
			envBean = new EnvironmentBean();
			envBean.setId(envId);
		}
		userBean.setId(userId);
		for (ScimEntitlement scimEnt : user.getToAdd()) {
			entBeanList2Add.add(ScimBeanMapper
					.ScimEntitlementBean2EntitlementBean(scimEnt));
		}
		for (Long entId : user.getToRemove()) {
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);
			entBeanList2Rem.add(ent);
		}
		BeanList<UserRightsBean> rightsBeanList = new BeanList<UserRightsBean>();
		for (ScimEntitlement se : user.getToAdd()) {
			if (se.getExtension() != null) {
				rightsList = ((ScimEntitlementBean) se.getExtension())
						.getUserRightsBean();
				for (ScimUserRightsBean scimRight : rightsList) {
					rightsBeanList.add(ScimBeanMapper
							.ScimUserRightsBean2UserRightsBean(scimRight));
				}
			}
		}
		CheckRiskDAO dao = null;
		try {
			dao = new CheckRiskDAO(null);
			dao.setConnection(false, clientInfo, null, null,
					IdeasApplications.ACCESSGOVERNANCECORE);
			ICheckRiskDirect sodDirect = (ICheckRiskDirect) DirectFactory
					.getDirectInterface("rpd.CheckRiskEJB");
			RiskInfoFull result = sodDirect.checkUserFull(userBean,
					entBeanList2Add, entBeanList2Rem, rightsBeanList, envBean,
					dao);

			ScimRiskInfoFull scimRiskInfo = ScimBeanMapper
					.RiskInfoFull2ScimRiskInfoFull(result);
			// Each part gets remediation only when it is present in both the backend result and
			// the mapped result, so a missing part is skipped rather than dereferenced. All four
			// calls share the one DAO.
			if ((result.getAfter() != null) && (scimRiskInfo.getAfter() != null)) {
				getRemediation(result.getAfter(), userBean, envBean,
						scimRiskInfo.getAfter(), dao);
			}
			if ((result.getCurrent() != null)
					&& (scimRiskInfo.getCurrent() != null)) {
				getRemediation(result.getCurrent(), userBean, envBean,
						scimRiskInfo.getCurrent(), dao);
			}
			if ((result.getDeleted() != null)
					&& (scimRiskInfo.getDeleted() != null)) {
				getRemediation(result.getDeleted(), userBean, envBean,
						scimRiskInfo.getDeleted(), dao);
			}
			if ((result.getDelta() != null) && (scimRiskInfo.getDelta() != null)) {
				getRemediation(result.getDelta(), userBean, envBean,
						scimRiskInfo.getDelta(), dao);
			}
			return scimRiskInfo;
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills remediation into scimRiskInfo in place and returns the same object. All risks from
	 * result are sent in one findRiskRemediation call with a fresh Paging. Each ScimRisk in each
	 * domain is then mapped back to a RiskBean and used as the key into the returned map.
	 */
	private ScimRiskInfo getRemediation(RiskInfo result, UserBean userBean, EnvironmentBean envBean,
											ScimRiskInfo scimRiskInfo, DAO dao) 
			throws BackendException, ScimException {
		IUserDirect userFactory = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		BeanList<RiskBean> riskList = new BeanList<RiskBean>();
		riskList.addAll(result.getAllRisk());
		HashMap<RiskBean,BeanList<RemediationBean>> map = new HashMap<RiskBean,BeanList<RemediationBean>>();
		map = userFactory.findRiskRemediation(riskList, userBean, envBean, new Paging(), dao);
		for (ScimDomainContainer dc : scimRiskInfo.getDomain()) {
			for (ScimRisk risk : dc.getRisk()) {
				// The lookup relies on the RiskBean rebuilt from the SCIM risk being equal, by
				// equals and hashCode, to the key the backend used for that risk.
				RiskBean key = ScimBeanMapper.ScimRisk2RiskBean(risk);
				BeanList<RemediationBean> remList = map.get(key);
				for (RemediationBean remediationBean : remList) {
					// Remediations are appended to whatever the risk's list already holds, in the
					// order of the backend list.
					risk.getRemediation().add(ScimBeanMapper.RemediationBean2ScimRemediation(remediationBean));
				}
			}
		}
		return scimRiskInfo;
	}
}
