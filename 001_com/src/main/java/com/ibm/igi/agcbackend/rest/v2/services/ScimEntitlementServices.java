/*
 * Serves SCIM entitlement requests by mapping each SCIM resource or filter to an EntitlementBean,
 * calling a backend direct interface looked up by name through DirectFactory, and mapping the
 * returned beans back to SCIM. Every method opens its own EntitlementDAO connection, passes that
 * DAO into the direct call so the work runs on it, and closes it in a finally block.
 * BackendException is turned into ScimInternalException, with a rollback first in all but
 * findEntitlementChild. The only shared state is the injected Pagination, whose current Paging
 * feeds both list searches and serves as fallback page metadata.
 */
package com.ibm.igi.agcbackend.rest.v2.services;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.profilemanager.common.interfaces.IExternalRoleDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.igi.services.agc.IScimEntitlementServices;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

/**
 * 
 * Implements the IScimEntitlementServices interface. This class is responsible
 * for invoking PM DAO usiing a PM bean that can be converted back and forth to
 * a SCIM bean
 * 
 *
 */
@AuthorizedApplicationsBy(
    applications = {
        IdeasApplications.ACCESSGOVERNANCECORE,
        IdeasApplications.ACCESSRISKCONTROLS,
        IdeasApplications.JOB,
        IdeasApplications.ACCESSCERTIFIER,
        IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.CROSSREPORT,
        IdeasApplications.REPORTS,
        IdeasApplications.PROCESSDESIGNER,
        IdeasApplications.EASYONBOARDING,
        IdeasApplications.ACCESSREQUESTS,
        IdeasApplications.ROLECONSTRUCTOR})
