/*
 * Deprovisions a role by moving its OUs and users onto the role's children, detaching the role and
 * unpublishing it. executeJob finds the OUs linked to the role and the role's children, and
 * publishes each child. Then, for every OU, it adds the children to the OU, gives each user the
 * children that OU holds and takes the parent away, committing after each user and each OU.
 * setBehavior switches the OU assignment, OU removal and unpublishing steps, and the stop handle
 * is checked once per OU.
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.procedure.AOQueries;
import com.jaldefen.toolkit.common.DBMSException;

public class DeprovisioningDAO extends AOQueries {

    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n"
    		+"US Government Users Restricted Rights - Use, duplication or\n"
    		+"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * All three steps are on by default.
	 */
	private boolean assignEntitlementsToOU = true, removeEntitlementFromOU = true, depublishEntitlement = true;
	private StopProcess stopProcess = new StopProcess();
	
	/**
	 * Constructor of the class.
	 * @param logger a logger instance.
	 */
	public DeprovisioningDAO(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Constructor of the class. Make possible to stop the job from the client space.
	 * @param stopProcess the stop handle checked while the job runs.
	 * @param logger a logger instance.
	 */
	public DeprovisioningDAO(StopProcess stopProcess,ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;
	}

	
	/**
	 * Sets the class bahaviour.
	 * @param assignEntitlementsToOU
	 * @param removeEntitlementFromOU
	 * @param depublishEntitlement
	 */
	public void setBehavior(boolean assignEntitlementsToOU, boolean removeEntitlementFromOU, boolean depublishEntitlement){
		this.assignEntitlementsToOU = assignEntitlementsToOU;
		this.removeEntitlementFromOU = removeEntitlementFromOU;
		this.depublishEntitlement = depublishEntitlement;
	}

	/**
	 * Returns the entitlements matching the bean, read with a single Paging(100) request.
	 */
	public BeanList<EntitlementBean> checkEntitlement(EntitlementBean eBean) throws Exception{
		EntitlementDAO eDao = new EntitlementDAO(logger);
		eDao.setDAO(this);
		BeanList<EntitlementBean> blEnt = eDao.findEntitlement(eBean, new Paging(100));
		return blEnt;
	}
	
	public void executeJob(EntitlementBean entBean) throws Exception{
		BeanList<EntitlementBean> blEnt = new BeanList<EntitlementBean>();
		blEnt.add(entBean);

		EntitlementDAO entDao = new EntitlementDAO(logger);
		entDao.setDAO(this);

		PublishedEntitlementDAO publishEntDao = new PublishedEntitlementDAO(logger);
		publishEntDao.setDAO(this);
		//OU che possiedono il ruolo da eliminare
		BeanList<OrgUnitBean> blOu = publishEntDao.findOU(null, entBean, new  Paging(1000));

		// With no linked OU there is nobody to move, so the role is unpublished at once without
		// the final recheck.
		if(blOu.isEmpty()){
			//Unpublish il ruolo
			unpublishEntitlement(entBean, entDao, false);
			return;
		}

		//Figli del ruolo da eliminare
		BeanList<EntitlementBean> blEntChild = entDao.findEntitlementChild(null, entBean, new Paging(1000));

		if(blEntChild.isEmpty()){
		}
		
		for (EntitlementBean entitlementBean : blEntChild) {
			// Each child is published with the label "Deprovisioning"; any result other than 1
			// aborts with DBMSException 0 before any OU or user is changed.
			int success = entDao.publishEntitlement(entitlementBean, "Deprovisioning");
			if(success != 1)
				throw new DBMSException(0);
		}
		
		OrgUnitDAO ouDao = new OrgUnitDAO(logger);
		ouDao.setDAO(this);
		OrgUnitJRDAO ouJrDao = new OrgUnitJRDAO(logger);
		ouJrDao.setDAO(this);
		
		PersonJRDAO persJrDao = new PersonJRDAO(logger);
		persJrDao.setDAO(this);
		persJrDao.setRefreshInternalSOD(false);
		
		for (OrgUnitBean ouBean : blOu) {
			stopProcess.throwExceptionifStopped();
			// Aggiungo ad ogni OU i figli eliminando i padri
			if((assignEntitlementsToOU) && (!blEntChild.isEmpty())){
				ouJrDao.addRole(blEntChild, ouBean, false, "1");
			}

			Paging pagingUser = new Paging(1000);
			// Each pass builds a fresh first-page Paging and stops when the returned paging has no
			// further page, so the loop depends on processed users leaving the filtered list.
			do{
				pagingUser = new Paging(1000);
				pagingUser.incrementPage();
				//Trovo per ogni OU il manager di riferimento
				BeanList<UserBean> blUserOu = ouDao.findUser(null, entBean, ouBean, false, pagingUser, "1");
				pagingUser = blUserOu.getPaging();

				for (UserBean userBean : blUserOu) {
					// Aggiungo ad ogni manager eliminando i padri
					if(!blEntChild.isEmpty()){
						for (EntitlementBean child : blEntChild) {
							EntitlementBean eFilter = new EntitlementBean();
							eFilter.setId(child.getId());
							// A child goes to the user only if the OU holds it, as it does after
							// the addRole above when that step runs.
							BeanList blTmp = ouJrDao.findEntitlement(eFilter, null, ouBean, false, null, "1");
							if(blTmp.size() > 0){
								BeanList<EntitlementBean> dummy = new BeanList<EntitlementBean>();
								dummy.add(child);
								persJrDao.addEntitlement(dummy, userBean, ouBean, false, "1");
							}
						}
					}
					commit();
					// The parent role is removed from every listed user, even when no child could
					// be given to them.
					persJrDao.removeEntitlement(userBean, blEnt);
					commit();
				}
			}while(pagingUser.hasMorePage());
			
			if(removeEntitlementFromOU){
				ouJrDao.removeRole(blEnt, ouBean, false, "1");
			}
			commit();
		}
		
		commit();
		
		unpublishEntitlement(entBean,entDao,true);
	}

	/**
	 * Does nothing when depublishEntitlement is false. With check set, it unpublishes only if a
	 * fresh findOU finds no linked OU, so with removeEntitlementFromOU off the role stays
	 * published.
	 */
	private void unpublishEntitlement(EntitlementBean entBean, EntitlementDAO entDao, boolean check) throws Exception {
		if(depublishEntitlement){
			if(check){
				PublishedEntitlementDAO publishEntDao = new PublishedEntitlementDAO(logger);
				publishEntDao.setDAO(this);
				//Finale di controllo per vedere se sono rimaste OU abbinate
				BeanList<OrgUnitBean> blOuFinal = publishEntDao.findOU(null, entBean, new  Paging(100));
				if(blOuFinal.isEmpty()){
					entDao.unPublishEntitlement(entBean);
				}
			}else{
				entDao.unPublishEntitlement(entBean);
			}
		}
	}
}
