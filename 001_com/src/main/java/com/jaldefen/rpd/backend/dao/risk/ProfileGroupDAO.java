/*
 * Builds a person's permissions from their profiles and per-service attribute values, and matches
 * them against risk activities stored as flat trees of ProfileGroup rows. getCandidateUserRisk
 * loads the person's profile and service rows and turns them into Permission objects through
 * fillUserPermission. It then rebuilds one RiskActivity per root: fillRiskActivity takes the type
 * 5 node, addChildren attaches type 3 permissions and nested type 4 groups, fillPermission adds
 * type 2 attribute keys and fillChildKey their type 1 values. Each activity whose evaluate accepts
 * the permissions is returned. The rebuilt activity list is kept in an instance field and the
 * evaluation start time in a static field, so both outlive the call.
 */
package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.ProfileGroup;
import com.jaldefen.rpd.backend.hbean.TmpRpd2Join;
import com.jaldefen.rpd.common.risk.UserPermissionData;
import com.jaldefen.rpd.common.risk.structure.Condition;
import com.jaldefen.rpd.common.risk.structure.ConditionEval;
import com.jaldefen.rpd.common.risk.structure.Group;
import com.jaldefen.rpd.common.risk.structure.KeyValues;
import com.jaldefen.rpd.common.risk.structure.Permission;
import com.jaldefen.rpd.common.risk.structure.RiskActivity;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;

