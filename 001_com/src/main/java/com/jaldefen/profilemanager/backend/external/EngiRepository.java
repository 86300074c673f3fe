/*
 * Reads and writes one row of extra per-user data in an external database table, turning its
 * columns into UserExtInfoBean values. setProperties must run first: it loads the repository
 * attributes and builds SQL templates from a query file, filling in the table and schema
 * placeholders. setSelectedUserData then records the column mappings, puts the key column into the
 * insert, update, delete and select templates, and fills the lookup maps that loadObjectList and
 * checkInternal read. Every read or write statement goes through checkConnection, which prefers
 * the Hibernate session given to setConnection over the connection from openConnection. Each such
 * statement binds the user's key attribute as its only parameter, except the KEY and CHECK
 * queries, which bind none.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ReadFileCfg;
import com.jaldefen.toolkit.utility.SessionInfoUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.HibernateException;

/**
 * Classe per le connessioni al database esterno		
 **/	

public class EngiRepository extends IExternal {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
                                           "5725-T18\n" +
                                           "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
	                                       "US Government Users Restricted Rights - Use, duplication or\n" +
	                                       "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
	
    /**
     * Template whose DB~USER and TA~BLE tokens are replaced in buildQuery; the KE~Y and VA~LUE
     * tokens are left as written.
     */
    private String selectAll = "select * from DB~USER.TA~BLE where KE~Y = VA~LUE";
	/**
	 * Name of the UserBean attribute that holds the user's key, taken from the DB_KEY property;
	 * its value is bound as parameter 1 of the select, insert, update and delete queries.
	 */
	private String pmKey = null;
	/**
	 * Name of the UserExtInfoBean entry that carries the external key: the label of the mapping
	 * with default option 1, or its column name when the label is empty.
	 */
	private String extKey = null;
	private String pmDBUser = null;
	
	
	private String insert = null; // Query di insert
	private String delete = null; // Query di delete 
	private String update = null; // Query di update
	private String select = null; // Query per la select
	private String check  = null; // Query di check
	/**
	 * Optional KEY query from the query file; stays null when the file has none, and setKey then
	 * does nothing.
	 */
	private String queryKey = null;
	
	/**
	 * JDBC connection opened by openConnection; checkConnection uses it only while no CmdHome has
	 * been set.
	 */
	private Connection connection = null;
	
	/**
	 * All three maps are keyed by the uppercased, trimmed label, with a leading underscore
	 * removed; hMColumName drives reads, hMdbPM marks columns filled from UserBean attributes, and
	 * hMAll holds both kinds.
	 */
	private HashMap<String, Externalmapping> hMAll=new HashMap<String, Externalmapping>();// HashMap con i metadati
	private HashMap<String, Externalmapping> hMColumName=new HashMap<String, Externalmapping>();// HashMap ausiliario per fare i controlli sull'insert,update
	private HashMap<String, Externalmapping> hMdbPM=new HashMap<String, Externalmapping>();  // HashMap ausiliario per fare i controlli sull'insert	
	/**
	 * Repository attributes with non-null values, keyed by attribute name; later duplicates
	 * overwrite earlier ones.
	 */
	private Properties prop;
	/**
	 * Hibernate command home; once set, its session connection replaces the local connection for
	 * all statements.
	 */
	private CmdHome cmdHome;
	private Repository repository;
	
	/**
	 * Apre la connessione con il database esterno. 
	 * <br><br>
	 * 
	 */
	@Override
	public void openConnection() throws BackendException  {
		// CONNECTION_TYPE equal to JNDI (any case) selects a container data source; any other
		// value, or none, needs URL, USER, PWD and DRIVER, each non-blank, or DBMSException 661 is
		// thrown.
		log.debug("START ");
		String conType=prop.getProperty("CONNECTION_TYPE");		
		if (conType!=null && conType.equalsIgnoreCase("JNDI")){			
			// Returns at once, so the STOP log below is written only on the driver path.
			connection = initJndiConnection(prop.getProperty("JNDI"));
			return;
		}
		else {		
	 		String url=prop.getProperty("URL");
	 		if (url==null || url.trim().equalsIgnoreCase("")) {
	 			throw new DBMSException(661);
	 		}
	 		String userid=prop.getProperty("USER");
	 		if (userid==null || userid.trim().equalsIgnoreCase("")) {
	 			throw new DBMSException(661);
	 		}
	 		String pwd=prop.getProperty("PWD");
	 		if (pwd==null || pwd.trim().equalsIgnoreCase("")) {
	 			throw new DBMSException(661);
	 		}
	 		String driver=prop.getProperty("DRIVER");
	 		if (driver==null || driver.trim().equalsIgnoreCase("")) {
	 			throw new DBMSException(661);
	 		}
	 		connection=initExternalConnection(url,userid,pwd,driver);
		}
		log.debug("STOP ");

	}
	
	/**
	 * Loads the driver class by name before asking DriverManager, then registers the new
	 * connection with SessionInfoUtility (flag true); closeConnection records it again with flag
	 * false. A missing class gives code 660, a connection failure 650.
	 */
	private Connection initExternalConnection(String url,String userid,String pwd,String driver) throws BackendException {
		try {
			Class.forName(driver);
			Connection conn=DriverManager.getConnection(url,userid,pwd);
			SessionInfoUtility.saveSessionInfo(conn, this.getClass().getSimpleName(), Thread.currentThread(), true);
			return conn;
		} 
		catch (ClassNotFoundException ex) {
			log.error( ex);
			throw new DBMSException(660);
		}
		catch (SQLException ex) {
			log.error( ex);
			throw new DBMSException(650);
		}
	}
	
