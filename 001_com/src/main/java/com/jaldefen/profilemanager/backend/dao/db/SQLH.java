/*
 * Provides a shared data-access base on top of DAO: it turns web beans into Hibernate beans
 * through the converter, saves, updates, deletes and finds them through cntSQL.cmdHome, and stamps
 * the last-modified time and user on each write. It also prepares per-session temporary tables,
 * records accounting and internal events, and loads password settings (the realm-level set cached
 * in a static map). Scope checks on groups, units, job units and tasks either return the loaded
 * entity or, in hierarchical mode, fill a temporary join table and return an empty filter bean
 * that carries a TmpJoin marker. An external-repository manager is created lazily per instance and
 * joins every commit, rollback and close of the main connection. Entitlement results and filters
 * switch to their multilingual form depending on the client locale and application.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.norterix.certification.common.util.PlaceholderAccountAttribute;
import com.jaldefen.job.backend.hbean.InternalLock;
import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.external.EngiRepository;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.external.IExternal;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.EventAccount;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.hbean.TmpCodOperation;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementApp;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementI18n;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EventInternalEntityType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;

import common.errorhandling.ErrorTable;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

/**
 * The type parameter T is not used by any method here, which all work on AbstractBean and Bean
 * directly.
 */
public class SQLH<T extends AbstractBean> extends DAO {

    /**
     * When true, setCodOperation skips creating the temporary tables whenever no operation code is
     * given.
     */
    private boolean excludeTemporary = false;

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs\n5725-T18\n(C)Copyright Northwind Labs 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
	/**
	 * Password settings keyed by realm DB user (cntSQL.dbUser), filled lazily by getPwdCfgCntPM
	 * and cleared by removePwdCfgCntPM; static, so one entry serves every instance on the same
	 * realm.
	 */
	private static Hashtable<String, HashMap<String, String>> pwdCfgCntPM = new Hashtable<String, HashMap<String, String>>();

	/**
	 * Passed by reference to another instance in setSQLH, so DAOs chained that way share one set.
	 */
	protected HashSet<Long> loopCheck = new HashSet<Long> ();
	
	// External DB
	private ExtDBManager extManager;

	/**
	 * Carried over to chained instances by setSQLH.
	 */
	protected String logExt = null;

	public SQLH(ILogger logger) {
		super(logger);
		// Every instance gets its own converter, which the AB/HB methods below use for all bean
		// conversions.
		converter = new PmConverterImpl ();
	}

	public SQLH() {
		this(Log.getLog(null, null));
	}

	public SQLH(String logExt) {
		this();
		this.logExt = logExt;
	}

	public String getLogExt(){
		return logExt;
	}

	public void setSQLH(SQLH<?> sql) {
		// setDAO runs first, so extManager is copied and the operation-code setup is skipped for
		// an SQLH source; logExt and loopCheck are then shared as well.
		setDAO(sql);
		logExt = sql.logExt;
		loopCheck = sql.loopCheck;
	}

	@Override
	public void closeConnection() throws BackendException {
		// The external manager is closed before the main connection and only if getExtDBMgr has
		// created it.
		if (extManager != null) {
			extManager.closeConnection();
		}
		super.closeConnection();
	}
	
	@Override
	public void commit() throws DBMSException {
		// The external connections are committed before the main one, so a failure there throws
		// before super.commit runs.
		if (extManager != null) {
			extManager.commitConnection();
		}
		super.commit();
	}

	public void commit(boolean codOper) throws DBMSException {
		commit();
	}
	
	@Override
	public void rollback(boolean closeConn) {
		if (extManager != null) {
			extManager.rollbackConnection();
		}
		super.rollback(closeConn);
	}
	
	@Override
	public void setDAO(DAO dao) {
		boolean tryInsertCodOper = true;
		// Another SQLH passes on its external manager, and the operation-code setup is skipped;
		// for any other DAO the temporary tables are prepared with the current code after
		// super.setDAO has run.
		if (dao instanceof SQLH) {
			// Copio manager se esiste
			extManager = ((SQLH<?>) dao).extManager;
			tryInsertCodOper = false;
		}
		super.setDAO(dao);
		if (tryInsertCodOper)
			setCodOperation(cntSQL.cod_operation);
	}

	public void excludeTemporary() {
		this.excludeTemporary = true;
	}
	/**
	 * crea le tabelle temporanee e scrive sulla tabella temporanea il codice operazione,
	 * sostituendo un eventuale valore gia' presente.
	 * Eventuali errori vengono solo loggati, senza sollevare eccezioni.
	 * @param cod_oper
	 */

	public void setCodOperation(String cod_oper) {
		try {
            // With excludeTemporary set and no code, nothing is done at all, not even the table
            // creation below.
            if (this.excludeTemporary && (cod_oper == null || cod_oper.equals("")))
                return;
			// Temporary tables 0 to 13 and view 101 are created through the realm's custom query
			// before any code is written, so the join helpers below can rely on them.
			ICustomQuery customQuery = GlobalSetting.getCustomQuery();
			customQuery.createTempTable(0, getCntSQL());
			customQuery.createTempTable(1, getCntSQL());
			customQuery.createTempTable(2, getCntSQL());
			customQuery.createTempTable(3, getCntSQL());
			customQuery.createTempTable(4, getCntSQL());
			customQuery.createTempTable(5, getCntSQL());
			customQuery.createTempTable(6, getCntSQL());
			customQuery.createTempTable(7, getCntSQL());
			customQuery.createTempTable(8, getCntSQL());
			customQuery.createTempTable(9, getCntSQL());
			customQuery.createTempTable(10, getCntSQL());
			customQuery.createTempTable(11, getCntSQL());
			customQuery.createTempTable(12, getCntSQL());
			customQuery.createTempTable(13, getCntSQL());
			customQuery.createTempView(101, getCntSQL());

            // Without a code the tables still exist but no TmpCodOperation row is written and
            // cntSQL.cod_operation is left unchanged.
            if (cod_oper == null || cod_oper.equals(""))
                return;
			
            // All rows are removed first, so the table holds at most one code after this call.
            cntSQL.cmdHome.deleteByCriteria(new TmpCodOperation());
			TmpCodOperation tmpCodOper = new TmpCodOperation();
			tmpCodOper.setCode(cod_oper);
			cntSQL.cmdHome.getSession().save(tmpCodOper);
			// Flush then evict: the row reaches the database at once and the session no longer
			// tracks the saved object.
			cntSQL.cmdHome.getSession().flush();
			cntSQL.cmdHome.getSession().evict(tmpCodOper);
			cntSQL.cod_operation = cod_oper;
		} catch (Exception e) {
			getLogger().warn(e.getMessage(), e);
		}
	}

