/*
 * Applies queued placeholder changes to one person's accounts. doWork opens its own connection and
 * loads that person's change rows. It parses each row's JSON as account attributes and finds the
 * person's accounts, optionally narrowed to one password configuration named in the row. For each
 * account it fills the placeholders in the configuration's attribute-key defaults with the row's
 * new and old values, then updates the account. The dao field holds the connection for the current
 * key and is shared by the private finders, so they only work after doWork has opened it; the stop
 * flag is checked before each row and each account.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventaccount;

import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.certification.common.util.PlaceholderAccountAttribute;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.HRPlaceholderChangesDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderChanges;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Built by the dispatchable's getWorker; the dispatcher then calls doWork once per reserved key,
 * which is a person id written as a decimal string.
 */
public class EventAccountWorker extends Worker {

    /**
     * COPYRIGHT
     */
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * The Object Mapper.
     */
    private static final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    /**
     * The DAO.
     */
    private HRPlaceholderChangesDAO dao = null;

    /**
     * Db User.
     */
    private String dbUser;

    /**
     * Stop process.
     */
    private StopProcess stopProcess;

    /**
     * Worker constructor
     *  @param dbUser String The database user. Used to obtain the DAO
     * @param idNumber Worker ID
     * @param dispatcher Dispatcher The linked dispatcher
     * @param stopProcess StopProcess that tells when to stop the work
     * @param logger ILogger
     */
    public EventAccountWorker(String dbUser, int idNumber, Dispatcher dispatcher, StopProcess stopProcess, ILogger logger) {
        super(idNumber, dispatcher, logger);
        // Kept so each doWork call can open a fresh connection as this user.
        this.dbUser = dbUser;
        this.stopProcess = stopProcess;
    }