	/**
	 * Looks up the data source by name in a new InitialContext; a null name gives code 612, and
	 * naming or SQL failures both give code 651.
	 */
	private Connection initJndiConnection(String jndiNameDB) throws BackendException {
		
		Connection c=null;
		try {
			InitialContext initCtx = new InitialContext();
			
			if (jndiNameDB==null){
				throw new DBMSException(612);
			}
				
        	DataSource dSource = (DataSource)initCtx.lookup (jndiNameDB);
        	c=dSource.getConnection();
        	SessionInfoUtility.saveSessionInfo(c, this.getClass().getSimpleName(), Thread.currentThread(), true);
        	return c;
		}
		catch (NamingException ne) {
			log.error( ne);
		 	throw new DBMSException(651);        	
		}
		catch (SQLException ex) {
			log.error( ex);
		 	throw new DBMSException(651);        	
		}
	}
	
	
	
	/** Setta il CmdHome di hibernate all'interno di questa classe.
	 */
	@Override
	public void setConnection(CmdHome cmdHome) throws 	BackendException {
		// Only stores the reference; from now on checkConnection takes connections from its
		// session.
		this.cmdHome=cmdHome;
		
	}

	
	/** 
	 * Chiude la connessione con il database esterno. 
	 * <br><br>
	 * 
	 */
	@Override
	public void closeConnection() {
		
		// The session record is written with flag false before the close; a failure while closing
		// is ignored.
		if (connection!=null) {
			try {
				SessionInfoUtility.saveSessionInfo(connection, this.getClass().getSimpleName(), Thread.currentThread(), false);
				connection.close();
			}
			catch (SQLException e) {
			}
		}		
	}
	
	
	/**
	 * Esegue la rollback della transazione.
	 * 
	 */
	@Override
	public void rollBack() {
		// Rollback errors are ignored, and nothing happens when no local connection was opened.
		if (connection!=null) {
			try {
				connection.rollback();
			}
			catch (SQLException e) {
			}
		}

	}
	
	
	/** 
	 * Esegue la commit.
	 * 
	 */
	@Override
	public void commit() {
		if (connection!=null) {
			try {
				// Commits only when auto-commit is off. Unlike rollBack and closeConnection, a
				// failure here is logged and rethrown as IllegalStateException.
				if (!connection.getAutoCommit()) connection.commit();
			}
			catch (SQLException e) {
				log.error( e);
				throw new IllegalStateException("Commit failed on external connection", e);
			}
		}

	}

