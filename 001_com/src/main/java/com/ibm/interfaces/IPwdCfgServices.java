package com.ibm.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.bean.RestResponse;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST service PwdCfgServices (/rest/ac/pwdcfg): each method is a POST at its name; the caller's
 * token and realm travel in the headers "token" and "realm", a bean argument in the body.
 */
@Path("/ac/pwdcfg")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IPwdCfgServices {

	@POST
	@Path("/findApplication")
	RestResponse<BeanList<ApplicationBean>> findApplication(ApplicationBean appBean, @BeanParam PwdCfgBean pwdCfgBean, @BeanParam Paging paging, @HeaderParam("token") String token, @HeaderParam("realm") ClientInfo clientInfo) throws BackendException;
}
