/*
 * Runs data access for one realm over a transaction held in a CntSQL, which setConnection creates
 * and opens and which most other methods read, so setConnection must come first. Web-layer
 * AbstractBean objects are converted to Hibernate Bean objects, stamped with modification time,
 * user and state, saved, found or deleted through CmdHome, and converted back. The class also tags
 * the transaction with an operation code and writes accounting events. It caches
 * password-configuration values per realm and checks whether organizational units are visible
 * within a scope.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.SHiberConf;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.backend.hbean.EventAccount;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.TmpCodOperation;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.AuthorizationException;
import common.errorhandling.PMSecurityException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.hibernate.LockMode;

public class SQLH {
    /**
     * Converts saved Hibernate beans back to AbstractBean in insertAB and updateAB, while the
     * forward conversion goes through the static ConverterImplWrapper.
     */
    protected PmConverterImpl converter = new PmConverterImpl();

    // Per-realm cache of the default password configuration (id 1)
    private static Hashtable<String, HashMap<String, String>> pwdCfgCntPM = new Hashtable<String, HashMap<String, String>>();

	/**
	 * Null until setConnection and again after closeConnection; methods that read it throw
	 * NullPointerException if no connection is open.
	 */
	protected CntSQL cntSQL = null;

	protected String logExt = null;

	/**
	 * Shared by reference through setSQLH, so every SQLH that copies it sees the same set.
	 */
	protected HashSet<Long> loopCheck = new HashSet<Long>();

	/**
	 * Registers the Hibernate configuration path from global settings under "PROFILEMANAGER"; a
	 * failure is only printed and the object is still built.
	 */
	public SQLH() {
        try {
            SHiberConf.setHiberCfg("PROFILEMANAGER", (String) GlobalSetting.getParameter("PM_HIBER_CFG"));
        } catch (PMSecurityException e) {
            e.printStackTrace();
        }
		logExt = null;
	}   

	/**
	 * Unlike the no-argument constructor, this one registers no Hibernate configuration; logExt is
	 * passed to each log call and into CntSQL.
	 */
	public SQLH(String logExt) {
		this.logExt = logExt;
	}
	
	public String getLogExt(){
		return logExt;
	}

	/**
	 * Copies references, so both objects share one transaction and one loopCheck set, and closing
	 * or committing through either affects both.
	 */
	public void setSQLH(SQLH sql) {
		cntSQL = sql.cntSQL;
		logExt = sql.logExt;
		loopCheck = sql.loopCheck;
	}
	
	public CntSQL getCntSQL() {
		return cntSQL;
	}

	public void setConnection(boolean rollback, String realmDB)
			throws PMSecurityException {
		setConnection(rollback, realmDB, null, null);
	}

	public void setConnection(boolean rollback, String realmDB,
			String lastModUser) throws PMSecurityException {
		setConnection(rollback, realmDB, lastModUser, null);
	}

	public void setConnection(boolean rollback, String realmDB,
			String lastModUser, String cod_oper) throws PMSecurityException {
		setConnection(rollback, realmDB, lastModUser, cod_oper, null);
	}
	
	/**
	 * Fields are set before openTransaction and the operation code is inserted last, because that
	 * insert saves through the session that openTransaction has just opened.
	 */
	public void setConnection(boolean rollback, String realmDB,
			String lastModUser, String cod_oper, String appl)
			throws PMSecurityException {
		if (appl == null)
			appl = "PROFILEMANAGER";
		cntSQL = new CntSQL();
		cntSQL.lastModUser = lastModUser;
		cntSQL.realmDB = realmDB;
		cntSQL.logExt = logExt;
		cntSQL.rollback = rollback;
		cntSQL.cod_operation = cod_oper;
		cntSQL.cmdHome = new CmdHome(appl);
		cntSQL.cmdHome.openTransaction(realmDB);
		insertCodOperation(cod_oper);
	}

	/**
	 * Needs an open connection; the new code is also written to the temporary table right away.
	 */
	public void setCodOperation(String cod_oper) {
		cntSQL.cod_operation = cod_oper;
		insertCodOperation(cod_oper);
	}

	/**
	 * Null or empty codes write nothing. The row is flushed so the insert reaches the database
	 * now, then evicted so the session stops tracking it. Any failure is logged as a warning and
	 * swallowed, so connection setup, commit and rollback still go on.
	 */
	private void insertCodOperation(String codeOperation) {

		if (codeOperation == null || codeOperation.equals(""))
			return;
		
		try {
			ICustomQuery customQuery = GlobalSetting.getCustomQuery();
			customQuery.createTempTable(2, cntSQL);
			
			TmpCodOperation tmpCodOper = new TmpCodOperation();
			tmpCodOper.setCode(codeOperation);
			cntSQL.cmdHome.getSession().save(tmpCodOper);
			cntSQL.cmdHome.getSession().flush();
			cntSQL.cmdHome.getSession().evict(tmpCodOper);
		} catch (Exception ex) {
			Log.getLog(cntSQL.realmDB, logExt).warn(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns at once when no connection is open; clearing the field afterwards makes a second
	 * call return immediately.
	 */
	public void closeConnection() throws Exception {
		if (cntSQL == null)
			return;
		cntSQL.close();
		cntSQL = null;
	}

	public void rollBack() {
		rollback(true);
	}

	public void rollback(boolean closeConn) {
		rollback(closeConn, true);
	}

	/**
	 * Errors are printed, never thrown. When the connection stays open, the operation code is
	 * inserted again, since rollback undoes the row written earlier in this transaction.
	 */
	public void rollback(boolean closeConn, boolean codOper) {
		try {
			if (cntSQL == null)
				return;

			cntSQL.rollback(closeConn);
			if (!closeConn && codOper)
				insertCodOperation(cntSQL.cod_operation);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void commit() throws Exception {
		commit(true);
	}

	/**
	 * After the commit the operation code is written again, so the next unit of work on this
	 * connection carries it too.
	 */
	public void commit(boolean codOper) throws Exception {
		Log.getLog(cntSQL.realmDB, logExt).debug("ESECUZIONE COMMIT");
		cntSQL.commit();
		if (codOper)
			insertCodOperation(cntSQL.cod_operation);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on a non-numeric property; a value below 1,
	 * e.g. "0", turns accounting off and nothing is written. The connection's lastModUser is
	 * recorded as chi.
	 */
	public void writeToAccount(int evento, String cosa, String achi)
			throws PMSecurityException {
		String tmp = RealmSetting.getRealmPropertyValue(
				"SCHEDULER_ACCOUNTING_REPEAT", cntSQL.realmDB);
		int repeat = Integer.parseInt(tmp);
		if (repeat < 1)
			return;
		String cod_oper = "";
		if (cntSQL.cod_operation != null)
			cod_oper = cntSQL.cod_operation;
		writeToAccount(evento, cosa, achi, cntSQL.lastModUser, cod_oper);
	}

	/**
	 * Strings longer than 255 characters are cut to their first 254, e.g. a 300-character cosa
	 * keeps 254. chi gets no default and may stay null. The event is only saved in the session, so
	 * it reaches the database at flush or commit.
	 */
	public void writeToAccount(int evento, String cosa, String achi, String chi, String cod_oper)
			throws PMSecurityException {
		if (cod_oper == null)
			cod_oper = "";
		if (cosa == null)
			cosa = "";
		if (achi == null)
			achi = "";
		if (cosa.length() > 255)
			cosa = cosa.substring(0, 255 - 1);
		if (achi.length() > 255)
			achi = achi.substring(0, 255 - 1);
		EventAccount eventAcc = new EventAccount();
		eventAcc.setCosa(cosa);
		eventAcc.setEvento(new StringBuilder(String.valueOf(evento)).toString());
		eventAcc.setAchi(achi);
		eventAcc.setChi(chi);
		eventAcc.setCodoperation(cod_oper);
		cntSQL.cmdHome.getSession().save(eventAcc);
	}

	/**
	 * Looks up the Configuration row by name, mapping a failed lookup to error 611, then takes a
	 * Hibernate UPGRADE lock (select for update). Other transactions locking the same name wait
	 * until this transaction ends.
	 */
	public void lock(String lockName) throws PMSecurityException {
		Configuration conf = new Configuration();
		conf.setName(lockName);
		try {
			conf = (Configuration) cntSQL.cmdHome.checkID(conf, true);
		} catch (Exception ex) {
			throw new PMSecurityException(611);

		}
		cntSQL.cmdHome.getSession().lock(conf, LockMode.UPGRADE);
	}

	/**
	 * Drops the cached map for the current realm, so the next getPwdCfgCntPM for id 1 reloads it
	 * from the database.
	 */
	protected void removePwdCfgCntPM() {
		pwdCfgCntPM.remove(cntSQL.realmDB);
	}

	/**
	 * Only configuration id 1 is cached, in a static map keyed by realm and shared by all
	 * instances; every other id is queried on each call.
	 */
	protected HashMap<String, String> getPwdCfgCntPM(Pwdcfg pwdcfg) throws PMSecurityException {
		if (pwdcfg.getId() == 1) {
			if (pwdCfgCntPM.containsKey(cntSQL.realmDB)) {
				return pwdCfgCntPM.get(cntSQL.realmDB);
			}
			HashMap<String, String> hM = createHashMap(pwdcfg);
			pwdCfgCntPM.put(cntSQL.realmDB, hM);
			return hM;
		} else {
			return createHashMap(pwdcfg);
		}
	}

	/**
	 * Queries by example with only the parent configuration set and maps each row's name to its
	 * value; a repeated name keeps the last row read. A failed or empty query raises error 0.
	 */
	private HashMap<String, String> createHashMap(Pwdcfg pwdCfg) throws PMSecurityException {
		Pwdcfgcnt pwdcfgcnt = new Pwdcfgcnt();
		pwdcfgcnt.setPwdcfg(pwdCfg);
		List<?> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(pwdcfgcnt);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PMSecurityException(0);
		}
		if (list == null || list.size() == 0) {
			throw new PMSecurityException(0);
		}
		HashMap<String, String> hM = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			pwdcfgcnt = (Pwdcfgcnt)list.get(i);
			hM.put(pwdcfgcnt.getName(), pwdcfgcnt.getValue());
		}
		return hM;
	}

	/**
	 * Opened lazily on first use and then reused for the lifetime of this CntSQL.
	 */
	protected ExtDBManager getExtDBMgr() throws PMSecurityException {
		if (cntSQL.extDBMgr == null) {
			cntSQL.extDBMgr = RealmSetting.getExtDBMan(cntSQL.realmDB);
			cntSQL.extDBMgr.openConnection(cntSQL.cmdHome, Log.getLog(cntSQL.getRealmDB(), logExt));
		}
		return cntSQL.extDBMgr;
	}

	public String getRealmDB() {
		return cntSQL.realmDB;
	}

	public String getLastModUser() {
		Log.getLog(cntSQL.realmDB, logExt).debug("REALM DB: " + cntSQL.realmDB);
		return cntSQL.lastModUser;
	}

	protected void createTmpOU(String idOU)
			throws PMSecurityException {
		Log.getLog(cntSQL.realmDB, logExt).debug("START ");

		GlobalSetting.getCustomQuery().populateOUHier(Long.valueOf(idOU), 1L,
				cntSQL);
		Log.getLog(cntSQL.realmDB, logExt).debug("STOP ");
	}

	/**
	 * Note the argument order: code_scope is passed as the parent and idFiglio as the child, in
	 * hierarchy "1". Throws AuthorizationException(403) when the child is not visible.
	 */
	protected void isOUVisible(String idFiglio, String code_scope)
			throws PMSecurityException {
		if (!isOUVisible(code_scope, idFiglio, "1")) {
			throw new AuthorizationException(403);
		}
	}

	/**
	 * Non-numeric ids or a failed query are printed and yield false, so visibility is denied; the
	 * STOP log line runs only on that failure path.
	 */
	protected boolean isOUVisible(String idPadre,
			String idFiglio, String id_Hier) {
		Log.getLog(cntSQL.realmDB, logExt).debug("START ");

		try {
			return GlobalSetting.getCustomQuery().isOUVisible(Long.valueOf(idPadre),
					Long.valueOf(idFiglio), Long.valueOf(id_Hier), cntSQL);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PMSecurityException e) {
			e.printStackTrace();
		}
		Log.getLog(cntSQL.realmDB, logExt).debug("STOP ");
		return false;
	}

	/**
	 * "1" and any casing of "true" give true; anything else, e.g. "0" or "yes", gives false.
	 */
	protected boolean stringToBoolean(String value) {
		if (value == null)
			return false;
		else if (value.equalsIgnoreCase("1"))
			return true;
		else
			return new Boolean(value);
	}

	public BeanList findAB(AbstractBean bean, Paging paging)
			throws PMSecurityException {
		Log.getLog(cntSQL.getRealmDB(), logExt).debug("START ");
		Bean hBean = ConverterImplWrapper.AB2HB(bean);
		List<?> list = findHB(hBean, paging);
		BeanList bl = ConverterImplWrapper.List2BeanList(list);
		Log.getLog(cntSQL.getRealmDB(), logExt).debug("STOP ");
		return bl;
	}

	/**
	 * The id is resolved with checkID before deleting; a failed lookup raises error 611.
	 */
	public void deleteAB(AbstractBean bean) throws PMSecurityException {
		Bean b = ConverterImplWrapper.AB2HB(bean);
		try {
			b = cntSQL.cmdHome.checkID(b, false);
		} catch (Exception ex) {
			throw new PMSecurityException(611);
		}

		deleteHB(b);
	}

	@Deprecated
	public AbstractBean insertAB(AbstractBean bean, boolean merge)
			throws BackendException {
		return insertAB(bean);
	}

	public AbstractBean insertAB(AbstractBean bean)
			throws BackendException {
		Bean hBean = ConverterImplWrapper.AB2HB(bean);
		AbstractBean retAB;
		retAB = converter.HB2AB(insertHB(hBean));
		return retAB;
	}

	@Deprecated
	public BeanList insertBL(BeanList bl, boolean merge)
			throws BackendException {
		return insertBL(bl);
	}

	/**
	 * Beans are inserted in iteration order; an exception stops the loop, and earlier inserts stay
	 * in the open transaction.
	 */
	public BeanList insertBL(BeanList bl) throws BackendException {
		Iterator<?> it = bl.iterator();
		BeanList blRes = new BeanList();
		while (it.hasNext()) {
			AbstractBean b = (AbstractBean) it.next();
			blRes.add(insertAB(b));
		}
		return blRes;
	}

	@Deprecated
	public AbstractBean updateAB(AbstractBean bean, boolean merge)
			throws BackendException {
		return updateAB(bean);
	}

	public AbstractBean updateAB(AbstractBean bean)
			throws BackendException {
		Bean b = ConverterImplWrapper.AB2HB(bean);
		b = updateHB(b);
		return converter.HB2AB(b);
	}

	/**
	 * Returns the match only when exactly one row fits; zero or several matches give null.
	 */
	public AbstractBean isABUnique(AbstractBean bean) throws Exception {
		Bean hBean = ConverterImplWrapper.AB2HB(bean);
		List<?> list = cntSQL.cmdHome.findByCriteria(hBean);
		BeanList bl = ConverterImplWrapper.List2BeanList(list);
		if (bl.size() == 1) {
			return (AbstractBean) bl.get(0);
		}
		return null;
	}

	/**
	 * The returned bean is the one saveORupdate gives back, not necessarily the argument.
	 */
	protected Bean insertHB(Bean beanHiberanate) {
		beanHiberanate.setLastModTime(Calendar.getInstance().getTime());
		beanHiberanate.setLastModUser(cntSQL.lastModUser);
		if (beanHiberanate.getState() == null)
			beanHiberanate.setState(0L);
		beanHiberanate = cntSQL.cmdHome
				.saveORupdate(beanHiberanate);
		return beanHiberanate;
	}

	/**
	 * Ids below 1, e.g. 0 for a bean never saved, are rejected with error 707 before any audit
	 * field is touched.
	 */
	protected Bean updateHB(Bean beanHibernate) throws PMSecurityException {
		if (beanHibernate.getId() < 1L) {
			throw new PMSecurityException(707);
		}
		
		beanHibernate.setLastModTime(new Date());
		beanHibernate.setLastModUser(cntSQL.lastModUser);
		if (beanHibernate.getState() == null)
			beanHibernate.setState(0L);
		beanHibernate = cntSQL.cmdHome
				.saveORupdate(beanHibernate);
		return beanHibernate;
	}

	/**
	 * An id below 1 is first resolved through checkID; if it still is not positive afterwards,
	 * nothing is deleted and no error is raised.
	 */
	protected void deleteHB(Bean beanHibernate) throws PMSecurityException {
		if (beanHibernate.getId() < 1L) {
			try {
				beanHibernate = cntSQL.cmdHome
						.checkID(beanHibernate, false);
			} catch (Exception ex) {
				throw new PMSecurityException(704);
			}
		}
		if (beanHibernate.getId() > 0L) {
			cntSQL.cmdHome.delete(beanHibernate);
		}
	}
	
	protected void deleteHBByCriteria(Bean beanHiberanate) throws PMSecurityException {
		cntSQL.cmdHome.deleteByCriteria(beanHiberanate);
	}

	protected List<Bean> findHB(Bean beanHiberanate, Paging pNew) throws PMSecurityException {
		List<Bean> list = cntSQL.cmdHome.findByCriteria(beanHiberanate, pNew);
		return list;
	}

	/**
	 * Formats as two-digit day, two-digit month and four-digit year separated by slashes; a new
	 * formatter is made each call because SimpleDateFormat is not thread-safe.
	 */
	public String convertDate2PMdate(Date d) {
		if (d == null)
			return null;
		SimpleDateFormat sDF = new SimpleDateFormat("dd/MM/yyyy");
		String str = sDF.format(d);
		return str;
	}

	/**
	 * Writes a random integer as the REFRESH row's value. No save is called here, so the new value
	 * reaches the database only if the object checkID returns is managed by the session.
	 */
	public void updateRefresh() throws PMSecurityException {
		Configuration c = new Configuration();
		c.setName("REFRESH");

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser).debug("START ");

		try {
			c = (Configuration) cntSQL.cmdHome.checkID(c, true);
		} catch (Exception ex) {
			throw new PMSecurityException(611);

		}
		c.setValue(GlobalSetting.generateRandom().nextInt() + "");
	}

	/**
	 * A null ou is built from code_scope's id. After the visibility check: with hier set and id 1
	 * the result is null; with hier set and another id, e.g. 7, the hierarchy under 7 is loaded
	 * into the temporary table and an empty OU holding a new TmpJoin is returned; without hier the
	 * loaded OU comes back with tmpJoin cleared.
	 */
	protected OrganizationalUnit ouTotalCheck(OrganizationalUnit ou,
			String code_scope, boolean hier) throws PMSecurityException {
		if (ou == null) {
			ou = new OrganizationalUnit();
			ou.setId(Long.valueOf(code_scope));
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		try {
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		} catch (Exception ex) {
			Log.getLog(dbUser, logExt).error("ERROR ", ex);
			throw new PMSecurityException(611);
		}

		isOUVisible(ou.getId() + "", code_scope);

		ou.setTmpJoin(null);
		if (hier && ou.getId() == 1L)
			ou = null;
		else if (hier && ou.getId() != 1L) {
			createTmpOU(ou.getId() + "");
			ou = new OrganizationalUnit();
			ou.setTmpJoin(new TmpJoin());
		}
		Log.getLog(dbUser, logExt).debug("STOP ");

		return ou;
	}

}
