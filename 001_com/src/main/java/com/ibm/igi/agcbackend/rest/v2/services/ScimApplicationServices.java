/*
 * Exposes create, find, delete and replace operations on applications for SCIM callers who hold
 * the listed feature authorizations. Each method maps between SCIM beans and ApplicationBean and
 * opens its own ApplicationDAO connection from the caller's ClientInfo. It then delegates to an
 * IApplicationDirect obtained from DirectFactory and maps the result back. A BackendException
 * rolls the connection back and is rethrown as a ScimInternalException. The connection is always
 * closed in finally, where close errors are only printed. Create and replace resolve the target by
 * name and overwrite the config id from it, so a client-supplied id must agree with the target's.
 */
package com.ibm.igi.agcbackend.rest.v2.services;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.interfaces.IApplicationDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.igi.resources.agc.ScimApplicationBean;
import com.ibm.scimdefinition.igi.services.agc.IScimApplicationServices;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.ws.rs.core.Response;

@ApplicationScoped
@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSGOVERNANCECORE)
public class ScimApplicationServices implements IScimApplicationServices {

	static public final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n"
			+ "\n";

	/**
	 * Injected paging settings; findApplication passes them to the query and falls back to them
	 * when the result carries none.
	 */
	@Inject
	private Pagination paging;

