package com.ibm.interfaces;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.bean.RestResponse;

/**
 * The challenge (forgotten password) service: resets the failed attempts of a user's answers.
 */
@Path("/challenge")
@Produces(MediaType.APPLICATION_JSON)
public interface IChallengeServices {

	/**
	 * No token header: the user and the hash are query parameters and the realm is a header. POST
	 * /challenge/resetAttempts.
	 */
	@POST
	@Path("/resetAttempts")
	RestResponse<Object> resetAttempts(@QueryParam("user") String userCode, @QueryParam("hash") String hash, @HeaderParam("realm") String realm) throws BackendException;
}