	/** 
	 * Avvalora l'oggetto Property di gestione del DataBase.
	 * 
	 */
	@Override
	public void setProperties(Repository repository,String realmDBUser) throws BackendException  {
		// Attributes whose value is null are skipped, so a property counts as missing both when
		// absent and when its value is null.
		this.repository = repository;
		Iterator<RepositoryAttribute> setRepAttr = this.repository.getRepositoryAttributes().iterator();
		prop=new Properties();
		
		RepositoryAttribute repAttr;
		String value;
		while(setRepAttr.hasNext()){
			repAttr = setRepAttr.next();
			value = repAttr.getValue();
			if(null != value)
			{
				prop.put(repAttr.getName(), value);

			}
		}
		
		// DB_TABLENAME, DB_KEY, DB_QUERYFILE and DB_SCHEMA must each be non-blank; the first that
		// is missing stops the call with code 661 before any query is built.
		String extTable = prop.getProperty("DB_TABLENAME");
		
//		 la tabella e' mancante
		if (extTable==null || extTable.trim().equalsIgnoreCase("")) {
			throw new DBMSException(661);
		}
		
//		 carica la chiave del profilo
		pmKey = prop.getProperty("DB_KEY");
		if (pmKey==null || pmKey.trim().equalsIgnoreCase("")) {
			
			throw new DBMSException(661);
		}		
		
//		 carica i dati per accedere ai metadati e quello per la default query
		String queryFile=prop.getProperty("DB_QUERYFILE");

		if (queryFile==null || queryFile.trim().equalsIgnoreCase("")) {
			throw new DBMSException(661);
		}
		
		String extDBUser = prop.getProperty("DB_SCHEMA");
		if (extDBUser==null || extDBUser.trim().equalsIgnoreCase("")) {
			throw new DBMSException(661);
		}
		
		// Stored from the caller, not from the properties.
		pmDBUser = realmDBUser;
		
//		 costruisce le query di default
		buildQuery(queryFile,extTable,extDBUser);
	}
	/**
	 * Recupera i Metadati della tabella esterna. 
	 * <br><br>
	 * 
	 * @return						Lista dei metadati :
	 * <ul>
	 * <li>Colonna1
	 * <li>Colonna2
	 * <li>ecc.
	 * </ul>
	 * <br>
	 * @throws DBMSException		Errore generico nell'accesso ai database
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<Externalmapping> getAllUserData (String repName) throws DBMSException {
		// A null name, or one equal to this repository's name ignoring case, reads the metadata;
		// any other name gives an empty list without touching the database.
		if(null == repName || repName.equalsIgnoreCase(repository.getName()))
		{
			String query = this.check;
			log.debug("START " +" CHECK: " + query);
			PreparedStatement pS = null;
			try {
				
				// Runs the CHECK query only to get column metadata; its rows are never read.
				pS = checkConnection().prepareStatement(query);
				pS.execute();
				ResultSetMetaData rsmd = pS.getMetaData();
								
				int columNumber = rsmd.getColumnCount();
				List<Externalmapping> result = new ArrayList<Externalmapping>();
				for(int i=1;i <= columNumber;i++){ 
					String columnName = rsmd.getColumnName(i);
					int nullable  = rsmd.isNullable(i);				
					int type = rsmd.getColumnType(i);
					int size = rsmd.getColumnDisplaySize(i);
					// Columns whose JDBC type PMDate maps to -1 are left out of the result, so the
					// list can be shorter than the column count.
					type = PMDate.getPMType(type);
					if(type == -1){
						log.debug("Campo non supportato: "+ columnName + " tipo: " + rsmd.getColumnType(i));						
						continue;
					}
					Externalmapping eM = new Externalmapping();
					eM.setName(columnName);
					eM.setRequired(0L);
					// Only columnNoNulls marks a column required; a nullable or unknown column
					// stays at 0.
					if(nullable == ResultSetMetaData.columnNoNulls)
						eM.setRequired(1L);						
					
					eM.setColumnType(type);
					eM.setColumnSize(size);
					// Each mapping gets a new Repository object that carries only the name, not
					// the configured attributes.
					Repository repository = new Repository();
					repository.setName(this.repository.getName());
					eM.setRepository(repository);
					result.add(eM);
					log.debug("Nome Colonna: "+ columnName);
				}
				
				log.debug("STOP ");
				return result;
			}
			catch (Exception ex) {
				log.error("ERROR  "+ query, ex);
				// Any failure, including a null connection, is reported as code 659.
				throw new DBMSException(659);
			}
			finally {
				try { if (pS!=null) {pS.close();} } catch (Exception e) {}
			}
		}
		return new ArrayList<Externalmapping>();
	}
	
	
	/** 
	 * Tenta di recuperare la chiave del personaggio eseguendo la query KEY.
	 * 
	 */
	@Override
	public void setKey (UserBean p) throws BackendException {
		// Nothing to do without a KEY query, or when the user already holds a key attribute.
		if ((queryKey == null) || queryKey.equals("")) return;
		log.debug("START ");
		
		Object valueO = p.getAttribute(pmKey);
		if (valueO != null) return;
		
		PreparedStatement pS=null;
		ResultSet rS=null;
		try {
			log.debug("Query executed: " + queryKey);
			pS = checkConnection().prepareStatement(queryKey);
			rS = pS.executeQuery();
			// Starts as a plain Object, so a query with no rows stores that placeholder object as
			// the key.
			Object chiaveExterna=new Object();
			// Reads column 1 of every row and keeps the last one; with rows 10 and 11 the key
			// becomes 11.
			while (rS.next()) {
			    chiaveExterna=rS.getObject(1); 
			}
			
			// A numeric key returned as BigDecimal is stored as a long, and any fraction is
			// dropped: 42.9 becomes 42.
			if (chiaveExterna instanceof BigDecimal){
				BigDecimal bD=(BigDecimal)chiaveExterna;
				chiaveExterna=bD.longValue();				
			}
			
			log.debug("Key found: " + chiaveExterna.getClass().getName() + " - " + chiaveExterna);
			p.setAttribute(pmKey,chiaveExterna);	
			
			// When the bean does not keep the object value, its string form is stored instead.
			if (p.getAttribute(pmKey) == null)
			    p.setAttribute(pmKey,""+chiaveExterna);
			
			log.debug("STOP ");
		}
		catch (Exception ex) {
			log.error( ex);
			throw new DBMSException(657);        	
		}   
		finally {
			if (rS!=null) {
				try { rS.close(); } catch (Exception e) {}
			}
			if (pS!=null) {
				try { pS.close(); } catch (Exception e) {}
			}
		}
	}

	/**
	 * Returns the Hibernate session's connection when a CmdHome is set, otherwise the local one,
	 * which is null if openConnection was never called. A HibernateException becomes
	 * BackendException 0.
	 */
	private Connection checkConnection() throws BackendException{
		Connection conn = null;
		try {
			if (cmdHome==null || this.cmdHome==null )
				conn=connection;
			else{
				conn=cmdHome.getSession().connection();	
			}
		}
		catch (HibernateException ex) {
			throw new BackendException(0);	
		}
		
		return conn;
	}
	
