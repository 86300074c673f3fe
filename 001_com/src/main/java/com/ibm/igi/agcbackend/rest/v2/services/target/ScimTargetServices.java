/*
 * Exposes target records through SCIM: search, create, delete and full replace. Each method maps
 * between ScimTargetBean and TargetBean with ScimBeanMapper, opens its own TargetDAO, and calls
 * the profilemanager.TargetEJB direct interface with that DAO. The DAO is closed in a finally
 * block. Search opens the connection with false, while the three changing methods pass true, and
 * delete and replace also pass the client's last-modifying user and operation code. Any
 * BackendException rolls back and is rethrown as ScimInternalException.
 */
package com.ibm.igi.agcbackend.rest.v2.services.target;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.interfaces.ITargetDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.igi.resources.agc.ScimTargetBean;
import com.ibm.scimdefinition.igi.services.agc.target.IScimTargetServices;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.ws.rs.core.Response;

/**
 * 
 * IBM Identity and Governance SCIM Extension : Services IScimTargetServices
 * implementation class com/ibm/igi/agcbackend/rest/v2/services/target/ScimTargetServices.java
 *
 *
 */
@ApplicationScoped
@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSGOVERNANCECORE)
public class ScimTargetServices implements IScimTargetServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Supplies the caller's requested page. It is used both for the query and as the fallback for
	 * the response's paging fields.
	 */
	@Inject
	private Pagination paging;

	public ScimListResponse<ScimTargetBean> findTarget(ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		ScimListResponse<ScimTargetBean> scimResponse = new ScimListResponse<ScimTargetBean>();
		// SCIM filters become a TargetBean used as the search template. When conversion yields
		// null, an empty bean is passed instead, so find still receives a non-null template.
		TargetBean targetBean = (TargetBean) ScimFilterUtils.convertFilters(query.getFilters(), TargetBean.class);
		if (targetBean == null) {
			targetBean = new TargetBean();
		}
		TargetDAO dao = null;
		try {
			dao = new TargetDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			ITargetDirect direct = (ITargetDirect)DirectFactory.getDirectInterface("profilemanager.TargetEJB");
			BeanList<TargetBean> results = direct.find(targetBean, paging.getPaging(), dao);
			
			// Use the request paging when the results carry none
			Paging p = (results.getPaging() != null) ? results.getPaging() : paging.getPaging();
			// Paging fields are copied from p. For example, a count of 45 and a page size of 20
			// are reported as totalResults 45 and itemsPerPage 20, with the page and page count
			// taken as p reports them.
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			
			for (TargetBean target : results) {
				ScimTargetBean scimTarget = ScimBeanMapper.TargetBean2ScimTargetBean(target);
				scimResponse.getResources().add(scimTarget);
			}
			return scimResponse;
		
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
	 * Rejects the request with 400 before any connection is opened when the mapped bean, its name
	 * or its password configuration id is missing. The error message calls that id accountcfg_id.
	 */
	public ScimTargetBean createTarget(ScimTargetBean scimTarget, ClientInfo clientInfo) throws ScimException {
		TargetBean targetBean = ScimBeanMapper.ScimTargetBean2TargetBean(scimTarget);
		
		if (targetBean == null || targetBean.getName() == null || targetBean.getPwdcfg_id() == null) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "\"name\" and \"accountcfg_id\" are mandatory fields");
		}
		
		TargetDAO dao = null;
		try {
			dao = new TargetDAO(null);
			dao.setConnection(true, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			// The target's value is always set to its name, so any value sent by the client is
			// overwritten.
			targetBean.setValue(targetBean.getName());
			
			// The referenced Pwdcfg is checked through cmdHome.checkID before the insert. If that
			// raises BackendException, the insert is never reached and the transaction is rolled
			// back.
			dao.getCntSQL().cmdHome.checkID(new Pwdcfg(targetBean.getPwdcfg_id().longValue()), true);
			
			ITargetDirect direct = (ITargetDirect)DirectFactory.getDirectInterface("profilemanager.TargetEJB");
			targetBean = direct.insert(targetBean, dao);
			return ScimBeanMapper.TargetBean2ScimTargetBean(targetBean);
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
	 * Deletes by id alone, sending a bean that holds only targetId, and answers 204 No Content on
	 * success without any representation of the deleted target.
	 */
	public Response deleteTarget(Long targetId, ClientInfo clientInfo) throws ScimException {
		TargetBean targetBean = new TargetBean();
		targetBean.setId(targetId);
		
		TargetDAO dao = null;
		try {
			dao = new TargetDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			ITargetDirect direct = (ITargetDirect)DirectFactory.getDirectInterface("profilemanager.TargetEJB");
			direct.delete(targetBean, dao);
			return Response.noContent().build();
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
	 * The path id is written into the SCIM bean before mapping, so it overrides any id in the
	 * request body. Validation and the name-to-value copy match createTarget, and both happen
	 * before the connection is opened.
	 */
	public ScimTargetBean replaceTarget(Long targetId, ScimTargetBean scimTarget, ClientInfo clientInfo) throws ScimException {
		scimTarget.setId(targetId + "");
		TargetBean targetBean = ScimBeanMapper.ScimTargetBean2TargetBean(scimTarget);
		if (targetBean == null || targetBean.getName() == null || targetBean.getPwdcfg_id() == null) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "\"name\" and \"accountcfg_id\" are mandatory fields");
		}
		
		targetBean.setValue(targetBean.getName());
		TargetDAO dao = null;
		Target target = new Target(targetId);
		try {
			dao = new TargetDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			// The existing target is checked by id through cmdHome.checkID before modify is
			// called, so a BackendException here stops the replace before any change is made.
			target = (Target)dao.getCntSQL().cmdHome.checkID(target, true);
			
			ITargetDirect directTarget = (ITargetDirect)DirectFactory.getDirectInterface("profilemanager.TargetEJB");
			targetBean = directTarget.modify(targetBean, dao);
			ScimTargetBean response = ScimBeanMapper.TargetBean2ScimTargetBean(targetBean);
			return response;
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
}
