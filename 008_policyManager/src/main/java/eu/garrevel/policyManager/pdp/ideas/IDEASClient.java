package eu.garrevel.policyManager.pdp.ideas;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import java.util.ArrayList;

/**
 * The client class of the IDEAS PDP.
 * It allows to evaluate a request using the IDEAS PDP
 *
 */
class IDEASClient {
	
	private SecurityContext secCtx;
	private String realm;
	
	IDEASClient(SecurityContext securityContext, String realm){
		secCtx=securityContext;
		this.realm=realm;
	}

	/**
	 * Determines whether the user can execute the specified functionality in the given application. 
	 * @param user
	 * @param functionality
	 * @param application
	 * @return
	 * @throws SecurityFWException
	 */
	@SuppressWarnings("unchecked")
	boolean hasPermission(String user, String functionality, String application) throws SecurityFWException {
		// Login happens outside the try, so a login failure propagates without a logout.
		login(user);
		ArrayList functionalities;
		try{
			setApplication(application);
			functionalities = secCtx.getFunctionalities(null);
			// Logout runs on both the success and failure path before the result is examined.
			logout();
		}catch (SecurityFWException e) {
			logout();
			throw e;
		}
		// Grants only on an exact match of the functionality name in the returned list.
		if (functionalities.contains(functionality)) {
			return true;
		}		           
		return false;
	}
	
	/**
	 * Determines whether the user, acting with the given role, can execute the specified functionality in the given application. 
	 * @param user
	 * @param role
	 * @param functionality
	 * @param application
	 * @return
	 * @throws SecurityFWException
	 */
	@SuppressWarnings("unchecked")
	boolean hasPermissionWithRole(String user, String role, String functionality, String application) throws SecurityFWException {
		// Same sequence as hasPermission, but functionalities are limited to the given role.
		login(user);
		ArrayList functionalities;
		try{
			setApplication(application);
			functionalities = secCtx.getFunctionalitiesByRole(role);
			logout();
		}catch (SecurityFWException e) {
			logout();
			throw e;
		}
		if (functionalities.contains(functionality)) {
			return true;
		}		           
		return false;
	}
	
	
	
	
	
	
	private void login(String userName) throws SecurityFWException {
		secCtx.loginDn(userName, realm);
	}
	
	private void setApplication(String application) throws SecurityFWException {
		secCtx.setCurrentApplication(application);
	}
	
	private void logout(){
		secCtx.logout();
	}

}
