package an.xacml.context;

import org.opensaml.xacml.ctx.ResponseType;

/**
 * Stands in for EnterpriseJavaXACML's Response (not served by Maven Central): the XACML 2.0 response
 * context of an evaluation, as OpenSAML's XACML object.
 */
public class Response {

	private final ResponseType response;

	public Response(ResponseType response) {
		this.response = response;
	}

	public ResponseType getResponse() {
		return response;
	}
}
