/*
 * Finds the users who hold delegated access to the role-type entitlements that carry the reviewer
 * or supervisor permission for a campaign's type. getDelegatedUsers first calls
 * findRolesWithPermission to load those published entitlements through the DAO. It then asks
 * PersonDAO for the users delegated on each one and returns their union.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Notification {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private DAO dao;
	private ILogger logger;

	public Notification(DAO dao, ILogger logger) {
		this.dao = dao;
		this.logger = logger;
	}

	/**
	 * Builds a PERMISSION-type probe named after the campaign type and role, such as
	 * REVIEWER_ACCOUNT, under a fixed application name. It resolves the probe to its stored
	 * record, then queries published entitlements whose flat hierarchy contains that permission as
	 * a child.
	 */
	private List<Entitlement> findRolesWithPermission(int attestationType,
			int reviewerSupervisor, DAO dao) throws Exception {

		Entitlement profile = new Entitlement();
		profile.setType(EntitlementType.PERMISSION.getCode());

		AttestationTypes attType = AttestationTypes.getByValue(attestationType);
		switch (attType) {
		case PERSON_ENTITLEMENT:
			// A value of 0 selects the reviewer permission, and any other value selects the
			// supervisor one.
			if (reviewerSupervisor == 0) {
				profile.setName("REVIEWER_PERSON_ENTITLEMENT");
			} else {
				profile.setName("SUPERVISOR_PERSON_ENTITLEMENT");
			}
			break;
		case OU_ENTITLEMENT:
			if (reviewerSupervisor == 0) {
				profile.setName("REVIEWER_OU_ENTITLEMENT");
			} else {
				profile.setName("SUPERVISOR_OU_ENTITLEMENT");
			}
			break;
		case PERSON_REMEDIATION:
			if (reviewerSupervisor == 0) {
				profile.setName("REVIEWER_PERSON_REMEDIATION");
			} else {
				profile.setName("SUPERVISOR_PERSON_REMEDIATION");
			}
			break;
		case ENTITLEMENT:
			if (reviewerSupervisor == 0) {
				profile.setName("REVIEWER_ENTITLEMENT");
			} else {
				profile.setName("SUPERVISOR_ENTITLEMENT");
			}
			break;
		case ACCOUNT:
			if (reviewerSupervisor == 0) {
				profile.setName("REVIEWER_ACCOUNT");
			} else {
				profile.setName("SUPERVISOR_ACCOUNT");
			}
			break;
		// Other campaign types leave the probe without a name.
		default:
			break;
		}

		Application application = new Application();
		application.setName("AccessCertifier");
		profile.setApplication(application);

		// Replaces the probe with the persisted entitlement that checkID matches, which the
		// hierarchy criterion below depends on.
		profile = (Entitlement) dao.getCntSQL().cmdHome.checkID(profile, true);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(profile);
		Entitlement ent = new Entitlement();
		ent.setPublished(1);
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		return dao.getCntSQL().cmdHome.findByCriteria(ent);
	}

	public HashSet<UserBean> getDelegatedUsers(AttestationBean attestationBean,
			UserBean userReviewBean, int reviewerSupervisor) throws Exception {

		HashSet<UserBean> hs = new HashSet<>();
		Entitlement entitlement;
		BeanList<UserBean> delegatedUsers;
		Integer attestationType = attestationBean.getType();
		// A campaign with no type has no permission to look up, so the method returns an empty set
		// before any database access.
		if (attestationType == null) {
			return hs;
		}
		UserBean userBean = new UserBean();
		// Only the code is copied from the reviewed user into the lookup bean.
		userBean.setCode(userReviewBean.getCode());
		List<Entitlement> listEntitlements = findRolesWithPermission(
				attestationType.intValue(), reviewerSupervisor, dao);
		PersonDAO personDAO = new PersonDAO(logger);
		personDAO.setDAO(dao);
		for (Iterator<Entitlement> iterator = listEntitlements.iterator(); iterator
				.hasNext();) {
			entitlement = iterator.next();
			EntitlementBean entitlementBean = new EntitlementBean();
			entitlementBean.setId(entitlement.getId());
			delegatedUsers = personDAO.findDelegated(null, entitlementBean,
					userBean, true, null);
			// Results from all roles are merged into one set, so users found through several roles
			// collapse as far as UserBean equality allows.
			hs.addAll(delegatedUsers);
		}
		return hs;
	}

}