	// ####### CREATE APPLICATION #######

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_APPLICATION" })
	public ScimApplicationBean createApplication(ScimApplicationBean scimApplication, ClientInfo clientInfo)
			throws ScimException {

		// Mapping and the field checks below run before any DAO exists, so invalid input throws
		// without opening a connection.
		ApplicationBean appBean = ScimBeanMapper
				.ScimApplicationBean2ApplicationBean(scimApplication);
		ApplicationDAO dao = null;
		
		if(appBean == null || appBean.getName() == null || appBean.getTarget_name() == null)
			throw new ScimException(Response.Status.BAD_REQUEST , ScimError.ScimErrorType.INVALID_VALUE, "\"name\" and \"target_name\" are mandatory fields.");

		// Only a null or 0 administrative flag is accepted, e.g. a value of 1 is rejected with
		// 400.
		if (appBean.getAdministrative() != null && !appBean.getAdministrative().equals(0l))
			throw new ScimException(Response.Status.BAD_REQUEST , ScimError.ScimErrorType.INVALID_VALUE, "Is not possible create administrative application.");
		try {

			dao = new ApplicationDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			Target target = new Target();
			target.setName(appBean.getTarget_name());
			// Replaces the name-only probe with the Target returned by checkID, whose config and
			// value drive the checks below.
			target = (Target) dao.getCntSQL().cmdHome.checkID(target, true);

			// A supplied config id must match the target's, e.g. 5 against a target with config 7
			// fails.
			if (appBean.getPwdcfg_id() != null && !appBean.getPwdcfg_id().equals(target.getPwdcfg().getId()))
				throw new ScimInternalException("\"accountcfg_id\" specified is not associate to \"target_name\" set.");
			if(appBean.getTarget_value() != null && !appBean.getTarget_value().equals(target.getValue()))
				throw new ScimInternalException("\"target_value\" specified is not associate to \"target_name\" set.");
			
			// Always overwritten with the target's config id, so an omitted id is filled in.
			appBean.setPwdcfg_id(target.getPwdcfg().getId());

			IApplicationDirect direct = (IApplicationDirect) DirectFactory
					.getDirectInterface("profilemanager.ApplicationEJB");

			ApplicationBean result = direct.insert(appBean, dao);

			return ScimBeanMapper.ApplicationBean2ScimApplicationBean(result);

		} catch (BackendException e) {
			// Undoes any partial work on this connection before reporting the failure.
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				// Close errors are printed rather than thrown, so the returned result or the
				// original exception still reaches the caller.
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	// ####### FIND APPLICATION #######

	@Override
	@AuthorizedBy(auths = { "FEATURES/FIND_APPLICATION", "FEATURES/MODIFY_APPLICATION" })
	public ScimListResponse<ScimApplicationBean> findApplication(ScimSearchRequest query, ClientInfo clientInfo)
			throws ScimException {

		ScimListResponse<ScimApplicationBean> scimResponse = new ScimListResponse<ScimApplicationBean>();

		// Filters from the SCIM query become field values on a probe bean; with no filters an
		// empty bean is used instead.
		ApplicationBean appBean = (ApplicationBean) ScimFilterUtils.convertFilters(query.getFilters(), ApplicationBean.class);
		if (appBean == null)
			appBean = new ApplicationBean();

		ApplicationDAO dao = null;

		try {

			dao = new ApplicationDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			IApplicationDirect direct = null;
			// An administrative filter of exactly 1 routes the search to the administrative EJB;
			// null, 0 or any other value uses the regular one.
			if(appBean.getAdministrative() != null && appBean.getAdministrative().equals(1l))
				direct = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.administrative.ApplicationAdmEJB");
			else
				direct = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");

			BeanList<ApplicationBean> result = direct.find(appBean, null, paging.getPaging(), dao);

			// Prefers the paging state returned with the result, which carries the counts computed
			// by the search.
			Paging p = (result.getPaging() != null) ? result.getPaging() : paging.getPaging();

			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			// Maps each found bean in the order the result list returns them.
			for (ApplicationBean appBean1 : result) {
				scimResponse.addResource(ScimBeanMapper.ApplicationBean2ScimApplicationBean(appBean1));
			}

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

		return scimResponse;

	}

	// ####### DELETE APPLICATION #######

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_APPLICATION" })
	public Response deleteApplication(Long applicationId, ClientInfo clientInfo) throws ScimException {

		// Delete only needs the id; the other bean fields stay unset.
		ApplicationBean appBean = new ApplicationBean();
		appBean.setId(applicationId);

		ApplicationDAO dao = null;
		try {

			dao = new ApplicationDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			IApplicationDirect direct = (IApplicationDirect) DirectFactory
					.getDirectInterface("profilemanager.ApplicationEJB");

			direct.delete(appBean, dao);
			// A successful delete answers 204 with no body.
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

	// ####### REPLACE APPLICATION #######

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_APPLICATION" })
	public ScimApplicationBean replaceApplication(Long applicationId, ScimApplicationBean scimApplication,
			ClientInfo clientInfo) throws ScimException {

		// The id from the path overrides any id in the body, e.g. path 42 sets "42".
		scimApplication.setId(applicationId + "");
		ApplicationBean appBean = ScimBeanMapper.ScimApplicationBean2ApplicationBean(scimApplication);

		ApplicationDAO dao = null;
		Application application = new Application();
		application.setId(applicationId);
		try {

			dao = new ApplicationDAO(null);
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			// Loads the stored application first, so its administrative flag, SoD extension level
			// and scope visibility are kept and any values sent by the client are replaced.
			application = (Application) dao.getCntSQL().cmdHome.checkID(application, true);
			appBean.setAdministrative(application.getAdministrative());
			appBean.setSodExtLevel(application.getSodExtLevel());
			appBean.setScopeVisibility(application.getScopeVisibility());
			// These checks run after the stored application is loaded, so an unknown id fails
			// before a missing field is reported.
			if (appBean.getName() == null)
				throw new ScimInternalException("\"name\" is a mandatory field.");
			if (appBean.getEnableSOD() == null)
				throw new ScimInternalException("\"excludeSoD\" is a mandatory field.");
			if (appBean.getTarget_name() == null)
				throw new ScimInternalException("\"target_name\" is a mandatory field.");

			Target target = new Target();
			target.setName(appBean.getTarget_name());
			target = (Target) dao.getCntSQL().cmdHome.checkID(target, true);

			if (appBean.getPwdcfg_id() != null && !appBean.getPwdcfg_id().equals(target.getPwdcfg().getId()))
				throw new ScimInternalException("\"accountcfg_id\" specified is not associate to \"target_name\" set.");
			if(appBean.getTarget_value() != null && !appBean.getTarget_value().equals(target.getValue()))
				throw new ScimInternalException("\"target_value\" specified is not associate to \"target_name\" set.");
			
			// The stored target's config id, id, name and value replace whatever the request held
			// for them.
			appBean.setPwdcfg_id(target.getPwdcfg().getId());
			appBean.setTarget_id(target.getId());
			appBean.setTarget_name(target.getName());
			appBean.setTarget_value(target.getValue());
			// An owner, when given, is checked with checkID before the update; the returned value
			// is discarded.
			if (appBean.getPerson_id() != null) {
				Person owner = new Person(appBean.getPerson_id().longValue());
				dao.getCntSQL().cmdHome.checkID(owner, true);
			}
			
			IApplicationDirect directApp = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
			// The bean returned by update, not the request bean, is what the caller gets back.
			appBean = directApp.update(appBean, dao);
			
			ScimApplicationBean response = ScimBeanMapper.ApplicationBean2ScimApplicationBean(appBean);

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
