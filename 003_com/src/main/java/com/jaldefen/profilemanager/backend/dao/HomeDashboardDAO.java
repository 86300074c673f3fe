/*
 * Builds the statistics for the home dashboard as lists of DashBoardBean, where val_x holds a
 * label or category code and val_y a count as text. Most counts run a Hibernate Criteria row-count
 * query, often grouped by a column, on the session from cntSQL.cmdHome. The incompatible-user
 * count instead runs three findByCriteria searches and reads the total from the returned Paging.
 * The public getHomeStatististics(String) picks one statistic by key, or all of them, and returns
 * a map from that key to its list. Several count methods catch their errors and return a partial
 * or empty list, so a list may hold fewer beans than there are categories.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * Classe DAO per la gestione della pagina Home dell'applicazione Profile Manager
 * inerente alle seguenti funzionalita': 
 * - calcolo statistiche di configurazione
 * - calcolo statistiche di utenze
 */
public class HomeDashboardDAO extends SQLH {

    
    // **************************************************************
    // *** Elenco statistiche
    // **************************************************************

    private HashMap<String,BeanList<DashBoardBean>> getHomeStatististics() throws BackendException{
        // Runs every statistic in turn, so one call issues at least eight queries, three of them
        // for incompatible users; the keys match the strings accepted by the public overload.
        HashMap<String,BeanList<DashBoardBean>> hm = new HashMap<String,BeanList<DashBoardBean>>();
        hm.put("ENTITIES", countEntities());
        hm.put("INCOMP_USER", countIncompUsers());
        hm.put("EVENT_IN", countEventIn());
        hm.put("EVENT_OUT", countEventOut());
        hm.put("JOB_ROLE", countRoles());
        hm.put("USER_TYPE", countUserTypes());
        return hm;
    }

    /**
     *  Se l'argomento è null o non corrisponde a nessun tipo noto, restituisco tutte le statistiche,
     *  altrimenti solo quella richiesta (confronto senza distinzione maiuscole/minuscole)
     * @param type
     * @return HashMap<String,BeanList<DashBoardBean>>
     * @throws BackendException
     */
    public HashMap<String,BeanList<DashBoardBean>> getHomeStatististics(String type) throws BackendException{
        HashMap<String,BeanList<DashBoardBean>> hm = new HashMap<String,BeanList<DashBoardBean>>();
        // A null type yields the full map of six entries instead of an empty one.
        if(type==null){
            return getHomeStatististics();
        }
        else if(type.equalsIgnoreCase("ENTITIES")){
            hm.put("ENTITIES", countEntities());
        }
        else if(type.equalsIgnoreCase("INCOMP_USER")){
            hm.put("INCOMP_USER", countIncompUsers());
        }
        else if(type.equalsIgnoreCase("EVENT_IN")){
            hm.put("EVENT_IN", countEventIn());
        }
        else if(type.equalsIgnoreCase("EVENT_OUT")){
            hm.put("EVENT_OUT", countEventOut());
        }
        else if(type.equalsIgnoreCase("JOB_ROLE")){
            hm.put("JOB_ROLE", countRoles());
        }
        else if(type.equalsIgnoreCase("USER_TYPE")){
            hm.put("USER_TYPE", countUserTypes());
        }
        else{
            // An unrecognised key such as "ENTITY" falls back to all six statistics rather than
            // returning an empty map.
            return getHomeStatististics();
        }
        return hm;
    }



    /**
     *  conta le entita presenti su PM
     * @return BeanList<DashBoardBean>
     * @throws BackendException
     */

    private BeanList<DashBoardBean> countEntities() throws BackendException {
        // elenco delle entita di tipo AbstractBean da conteggiare
        UserBean ub = new UserBean();
        // These beans serve only as type markers: each is mapped to its persistent class and then
        // discarded, and the order of the adds fixes the order of the entries in the result.
        AccountBean accountBean = new AccountBean();
        OrgUnitBean oub = new OrgUnitBean();
        JobRoleBean jrb = new JobRoleBean();
        ApplicationBean ab = new ApplicationBean();
        ProfileBean pb = new ProfileBean();

        BeanList<AbstractBean> entityList = new BeanList<AbstractBean>();
        entityList.add(ub);
        entityList.add(accountBean);
        entityList.add(oub);
        entityList.add(jrb);
        entityList.add(ab);
        entityList.add(pb);
        return countEntities(entityList);
    }