    /**
     * Update account.
     *
     * @param workKey person id
     * @throws Exception error
     */
    @Override
    public void doWork(String workKey) throws Exception {
        // A new DAO on every call, so the dao field always belongs to the key being processed and
        // the helper finders below reuse its connection.
        this.dao = new HRPlaceholderChangesDAO(this.logger);
        List<HRPlaceholderChanges> elements = null;
        Long rowId = null;
        try {
            this.dao.setConnection(true, this.dbUser, IdeasApplications.SCHEDULER.getName(),
                    null, IdeasApplications.ACCESSGOVERNANCECORE.getName());

            // A non-numeric key makes Long.valueOf throw, and that is handled by the catch block
            // like any other failure.
            elements = this.dao.findByPersonId(Long.valueOf(workKey));
            // With no rows there is nothing to do; the finally block still closes the connection.
            if (elements == null || elements.size() <= 0) {
                return;
            }
            for (HRPlaceholderChanges placeholderChanges : elements) {

                // check if stop process.
                this.stopProcess.throwExceptionifStopped();

                // rowId is set before the row is parsed, so a failure on this row lets the catch
                // block delete this row.
                rowId = placeholderChanges.getId();
                String json = this.dao.convertClob2Str(placeholderChanges.getObj());
                Long person = placeholderChanges.getPerson();

                // An empty payload is skipped with continue, so this row is neither deleted nor
                // committed in this pass.
                if (json.isEmpty()) {
                    continue;
                }

                // Malformed JSON throws here and ends the loop through the catch block.
                ChangeLogBean.AccountAttributes attributes =
                        mapper.readValue(json, ChangeLogBean.AccountAttributes.class);

                BeanList<AccountBean> accounts = null;
                // keepAlign defaults to 1, so attribute keys are filtered on keep alignment unless
                // the row supplies another value.
                Long keepAlign = 1l;
                String PWDCFG_FILTER = null;
                String PWDCFG_KEEPALIGN = null;

                // When the row's local fixed attributes carry the filter key, its new value is
                // parsed as a password configuration id; for example "12" limits the search to
                // that person's accounts of configuration 12, while "0" is ignored by findAccount
                // and gives all of them.
                if (attributes.containsKey(AccountAttributeType.LOCAL_FIXED,
                        "@@__ @_PWDCFG_FILTER_@ __@@")) {
                    PWDCFG_FILTER = attributes.getNewValue("@@__ @_PWDCFG_FILTER_@ __@@");
                    accounts = findAccount(Long.valueOf(PWDCFG_FILTER), person);
                } else {
                    accounts = findAccount(null, person);
                }

                if (attributes.containsKey(AccountAttributeType.LOCAL_FIXED,
                        "@@__ @_PWDCFG_KEEPALIGN_@ __@@")) {
                    PWDCFG_KEEPALIGN = attributes.getNewValue("@@__ @_PWDCFG_KEEPALIGN_@ __@@");
                    keepAlign = Long.valueOf(PWDCFG_KEEPALIGN);
                }

                AccountDAO accountDAO = new AccountDAO(this.logger);
                accountDAO.setDAO(this.dao);
                // One random operation code per change row, shared by every account update made
                // for that row.
                accountDAO.setCodOperation(UUID.randomUUID().toString());
                for (AccountBean accountBean : accounts) {

                    // check if stop process.
                    this.stopProcess.throwExceptionifStopped();

                    Map<String, List<PwdManagementAttrValBean>> attributesNewChanged = new HashMap<>();
                    Map<String, List<PwdManagementAttrValBean>> attributesOldChanged = new HashMap<>();

                    List<PwdCfgAttrKeyBean> pwdCfgAttrKeysBean = findPwdCfgAttrKeyBean(accountBean, keepAlign);

                    for (PwdCfgAttrKeyBean pwdCfgAttrKeyBean : pwdCfgAttrKeysBean) {

                        // skip attributes whose attr2 is "1"
                        if (pwdCfgAttrKeyBean.getAttr2() != null && pwdCfgAttrKeyBean.getAttr2().equals("1")) {
                            continue;
                        }

                        // Both values start from the same default template; each placeholder is
                        // then filled from the new side and from the old side respectively.
                        String newValue =  pwdCfgAttrKeyBean.getDefaultValue();
                        String oldValue =  pwdCfgAttrKeyBean.getDefaultValue();

                        Set<String> placeholders = PlaceholderAccountAttribute.getPlaceholder(newValue);

                        for (String placeholder: placeholders) {


                            String newValuePlaceholder = attributes.getNewValue(placeholder);
                            String oldValuePlaceholder = attributes.getOldValue(placeholder);

                            // Example: template "{A}-x" with new value "1" and old value "2" for A
                            // gives "1-x" and "2-x"; a placeholder with no value on a side is
                            // replaced by an empty string.
                            newValue = newValue.replace("{" + placeholder + "}",(newValuePlaceholder != null) ? newValuePlaceholder : "");
                            oldValue = oldValue.replace("{" + placeholder + "}",(oldValuePlaceholder != null) ? oldValuePlaceholder : "");
                        }


                        // Keys whose default has no placeholder add nothing, since their value
                        // does not depend on this change.
                        if (!placeholders.isEmpty()) {

                            PwdManagementAttrValBean pwdManagementAttrValBeanOldValue = new PwdManagementAttrValBean();
                            pwdManagementAttrValBeanOldValue.setPwdCfgAttrKey_id(pwdCfgAttrKeyBean.getId());
                            pwdManagementAttrValBeanOldValue.setPwdManagement_id(accountBean.getId());
                            pwdManagementAttrValBeanOldValue.setPwdCfgAttrKey_name(pwdCfgAttrKeyBean.getName());
                            pwdManagementAttrValBeanOldValue.setValue(oldValue);
                            // Entries are grouped by attribute key name, so two keys with the same
                            // name append to one list instead of overwriting.
                            if (attributesOldChanged.containsKey(pwdCfgAttrKeyBean.getName())) {
                                List<PwdManagementAttrValBean> listToUpdate = attributesOldChanged.get(pwdCfgAttrKeyBean.getName());
                                listToUpdate.add(pwdManagementAttrValBeanOldValue);
                            } else {
                                List<PwdManagementAttrValBean> listToUpdate = new ArrayList<>();
                                listToUpdate.add(pwdManagementAttrValBeanOldValue);
                                attributesOldChanged.put(pwdCfgAttrKeyBean.getName(), listToUpdate);
                            }

                            PwdManagementAttrValBean pwdManagementAttrValBeanNewValue = new PwdManagementAttrValBean();
                            pwdManagementAttrValBeanNewValue.setPwdCfgAttrKey_id(pwdCfgAttrKeyBean.getId());
                            pwdManagementAttrValBeanNewValue.setPwdManagement_id(accountBean.getId());
                            pwdManagementAttrValBeanNewValue.setPwdCfgAttrKey_name(pwdCfgAttrKeyBean.getName());
                            pwdManagementAttrValBeanNewValue.setValue(newValue);

                            if (attributesNewChanged.containsKey(pwdCfgAttrKeyBean.getName())) {
                                List<PwdManagementAttrValBean> listToUpdate = attributesNewChanged.get(pwdCfgAttrKeyBean.getName());
                                listToUpdate.add(pwdManagementAttrValBeanNewValue);
                            } else {
                                List<PwdManagementAttrValBean> listToUpdate = new ArrayList<>();
                                listToUpdate.add(pwdManagementAttrValBeanNewValue);
                                attributesNewChanged.put(pwdCfgAttrKeyBean.getName(), listToUpdate);
                            }
                        }
                    }

                    // Both maps are filled in the same branch and have the same keys; old values
                    // go in as removals, new values as additions, and accounts with no matching
                    // keys are not updated.
                    if (attributesNewChanged.size() > 0){
                        accountBean.setAttributesToAdd(attributesNewChanged);
                        accountBean.setAttributesToRemove(attributesOldChanged);
                        accountDAO.updateAccount(accountBean);
                    }
                }
                // Delete and commit happen per row, so rows already finished stay done if a later
                // row fails.
                this.dao.deleteById(rowId);
                this.dao.commit();
            }

        } catch (Exception e) {
            // logger is the one inherited from Worker.
            logger.error(e);
            // Rollback undoes only the current row's uncommitted work. The connection is then
            // reopened and, unless a stop was signalled, the failing row deleted, so it is not
            // retried. rowId is null if the failure came before the first row.
            this.dao.rollback(true);

            // reopen the connection and drop the failed row
            this.dao.setConnection(true, this.dbUser, IdeasApplications.SCHEDULER.getName(),
                    null, IdeasApplications.ACCESSGOVERNANCECORE.getName());

            // check if stop process: the row is kept and the stop reaches the caller.
            this.stopProcess.throwExceptionifStopped();

            this.dao.deleteById(rowId);

        } finally {
            // Runs on every path, including a return on no rows and an exception thrown from the
            // catch block itself.
            this.dao.closeConnection();
        }

    }

