/*
 * Keeps the links between persons and remediations in step with their computed risks, and reports
 * whether a person is under-remediated, exactly remediated or over-remediated. The add and remove
 * calls first resolve the user, then apply the change to every person in the user's master group
 * from findUserOrMaster, writing an account entry for each link they touch.
 * internalRefreshSODState then recomputes each group member's PersonIncomp counters through
 * CheckRiskDAO and updatePersonRisk1, which rewrites the PersonRiskS rows. It also writes account
 * entries and fires an event on changes. All reads and writes share the inherited cntSQL command
 * home and session, so changes made earlier in a call are flushed before the risk check reads
 * them.
 */
package com.jaldefen.rpd.backend.dao.person;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.RiskRemediation;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;
import com.jaldefen.rpd.backend.hbean.risk.PersonRiskS;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import common.errorhandling.PMSecurityException;
import java.util.ArrayList;

/**
 * Data access object built on ARpdSQLH: each database operation goes through the inherited cntSQL,
 * converter and logger, and account entries go through writeToAccount with a numeric event code.
 */
public class PersonRemediationDAO extends ARpdSQLH {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    public PersonRemediationDAO(ILogger logger) {
        super(logger);
    }

    public PersonRemediationDAO() {
    }

    /**
     * Converter for remediation beans in findRemediation and findRiskRemediation, where it turns
     * entities into RemediationBean objects and the search bean into an entity; the other methods
     * use the inherited converter.
     */
    private final RPDConverterImpl rdpConvert = new RPDConverterImpl();

    /**
     * Returns one page of the user's remediations. A null user raises DBMSException 310, and a
     * failing query is logged and rethrown as DBMSException 703.
     */
    public BeanList<RemediationBean> findRemediation(RemediationBean remBean, UserBean userBean, Paging paging) throws BackendException {
        if (userBean == null) {
            throw new DBMSException(310);
        }
        logger.debug("START ");

        Person p = (Person) converter.AB2HB(userBean);
        p = (Person) cntSQL.cmdHome.checkID(p, true);

        // The remediation criteria and the person go into one PersonRemediation example object, so
        // the query matches this person's links whose remediation fits remBean.
        Remediation rem = (Remediation) rdpConvert.AB2HB(remBean);

        PersonRemediation pRem = new PersonRemediation();
        pRem.setRemediation(rem);
        pRem.setPerson(p);

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(pRem, paging);
        } catch (Exception e1) {
            logger.error("ERROR ", e1);
            throw new DBMSException(703);
        }

