/*
 * Grants admin control over published entitlements that carry an owner code, working page by page.
 * For each entitlement it looks up the person with that code, stores that person as the owner, and
 * then adds the entitlement as a resource under the admin role set up in the parent job. If the
 * owner lacks the role, the addRoleToUser and addRoleToOU settings decide whether the role is
 * first given to the person and, if needed, to the person's organizational unit. Changes are
 * committed once per page of 200.
 */
package com.jaldefen.profilemanager.job.admin;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AssignEntitlementAdmin extends AssignAdmin
{	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
	/**
	 * Returns false on every path, so the outcome shows only in the log; exceptions inside the try
	 * are logged, not thrown.
	 */
	public boolean execute(Properties workProperties,StopProcess stopProcess) throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		// Without a database user the job stops here, before anything is logged and before a
		// connection is opened.
		if(dbUser==null)
			return false;
		
		checkInitParameter(workProperties);
		
		Calendar c = Calendar.getInstance();
		
		logger.info("==============================================");
		logger.info("AssignEntitlementAdmin Job  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		String error = null;
		try {
			openConnection();
			
			// This early return still runs the finally block: error is still null, so a normal end
			// is logged and the connection is closed.
			Boolean check = findEntitlement();
			if(!check){
				logger.info("Entitlement " + adminRole + " doesn't exist");
				return false;
			}
			
			Paging paging = new Paging();
			paging.setPageSize(200);
			// incrementPage runs before the first query, so the first fetch asks for the page
			// after the new Paging's starting value.
			do {
				paging.incrementPage();
				List<?> listApplication = findAllEntitlementWithOwnerCodeSet(paging);
				// The query result holds the updated Paging as its first element and the entities
				// after it, so it is removed and kept before the list is cast and walked.
				paging = (Paging)listApplication.remove(0);
				for(Entitlement ent: (List<Entitlement>)listApplication) {
					String ownerCode = ent.getOwnerCode();
					Person person = checkUser(ownerCode);
					
					if(person==null){
						logger.debug("User with code "+ownerCode+" doesn't exist");
						continue;
					}
		
					// The owner is saved on the entitlement before any role check, so this happens
					// for every record whose owner code matches a person, even if no resource is
					// added later.
					alignOwnerToOwerCode(ent,person);
					
					boolean userHasRole = checkAdminRoleOnUser(person);
					if(userHasRole){
						logger.debug("User with code "+ownerCode+" has the role "+entitlement.getName());
						addResourceToUser(person,ent);
						logger.info("Added resource entitlement "+ent.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
					}
					else{
						logger.debug("User with code "+ownerCode+" doens't has the role "+entitlement.getName());

						// Only a value of exactly 1 allows granting the role. For example, with
						// addRoleToUser 1 and addRoleToOU 0, an owner whose unit lacks the role
						// gets nothing more than the owner update.
						if(addRoleToUser == 1){
							logger.debug("The admin role "+entitlement.getName()+" can be assigned to user");
							boolean ownerOuHasRole = checkAdminRoleOnUserOu(person);
							if(ownerOuHasRole){
								logger.debug("Owner ou has the admin role "+entitlement.getName()+" assigned");
								addEntitlementToUser(person);
								logger.debug("Admin role "+entitlement.getName()+" has been assigned to user "+person.getCode());
								addResourceToUser(person,ent);
								logger.info("Added resource entitlement "+ent.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
							}
							else{
								logger.debug("Owner entitlement "+ent.getName()+" doesn't have the admin role "+entitlement.getName()+" assigned");
								if(addRoleToOU > 0){
									logger.debug("The admin role "+entitlement.getName()+" can be assigned to ou "+person.getOrganizationalUnit().getCode());
									boolean visibilityViolation = false;
									// addRoleToOU 1 grants the role to the unit normally and 2
									// grants it with the visibility-violation flag; the unit must
									// get it before the person does.
									if ( addRoleToOU == 2 ) { 
										logger.debug("    in visibility violation");
										visibilityViolation = true;
									}
									addEntitlementToUserOu(person, visibilityViolation);
									if ( logger.isDebugEnabled() ) {
										String vv=" ";
										if ( visibilityViolation ) vv = " in visibility violation";
										logger.debug("Admin role "+entitlement.getName()+" has been assigned to ou "+person.getOrganizationalUnit().getCode()+vv);
									}
									addEntitlementToUser(person);
									logger.debug("Admin role "+entitlement.getName()+" has been assigned to user "+person.getCode());
									addResourceToUser(person,ent);
									logger.info("Added resource entitlement "+ent.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());

								}
							}
							
						}
						
					}
				}
		
				// Each page is committed on its own, so if a later page fails, the pages before it
				// stay saved.
				sql.getCntSQL().getConnection().commit();

			} while(paging.hasMorePage());
			
		} catch (Exception ex) {
			// Only the message is kept; the finally block logs it and still closes the connection.
			error = ex.getMessage();
		} finally {
			if ( error == null ) {
				logger.info("AssignEntitlementAdmin Job ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
				logger.info("==============================================");
			} else {
				logger.error("AssignEntitlementAdmin Job ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + " with error");
				logger.error(error);
			}
			closeConnection();
		}
		
		return false;
	}	

	/**
	 * The parameter named entitlement hides the field of the same name, so only the record being
	 * walked gets the owner and is saved.
	 */
	private void alignOwnerToOwerCode(Entitlement entitlement, Person person) throws Exception {
		
		entitlement.setPerson(person);
		sql.getCntSQL().cmdHome.saveORupdate(entitlement);
		
	}
	
	private List<?> findAllEntitlementWithOwnerCodeSet(Paging paging) throws Exception {
		Entitlement entitlement = new Entitlement();
		entitlement.setPublished(1);
		// The search takes published entitlements that match the ownerCode criterion, ordered by
		// id, so page order stays stable while owners are updated.
		entitlement.addCriteria("ownerCode", null, 5);
		entitlement.addOrder("id", 0);
		
		List<?> list = sql.getCntSQL().cmdHome.findByCriteria(entitlement, paging);
		return list;
	}
	
	/**
	 * The admin role comes from the entitlement field and the resource is the walked record, so
	 * the person gets resEntitlement as a resource held under that admin role.
	 */
	private void addResourceToUser(Person person, Entitlement resEntitlement) throws Exception{
		PersonResourceDAO dao = new PersonResourceDAO(logger);
		dao.setDAO(sql);
		
		EntitlementBean resEntitlementBean = new EntitlementBean();
		resEntitlementBean.setId(resEntitlement.getId());
		
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		
		List<AbstractBean> blResources = new ArrayList<AbstractBean>();
		blResources.add(resEntitlementBean);
		
		dao.addResource(userBean, entBean, blResources);
		
	}
}
