package com.ibm.igi.agcbackend.rest.v2;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import com.ibm.scimdefinition.core.exceptions.ScimException;

/**
 * Answers a ScimException of a service with its SCIM error (status, type and detail).
 */
@Provider
public class ScimExceptionMapper implements ExceptionMapper<ScimException> {

	@Override
	public Response toResponse(ScimException exception) {
		// The HTTP status comes from the SCIM error itself, and the body is sent as
		// application/scim+json, not as plain JSON.
		return Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build();
	}
}
