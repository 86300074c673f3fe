/*
 * Creates a role entitlement above a set of existing entitlements and grants or revokes it for
 * users, using the connection this class inherits. createRole picks the new entitlement's type
 * from its children and refuses a name already in use. It then attaches a family, inserts the
 * entitlement, links the children, stores its attributes as properties and can publish it. Each
 * helper DAO it creates is bound to this object through setDAO before use. assignRole2User and
 * removeRole2User look up each user code and skip codes that match no user.
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

public class UploadRole extends SQLH{

	
	
	public UploadRole(ILogger logger) {
		super(logger);
		
	}
	
	/**
	 * Returns the inserted bean, or null when profilesNames is empty. Throws BackendException(703)
	 * when an entitlement with this name is already stored; that check runs before anything is
	 * written.
	 */
	public EntitlementBean createRole(String newRoleName,String familyName,List<EntitlementBean> profilesNames,HashMap<String, String> roleAttr,boolean publish,boolean consolidate, String creationUser)throws Exception{
		// L'entitlement sarà parent di profilesNames
		if (profilesNames.isEmpty()){
			return null;
		}
		
		long entType = evatuateEntitlementType(profilesNames);

		logger.debug("START ");
		
		EntitlementBean newEntitlementBean=new EntitlementBean();
		newEntitlementBean.setName(newRoleName);
		Entitlement entitlement;
		// A business role is looked up by name alone; any other type is looked up by name together
		// with the first child's application.
		if (entType==EntitlementType.BUSINESS_ROLE.getCode().longValue()){
			entitlement =(Entitlement) converter.AB2HB(newEntitlementBean); 
			entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement,false);
		} else {
			newEntitlementBean.setApplication_id(profilesNames.get(0).getApplication_id());
			entitlement =(Entitlement) converter.AB2HB(newEntitlementBean); 
			entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement,false);
		}
		// An id above zero means checkID found a stored entitlement matching the lookup.
		if (entitlement.getId()>0){
			logger.error("entType: " + entType + " - Already exist with name: " + newRoleName +" and application: " + profilesNames.get(0).getApplication_name() );
			throw new BackendException(703);
		}
		
		if (consolidate){
			newEntitlementBean.setAttr2("1");
		}
		
		// Runs even when familyName is null, in which case the role goes into the family named
		// unknown.
		JobRoleFamilyBean jrFBean=createFamily(familyName);
		
		if (jrFBean!=null){
			newEntitlementBean.setEntitlementFamily_id(jrFBean.getId());
		}
		
		
		EntitlementDAO jrDao=new EntitlementDAO(logger);
		jrDao.setDAO(this);
		
		newEntitlementBean.setType(entType);
	
		
		// The bean returned by the insert is the one used to link children, add properties and
		// publish.
		newEntitlementBean = jrDao.insertEntitlement(newEntitlementBean);
		assignEntitlementsToEntitlement(newEntitlementBean,profilesNames);
		createProperties(newEntitlementBean,roleAttr);
		
		if(publish){
			// Publishing is recorded under the literal user rolemining when no creation user is
			// given.
			jrDao.publishEntitlement(newEntitlementBean, (creationUser!=null?creationUser:"rolemining"));
		}
		
		return newEntitlementBean;
	}
	
	// ITROLE when no child is a business role and all children share one application, BUSINESS_ROLE otherwise
	private long evatuateEntitlementType(List<EntitlementBean> childs) {
		
		boolean jobRoleAsChild=false;
		boolean sameApplication=true;
		long tmpAppl=-1;
		for (EntitlementBean child:childs){			
			if (child.getType().equals(EntitlementType.BUSINESS_ROLE.getCode())){
				jobRoleAsChild=true;
				break;
			} else {
				// tmpAppl starts at -1, so the first child never counts as a mismatch. For
				// application ids 5, 5, 7 the third child clears sameApplication and the result is
				// BUSINESS_ROLE.
				if (child.getApplication_id()!=tmpAppl && tmpAppl!=-1){
					sameApplication=false;
				}
				tmpAppl=child.getApplication_id();
			}
		}
		if (!jobRoleAsChild && sameApplication){
			return EntitlementType.ITROLE.getCode();
		} else {
			return EntitlementType.BUSINESS_ROLE.getCode();
		}
		
	}

	private JobRoleFamilyBean createFamily(String familyName) throws Exception{
		if (familyName==null){
			familyName="unknown";
		}
		
		EntitlementDAO jrDao=new EntitlementDAO(logger);
		jrDao.setDAO(this);
		JobRoleFamilyBean jrFBean=new JobRoleFamilyBean();
		jrFBean.setName(familyName);
		
		// An existing family with this name is reused (first match); a new one is inserted only
		// when none is found.
		BeanList<JobRoleFamilyBean> blFamily=jrDao.findFamily(jrFBean, null);
		if (blFamily.isEmpty()){
			jrFBean = jrDao.insertFamily(jrFBean);
		} else {
			jrFBean=blFamily.get(0);
		}

		return jrFBean;
		
	}

	private void assignEntitlementsToEntitlement(EntitlementBean parent,
			List<EntitlementBean> entitlementList)throws Exception {
		
		EntitlementDAO entDAO=new EntitlementDAO(logger);
		entDAO.setDAO(this);
		
		BeanList<EntitlementBean> blEnt=new BeanList<EntitlementBean>();
		
		// The children are copied into a BeanList because addEntitlementChild takes that type; all
		// of them are linked to the one parent in a single call.
		for(EntitlementBean e:entitlementList){
			blEnt.add(e);
		}
		
		entDAO.addEntitlementChild(blEnt, parent);
		
	}
	
	private void createProperties(EntitlementBean jrBean,HashMap<String, String> prop)throws Exception {
		
		EntitlementProp jrProp;
		
		Entitlement jr =(Entitlement) converter.AB2HB(jrBean); 
		// The inserted entitlement is looked up again through checkID so each property is attached
		// to the stored entitlement rather than to the plain bean.
		jr = (Entitlement) cntSQL.cmdHome.checkID(jr,true);
		
		for (String key:prop.keySet()){
			String value=prop.get(key);
			jrProp=new EntitlementProp();
			PropertyKey pk= new PropertyKey();
			pk.setName(key);
			pk=(PropertyKey) cntSQL.cmdHome.checkID(pk,false);
			// A key name not yet stored is created with searchable 0, multiple 0 and entity 1, and
			// saved before use.
			if (pk.getKey() == null){
				pk.setSearchable(Long.valueOf(0));
				pk.setMultiple(Long.valueOf(0));
				pk.setEntity(Long.valueOf(1));
				pk=cntSQL.cmdHome.saveORupdate(pk);
			}
			jrProp.setPropertyKey(pk);
			jrProp.setValue(value);
			jrProp.setEntitlement(jr);
			
			// The property is saved only when checkID finds no matching stored one, so running
			// this again with the same map adds nothing.
			jrProp=(EntitlementProp)cntSQL.cmdHome.checkID(jrProp, false);
			if (jrProp.getKey()==null){
				cntSQL.cmdHome.saveORupdate(jrProp);
			}
		}
		
	}

	/**
	 * Grants the role to each listed user and to that user's organizational unit. Each user is
	 * committed separately, so users handled before a failure keep their grant.
	 */
	public void assignRole2User(EntitlementBean jrBean,List<String> userCodeList) throws Exception{

		PersonJRDAO pDao=new PersonJRDAO(logger);
		pDao.setDAO(this);
		
		OrgUnitJRDAO ouDao=new OrgUnitJRDAO(logger);
		ouDao.setDAO(this);

		for (String userCode:userCodeList){
			UserBean uBean= new UserBean();
			uBean.setCode(userCode);
			
			uBean = (UserBean)pDao.checkAB(uBean,false);
			if (uBean.getId()<1){
				continue;
			}
			OrgUnitBean ouBean=new OrgUnitBean();
			ouBean.setId(uBean.getOrganizationalunit_id());

			BeanList<EntitlementBean> blRole=new	BeanList<EntitlementBean>();
			blRole.add(jrBean);

			// The organizational unit is identified only by the user's unit id taken from the
			// looked-up user.
			ouDao.addRole(blRole, ouBean,false,"1");
			pDao.addEntitlement(blRole, uBean,null,false,"1");

			pDao.commit();
		}

	}

	/**
	 * Removes every role in blRole from each listed user; no commit is issued in this method.
	 */
	public void removeRole2User(BeanList<EntitlementBean> blRole,List<String> userCodeList) throws Exception{
		
		PersonJRDAO pDao=new PersonJRDAO(logger);
		pDao.setDAO(this);

		for (String userCode:userCodeList){
			UserBean uBean= new UserBean();
			uBean.setCode(userCode);
			
			uBean = (UserBean)pDao.checkAB(uBean,false);
			if (uBean.getId()<1){
				continue;
			}
			pDao.removeEntitlement(uBean, blRole);
		}
	}

}
