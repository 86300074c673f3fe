/*
 * Takes a request's grouped attributes and returns an authorization decision for them.
 */
package eu.garrevel.policymanagement.query;

public interface AuthorizationQuery {

	AuthorizationDecision getAuthorizationDecision(RequestAttributes requestAttributes);
}