	/**
	 * scrive dati per i report sulla tabella di accounting.
	 */
	public void writeToAccount(int evento, String cosa, String achi)
			throws BackendException {
		writeToAccount(evento, cosa, achi, null);
	}

	/**
	 * sul chi voglio una login; se vuoto si usa l'utente di ultima modifica
	 */
	public void writeToAccount(int evento, String cosa, String achi, String chi)
			throws BackendException {
		// Accounting is off unless the realm property SCHEDULER_ACCOUNTING_REPEAT is a number of
		// at least 1; missing, zero or negative values return silently, and non-numeric ones are
		// logged and treated as 0.
		String tmp = RealmSetting.getRealmPropertyValue(
				"SCHEDULER_ACCOUNTING_REPEAT", this.cntSQL.dbUser);
		int repeat = 0;
		if (tmp != null) {
			try {
				repeat = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				logger.error("", e);
			}
		}
		if (repeat < 1)
			return;

		String cod_oper = "";
		if (cntSQL.cod_operation != null)
			cod_oper = cntSQL.cod_operation;
		// A null or blank login falls back to cntSQL.lastModUser; the operation code comes from
		// cntSQL and becomes "" when none is set.
		if (chi == null || chi.trim().equalsIgnoreCase(""))
			writeToAccount(evento, cosa, achi, cntSQL.lastModUser, cod_oper);
		else
			writeToAccount(evento, cosa, achi, chi, cod_oper);
	}

	/**
	 * Writes the row with no check of the accounting switch, unlike the four-argument overload.
	 */
	public void writeToAccount(int evento, String cosa, String achi, String chi,
			String cod_oper) throws BackendException {
		if (cod_oper == null)
			cod_oper = "";
		if (cosa == null)
			cosa = "";
		if (achi == null)
			achi = "";
		// Text over 255 characters is cut to its first 254, so a 300-character value is stored as
		// 254 characters; chi is not trimmed.
		if (cosa.length() > 255)
			cosa = cosa.substring(0, 254);
		if (achi.length() > 255)
			achi = achi.substring(0, 254);
		EventAccount eventAcc = new EventAccount();
		eventAcc.setCosa(cosa);
		eventAcc.setEvento(evento+"");
		eventAcc.setAchi(achi);
		eventAcc.setChi(chi);
		eventAcc.setCodoperation(cod_oper);
		// Only saved in the session; the row reaches the database on a later flush or commit.
		cntSQL.cmdHome.getSession().save(eventAcc);
	}

