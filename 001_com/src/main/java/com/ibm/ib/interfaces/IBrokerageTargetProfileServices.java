package com.ibm.ib.interfaces;

import java.util.ArrayList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.jaldefen.toolkit.rest.bean.RestResponse;

/**
 * The target profiles of the identity brokerage server: the schemas of a profile.
 */
@Path("/targetprofiles")
@Produces(MediaType.APPLICATION_JSON)
public interface IBrokerageTargetProfileServices {

	/**
	 * GET /targetprofiles/{name}/schemas: the schemas of the named target profile, wrapped in a
	 * RestResponse.
	 */
	@GET
	@Path("/{name}/schemas")
	RestResponse<ArrayList<ScimSchemaObject>> getTargetProfileSchema(@PathParam("name") String targetProfileName);
}
