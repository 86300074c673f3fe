/*
 * Grants admin control over organizational units that carry an owner code, working page by page.
 * Each unit's owner code is matched to a person, who is saved as the unit's owner and then given
 * the unit as a resource under the parent job's admin role. If the owner lacks the role, the
 * addRoleToUser and addRoleToOU settings decide whether to grant it to the person and, if needed,
 * to the person's own unit first. The stop signal is checked before each unit, and changes are
 * committed once per page of 200.
 */
package com.jaldefen.profilemanager.job.admin;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;

import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AssignOuAdmin extends AssignAdmin
{	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
	/**
	 * Returns false on every path; success or failure is reported only through the log.
	 */
	public boolean execute(Properties workProperties,StopProcess stopProcess) throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		// A missing database user ends the job before logging or opening a connection.
		if(dbUser==null)
			return false;
		
		checkInitParameter(workProperties);
		
		Calendar c = Calendar.getInstance();
		
		logger.info("==============================================");
		logger.info("AssignOuAdmin Job  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		String error = null;
		try {
			openConnection();
			
			Boolean check = findEntitlement();
			// Returning here still runs the finally block, which logs a normal end and closes the
			// connection.
			if(!check){
				logger.info("Entitlement " + adminRole + " doesn't exist");
				return false;
			}
			
			Paging paging = new Paging();
			paging.setPageSize(200);
			do {
				paging.incrementPage();
				List<?> listOu = findAllOuWithOwnerCodeSet(paging);
				// The first element of the result is the updated Paging and the rest are units, so
				// it is taken off before the cast.
				paging = (Paging)listOu.remove(0);
				for(OrganizationalUnit ou: (List<OrganizationalUnit>)listOu) {
					// A stop request throws here and lands in the catch, so the current page
					// misses its commit, while pages already committed stay saved.
					stopProcess.throwExceptionifStopped();
					
					String ownerCode = ou.getOwnerCode();
					Person person = checkUser(ownerCode);
					
					if(person==null){
						logger.debug("User with code "+ownerCode+" doesn't exist");
						continue;
					}
		
					// The owner is stored before the role checks, so even units that end up with
					// no resource get their owner updated.
					alignOwnerToOwerCode(ou,person);
					
					boolean userHasRole = checkAdminRoleOnUser(person);
					if(userHasRole){
						logger.debug("User with code "+ownerCode+" has the role "+entitlement.getName());
						addResourceToUser(person,ou);
						logger.info("Added resource ou "+ou.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
					}
					else{
						logger.debug("User with code "+ownerCode+" doens't has the role "+entitlement.getName());

						if(addRoleToUser == 1){
							logger.debug("The admin role "+entitlement.getName()+" can be assigned to user");
							boolean ownerOuHasRole = checkAdminRoleOnUserOu(person);
							if(ownerOuHasRole){
								logger.debug("Owner ou has the admin role "+entitlement.getName()+" assigned");
								addEntitlementToUser(person);
								logger.debug("Admin role "+entitlement.getName()+" has been assigned to user "+person.getCode());
								addResourceToUser(person,ou);
								logger.info("Added resource ou "+ou.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
							}
							else{
								logger.debug("Owner ou "+ou.getCode()+" doesn't have the admin role "+entitlement.getName()+" assigned");
								// With addRoleToOU 0 nothing more happens to an owner whose unit
								// lacks the role; 1 grants it to the unit plainly and 2 grants it
								// flagged as a visibility violation.
								if(addRoleToOU > 0){
									logger.debug("The admin role "+entitlement.getName()+" can be assigned to ou "+person.getOrganizationalUnit().getCode());
									boolean visibilityViolation = false;
									if ( addRoleToOU == 2 ) { 
										logger.debug("    in visibility violation");
										visibilityViolation = true;
									}
									// The person's unit gets the role first, then the person, then
									// the resource.
									addEntitlementToUserOu(person, visibilityViolation);
									if ( logger.isDebugEnabled() ) {
										String vv=" ";
										if ( visibilityViolation ) vv = " in visibility violation";
										logger.debug("Admin role "+entitlement.getName()+" has been assigned to ou "+person.getOrganizationalUnit().getCode()+vv);
									}
									addEntitlementToUser(person);
									logger.debug("Admin role "+entitlement.getName()+" has been assigned to user "+person.getCode());
									addResourceToUser(person,ou);
									logger.info("Added resource ou "+ou.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());

								}
							}
							
						}
						
					}
				}
		
				// One commit per page keeps earlier pages saved if a later page throws.
				sql.getCntSQL().getConnection().commit();

			} while(paging.hasMorePage());
			
		} catch (Exception ex) {
			// The exception is not rethrown; its message is logged in the finally block.
			error = ex.getMessage();
		} finally {
			if ( error == null ) {
				logger.info("AssignOuAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
				logger.info("==============================================");
			} else {
				logger.error("AssignOuAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + " with error");
				logger.error(error);
			}
			closeConnection();
		}
		
		return false;
	}	

	private void alignOwnerToOwerCode(OrganizationalUnit ou, Person person) throws Exception {
		
		ou.setPerson(person);
		sql.getCntSQL().cmdHome.saveORupdate(ou);
		
	}
	
	/**
	 * Units matching the ownerCode criterion are read in id order, so page boundaries stay stable
	 * while owners are saved.
	 */
	private List<?> findAllOuWithOwnerCodeSet(Paging paging) throws Exception {
		OrganizationalUnit ou = new OrganizationalUnit();
		ou.addCriteria("ownerCode", null, 5);
		ou.addOrder("id", 0);
		
		List<?> list = sql.getCntSQL().cmdHome.findByCriteria(ou, paging);
		return list;
	}
}