    /**
     * If a BackendException is raised partway through the loop, the catch returns only the
     * entities counted before it, with nothing to mark the rest as missing.
     */
    private BeanList<DashBoardBean> countEntities(BeanList<AbstractBean> blEntities) throws BackendException {

        BeanList result = new BeanList();
        try {
            for (int i = 0; i < blEntities.size(); i++) {
                // si cicla sull'elenco di tutte le entita enumerate
                AbstractBean abTmp = blEntities.get(i);

                // si individua l'HB associato al bean in input
                Bean bean = converter.AB2HB(abTmp);
                // The runtime class of the converted bean decides which mapped table the criteria
                // counts.
                Class classe = bean.getClass();

                // conteggio generico delle righe della classe HB
                    Criteria crit = cntSQL.cmdHome.getSession().createCriteria(classe);

                    // With rowCount as the only projection and no grouping, the query returns a
                    // single row, so results.get(0) is the total.
                    ProjectionList projList = Projections.projectionList();
                    projList.add(Projections.rowCount());
                    crit.setProjection(projList);
                    List results = crit.list();
                    DashBoardBean db = new DashBoardBean();
                    // The label comes from the web bean's class, not the persistent one, e.g.
                    // "...common.bean.UserBean" becomes "UserBean".
                    String className=abTmp.getClass().getName();
                    db.setVal_x(clearClassName(className));
                    db.setVal_y(results.get(0) + "");
                    result.add(db);


            }
        } catch (BackendException ex) {
            //errore tecnico in creazione della criteria
            // torno la lista parziale e lascio la gestione a pannello error
        }
        return result;
    }
    private String clearClassName(String className){
        // For a name without a dot, lastIndexOf returns -1, so the substring starts at 0 and the
        // whole name is kept.
        int indx=className.lastIndexOf(".");
        return className.substring(indx+1);
    }

    // **************************************************************
    // ***             Gestione Incompatibili
    // **************************************************************
    /**
     * Ricerca di tutti gli utenti con profilo incompatibile accorpati per classe di rischio (H,M,B)
     *
     * @return lista di DashBoardBean
     */
    public BeanList<DashBoardBean> countIncompUsers() {
        // One PersonIncomp example is reused for three searches, high, medium and low, coded "2",
        // "1" and "0" in val_x; each count is read from the Paging object returned as the first
        // list element.
        BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
        try {
            Paging pag = new Paging();
            pag.setPageSize(2);
            PersonIncomp pi = new PersonIncomp();
            // Restricts every search to the environment configured for the current realm database.
            pi.setEnvironment(RealmSetting.getRpdEnv(cntSQL.getRealmDB()));

            pi.setHigh(1);
            List list = cntSQL.cmdHome.findByCriteria(pi, pag);
            Paging p1 = (Paging) list.get(0);
            DashBoardBean db1 = new DashBoardBean();
            db1.setVal_x("2");
            db1.setVal_y(p1.getCount() + "");
            result.add(db1);


            // The example is reused, so the high flag set for the first search must be cleared
            // before searching the medium class.
            pi.setHigh(0);
            pi.setMedium(1);
            list = cntSQL.cmdHome.findByCriteria(pi, pag);
            p1 = (Paging) list.get(0);
            DashBoardBean db2 = new DashBoardBean();
            db2.setVal_x("1");
            db2.setVal_y(p1.getCount() + "");
            result.add(db2);


            // Both earlier flags are cleared so that only the low flag stays set for the third
            // search.
            pi.setHigh(0);
            pi.setMedium(0);
            pi.setLow(1);
            list = cntSQL.cmdHome.findByCriteria(pi, pag);
            p1 = (Paging) list.get(0);
            DashBoardBean db3 = new DashBoardBean();
            db3.setVal_x("0");
            db3.setVal_y(p1.getCount() + "");
            result.add(db3);

        } catch (BackendException ex) {
            // in caso di errore si torna la lista parziale
        }
        return result;
    }

    /**
    * Ricerca di statistiche sugli eventi di INCOMING per stato di validità
    *
    * @return BeanList<DashBoardBean>
    */
    private BeanList<DashBoardBean> countEventIn() {
        // States 0 to 2 are counted; rows with a larger state are ignored.
        int VALID_STATES=3;
        try{
            Criteria crit = cntSQL.cmdHome.getSession().createCriteria(EventIn.class);
            ProjectionList projList = Projections.projectionList();
            projList.add(Projections.rowCount());
            projList.add(Projections.groupProperty("state"));
            crit.setProjection(projList );
            List list2 = crit.list();
            // Pre-filling every slot with a zero count ensures each valid state appears, in index
            // order, even when no event has it.
            DashBoardBean[] dbArray = new DashBoardBean[VALID_STATES];
            for (int i=0;i<VALID_STATES;i++){
                DashBoardBean db = new DashBoardBean();
                db.setVal_x(i+"");
                db.setVal_y("0");
                dbArray[i]=db;
            }
            for (int i = 0; i < list2.size(); i++) {
                // Each row is ordered as in the projection list: obj[0] is the count and obj[1]
                // the grouped state.
                Object[] obj = (Object[]) list2.get(i);
                Long state = (Long)obj[1];
                int check = state.intValue();
                // Example: rows (5,0), (2,2) and (7,4) give "0"→"5", "1"→"0" and "2"→"2", and the
                // state-4 row is dropped.
                if ((check<VALID_STATES)) {
                    DashBoardBean db = dbArray[check];
                    db.setVal_x(state+"");
                    db.setVal_y(obj[0] + "");
                    dbArray[check]=db;
                }
            }
            return convertDashboardBeanArray2BeanList(dbArray);
        }
        catch (HibernateException ex) {
            return new BeanList<DashBoardBean>();
        }
    }

