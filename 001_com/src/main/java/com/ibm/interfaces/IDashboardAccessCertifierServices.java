package com.ibm.interfaces;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST service DashboardAccessCertifierServices (/rest/ac/dashboard): each method is a POST at its name; the caller's
 * token and realm travel in the headers "token" and "realm", a bean argument in the body.
 */
@Path("/ac/dashboard")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IDashboardAccessCertifierServices {

	/**
	 * The dashboard bean is the body, and Paging fills from its own annotated fields. The result
	 * is a DataList, not a BeanList.
	 */
	@POST
	@Path("/executeDashboard")
	RestResponse<DataList> executeDashboard(WebDashboardBean dashboard, @BeanParam Paging paging, @HeaderParam("token") String token, @HeaderParam("realm") ClientInfo clientInfo) throws BackendException;

	/**
	 * The admin role name and the language are query parameters, and the body is empty. The result
	 * is a plain List.
	 */
	@POST
	@Path("/findAvailableDashboard")
	RestResponse<List<WebDashboardBean>> findAvailableDashboard(@QueryParam("adminRoleName") String adminRoleName, @QueryParam("language") String language, @HeaderParam("token") String token, @HeaderParam("realm") ClientInfo clientInfo) throws BackendException;
}
