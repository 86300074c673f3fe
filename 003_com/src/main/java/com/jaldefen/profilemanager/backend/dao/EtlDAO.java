package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EtlCfg;
import com.jaldefen.profilemanager.common.bean.EtlCfgBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;

import common.errorhandling.PMSecurityException;

import java.util.List;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Classe DAO per la gestione della applicazione ETL
 * inerente alle seguenti funzionalita':
 * - Ricerca Parametri ETL
 * - Aggiornamento Parametri ETL
 * - Esecuzione Etl
 */
public class EtlDAO extends SQLH {

    /**
     * Costruttore
     *
     */
    public EtlDAO() {
        logExt = null;
    }

    /**
     * Costruttore
     *
     */
    public EtlDAO(String logExt) {
        super(logExt);
    }

    // **************************************************************
    // ***             Gestione Etl
    // **************************************************************
    /**
     * Esegue il processo ETL
     *
     */
    public void executeEtl() throws PMSecurityException, BackendException {
        // Without a resolved schema the ETL is not started: the error is logged and the method
        // returns normally, so callers get no exception.
        String schema = findSchema();
        if(schema == null){
          Log.getLog(cntSQL.dbUser, logExt).error("Campo 'SCHEMA' su tabella 'ETL_CFG' non trovato");
          return;
        }
        GlobalSetting.getCustomQuery().executeEtl(schema, getCntSQL());
    }
    private String findSchema()throws PMSecurityException, BackendException {
      //ricerca in tabella ETL_CFG il campo name='SCHEMA' e torna il campo value
      EtlCfg etlCfg = new EtlCfg();
      try{
        etlCfg.setAttribute("name", "SCHEMA");
      }catch (Exception ex) {
        // Any failure while setting the search attribute is turned into PMSecurityException with
        // code 0, so the original cause is not passed on.
        throw new PMSecurityException(0);
      }
      List<Bean> list = findHB(etlCfg, null);
      // Only a result of exactly two elements is accepted, and the record used is the one at index
      // 1; an empty list, a single element or three or more elements all make the method return
      // null.
      if(list!=null && list.size()==2)//TODO se esistono + records è un errore, ma temporaneamente non gestito
        etlCfg = (EtlCfg) list.get(1);
      else
        return null;
      return etlCfg.getValue();
    }
    
    // **************************************************************
    // ***             Gestione Parametri ETL
    // **************************************************************
    /**
     * Ricerca tutti i parametri ETL
     *
     * @return Lista dei parametri ETL.
     */
    public BeanList findProperties() throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        EtlCfg etlCfg = new EtlCfg();
        // The EtlCfg is left empty, so no filter is set and every row of the configuration is
        // read.
        List list = cntSQL.cmdHome.findByCriteria(etlCfg);

        BeanList bl = new BeanList();
        // Only name and value are copied into each EtlCfgBean, and the order of the result follows
        // the order of the query.
        for (int i = 0; i < list.size(); i++) {
            EtlCfgBean etlCfgBean = new EtlCfgBean();
            etlCfg = (EtlCfg) list.get(i);
            etlCfgBean.setName(etlCfg.getName());
            etlCfgBean.setValue(etlCfg.getValue());
            bl.add(etlCfgBean);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Aggiorna i parametri ETL
     *
     * @param etlCfgBeanList (IN): Lista dei parametri ETL.
     */
    public void modifyProperties(BeanList etlCfgBeanList) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        for (int i = 0; i < etlCfgBeanList.size(); i++) {
            EtlCfgBean etlCfgBean = (EtlCfgBean) etlCfgBeanList.get(i);
            EtlCfg etlCfg = new EtlCfg();
            etlCfg.setName(etlCfgBean.getName());
            try {
                // The stored record is found by name; a name that does not exist, or any other
                // failure, ends the loop with PMSecurityException code 0, and the entries already
                // handled keep their new values.
                etlCfg = (EtlCfg) cntSQL.cmdHome.checkID(etlCfg, true);
            } catch (Exception ex) {
                throw new PMSecurityException(0);
            }
            // The value is set on the object returned by checkID; nothing here writes it back
            // explicitly.
            etlCfg.setValue(etlCfgBean.getValue());
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }
}