public class ProfileGroupDAO extends ARpdSQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	

	/**
	 * Rebuilt from scratch on every getCandidateUserRisk call; afterwards it holds every rebuilt
	 * activity, matching or not.
	 */
	List<RiskActivity> resultRiskActivityList = null;
	/**
	 * Reset to a new empty list on every getCandidateUserRisk call.
	 */
	List<ProfileGroup> listaUtentiPermessi = null;
	/**
	 * Static, so it is shared by all instances; set to the current time in milliseconds just
	 * before the activities are evaluated.
	 */
	static long time;
	
	public ProfileGroupDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Builds the permission data (profiles and service attributes) of the given person.
	 */
	public UserPermissionData analyzeUser(Person p) throws BackendException {
	
		// A null person is rejected with DBMSException code 311 before any query runs.
		if (p == null) {
			throw new DBMSException(311);
		}
    // The person is replaced by the instance that checkID returns, so the service query below uses
    // that instance.
    p = (Person) cntSQL.cmdHome.checkID(p, true);
    
		UserPermissionData userPermissionData = new UserPermissionData();
		
		UserBean uB = new UserBean();
    uB.setId(p.getId());
    PersonDAO pDao = new PersonDAO(logger);
    pDao.setDAO(this);
    uB = (UserBean) pDao.checkAB(uB, true);
		
		
		//		leggere profili attivi
		TmpRpd2Join tmpRpd2 = new TmpRpd2Join();
		tmpRpd2.setObjReturn("profile");
		List<Entitlement> listUserProfile = (List<Entitlement>) cntSQL.cmdHome.findByCriteria(tmpRpd2);
		
		
		//		leggere attributi attivi
		PersonService personService = new PersonService();
		personService.setPerson(p);
		// The ordering by profile, then by service attribute, is required: fillUserPermission
		// groups only consecutive rows, so unsorted rows would split one profile or one attribute
		// into several entries.
		personService.addOrder("profile", 0);
		personService.addOrder("serviceAttribute", 0);
		List<PersonService> listUserPersonService = (List<PersonService>) cntSQL.cmdHome.findByCriteria(personService);

		//		creare userPermission
		List<Permission> userPermissions = fillUserPermission(listUserProfile, listUserPersonService);
		userPermissionData.setPermissions(userPermissions);

		return (userPermissionData);
	}

	/**
	 * Returns the risk activities whose conditions are satisfied by the permissions of the given person.
	 */
	public List<RiskActivity> getCandidateUserRisk(Person p) throws BackendException {

		if (p == null) {
			throw new DBMSException(311);
		}
    p = (Person) cntSQL.cmdHome.checkID(p, true);

		UserBean uB = new UserBean();
    uB.setId(p.getId());
    PersonDAO pDao = new PersonDAO(logger);
    pDao.setDAO(this);
    uB = (UserBean) pDao.checkAB(uB, true);
		
		//		leggere attributi attivi
		PersonService personService = new PersonService();
		personService.setPerson(p);
		personService.addOrder("profile", 0);
		personService.addOrder("serviceAttribute", 0);
		List<PersonService> listUserPersonService = (List<PersonService>) cntSQL.cmdHome.findByCriteria(personService);

		//		leggere profili attivi
		TmpRpd2Join tmpRpd2 = new TmpRpd2Join();
		tmpRpd2.setObjReturn("profile");
		List<Entitlement> listUserProfile = (List<Entitlement>) cntSQL.cmdHome.findByCriteria(tmpRpd2);
		
		//		creare userPermission
		List<Permission> userPermissions = fillUserPermission(listUserProfile, listUserPersonService);
		
		//		leggere tutte le tabelle e ricostruire tutte le attività di rischio possibili (comprese di tutti i figli)
		String sqlH = "select t1 from com.jaldefen.rpd.backend.hbean.ProfileGroup t1 order by t1.root";

		List<ProfileGroup> listProfileGroup = cntSQL.cmdHome.getSession().createQuery(sqlH).list();

		//		ricostruire tutte le attività di rischio possibili (comprese di tutti i figli)
		Long rootID = -1L;
		List<ProfileGroup> singleProfileGroupList = null;		
		resultRiskActivityList = new ArrayList<RiskActivity>();
		listaUtentiPermessi = new ArrayList<ProfileGroup>();
		for (ProfileGroup profileGroup : listProfileGroup) {
			// A change of root closes the current group and builds its activity; for roots 7, 7, 9
			// this yields the groups [7, 7] and [9].
			if (!rootID.equals(profileGroup.getRoot())) {
				if (singleProfileGroupList!=null) {
					RiskActivity riskActivity = fillRiskActivity(singleProfileGroupList);
					resultRiskActivityList.add(riskActivity);
				}
				rootID = profileGroup.getRoot();
				singleProfileGroupList = new ArrayList<ProfileGroup>();
			} 
			singleProfileGroupList.add(profileGroup);
		}
		// The last group has no following root change, so it is flushed here; with no rows the
		// list stays null and no activity is built.
		if (singleProfileGroupList != null) {
			RiskActivity riskActivity = fillRiskActivity(singleProfileGroupList);
			resultRiskActivityList.add(riskActivity);
		}

		List<RiskActivity> result = new ArrayList<RiskActivity>();

		time = System.currentTimeMillis();

		// Activities keep their root order; only those whose evaluate returns true for the user's
		// permissions are returned.
		for (RiskActivity riskActivityTmp : resultRiskActivityList ) {
        if(riskActivityTmp.evaluate(userPermissions)) {
        	result.add(riskActivityTmp);
        }
		}
		return  result;

	}

	/**
	 * Appends to the given list one permission with a fixed ID and nothing else set.
	 */
	public void userPermissionsGen(List<Permission> userPermissions) {
		Permission permission = new Permission();
		permission.setPermissionID(1012L);
		userPermissions.add(permission);
	}

	/**
	 * Builds the risk activity from the first root node (type 5) of the group list, together with its children.
	 */
	public RiskActivity fillRiskActivity(List<ProfileGroup> rootProfileGroupList) throws BackendException {
		// Stays null when the list holds no type 5 node.
		RiskActivity risk = null;

		for (ProfileGroup profileGroup : rootProfileGroupList) {
			// Only the first type 5 node is used; the break below ignores any later one. Condition
			// 0 means OR and any other value AND, as in every child builder.
			if (profileGroup.getType()!=5) {
				continue;
			}
			risk = new RiskActivity();
			risk.setRiskActivityID(profileGroup.getId());
			if (profileGroup.getCondition()==0) {
				risk.setCondition(Condition.OR);
			} else {
				risk.setCondition(Condition.AND);
			}
			addChildren(rootProfileGroupList, risk, profileGroup.getId());
			break;
		}		

		return risk;
	}

	/**
	 * Returns true when some service row with a profile carries the same profile ID; rows with no
	 * profile are skipped, and an empty service list gives false.
	 */
	private boolean checkProfileDuplicate(Entitlement profile, List<PersonService> personServiceList) {
		for (PersonService personService : personServiceList) {
			if (personService.getProfile() == null) {
				continue;
			}
			if (profile.getId()==personService.getProfile().getId()) {
				return true;
			}
		}	
		return false;
	}

	/**
	 * Builds the list in two passes: first a bare permission for each profile that no service row
	 * refers to, then permissions with key values built from the service rows. A profile named by
	 * both sources is left to the second pass, so it is not emitted twice.
	 */
	private List<Permission> fillUserPermission(List<Entitlement> listUserProfile, List<PersonService> personServiceList) throws BackendException {
		List<Permission> personPermissionList = new ArrayList<Permission>();

		for (Entitlement profile : listUserProfile) {
			if (checkProfileDuplicate(profile, personServiceList)) {
				continue;
			}
			Permission perm = new Permission();
			perm.setPermissionID(profile.getId());
			personPermissionList.add(perm);
		}	

		if (personServiceList!=null && !personServiceList.isEmpty()) {
			List<PersonService> personServiceTempList = new ArrayList<PersonService>();
			for (PersonService personService : personServiceList) {
				if (personService.getProfile() == null) {
					continue;
				}				
				personServiceTempList.add(personService);
			}

			// Rows without a profile cannot give a permission; if no row has one, only the first
			// pass's permissions are returned.
			if (personServiceTempList.isEmpty()) {
				return personPermissionList;
			}

			Permission perm = null;
			List<KeyValues> keyValuesList = null;
			Long permProfileId = null;

			// One permission is built for each profile of the services. The attributes of each
			// service are collected under the permission of its own profile.
			KeyValues keyValues = null;
			List<Object> values = new ArrayList<Object>();
			for (PersonService personService: personServiceTempList) {
				// A new permission starts whenever the profile ID differs from the previous row's;
				// keyValues is reset so an attribute key is never carried over to another profile.
				if (perm == null || !permProfileId.equals(personService.getProfile().getId())) {
					permProfileId = personService.getProfile().getId();
					perm = new Permission();
					personPermissionList.add(perm);
					keyValuesList = new ArrayList<KeyValues>();
					perm.setPermissionID(permProfileId);
					perm.setKeyValues(keyValuesList);
					keyValues = null;
				}
				// A row without an attribute still gets its profile's permission above, just with
				// no key added for this row.
				if (personService.getServiceAttribute() == null) {
					continue;
				}
				// Consecutive rows with the same attribute ID add their values to one KeyValues.
				// Example: rows (P1, A1, x), (P1, A1, y), (P2, A1, z) give permission P1 with A1
				// holding [x, y] and permission P2 with A1 holding [z].
				if (keyValues!=null && keyValues.getKey()==personService.getServiceAttribute().getId()) {
					values.add(personService.getValue());
					keyValues.setValues(values);
				} else {
					keyValues = new KeyValues();
					keyValues.setKey(personService.getServiceAttribute().getId());
					keyValuesList.add(keyValues);
					// When a new key has a null value, the key is still added but gets no value
					// list until a later service of the same key brings one.
					values = new ArrayList<Object>();
					if (personService.getValue() == null) {
						continue;
					}
					values.add(personService.getValue());
					keyValues.setValues(values);;
				}
			}
		}

		return personPermissionList;			
	}

	/**
	 * Adds to the entity the permissions (type 3) and groups (type 4) whose parent is parentID.
	 */
	public void addChildren(List<ProfileGroup> rootProfileGroupList, ConditionEval entity, Long parentID) {
		// Each call scans the whole list for direct children of parentID, so every nesting level
		// costs one full pass over the root's rows.
		for (ProfileGroup childProfileGroup : rootProfileGroupList) {
			if (!parentID.equals(childProfileGroup.getParent())) {
				continue;
			}
			// Types other than 3 and 4 are skipped here; type 2 and type 1 nodes are picked up by
			// fillPermission and fillChildKey under their own parents.
			switch (childProfileGroup.getType().intValue()) {
	 		case 3: 
				Permission permission = new Permission();
				// The permission takes the ID of its linked permission entity, not the node ID,
				// unlike groups and the activity, which use the node ID.
				permission.setPermissionID(childProfileGroup.getPermission().getId());
				if (childProfileGroup.getCondition()==0) {
					permission.setCondition(Condition.OR);
				} else {
					permission.setCondition(Condition.AND);
				}
				fillPermission(rootProfileGroupList, permission, childProfileGroup.getId());
				entity.addPermissions(permission);
	  			break;
	  		case 4: 
				Group group = new Group();
				group.setGroupID(childProfileGroup.getId());
				if (childProfileGroup.getCondition()==0) {
					group.setCondition(Condition.OR);
				} else {
					group.setCondition(Condition.AND);
				}
	  			
				// Groups recurse into addChildren, so groups can nest to any depth, each with its
				// own OR or AND condition.
				addChildren(rootProfileGroupList,group,childProfileGroup.getId());
				entity.addGroup(group);
	  			break;
	  		default: 
			}	
		}
	}
	 
	/**
	 * Attaches one KeyValues for each type 2 child of parentID, keyed by the linked attribute's
	 * ID, with its values filled by fillChildKey; other child types are ignored.
	 */
	public void fillPermission(List<ProfileGroup> rootProfileGroupList, Permission permission, Long parentID) {
		for (ProfileGroup childProfileGroup : rootProfileGroupList) {
			if (!parentID.equals(childProfileGroup.getParent())) {
				continue;
			}
			switch (childProfileGroup.getType().intValue()) {
	 		case 2: 
	  			KeyValues keyValues = new KeyValues();
	  			keyValues.setKey(childProfileGroup.getAttribute().getId());
				if (childProfileGroup.getCondition()==0) {
					keyValues.setCondition(Condition.OR);
				} else {
					keyValues.setCondition(Condition.AND);
				}
	  			
				fillChildKey(rootProfileGroupList,keyValues,childProfileGroup.getId());
				permission.addKeyValues(keyValues);
	  			break;
	  		default: 
			}			
		}	
	}
	 
	/**
	 * Adds the value of each type 1 child of parentID to the key, in list order; other types are
	 * ignored.
	 */
	public void fillChildKey(List<ProfileGroup> rootProfileGroupList, KeyValues keyValue, Long parentID) {
		for (ProfileGroup childProfileGroup : rootProfileGroupList) {
			if (!parentID.equals(childProfileGroup.getParent())) {
				continue;
			}
			switch (childProfileGroup.getType().intValue()) {
	 		case  1: 
	  			// An empty stored value is added as null rather than as an empty string.
	  			keyValue.addValues(childProfileGroup.getValue().isEmpty() ? null :childProfileGroup.getValue());
	  			break;
	  		default: 
			}			
		}	
	}

}