    /**
    * Ricerca di statistiche sugli eventi di OUTGOING per stato di validità
    *
    * @return BeanList<DashBoardBean>
    */
    private BeanList<DashBoardBean> countEventOut() {
        // Same grouping and zero-filled layout as the inbound count, applied to outbound events.
        int VALID_STATES=3;
        try{
            Criteria crit = cntSQL.cmdHome.getSession().createCriteria(EventOut.class);
            ProjectionList projList = Projections.projectionList();
            projList.add(Projections.rowCount());
            projList.add(Projections.groupProperty("state"));
            crit.setProjection(projList );
            List list2 = crit.list();
            DashBoardBean[] dbArray = new DashBoardBean[VALID_STATES];
            for (int i=0;i<VALID_STATES;i++){
                DashBoardBean db = new DashBoardBean();
                db.setVal_x(i+"");
                db.setVal_y("0");
                dbArray[i]=db;
            }
            for (int i = 0; i < list2.size(); i++) {
                Object[] obj = (Object[]) list2.get(i);
                Long state = (Long)obj[1];
                int check = state.intValue();
                if ((check<VALID_STATES)) {
                    DashBoardBean db = dbArray[check];
                    db.setVal_x(state+"");
                    db.setVal_y(obj[0] + "");
                    dbArray[check]=db;
                }
            }
            return convertDashboardBeanArray2BeanList(dbArray);
        }
        catch (HibernateException ex) {
            return new BeanList<DashBoardBean>();
        }
    }

    /**
     * Ricerca di statistiche sui role per tipo
     *
     * @return BeanList<DashBoardBean>
     * @throws PMSecurityException
     */
    private BeanList<DashBoardBean> countRoles() throws PMSecurityException {
        // Types 0 to 3 are counted; unlike the event counts, a HibernateException is not caught
        // here and propagates to the caller.
        int VALID_ROLE_TYPES=4;
        Criteria crit = cntSQL.cmdHome.getSession().createCriteria(JobRole.class );
        ProjectionList projList = Projections.projectionList();
        projList.add(Projections.rowCount());
        projList.add(Projections.groupProperty("type"));
        crit.setProjection(projList );
        List list2 = crit.list();
        DashBoardBean[] dbArray = new DashBoardBean[VALID_ROLE_TYPES];
        // Counts are summed because the null-type group and type 3 share slot 3; for rows (4,3)
        // and (6,null), slot 3 ends at 10 instead of whichever row came last.
        long[] counts = new long[VALID_ROLE_TYPES];
        for (int i=0;i<VALID_ROLE_TYPES;i++){
            DashBoardBean db = new DashBoardBean();
            db.setVal_x(i+"");
            db.setVal_y("0");
            dbArray[i]=db;
        }
        for (int i = 0; i < list2.size(); i++) {
            Object[] obj = (Object[]) list2.get(i);
            Long type = (Long)obj[1];
            // i ruoli senza tipo sono conteggiati come tipo 3
            int check=3;
            // A row whose type is null keeps check at 3 and is counted there.
            if(type!=null)
                check = type.intValue();

            if ((check<VALID_ROLE_TYPES)) {
                DashBoardBean db = dbArray[check];
                db.setVal_x(check+"");
                counts[check] += ((Number)obj[0]).longValue();
                db.setVal_y(counts[check] + "");
                dbArray[check]=db;
            }
        }
        return convertDashboardBeanArray2BeanList(dbArray);
    }
    /**
     * Copies the array in index order, so slot i becomes element i of the list.
     */
    private BeanList<DashBoardBean> convertDashboardBeanArray2BeanList(DashBoardBean[] dbArray){
        BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
        for (int i=0;i<dbArray.length;i++){
          result.add(dbArray[i]);
        }
        return result;
    }

    /**
     * Ricerca di statistiche sui tipi utente
     *
     * @return BeanList<DashBoardBean>
     */
    private BeanList<DashBoardBean> countUserTypes() {
        // The query groups persons by the name of their linked personType.
        try {
            ProjectionList projList = Projections.projectionList();
            projList.add(Projections.rowCount());
            projList.add(Projections.groupProperty("name"));
            Criteria crit = cntSQL.cmdHome.getSession().createCriteria(Person.class);
            // The projection is set on this subcriteria, but the rows are listed from the root
            // criteria crit.
            Criteria linesCritera = crit.createCriteria("personType", 1);
            linesCritera.setProjection(projList);
            List list2 = crit.list();
            BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
            for (int i = 0; i < list2.size(); i++) {
                // lista della serie di tutte le statistiche UT
                Object[] obj = (Object[]) list2.get(i);
                // Follows projection order: obj[0] is the row count and obj[1] the grouped type
                // name, and they go to val_x and val_y in that order.
                DashBoardBean db = new DashBoardBean();
                db.setVal_x(obj[0] + "");
                db.setVal_y(obj[1] + "");
                result.add(db);

                
            }
             // The list holds one entry per type name returned, with no fixed length or
             // zero-filled entries.
             return result;
        }
        catch (HibernateException ex) {
            // A Hibernate failure yields an empty list.
            return new BeanList<DashBoardBean>();
        }
    }


}