	/**
	 * Restituisce la lista degli EngiProtisInfo relativi a
	 * quell'oggetto Personal.
	 * 
	 * @param Personal p
	 * @return List
	 * @throws BackendException
	 */
	@Deprecated
	@Override
	public List<UserExtInfoBean> select (UserBean p, Paging paging) throws BackendException{
		// The paging argument is ignored; all columns are returned, visible or not.
		return select(p, false);
	}
	
	
	/**
	 * Restituisce la lista degli EngiProtisInfo relativi a
	 * quell'oggetto Personal.
	 * 
	 * @param Personal p
	 * @return List
	 * @throws BackendException
	 */
	@SuppressWarnings("static-access")
	@Override
	public List<UserExtInfoBean> select (UserBean p, boolean onlyVisible) throws BackendException{
        Object pmCode = null;
		try {
            // A failure reading the key attribute gives code 657 before any query runs.
            pmCode = p.getAttribute(pmKey);
		}
        catch(Exception e){
            log.error("ERROR ", e);
            throw new DBMSException(657);
        }
        
		String query = this.select;
		// Returns null, not an empty list, when no SELECT query is configured.
		if (query == null || query.equals("")) return null;
		
		log.debug("START ");
		PreparedStatement pS=null;
		ResultSet rS=null;
		try {
			pS = checkConnection().prepareStatement(query);
			pS.setObject(1,pmCode);
			rS = pS.executeQuery();
			List<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
			// Each row rebuilds the list from scratch, so with several matching rows the last one
			// wins; with no rows the empty list is returned.
			while (rS.next()) {
				result  = loadObjectList(rS, onlyVisible);
			}
			log.debug("STOP ");
			return result;
		}
		catch (Exception ex) {
			log.error( ex);
			throw new DBMSException(657);        	
		}
		finally {
			try { if (rS!=null) {rS.close();} } catch (Exception e) {}
			try { if (pS!=null) {pS.close();} } catch (Exception e) {}
		}
	}
		
	
	/**
	 * Inserisce nel DB le informazioni relative ai dati esterni.
	 * 
	 * @param UserBean p
	 * @param List ol
	 * @throws BackendException
	 */
	@Override
	public void insert (UserBean p,List<UserExtInfoBean> ol) throws BackendException{
		
		log.debug("START ");
				
        Object pmCode;
		try {
			pmCode = p.getAttribute(pmKey);
		} 
		catch (Exception e) {
			log.error( e);
			throw new DBMSException(654);
		}
		
	
		// When the incoming list already holds the external key entry, no row is inserted; its
		// value must equal the user's key or code 654 is thrown. The test uses Object.equals, so
		// Long 42 against the String "42" fails.
		if (ol!=null && !ol.isEmpty()){
			UserExtInfoBean ueiBean=new UserExtInfoBean();
			ueiBean.setName(extKey);
		    // lastIndexOf relies on UserExtInfoBean.equals to match the probe bean, which only has
		    // its name set.
		    int pos=ol.lastIndexOf(ueiBean);
		    if (pos>=0){
	            ueiBean=ol.get(pos);
                Object strExtKey=ueiBean.getObjectValue();
                if (!pmCode.equals(strExtKey)){                    
                    log.error("ExternalKey '"+ strExtKey +"' not match with PMKey '"+pmCode+"'");
                    throw new DBMSException(654);  
                }
                return;
		    }
		}
		
		// The INSERT creates the key row alone, with the user's key as parameter 1; the other
		// columns are written only by a later update.
		String query = this.insert;
		if (query == null || query.equals("")) return;        
			
		log.debug("INSERT: " + query);
		PreparedStatement pS=null;
		try {
			pS = checkConnection().prepareStatement(query);
			pS.setObject(1,pmCode);
			pS.execute();
			log.debug("STOP ");
		}
		catch (Exception ex) {
			log.error( query, ex);
			throw new DBMSException(658);        	
		}
		finally {
			try { if (pS!=null) {pS.close();} } catch (Exception e) {}
		}
	}

	/**
	 * Aggiorna nel DB le informazioni relative ai dati esterni.
	 * 
	 * @param UserBean p
	 * @param List ol
	 * @throws BackendException
	 */
	@Override
	public void update (UserBean p,List<UserExtInfoBean> ol) throws BackendException{
		log.debug("START ");
		Object pmCode;
		try {
			pmCode = p.getAttribute(pmKey);
		} 
		catch (Exception e) {
			log.error( e);
			throw new DBMSException(654);
		}
		
		String query = this.update;
		if (query == null || query.equals("")) return;
		
		List<Externalmapping> listEM;
		try{
			// Errors while collecting values are logged and end the call without an update or an
			// exception reaching the caller.
			listEM = checkInternal( p,  ol);
		}
		catch(Exception e1){
			log.error(e1);
			return;
		}
		
			if(listEM.isEmpty()){
			    log.debug("Nessun elemento per update");
			    return;
			}
			
			PreparedStatement pS = null;
			
			try {
			    // Puts the SET fragment into the template; null means no column produced a clause,
			    // and the call returns quietly.
			    query = buildUpdate(query,listEM);
			    if (query == null) {
			    	log.debug("query update vuota");
			        return;
			    }
			    log.debug(query);
			    
			    pS = checkConnection().prepareStatement(query);
			    pS.setObject(1,pmCode);
			    pS.execute();
			    
			    log.debug("STOP ");
			}
			catch (Exception ex) {
			    log.error( query, ex);
			    // Failures carry code 656 plus the driver's message.
			    throw new DBMSException(656, ex.getMessage());        	
			}
			finally {
			    try { if (pS!=null) {pS.close();} } catch (Exception e) {}
			}
	}
	
