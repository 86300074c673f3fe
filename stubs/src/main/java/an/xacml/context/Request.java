package an.xacml.context;

import org.opensaml.xacml.ctx.RequestType;
import org.w3c.dom.Element;

/**
 * Stands in for EnterpriseJavaXACML's Request (not served by Maven Central): an XACML 2.0 request
 * context, kept as its document element and as OpenSAML's XACML object read from it.
 */
public class Request {

	private final Element element;
	private final RequestType request;

	public Request(Element element, RequestType request) {
		this.element = element;
		this.request = request;
	}

	public Element getElement() {
		return element;
	}

	public RequestType getRequest() {
		return request;
	}
}
