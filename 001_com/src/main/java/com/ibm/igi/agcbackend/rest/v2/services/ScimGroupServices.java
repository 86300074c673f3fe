/*
 * Exposes group and hierarchy administration as SCIM services, translating between SCIM resources
 * and backend beans. Each method builds request beans with ScimBeanMapper or ScimFilterUtils,
 * opens a new DAO connection for the caller's ClientInfo, looks up a backend interface through
 * DirectFactory, makes one call with that DAO, and maps the result back to SCIM. Write methods
 * open the connection with true and the client's operation code, while find methods pass false and
 * null. A BackendException triggers a rollback and is rethrown as ScimInternalException, and the
 * connection is closed in finally on every path. The injected Pagination supplies paging to each
 * find call and fills the response totals when the backend result carries none.
 */
package com.ibm.igi.agcbackend.rest.v2.services;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.hierarchy.HierarchyDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IGroupDirect;
import com.jaldefen.profilemanager.common.interfaces.IHierarchyDirect;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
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
import com.ibm.scimdefinition.core.resources.ScimGroup;
import com.ibm.scimdefinition.igi.resources.agc.ScimHierarchyBean;
import com.ibm.scimdefinition.igi.services.agc.IScimGroupServices;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.REPORTS, IdeasApplications.CONNECTORS, IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSREQUESTS})
public class ScimGroupServices implements IScimGroupServices
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n"; 
	
	// Shared by every find method of this instance: getPaging() is passed into each backend find
	// and also serves as the fallback source for the response totals.
	@Inject
	private Pagination paging;

	// Creates a group in hierarchyId under groupParentId; only the ids are set on the hierarchy
	// and parent beans. The bean returned by insert is mapped back, so the response reflects what
	// the backend returned rather than the request body.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public ScimGroup createGroup(Long hierarchyId, Long groupParentId, ScimGroup group, Boolean parentEntitlements, Boolean parentResources, ClientInfo clientInfo) throws ScimException
	{
		HierarchyBean hierarchyBean = new HierarchyBean();
		hierarchyBean.setId(hierarchyId);
		
		GroupBean groupParentBean = new GroupBean();
		groupParentBean.setId(groupParentId);
		
		GroupBean groupBean = ScimBeanMapper.ScimGroupBean2GroupBean(group);
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			// Same connection setup as every other write method here, using the caller's operation
			// code; the find methods pass false and null instead.
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			
			// A null flag is turned into TRUE before insert, so an absent parameter behaves
			// exactly like an explicit true; only an explicit false changes the behaviour.
			if (parentEntitlements == null)
				parentEntitlements = Boolean.TRUE;
			if (parentResources == null)
				parentResources = Boolean.TRUE;
			
			// Fixed scope literal handed unchanged to the backend; every group call in this class
			// passes the same value.
			String code_scope = "1";
			
			GroupBean result = groupDirect.insert(groupBean, hierarchyBean, groupParentBean, parentEntitlements, parentResources, code_scope, dao);
			
			ScimGroup response = ScimBeanMapper.GroupBean2ScimGroupBean(result);
			
			return response;
		}
		catch (BackendException e)
		{
			// Rolls back before rethrowing, so a failed insert leaves no partial changes; the
			// finally block still closes the connection afterwards.
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			// A close failure is also wrapped as ScimInternalException; by Java rules an exception
			// thrown here replaces any exception already leaving the try or catch block.
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Second entry point with the same authorisation that delegates to createGroup with identical
	// arguments, so both behave the same, including the null-flag defaults.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public ScimGroup createGroupP(Long hierarchyId, Long groupParentId, ScimGroup group, Boolean parentEntitlements, Boolean parentResources, ClientInfo clientInfo) throws ScimException
	{
		return this.createGroup(hierarchyId, groupParentId, group, parentEntitlements, parentResources, clientInfo);
	}
	
	// Searches groups in hierarchyId with the SCIM filters and returns one page of results
	// together with its totals.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimGroup> findGroup(Long hierarchyId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimGroup> scimResponse = new ScimListResponse<ScimGroup>();
		
		// prepare bean for searching
		GroupBean groupBean = null;
		HierarchyBean hierarchyBean = new HierarchyBean();
		hierarchyBean.setId(hierarchyId);
		
		// The SCIM filters become a GroupBean whose populated fields act as the search example
		// passed to find.
		groupBean = (GroupBean)ScimFilterUtils.convertFilters(query.getFilters(), GroupBean.class);
		
		//search involved entities
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");

			String code_scope = "1";
			// No start group is given to find; the search is bounded only by the example bean, the
			// hierarchy and the scope.
			GroupBean ouStart = null;
			
			BeanList<GroupBean> results = groupDirect.find(groupBean, hierarchyBean, ouStart, paging.getPaging(), code_scope, dao);
			
			// Prefers the paging returned with the results; if find returned none, the request
			// paging is used, so the totals then echo the request values.
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			// Results are mapped one by one in backend order, so the resources keep the order find
			// produced.
			for (GroupBean u : results)
			{
				ScimGroup sg = ScimBeanMapper.GroupBean2ScimGroupBean(u);
				scimResponse.getResources().add(sg);
			}
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
		return scimResponse;
	}
	
	// Replaces the group groupId in hierarchyId with the body; the path id is written into the
	// SCIM object before mapping, so it overrides any id in the body.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public ScimGroup replaceGroup(Long hierarchyId, Long groupId, ScimGroup scimGroup, Long groupParentId, ClientInfo clientInfo) throws ScimException
	{
		// String concatenation turns the Long into its text form, for example 42 becomes "42", to
		// match the SCIM id type.
		scimGroup.setId(groupId + "");
		
		GroupBean groupBean = ScimBeanMapper.ScimGroupBean2GroupBean(scimGroup);
		// Set after mapping so the path hierarchy wins over anything the mapper filled in.
		groupBean.setHierarchy_id(hierarchyId);
		
		GroupBean groupParent = null;
		// A parent is sent only when groupParentId is given; otherwise update receives null for
		// the parent.
		if (groupParentId != null)
		{
			groupParent = new GroupBean();
			groupParent.setId(groupParentId);
		}
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			String code_scope = "1";
			
			GroupBean result = groupDirect.update(groupBean, groupParent, code_scope, dao);
			
			ScimGroup response = ScimBeanMapper.GroupBean2ScimGroupBean(result);
			
			return response;
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}

	// Deletes group id in hierarchyId and answers 204 No Content with no body on success.
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public Response deleteGroup(Long hierarchyId, Long id, Boolean hierarchy, ClientInfo clientInfo) throws ScimInternalException
	{
		GroupBean groupBean = new GroupBean();
		groupBean.setId(id);
		
		HierarchyBean hierarchyBean = new HierarchyBean();
		hierarchyBean.setId(hierarchyId);
		
		// A null hierarchy flag is sent to the backend as false.
		if (hierarchy == null)
			hierarchy = false;
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			String code_scope = "1";
			
			groupDirect.delete(groupBean, hierarchyBean, hierarchy, code_scope, dao);
			
			return Response.noContent().build();
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	/*
	 * ENTITLEMENT
	 */
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public Response addEntitlement(Long groupId, List<Long> entIds, Boolean hierarchy, Boolean defaultOption, Boolean visibilityViolation, Boolean enabled, Boolean alignUsers, ClientInfo clientInfo) throws ScimException
	{
		// Validation runs before any connection is opened: a null or empty id list fails at once
		// with an invalid-value error naming the "entId" query parameter.
		if (entIds == null || entIds.isEmpty())
			throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));
		
		BeanList<EntitlementBean> blEntitlement = new BeanList<EntitlementBean>();
		
		// Each id is wrapped in a bare EntitlementBean holding only its id; ids are not
		// de-duplicated, so [7, 7] yields two beans.
		for (Long entId : entIds)
		{
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);
			blEntitlement.add(ent);
		}
		
		GroupBean groupBean = new GroupBean();
		groupBean.setId(groupId);
		
		// The three status flags are copied as given, nulls included; hierarchy and alignUsers
		// also reach addRoles unchanged, unlike findEntitlement, which maps a null hierarchy to
		// false.
		EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
		entitlementStatusOption.setDefaultOption(defaultOption);
		entitlementStatusOption.setEnabled(enabled);
		entitlementStatusOption.setVisibilityViolation(visibilityViolation);
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			
			String code_scope = "1";
			
			groupDirect.addRoles(blEntitlement, groupBean, entitlementStatusOption, hierarchy, alignUsers, code_scope, dao);
			
			// Success is 200 OK with an empty body, whereas the delete and build methods answer
			// 204.
			return Response.ok().build();
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public Response removeEntitlement(Long groupId, List<Long> entIds, Boolean hierarchy, ClientInfo clientInfo) throws ScimException
	{
		// Same required-ids check as addEntitlement, run before any connection is opened.
		if (entIds == null || entIds.isEmpty())
			throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("entId"));
		
		// Ids are wrapped the same way as in addEntitlement; removeRoles gets only the ids, the
		// group and the hierarchy flag, with no status options.
		BeanList<EntitlementBean> blEntitlement = new BeanList<EntitlementBean>();
		
		for (Long entId : entIds)
		{
			EntitlementBean ent = new EntitlementBean();
			ent.setId(entId);
			blEntitlement.add(ent);
		}
		
		GroupBean groupBean = new GroupBean();
		groupBean.setId(groupId);
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			
			String code_scope = "1";
			
			groupDirect.removeRoles(blEntitlement, groupBean, hierarchy, code_scope, dao);
			
			return Response.ok().build();
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Lists one page of entitlements of groupId that match the SCIM filters, optionally restricted
	// by application attributes found in those filters.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimEntitlement> findEntitlement(Long groupId, List<Long> appIds, ScimSearchRequest query, Boolean hierarchy, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimEntitlement> scimResponse = new ScimListResponse<ScimEntitlement>();
		
		GroupBean groupBean = new GroupBean();
		groupBean.setId(groupId);
		
		EntitlementBean entBean = (EntitlementBean)ScimFilterUtils.convertFilters(query.getFilters(), EntitlementBean.class);
		BeanList<ApplicationBean> appBeans = new BeanList<ApplicationBean>();
		
		//build application bean
		if (entBean != null && ((entBean.getApplication_name() != null && !entBean.getApplication_name().isEmpty()) || entBean.getApplication_id() != null || (entBean.getApplication_description() != null && !entBean.getApplication_description().isEmpty())))
		{
			ApplicationBean ab = new ApplicationBean();
			ab.setName(entBean.getApplication_name());
			ab.setId(entBean.getApplication_id());
			ab.setDescription(entBean.getApplication_description());
			appBeans.add(ab);
		}
		
		GroupDAO dao = null;
		try
		{
			dao = new GroupDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			
			IGroupDirect groupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			String code_scope = "1";
			
			// A null hierarchy flag becomes false here through the null check before
			// booleanValue().
			BeanList<EntitlementBean> results = groupDirect.findEntitlement(entBean, appBeans, groupBean, hierarchy != null && hierarchy.booleanValue(), paging.getPaging(), code_scope, dao);
			
			// Same fallback as findGroup: paging from the result if present, otherwise the request
			// paging.
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			
			// Each backend entitlement is mapped to its SCIM form and appended in result order.
			for (EntitlementBean e : results)
			{
				ScimEntitlement se = ScimBeanMapper.EntitlementBean2ScimEntitlementBean(e);
				
				scimResponse.getResources().add(se);
			}
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
		return scimResponse;
	}
	
	// Lists one page of hierarchies that match the SCIM filters, using the hierarchy DAO and
	// backend interface in place of the group ones.
	@AuthorizedBy(auths = "*")
	public ScimListResponse<ScimHierarchyBean> findHierarchy(ScimSearchRequest query, ClientInfo clientInfo) throws ScimException
	{
		ScimListResponse<ScimHierarchyBean> scimResponse = new ScimListResponse<ScimHierarchyBean>();
		
		HierarchyBean hierarchyBean = null;
		hierarchyBean = (HierarchyBean)ScimFilterUtils.convertFilters(query.getFilters(), HierarchyBean.class);

		HierarchyDAO dao = null;
		
		try
		{
			dao = new HierarchyDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			
			IHierarchyDirect hierarchyDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
			
			// Passed to find as false on every call from this method.
			boolean excludeOU = false;

			//search involved entities
			BeanList<HierarchyBean> results = hierarchyDirect.find(hierarchyBean, excludeOU, paging.getPaging(), dao);
			
			// fill response
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
			
			// Totals come from the result paging when present, otherwise from the request paging,
			// as in the other find methods.
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			for (HierarchyBean u : results)
			{
				ScimHierarchyBean res = ScimBeanMapper.HierarchyBean2ScimHierarchyBean(u);
				scimResponse.getResources().add(res);
			}
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
		return scimResponse;
	}
	
	@Override
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public ScimHierarchyBean createHierarchy(ScimHierarchyBean hierarchy, ClientInfo clientInfo) throws ScimException
	{
		// Mapping runs before validation; the name check then rejects names of more than 64
		// characters, so 65 characters fail and 64 pass, before any connection is opened.
		HierarchyBean hierarchyBean = ScimBeanMapper.ScimHierarchyBean2HierarchyBean(hierarchy);
		
		if (hierarchy != null)
			if (hierarchy.getName() != null && hierarchy.getName().length() > 64)
				throw new ScimInternalException("Hierarchy name cannot be longer than 64 characters.");
		
		HierarchyDAO dao = null;
		try
		{
			dao = new HierarchyDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IHierarchyDirect direct = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
			// The inserted bean returned by the backend is mapped back, so the response shows what
			// the backend stored rather than the request body.
			HierarchyBean result = direct.insert(hierarchyBean, dao);
			
			ScimHierarchyBean bean = ScimBeanMapper.HierarchyBean2ScimHierarchyBean(result);
			
			return bean;
		}
		catch (BackendException e)
		{
			// Rollback then rethrow, with the connection closed in finally, as in the group write
			// methods.
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Deletes the hierarchy hierarchyId by id alone and answers 204 No Content on success.
	@Override
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public Response deleteHierarchy(Long hierarchyId, ClientInfo clientInfo) throws ScimException
	{
		HierarchyBean hierarchyBean = new HierarchyBean();
		hierarchyBean.setId(hierarchyId);
		
		HierarchyDAO dao = null;
		try
		{
			dao = new HierarchyDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IHierarchyDirect direct = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
			direct.delete(hierarchyBean, dao);
			
			return Response.noContent().build();
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
	
	// Replaces hierarchy hierarchyId with the body; the path id is set after mapping, so it
	// overrides any id carried in the body.
	@Override
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public ScimHierarchyBean replaceHierarchy(Long hierarchyId, ScimHierarchyBean scimHierarchy, ClientInfo clientInfo) throws ScimException
	{
		HierarchyBean hierarchyBean = ScimBeanMapper.ScimHierarchyBean2HierarchyBean(scimHierarchy);
		hierarchyBean.setId(hierarchyId);
		
		HierarchyDAO dao = null;
		try
		{
			dao = new HierarchyDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IHierarchyDirect direct = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
			// The updated bean returned by the backend is what gets mapped into the response.
			HierarchyBean result = direct.update(hierarchyBean, dao);
			
			ScimHierarchyBean bean = ScimBeanMapper.HierarchyBean2ScimHierarchyBean(result);
			
			return bean;
		}
		catch (BackendException e)
		{
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}

	// Asks the backend to build hierarchy hierarchy_id from its id alone and returns 204 No
	// Content when that call finishes without a BackendException.
	@Override
	@AuthorizedBy(auths = "FEATURES/MODIFY_ORGUNIT")
	public Response buildHierarchy(Long hierarchy_id,ClientInfo clientInfo) throws ScimException
	{
		HierarchyBean hierarchyBean = new HierarchyBean();
		hierarchyBean.setId(hierarchy_id);
		
		HierarchyDAO dao = null;
		try
		{
			dao = new HierarchyDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			IHierarchyDirect direct = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
			direct.buildHierarchy(hierarchyBean,dao);
			
			return Response.noContent().build();
		}
		catch (BackendException e)
		{
			// A failed build is rolled back within this connection before it is reported as
			// ScimInternalException.
			dao.rollback(true);
			throw new ScimInternalException(e);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (BackendException e)
			{
				throw new ScimInternalException(e);
			}
		}
	}
}