        BeanList<RemediationBean> result = new BeanList<RemediationBean>();
        // The paged query returns the Paging as its first element, followed by the rows; it is
        // removed before iterating, otherwise the cast to PersonRemediation below would fail on
        // it.
        result.setPaging((Paging) list.get(0));
        list.remove(0);

        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            pRem = (PersonRemediation) it.next();
            // The audit fields (creation, last modification, last certification) are copied from
            // the link row, so the returned bean carries the link's own audit data rather than the
            // remediation's.
            remBean = (RemediationBean) rdpConvert.HB2AB(pRem.getRemediation());
            remBean.setLastModTime(pRem.getLastModTime());
            remBean.setLastModUser(pRem.getLastModUser());
            remBean.setCreationDate(pRem.getCreationDate());
            remBean.setCreationUser(pRem.getCreationUser());
            remBean.setLastCertTime(pRem.getLastCertTime());
            result.add(remBean);
        }

        logger.debug("STOP ");
        return result;
    }

    @SuppressWarnings("unchecked")
    public void removeRemediation(BeanList blRemBean, UserBean userBean) throws BackendException {
        if (userBean == null) {
            throw new DBMSException(310);
        }
        if (blRemBean == null) {
            return;
        }
        logger.debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            logger.error("ERROR ", e1);
            throw new DBMSException(720);
        }

        List<Person> listUmeMaster = findUserOrMaster(p);

        PersonRemediation pRem = null;
        // The outer loop runs over the requested remediations and the inner one over the group;
        // for two remediations and three persons that is six link lookups, each link deleted only
        // if it exists, with one account entry with code 61 per deleted link.
        for (int i = 0; i < blRemBean.size(); i++) {
            Iterator<Person> itPerson = listUmeMaster.iterator();
            while (itPerson.hasNext()) {
                Person pTmp = itPerson.next();
                pRem = new PersonRemediation();
                pRem.setPerson(pTmp);
                Remediation rem = (Remediation) converter.AB2HB((RemediationBean) blRemBean.get(i));
                pRem.setRemediation(rem);
                // checkID with false returns a link whose key is null when no such
                // person-remediation row exists, so missing links are skipped rather than deleted.
                pRem = (PersonRemediation) cntSQL.cmdHome.checkID(pRem, false);
                if (pRem.getKey() != null) {
                    writeToAccount(61, rem.getCode(), pTmp.getCode());
                    cntSQL.cmdHome.delete(pRem);
                }
            }
        }

        // The refresh is called once for the resolved user, and internalRefreshSODState walks the
        // whole master group again itself.
        internalRefreshSODState(p);

        logger.debug("STOP ");
    }

    @SuppressWarnings("unchecked")
    public void removeRemediation(BeanList blRemBean, UserBean userBean, boolean removeTemporaryMitigation) throws BackendException {
        if (userBean == null) {
            throw new DBMSException(310);
        }
        if (blRemBean == null) {
            return;
        }
        logger.debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            logger.error("ERROR ", e1);
            throw new DBMSException(720);
        }

        List<Person> listUmeMaster = findUserOrMaster(p);

        PersonRemediation pRem = null;
        for (int i = 0; i < blRemBean.size(); i++) {
            Iterator<Person> itPerson = listUmeMaster.iterator();
            while (itPerson.hasNext()) {
                Person pTmp = itPerson.next();
                pRem = new PersonRemediation();
                pRem.setPerson(pTmp);
                Remediation rem = (Remediation) converter.AB2HB((RemediationBean) blRemBean.get(i));
                pRem.setRemediation(rem);
                pRem = (PersonRemediation) cntSQL.cmdHome.checkID(pRem, false);
                if (pRem.getKey() != null) {
                    writeToAccount(61, rem.getCode(), pTmp.getCode());
                    cntSQL.cmdHome.delete(pRem);
                }
            }
        }

        logger.debug("STOP ");
    }

    /**
     * Links each given remediation to the user and to all other members of the master group,
     * skipping links that already exist, and recomputes the risk state only when updateSOD is
     * true. A null list returns at once, and a null user raises DBMSException 310.
     */
    public void addRemediation(BeanList<RemediationBean> blRemBean, UserBean userBean, boolean updateSOD) throws BackendException {
        if (userBean == null) {
            throw new DBMSException(310);
        }
        if (blRemBean == null) {
            return;
        }
        logger.debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            logger.error("ERROR ", e1);
            throw new DBMSException(720);
        }

        List<Person> listUmeMaster = findUserOrMaster(p);

        PersonRemediation pRem = null;
        for (int i = 0; i < blRemBean.size(); i++) {
            RemediationBean remBean = blRemBean.get(i);

            Remediation rem = (Remediation) converter.AB2HB(remBean);
            // Each remediation is resolved once per bean, before the group loop, so every group
            // member is linked to the same stored Remediation.
            rem = (Remediation) cntSQL.cmdHome.checkID(rem, true);

            Iterator<Person> itPerson = listUmeMaster.iterator();
            while (itPerson.hasNext()) {
                Person pTmp = itPerson.next();
                pRem = new PersonRemediation();
                pRem.setPerson(pTmp);
                pRem.setRemediation(rem);
                pRem = (PersonRemediation) cntSQL.cmdHome.checkID(pRem, false);
                // A null key means no link exists yet; only then is the link saved, with the
                // bean's last modifying user and an account entry with code 60, so repeated calls
                // do not duplicate links.
                if (pRem.getKey() == null) {
                    pRem.setLastModUser(remBean.getLastModUser());
                    writeToAccount(60, rem.getCode(), pTmp.getCode());
                    cntSQL.cmdHome.saveORupdate(pRem);
                }
            }
        }
        if (updateSOD) {
            internalRefreshSODState(p);
        }

        logger.debug("STOP ");
    }

    @SuppressWarnings("unchecked")
    private List<Person> findUserOrMaster(Person p) throws BackendException {
        Person master = null;
        if (p.getMaster() != null) {
            master = p.getMaster();
            master = (Person) cntSQL.cmdHome.checkID(master, true);
        } else {
            master = p;
        }
        Person pTmp = new Person();
        pTmp.setMaster(master);
        List<Person> listUmeMaster = cntSQL.cmdHome.findByCriteria(pTmp);
        listUmeMaster.add(master);
        return listUmeMaster;
    }

    /**
     * Resolves a UserBean to its stored Person and recomputes the risk state for that person's
     * whole group.
     */
    public void refreshSODState(UserBean userBean) throws BackendException {
        logger.debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        p = (Person) cntSQL.cmdHome.checkID(p, true);

        internalRefreshSODState(p);
    }

    /**
     * For each group member, recomputes the PersonIncomp counts of low, medium and high
     * incompatibilities and the three remediation flags. It saves the record when it is new or has
     * changed, writes an account entry for each changed value, and fires INTERNAL_SODSTATUSCHANGED
     * when a level count changed.
     */
    public void internalRefreshSODState(Person pers) throws BackendException {

        List<Person> umeList = findUserOrMaster(pers);
        // Falls back to the given person alone when the group lookup yields nothing.
        if (umeList == null || umeList.isEmpty()) {
            umeList = new BeanList<Person>();
            umeList.add(pers);
        }
        Iterator<Person> personIt = umeList.iterator();
        while (personIt.hasNext()) {
            Person p = personIt.next();

            // The realm setting is read inside the loop; when ENABLE_ROLE_POLICY is false the
            // method returns at once, so no member of the group is processed.
            boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", cntSQL.dbUser);
            if (isRolePolicyEnabled == false) {
                return;
            }

            String dbUser = cntSQL.dbUser;

            // Flushes pending session changes, such as links added or deleted earlier in the same
            // call, so the risk queries below see them.
            cntSQL.cmdHome.getSession().flush();
            // The environment is resolved with no bean and only dbUser; that same environment is
            // used for the PersonIncomp key, the risk check and the PersonRiskS rows.
            Environment environment = checkEnvironment(null, dbUser);

            PersonIncompKey pPK = new PersonIncompKey(Long.valueOf(p.getId()), Long.valueOf(environment.getId()));
            PersonIncomp pI = new PersonIncomp(pPK);
            pI = (PersonIncomp) cntSQL.cmdHome.checkID(pI, false);

            // The previous values default to zero and stay zero when no PersonIncomp row exists
            // yet, which marks the record as new.
            int oldLow = 0;
            int oldMedium = 0;
            int oldHigh = 0;
            Long oldUnderRem = Long.valueOf(0);
            Long oldOverRem = Long.valueOf(0);
            Long oldRem = Long.valueOf(0);

            boolean isNewRecord = false;

            if (pI.getKey() != null) {
                oldLow = (pI.getLow() == null ? 0 : pI.getLow().intValue());
                oldMedium = (pI.getMedium() == null ? 0 : pI.getMedium().intValue());
                oldHigh = (pI.getHigh() == null ? 0 : pI.getHigh().intValue());
                oldUnderRem = (pI.getUnderRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getUnderRemediated().longValue()));
                oldOverRem = (pI.getOverRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getOverRemediated().longValue()));
                oldRem = (pI.getRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getRemediated().longValue()));
            } else {
                isNewRecord = true;
            }

            CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
            rpdDao.setDAO(this);
            // The risk check supplies the count for each level, while updatePersonRisk1 rewrites
            // the person's PersonRiskS rows and returns the under, exact and over flags in that
            // order.
            RiskInfo rI = rpdDao.checkUser(p, null, null, environment, false);
            Boolean[] b = updatePersonRisk1(p, rI, environment, null);

            // incoLev holds the counts by index: 0 is low, 1 is medium, 2 is high.
            int[] incoLev = rI.getRiskLevel();

            pI.setLow(Integer.valueOf(0));
            pI.setMedium(Integer.valueOf(0));
            pI.setHigh(Integer.valueOf(0));
            // The counters are reset to zero before being filled, so a level with no
            // incompatibilities left is stored as zero. compTime becomes 1000 if any level count
            // is positive and stays 0 otherwise; for levels {0, 2, 1} the record gets low 0,
            // medium 2, high 1 and compTime 1000.
            pI.setCompTime(Long.valueOf(0));

            if (incoLev[0] > 0) {
                pI.setLow(Integer.valueOf(incoLev[0]));
                pI.setCompTime(Long.valueOf(1000));
            }
            if (incoLev[1] > 0) {
                pI.setMedium(Integer.valueOf(incoLev[1]));
                pI.setCompTime(Long.valueOf(1000));
            }
            if (incoLev[2] > 0) {
                pI.setHigh(Integer.valueOf(incoLev[2]));
                pI.setCompTime(Long.valueOf(1000));
            }
            // The flags are stored as 0 or 1, and at most one of them is 1, since
            // updatePersonRisk1 clears the others.
            pI.setUnderRemediated(Long.valueOf(b[0].booleanValue() ? 1 : 0));
            pI.setRemediated(Long.valueOf(b[1].booleanValue() ? 1 : 0));
            pI.setOverRemediated(Long.valueOf(b[2].booleanValue() ? 1 : 0));
            // A new record is saved at once; an existing one is saved below only when something
            // changed.
            if (isNewRecord) {
                cntSQL.cmdHome.saveORupdate(pI);
            }

            // The current values are read back from the record just filled and compared with the
            // old ones. Because a new record starts from zero, each nonzero count on a new record
            // counts as a change.
            int currentLow = 0;
            int currentMedium = 0;
            int currentHigh = 0;
            Long currentUnderRem = Long.valueOf(0);
            Long currentOverRem = Long.valueOf(0);
            Long currentRem = Long.valueOf(0);

            if (pI.getKey() != null) {
                currentLow = (pI.getLow() == null ? 0 : pI.getLow().intValue());
                currentMedium = (pI.getMedium() == null ? 0 : pI.getMedium().intValue());
                currentHigh = (pI.getHigh() == null ? 0 : pI.getHigh().intValue());
                currentUnderRem = (pI.getUnderRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getUnderRemediated().longValue()));
                currentOverRem = (pI.getOverRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getOverRemediated().longValue()));
                currentRem = (pI.getRemediated() == null ? Long.valueOf(0) : Long.valueOf(pI.getRemediated().longValue()));
            }

            boolean sodIsChanged = ((currentLow != oldLow) || (currentMedium != oldMedium) || (currentHigh != oldHigh));
            boolean remIsChanged = ((currentOverRem != oldOverRem) || (currentUnderRem != oldUnderRem) || (currentRem != oldRem));

            if ((!isNewRecord) && (sodIsChanged || remIsChanged)) {
                cntSQL.cmdHome.saveORupdate(pI);
            }

            boolean changedSODStatus = false;

            // For each level, a rise writes an account entry with code 62 and a fall one with code
            // 63, together with the level name; low going from 1 to 3 writes 62 with "low". Any
            // level change sets changedSODStatus.
            if (currentLow != oldLow) {
                changedSODStatus = true;
                if (currentLow > oldLow) {
                    writeToAccount(62, "low", p.getCode());
                } else {
                    writeToAccount(63, "low", p.getCode());
                }
            }

            if (currentMedium != oldMedium) {
                changedSODStatus = true;
                if (currentMedium > oldMedium) {
                    writeToAccount(62, "medium", p.getCode());
                } else {
                    writeToAccount(63, "medium", p.getCode());
                }
            }

            if (currentHigh != oldHigh) {
                changedSODStatus = true;
                if (currentHigh > oldHigh) {
                    writeToAccount(62, "high", p.getCode());
                } else {
                    writeToAccount(63, "high", p.getCode());
                }
            }

            // A changed remediation flag writes code 64 when the flag is now 1 and code 65
            // otherwise. These changes do not set changedSODStatus, so on their own they never
            // fire the event.
            if (currentOverRem != oldOverRem) {
                if (currentOverRem.longValue() == 1) {
                    writeToAccount(64, "over", p.getCode());
                } else {
                    writeToAccount(65, "over", p.getCode());
                }
            }

            if (currentUnderRem != oldUnderRem) {
                if (currentUnderRem.longValue() == 1) {
                    writeToAccount(64, "under", p.getCode());
                } else {
                    writeToAccount(65, "under", p.getCode());
                }
            }

            if (currentRem != oldRem) {
                if (currentRem.longValue() == 1) {
                    writeToAccount(64, "remediated", p.getCode());
                } else {
                    writeToAccount(65, "remediated", p.getCode());
                }
            }

            // The event is fired once for each person whose level counts changed.
            if (changedSODStatus) {
                this.notifyInternalEvent(p, null, LiveEvents.INTERNAL_SODSTATUSCHANGED);
            }
        }
    }

    /**
     * Maps each given risk to the user's remediations that cover it in the chosen environment.
     * Every risk in tIList appears as a key, with an empty list and paging count 0 when nothing
     * covers it. A null tIList returns null, and risks sharing an id collapse into one entry.
     */
    public HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation(BeanList<RiskBean> tIList, UserBean userBean, EnvironmentBean envBean, Paging paging) throws BackendException {
        if (tIList == null) {
            return null;
        }

        logger.debug("START ");
        Person p = (Person) converter.AB2HB(userBean);
        p = (Person) cntSQL.cmdHome.checkID(p, true);
        String dbUser = cntSQL.dbUser;

        Environment env = checkEnvironment(envBean, dbUser);

        HashMap<Long, RiskBean> userRisk = hmConvertRisk2RiskID(tIList);
        PersonRemediation pRem = new PersonRemediation();
        pRem.setPerson(p);
        @SuppressWarnings("unchecked")
        List<PersonRemediation> listPersRem = cntSQL.cmdHome.findByCriteria(pRem);

        HashMap<RiskBean, BeanList<RemediationBean>> result = new HashMap<RiskBean, BeanList<RemediationBean>>();
        Iterator<RiskBean> itRBean = userRisk.values().iterator();
        while (itRBean.hasNext()) {
            RiskBean rBean = itRBean.next();
            Paging pTmp = new Paging();
            pTmp.setCount(0);
            BeanList<RemediationBean> blRem = new BeanList<RemediationBean>();
            blRem.setPaging(pTmp);
            result.put(rBean, blRem);
        }
        // For each remediation linked to the user, the risk ids it covers in env are fetched and
        // intersected with the user's risk ids. riskRemID1 keeps the ids outside the user's set,
        // and removing those from riskRemID2 leaves the shared ones: for covered ids {1, 2, 5} and
        // user risks {2, 5, 7}, riskRemID1 is {1} and riskRemID2 is {2, 5}.
        Iterator<PersonRemediation> itPERem = listPersRem.iterator();
        while (itPERem.hasNext()) {
            PersonRemediation perRem = itPERem.next();
            RiskRemediation rM = new RiskRemediation();
            rM.setEnvironment(env);
            rM.setRemediation(perRem.getRemediation());
            rM.setObjReturn("riskid");
            @SuppressWarnings("unchecked")
            List<Long> listRemRiskID = cntSQL.cmdHome.findByCriteria(rM);
            Set<Long> riskRemID1 = new HashSet<Long>(listRemRiskID);
            Set<Long> riskRemID2 = new HashSet<Long>(listRemRiskID);
            riskRemID1.removeAll(userRisk.keySet());
            riskRemID2.removeAll(riskRemID1);
            if (riskRemID2.isEmpty()) {
                continue;
            }
            Iterator<Long> riskIt = riskRemID2.iterator();
            while (riskIt.hasNext()) {
                Long riskID = riskIt.next();
                RiskBean rBean = userRisk.get(riskID);

                // The entry is taken out and put back after the bean is appended; the paging count
                // grows by one with each addition, so it always equals the list length.
                BeanList<RemediationBean> blRem = result.remove(rBean);
                Paging pTmp = blRem.getPaging();
                pTmp.setCount((pTmp.getCount() + 1));
                blRem.setPaging(pTmp);
                // Only the last modification time and user are copied from the link here, whereas
                // findRemediation also copies creation and certification data.
                RemediationBean tmp = (RemediationBean) rdpConvert.HB2AB(perRem.getRemediation());
                tmp.setLastModTime(perRem.getLastModTime());
                tmp.setLastModUser(perRem.getLastModUser());
                blRem.add(tmp);
                result.put(rBean, blRem);
            }
        }
        logger.debug("STOP ");

        return result;
    }

    /**
     * Brings the person's PersonRiskS rows in line with the risks in rI for env and returns the
     * flags {under, exact, over}. c is the timestamp for this run and defaults to now; a null env
     * raises BackendException 0.
     */
    public Boolean[] updatePersonRisk1(Person p, RiskInfo rI, Environment env, Calendar c) throws BackendException {
        if (c == null) {
            c = Calendar.getInstance();
        }
        if (env == null) {
            logger.error("Environment can't be null");
            throw new BackendException(0);
        }

        PersonRemediation pRem = new PersonRemediation();
        pRem.setPerson(p);
        pRem.setObjReturn("remediation");
        @SuppressWarnings("unchecked")
        List<Remediation> listPersRem = cntSQL.cmdHome.findByCriteria(pRem);
        List<RiskBean> listRB = rI.getAllRisk1();
        Set<Long> userRisk = convertRisk2RiskID(listRB);
        Iterator<Long> itRisk = userRisk.iterator();
        boolean underRem = false;
        boolean equalRem = false;
        boolean overRem = false;

        Set<Long> userRisksWithRem = new HashSet<Long>();

        while (itRisk.hasNext()) {
            Long riskID = itRisk.next();

            RiskRemediation rM = new RiskRemediation();
            rM.setEnvironment(env);
            rM.setRiskid(riskID);
            rM.setObjReturn("remediation");
            @SuppressWarnings("unchecked")
            List<Remediation> listRiskRem = cntSQL.cmdHome.findByCriteria(rM);
            // retainAll keeps only those remediations for this risk that the person also holds,
            // relying on Remediation equality. None left sets underRem, one sets equalRem and more
            // sets overRem; the flags accumulate across risks.
            listRiskRem.retainAll(listPersRem);
            if (listRiskRem.isEmpty()) {
                underRem = true;
            } else if (listRiskRem.size() == 1) {
                equalRem = true;
            } else if (listRiskRem.size() > 1) {
                overRem = true;
            }

            Iterator<Remediation> itRem = listRiskRem.iterator();
            while (itRem.hasNext()) {
                Remediation rem = itRem.next();

                // Each covered risk gets one PersonRiskS row per matching remediation, keyed by
                // risk, person, environment and remediation. A row is saved only when it did not
                // exist before, and its lastModTime is set to c either way.
                PersonRiskS pR = new PersonRiskS();
                pR.setRisk(riskID);
                pR.setPerson(p.getId());
                pR.setEnvironment(env.getId());
                pR.setRemediation(rem.getId());

                pR = (PersonRiskS) cntSQL.cmdHome.checkID(pR, false);

                pR.setLastModTime(c.getTime());
                if (pR.getKey() == null) {
                    cntSQL.cmdHome.saveORupdate(pR);
                }
            }
            // Only risks covered by at least one of the user's remediations are kept out of
            // updateUserRisk.
            if (!listRiskRem.isEmpty()) {
                userRisksWithRem.add(riskID);
            }
        }

        // The ids left are risks none of the person's remediations cover; updateUserRisk handles
        // their rows and changes the set passed to it.
        userRisk.removeAll(userRisksWithRem);
        updateUserRisk(userRisk, p, env, c);

        // The rows of this person and environment are then queried on lastModTime against c with
        // criterion code 12, and each row returned is deleted.
        PersonRiskS pR = new PersonRiskS();
        pR.setPerson(p.getId());
        pR.setEnvironment(env.getId());
        pR.addCriteria("lastModTime", c.getTime(), 12);

        @SuppressWarnings("unchecked")
        List<PersonRiskS> listPR = cntSQL.cmdHome.findByCriteria(pR);
        Iterator<PersonRiskS> it = listPR.iterator();
        while (it.hasNext()) {
            cntSQL.cmdHome.delete(it.next());
        }

        // Under takes precedence over over, and over takes precedence over exact. One uncovered
        // risk gives {true, false, false} even if another risk has two remediations; with no
        // uncovered risk, one risk with two remediations gives {false, false, true}. With no risks
        // at all, every flag is false.
        if (underRem) {
            equalRem = false;
            overRem = false;
        }
        if (overRem) {
            equalRem = false;
        }

        Boolean[] remState = { Boolean.valueOf(underRem), Boolean.valueOf(equalRem), Boolean.valueOf(overRem) };

        return remState;
    }

    @SuppressWarnings("unchecked")
    private void updateUserRisk(Set<Long> userRisk, Person p, Environment env, Calendar c) throws BackendException {
        PersonRiskS prSFind = new PersonRiskS();
        prSFind.setEnvironment(env.getId());
        prSFind.setPerson(p.getId());
        prSFind.addCriteria("remediation", null, 6);

        List<PersonRiskS> listPRS = cntSQL.cmdHome.findByCriteria(prSFind);

        Iterator<PersonRiskS> itPRS = listPRS.iterator();
        while (itPRS.hasNext()) {
            PersonRiskS prS = itPRS.next();
            if (userRisk.remove(prS.getRisk())) {
                prS.setLastModTime(c.getTime());
            } else {
                cntSQL.cmdHome.delete(prS);
            }
        }

        Iterator<Long> itRisk = userRisk.iterator();
        while (itRisk.hasNext()) {
            Long idRisk = itRisk.next();
            PersonRiskS pR = new PersonRiskS();
            pR.setRisk(idRisk);
            pR.setPerson(p.getId());
            pR.setEnvironment(env.getId());
            pR.setLastModTime(c.getTime());

            cntSQL.cmdHome.getSession().save(pR);
        }
    }

    /**
     * Collects the distinct risk ids, skipping beans whose id is null.
     */
    private Set<Long> convertRisk2RiskID(List<RiskBean> listRiskBean) {
        Set<Long> result = new HashSet<Long>();
        Iterator<RiskBean> it = listRiskBean.iterator();
        while (it.hasNext()) {
            RiskBean rBean = it.next();
            if (rBean.getId() != null) {
                result.add(rBean.getId());
            }
        }
        return result;
    }

    /**
     * Keys each bean by its id: a later bean with the same id replaces the earlier one, and a null
     * id becomes a null key.
     */
    private HashMap<Long, RiskBean> hmConvertRisk2RiskID(List<RiskBean> listRiskBean) {
        HashMap<Long, RiskBean> result = new HashMap<Long, RiskBean>();
        Iterator<RiskBean> it = listRiskBean.iterator();
        while (it.hasNext()) {
            RiskBean rBean = it.next();
            result.put(rBean.getId(), rBean);
        }
        return result;
    }

    // verifica se l'utente è under o over remadiated
    /**
     * verifica se l'utente è under o over remadiated
     * 
     * @param iI
     *            L'info sull'incompatibility del profilo singolo
     * 
     * @param p
     *            L'utente da verificare
     * 
     * @return un bollean array dove:<br/>
     *         [0] (TRUE) utente UNDER_REM<br/>
     *         [1] (TRUE) utente REM<br/>
     *         [2] (TRUE) utente OVER_REM<br/>
     * 
     * @exception PMSecurityException
     * 
     */
    public Boolean[] checkUpLowRem(IncompInfo iI, Person p, Environment environment) throws PMSecurityException {
        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // Every task incompatibility in iI is checked against the person's remediations. A failing
        // remediation query raises PMSecurityException 703, a failing conversion raises code 0,
        // and a failing task lookup raises code 611.
        BeanList<TaskIncompBean> tIList = iI.getAllTaskIncomp();

        // REMEDIATION USER
        PersonRemediation pRem = new PersonRemediation();
        pRem.setPerson(p);
        pRem.setObjReturn("remediation");
        List<Remediation> listPersRem = new ArrayList<>();
        // CERCA CON ID
        try {
            listPersRem = cntSQL.cmdHome.findByCriteria(pRem);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser).error("ERROR ", e1);
            // EXCEPTION
            throw new PMSecurityException(703);
        }

        // With no task incompatibilities, any remediation the person holds is surplus, so the
        // result is over only; if the person holds none, all three flags are false.
        if (tIList == null || tIList.isEmpty()) {
            Log.getLog(dbUser, logExt).debug("STOP ");

            // se la lista è vuota non ha incompatibilità
            if (listPersRem.isEmpty()) {
                // non è né up né low remediated
                return new Boolean[] { Boolean.FALSE, Boolean.FALSE, Boolean.FALSE };
            }

            // sorry sei over
            return new Boolean[] { Boolean.FALSE, Boolean.FALSE, Boolean.TRUE };
        }

        // userRemOK gathers the distinct remediations of the person that cover at least one task
        // incompatibility, and taskIncomRimediati gathers the task beans covered by at least one
        // of them.
        HashSet<Remediation> userRemOK = new HashSet<>();

        List<TaskIncompBean> taskIncomRimediati = new ArrayList<>();
        // N° DI TASK INCOMP
        for (TaskIncompBean tiB : tIList) {
            TaskIncomp ti;

            try {
                ti = (TaskIncomp) converter.AB2HB(tiB);
            } catch (BackendException e) {
                e.printStackTrace();
                throw new PMSecurityException(0);
            }

            // The environment is set on the converted task before checkID and again on the
            // TaskIncompRemediation criteria, so the remediation lookup is restricted to that
            // environment.
            ti.setEnvironment(environment);

            // CERCA CON ID
            try {
                ti = (TaskIncomp) cntSQL.cmdHome.checkID(ti, true);
            } catch (Exception e1) {
                // LOG
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                // SEGNALA ERRORE
                throw new PMSecurityException(611);
            }

            // TASK REM
            TaskIncompRemediation tIR = new TaskIncompRemediation();
            tIR.setEnvironment(environment);
            tIR.setTaskIncomp(ti);
            tIR.setObjReturn("remediation");
            List<Remediation> listRem = cntSQL.cmdHome.findByCriteria(tIR);

            boolean remTmp = false;

            // PER TUTTE LE REM
            for (Iterator iterator = listRem.iterator(); iterator.hasNext();) {
                Remediation incompRem = (Remediation) iterator.next();
                // SE LE REM PER QUESTA INCOMP SONO STATE ASSEGNATE ALL'UTENTE
                if (listPersRem.contains(incompRem)) {
                    userRemOK.add(incompRem);
                    remTmp = true;
                }
            }

            // contiene almeno una remediation
            if (remTmp) {
                taskIncomRimediati.add(tiB);
            }
        }

        // se le remediation assegnate all'utente sono di + rispetto a quelle
        // "sensate"
        Boolean upRem = (listPersRem.size() > 0) && (userRemOK.size() != listPersRem.size());
        // se il numero di taskIncomp "non rimediati" è > di 0
        Boolean lowRem = (taskIncomRimediati.size() != tIList.size());
        // se il numero di taskIncomp "non rimediati" è 0
        Boolean rem = (taskIncomRimediati.size() == tIList.size());

        // The returned array is ordered under, exact, over, matching updatePersonRisk1 and the
        // fields that internalRefreshSODState stores.
        Boolean[] b = { lowRem, rem, upRem };
        Log.getLog(dbUser, logExt).debug("STOP ");
        return b;
    }
}