    /**
     * Find attribute value bean.
     *
     * @param accountBean accountBean
     * @param pwdCfgAttrKeyBean pwdCfgAttrKeyBean
     * @return PwdManagementAttrValBean pwdManagementAttrValBean
     * @throws BackendException error
     */
    private PwdManagementAttrValBean findPwdManagementAttrValBean(AccountBean accountBean,
            PwdCfgAttrKeyBean pwdCfgAttrKeyBean) throws BackendException {

        // Uses the shared connection and asks for a one-row page, returning its first value.
        AccountDAO accountDAO = new AccountDAO(this.logger);
        accountDAO.setDAO(this.dao);
        BeanList<PwdManagementAttrValBean> list = accountDAO.findAttrValue(pwdCfgAttrKeyBean, accountBean, new Paging(1));
        return list.get(0);
    }

    /**
     * Find account.
     *
     * @param pwdCfg pwdCfgId
     * @param person personId
     * @return BeanList beanlist accountBean
     * @throws BackendException error
     */
    private BeanList<AccountBean> findAccount(Long pwdCfg, Long person) throws BackendException {

        AccountDAO accountDAO = new AccountDAO(this.logger);
        accountDAO.setDAO(this.dao);
        AccountBean filter = new AccountBean();

        // Null or non-positive ids leave the criterion unset, which widens the search instead of
        // matching nothing.
        if (pwdCfg != null && pwdCfg > 0) {
            filter.setPwdcfg_id(pwdCfg);
        }

        if (person != null && person > 0) {
            filter.setPerson_id(person);
        }

        // The second argument is passed as null, so no paging is applied to this search.
        return accountDAO.findAccount(filter, null);
    }

    /**
     * Find pwdCfgAttrKeyBean.
     *
     * @param account AccountBean
     * @param keepAlign 1 to filter on keep alignment, any other value for no filter
     * @return List pwdCfgAttrKeyBean list
     * @throws BackendException error
     */
    private List<PwdCfgAttrKeyBean> findPwdCfgAttrKeyBean(AccountBean account, Long keepAlign) throws BackendException {

        // A null account gives an empty list, so the caller's key loop does nothing.
        if (account == null) {
            return new ArrayList<>();
        }

        // The configuration is identified from the account's own configuration id and name.
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setId(account.getPwdcfg_id());
        pwdCfgBean.setName(account.getPwdcfg_name());
        PwdCfgAttrKeyBean filter = new PwdCfgAttrKeyBean();

        // Only the value 1 sets the criterion; for example KEEPALIGN "0" leaves the filter empty,
        // so every key of the configuration is returned.
        if (keepAlign.equals(1L)) {
            filter.setKeepAlign(keepAlign);
        }

        PwdCfgDAO pwdCfgDAO = new PwdCfgDAO(this.logger);
        pwdCfgDAO.setDAO(this.dao);
        // A page size of Integer.MAX_VALUE fetches all keys of the configuration in one page.
        return pwdCfgDAO.findAttrKeys(filter, pwdCfgBean, new Paging(Integer.MAX_VALUE));
    }
}