	/**
	 * acquisisce il lock aggiornando la riga InternalLock con il nome indicato
	 */
	public void lock(String lockName) throws DBMSException {
		InternalLock iL = new InternalLock();
		iL.setName(lockName);
		// Loads the lock row by name; it is fetched before the synchronized block.
		iL = (InternalLock) getCntSQL().cmdHome.checkID(iL, false);
		// Synchronizing on the shared static constant serializes lock updates among all instances
		// in this JVM.
		synchronized (COPYRIGHT) {
			try {
				// Changing lastModTime makes the update real, and the flush sends it to the
				// database at once instead of at commit.
				iL.setLastModTime(Calendar.getInstance().getTime());
				iL = getCntSQL().cmdHome.saveORupdate(iL);
				cntSQL.cmdHome.getSession().flush();
			} catch (Exception e) {
				getLogger().error("ERROR ", e);
				// The exception is logged and rethrown unchanged.
				throw e;
			}

		}
	}
	/**
	 * Resetto al cambio di properties una variabile statica di impostazioni
	 */
	public synchronized void removePwdCfgCntPM() {
		pwdCfgCntPM.remove(cntSQL.dbUser);
	}
	/**
	 * per la configurazione con id 1 (PROFILEMANAGER) mi tengo in RAM
	 * i valori per realm
	 * 
	 * @param pwdcfg
	 * @throws BackendException
	 */
	protected HashMap<String, String> getPwdCfgCntPM(Pwdcfg pwdcfg) throws BackendException {

		// Only the configuration with id 1 is cached, per realm; every other id is reloaded from
		// the database on each call.
		if (pwdcfg.getId() == 1) {
			if (pwdCfgCntPM.containsKey(cntSQL.dbUser))
				return pwdCfgCntPM.get(cntSQL.dbUser);
			else {
				// The map is built and stored without holding a lock, so two callers may both
				// build it; the later put wins.
				HashMap<String, String> hM = createHashMap(pwdcfg);
				pwdCfgCntPM.put(cntSQL.dbUser, hM);
				return hM;
			}
		} else // in tutti gli altri casi
			return createHashMap(pwdcfg);
	}
	/**
	 * metodo privato chiamato da getPwdCfgCntPM
	 * 
	 * @param pwdCfg
	 * @throws BackendException
	 */
	private HashMap<String, String> createHashMap(Pwdcfg pwdCfg) throws BackendException {
		// Queries every Pwdcfgcnt row of the given configuration.
		Pwdcfgcnt pwdcfgcnt = new Pwdcfgcnt();
		pwdcfgcnt.setPwdcfg(pwdCfg);
		List<?> list = cntSQL.cmdHome.findByCriteria(pwdcfgcnt);
		// No rows throws BackendException(0) instead of returning an empty map.
		if (list == null || list.size() == 0)
			throw new BackendException(0);
		HashMap<String, String> hM = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			pwdcfgcnt = (Pwdcfgcnt) list.get(i);
			// Rows are stored by name, so a duplicate name keeps the value of the last row.
			hM.put(pwdcfgcnt.getName(), pwdcfgcnt.getValue());
		}
		return hM;
	}
	
	/**
	 * Ritorna la HashMap di properties per una specifica policy
	 * 
	 * @param findBean
	 * @throws BackendException
	 */
	protected HashMap<String, String> getPwdPolicyProperties(PwdPolicyBean findBean) throws BackendException {
		
		 PwdPolicyDAO dao = new PwdPolicyDAO(getLogger());
		 // The policy DAO reuses this instance's connection state through setDAO.
		 dao.setDAO(this);
		 BeanList<PropertyBean> bl = dao.findPolicyProperties(null, findBean);
		 
		 HashMap<String, String> hM = new HashMap<String, String>();
		 for(PropertyBean bean : bl) {
			 String key = bean.getPropertyKey_name();
			 // An empty or missing property key falls back to the bean name; a later bean with the
			 // same key overwrites the earlier value.
			 if(key == null || key.length()==0)
				 key = bean.getName();
			 hM.put(key, bean.getValue());
		 }
		 return hM;	
	}

	/**
	 * get REALM DB
	 * 
	 * @return String
	 */
	public String getRealmDB() {
		return cntSQL.dbUser;
	}

	/**
	 * ritorna l'utente usato per il last mod user
	 * 
	 * @return String
	 */
	public String getLastModUser() {
		// Logs the realm DB user, then returns the user that insertHB and updateHB stamp on
		// writes.
		getLogger().debug("REALM DB: " + cntSQL.dbUser);
		return cntSQL.lastModUser;
	}

	/***************************************************************************
	 * inserisco l'ou in esame deprecato usare createTmpGroup
	 * 
	 * @param idOU
	 *            identificativo dell'OU
	 * @throws BackendException
	 */
	@Deprecated
	protected void createTmpOU(String idOU) throws BackendException {
		createTmpGroup(idOU, false);
	}

	protected void createTmpGroup(String idOU) throws BackendException {
		createTmpGroup(idOU, false);
	}
	/**
	 * inserisco l'ou in esame da evitare in futuro
	 * 
	 * @param idOU
	 *            identificativo dell'OU
	 * @param forceInsert
	 *            ignorato
	 * @throws BackendException
	 */
	@SuppressWarnings("unused")
	protected void createTmpOU(String idOU, boolean forceInsert) throws BackendException {
		createTmpGroup(idOU);
	}

	/**
	 * @param idGroup
	 *            identificativo del gruppo
	 * @param forceInsert
	 *            posso forzare l'inserimento
	 * @throws BackendException
	 */
	protected void createTmpGroup(String idGroup, boolean forceInsert) throws BackendException {
		getLogger().debug("START ");
		// Long.valueOf throws NumberFormatException when idGroup is not numeric; the custom query
		// fills the temporary hierarchy table for this group.
		GlobalSetting.getCustomQuery().populateOUHier(Long.valueOf(idGroup), forceInsert, getCntSQL());

		// Flushes so the rows written by the custom query are visible to the queries that follow
		// in this session.
		cntSQL.cmdHome.getSession().flush();

		getLogger().debug("STOP ");
	}

	/**
	 * verifica che idFiglio sia visibile dallo scope code_scope nella gerarchia 1
	 * @param idFiglio
	 * @param code_scope
	 * @throws BackendException
	 */
	protected void isOUVisible(Long idFiglio, Long code_scope)
			throws BackendException {
		// The scope is passed as parent and the checked id as child, always in hierarchy 1; a
		// negative answer becomes AuthorizationException(403).
		if (!isOUVisible(code_scope, idFiglio, Long.valueOf(1L))) {
			throw new AuthorizationException(403);
		}
	}

	/**
	 * posso specificare l' idPadre finale
	 * @param idPadre
	 * @param idFiglio
	 * @param id_Hier
	 */
	protected void isOUVisible(String idFiglio, String code_scope) throws BackendException {
		isOUVisible(Long.valueOf(idFiglio), Long.valueOf(code_scope));
	}

	protected boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier) {
		getLogger().debug("START ");
		try {
			ICustomQuery customQuery = GlobalSetting.getCustomQuery();
			// Any failure in the custom query is logged and reported as not visible, so callers of
			// the two-argument overloads get a 403.
			return customQuery.isOUVisible(idPadre, idFiglio, id_Hier, getCntSQL());
		} catch (Exception e) {
			getLogger().error(e);
		}
		getLogger().debug("STOP ");
		return false;
	}

	/**
	 * Returns true for "1" and for "true" in any case; null, "0", "yes" and other text give false.
	 */
	protected boolean stringToBoolean(String value) {
		if (value == null)
			return false;
		if (value.equalsIgnoreCase("1"))
			return true;
		return new Boolean(value).booleanValue();
	}

	protected Bean insertHB(Bean beanHiberanate) throws BackendException {
		// Every insert stamps the current time and cntSQL.lastModUser and defaults a null state to
		// 0.
		beanHiberanate.setLastModTime(Calendar.getInstance().getTime());
		beanHiberanate.setLastModUser(cntSQL.lastModUser);
		if (beanHiberanate.getState() == null)
			beanHiberanate.setState(0L);
		// saveORupdate returns the persisted bean, which is returned in place of the argument.
		beanHiberanate = cntSQL.cmdHome.saveORupdate(beanHiberanate);
		return beanHiberanate;
	}

	protected Bean updateHB(Bean beanHibernate) throws BackendException {
		// An id below 1 means the bean was never stored, so the update is refused with
		// DBMSException(707).
		if (beanHibernate.getId() < 1L) {
			throw new DBMSException(707);
		}
		beanHibernate.setLastModTime(new Date());
		beanHibernate.setLastModUser(cntSQL.lastModUser);
		if (beanHibernate.getState() == null)
			beanHibernate.setState(0L);
		beanHibernate = cntSQL.cmdHome.saveORupdate(beanHibernate);
		return beanHibernate;
	}

	protected void deleteHB(Bean beanHibernate) throws BackendException {
		if (beanHibernate.getId() < 1L) {
			// A bean without a positive id is first resolved by its other fields; any failure
			// there becomes ENTITY_DELETE.
			try {
				beanHibernate = cntSQL.cmdHome.checkID(beanHibernate, false);
			} catch (Exception ex) {
				throw new DBMSException(ErrorTable.ENTITY_DELETE);
			}
		}
		// If the id is still not positive after the lookup, nothing is deleted and no error is
		// raised.
		if (beanHibernate.getId() > 0L) {
			cntSQL.cmdHome.delete(beanHibernate);
		}
	}

	protected List<?> findHB(Bean beanHiberanate, Paging pNew) throws BackendException {
		return cntSQL.cmdHome.findByCriteria(beanHiberanate, pNew);
	}

	public BeanList<AbstractBean> findAB(AbstractBean bean, Paging paging)
			throws BackendException {
		getLogger().debug("START ");
		Bean hBean = converter.AB2HB(bean);
		// Results are always ordered by name, with direction code 0, before paging is applied.
		hBean.addOrder("name",0);
		List<?> list = findHB(hBean, paging);
		BeanList<AbstractBean> bl = converter.list2BeanList(list);
		getLogger().debug("STOP ");
		return bl;
	}

    public void deleteAB(AbstractBean bean) throws BackendException {
        Bean b = converter.AB2HB(bean);
        // The bean is resolved through checkID first, so deleting by code or name works when no id
        // is set.
        b = (Bean) cntSQL.cmdHome.checkID(b, false);
        deleteHB(b);
    }

    public AbstractBean insertAB(AbstractBean bean)
            throws BackendException {
        Bean hBean = converter.AB2HB(bean);
        // The converted bean goes through insertHB, so it gets the same stamps and default state.
        AbstractBean retAB = converter.HB2AB(insertHB(hBean));
        return retAB;
    }
   
    /**
     * deprecato
     * @param bl
     * @param merge
     * @throws BackendException
     */
    @Deprecated
    public BeanList<AbstractBean> insertBL(BeanList<AbstractBean> bl,boolean merge)
    		throws BackendException
    {
    	return insertBL(bl);
    }
    /**
     * Inserts one bean at a time through insertAB and returns the stored copies in input order; a
     * failure stops the loop and the earlier inserts remain in the session.
     */
    public BeanList<AbstractBean> insertBL(BeanList<AbstractBean> bl)
            throws BackendException {
    	Iterator<?> it = bl.iterator();
    	BeanList<AbstractBean> blRes = new BeanList<AbstractBean> ();
    	while(it.hasNext())
    	{
            AbstractBean b = (AbstractBean)it.next();
     		blRes.add(this.insertAB(b));
    	}
    	
        return blRes;
    }
    
    public AbstractBean updateAB(AbstractBean bean)
            throws BackendException {
        Bean b = converter.AB2HB(bean);
        b = updateHB(b);
        return converter.HB2AB(b);
    }
    
    /**
     * Returns the match only when exactly one row fits the bean's criteria; none or several return
     * null.
     */
    public AbstractBean isABUnique(AbstractBean bean)
            throws Exception {
        Bean hBean = converter.AB2HB(bean);
        List<?> list = cntSQL.cmdHome.findByCriteria(hBean);
        BeanList<AbstractBean> bl = converter.list2BeanList(list);
        
        if (bl.size() == 1)
            return bl.get(0);
        else
            return null;
    }
    
	/**
	 * A code from the low 32 bits of the millisecond clock, in hexadecimal.
	 */
	protected String getRandomCode() {
		// Takes the low 32 bits of the clock and prints them in hexadecimal, so 255 gives "ff" and
		// a negative int gives eight hex digits.
		int timeLow = (int) System.currentTimeMillis() & 0xFFFFFFFF;
		return Integer.toHexString(timeLow);
	}

	/**
	 * The application that the connection was opened for.
	 */
	public String getApplicationName() {
		// Null when there is no client info or no client application.
		return clientInfo == null || clientInfo.getClientApplication() == null ? null : clientInfo.getClientApplication().getName();
	}

	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne) throws BackendException {

		Bean b = converter.AB2HB(bean);
		// atLeastOne is passed to checkID, which decides how a missing entity is handled.
		b = (Bean)cntSQL.cmdHome.checkID(b, atLeastOne);
		if (b.getKey() == null) {// se non mi ha trovato entita', ritorna un
			// oggetto con tutti i valori nulli
			return converter.HB2AB(b);
		}

		return converter.HB2AB(b);
	}

	public BeanList<AbstractBean> checkBL(BeanList<AbstractBean> beanList, boolean atLeastOne) throws BackendException {
		BeanList<AbstractBean> result = new BeanList<AbstractBean>();
		// Each bean is checked on its own with the same atLeastOne flag, and results keep the
		// input order.
		for (AbstractBean abstractBean : beanList) {
			result.add(checkAB(abstractBean, atLeastOne));
		}
		return result;
	}

	/**
	 * cambia nel DB Configuration il valore REFRESH con un valore random
	 */
	public void updateRefresh() throws BackendException {
		Configuration c = new Configuration();
		c.setName("REFRESH");
		getLogger().debug("START ");
		// The REFRESH configuration row is loaded with atLeastOne true and its value is replaced
		// by a random integer as text.
		c = (Configuration) cntSQL.cmdHome.checkID(c, true);
		c.setValue(""+Global.generateRandom().nextInt());
	}

	protected Group groupTotalCheck(Group group,Hierarchy hierarchy,String code_scope, boolean hier)
			throws BackendException {
		  
		getLogger().debug("START ");
		// The hierarchy is resolved first; in hierarchy 1 the group is then checked against the
		// caller's scope.
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		if(group !=null)
		{
		 group.setHierarchy(hierarchy);
		}

		// CHK SCOPE
		if (hierarchy.getId() == 1)
			return orgunitTotalCheck(group,code_scope,hier);

		// Outside hierarchy 1 a null group gives null and no scope check is made.
		if (group == null) { 
			return null;
		}
		group = (Group) cntSQL.cmdHome.checkID(group, true);
        group.setTmpJoin(null);

		// Hierarchical mode returns an empty Group that carries only the hierarchy; for a stored
		// group, for example id 5 in hierarchy 3, its subtree is first written to the temporary
		// table and a TmpJoin marker is set so later queries join against it.
		if (hier) {
			if (group.getId()< 1) {
				group = new Group();
				group.setHierarchy(hierarchy);
			} else {
				createTmpGroup(""+group.getId());
				group = new Group();
				group.setHierarchy(hierarchy);
				group.setTmpJoin (new TmpJoin());
			}
		}

		// ritorno il group relativo all'hierarchy
		getLogger().debug("STOP ");
		return group;
	}
	
	/**
	 * group puo essere null
	 * hierarchy puo essere null
	 * @param group
	 * @param hierarchy
	 * @param code_scope
	 * @param hier
	 * @throws BackendException
	 */
	protected Group groupTotalCheckNoHier(Group group,Hierarchy hierarchy,String code_scope, boolean hier)
			throws BackendException {
		
		getLogger().debug("START ");
		if(hierarchy !=null)
		{
			hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
			// CHK SCOPE
			if (hierarchy.getId() == 1)
				return orgunitTotalCheck(group,code_scope,hier);
		}

		// A null group yields null, even when a hierarchy outside 1 was given.
		if (group == null)  return null;
		group = (Group) cntSQL.cmdHome.checkID(group, true);
        group.setTmpJoin(null);

		if (hier) {
			if (group.getId()< 1) {
				group = new Group();
			} else {
				createTmpGroup(""+group.getId());
				group = new Group();
				group.setTmpJoin (new TmpJoin());
			}
		}
		// The hierarchy is set last so it also lands on the new empty Group built in hierarchical
		// mode.
		if(hierarchy!=null)
			group.setHierarchy(hierarchy);

		// ritorno il group relativo all'hierarchy
		getLogger().debug("STOP ");
		return group;
	}


	private Group orgunitTotalCheck(Group group,String code_scope, boolean hier)
			throws BackendException {
		// With no group the caller's scope id is used as the group to check.
		if (group == null)
		{
			group = new Group();
			group.setId(Long.valueOf(code_scope));
		}
		getLogger().debug("START ");
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		// Throws AuthorizationException(403) when the group is outside the scope.
		isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
        group.setTmpJoin(null);

		// Hierarchical mode on the root (id 1) returns an empty Group with no TmpJoin, so no join
		// filter applies; any other id fills the temporary table first.
		if (hier && group.getId() == 1) {
			group = new Group ();
		} else if (hier && group.getId() != 1) {
			createTmpOU(""+group.getId());
			group = new Group();
            group.setTmpJoin (new TmpJoin());
		}
		// The result is always tied to hierarchy 1.
		group.setHierarchy (new Hierarchy (1L));
		getLogger().debug("STOP ");
		return group;
	}


	/**
	 * @param ou puo essere null, in tal caso si usa lo scope.
	 *            TMPJOIN viene sempre azzerato; con hier sulla radice
	 *            viene ritornato null
	 */
	protected OrganizationalUnit ouTotalCheck(OrganizationalUnit ou,String code_scope, boolean hier)
			throws BackendException {
		if (ou == null)
		{
			ou = new OrganizationalUnit();
			ou.setId(Long.valueOf(code_scope));
		}
		getLogger().debug("START ");
		// Resolved with atLeastOne true, then checked against the scope, which throws 403 on
		// failure.
		ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		isOUVisible(Long.valueOf(ou.getId()), Long.valueOf(code_scope));
        ou.setTmpJoin(null);

		// Hierarchical mode on the root returns null, unlike orgunitTotalCheck, so callers must
		// handle a null unit.
		if (hier && ou.getId() == 1) {
			ou = null;
		} else if (hier && ou.getId() != 1) {
			createTmpOU(""+ou.getId());
			ou = new OrganizationalUnit();
            ou.setTmpJoin (new TmpJoin());
		}
		getLogger().debug("STOP ");
		return ou;
	}

	protected Task taskTotalCheck(Task task,Environment env, boolean hier) throws BackendException {
		
		logger.debug("START ");
		try {
			// The environment is set before the lookup so the task is resolved inside that
			// environment.
			task.setEnvironment(env);
			task = (Task)cntSQL.cmdHome.checkID(task, true);
            task.setTmpJoin(null);

			// Task 1 in hierarchical mode is returned as loaded with no join; any other id fills
			// the task temporary table and returns an empty Task with a TmpJoinTask marker.
			if (hier && task.getId()!=1) {
				createTmpTask(task.getId(), env.getId());
				task = new Task();
                task.setTmpJoin (new TmpJoinTask());
			}
		} catch (Exception e) {
			logger.error("TaskID: "+task.getId()+" taskName: "+task.getName()+" taskCode: "+task.getCode()+" envID: "+env.getId()+" hier: "+hier,e);
			throw new DBMSException(720);
		}
		logger.debug("STOP ");
		return task;
	}

	@SuppressWarnings("unchecked")
	protected void createTmpTask(Long idTask, Long idEnv)
	throws BackendException {
		TmpJoinTask tj = new TmpJoinTask();
		Paging pNew = new Paging();
		// A page size of 0 makes the query return only the Paging element with the row count as
		// its first entry.
		pNew.setPageSize(0);
		List list = cntSQL.cmdHome.findByCriteria(tj, pNew);
		pNew = (Paging) list.get(0);
		// tabella temporanea gia' popolata
		if (pNew.getCount() > 0)
			return;
		GlobalSetting.getCustomQuery().populateTaskHier(idTask, idEnv, true, getCntSQL());
	}
	

	@Deprecated
	/** 
	 * @param ou
	 * @param code_scope
	 * @param hier
	 * @throws BackendException
	 */
	protected JobUnit juTotalCheck(OrganizationalUnit ou,Long code_scope, boolean hier)
			throws BackendException {
		// The unit's id, code and name are copied into a Group of hierarchy 1 and checked by the
		// Group overload; with no unit the scope id is used.
		Group group = new Group();
		if(ou==null)
			group.setId(code_scope);
		else
		{
			group.setId(ou.getId());
			group.setCode(ou.getCode());
			group.setName(ou.getName());
		}
		group.setHierarchy(new Hierarchy(1l));
		return juTotalCheck(group,code_scope,hier);
		
	}
	protected JobUnit juTotalCheck(Group group,Long code_scope, boolean hier) throws BackendException {

		// A null group stands for the scope itself in hierarchy 1.
		if (group == null) { // se group e' null applico lo scope
            group = new Group();
            group.setId(Long.valueOf(code_scope.longValue()));
			group.setHierarchy(new Hierarchy(1L));
		}
		getLogger().debug("START ");
		try{
				// A failed lookup is logged and rethrown as DBMSException(720).
				group = (Group) cntSQL.cmdHome.checkID(group, true);
		}
		catch(Exception e){
			getLogger().error("ERROR ",e);
			throw new DBMSException(720);
		}
		// The scope check runs only for groups in hierarchy 1; a group with no hierarchy skips it.
		if(group.getHierarchy() !=null) //jobunit non e' relato alla gerarchia che puo' essere null
		{
			if(group.getHierarchy().getId()==1) // applico il controllo sullo scope solo per la gerarchia 1
				isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope.longValue()));
		}
        group.setTmpJoin(null);
		JobUnit ju = new JobUnit ();
		ju.setHierarchy(group.getHierarchy());
		// Without hier the job unit filters on the group itself; with hier and any id other than 1
		// it gets a TmpJoin over the group's subtree and returns early; with hier on id 1 it
		// carries only the hierarchy.
		if (!hier) {
			ju.setGroup(group);
        } else if ((group.getId() != 1) && (group.getId() != 1)) {
            createTmpGroup(""+group.getId());
            ju.setTmpJoin (new TmpJoin());
            return ju;
		}
		getLogger().debug("STOP ");
		return ju;
	}
	//=================APP===============================		
	/**
	 * entity1 e le obbligatori <br>
	 * @param entity1
	 * @param entity2 opzionale
	 * @param le
	 * @throws BackendException
	 */
	protected void notifyInternalEvent(Bean entity1,Bean entity2, LiveEvents le) throws BackendException {
		//check se attivato in parametri di configurazione
		boolean enabled = checkInternalEventCfg(le);
		if (!enabled)
			return;
		//Generazione eventi
		if (entity1 == null || le == null)
			return;
		else {
			EventInternal eInternal = new EventInternal();
			// The same instant is stored as both event date and process date, and the new event
			// starts in state 0.
			Date date = new Date();
			eInternal.setState(0L);
			fillEntity(entity1,eInternal,true);
			if (entity2 != null)
				fillEntity(entity2,eInternal,false);
			
			// The event is tagged with the current session's operation code.
			eInternal.setCodOperation(this.getCntSQL().cod_operation);
			eInternal.setOperation(le.getOperation());
			eInternal.setDateEvent(date); 
			eInternal.setDateProcess(date);
			this.getCntSQL().cmdHome.saveORupdate(eInternal);
		}

	}
	/**
	 * @param isEntity1 - se true, imposta i campi di entity1, altrimenti entity2
	 * */
	private void fillEntity(Bean entity, EventInternal eInternal, boolean isEntity1) throws BackendException{
		// Generic fields id, name and attr1 to attr5 are read by attribute name, and only non-null
		// values are copied into the entity1 or entity2 slots.
		if(entity.getAttribute("id")!=null){
			if(isEntity1) eInternal.setEntity1((Long)entity.getAttribute("id"));
			else eInternal.setEntity2((Long)entity.getAttribute("id"));
		}
		if(entity.getAttribute("name")!=null){
			if(isEntity1) eInternal.setEntity1Name((String)entity.getAttribute("name"));
			else eInternal.setEntity2Name((String)entity.getAttribute("name"));
		}
		if(entity.getAttribute("attr1")!=null){
			if(isEntity1) eInternal.setEntity1Attr1((String)entity.getAttribute("attr1"));
			else eInternal.setEntity2Attr1((String)entity.getAttribute("attr1"));
		}
		if(entity.getAttribute("attr2")!=null){
			if(isEntity1) eInternal.setEntity1Attr2((String)entity.getAttribute("attr2"));
			else eInternal.setEntity2Attr2((String)entity.getAttribute("attr2"));
		}
		if(entity.getAttribute("attr3")!=null){
			if(isEntity1) eInternal.setEntity1Attr3((String)entity.getAttribute("attr3"));
			else eInternal.setEntity2Attr3((String)entity.getAttribute("attr3"));
		}
		if(entity.getAttribute("attr4")!=null){
			if(isEntity1) eInternal.setEntity1Attr4((String)entity.getAttribute("attr4"));
			else eInternal.setEntity2Attr4((String)entity.getAttribute("attr4"));
		}
		if(entity.getAttribute("attr5")!=null){
			if(isEntity1) eInternal.setEntity1Attr5((String)entity.getAttribute("attr5"));
			else eInternal.setEntity2Attr5((String)entity.getAttribute("attr5"));
		}
		// The type is derived from the converted web bean's class, and each case below casts the
		// Hibernate bean to the matching class to copy code, owner or description.
		EventInternalEntityType eType = EventInternalEntityType.getByClass(converter.HB2AB(entity));
		if(isEntity1) eInternal.setEntity1Type(eType.getValue());
		else eInternal.setEntity2Type(eType.getValue());
		switch (eType) {
			case ACCOUNT:
				// ACCOUNT events read their description from a Pwdcfg.
				if(Pwdcfg.class.cast(entity).getDescription()!=null){
					if(isEntity1) eInternal.setEntity1Desc(Pwdcfg.class.cast(entity).getDescription());
					else eInternal.setEntity2Desc(Pwdcfg.class.cast(entity).getDescription());
				}
				break;
			case APPLICATION:
				if(Application.class.cast(entity).getPerson()!=null){
					if(isEntity1) eInternal.setEntity1Owner(Application.class.cast(entity).getPerson().getId());
					else eInternal.setEntity2Owner(Application.class.cast(entity).getPerson().getId());
				}
				if(Application.class.cast(entity).getDescription()!=null){
					if(isEntity1) eInternal.setEntity1Desc(Application.class.cast(entity).getDescription());
					else eInternal.setEntity2Desc(Application.class.cast(entity).getDescription());
				}
				break;
			case ENTITLEMENT:
				if(Entitlement.class.cast(entity).getPerson()!=null){
					if(isEntity1) eInternal.setEntity1Owner(Entitlement.class.cast(entity).getPerson().getId());
					else eInternal.setEntity2Owner(Entitlement.class.cast(entity).getPerson().getId());
				}
				if(isEntity1) eInternal.setEntity1Code(Entitlement.class.cast(entity).getCode());
				else eInternal.setEntity2Code(Entitlement.class.cast(entity).getCode());
				if(Entitlement.class.cast(entity).getDescription()!=null){
					if(isEntity1) eInternal.setEntity1Desc(Entitlement.class.cast(entity).getDescription());
					else eInternal.setEntity2Desc(Entitlement.class.cast(entity).getDescription());
				}
				break;
			// ORGUNIT and GROUP both read code and description from Group.
			case ORGUNIT: if(isEntity1) eInternal.setEntity1Code(Group.class.cast(entity).getCode());
							else eInternal.setEntity2Code(Group.class.cast(entity).getCode());
							if(Group.class.cast(entity).getDescription()!=null){
								if(isEntity1) eInternal.setEntity1Desc(Group.class.cast(entity).getDescription());
								else eInternal.setEntity2Desc(Group.class.cast(entity).getDescription());
							}
				break;
			case GROUP:
				if(isEntity1) eInternal.setEntity1Code(Group.class.cast(entity).getCode());
				else eInternal.setEntity2Code(Group.class.cast(entity).getCode());
				if(Group.class.cast(entity).getDescription()!=null){
					if(isEntity1) eInternal.setEntity1Desc(Group.class.cast(entity).getDescription());
					else eInternal.setEntity2Desc(Group.class.cast(entity).getDescription());
				}
				break;
			case TASK:
				if(Task.class.cast(entity).getDescription()!=null){
					if(isEntity1) eInternal.setEntity1Desc(Task.class.cast(entity).getDescription());
					else eInternal.setEntity2Desc(Task.class.cast(entity).getDescription());
				}
				break;
			// USER events record only the person's code.
			case USER:
				if(isEntity1) eInternal.setEntity1Code(Person.class.cast(entity).getCode());
				else eInternal.setEntity2Code(Person.class.cast(entity).getCode());
				break;
		default:
			break;
		}
	}
	/**
	 * Check dei parametri su REALMSETTING per il codice di livello LiveEvents passato
	 * @param le
	 * @throws BackendException
	 */
	private boolean checkInternalEventCfg(LiveEvents le) throws BackendException {
		
		// Looks up a realm boolean named after the enum constant of the event.
		boolean b = RealmSetting.getRealmBooleanValue(le.name(), this.getRealmDB());
		
		if (b)
			return true;
		else
			return false;
		
	}
	
	// External DB
	protected ExtDBManager getExtDBMgr() throws BackendException {
		// Each instance keeps its own manager once built, so later calls return the same open
		// connections.
		if (extManager != null) {
			return extManager;
		}
		// A realm-wide prototype is cached in RealmSetting and built from the repository table
		// only the first time.
		extManager = RealmSetting.getExtDBManager(cntSQL.dbUser);
		if (extManager == null) {
			extManager = initializeDbExt(cntSQL.dbUser);
			RealmSetting.setExtDBManager(cntSQL.dbUser, extManager);
		}
		// The prototype is cloned so each instance opens its own connections; if cloning fails the
		// error is logged and the shared prototype itself is used.
		try {
			extManager = (ExtDBManager)extManager.clone();
		} catch (CloneNotSupportedException e) {
			getLogger().error(e);
		}
		// The connections are opened with the current Hibernate command home.
		extManager.openConnection(getCntSQL().cmdHome, logger);
		return extManager;
	}
	/**
	 * inizializzo le connessioni verso i repository abilitati
	 * @param realmDB
	 * @throws BackendException
	 */
	private ExtDBManager initializeDbExt(String realmDB) throws BackendException {
		HashMap<IExternal, String> hmExtConn = new HashMap<IExternal, String>();
		Repository repository = new Repository();
		// Only repositories with enable = 1 are set up; with none, the manager gets an empty map.
		repository.setEnable(1L);
		List<?> repList = cntSQL.cmdHome.findByCriteria(repository);
		// scorro le repositories
		for (int i = 0; i < repList.size(); i++) {
			repository = (Repository) repList.get(i);
			Set<Externalmapping> extMappingSet = repository.getExternalmappings();
			Iterator<?> iterExtMappings = extMappingSet.iterator();
			ArrayList<Externalmapping> al = new ArrayList<Externalmapping>();
			while (iterExtMappings.hasNext()) {
				al.add((Externalmapping) iterExtMappings.next());
			}
			// inizializzo le connessioni alle repositories
			EngiRepository ueE = new EngiRepository();
			logger.info("Initializing extDB, realm '" + realmDB);
			ueE.setLog(logger);
			ueE.setProperties(repository, realmDB);
			ueE.setSelectedUserData(al, repository);
			RepositoryAttribute repAttr = new RepositoryAttribute();
			repAttr.setRepository(repository);
			repAttr.setName("CONNECTION");
			// Each enabled repository must have a CONNECTION attribute, since the lookup uses
			// atLeastOne true.
			repAttr = (RepositoryAttribute) cntSQL.cmdHome.checkID(repAttr, true);
			// The connection value is upper-cased and stored as the map value for that
			// repository's handler.
			hmExtConn.put(ueE, repAttr.getValue().toUpperCase());
		}
		return (new ExtDBManager(hmExtConn));
	}	
	
	/**
     * Se ho una lista dal database faccio il parse ad un BeanList
     * Se il primo elemento e' un Paging lo imposto come paging
     * nel BeanList 
     * @param list
     * @throws BackendException
     */
    public BeanList<AbstractBean> translateEntity(List list) throws BackendException{
    	if (list == null)
    		return null;
    	BeanList<AbstractBean> bl = new BeanList<AbstractBean>();
    	// A leading Paging element is removed from the caller's list and moved onto the result, so
    	// only entities are converted.
    	if (!list.isEmpty() && list.get(0) instanceof Paging) {
    		bl.setPaging((Paging)list.remove(0));
    	}
		for (Object b : list) {
			// Each element must be a Bean; the single-bean overload handles the entitlement
			// translation.
			bl.add(translateEntity((Bean)b));
		}
		return bl;
    }

    /* 
     * per gli Entitlement, se il multilinguismo e' attivo,
     * ritorno il contenuto multilingua nella lingua del client
     */
	protected AbstractBean translateEntity(Bean hB) throws BackendException {

		if (hB instanceof Entitlement) {
			// Entitlements of type 0, clients with locale UNUSED and the one excluded client
			// application all get the plain entitlement.
			if (((Entitlement) hB).getType() != null && ((Entitlement) hB).getType().longValue() == 0)
				return converter.HB2AB(hB);
			if (IdeasLanguage.UNUSED.equals(clientInfo.getLocale()))
				return converter.HB2AB(hB);
			if (clientInfo.getClientApplication() != null && clientInfo.getClientApplication().equals(IdeasApplications.ACCESSRISKCONTROLS4SAP))
				return converter.HB2AB(hB);
			// Otherwise the translation for the client's locale is loaded and that translated bean
			// is converted instead.
			EntitlementI18n eI18n = new EntitlementI18n(this.clientInfo.getLocale());
			eI18n.setEntitlement((Entitlement) hB);
			eI18n = (EntitlementI18n) cntSQL.cmdHome.checkID(eI18n, true);
			return converter.HB2AB(eI18n);
		} else
			return converter.HB2AB(hB);
	}
	
	/**
	 * costruisce il filtro per gli Entitlement; con il multilingua attivo
	 * il filtro sui campi tradotti viene applicato tramite EntitlementI18n
	 * @param eBean
	 * @throws BackendException
	 */
	
	protected Entitlement getFilter(EntitlementBean eBean) throws BackendException{
		if(eBean == null) return null;
		List<String> cOriginalNameList = new ArrayList<String>(); 
		String cName = null;
		Integer orderType=null;
		
		Map<String, Integer> orderByClause = eBean.getOrderByClause();
		// With no ordering given, a default order on type with code 1 is added.
		if(orderByClause.isEmpty()){
			eBean.addOrderByClause("type", 1);
		}
		
		
		// Only the first key that is a translated column or starts with "application" matters: its
		// ordering is noted if needed and the bean's ordering is cleared before conversion. For
		// example {"NAMEI18N":1} gives cName "nameI18n" and orderType 1.
		for (String columnToOrder : orderByClause.keySet()) {
			if(columnToOrder.equalsIgnoreCase("NAMEI18N") || columnToOrder.equalsIgnoreCase("DESCRIPTIONI18N")){
				cOriginalNameList.add(columnToOrder);
				cName = columnToOrder.equalsIgnoreCase("NAMEI18N")?"nameI18n":"descriptionI18n";
				orderType = orderByClause.get(columnToOrder);
				eBean.setOrderByClause(new LinkedHashMap<String, Integer>());
				break;
			}else if(columnToOrder.startsWith("application")){
				// Application columns are removed here and ordered separately by the two
				// application order-by helpers.
				eBean.setOrderByClause(new LinkedHashMap<String, Integer>());
				break;
			}
		}
		
	
		Entitlement entitlementFilter = (Entitlement) converter.AB2HB(eBean);
		
		
		// The excluded client application gets the converted filter with no multilingual criteria.
		if (clientInfo.getClientApplication()!=null && clientInfo.getClientApplication().equals(IdeasApplications.ACCESSRISKCONTROLS4SAP)){
				return entitlementFilter;
		}
		
			
		// With locale UNUSED the filter works on the base columns, so the noted order drops the
		// I18n suffix: "nameI18n" becomes "name".
		if (IdeasLanguage.UNUSED.equals(clientInfo.getLocale())){
				GenericFilterBuilder.buildEntitlementBean(eBean, entitlementFilter);				
				if(cName!=null && orderType!=null)
					entitlementFilter.addOrder(cName.replaceAll("I18n", ""), orderType);
		}	
		else
		{
				// Otherwise the criteria go into an EntitlementI18n for the client's language
				// code, and the noted order is applied there.
				Language l = new Language();
				l.setCode(clientInfo.getLocale().getCode());
				EntitlementI18n e18n = new EntitlementI18n();
				e18n.setLanguage(l);			
				GenericFilterBuilder.buildEntitlementI18NBean(eBean, e18n);
				
				if(cName!=null && orderType!=null)
					e18n.addOrder(cName, orderType);
				
				// The translated criteria are attached under the entitlementI18n association with
				// criteria code 4.
				entitlementFilter.addCriteria("entitlementI18n",e18n,4);
		}
		
		return entitlementFilter;
	}
	
	
	/**
	 * aggiunge l'order by su uno dei campi della applicazione
	 */
	protected void addApplicationOrderBy(Map<String, Integer> orderByClause,Application application){
		// Maps application_name to name and application_description to description, in any case;
		// other keys starting with application are ignored.
		if(orderByClause!=null && !orderByClause.isEmpty()){
			for (String columnToOrder : orderByClause.keySet()) {
				if(columnToOrder.startsWith("application")){
					if(columnToOrder.equalsIgnoreCase("application_name")){
						application.addOrder("name", orderByClause.get(columnToOrder));
					}else if(columnToOrder.equalsIgnoreCase("application_description")){
						application.addOrder("description", orderByClause.get(columnToOrder));
					}					
				}
			}
		}
	}
	/**
	 * aggiunge l'order by su uno dei campi della applicazione
	 */
	protected void addEntitlementApplOrderBy(Map<String, Integer> orderByClause,EntitlementApp entApp){
		// Same mapping as addApplicationOrderBy, but onto the applicationName and
		// applicationDescription fields of EntitlementApp.
		if(orderByClause!=null && !orderByClause.isEmpty()){
			for (String columnToOrder : orderByClause.keySet()) {
				if(columnToOrder.startsWith("application")){
					if(columnToOrder.equalsIgnoreCase("application_name")){
						entApp.addOrder("applicationName", orderByClause.get(columnToOrder));
					}else if(columnToOrder.equalsIgnoreCase("application_description")){
						entApp.addOrder("applicationDescription", orderByClause.get(columnToOrder));
					}					
				}
			}
		}
	}
	
	/**
	 * imposta sul risultato un paging a pagina singola
	 */
	protected BeanList setSinglePage(BeanList<? extends AbstractBean> result){
		// Count and page size both equal the list size, so the whole result is one page; an empty
		// list gives 0 and 0.
		Paging p = new Paging();
		p.setCount(result.size());
		p.setPageSize(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
	

    /**
     * Sostituisce i placeholder {campo} con i valori dei campi della Person indicata (via riflessione)
     * e i placeholder {@EXTERNAL_xxx} con le informazioni esterne dell'utente.
     * Se listEI e' passato viene usato al posto della query.
     *  
     * @throws BackendException 
     */
    public String resolvePlaceholder(Long personId, String newValue)
    throws BackendException {
    	return resolvePlaceholder(personId, newValue, null);
    }
    public String resolvePlaceholder(Long personId, String newValue, List<UserExtInfoBean> listEI)
    		throws BackendException {
    				
    	// The two placeholder sets are extracted first, and each source is queried only when its
    	// set is non-empty.
    	Set<String> personPlaceholder 	= PlaceholderAccountAttribute.getPersonPlaceholder(newValue);
    	Set<String> userErcPlaceholder 	= PlaceholderAccountAttribute.getExternalPlaceholder(newValue);
    	
    	if (personPlaceholder.size()>0){
	   	    // The person must exist, since checkID is called with atLeastOne true; a Hibernate
	   	    // proxy is unwrapped so reflection sees the real entity class.
	   	    Person person = new Person (personId.longValue());
	   	    person = (Person)this.cntSQL.cmdHome.checkID(person, true);
	   		Hibernate.initialize(person);
	   		if (person instanceof HibernateProxy)
	   			person = (Person)(((HibernateProxy)person).getHibernateLazyInitializer().getImplementation());
		   	
	        Class<?> clazz = person.getClass();
	        
        	for (String placeholder : personPlaceholder) {
        		try {
					Field field = null;
					// "id" is read from the superclass and every other name from the Person
					// class's own declared fields.
					if(placeholder.equals("id"))
						field = clazz.getSuperclass().getDeclaredField(placeholder);
					else
						field = clazz.getDeclaredField(placeholder);

					field.setAccessible(true);
					Object value = field.get(person); 
					// Dates are turned into Timestamp so the text uses the JDBC timestamp format.
					if(value instanceof Date)
						value = new Timestamp(((Date)value).getTime());
					// Every occurrence is replaced, and a null value becomes an empty string; for
					// example "{code}.x" with code A12 gives "A12.x".
					newValue = newValue.replace("{" + placeholder + "}", value==null?"":value + ""); 
					
				} catch (Exception e1) {
					 // An unknown field or a read failure blanks the placeholder instead of
					 // failing the call.
					 newValue = newValue.replace("{" + placeholder + "}", "");	 
				} 
			}			  
    	}
    	
    	if (userErcPlaceholder.size()>0){
    		PersonDAO personDAO = new PersonDAO (logger);
    		// PersonDAO reuses this instance's connection state; a list passed in by the caller
    		// replaces the query.
    		personDAO.setDAO(this);
    		UserBean userBean = new UserBean();
    		userBean.setId(personId);
    		List<UserExtInfoBean> extInfoBeanList = null;
    		if (listEI==null)
    			 extInfoBeanList = personDAO.findExtInfo(userBean, false);
    		else
    			 extInfoBeanList = listEI;
    		for(UserExtInfoBean extInfoBean : extInfoBeanList ) {
    			// Keys are matched upper-cased against the set, but the replacement uses the key
    			// name as stored.
    			if (!userErcPlaceholder.contains(extInfoBean.getKeyName().toUpperCase()))
    				continue;

    			newValue = newValue.replace("{@EXTERNAL_" + extInfoBean.getKeyName() + "}",extInfoBean.getValue()==null?"":extInfoBean.getValue() + "");
    			userErcPlaceholder.remove(extInfoBean.getName());
    		}
    		// Placeholders still in the set are replaced with an empty string.
    		for (String placeholder : userErcPlaceholder) {
    			newValue = newValue.replace("{@EXTERNAL_" + placeholder + "}", "");	 
    		}			  
    	}
    	
    	return newValue;
    }        
}
