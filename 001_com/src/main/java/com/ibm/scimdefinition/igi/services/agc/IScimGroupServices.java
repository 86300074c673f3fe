/*
 * Declares the REST contract for hierarchies and their groups, rooted at /agc. Group create,
 * search, replace and delete sit under /hierarchies/{hierarchyId}/groups, so each of those calls
 * names its hierarchy. Group entitlements live under /groups/{id}/entitlements and need only the
 * group id. Hierarchies are listed, created, replaced, deleted and built at /hierarchies, and
 * every method takes the realm header as ClientInfo.
 */
package com.ibm.scimdefinition.igi.services.agc;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PATCH;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimPatch;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.jaldefen.pm.entity.ClientInfo;

import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimGroup;
import com.ibm.scimdefinition.igi.resources.agc.ScimHierarchyBean;

/**
 * Organizational units (groups) of a hierarchy, their entitlements; the hierarchies.
 */
@Path("/agc")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimGroupServices {

	// The parent is optional here: parentId is a query parameter, so leaving it out passes null.
	// parentEntitlements and parentResources are Boolean and also arrive as null when absent.
	@POST
	@Path("/hierarchies/{hierarchyId}/groups")
	ScimGroup createGroup(@PathParam("hierarchyId") Long hierarchyId, @QueryParam("parentId") Long groupParentId, ScimGroup group, @QueryParam("parentEntitlements") Boolean parentEntitlements,
			@QueryParam("parentResources") Boolean parentResources, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Takes the same inputs as createGroup, but the parent id is a path segment, so POST
	// .../groups/12 always supplies parent 12. A non-numeric segment gives 404 from JAX-RS.
	@POST
	@Path("/hierarchies/{hierarchyId}/groups/{parentId}")
	ScimGroup createGroupP(@PathParam("hierarchyId") Long hierarchyId, @PathParam("parentId") Long groupParentId, ScimGroup group, @QueryParam("parentEntitlements") Boolean parentEntitlements,
			@QueryParam("parentResources") Boolean parentResources, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/hierarchies/{hierarchyId}/groups")
	ScimListResponse<ScimGroup> findGroup(@PathParam("hierarchyId") Long hierarchyId, @BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Unlike createGroupP, the path segment here is the group being replaced. A new parent, if
	// any, comes from the parentId query parameter.
	@PUT
	@Path("/hierarchies/{hierarchyId}/groups/{id}")
	ScimGroup replaceGroup(@PathParam("hierarchyId") Long hierarchyId, @PathParam("id") Long groupId, ScimGroup scimGroup, @QueryParam("parentId") Long groupParentId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// The hierarchy flag is a Boolean query parameter and is null when omitted. The declared
	// exception is ScimInternalException rather than ScimException.
	@DELETE
	@Path("/hierarchies/{hierarchyId}/groups/{id}")
	Response deleteGroup(@PathParam("hierarchyId") Long hierarchyId, @PathParam("id") Long id, @QueryParam("hierarchy") Boolean hierarchy, @HeaderParam("realm") ClientInfo clientInfo) throws ScimInternalException;

	// Attaches every entId in the query to the group. The five option flags are Boolean query
	// parameters, each null when omitted, so the implementation sees three states per flag: true,
	// false or absent.
	@POST
	@Path("/groups/{id}/entitlements")
	Response addEntitlement(@PathParam("id") Long groupId, @QueryParam("entId") List<Long> entIds, @QueryParam("hierarchy") Boolean hierarchy, @QueryParam("default") Boolean defaultOption,
			@QueryParam("visibilityViolation") Boolean visibilityViolation, @QueryParam("enabled") Boolean enabled, @QueryParam("alignUsers") Boolean alignUsers, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/groups/{id}/entitlements")
	Response removeEntitlement(@PathParam("id") Long groupId, @QueryParam("entId") List<Long> entIds, @QueryParam("hierarchy") Boolean hierarchy, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Filters come from two places: the repeated appId query values, which form an empty list when
	// none are sent, and the ScimSearchRequest bean.
	@GET
	@Path("/groups/{id}/entitlements")
	ScimListResponse<ScimEntitlement> findEntitlement(@PathParam("id") Long groupId, @QueryParam("appId") List<Long> appIds, @BeanParam ScimSearchRequest query, @QueryParam("hierarchy") Boolean hierarchy, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/hierarchies")
	ScimListResponse<ScimHierarchyBean> findHierarchy(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@POST
	@Path("/hierarchies")
	ScimHierarchyBean createHierarchy(ScimHierarchyBean hierarchy, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/hierarchies/{hierarchyId}")
	Response deleteHierarchy(@PathParam("hierarchyId") Long hierarchyId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@PUT
	@Path("/hierarchies/{hierarchyId}")
	ScimHierarchyBean replaceHierarchy(@PathParam("hierarchyId") Long hierarchyId, ScimHierarchyBean scimHierarchy, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// A POST with no body on the named hierarchy. The literal build segment keeps it apart from
	// the groups routes under the same hierarchy.
	@POST
	@Path("/hierarchies/{hierarchyId}/build")
	Response buildHierarchy(@PathParam("hierarchyId") Long hierarchy_id, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
