/*
 * Reads and writes rights, stored as service attributes, at two levels: the attributes defined on
 * a password configuration, and the per-person values of those attributes held in PersonService
 * rows. Each query or write method converts incoming beans to persistent objects with
 * converter.AB2HB, resolves the config or person through cntSQL.cmdHome.checkID, then queries or
 * writes through cntSQL.cmdHome. A config must be given to the config-level methods and a user to
 * the person-level ones, or DBMSException 310 is thrown. Person-level reads rebuild one bean per
 * right with all its values, and updates replace a person's rights wholesale for each matching
 * account.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;

public class AccountRightsDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    public static final int RESEARCH_TYPE_ESCALATION = 0;
    public static final int RESEARCH_TYPE_ENTITLEMENT = 1;
    public static final int RESEARCH_TYPE_PROFILE = 2;
    public static final int RESEARCH_TYPE_APPLICATION = 3;

    public AccountRightsDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Returns a page of the attributes defined on the given config; the supplied attribute bean,
     * or an empty one when null, acts as the search filter with its config replaced by the
     * resolved one.
     */
    public BeanList<ServiceAttributeBean> findPwdCfgRights(
            ServiceAttributeBean serviceAttributeBean, PwdCfgBean pwdCfgBean,
            Paging pNew) throws BackendException {
        if (serviceAttributeBean == null) {
            serviceAttributeBean = new ServiceAttributeBean();
        }
        if (pwdCfgBean == null) {
            throw new DBMSException(310);
        }
        Pwdcfg pwdCfg = null;
        pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
        pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
        ServiceAttribute sA = (ServiceAttribute) converter
                .AB2HB(serviceAttributeBean);
        sA.setPwdcfg(pwdCfg);
        List list = cntSQL.cmdHome.findByCriteria(sA, pNew);
        BeanList<ServiceAttributeBean> result = converter.list2BeanList(list);
        return result;
    }


    /**
     * Delegates to the five-argument form with a null account bean.
     */
    public BeanList<ServiceAttributeBean> findPersonRights(
            ServiceAttributeBean serviceAttributeBean, PwdCfgBean pwdCfgBean,  UserBean userBean, Paging pNew)
            throws BackendException {

        return findPersonRights(serviceAttributeBean,pwdCfgBean,null,userBean,pNew);

    }

    /**
     * Finds the values a user holds for rights, optionally narrowed by config and account, and
     * folds the flat PersonService rows into one ServiceAttributeBean per right name.
     */
    public BeanList<ServiceAttributeBean> findPersonRights(
            ServiceAttributeBean serviceAttributeBean, PwdCfgBean pwdCfgBean, AccountBean accountBean, UserBean userBean, Paging pNew)
            throws BackendException {

        if (serviceAttributeBean == null) {
            serviceAttributeBean = new ServiceAttributeBean();
        }
        if (userBean == null) {
            throw new DBMSException(310);
        }

        Pwdcfg pwdCfg = null;
        // Without a config bean, pwdCfg stays null and is set as null on the attribute filter.
        if (pwdCfgBean!=null) {
            pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
            pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
        }

        ServiceAttribute sA = (ServiceAttribute) converter
                .AB2HB(serviceAttributeBean);
        Pwdmanagement pwdman = (Pwdmanagement)converter.AB2HB(accountBean);
        Person p = (Person) converter.AB2HB(userBean);
        p = (Person) cntSQL.cmdHome.checkID(p, true);
        PersonService ps = new PersonService();
        ps.setPerson(p);
        ps.setServiceAttribute(sA);
        ps.setPwdmanagement(pwdman);
        sA.setPwdcfg(pwdCfg);
        List list = cntSQL.cmdHome.findByCriteria(ps, pNew);
        // the first element holds the paging information
        pNew = (Paging) list.get(0);
        list.remove(0);
        BeanList<ServiceAttributeBean> result = new BeanList<ServiceAttributeBean>();
        ServiceAttributeBean current = null;
        result.setPaging(pNew);
        // tmpKey tracks the name of the bean last opened; its initial value only has to differ
        // from the first row's name so that row opens a bean.
        String tmpKey = "[\ufffd];\ufffd.;[\ufffd]:[\ufffd]\ufffd'.[\ufffd]";
        for (Object object : list) {
            PersonService tmp = PersonService.class.cast(object);
            ServiceAttributeBean sab = (ServiceAttributeBean) converter.HB2AB(tmp.getServiceAttribute());
            // Grouping compares each row only with the previous name, so rows of one right must
            // come back adjacent: names A, A, B give bean A with two values and bean B with one,
            // while A, B, A give three beans.
            if (!tmp.getName().equals(tmpKey)) {
                ArrayList<String> values = new ArrayList<String>();
                values.add(tmp.getValue());
                sab.setValues(values);
                tmpKey = tmp.getName();
                current = sab;
                result.add(sab);
            } else {
                current.addValues(tmp.getValue());
            }
            // Only the first row of a name adds a bean, so a right with three values yields one
            // bean holding all of them.
        }
        return result;
    }

    /**
     * Adds or edits config-level attributes item by item: an item without a key is inserted unless
     * an identical attribute already exists, and an item with a key is loaded and overwritten from
     * the bean.
     */
    public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList,  PwdCfgBean pwdCfgBean) throws BackendException {

        if (pwdCfgBean == null) {
            throw new DBMSException(310);
        }
        if (rightsList == null || rightsList.isEmpty()) {
            return;
        }
        logger.debug("START ");
        Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
        pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
        for (int i = 0; i < rightsList.size(); i++) {
            ServiceAttributeBean sAttrBean = rightsList
                    .get(i);
            ServiceAttribute sAH = (ServiceAttribute) converter
                    .AB2HB(sAttrBean);
            // A null key marks a new attribute; name, value and config are set before checkID so
            // the lookup matches on them.
            if (sAH.getKey() == null) {
                sAH.setName(sAttrBean.getName());
                sAH.setValue(sAttrBean.getValue());
                sAH.setPwdcfg(pwdCfg);
                sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, false);
                // An identical attribute already exists, so this item is skipped and the remaining
                // items in the list are still processed.
                if (sAH.getKey() != null) {
                    continue;
                }
                cntSQL.cmdHome.saveORupdate(sAH);
            } else {
                // the name/value pair must not belong to another attribute
                ServiceAttribute testFreeNameVal = new ServiceAttribute();
                testFreeNameVal.setName(sAH.getName());
                testFreeNameVal.setValue(sAH.getValue());
                testFreeNameVal.setPwdcfg(sAH.getPwdcfg());
                testFreeNameVal = (ServiceAttribute) cntSQL.cmdHome.checkID(testFreeNameVal, false);
                // Exception 707 is raised when this name/value pair under the config belongs to an
                // attribute with a different id; finding the same attribute is allowed, so an
                // unchanged pair can be resaved. Earlier items in the list have already been
                // handled when this stops the loop.
                if (testFreeNameVal.getKey() != null && ( testFreeNameVal.getId() != sAH.getId())) {
                    throw new DBMSException(707);
                }
                // The stored attribute is loaded, then every editable field from the bean and the
                // resolved config are copied onto it.
                sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, true);
                sAH.setName(sAttrBean.getName());
                sAH.setDescription(sAttrBean.getDescription());
                sAH.setValue(sAttrBean.getValue());
                sAH.setLookup(sAttrBean.getLookup());
                sAH.setMultiple(sAttrBean.getMultiple());
                sAH.setRequired(sAttrBean.getRequired());
                sAH.setContent(sAttrBean.getContent());
                sAH.setPwdcfg(pwdCfg);
            }
        }
        logger.debug("STOP ");
    }

    /**
     * Deletes each listed attribute found under the given config; each item is matched by its own
     * fields plus the config, and items with no match are skipped without error.
     */
    public void deleteRight(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean) throws BackendException {

        if (pwdCfgBean == null) {
            throw new DBMSException(310);
        }
        if (rightsList == null || rightsList.isEmpty()) {
            return;
        }
        logger.debug("START ");
        Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
        pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);
        for (int i = 0; i < rightsList.size(); i++) {
            ServiceAttributeBean sAttrBean = rightsList
                    .get(i);
            ServiceAttribute sAH = (ServiceAttribute) converter
                    .AB2HB(sAttrBean);
            sAH.setPwdcfg(pwdCfg);
            sAH = (ServiceAttribute) cntSQL.cmdHome.checkID(sAH, false);
            if (sAH.getKey() != null)
                cntSQL.cmdHome.delete(sAH);
        }
        logger.debug("STOP ");
    }
    public void updateUserRights(BeanList<ServiceAttributeBean> personRightsList, PwdCfgBean pwdCfgBean,  UserBean userBean) throws BackendException {
        updateUserRights(personRightsList,pwdCfgBean,null,userBean);
    }
    /**
     * Replaces a user's rights under one config: for every account found for the user and config,
     * its PersonService rows are deleted and one new row is saved per value of each listed right.
     */
    public void updateUserRights(BeanList<ServiceAttributeBean> personRightsList, PwdCfgBean pwdCfgBean, AccountBean accountBean, UserBean userBean) throws BackendException {
        if (userBean == null) {
            throw new DBMSException(310);
        }

        if (pwdCfgBean == null) {
            throw new DBMSException(310);
        }

        // A null list leaves everything untouched, whereas an empty list still clears each
        // matching account's rights and adds none.
        if (personRightsList == null) {
            return;
        }
        logger.debug("START ");
        Person user = (Person) converter.AB2HB(userBean);
        user = (Person) cntSQL.cmdHome.checkID(user, true);
        Pwdcfg pwdCfg = (Pwdcfg) converter.AB2HB(pwdCfgBean);
        pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdCfg, true);

        Pwdmanagement pwdman = (Pwdmanagement)converter.AB2HB(accountBean);
        pwdman.setPerson(user);
        pwdman.setPwdcfg(pwdCfg);

        // The account filter combines any account bean fields with the user and config, so several
        // accounts can match and each gets the same rights.
        List<Pwdmanagement> pwdList = cntSQL.cmdHome.findByCriteria(pwdman);

        for (Pwdmanagement currentPwdman : pwdList) {

            // remove the existing rights of the account before writing the new ones
            PersonService clearer = new PersonService();
            clearer.setPerson(user);
            clearer.setPwdmanagement(currentPwdman);
            clearer.setPwdcfg(pwdCfg);
            cntSQL.cmdHome.deleteByCriteria(clearer);
            // Flushing sends the deletes to the database before the new rows are saved in the same
            // session.
            cntSQL.cmdHome.getSession().flush();
            ServiceAttribute sa;

            for (ServiceAttributeBean personRight : personRightsList) {
                sa = new ServiceAttribute();
                sa.setName(personRight.getName());
                sa.setPwdcfg(pwdCfg);
                // Each right is looked up by name within the config; its description and values
                // come from the bean.
                sa = (ServiceAttribute) cntSQL.cmdHome.checkID(sa, true);

                List<String> values = personRight.getValues();

                // Worked count: two rights with values [a, b] and [c] under two matching accounts
                // save 2 × 3 = 6 rows.
                for (String string : values) {
                    PersonService ps = new PersonService();
                    ps.setPerson(user);
                    ps.setPwdcfg(pwdCfg);
                    ps.setPwdmanagement(currentPwdman);
                    ps.setProfileName(pwdCfg.getName());
                    ps.setName(personRight.getName());
                    ps.setDescription(personRight.getDescription());
                    ps.setValue(string);
                    ps.setServiceAttribute(sa);
                    cntSQL.cmdHome.getSession().save(ps);
                }
            }
        }

    }

    /**
     * Lists the configurations a user has rights in: the PersonService filter carries only the
     * person, setObjReturn is given "profile", and the converted result is cast to a list of
     * config beans.
     */
    public BeanList<PwdCfgBean> findUserProfiles( UserBean userBean)
            throws BackendException {

        if (userBean == null) {
            throw new DBMSException(310);
        }

        logger.debug("START ");
        Person p = (Person) converter.AB2HB(userBean);
        p = (Person) cntSQL.cmdHome.checkID(p, true);

        PersonService ps = new PersonService();
        ps.setPerson(p);
        ps.setObjReturn("profile");

        BeanList<PwdCfgBean> bl = (BeanList<PwdCfgBean>) converter
                .list2BeanList(cntSQL.cmdHome.findByCriteria(ps));
        logger.debug("STOP ");
        return bl;

    }

}