	/** 
	 * Cancella il record relativo all'oggetto p.
	 * 
	 * @param UserBean p cui chiave numerica cercare nella tabella esterna.	
	 * @throws BackendException
	 */
	@Override
	public void delete (UserBean p) throws BackendException{
		log.debug("START ");
        Object pmCode;
		try {
			pmCode = p.getAttribute(pmKey);
		} 
		catch (Exception e) {
			log.error( e);
			throw new DBMSException(654);
		}
		
		String query = this.delete;
		log.debug("DELETE: " + query);
		// With no DELETE query configured, the call returns after logging and deletes nothing.
		if (query==null ||query.equals("")) return;
		PreparedStatement pS=null;
		
		try {
			pS = checkConnection().prepareStatement(query);
					
			pS.setObject(1,pmCode);
    		pS.execute();
			log.debug("STOP ");
		}
		catch (Exception ex) {
			log.error( query, ex);
			// Errors while deleting are reported as code 655.
			throw new DBMSException(655);        	
		}
		finally {
			try { if (pS!=null) {pS.close();} } catch (Exception e) {}
		}
	}

	/**
	 * Restituisce la lista dei metadati censiti.
	 * 
	 * @return List
	 */
    public List<Externalmapping> getSelectedUserData(	) {
	
		// Returns a new list of the mappings read from the external table, excluding the
		// underscore-prefixed ones; the order follows HashMap iteration, not position.
		ArrayList<Externalmapping> result=new ArrayList<Externalmapping>();
		result.addAll(hMColumName.values());
		return result;
    }


	/**
	 * Modifica, rispetto la lista, per i metadati i valori effettivi.
	 * <br><br>
	 * 
	 * @param List ol lista con il contenuto
	 * <br>
	 * @throws BackendException
	 */
	@Override
	public void setSelectedUserData(List<Externalmapping> ol,Repository repository) throws BackendException {

		log.debug("START ");
		// Only hMColumName is replaced here; hMAll and hMdbPM keep entries from earlier calls. The
		// templates built by setProperties must already exist, or the replaceAll calls fail.
		hMColumName=new HashMap<String,Externalmapping>();
		if (ol==null || ol.isEmpty()) return;
		boolean ok=false;
		
		int extElementNumber=0;
		for (int i=0;i<ol.size();i++){
			Externalmapping eMOring = ol.get(i);
			// Works on a copy, so the label and value changes below do not alter the caller's
			// objects.
			Externalmapping eM = copyExternalMapping(eMOring);
			
			// extKey is set before the repository filter, so a key mapping from another repository
			// can still set it.
			if (eM.getDefaultOption()!=null && eM.getDefaultOption().longValue()==1) {
		        extKey=eM.getName();
		        if (eM.getLabel()!=null && !eM.getLabel().equals(""))
		            extKey=eM.getLabel();
			}
			
			// Mappings that belong to other repositories are skipped without error.
			if(!eM.getRepository().getName().equalsIgnoreCase(repository.getName())){
				continue;
			}
			else 
				extElementNumber++;
			
			
			if (eM.getLabel()==null || eM.getLabel().length()==0)
			    eM.setLabel(eM.getName());

			// The value field holds the uppercased label, not a column value.
			eM.setValue(eM.getLabel().toUpperCase());
			if (eM.getDefaultOption()!=null && eM.getDefaultOption().longValue()==1){
				// Puts the key column's name into all four templates; the token is gone after the
				// first replacement, so a second key mapping changes nothing.
				insert=insert.replaceAll("KE~Y",eM.getName());
				update=update.replaceAll("KE~Y",eM.getName());
				delete=delete.replaceAll("KE~Y",eM.getName());
				select=select.replaceAll("KE~Y",eM.getName());
				ok=true;		
			}
			else{
				// An underscore label marks a column whose update value comes from the UserBean
				// attribute with that name. It goes into hMAll and hMdbPM but not hMColumName, so
				// it is never read back. For labels "_mail" and "Phone", hMAll holds MAIL and
				// PHONE, hMdbPM holds MAIL and hMColumName holds PHONE.
				if (eM.getLabel().startsWith("_")){
				    hMAll.put(eM.getLabel().substring(1).trim().toUpperCase(), eM);
				    
				    eM.setLabel(eM.getLabel().substring(1).trim().toUpperCase());
				    
				    hMdbPM.put(eM.getLabel().trim().toUpperCase(), eM);
				}
				else{
				    hMAll.put(eM.getLabel().trim().toUpperCase(), eM);
					hMColumName.put(eM.getLabel().trim().toUpperCase(), eM);
				}
			}				
		}
		log.debug("STOP ");
		// A list with mappings for this repository must include a key mapping, or code 654 is
		// thrown; a list with none for it is accepted.
		if (extElementNumber==0) ok = true;		
        if (!ok)
            throw new DBMSException(654);		
	}
	
	
	/**
	 * Copies each field into a new Externalmapping; the Repository reference is shared with the
	 * original.
	 */
	private Externalmapping copyExternalMapping(Externalmapping emOriginal){
		
		if(emOriginal == null) {
			return null;
		}
		Externalmapping eMNew = new Externalmapping();
		eMNew.setId(emOriginal.getId());
		eMNew.setColumnSize(emOriginal.getColumnSize());
		eMNew.setColumnType(emOriginal.getColumnType());
		eMNew.setDefaultOption(emOriginal.getDefaultOption());
		eMNew.setDescription(emOriginal.getDescription());
		eMNew.setLabel(emOriginal.getLabel());
		eMNew.setName(emOriginal.getName());
		eMNew.setValue(emOriginal.getValue());
		eMNew.setObjValue(emOriginal.getObjValue());
		eMNew.setRequired(emOriginal.getRequired());
		eMNew.setPosition(emOriginal.getPosition());
		eMNew.setVisible(emOriginal.getVisible());
		eMNew.setLocalization(emOriginal.getLocalization());
		eMNew.setRepository(emOriginal.getRepository());
		eMNew.setUiRendering(emOriginal.getUiRendering());
		return eMNew;
	}

