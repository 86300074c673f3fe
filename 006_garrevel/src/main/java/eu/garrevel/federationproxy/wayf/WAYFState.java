/*
 * Lists the states a WAYF query can be in, including no query.
 */
package eu.garrevel.federationproxy.wayf;

public enum WAYFState {
	WAYF_INITIATED,
	WAYF_STARTED,
	WAYF_REDIRECTED_AND_COMPLETED,
	WAYF_REDIRECTED,
	NO_WAYF_QUERY
}
