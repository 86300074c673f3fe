package common.utils;

/**
 * Names under which the host binds the beans that remote clients look up; InterfaceFactory adds
 * "/remote" or "/local".
 */
public class JndiNames {

	public static final String securityApiEJB = "profilemanager.SecurityApiEJB";
}