	/**
	 * Builds the list of columns to write. Incoming entries whose name is a known, non-underscore
	 * mapping are cloned and given their values; then every hMdbPM column is added with the value
	 * of the matching UserBean attribute. An entry named "phone" with value "555" matches PHONE;
	 * an absent "MAIL" attribute yields a MAIL entry with both values null.
	 */
	private List<Externalmapping> checkInternal(UserBean person,List<UserExtInfoBean> listEI) throws Exception   {
		
		log.debug("START ");

		ArrayList<Externalmapping> alResult=new ArrayList<Externalmapping>();		
		for (int i=0;listEI!=null && i< listEI.size(); i++){
			
			UserExtInfoBean uEI = listEI.get(i);
			String key=uEI.getName().toUpperCase();				
			
			// Values sent for attribute-backed columns are ignored; the second loop reads them
			// from the UserBean instead.
			if (hMdbPM.containsKey(key))	continue;
			
			if (!hMAll.containsKey(key)) continue;
			
			Externalmapping eMNew =hMAll.get(key);
			
			if (eMNew == null) continue;
			
			Externalmapping eMNewCloned = (Externalmapping)eMNew.clone();			
			eMNewCloned.setValue(uEI.getValue());
			
		    // The string value stands in when no object value was given.
		    if(uEI.getObjectValue() == null)
		        eMNewCloned.setObjValue(uEI.getValue());
		    else
		        eMNewCloned.setObjValue(uEI.getObjectValue());
		    
			alResult.add(eMNewCloned);		    
		}
		
		Iterator<String> iter = hMdbPM.keySet().iterator();
		while(iter.hasNext()){
            String extName = iter.next();
            Externalmapping eMNew =hMdbPM.get(extName);
            
            Externalmapping eMNewCloned = (Externalmapping)eMNew.clone();
            String labelPM = eMNewCloned.getLabel();
            Object tmp = person.getAttribute(labelPM);
            if(null != tmp){
                eMNewCloned.setValue(tmp.toString());
                eMNewCloned.setObjValue(tmp);
            }
            else
            {
                eMNewCloned.setValue(null);
                eMNewCloned.setObjValue(null);
            }
            alResult.add(eMNewCloned);                   
		}
		
		log.debug("STOP ");
		return alResult;
	}
	
	/**
	 * Builds a "COL=value ," clause for each mapping and puts the list in place of DIN~AMIC.
	 * Strings have single quotes doubled, numbers pass through toNumericLiteral, and dates use the
	 * configured database date format. A Boolean becomes 1 or 0.
	 */
	private String buildUpdate(String update,List<Externalmapping> listEM) throws Exception{
	    
		log.debug("START ");

	    StringBuffer upCondition= new StringBuffer();
	    for (int i=0;i<listEM.size();i++){
            Externalmapping eM = listEM.get(i);
            log.debug(" NAME \t  \t\t: " + eM.getName());
            log.debug(" VALUE    \t\t: " + eM.getValue());
            log.debug(" TYPE    \t\t: " + eM.getColumnType());
            log.debug(" OBJ VALUE CLASS\t: " + (eM.getObjValue() == null ? null :(eM.getObjValue().getClass().getName())));
            log.debug(" ================================");
            
            
            if (eM.getName()==null) continue;
   
            // A mapping with no string and no object value sets the column to null, whatever its
            // type.
            if (eM.getValue()==null && eM.getObjValue()==null) 
                upCondition=upCondition.append(eM.getName()).append("= null ,");
            else{
                int type=eM.getColumnType();
                // 2 = stringa, 0 = numerico, 1 = data/ora
                if (type==2){
                    if (eM.getObjValue()==null) {
                        // Doubling single quotes keeps the value inside one SQL string literal:
                        // O'Brien becomes 'O''Brien'.
                        upCondition=upCondition.append(eM.getName()).append("='").append(eM.getValue().replaceAll("'","''")).append("' ,");
                        continue;
                    }
                   String currentValue = null;
                    if(eM.getObjValue() instanceof String)
                        currentValue = (String)eM.getObjValue();
                    else if (eM.getObjValue() instanceof Date){
                       currentValue = PMDate.Date2String((Date)eM.getObjValue());
                    }
                    else{
                        currentValue = eM.getObjValue().toString();                       
                    }
                    upCondition=upCondition.append(eM.getName()).append("='").append(currentValue.replaceAll("'","''")).append("' ,");
                }
                else { 
                    if (type==0){
                        if (eM.getObjValue()!=null){
                           String currentValue = null;
                            if(eM.getObjValue() instanceof String)
                                currentValue = (String)eM.getObjValue();
                            else if (eM.getObjValue() instanceof Boolean){
                            	Boolean tmpValue = (Boolean)eM.getObjValue();
                                currentValue = tmpValue.booleanValue() ?"1": "0";
                            }
                            else{
                                currentValue = eM.getObjValue().toString();                       
                            }
                            upCondition=upCondition.append(eM.getName()).append("=").append(toNumericLiteral(currentValue)).append(" ,");	    
                        }
                        else
                            upCondition=upCondition.append(eM.getName()).append("=").append(toNumericLiteral(eM.getValue())).append(" ,");	  
                    }
                    else {
                        if (type==1){
                            // A date column with no object value is left out of the update, even
                            // when a string value exists.
                            if (eM.getObjValue()==null) continue;
                            Date d = null;                            
                            if(eM.getObjValue() instanceof String){
                                d = PMDate.String2Date((String)eM.getObjValue());
                            }
                            else if (eM.getObjValue() instanceof Date){
                                d = (Date)eM.getObjValue();
                            }
                            else{
                                // Only String and Date values are accepted for date columns; any
                                // other type stops the update with code 656.
                                throw new BackendException(656);
                            }
                            String toDate=GlobalSetting.getCustomQuery().formatDBDate(d,true);
                    		upCondition=upCondition.append(eM.getName()).append("=").append(toDate).append(" ,");
                    		continue;
                    		
                        }
                        else{
                            upCondition=upCondition.append(eM.getName()).append("='").append(eM.getValue().replaceAll("'","''")).append("' ,");
                        }
                    }
                }
            }	
	    }
	    log.debug("STOP ");
	    if (upCondition.length()==0) return null;
	    // Every clause ends in a comma, so dropping the last character removes it: "NAME='A'
	    // ,AGE=42 ," becomes "NAME='A' ,AGE=42 ".
	    String tmp = upCondition.substring(0,upCondition.length()-1);
		// String.replace matches DIN~AMIC literally, unlike the regex-based replaceAll used
		// elsewhere.
		tmp = update.replace("DIN~AMIC",tmp);
	    return tmp;
	}
	
