package common.utils;

/**
 * The names the backend's EJBs are looked up under (their @Stateless names).
 */
public class JndiNames {

	public static final String securityApiEJB = "profilemanager.SecurityApiEJB";
}
