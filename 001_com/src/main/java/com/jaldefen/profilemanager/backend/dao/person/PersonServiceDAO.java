/*
 * Stores, reads back and deletes pending service attribute values for a person under a request
 * string. Each method maps the UserBean to a Person and replaces it with the object
 * cmdHome.checkID returns before building PersonServicePending criteria. setServicePending writes
 * one pending row per attribute value, getServicePending regroups them into one UserRightsBean per
 * entitlement, and deleteServicePending removes the rows for the person and request. A null or
 * blank request raises DBMSException 318 and a null user 310, except in deleteServicePending,
 * which checks only the user.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonServicePending;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.HashMap;
import java.util.List;

public class PersonServiceDAO extends PersonDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.\n\n";

	public PersonServiceDAO(ILogger logger) {
		super(logger);
	}

	public void setServicePending(HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> serviceBL, String request,
			UserBean userBean) throws BackendException {

		// The request is checked before the user, so a blank request with a null user raises 318,
		// not 310.
		if ((request != null) && (!request.trim().equals(""))) {
			if (userBean == null) {
				throw new DBMSException(310);
			}
			this.logger.debug("START ");

			Person p = (Person) this.converter.AB2HB(userBean);

			p = (Person) this.cntSQL.cmdHome.checkID(p, true);

			for (EntitlementBean proBean : serviceBL.keySet()) {
				Entitlement profile = (Entitlement) this.converter.AB2HB(proBean);

				List<ServiceAttributeBean> listAttrBean = serviceBL.get(proBean);

				for (ServiceAttributeBean serviceAttributeBean : listAttrBean) {
					ServiceAttribute sA = new ServiceAttribute();
					sA.setId(serviceAttributeBean.getId());
					sA.setName(serviceAttributeBean.getName());
					sA.setProfile(profile);

					// The resolved attribute supplies the profile and name for the rows below,
					// rather than the converted entitlement or the incoming bean.
					sA = (ServiceAttribute) this.cntSQL.cmdHome.checkID(sA, true);

					List<String> values = serviceAttributeBean.getValues();
					// Each value becomes its own row with the same person, attribute and request;
					// an attribute with three values writes three rows, one with no values writes
					// none.
					for (String value : values) {
						PersonServicePending psp = new PersonServicePending();
						psp.setPerson(p);
						psp.setProfile(sA.getProfile());
						psp.setServiceAttribute(sA);
						psp.setName(sA.getName());
						psp.setValue(value);
						psp.setRequest(request);

						this.cntSQL.cmdHome.saveORupdate(psp);
					}
				}
			}

			this.logger.debug("STOP ");
		} else {
			this.logger.error("Valorizzare la request");
			throw new DBMSException(318);
		}
	}

	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> findServicePending(ServiceAttributeBean serviceAttributeBean,
			String request, UserBean userBean, Object paging) {
		return new HashMap();
	}

	public BeanList<UserRightsBean> getServicePending(String request, UserBean userBean)
			throws BackendException {
		if ((request != null) && (!request.trim().equals(""))) {
			if (userBean == null) {
				throw new DBMSException(310);
			}
			this.logger.debug("START ");

			Person p = (Person) this.converter.AB2HB(userBean);

			p = (Person) this.cntSQL.cmdHome.checkID(p, true);

			PersonServicePending psp = new PersonServicePending();
			psp.setPerson(p);
			psp.setRequest(request);
			// This first query returns the profile of the matching pending rows, ordered by
			// profile, and its result is handled as a list of Entitlement.
			psp.setObjReturn("profile");
			psp.addOrder("profile", 0);

			List<Entitlement> listEnt = this.cntSQL.cmdHome.findByCriteria(psp);

			BeanList<UserRightsBean> result = new BeanList();
			for (Entitlement ent : listEnt) {
				EntitlementBean profileB = (EntitlementBean) this.converter.HB2AB(ent);

				UserRightsBean urBean = new UserRightsBean(profileB);

				psp = new PersonServicePending();
				psp.setPerson(p);
				psp.setRequest(request);
				psp.setProfile(ent);

				// The second query narrows the same person and request to one entitlement to fetch
				// its pending rows.
				List<PersonServicePending> listPSP = this.cntSQL.cmdHome.findByCriteria(psp);
				String key = null;
				ServiceAttributeBean saBean = null;
				// Consecutive pending rows with the same attribute name are collected into one bean
				for (PersonServicePending psPending : listPSP) {
					if (key == null) {
						key = psPending.getName();
						saBean = new ServiceAttributeBean();
					}

					// Names compare ignoring case and each row overwrites the bean name. Example:
					// rows (A,x),(a,y),(B,z) give a bean named a with x and y, then one named B
					// with z; a name that comes back after a different one starts a new bean.
					if (!key.equalsIgnoreCase(psPending.getName())) {
						urBean.addRight(saBean);
						saBean = new ServiceAttributeBean();
						key = psPending.getName();
					}

					saBean.setName(psPending.getName());
					saBean.addValues(psPending.getValue());
				}

				// This adds the last open bean; saBean stays null when no rows came back, so that
				// entitlement is still returned but with no rights added.
				if (saBean != null) {
					urBean.addRight(saBean);
				}

				result.add(urBean);
			}

			this.logger.debug("STOP ");
			return result;
		}
		this.logger.error("Valorizzare la request");
		throw new DBMSException(318);
	}

	public void deleteServicePending(String request, UserBean userBean) throws BackendException {
		// Unlike the other methods, the request is not checked here before the delete.
		if (userBean == null) {
			throw new DBMSException(310);
		}
		this.logger.debug("START ");

		Person p = (Person) this.converter.AB2HB(userBean);

		p = (Person) this.cntSQL.cmdHome.checkID(p, true);

		PersonServicePending pSp = new PersonServicePending();
		pSp.setPerson(p);
		pSp.setRequest(request);

		// The criteria match on the person and the request.
		this.cntSQL.cmdHome.deleteByCriteria(pSp);
		this.logger.debug("STOP ");
	}
}
