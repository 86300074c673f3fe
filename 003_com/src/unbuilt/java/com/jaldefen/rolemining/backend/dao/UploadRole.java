/*
 * Builds job roles from mined data and links them to users, working through profile-manager DAOs
 * that are each handed this SQLH object through setSQLH. createRole replaces any role of the same
 * name, attaches a family, adds the named profiles as children and then gives the role properties.
 * The property step reads the children just linked, so it must run after assignProfileToRole.
 * assignRole2User and removeRole2User act on an existing role for lists of user codes or one user.
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobRoleProperty;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.jr.JobRoleAuth;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.jobrole.JRAuthDAO;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UploadRole extends SQLH {

	//	CREATE A NEW ROLE	
	//______________________________________________________________________________________________________________________
	public JobRoleBean createRole(String newRoleName,String familyName,List<String> profilesNames,HashMap<String,String> roleAttr) throws Exception{
		// Returns the inserted role bean, so callers can pass it straight to assignRole2User.
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		JobRoleDAO jrDao = new JobRoleDAO();
		jrDao.setSQLH(this);
		
		//REMOVE ANY EXISTING ROLE WITH THE SAME NAME
		JobRoleBean jrBean = new JobRoleBean();
		jrBean.setName(newRoleName);
		// Deleting by name first means a rerun of the same mining output replaces the role instead
		// of creating a second one.
		jrDao.deleteAB(jrBean);
		// Flushing the session sends the delete before the insert below, which reuses the same
		// name.
		cntSQL.cmdHome.getSession().flush();
		
		//CREATE FAMILY
		JobRoleFamilyBean jrFBean = createFamily(familyName);
		
		// A null family leaves the role without a family id.
		if (jrFBean != null){
			jrBean.setJobrolefamily_id(jrFBean.getId());
		}
		
		jrBean = jrDao.insertJobRole(jrBean);
		
		//ASSIGN PROFILES TO ROLE
		assignProfileToRole(jrBean, profilesNames);
		
		//CREATE PROPERTIES
		createProperties(jrBean, roleAttr);
		
		return jrBean;
	}
	
	private JobRoleFamilyBean createFamily(String familyName) throws Exception{
		// A null family name is stored as the family "unknown", so every role created here gets a
		// family.
		if (familyName == null)
			familyName = "unknown";
		
		JobRoleDAO jrDao = new JobRoleDAO();
		jrDao.setSQLH(this);
		
		JobRoleFamilyBean jrFBean = new JobRoleFamilyBean();
		jrFBean.setName(familyName);
		BeanList blFamily = jrDao.findFamily(jrFBean, null);
		
		// Reuses the first family found with this name and inserts one only when none exists, so
		// repeated calls do not duplicate families.
		if (blFamily.isEmpty()){
			jrFBean = (JobRoleFamilyBean)jrDao.insertAB(jrFBean);
		}	
		else{
			jrFBean = (JobRoleFamilyBean)blFamily.get(0);			
		}	
		
		return jrFBean;
	}
	
	private void assignProfileToRole(JobRoleBean jrBean, List<String> profilesNames) throws Exception{
		JRAuthDAO jrAuthDao = new JRAuthDAO();
		jrAuthDao.setSQLH(this);
		
		ArrayList<JobRoleBean> jrBChildList = new ArrayList<JobRoleBean>();
		// profilesNames must not be null; each child bean carries only a name, so addChild has to
		// resolve the profiles by name.
		for (String profileName : profilesNames) {
			JobRoleBean jrChildBean = new JobRoleBean();
			jrChildBean.setName(profileName);
			jrBChildList.add(jrChildBean);
		}
		
		jrAuthDao.addChild(jrBean, jrBChildList);
	}
	
	private void createProperties(JobRoleBean jrBean, HashMap<String,String> prop) throws Exception{
		
		JRAuthDAO jrAuthDao = new JRAuthDAO();
		jrAuthDao.setSQLH(this);
		
		JobRole jrParent= (JobRole) converter.AB2HB(jrBean);
		try{
			// Re-reads the persisted role; any failure there becomes PMSecurityException 611.
			jrParent = (JobRole) cntSQL.cmdHome.checkID(jrParent, true);
		}catch(Exception e){
			 throw new PMSecurityException(611);//Role not exist
		}
		JobRoleAuth jrAuth = new  JobRoleAuth();
		jrAuth.setParent(jrParent);
		jrAuth.setObjReturn("child");
		// Loads the children of the role, which are the profiles linked by assignProfileToRole.
		List<JobRole> listJR = (List<JobRole>) (cntSQL.cmdHome.findByCriteria(jrAuth));
		HashMap<String, String> propertiesValue = new HashMap<String, String>();
		//PROPERTIES FROM CHILD
		for (JobRole jr : listJR) {
			Iterator<JobRoleProperty> iterProp = jr.getJobRoleProperties().iterator();
			while(iterProp.hasNext()){
				JobRoleProperty jrProp = (JobRoleProperty)iterProp.next();
				// Keeps the first value seen for each property name and blanks it when a later
				// child disagrees, ignoring case. Example: North, then north keeps North; a third
				// child with South sets "". A stored null counts as "" in the comparison.
				if (!propertiesValue.containsKey(jrProp.getName())){
					propertiesValue.put(jrProp.getName(), jrProp.getValue());
				}
				else{
					String value = propertiesValue.get(jrProp.getName());
					if (value == null)
						value ="";
					if (!value.equalsIgnoreCase(jrProp.getValue())){
						propertiesValue.remove(jrProp.getName());
						propertiesValue.put(jrProp.getName(), "");	//value = "" not available or multiValue
					}
				}
			}			
		}
		
		//INSERT PROPERTIES
		Iterator<String> keyProp = propertiesValue.keySet().iterator();
		while (keyProp.hasNext()) {
			String key = keyProp.next();	
			String value = (String)propertiesValue.get(key);
			JobRoleProperty jrProp = new JobRoleProperty();
			jrProp.setName(key);
			jrProp.setValue(value);
			jrProp.setJobRole(jrParent);
			jrProp= (JobRoleProperty) cntSQL.cmdHome.checkID(jrProp, false);
			// A property is saved only when checkID returns it with a null key, so matches already
			// stored are not overwritten.
			if (jrProp.getKey() == null)
				cntSQL.cmdHome.saveORupdate(jrProp);
			
		}
		
		//INSERT GIVEN PROPERTIES
		for (String key : prop.keySet()) {
			// Given attributes are saved after the child-derived ones, under the same null-key
			// check; roleAttr must not be null.
			String value = prop.get(key);
			JobRoleProperty jrProp = new JobRoleProperty();
			jrProp.setName(key);
			jrProp.setValue(value);
			jrProp.setJobRole(jrParent);
			jrProp= (JobRoleProperty) cntSQL.cmdHome.checkID(jrProp, false);
			if (jrProp.getKey() == null)
				cntSQL.cmdHome.saveORupdate(jrProp);
			
		}
	}
	
	//assign new Role to users
	public void assignRole2User(JobRoleBean jrBean, List<String> userCodeList) throws Exception{
		
		PersonJRDAO pDao = new PersonJRDAO();
		pDao.setSQLH(this);
		OrgUnitJRDAO ouDao = new OrgUnitJRDAO();
		ouDao.setSQLH(this);

		for (String userCode : userCodeList) {
			UserBean uBean = new UserBean();
			uBean.setCode(userCode);
			BeanList blUser = pDao.findAB(uBean, null);

			// Only a code matching exactly one user goes ahead; codes with no match or several
			// matches are skipped without error.
			if ((blUser != null) && (!blUser.isEmpty()) && (blUser.size()<=1)){
				uBean = (UserBean)blUser.get(0);
				OrgUnitBean ouBean = new OrgUnitBean();
				ouBean.setId(uBean.getOrganizationalunit_id());
				BeanList blRole = new BeanList();
				blRole.add(jrBean);
				// The role is added to the user's org unit and then to the user, and each user is
				// committed on its own, so users done before a later failure stay committed.
				ouDao.addRole(blRole, ouBean, false, "1");
				pDao.addRole(uBean, null, blRole, false, false, null, "1");
				pDao.commit();
			}
		}
	}
	
	//remove role
	public void removeRole2User(String userCode, String roleName) throws Exception {
		
		PersonJRDAO pjrDao = new PersonJRDAO();
		pjrDao.setSQLH(this);

		Person p = new Person();
		p.setCode(userCode);
		p = (Person) cntSQL.cmdHome.checkID(p, false);
		// An unknown user code or role name makes the method return without changes or errors.
		if (p.getKey() == null)
			return;
		
		JobRole jr = new JobRole();
		jr.setName(roleName);
		jr = (JobRole) cntSQL.cmdHome.checkID(jr, false);
		if (jr.getKey() == null)
			return;
		
		UserBean uBean = new UserBean();
		uBean.setId(p.getId());
		JobRoleBean jrBean = new JobRoleBean();
		jrBean.setId(jr.getId());
		BeanList jrBL = new BeanList();
		jrBL.add(jrBean);
		// Only ids are set on the beans passed to removeRole, taken from the records that checkID
		// resolved.
		pjrDao.removeRole(uBean, jrBL, "1");
	}
	
}