public class ScimEntitlementServices implements IScimEntitlementServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
    + "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	// Supplies the current Paging for list searches, and is also the fallback source for page
	// totals when a backend result carries no Paging of its own.
	@Inject
	private Pagination paging;

	
	// Converts the SCIM resource before the try, so a mapping failure happens before any
	// connection is opened. It then inserts through the administrative or regular backend and
	// returns the insert result mapped back to SCIM rather than the input.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT" })
	@Override
	public ScimEntitlement createEntitlement(ScimEntitlement entitlement, ClientInfo clientInfo) throws ScimException {
		EntitlementBean entitlementBean = ScimBeanMapper.ScimEntitlementBean2EntitlementBean(entitlement);
		EntitlementDAO dao = null;

		try {

			IEntitlementDirect entitlementDirect = null;
			// A non-null administrative value other than 0 selects the administrative backend, and
			// null or 0 selects the regular one; for example administrative = 1 goes to
			// EntitlementAdmEJB and administrative = 0 goes to EntitlementEJB.
			if (entitlementBean.getAdministrative() != null && !entitlementBean.getAdministrative().equals(0L)) {
				entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

			} else {
				entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
			}

			dao = new EntitlementDAO(null);

			// Write operations open the connection with true and the client's operation code,
			// while the read methods below pass false and no code. The direct call receives this
			// DAO, so the insert runs on this connection and can be rolled back here.
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			EntitlementBean result = entitlementDirect.insertEntitlement(entitlementBean, dao);
			ScimEntitlement response = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(result);

			return response;

		} catch (BackendException e) {
            // Rolls back before rethrowing so a failed insert leaves no partial change on this
            // connection; the original BackendException is wrapped as the cause.
            dao.rollback(true);
        		throw new ScimInternalException(e);
		} finally {
			try {
				// Closing happens on success and failure alike, and a close error is only printed,
				// so it cannot replace the returned value or an exception already in flight.
				dao.closeConnection();
			} catch (BackendException e) {

				e.printStackTrace();
			}
		}
	}

	// Open to any authorization. Query filters become an example EntitlementBean, and the given
	// application ids become id-only ApplicationBeans that restrict the search. The backend's
	// result page is mapped to SCIM along with its paging totals.
	@AuthorizedBy(auths = { "*" })
	@Override
	public ScimListResponse<ScimEntitlement> findEntitlement(List<Long> appIds, ScimSearchRequest query,
			ClientInfo clientInfo) throws ScimException {
		ScimListResponse<ScimEntitlement> scimResponse = null;
		EntitlementBean entitlementBean = null;
		EntitlementDAO dao = null;
		try {

			entitlementBean = (EntitlementBean) ScimFilterUtils.convertFilters(query.getFilters(),
					EntitlementBean.class);

			BeanList<ApplicationBean> applicationBeans = new BeanList<ApplicationBean>();

			// A null appIds list leaves applicationBeans empty rather than null, so the backend
			// still receives a list.
			if (appIds != null) {
				for (Long appId : appIds) {
					ApplicationBean ab = new ApplicationBean();
					ab.setId(appId);
					applicationBeans.add(ab);
				}
			}

			IEntitlementDirect entitlementDirect = null;
			
			// Because && binds tighter than ||, this reads as: no filter bean, or a non-zero
			// administrative value. A query with no filters therefore searches the administrative
			// backend, while a filter with administrative 0 or absent searches the regular one.
			if (entitlementBean == null || entitlementBean.getAdministrative() != null && !entitlementBean.getAdministrative().equals(0L)) {
				entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
			}
			else {
				entitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
			}
			
			dao = new EntitlementDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			scimResponse = new ScimListResponse<ScimEntitlement>();

			if (query.getSortBy() != null) {

				String orderField = query.getSortBy();

				String orderStr = query.getSortOrder();

				// 0 = ascending, 1 = descending
				Integer order = null;
				if (orderStr != null) {
					// Only "ascending", in any case, maps to 0, and every other non-null value
					// maps to 1, so "descending" and "asc" both give 1. A null sort order passes
					// null to addOrderByClause.
					order = (orderStr.equalsIgnoreCase("ascending")) ? 0 : 1;
				}

				// Sorting needs a bean to carry the order clause, so an empty one is created when
				// the filters produced none. This happens after the backend choice, so that choice
				// stays administrative.
				if (entitlementBean == null) {
					entitlementBean = new EntitlementBean();
				}

				entitlementBean.addOrderByClause(orderField, order);
			}

			BeanList<EntitlementBean> results = entitlementDirect.findEntitlement(entitlementBean, applicationBeans,
					paging.getPaging(), dao);

			// Prefers the paging returned with the results; if the backend set none, the injected
			// request paging is echoed instead.
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();

			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			// Each bean is mapped individually, keeping the backend's order.
			for (EntitlementBean e : results) {

				ScimEntitlement se = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(e);

				scimResponse.getResources().add(se);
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
	
	
	// Builds a bean carrying only the id and deletes it on a write connection, answering 204 No
	// Content on success.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT" })
	@Override
	public Response deleteEntitlement(Long id, ClientInfo clientInfo) throws ScimException {

		EntitlementDAO dao = null;
		try {
			dao = new EntitlementDAO(null);

			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			EntitlementBean entitlementBean = new EntitlementBean();
			entitlementBean.setId(id);

			IEntitlementDirect entitlementDirect = null;
			// The bean here holds only the id, so the backend choice depends on the administrative
			// value a new EntitlementBean carries.
			if (entitlementBean.getAdministrative() != null && !entitlementBean.getAdministrative().equals(0L)) {
				entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

			} else {
				entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
			}

			entitlementDirect.deleteEntitlement(entitlementBean, dao);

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
	

	// Fully replaces entitlement entId. The path id overrides any id in the body, and the stored
	// record is read first so that type and administrative flag come from it rather than from the
	// request. The update is then routed by type, and publishing is switched when the published
	// flag changes.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT" })
	@Override
	public ScimEntitlement replaceEntitlement(Long entId, ScimEntitlement scimEntitlement, ClientInfo clientInfo)
			throws ScimException {

		// Sets the id before mapping so the resulting bean targets entId even if the body named
		// another id.
		scimEntitlement.setId(String.valueOf(entId));

		EntitlementBean entitlementBean = ScimBeanMapper.ScimEntitlementBean2EntitlementBean(scimEntitlement);
		EntitlementDAO dao = null;

		try {

			dao = new EntitlementDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			// get a backup of the entitlement
			Entitlement filter = new Entitlement();
			filter.setId(entId);
			// checkID loads the stored row for this id. It is kept as filter and later supplies
			// the previous published state, while its converted copy eBT supplies type and
			// administrative.
			filter = (Entitlement) dao.getCntSQL().cmdHome.checkID(filter, true);
			PmConverterImpl converter = new PmConverterImpl();
			EntitlementBean eBT = (EntitlementBean) converter.HB2AB(filter);

			// Rejects published 1 with fulfilled false before any update is made. This
			// ScimInternalException is not a BackendException, so the catch below does not roll
			// back, though the finally still closes the connection.
			if (entitlementBean.getPublished().equals(1) && !entitlementBean.isFulFilled()) {

				throw new ScimInternalException("\"isFulFilled\" false and \"published\" true is not a valid configuration.");
			}

			// Type and administrative cannot be changed through replace: they are copied from the
			// stored record, overwriting whatever the request carried.
			entitlementBean.setType(eBT.getType());
			entitlementBean.setAdministrative(eBT.getAdministrative());
			// Where is the real value? nameI18N or name?
			entitlementBean.setName(entitlementBean.getNameI18n());
			entitlementBean.setDescription(entitlementBean.getDescriptionI18n());

			EntitlementBean result = null;

			// Type 1 or lower is updated as an external role through ExternalRoleEJB, and higher
			// types go through the regular entitlement update; for example type 1 uses
			// updateExtRole and type 2 uses updateEntitlement.
			if (entitlementBean.getType() <= 1L) {
				IExternalRoleDirect extDirect = (IExternalRoleDirect) DirectFactory
						.getDirectInterface("profilemanager.ExternalRoleEJB");
				result = extDirect.updateExtRole(entitlementBean, dao);
			}
			// Calling the entitlement update
			else {
				IEntitlementDirect userDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
				result = userDirect.updateEntitlement(entitlementBean, dao);
			}

			// Copies the requested published value onto the result, so the transition check below
			// compares the stored state with what the client asked for, whatever the update
			// returned.
			result.setPublished(entitlementBean.getPublished());

			// Only a change triggers a call: stored 0 with requested 1 publishes, stored 1 with
			// requested 0 unpublishes, and equal values do nothing. Both calls use the same DAO,
			// so they run on the update's connection.
			if (filter.getPublished() == 0 && result.getPublished() ==  1)
			{
				IEntitlementDirect userDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
					userDirect.publishEntitlement(result, null, dao);
			}
			else if(filter.getPublished() == 1 && result.getPublished() == 0) 
			{
				IEntitlementDirect userDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
					userDirect.unPublishEntitlement(result, dao);
			}

			ScimEntitlement response = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(result);
			return response;

		} catch (BackendException e) {
            dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception e) {
				// Here any exception from closing is caught and printed, not only
				// BackendException.
				e.printStackTrace();
			}
		}
	}

	// Links each id in entIds as a child of parentEntId through the regular backend in a single
	// call, answering 200 OK.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT" })
	public Response addEntitlementChild(Long parentEntId, List<Long> entIds, ClientInfo clientInfo)
			throws ScimException {

		// A null or empty list is rejected as a missing entId query parameter before any
		// connection is opened.
		if (entIds == null || entIds.isEmpty()) {

			throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));
		}

		EntitlementBean parent = new EntitlementBean();
		parent.setId(parentEntId);

		// Children are id-only beans, one per id, in list order; duplicate ids are passed through
		// as given.
		BeanList<EntitlementBean> child = new BeanList<EntitlementBean>();

		for (Long entId : entIds) {
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);
			child.add(ent);
		}

		EntitlementDAO dao = null;

		try {

			dao = new EntitlementDAO(null);

			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			IEntitlementDirect direct = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");

			direct.addEntitlementChild(child, parent, dao);

			return Response.ok().build();

		} catch (BackendException e) {
            dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				// Unlike create, find, delete and replace, this method rethrows a close failure as
				// ScimInternalException. Because it is thrown from finally, it replaces any
				// exception already propagating.
				throw new ScimInternalException(e);
			}
		}

	}

	// Mirrors addEntitlementChild, with the same validation and id-only beans, but unlinks the
	// children from entId.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ENTITLEMENT" })
	@Override
	public Response removeEntitlementChild(Long entId, List<Long> entIds, ClientInfo clientInfo)
			throws ScimException {

		if (entIds == null || entIds.isEmpty()) {
			throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));
		}

		EntitlementBean parent = new EntitlementBean();
		parent.setId(entId);

		BeanList<EntitlementBean> child = new BeanList<EntitlementBean>();

		for (Long id : entIds) {
			EntitlementBean ent = new EntitlementBean();
			ent.setId(id);
			child.add(ent);
		}

		EntitlementDAO dao = null;

		try {

			dao = new EntitlementDAO(null);

			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			IEntitlementDirect direct = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");

			direct.removeEntitlementChild(child, parent, dao);

			return Response.ok().build();

		} catch (BackendException e) {
            dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}

	}

	// Lists the children of entId, filtered by the query's filters and paged by the injected
	// Pagination. It always uses the regular backend and, since it only reads, does not roll back
	// on failure.
	@AuthorizedBy(auths = { "*" })
	@Override
	public ScimListResponse<ScimEntitlement> findEntitlementChild(Long entId, ScimSearchRequest query,
			ClientInfo clientInfo) throws ScimException {
		ScimListResponse<ScimEntitlement> scimResponse = new ScimListResponse<ScimEntitlement>();

		EntitlementBean parent = new EntitlementBean();
		parent.setId(entId);

		// Filters are converted outside the try, so a conversion failure propagates before a DAO
		// exists and the finally block is never entered.
		EntitlementBean entitlementBean = (EntitlementBean) ScimFilterUtils.convertFilters(query.getFilters(),
				EntitlementBean.class);
		EntitlementDAO dao = null;

		try {

			dao = new EntitlementDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			IEntitlementDirect direct = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");

			BeanList<EntitlementBean> results = direct.findEntitlementChild(entitlementBean, parent, paging.getPaging(),
					dao);

			// Uses the same paging fallback as findEntitlement.
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();

			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			for (EntitlementBean e : results) {

				ScimEntitlement se = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(e);
				scimResponse.getResources().add(se);
			}

			return scimResponse;

		} catch (BackendException e) {
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}
}
