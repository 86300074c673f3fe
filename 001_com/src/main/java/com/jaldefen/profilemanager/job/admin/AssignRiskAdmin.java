/*
 * Grants admin control over risks that carry an owner code, working page by page. Each risk's
 * owner code is matched to a person, who is saved as the risk's owner and then given the risk as a
 * resource under the admin role loaded by the parent job. When the owner lacks that role,
 * addRoleToUser and addRoleToOU decide whether to grant it to the person directly, or to the
 * person's organizational unit first and then to the person. Each page of 200 is committed before
 * the next is fetched.
 */
package com.jaldefen.profilemanager.job.admin;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class AssignRiskAdmin extends AssignAdmin
{	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns false on every path; callers learn about failures only from the log, since
	 * exceptions in the try block are caught.
	 */
	public boolean execute(Properties workProperties,StopProcess stopProcess) throws Exception {

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		// With no database user the job returns before logging or opening a connection.
		if(dbUser==null)
			return false;
		
		checkInitParameter(workProperties);
		
		Calendar c = Calendar.getInstance();
		
		logger.info("==============================================");
		logger.info("AssignRiskAdmin Job  starting at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		String error = null;
		try {
			openConnection();
			
			Boolean check = findEntitlement();
			// The entitlement field is used for the rest of the job only after this check passes;
			// returning here still logs a normal end and closes the connection in finally.
			if(!check){
				logger.info("Entitlement " + adminRole + " doesn't exist");
				return false;
			}
			
			Paging paging = new Paging();
			paging.setPageSize(200);
			do {
				paging.incrementPage();
				List<?> listRisk = findAllRiskWithOwnerCodeSet(paging);
				// The result list starts with the updated Paging, followed by the risks; removing
				// it leaves only risks for the cast.
				paging = (Paging)listRisk.remove(0);
				for(Risk risk: (List<Risk>)listRisk) {
					String ownerCode = risk.getOwnerCode();
					Person person = checkUser(ownerCode);
					
					if(person==null){
						logger.debug("User with code "+ownerCode+" doesn't exist");
						continue;
					}
		
					// The owner is saved before any role check, so every risk whose code matches a
					// person gets its owner updated, whatever the role outcome.
					alignOwnerToOwerCode(risk,person);
					
					boolean userHasRole = checkAdminRoleOnUser(person);
					if(userHasRole){
						logger.debug("User with code "+ownerCode+" has the role "+entitlement.getName());
						addResourceToUser(person,risk);
						logger.info("Added resource risk "+risk.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
					}
					else{
						logger.debug("User with code "+ownerCode+" doens't has the role "+entitlement.getName());

						// Example: addRoleToUser 1 and addRoleToOU 2, with neither the person nor
						// the unit holding the role. The unit gets it with the violation flag,
						// then the person, then the risk as a resource.
						if(addRoleToUser == 1){
							logger.debug("The admin role "+entitlement.getName()+" can be assigned to user");
							boolean ownerOuHasRole = checkAdminRoleOnUserOu(person);
							if(ownerOuHasRole){
								logger.debug("Owner ou has the admin role "+entitlement.getName()+" assigned");
								addEntitlementToUser(person);
								logger.debug("Admin role "+entitlement.getName()+" has been assigned to user "+person.getCode());
								addResourceToUser(person,risk);
								logger.info("Added resource risk "+risk.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());
							}
							else{
								logger.debug("Owner risk "+risk.getName()+" doesn't have the admin role "+entitlement.getName()+" assigned");
								// When addRoleToOU is 0 or less, a person whose unit lacks the
								// role is left without the role and without the risk resource.
								if(addRoleToOU > 0){
									logger.debug("The admin role "+entitlement.getName()+" can be assigned to ou "+person.getOrganizationalUnit().getCode());
									boolean visibilityViolation = false;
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
									addResourceToUser(person,risk);
									logger.info("Added resource risk "+risk.getName()+" to user with code "+ownerCode+" and role "+entitlement.getName());

								}
							}
							
						}
						
					}
				}
		
				// Committing per page means a failure on a later page leaves earlier pages saved.
				sql.getCntSQL().getConnection().commit();

			} while(paging.hasMorePage());
			
		} catch (Exception ex) {
			// Only the message is kept and logged in the finally block, and the connection is
			// still closed.
			error = ex.getMessage();
		} finally {
			if ( error == null ) {
				logger.info("AssignRiskAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
				logger.info("==============================================");
			} else {
				logger.error("AssignRiskAdmin Job  ended at " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + " with error");
				logger.error(error);
			}
			closeConnection();
		}
		
		return false;
	}	

	private void alignOwnerToOwerCode(Risk risk, Person person) throws Exception {
		
		risk.setPerson(person);
		sql.getCntSQL().cmdHome.saveORupdate(risk);
		
	}
	
	private List<?> findAllRiskWithOwnerCodeSet(Paging paging) throws Exception {
		// Risks matching the ownerCode criterion are read in id order to keep page boundaries
		// stable.
		Risk risk = new Risk();
		risk.addCriteria("ownerCode", null, 5);
		risk.addOrder("id", 0);
		
		List<?> list = sql.getCntSQL().cmdHome.findByCriteria(risk, paging);
		return list;
	}
	
	/**
	 * The risk is sent as the single resource and the role id comes from the entitlement field, so
	 * the person holds the risk under the admin role found at the start.
	 */
	private void addResourceToUser(Person person, Risk risk) throws Exception{
		PersonResourceDAO dao = new PersonResourceDAO(logger);
		dao.setDAO(sql);
		
		RiskBean riskBean = new RiskBean();
		riskBean.setId(risk.getId());
		
		UserBean userBean = new UserBean();
		userBean.setId(person.getId());
		
		EntitlementBean entBean = new EntitlementBean();
		entBean.setId(entitlement.getId());
		
		List<AbstractBean> blResources = new ArrayList<AbstractBean>();
		blResources.add(riskBean);
		
		dao.addResource(userBean, entBean, blResources);
		
	}
}
