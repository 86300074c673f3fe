/*
 * Job that, for each application with an owner code, links the owning person to the application
 * and gives that person the admin entitlement with the application as resource. execute checks the
 * settings, opens the connection, resolves the entitlement, then walks applications 200 per page
 * and commits after each page. For each owner it follows a chain: the user already has the role;
 * or the user's OU has it, and the user is given it; or, when addRoleToOU allows, the OU and then
 * the user are given it. Each branch ends with addResourceToUser.
 */
package com.jaldefen.profilemanager.job.admin;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AssignApplicationAdmin extends AssignAdmin {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n" +
			"5725-T18\n" +
			"(C)Copyright Acme Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/* (non-Javadoc)
	 * @see com.jaldefen.job.client.ASchedulerInt#execute(java.util.Properties, com.jaldefen.job.backend.scheduler.StopProcess)
	 */
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// Without a database user the job stops at once and returns false, before any checks or
		// connection.
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if (dbUser == null)	return false;
		
		// Runs before the try, so invalid settings throw to the caller instead of being logged in
		// finally.
		checkInitParameter(workProperties);
		Calendar c = Calendar.getInstance();
		logger.info("==============================================");
		logger.info("AssignApplicationAdmin Job  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)
				+ ":" + c.get(Calendar.SECOND));
		String error = null;
		try {
			openConnection();

			Boolean check = findEntitlement();
			/*
			 *  CHECK THE ENTITLEMENT
			 */
			if (!check){
				logger.info("Entitlement " + adminRole + " doesn't exist");
				// Returning here still runs finally, which logs a normal end and closes the
				// connection.
				return false;
			}
			boolean userHasRole = false;
			Paging paging = new Paging();
			paging.setPageSize(200);
			Person person = null;

			do {
				// Advanced before each fetch, including the first one.
				paging.incrementPage();
				
				List<?> listApplication = findAllApplicationWithOwnerCodeSet(paging);
				// the first element of the result is the updated paging
				paging = (Paging)listApplication.remove(0);
				
				for (Application application : (List<Application>)listApplication) {
	
					String ownerCode = application.getOwnerCode();
					// Owner codes with no matching person are skipped, and that application is
					// left unchanged.
					person= checkUser(ownerCode);
					if (person == null){
						logger.debug("User with code " + ownerCode + " doesn't exist");
						continue;
					}
					// The owner link is saved before any role check, so it happens even when no
					// role or resource is then granted.
					alignOwnerToOwerCode(application, person);
					/*
					 *  CHECK IF THE USER HAS THE ADMIN ROLE
					 */
					userHasRole = checkAdminRoleOnUser(person);
					if (userHasRole) {
						logger.debug("User with code " + ownerCode + " has the role " + entitlement.getName());
						addResourceToUser(person, application);
						logger.info("Added resource application "+application.getName()+" to user with code " + ownerCode + " and role " + entitlement.getName());
					} else {
						
						logger.debug("User with code " + ownerCode + " doens't has the role " + entitlement.getName());
						
						// With addRoleToUser 0, a user lacking the role gets nothing more; the
						// flag only permits granting.
						if (addRoleToUser == 1) {
							logger.debug("The admin role " + entitlement.getName() + " can be assigned to user");
							
							/*
							 *  CHECK IF THE USER OU HAS THE ADMIN ROLE
							 */
							userHasRole = checkAdminRoleOnUserOu(person);
							// When the OU already holds the role, only the user is given it, and
							// the OU is left as it is.
							if (userHasRole) {
								logger.debug("Owner ou has the admin role " + entitlement.getName() + " assigned");
								addEntitlementToUser( person);
								logger.debug("Admin role " + entitlement.getName() + " has been assigned to user "
										+ person.getCode());
								/*
								 *  ADD THE SCOPE
								 */
								addResourceToUser(person, application);
								logger.info("Added resource application "+application.getName()+" to user with code " + ownerCode + " and role " + entitlement.getName());
							} else {
								logger.debug("Owner application " + application.getName() + " doesn't have the admin role " + entitlement.getName() + " assigned");
								
								/*
								 * ADD THE ROLE TO OU
								 */
								if (addRoleToOU > 0) {
									logger.debug("The admin role " + entitlement.getName() + " can be assigned to ou " +  person.getOrganizationalUnit().getCode() );
	
									boolean visibilityViolation = false;
	
									// addRoleToOU 1 grants the role normally and 2 grants it in
									// visibility violation. With 0, a user whose OU lacks the role
									// is left without it.
									if (addRoleToOU == 2) {
										logger.debug("    in visibility violation");
										visibilityViolation = true;
									}
									addEntitlementToUserOu(person, visibilityViolation);
									if (logger.isDebugEnabled()) {
										String vv = " ";
											if (visibilityViolation) vv = " in visibility violation";
										logger.debug("Admin role " + entitlement.getName() + " has been assigned to ou "
												+ person.getOrganizationalUnit().getCode()+ vv);
									}
									addEntitlementToUser( person);
									logger.debug("Admin role " + entitlement.getName() + " has been assigned to user "
											+ person.getCode());
									/*
									 *  ADD THE SCOPE
									 */
									addResourceToUser(person, application);
									logger.info("Added resource application "+application.getName()+" to user with code " + ownerCode + " and role " + entitlement.getName());
								}
							}
						}
					}
				}
				// Commits the changes for this page, so a failure on a later page leaves earlier
				// pages committed.
				sql.getCntSQL().getConnection().commit();
			} while (paging.hasMorePage());

		} catch (Exception e) {
			// The exception is not rethrown; its message is logged in finally and the job returns
			// false.
			error = e.getMessage();
			return false;
		} finally {
			if (error == null) {
				logger.info("AssignApplicationAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) 
						+ ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
				logger.info("==============================================");
			} else {
				logger.error("AssignApplicationAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) 
						+ ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + " with error");
				logger.error(error);
			}
			closeConnection();
		}
		// Reached after the last page; this path, like the earlier ones, returns false.
		return false;
	}
	
	/**
	 * Points the application at the owning person and saves it at once through cmdHome.
	 */
	private void alignOwnerToOwerCode(Application application, Person person) throws Exception {
		application.setPerson(person);
		sql.getCntSQL().cmdHome.saveORupdate(application);
	}

	private List<?> findAllApplicationWithOwnerCodeSet(Paging paging) throws Exception{
		Application application = new Application();
		// Filters on ownerCode, with operator 5 as findByCriteria defines it. Ordering by id gives
		// the page-by-page walk a fixed sequence.
		application.addCriteria("ownerCode", null, 5);
		application.addOrder("id", 0);
		// The returned list starts with the updated Paging, followed by the Application rows;
		// execute removes that first element.
		List<?> list = sql.getCntSQL().cmdHome.findByCriteria(application, paging);
		return list;
	}
	
	/**
	 * For an Application argument, overload resolution picks this method rather than the inherited
	 * OrganizationalUnit one. It records the application as a resource of the person under the
	 * admin entitlement.
	 */
	private void addResourceToUser(Person person, Application application) throws Exception {
		PersonResourceDAO dao = new PersonResourceDAO(logger);
		dao.setDAO(sql);
		ApplicationBean applicationBean = new ApplicationBean();
		applicationBean.setId(application.getId());
	
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		
		List<AbstractBean> blResources = new ArrayList<AbstractBean>();
		blResources.add(applicationBean);
		dao.addResource(userBean, entBean, blResources);
		
	}

}
