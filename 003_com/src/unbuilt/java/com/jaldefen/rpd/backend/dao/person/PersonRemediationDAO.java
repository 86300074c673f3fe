package com.jaldefen.rpd.backend.dao.person;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.dao.TaskIncompDAO;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Gestione delle remediation assegnate agli utenti
 */
public class PersonRemediationDAO extends ARpdSQLH {

    // CONV
    private RPDConverterImpl rdpConvert = new RPDConverterImpl();

    // 1. Cerca una remediation 
    /**
     * Restituisce le remediation dell'utente che rispondono per criteria
     * 
     * @param remBean
     *            Il criteria della ricerca
     * @param userBean
     *            L'utente di cui cercare le remediation
     * 
     * @return La BL di remediation con PAGING
     */
    public BeanList<RemediationBean> findRemediation(RemediationBean remBean, UserBean userBean, Paging paging)
            throws Exception {
        // Controlla se è nullo lo user
        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // REM
        Remediation rem = (Remediation) rdpConvert.AB2HB(remBean);

        PersonRemediation pRem = new PersonRemediation();
        pRem.setRemediation(rem);
        pRem.setPerson(p);

        // CERCA CON ID
        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(pRem, paging);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser).error("ERROR ", e1);
            // EXCEPTION
            throw new PMSecurityException(703);
        }

        // findByCriteria with paging returns the Paging object as element 0 followed by the
        // matching rows; the paging is taken and removed before the loop so the loop casts only
        // PersonRemediation rows.
        BeanList<RemediationBean> result = new BeanList<>();
        // An empty result list would make get(0) throw, so this relies on the paged query always
        // returning at least the Paging entry.
        result.setPaging((Paging) list.get(0));
        list.remove(0);
        for (Object obj : list) {
            pRem = (PersonRemediation) obj;
            remBean = (RemediationBean) rdpConvert.HB2AB(pRem.getRemediation());
            // The assignment's own modification time and user override the remediation's values,
            // so callers see who assigned it and when, not who edited the remediation.
            remBean.setLastModTime(pRem.getLastModTime());
            remBean.setLastModUser(pRem.getLastModUser());
            result.add(remBean);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    // 1. Rimuove una remediation x utente
    /**
     * rimuovi una remediation ad una utente
     * 
     * @param blRemBean
     *            La lista di remedidtion da rimuovere
     * @param userBean
     *            L'utente al quale va tolto
     */
    public void removeRemediation(BeanList blRemBean, UserBean userBean) throws Exception {
        // Controlla se è nullo lo user
        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        // A null list is ignored, but the null-user check runs first, so a null user is always
        // rejected.
        if (blRemBean == null) {
            return;
        }

        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        PersonRemediation pRem = new PersonRemediation();
        for (int i = 0; i < blRemBean.size(); i++) {
            pRem = new PersonRemediation();
            pRem.setPerson(p);

            Remediation rem = (Remediation) converter.AB2HB((RemediationBean) blRemBean.get(i));
            pRem.setRemediation(rem);

            // CERCA LA RELAZIONE
            pRem = (PersonRemediation) cntSQL.cmdHome.checkID(pRem, false);
            // checkID with false returns the relation with a null key when the user does not hold
            // this remediation; such entries are skipped, so removing an unassigned remediation is
            // a no-op.
            if (pRem.getKey() != null) {
                // SCRIVE LOG ACCOUNT
                this.writeToAccount(61, rem.getCode(), p.getCode());
                cntSQL.cmdHome.delete(pRem);
            }

        }

        // The SOD state is always recalculated after removal, even if nothing was deleted.
        internalRefreshSODState(p);
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    // 2. Assegna una remediation x utente
    /**
     * Aggiungi una remediation x un utente
     * 
     * @param blRemBean
     *            La lista di remedidtion da assegnare
     * @param userBean
     *            L'utente al quale va assegnato
     */
    public void addRemediation(BeanList<RemediationBean> blRemBean, UserBean userBean, boolean updateSOD)
            throws Exception {
        // Controlla se è nullo lo user
        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        if (blRemBean == null) {
            return;
        }

        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            Log.getLog(dbUser, logExt).debug("ERROR ");

            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        RemediationBean remBean;
        Remediation rem;
        PersonRemediation pRem = new PersonRemediation();
        for (int i = 0; i < blRemBean.size(); i++) {
            remBean = (RemediationBean) blRemBean.get(i);
            rem = (Remediation) converter.AB2HB(remBean);

            // CONTROLLA SE ESISTE LA REMEDIATION
            rem = (Remediation) cntSQL.cmdHome.checkID(rem, true);

            // CREA LA RELAZIONE
            pRem = new PersonRemediation();
            pRem.setPerson(p);

            pRem.setRemediation(rem);
            pRem = (PersonRemediation) cntSQL.cmdHome.checkID(pRem, false);
            // Only a missing relation is created, so assigning a remediation the user already
            // holds adds no duplicate and no account entry.
            if (pRem.getKey() == null) {
                // The last-modified user comes from the incoming bean, not from the caller's
                // UserBean.
                pRem.setLastModUser(remBean.getLastModUser());

                // SCRIVE LOG ACCOUNT
                writeToAccount(60, rem.getCode(), p.getCode());
                cntSQL.cmdHome.saveORupdate(pRem);
            }
        }

        // SE CHIESTO FAI ANCHE IL REFRESH DEL SOD STATE
        if (updateSOD) {
            internalRefreshSODState(p);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    // 3. Lista delle remediation non ancora assegnate
    /**
     * Remediation richieste per le TaskIncomp
     * 
     * @param tIList
     *            La lista di task incompatibility da usare per la ricerca
     * 
     * @param paging
     * 
     * @param userBean
     * 
     * @return Per ogni incomp senza remediation assegnate all'utente, la
     *         lista delle sue remediation
     */
    public HashMap<TaskIncompBean, BeanList<Remediation>> findRequiredRemediation(BeanList<TaskIncompBean> tIList,
            UserBean userBean, Paging paging) throws Exception {
        // SE NULLA RESTITUISCI NULL
        if (tIList == null) {
            // A null list returns null, not an empty map, and no user check is done; a null
            // userBean fails in the conversion below.
            return null;
        }

        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // ENVIROMENT
        Environment environment = checkEnvironment(null, dbUser);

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
        // MAPPA DI TASKI E LORO REMS
        HashMap<TaskIncompBean, BeanList<Remediation>> result = new HashMap<>();
        // N° DI TASK INCOMP
        for (TaskIncompBean tiB : tIList) {
            TaskIncomp ti = (TaskIncomp) converter.AB2HB(tiB);
            // CERCA CON ID
            ti = (TaskIncomp) cntSQL.cmdHome.checkID(ti, true);
            // TASK REM
            TaskIncompRemediation tIR = new TaskIncompRemediation();
            tIR.setEnvironment(environment);
            tIR.setTaskIncomp(ti);
            tIR.setObjReturn("remediation");
            List<Remediation> listRemTMP = cntSQL.cmdHome.findByCriteria(tIR);
            boolean found = false;

            for (Remediation userRem : listPersRem) {
                // Membership is decided by Remediation equality; one matching remediation is
                // enough to treat the incompatibility as covered.
                if (listRemTMP.contains(userRem)) {
                    found = true;
                    break;
                }
            }

            // Only uncovered incompatibilities enter the map, keyed by a bean rebuilt from the
            // stored entity, with all their possible remediations as values.
            if (!found) {
                TaskIncompBean tiBTem = (TaskIncompBean) converter.HB2AB(ti);
                BeanList<Remediation> blTem = ConverterImplWrapper.List2BeanList(listRemTMP);
                result.put(tiBTem, blTem);
            }
        }
        return result;
    }

    // 4. Lista delle remediation assegnate per ogni incomp
    /**
     * Remediation dell'utente per le TaskIncomp
     * 
     * @param tIList
     *            La lista di task incompatibility da usare per la ricerca
     * 
     * @param paging
     * 
     * @param userBean
     * 
     * @return Per ogni incomp, la lista delle sue remediation assegnate
     *         all'utente
     */
    public HashMap<TaskIncompBean, BeanList<RemediationBean>> findTaskIncompRemediation(BeanList<TaskIncompBean> tIList,
            UserBean userBean, Paging paging) throws Exception {
        // SE NULLA RESTITUISCI NULL
        if (tIList == null) {
            return null;
        }

        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // ENVIROMENT
        Environment environment = checkEnvironment(null, dbUser);

        // REMEDIATION USER
        PersonRemediation pRem = new PersonRemediation();
        pRem.setPerson(p);
        List<PersonRemediation> listPersRem = new ArrayList<>();
        // CERCA CON ID
        try {
            listPersRem = cntSQL.cmdHome.findByCriteria(pRem);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser).error("ERROR ", e1);
            // EXCEPTION
            throw new PMSecurityException(703);
        }

        // CONVERSIONE DI LISTREMBEAN
        List<RemediationBean> listPersRemBean = new ArrayList<>();
        for (PersonRemediation userRem : listPersRem) {
            RemediationBean tmp = (RemediationBean) rdpConvert.HB2AB(userRem.getRemediation());
            // Imposti utente e timestamp.
            tmp.setLastModTime(userRem.getLastModTime());
            tmp.setLastModUser(userRem.getLastModUser());
            listPersRemBean.add(tmp);
        }

        // MAPPA DI TASKI E LORO REMS
        HashMap<TaskIncompBean, BeanList<RemediationBean>> result = new HashMap<>();
        // N° DI TASK INCOMP
        for (TaskIncompBean tiB : tIList) {
            BeanList<RemediationBean> remBeanBL = new BeanList<RemediationBean>();
            TaskIncomp ti = (TaskIncomp) converter.AB2HB(tiB);
            ti.setEnvironment(environment);
            // CERCA CON ID
            ti = (TaskIncomp) cntSQL.cmdHome.checkID(ti, true);
            // An incompatibility whose two task ids are equal is flagged critical on the caller's
            // own bean, which is also the map key.
            if (ti.getTaskid().equals(ti.getTaskincompid())) {
                tiB.setCritical(true);
            }
            // TASK REM
            TaskIncompRemediation tIR = new TaskIncompRemediation();
            tIR.setEnvironment(environment);
            tIR.setTaskIncomp(ti);
            tIR.setObjReturn("remediation");
            List<Remediation> listRemTMP = cntSQL.cmdHome.findByCriteria(tIR);
            /* Conversione della lista in formato AB */
            List<RemediationBean> listTIRemBeanTmp = rdpConvert.list2BeanList(listRemTMP);
            /* gli elementi in comune si aggiungono alla lista da restituire */
            for (RemediationBean userRemBean : listPersRemBean) {
                // Comparison is between converted beans, so it depends on RemediationBean equality
                // rather than on entity equality.
                if (listTIRemBeanTmp.contains(userRemBean)) {
                    remBeanBL.add(userRemBean);
                }
            }

            // Every incompatibility gets an entry; only non-empty lists carry a Paging, with count
            // equal to the number of assigned remediations found.
            if (!remBeanBL.isEmpty()) {
                Paging pTmp = new Paging();
                pTmp.setCount(remBeanBL.size());
                remBeanBL.setPaging(pTmp);
                result.put(tiB, remBeanBL);
            } else {
                result.put(tiB, new BeanList<RemediationBean>());
            }
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    // verifica se l'utente è under o over remadiated
    /**
     * verifica se l'utente è under o over remadiated
     * 
     * @param iI
     *            L'info sull'incompatibility del profilo singolo
     * 
     * @param userBean
     *            L'utente da verificare
     * 
     * @return un bollean array dove:<br/>
     *         [0] (TRUE) utente UNDER_REM<br/>
     *         [1] (TRUE) utente REM<br/>
     *         [2] (TRUE) utente OVER_REM<br/>
     * 
     * @exception BackendException
     * 
     */
    public Boolean[] checkUpLowRem(IncompInfo iI, UserBean userBean) throws BackendException {
        // DBUSER
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // ENVIROMENT
        Environment environment = checkEnvironment(null, dbUser);

        Log.getLog(dbUser, logExt).debug("STOP ");
        // The user and environment are resolved here, then the work is delegated to the
        // Person-based overload.
        return checkUpLowRem(iI, p, environment);
    }

    // JOB ***********************************************************************************************************************************++//
    // 17. Job per rimuovere tutte le remediation non sensate dall'utente.
    /**
     * Job per rimuovere tutte le remediation non sensate dall'utente.
     * 
     * @return Remediation rimosse
     */
    public BeanList<RemediationBean> removeUselessRemediation(UserBean userBean) throws BackendException {
        System.out.println("##### INIZIO elaborazione JOB removeUselessRemediation ############");
        String dbUser = cntSQL.getRealmDB();

        // Remediation associate all'utente
        PersonRemediation pRem = new PersonRemediation();

        Person p = null;
        try {
            // CONVERTO L'USERBEAN IN PERSON
            p = (Person) converter.AB2HB(userBean);
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }
        System.out.println("Analizzo l'utente: " + p.getName() + " " + p.getSurname());

        pRem.setPerson(p);
        pRem.setObjReturn("remediation");
        List<Remediation> listPersRem = null;

        // CERCA CON ID
        try {
            listPersRem = cntSQL.cmdHome.findByCriteria(pRem);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser).error("ERROR ", e1);
            // EXCEPTION
            throw new PMSecurityException(703);
        }

        // Controlla se ci sono remediation associate all'utente.
        if (listPersRem.isEmpty()) {
            System.out.println("L'utente non ha remediation. ESCO.");
            // Null means nothing was removed, both when the user had no remediations and when none
            // were useless.
            return null;
        }

        // Lista delle remediation associate
        BeanList<RemediationBean> userRemediationsList = converter.list2BeanList(listPersRem);
        System.out.println("L'utente ha delle remediation. Controllo se servono...");
        // Compito del JOB: Elimina le remediation che l'utente non si merita.
        RpdDAO rpdDao = new RpdDAO();
        rpdDao.setSQLH(this);
        // The user's incompatibilities are recomputed here so the job acts on the current profile.
        IncompInfo iI = rpdDao.checkUser(userBean, null, null, true);
        int nIncomp = iI.getNumberIncomp();

        PersonRemediationDAO pRemDao = new PersonRemediationDAO();
        pRemDao.setSQLH(this);

        // Se l'utente non ha incompatibility si possono eliminare tutte le
        // remediation associate.
        if (nIncomp == 0) {
            try {
                System.out.println("L'utente non ha incompatibilit\u00e0. Gli rimuovo tutte le remediation.");
                pRemDao.removeRemediation(userRemediationsList, userBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return userRemediationsList;
        }

        // Se l'utente ha incompatibility si eliminano solo le remediation NON
        // sensate
        TaskIncompDAO taskIncompDAO = new TaskIncompDAO();
        taskIncompDAO.setSQLH(this);

        BeanList<RemediationBean> usefulRemediations = new BeanList<>();

        // Per ogni taskincompatibility:
        for (TaskIncompBean tI : iI.getAllTaskIncomp()) {
            // Ottengo le remediation associate
            usefulRemediations.addAll(taskIncompDAO.findRemediation(null, tI, null, null));
        }

        // Remediation da rimuovere
        BeanList<RemediationBean> remToRemove = new BeanList<>();

        // Per ogni remediation dell'utente se non è utile va rimossa.
        for (RemediationBean remediation : userRemediationsList) {
            // A remediation stays if any current incompatibility accepts it; otherwise it is
            // collected for removal.
            if (!usefulRemediations.contains(remediation)) {
                remToRemove.add(remediation);
            }
        }

        if (remToRemove.size() > 0) {
            try {
                // RImuove le remediation non utili
                pRemDao.removeRemediation(remToRemove, userBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return remToRemove;
        }

        return null;

    }

    // *** JOB ***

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

        // With no incompatibilities the user can only be over-remediated, and only if any
        // remediation is assigned; under and remediated stay FALSE.
        if (tIList == null || tIList.isEmpty()) {
            Log.getLog(dbUser, logExt).debug("STOP ");

            // se la lista è vuota non ha incompatibilità
            if (listPersRem.isEmpty()) {
                // non è né up né low remediated
                Boolean[] b = { Boolean.FALSE, Boolean.FALSE, Boolean.FALSE };
                return b;
            }

            // sorry sei over
            Boolean[] b = { Boolean.FALSE, Boolean.FALSE, Boolean.TRUE };
            return b;
        }

        // A set, so a remediation shared by several incompatibilities is counted once and the size
        // comparison with the user's list stays meaningful.
        HashSet<Remediation> userRemOK = new HashSet<>();

        List<TaskIncompBean> taskIncomRimediati = new ArrayList<>();
        // N° DI TASK INCOMP
        for (TaskIncompBean tiB : tIList) {
            TaskIncomp ti;

            try {
                ti = (TaskIncomp) converter.AB2HB(tiB);
            } catch (BackendException e) {
                e.printStackTrace();
                // Conversion failures are reported with code 0, unlike lookup failures, which use
                // 611.
                throw new PMSecurityException(0);
            }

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

        // Order is fixed: [0] under-remediated, [1] remediated, [2] over-remediated;
        // internalRefreshSODState reads the slots by these positions.
        Boolean[] b = { lowRem, rem, upRem };
        Log.getLog(dbUser, logExt).debug("STOP ");
        return b;
    }

    public void refreshSODState(UserBean userBean) throws BackendException {
        String dbUser = cntSQL.getRealmDB();
        // With the role policy disabled the call returns before the user is even looked up, so the
        // stored state is left unchanged.
        boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", cntSQL.realmDB);

        // Se il ROLE POLICY è disabilitato non esegue refresh sod
        if (!isRolePolicyEnabled) {
            return;
        }

        // DBUSER
        Log.getLog(dbUser, logExt).debug("START ");

        // CONVERTO L'USERBEAN IN PERSON
        Person p = (Person) converter.AB2HB(userBean);

        // RICERCA L'UTENTE
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // Chiama il suo interno
        internalRefreshSODState(p);

    }

    // Refresh del sod state.
    public void internalRefreshSODState(Person p) throws BackendException {
        String dbUser = cntSQL.getRealmDB();

        // flush della sessione prima del ricalcolo
        cntSQL.cmdHome.getSession().flush();

        Environment environment = checkEnvironment(null, dbUser);

        // Ottieni la sua IncompInfo
        RpdDAO rpdDao = new RpdDAO();
        rpdDao.setSQLH(this);

        // Passing false makes checkExistentUser work on the already loaded Person rather than on a
        // bean.
        IncompInfo iI = rpdDao.checkExistentUser(p, null, null, false);

        // Costruisci la chiave di sodstate
        PersonIncompKey pPK = new PersonIncompKey(Long.valueOf(p.getId()), Long.valueOf(environment.getId()));
        PersonIncomp pI = new PersonIncomp(pPK);

        try {
            // checkID with false is used here and for the relation lookups where the row may not
            // exist yet; the result's key is then null and saveORupdate creates it.
            pI = (PersonIncomp) cntSQL.cmdHome.checkID(pI, false);
        } catch (Exception e1) {
            // LOG
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            // SEGNALA ERRORE
            throw new PMSecurityException(611);
        }

        // Intanto recupero i valori memorizzati
        boolean oldLow = pI.getLow() == null ? false : pI.getLow();
        boolean oldMedium = pI.getMedium() == null ? false : pI.getMedium();
        boolean oldHigh = pI.getHigh() == null ? false : pI.getHigh();
        boolean oldUnderRem = pI.getUnderRemediated() == null ? false : pI.getUnderRemediated();
        boolean oldOverRem = pI.getOverRemediated() == null ? false : pI.getOverRemediated();
        boolean oldRem = pI.getRemediated() == null ? false : pI.getRemediated();

        // Ottengo il numero di incompatibilità dell'utente
        int[] incoLev = iI.getNumberListIncomp();

        // resetto i flag
        pI.setLow(Boolean.FALSE);
        pI.setMedium(Boolean.FALSE);
        pI.setHigh(Boolean.FALSE);
        pI.setComputationTime(0L);

        // Se ha un incompatibilità low
        if (incoLev[0] > 0) {
            pI.setLow(Boolean.TRUE);
            pI.setComputationTime(1000L);
        }

        // Se ha un incompatibilità media
        if (incoLev[1] > 0) {
            pI.setMedium(Boolean.TRUE);
            pI.setComputationTime(1000L);
        }

        // Se ha un incompatibilità alta
        if (incoLev[2] > 0) {
            pI.setHigh(Boolean.TRUE);
            pI.setComputationTime(1000L);
        }

        /*
         * Controllo se ha tutte le remediation oppure troppe aggiuntive
         * rispetto a quelle valide
         */
        Boolean[] b = checkUpLowRem(iI, p, environment);
        pI.setUnderRemediated(b[0]);
        pI.setRemediated(b[1]);
        pI.setOverRemediated(b[2]);

        // Saved before the accounting entries are written, so the current values compared below
        // are the ones persisted.
        cntSQL.cmdHome.saveORupdate(pI);

        boolean currentLow = pI.getLow() == null ? false : pI.getLow();
        boolean currentMedium = pI.getMedium() == null ? false : pI.getMedium();
        boolean currentHigh = pI.getHigh() == null ? false : pI.getHigh();
        boolean currentUnderRem = pI.getUnderRemediated() == null ? false : pI.getUnderRemediated();
        boolean currentOverRem = pI.getOverRemediated() == null ? false : pI.getOverRemediated();
        boolean currentRem = pI.getRemediated() == null ? false : pI.getRemediated();

        /* Scrtitura sull'accounting */
        if (currentLow != oldLow) {
            if (currentLow) {
                writeToAccount(62, "low", p.getCode());
            } else {
                writeToAccount(63, "low", p.getCode());
            }
        }

        if (currentMedium != oldMedium) {
            if (currentMedium) {
                writeToAccount(62, "medium", p.getCode());
            } else {
                writeToAccount(63, "medium", p.getCode());
            }
        }

        if (currentHigh != oldHigh) {
            if (currentHigh) {
                writeToAccount(62, "high", p.getCode());
            } else {
                writeToAccount(63, "high", p.getCode());
            }
        }

        if (currentOverRem != oldOverRem) {
            if (currentOverRem) {
                writeToAccount(64, "over", p.getCode());

            } else {
                writeToAccount(65, "over", p.getCode());
            }
        }

        if (currentUnderRem != oldUnderRem) {
            if (currentUnderRem) {
                writeToAccount(64, "under", p.getCode());
            } else {
                writeToAccount(65, "under", p.getCode());
            }
        }

        if (currentRem != oldRem) {
            if (currentRem) {
                writeToAccount(64, "remediated", p.getCode());
            } else {
                writeToAccount(65, "remediated", p.getCode());
            }
        }

    }

}