	/**
	 * Parses the trimmed text as a BigDecimal and writes it without an exponent: " 007 " becomes 7
	 * and "1E+3" becomes 1000. Text that is not a number gives code 656.
	 */
	private String toNumericLiteral(String value) throws BackendException {
		try {
			return new BigDecimal(value.trim()).toPlainString();
		}
		catch (NumberFormatException e) {
			throw new BackendException(656);
		}
	}
	
	// Costruisce le query leggendole dal file di configurazione
	private void buildQuery(String queryFile,String extTable,String extDBUser) throws BackendException {
		// The query file is resolved under a path that Global.getDBSubstPath builds; a read
		// failure gives code 652.
		ReadFileCfg rFC=new ReadFileCfg(Global.getDBSubstPath("/accessgovernancecore/backend/"));
		
		
		HashMap<String,Object> cfg=null;
		try {
			cfg = rFC.readCfg(queryFile);
		} 
		catch (Exception ex) {
			log.error("", ex);
			throw new DBMSException(652);        	
		}
		
//		l'insert
		insert = (String)cfg.get("INSERT");
		insert = insert.replaceAll("TA~BLE",extTable);
		insert = insert.replaceAll("DB~USER",extDBUser); 
				
//		la update  
		update = (String)cfg.get("UPDATE");
		update = update.replaceAll("TA~BLE",extTable); 
		update = update.replaceAll("DB~USER",extDBUser);
		
//		la select
		select = (String)cfg.get("SELECT");
		select = select.replaceAll("TA~BLE",extTable);
		select = select.replaceAll("DB~USER",extDBUser);
		
		selectAll = selectAll.replaceAll("TA~BLE",extTable);				        
		selectAll = selectAll.replaceAll("DB~USER",extDBUser); 
		
//		la delete
		delete = (String)cfg.get("DELETE");
		delete = delete.replaceAll("TA~BLE",extTable);
		delete = delete.replaceAll("DB~USER",extDBUser);
		
		
//		il check
		check = (String)cfg.get("CHECK");
		check = check.replaceAll("TA~BLE",extTable);
		check = check.replaceAll("DB~USER",extDBUser);
		
//		 la query per estrarre la chiave
		queryKey = (String)cfg.get("KEY");
		if(queryKey != null){
			queryKey = queryKey.replaceAll("TA~BLE",extTable);		
			queryKey = queryKey.replaceAll("DB~USER",extDBUser); 
		}
	}
	
