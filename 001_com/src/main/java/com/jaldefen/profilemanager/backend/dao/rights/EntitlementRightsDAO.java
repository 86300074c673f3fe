/*
 * Manages rights attached to entitlements: the service attributes defined on a profile
 * entitlement, and the EntitlementService links that hold a role's value for an attribute. Methods
 * convert beans with converter.AB2HB, resolve the entitlement through cntSQL.cmdHome.checkID, and
 * query or write through cntSQL.cmdHome; a missing entitlement bean raises DBMSException 310.
 * Profile-level reads and deletes also require an extType of at least 1, else 701 is thrown. The
 * paged lookups read here put a Paging with the count at element 0 and the rows after it.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

public class EntitlementRightsDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public EntitlementRightsDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Returns a page of the attributes defined on a profile, filtered by the given attribute bean,
     * and tags each with its value type on the parent role.
     */
    public BeanList<ServiceAttributeBean> findProfileRights(
            ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean, EntitlementBean parentRolebean, Paging pNew)
            throws BackendException {
        if (serviceAttributeBean == null) {
            serviceAttributeBean = new ServiceAttributeBean();
        }
        if (profileBean == null) {
            throw new DBMSException(310);
        }
        Entitlement profile = null;
        profile = (Entitlement) converter.AB2HB(profileBean);
        profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
        // A profile whose extType is below 1, such as 0, is rejected with 701 before any attribute
        // is read.
        if (profile.getExtType().intValue() < 1) {
            throw new DBMSException(701);
        }
        ServiceAttribute sA = (ServiceAttribute) converter
                .AB2HB(serviceAttributeBean);
        sA.setProfile(profile);
        List list = cntSQL.cmdHome.findByCriteria(sA, pNew);
        BeanList<ServiceAttributeBean> result = converter.list2BeanList(list);
        Entitlement parentEntitlement = (Entitlement) converter.AB2HB(parentRolebean);

        parentEntitlement = (Entitlement) cntSQL.cmdHome.checkID(parentEntitlement, true);

        // mark each attribute with the value type it has on the parent entitlement
        for (ServiceAttributeBean sab : result) {
            EntitlementService eS = new EntitlementService();
            ServiceAttribute filterSA = (ServiceAttribute) converter.AB2HB(sab);
            eS.setServiceAttribute(filterSA);
            eS.setEntitlement(parentEntitlement);
            // Paging(1) fetches one link: element 0 is the paging with the total count and element
            // 1 the link itself, whose valueType is stored in attr1 as text, so 1 becomes "1";
            // attributes with no link on the parent keep attr1 as converted.
            List<Object> ret = cntSQL.cmdHome.findByCriteria(eS, new Paging(1));
            Paging count = (Paging) ret.get(0);
           if (count.getCount() > 0) {
                sab.setAttr1(EntitlementService.class.cast(ret.get(1)).getValueType()+"");
            }

        }

        return result;
    }

    /**
     * Returns a page of EntitlementService links between one role and one attribute, both resolved
     * with checkID before the query.
     */
    public BeanList<EntitlementServiceBean> findEntitlementRightsValues (ServiceAttributeBean serviceAttributeBean, EntitlementBean roleBean, Paging pNew) throws BackendException {

        if (serviceAttributeBean == null) {
            serviceAttributeBean = new ServiceAttributeBean();
        }

        if (roleBean == null) {
            throw new DBMSException(310);
        }

        Entitlement e = null;
        e = (Entitlement)converter.AB2HB(roleBean);
        e = (Entitlement)cntSQL.cmdHome.checkID(e, true);

        ServiceAttribute sA = (ServiceAttribute) converter .AB2HB(serviceAttributeBean);
        sA = (ServiceAttribute) cntSQL.cmdHome.checkID(sA,true);

        EntitlementService eS = new EntitlementService();
        eS.setEntitlement(e);
        eS.setServiceAttribute(sA);
        eS.addCriteria("valueType", -1, 9);
        List list = cntSQL.cmdHome.findByCriteria(eS,pNew);

        BeanList<EntitlementServiceBean> result = converter.list2BeanList(list);

        return result;
    }

    /**
     * Replaces a role's links for one attribute: all existing links of the attribute taken from
     * the first list item are deleted, then each listed link not already present is saved.
     */
    public void insertEntitlementRights(EntitlementBean roleBean, BeanList<EntitlementServiceBean> eServList) throws BackendException {

        if (roleBean == null)
            throw new DBMSException(310);

        if (eServList.isEmpty())
            return;

        logger.debug("START ");

        Entitlement role = (Entitlement) converter.AB2HB(roleBean);
        role = (Entitlement)cntSQL.cmdHome.checkID(role, true);
        EntitlementService eServ = new EntitlementService();
        eServ.setEntitlement(role);
        ServiceAttribute filter = new ServiceAttribute();
        // Only the first item's attribute id scopes the delete, so items pointing at other
        // attributes add links without clearing that attribute's old ones.
        filter.setId(eServList.get(0).getServiceAttribute_id());
        eServ.setServiceAttribute(filter);
        cntSQL.cmdHome.deleteByCriteria(eServ);

        for (EntitlementServiceBean entitlementServiceBean : eServList) {

            eServ = (EntitlementService)converter.AB2HB(entitlementServiceBean);
            eServ.setEntitlement(role);
            eServ.setServiceAttribute((ServiceAttribute)cntSQL.cmdHome.checkID(eServ.getServiceAttribute(),true));
            // checkID with false leaves the key null when no identical link exists, which is the
            // only case that saves.
            eServ = (EntitlementService)cntSQL.cmdHome.checkID(eServ, false);
            if (eServ.getKey() == null) {
                cntSQL.cmdHome.saveORupdate(eServ);
            }
        }

        logger.debug("STOP ");
    }


    /**
     * Deletes each listed attribute found on a profile entitlement, matching each by its own
     * fields plus the profile; items with no match are skipped.
     */
    public void deleteRight(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean) throws BackendException {

        if (entitlementBean == null) {
            throw new DBMSException(310);
        }
        if (rightsList == null || rightsList.isEmpty()) {
            return;
        }
        logger.debug("START ");
        Entitlement e = (Entitlement) converter.AB2HB(entitlementBean);
        e = (Entitlement) cntSQL.cmdHome.checkID(e, true);

        if (e.getExtType().intValue() < 1) {
            throw new DBMSException(701);
        }

        for (int i = 0; i < rightsList.size(); i++) {
            ServiceAttributeBean sAttrBean = rightsList
                    .get(i);
            ServiceAttribute sAH = (ServiceAttribute) converter
                    .AB2HB(sAttrBean);
            sAH.setProfile(e);
            sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, false);
            if (sAH.getKey() != null)
                cntSQL.cmdHome.delete(sAH);
        }
        logger.debug("STOP ");
    }

    /**
     * Cancella la relazione logica <br>
     * entitlement - service attribute
     * @param roleBean  Ruolo della relazione.
     * @param sab Attributo di servizio da resettare
     *
     * @throws BackendException
     */
    public void deleteEntitlementRights(EntitlementBean roleBean, ServiceAttributeBean sab)
            throws com.jaldefen.toolkit.common.BackendException {

        if (roleBean == null)
            throw new com.jaldefen.toolkit.common.DBMSException(310);

        // A null attribute bean returns after the role check, with nothing changed.
        if (sab == null)
            return;

        Entitlement role = (Entitlement) converter.AB2HB(roleBean);
        role = (Entitlement)cntSQL.cmdHome.checkID(role, true);

        logger.debug("START ");


        EntitlementService eServ = new EntitlementService();
        eServ.setEntitlement(role);
        eServ.setServiceAttribute((ServiceAttribute) converter.AB2HB(sab));
        // With Paging(1), a result of size 2 means at least one link exists: the paging plus the
        // first link.
        List tmpList = cntSQL.cmdHome.findByCriteria(eServ, new Paging(1));

        if (tmpList != null && tmpList.size() == 2) {
            EntitlementService tmp = (EntitlementService)tmpList.get(1);
            // That first link is kept but emptied, with a null value and valueType -1, so the type
            // 0 and type 1 deletes below no longer match it.
            tmp.setValue(null);
            tmp.setValueType(-1);
            cntSQL.cmdHome.saveORupdate(tmp);
        }

        // The filter is reused, its valueType switched to 0 and then 1, deleting the role's links
        // of each type for this attribute.
        eServ.setValueType(0);
        cntSQL.cmdHome.deleteByCriteria(eServ);

        eServ.setValueType(1);
        cntSQL.cmdHome.deleteByCriteria(eServ);

        logger.debug("STOP ");
    }

}
