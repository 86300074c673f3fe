/*
 * JAX-RS interface for a mapping lookup. The caller's identity travels in the headers "token" and
 * "realm", and the lookup criteria in the body and the query.
 */
package com.ibm.interfaces;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.rest.bean.RestResponse;

/**
 * The attribute-to-permission mapping service: the mapped values of a target's attribute.
 */
@Path("/attributepermmapping")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IAttributePermMappingServices {

	@POST
	@Path("/getPermissionMappingValues")
	RestResponse<BeanList<AttributePermValueBean>> getPermissionMappingValues(AttributePermValueBean attributePermValueBean, @BeanParam Paging paging,
			@QueryParam("target") String target, @QueryParam("attribute") String attribute, @HeaderParam("token") String token, @HeaderParam("realm") String realm);
}