	/**
	 * Crea gli oggetti della lista con le richieste e le altre info richieste.
	 * 
	 * @param ResultSet rs
	 * <br>
	 * @return		Lista di oggetti generici
	 * @throws BackendException
	 */
	private List<UserExtInfoBean> loadObjectList(ResultSet rs,boolean onlyVisible) throws BackendException{
		
		log.debug("START ");
		
		// Only columns in hMColumName are read, so underscore-prefixed mappings never appear in
		// the result.
		Iterator<Externalmapping> iter = hMColumName.values().iterator();
		ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();
		Map<Long,List<UserExtInfoBean>> mhToOrder = new TreeMap<Long,List<UserExtInfoBean>>();
		while (iter.hasNext()) {
			Externalmapping eM = iter.next();
			String colNameTmp = eM.getName();			
			int type = eM.getColumnType();
			String value=null;
			Object valueObj = null;
			try  {
				// 2 = stringa, 0 = numerico, 1 = data/ora
				if (type==2){
					value=rs.getString(colNameTmp);
					valueObj = value;
                }
                else if (type==0){		
                    // A SQL NULL leaves both value and object value null.
                    valueObj = rs.getLong(colNameTmp); 
                    if (rs.wasNull()) valueObj = null;
                    value = valueObj == null ? null : ""+valueObj;
                }
                else if (type==1){
                    // A timestamp is returned both as a formatted string and as a Date; types
                    // other than 0, 1 and 2 leave both values null.
                    if(rs.getTimestamp(colNameTmp) !=null){
                        Timestamp ts = rs.getTimestamp(colNameTmp);
                        Calendar c = GregorianCalendar.getInstance();
                        c.setTimeInMillis(ts.getTime());
                        value = PMDate.Date2String(c.getTime());		
                        valueObj = c.getTime();		
                    }
                }
			}
			catch (SQLException ex) {
				log.error( "Read column: '"+colNameTmp+"'");
				log.error( ex);
				throw new BackendException(653);        	
		    }	
			// Missing or non-positive positions and visibility flags count as 0; the bean still
			// receives the original position.
			Long position = eM.getPosition();
			if(null ==position || position<=0)
			{
				position = 0L; 
			}
			
			Long visible = eM.getVisible();
			if(null ==visible || visible<=0)
			{
				visible = 0L; 
			}

			// In visible-only mode a column needs both a positive position and a positive
			// visibility flag.
			if(onlyVisible){//if onlyVisible is true value is returned only if visible >0 and position >0			
				if(position!=0 && visible!=0)
				{								
					UserExtInfoBean ueB = new UserExtInfoBean();
					ueB.setName(eM.getLabel());
					ueB.setValue(value);
					ueB.setObjectValue(valueObj);
					ueB.setRequired(eM.getRequired());					
					ueB.setType(eM.getColumnType());
					ueB.setPosition(eM.getPosition());
					ueB.setLocalization(eM.getLocalization());
					ueB.setKeyName(eM.getName());
					ueB.setUiRendering(eM.getUiRendering());

					// Groups beans by position in a TreeMap, so output is in ascending position:
					// positions 3, 0 and 1 come out as 0, 1, 3. Beans that share a position keep
					// HashMap order.
					List<UserExtInfoBean> list = mhToOrder.get(position); 
					if(null == list){
						list = new ArrayList<UserExtInfoBean>();  
					}
					list.add(ueB);
					mhToOrder.put(position, list);		
				}				
			}
			else{
				UserExtInfoBean ueB = new UserExtInfoBean();
				ueB.setName(eM.getLabel());
				ueB.setValue(value);
				ueB.setObjectValue(valueObj);
				ueB.setRequired(eM.getRequired());					
				ueB.setType(eM.getColumnType());
				ueB.setPosition(eM.getPosition());
				ueB.setLocalization(eM.getLocalization());
				ueB.setKeyName(eM.getName());
				ueB.setUiRendering(eM.getUiRendering());

				List<UserExtInfoBean> list = mhToOrder.get(position); 
				if(null == list){
					list = new ArrayList<UserExtInfoBean>();  
				}
				list.add(ueB);
				mhToOrder.put(position, list);								
			}
		}
		
		
		Iterator iter1 = mhToOrder.keySet().iterator();
		while(iter1.hasNext()){
			List<UserExtInfoBean> value = mhToOrder.get(iter1.next());
			al.addAll(value);
		}


		
		log.debug("STOP ");
		
		return al;
	}
	
	/** 
	 * clone della classe
	 * <br><br>
	 */
	@Override
	public Object clone()throws CloneNotSupportedException {
		log.debug("START ");		
		// The copy gets the query strings, keys, properties and repository. hMAll is copied entry
		// by entry with cloned mappings, but hMColumName and hMdbPM are the same map objects, so
		// entries later added to hMdbPM show up in both instances.
		EngiRepository o1 = new EngiRepository();
		
		o1.pmKey = this.pmKey;
		o1.extKey = this.extKey;		
		o1.pmDBUser = this.pmDBUser;
		o1.insert = this.insert;
		o1.delete = this.delete;
		o1.update = this.update;
		o1.select = this.select;
		o1.check  = this.check;
		o1.queryKey = this.queryKey;
		// connection and cmdHome are not copied, so the clone needs openConnection or
		// setConnection before use, and selectAll keeps its initial template.
		o1.hMAll = new HashMap<String, Externalmapping>();
		Iterator<String> keys = hMAll.keySet().iterator();
		while(keys.hasNext()) {
			String key= keys.next(); 
			o1.hMAll.put(key,(Externalmapping)hMAll.get(key).clone());
		}
		o1.hMColumName=this.hMColumName;
		o1.hMdbPM= this.hMdbPM;
		o1.prop=this.prop;
		o1.repository = this.repository;
		log.debug("STOP ");
		return o1;
	}
	
	@Override
	public Repository getRepository(){
		// Returns the repository given to setProperties, or null before that call.
		return this.repository;
	}
	
}
