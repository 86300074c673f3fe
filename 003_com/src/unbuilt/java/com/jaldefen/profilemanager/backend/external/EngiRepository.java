/*
 * Connects user profiles to an external database table whose SQL comes from a query file. That
 * file supplies templates for insert, update, select, delete, a column check and an optional key
 * lookup. setProperties turns the repository attributes into Properties, checks them and loads the
 * templates with table and schema filled in; setSelectedUserData then sorts the mapped columns
 * into shared maps and puts the key column into the templates. Statements run on a JDBC connection
 * opened by openConnection or, once setConnection has supplied a CmdHome, on that Hibernate
 * session's connection. The insert, update, select and delete statements each bind the user's PM
 * key value as their first parameter.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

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
import java.util.Properties;
import java.util.regex.Matcher;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.HibernateException;

/**
 * Failures in the data methods are reported as PMSecurityException with a numeric code that tells
 * which step failed, for example 661 for a missing property, 657 for a select or key lookup and
 * 656 for an update.
 */
public class EngiRepository extends IExternal {


 	 
         /**
          * Name of the UserBean attribute that holds the user's key, taken from DB_KEY; its value
          * is bound as parameter 1 of the insert, update, select and delete statements.
          */
         private String pmKey = null;
         /**
          * Set by setSelectedUserData from the default-option mapping: its label, or its name when
          * the label is empty. insert looks for an extension field with this name.
          */
         private String extKey = null;

         /**
          * Realm schema user passed to setProperties and carried over by clone.
          */
         private String pmDBUser = null;

	 /**
	  * SQL templates loaded by buildQuery; insert, delete, update and select still hold the KE~Y
	  * placeholder until setSelectedUserData replaces it with the key column name.
	  */
	 private String insert = null;
	 private String delete = null;
	 private String update = null;
	 private String select = null;
	 /**
	  * Query run by getAllUserData only to read column metadata.
	  */
	 private String check = null;
         /**
          * Optional key lookup query; it stays null when the query file has no KEY entry, and
          * setKey then does nothing.
          */
         private String queryKey = null;

	 /**
	  * Own JDBC connection from openConnection; checkConnection uses it only while cmdHome is
	  * null.
	  */
	 private Connection connection = null;

         // contiene in key l'external fieldname e in value l'oggeto Externalmapping
	 private HashMap<String, Externalmapping> hMAll = new HashMap<String, Externalmapping> ();
         /**
          * Non-underscore mapped columns keyed by uppercased label; loadObjectList reads these
          * columns back from the SELECT result and getSelectedUserData lists them.
          */
         private HashMap<String, Externalmapping> hMColumName = new HashMap<String, Externalmapping> ();
         /**
          * Mappings whose label started with an underscore, keyed by the stripped, uppercased
          * label; their update values come from UserBean attributes instead of extension fields.
          */
         private HashMap<String, Externalmapping> hMdbPM = new HashMap<String, Externalmapping> ();

	 /**
	  * Repository attributes with non-null values, filled by setProperties; openConnection reads
	  * its connection keys from here, so setProperties has to run first.
	  */
	 private Properties prop = null;

         /**
          * When set, statements run on this session's connection instead of the own one.
          */
         private CmdHome cmdHome;
         private Repository repository;
    
         /**
          * Does no work; every field stays null or empty until setProperties and
          * setSelectedUserData fill it.
          */
         public EngiRepository() {
         }      
	
	/**
	 * Uses JNDI when CONNECTION_TYPE equals JNDI, ignoring case, and looks up the name found in
	 * the JNDI property; otherwise it opens a direct connection.
	 */
	@Override
	public void openConnection()
		throws PMSecurityException {
             
             log.debug("START ");
             
            String conType = prop.getProperty("CONNECTION_TYPE");
	    
            if (conType != null && conType.equalsIgnoreCase("JNDI")) {
                 this.connection = initJndiConnection(this.prop.getProperty("JNDI"));
            } else {
	
              // Si utilizza una connessione personalizzata	

              String url = prop.getProperty("URL");
              // trim() means a value made only of spaces counts as missing, and URL, USER, PWD and
              // DRIVER are each checked before any connection is tried.
              if (url == null || url.trim().equalsIgnoreCase(""))
		 throw new PMSecurityException (661);
          
              String userid = prop.getProperty("USER");
	      if (userid == null || userid.trim().equalsIgnoreCase(""))
		 throw new PMSecurityException (661);
          
              String pwd = prop.getProperty("PWD");
	      if (pwd == null || pwd.trim().equalsIgnoreCase(""))
		 throw new PMSecurityException (661);
          
              String driver = prop.getProperty("DRIVER");
	      if (driver == null || driver.trim().equalsIgnoreCase(""))
		 throw new PMSecurityException (661);
          
             this.connection = this.initExternalConnection(url, userid, pwd, driver);
           
             log.debug("STOP ");
           }
	}
		
	 /**
	  * Loads the driver class by name before asking DriverManager, so a missing driver class
	  * surfaces as 660 and a refused connection as 650.
	  */
	 private Connection initExternalConnection(String url, String userid, String pwd, String driver) throws PMSecurityException {
	   Connection con = null;
            
		try {
			Class.forName(driver);
			con = DriverManager.getConnection(url, userid, pwd);
                        
		} catch (ClassNotFoundException ex) {
                    log.error(ex);
                    throw new PMSecurityException (660);
                } catch (SQLException ex) {
                    log.error(ex);
                    throw new PMSecurityException (650);
                }
                
		return con;
	 }

         

        /**
         * A null JNDI name gives 612; a failed lookup, or a DataSource that cannot hand out a
         * connection, gives 651.
         */
        private Connection initJndiConnection(String jndiNameDB) throws PMSecurityException {
            Connection con = null;
               try {
                  InitialContext initCtx = new InitialContext();
                  // The PMSecurityException thrown here is not caught by the NamingException or
                  // SQLException handlers, so code 612 reaches the caller unchanged.
                  if (jndiNameDB == null){                     
                     throw new PMSecurityException(612);
                  }
                     
                  DataSource dSource = (DataSource)initCtx.lookup(jndiNameDB);
                  con = dSource.getConnection();                
              } catch (NamingException ne) {
                  log.error(ne);
                  throw new PMSecurityException(651);   
              } catch (SQLException ex) {
                  log.error(ex);
                  throw new PMSecurityException(651);
              }
           return con;
	}


     /**
      * Only stores the CmdHome and opens nothing; from now on checkConnection prefers its session
      * connection over the own one.
      */
     @Override
     public void setConnection(CmdHome cmdHome) throws PMSecurityException {         
         this.cmdHome = cmdHome;
     }
        


	/**
	 * A SQLException from close is ignored, so cleanup does not stop the caller.
	 */
	@Override
	public void closeConnection() {
		if (connection != null) {
		  try {
		     connection.close();
		  } catch(SQLException ex) {}
		}
	}	

	/**
	 * Acts only on the own connection, not on the CmdHome session's; a failed rollback is silent.
	 */
	@Override
	public void rollBack() {
		if (connection != null) {
		  try {
		     connection.rollback();
		  } catch(SQLException ex) {}
		}
	}	

	/**
	 * With auto-commit on, each statement is already committed, so commit is sent only when
	 * auto-commit is off. A failure is rethrown unchecked as IllegalStateException with the
	 * SQLException as its cause. Like rollBack, this touches only the own connection.
	 */
	@Override
	public void commit() {
		if (connection != null) {
		  try {	
		     if (!connection.getAutoCommit()) connection.commit();
		  } catch(SQLException ex) {
		     log.error(ex);
		     throw new IllegalStateException("Commit failed on external connection", ex);
		  }
		}
	}
	
	
	// 2) Setting delle proprietÓ necessarie all'interfaccia connettore
        @SuppressWarnings("null")
	@Override
	public void setProperties(Repository repository, String realmDBUser) throws PMSecurityException {
            
            // Kept for getRepository, clone and the repository name check in getAllUserData.
            this.repository = repository;
            
            // Lettura da db application_managed_properties
            Iterator<RepositoryAttribute> setRepAttr = this.repository.getRepositoryAttributes().iterator();
            // Trasformo gli attributi di application managed properties in un prop   
            this.prop = new Properties ();
            RepositoryAttribute repAttr;
            // Attributes with a null value are skipped, because Properties, being a Hashtable,
            // rejects null values.
            while (setRepAttr.hasNext()) {
                repAttr = (RepositoryAttribute) setRepAttr.next();
                String value = repAttr.getValue();
                if (value != null) {
                    this.prop.put(repAttr.getName(), value);
                }
            }
            
            // Assegnazione delle variabili di istanza alle proprietÓ caricate
	    String extTable = prop.getProperty("DB_TABLENAME");
	    // The four required properties are checked in this order, and the first missing one throws
	    // 661 before any template is loaded.
	    if (extTable == null || extTable.trim().equalsIgnoreCase(""))
		throw new PMSecurityException (661);

            this.pmKey = prop.getProperty("DB_KEY");
	    if (this.pmKey == null || this.pmKey.trim().equalsIgnoreCase(""))
		throw new PMSecurityException (661);

	    String queryFile = prop.getProperty("DB_QUERYFILE");
	    if (queryFile == null || queryFile.trim().equalsIgnoreCase(""))
		throw new PMSecurityException (661);
	
	    String extDBUser = prop.getProperty("DB_SCHEMA");
            
	    if (extDBUser == null || extDBUser.trim().equalsIgnoreCase(""))
		throw new PMSecurityException (661);

	    this.pmDBUser = realmDBUser;

	    // Runs last, so the templates are replaced only after all four properties have passed.
	    buildQuery (queryFile, extTable, extDBUser);
	}
	
	
	@Override
	public List<Externalmapping> getAllUserData(String repName) throws PMSecurityException {
                
                // A request for another repository name, compared ignoring case, gets an empty
                // list rather than an error.
                if (!repName.equalsIgnoreCase(this.repository.getName())){
                    return new ArrayList<Externalmapping>();
                }
            
		String query = this.check;
		log.debug("START "+" CHECK: "+query);
                PreparedStatement pS = null;

		try {	
		   pS = this.checkConnection().prepareStatement(query);
                   // Executed only to obtain column metadata; no rows are read.
                   pS.execute();
                   ResultSetMetaData rsmd = pS.getMetaData();
                   int columNumber = rsmd.getColumnCount();
                   List<Externalmapping> result = new ArrayList <Externalmapping>();
                   
                   // Itero sull'rs per costruire la lista degli attibuti disponibili
                   for (int i=1; i <= columNumber;i++){
                        String columnName = rsmd.getColumnName(i);
                        int nullable = rsmd.isNullable(i);
                        int type  = rsmd.getColumnType(i);
                        int size = rsmd.getColumnDisplaySize(i);
                        // PMDate maps the JDBC type code to the internal code that buildUpdate and
                        // loadObjectList switch on (0 numbers, 1 dates, 2 strings); -1 means no
                        // mapping, and the column is left out.
                        type = PMDate.getPMType(type);
                        if (type == -1){
                            log.debug("Campo non supportato: "+columnName+" tipo: "+rsmd.getColumnType(i));
                            continue;
                        }
                        Externalmapping  eM = new Externalmapping();
                        eM.setName(columnName);
                        eM.setRequired(false);
                        // isNullable returns 0 (columnNoNulls) for NOT NULL columns, which become
                        // required; nullable and unknown columns stay optional.
                        if (nullable == 0){
                            eM.setRequired(true);
                        }
                        eM.setColumnType(type);
                        eM.setColumnSize(size);
                        // Each mapping gets a fresh Repository that carries only the name, which
                        // is what setSelectedUserData compares against.
                        Repository repository = new Repository();
                        repository.setName(this.repository.getName());
                        eM.setRepository(repository);
                        result.add(eM);
                        log.debug("Nome Colonna: "+columnName);
                   }
		   
                   log.debug("STOP ");
                   return result;		   
		   
		} catch(Exception ex) {
                        log.error("ERROR  "+query,ex);
			// Any failure, including a failed prepare or metadata call, becomes 659.
			throw new PMSecurityException(659);
		} finally {
			try {pS.close();} catch(Exception e) {}
		}		
	}

	
	
	@Override
	public void setKey(UserBean p) throws PMSecurityException {
        
                // Without a KEY query there is nothing to look up.
                if (this.queryKey == null || this.queryKey.equals(""))
                   return;
            
		log.debug("START ");
       
               Object valueO;
               try {
                   valueO = p.getAttribute(this.pmKey);
               } catch (Exception e) {                    
                   throw new PMSecurityException (654);
               }
                   
               // A user who already has a key keeps it; the lookup only fills a missing key.
               if (valueO != null){
                       return;
               } 
               
               
		PreparedStatement pS 	  = null;
		ResultSet 		  rS      = null;
		
		try {
		   pS = this.checkConnection().prepareStatement(this.queryKey);		
		   rS = pS.executeQuery();
                   Object chiaveExterna = null;
		   // Only column 1 is kept: with several rows the last one wins, and with none the value
		   // stays null.
		   while (rS.next()) {
		      chiaveExterna = rS.getObject(1);
		   }
                   
                   // BigDecimal viene passato come long
                   if (chiaveExterna instanceof BigDecimal){
                        BigDecimal bD = (BigDecimal) chiaveExterna;
                        chiaveExterna = bD.longValue();                                                                
                   }
                   
                   log.debug("Key found: "+chiaveExterna.getClass().getName()+" - "+ chiaveExterna);
                   
                   // If reading the attribute back gives null, the object was not taken, so it is
                   // stored again in string form, e.g. "1042".
                   p.setAttribute(this.pmKey, chiaveExterna);
                   if (p.getAttribute(this.pmKey) == null)
		      p.setAttribute(this.pmKey, ""+chiaveExterna);
                   
                   log.debug("STOP ");		      		      
		} catch(Exception ex) {
                    log.error(ex);
		    // Any failure during the query or while storing the key becomes 657.
		    throw new PMSecurityException (657);
		} finally {
                    if (rS != null)
                        try {rS.close();} catch(Exception e) {}
                    if (pS != null)
			try {pS.close();} catch(Exception e) {}
		}		
	}
	


        /**
         * Picks the connection for every statement: the CmdHome's Hibernate session when one is
         * set, otherwise the own connection, which is still null if openConnection was never
         * called. A HibernateException is turned into code 0.
         */
        private Connection checkConnection() throws PMSecurityException {
               try {
                   if (this.cmdHome == null){
                      return this.connection;
                   } else {
                      return this.cmdHome.getSession().connection();    
                   }
             } catch(HibernateException ex){
                 throw new PMSecurityException(0);
            }
        }
	
	// 4) Select
	@Override
	public List<UserExtInfoBean> select(UserBean p, Paging paging) throws PMSecurityException {
            
		// The key is read before the template check, so a failing attribute read gives 657 even
		// when no SELECT template exists.
		Object pmCode = null;
               try {
                  pmCode = p.getAttribute(this.pmKey);
               } catch (Exception e) {
                     log.error("ERROR ", e);
                     throw new PMSecurityException (657);
               }
            
               String query = null;
               query = this.select;
               // Returns null, not an empty list, when no SELECT template is loaded; callers see
               // both outcomes.
               if (query == null || query.equals(""))
                   return null;
              	    
               log.debug("START ");

		PreparedStatement pS = null;
		ResultSet 		  rS = null;
		
		try {
		   pS = this.checkConnection().prepareStatement(query);
		   pS.setObject(1, pmCode);
                   rS = pS.executeQuery();
                   List <UserExtInfoBean> result = new ArrayList <UserExtInfoBean>();
                   
		   // Each row rebuilds the list from that row's values, so the returned list reflects the
		   // last row read; with no rows it stays empty.
		   while (rS.next()) {
		      result = this.loadObjectList(rS);
		   }
                   log.debug("STOP ");		
                   return result;		   
		   
		} catch(Exception ex) {
                  log.error(ex);
                  // Any failure while preparing, binding, executing or reading becomes 657.
                  throw new PMSecurityException (657);
		} finally {
                    try {rS.close();} catch(Exception e) {}
                    try {pS.close();} catch(Exception e) {}
                }
		
	}

	// 5) Insert
	@Override
	public void insert(UserBean p, List<UserExtInfoBean> ol) throws PMSecurityException {
		log.debug("START ");
                Object pmCode = null;
           	try {
                  pmCode = p.getAttribute(this.pmKey);
               } catch (Exception e) {
                 log.error(e);
                 throw new PMSecurityException (654);
               }
                
                // Quando Ŕ una custom repository prima cerco la chiave esterna nelle userextinfo
                // e cerco di vedere se prioritaria con quella di uDb 
                UserExtInfoBean  ueiBean = new UserExtInfoBean();
                // The probe bean carries only extKey as its name; lastIndexOf finds it through
                // UserExtInfoBean's equals, and the last match wins.
                ueiBean.setName(this.extKey);
                Object strExtKey = null;
                if (ol != null && !ol.isEmpty()){
                    int pos = ol.lastIndexOf(ueiBean);
                    if (pos>=0) {
                       // Se trovata nei campi dinamici gli do prioritÓ
                       ueiBean = ol.get(pos);
                       strExtKey = ueiBean.getObjectValue();
                       // If the extension fields already carry the key, its value must equal the
                       // PM key or 654 is thrown; on a match the method returns without running
                       // the INSERT.
                       if (!pmCode.equals(strExtKey)){
                           log.error("ExternalKey '"+strExtKey+"' not match with PMKey '"+pmCode+"'");
                           throw new PMSecurityException(654);
                       }
                       return;
                    } 
                }
                
                String query = null;
		query = this.insert;
                // No INSERT template means nothing to write.
                if (query == null || query.equals(""))
                   return;
		
		log.debug("INSERT: "+query);
		
		PreparedStatement pS = null;
		
		try {		
		   pS = this.checkConnection().prepareStatement(query);
		   // Only the key is bound; any other columns are up to the template.
		   pS.setObject(1, pmCode);
		   pS.execute();
		   log.debug("STOP ");
		} catch(Exception ex) {
                        log.error(query,ex);
			// Any failure while preparing or executing becomes 658.
			throw new PMSecurityException(658);
		} finally {
			try {pS.close();} catch(Exception e) {}
		}			
		
	}
	
	// 6) Update
	@Override
	public void update(UserBean p, List<UserExtInfoBean> ol) throws PMSecurityException {
		log.debug("START ");
           
                Object pmCode = null;
                try {
                    // A failing attribute read gives 654 before any template or mapping is looked
                    // at.
                    pmCode = p.getAttribute(this.pmKey);
                } catch (Exception e) {
                   log.error(e);
                   throw new PMSecurityException (654);
                }
                
                String query = null;
              
                query = this.update;
                if (query == null || query.equals(""))                    
                   return;
		
		PreparedStatement pS = null;
		
                List<Externalmapping>  listEM = null;
		try {
                   // Errors while collecting values are logged and the update is skipped, so the
                   // caller sees no exception.
                   listEM = this.checkInternal(p, ol);
		} catch(Exception e) {
                    log.error(e);
                    return;
		}        
                
                // Nothing mapped to update means no statement is run.
                if (listEM.isEmpty()){
                   log.debug("Nessun elemento per update");      
                   return;
                }
                
		try {
                    // buildUpdate returns null when every collected value was skipped, e.g. when
                    // each one is a null value or a date with no object value.
                    query = buildUpdate (query,listEM);
                    if (query == null){
                       log.debug("query update vuota");
                       return;
                    } 
		   
                   log.debug(query);
                   
		   pS = this.checkConnection().prepareStatement(query);
		   // Only the key is bound, as the template's first parameter; every column value is
		   // already written into the SQL by buildUpdate.
		   pS.setObject(1, pmCode);
		   pS.execute();
		   log.debug("STOP ");
		   
		} catch(Exception ex) {
                        log.error(query,ex);
			// This includes a NumberFormatException from a non-numeric value in a numeric column,
			// which also becomes 656.
			throw new PMSecurityException(656);
		} finally {
			try {if (pS != null) pS.close();} catch(Exception e) {}
		}			
		
	}
	
	// 7) Delete
	@Override
	public void delete(UserBean p) throws PMSecurityException {
		log.debug("START ");
                
                Object pmCode = null;
            	try {
                   pmCode = p.getAttribute(this.pmKey);
               } catch (Exception e) {
                     log.error(e);
                     throw new PMSecurityException (654);
               }
            
                String query = null;
		query =	this.delete;
		// The query is logged before the empty check, so a missing DELETE template logs null and
		// then returns.
		log.debug("DELETE: "+query);
                if (query == null || query.equals(""))
                   return;
		
		PreparedStatement pS = null;
		
		try {		
		   pS = this.checkConnection().prepareStatement(query);
		   pS.setObject(1, pmCode);
		   pS.execute();
		   log.debug("STOP ");
		} catch(Exception ex) {
                        log.error(query,ex);
			// Any failure while preparing or executing becomes 655.
			throw new PMSecurityException(655);
		} finally {
			try {pS.close();} catch(Exception e) {}
		}			
	}
	
	// 8) GetESelectedUserData
	public List<Externalmapping> getSelectedUserData() {          
            // Returns a new list on each call, so callers cannot change the map through it; the
            // order follows HashMap iteration and is unspecified.
            ArrayList<Externalmapping> result = new ArrayList<Externalmapping>();
            result.addAll(this.hMColumName.values());
            return result;            
        }
	
	// 9) setSelectedUserData
	@Override
	public void setSelectedUserData(List<Externalmapping> ol, Repository repository) throws PMSecurityException {
		
            log.debug("START ");
            
            // Only hMColumName is recreated here; hMAll and hMdbPM keep their entries from earlier
            // calls.
            this.hMColumName = new HashMap<String, Externalmapping> ();   
            
            if (ol != null && !ol.isEmpty()){
                Externalmapping eM = null;
                boolean ok = false;
                int extElementNumber = 0;
                for (int i=0; i < ol.size();i++){
                    eM = ol.get(i);
                    // The default option sets extKey even for mappings of another repository,
                    // because this check comes before the repository filter.
                    if (eM.getDefaultOption()){
                       this.extKey = eM.getName();
                       if ((eM.getLabel() != null) && !(eM.getLabel().equals("")))
                            this.extKey = eM.getLabel();
                    }
                    // piglio solo quelli che mi interessa
                    if (eM.getRepository().getName().equalsIgnoreCase(repository.getName()))
                    {
		      
                       extElementNumber++;
                
                       // An empty label falls back to the column name, so every kept mapping has a
                       // label to key it by.
                       if (eM.getLabel() == null || eM.getLabel().length() == 0)
                            eM.setLabel(eM.getName());
                      
                       // At this point value holds the uppercased label; checkInternal later
                       // overwrites it with the real value.
                       eM.setValue(eM.getLabel().toUpperCase());
                     
                       if (eM.getDefaultOption() != null && eM.getDefaultOption()){	
                            // Puts the key column into the stored templates; replaceAll changes
                            // the stored strings, so a later call finds no KE~Y left to replace.
                            this.insert = this.insert.replaceAll("KE~Y", eM.getName());
                            this.update = this.update.replaceAll("KE~Y", eM.getName());
                            this.delete = this.delete.replaceAll("KE~Y", eM.getName());
                            this.select = this.select.replaceAll("KE~Y", eM.getName());
			    ok = true;
		       } else {                            
		      
			   // Example: label "_email" becomes key and label "EMAIL", and its update value then
			   // comes from the UserBean attribute EMAIL; label "Phone" becomes key "PHONE" and is
			   // filled from extension fields and the SELECT result.
			   if (eM.getLabel().startsWith("_")){
                               this.hMAll.put(eM.getLabel().substring(1).trim().toUpperCase(), eM);
                               eM.setLabel(eM.getLabel().substring(1).trim().toUpperCase());
                               this.hMdbPM.put(eM.getLabel().trim().toUpperCase(), eM);
                               
                           }  else {                    
                              this.hMAll.put(eM.getLabel().trim().toUpperCase(), eM);
                              this.hMColumName.put(eM.getLabel().trim().toUpperCase(), eM);
                           }
                           
                       }
                     }
                }
		log.debug("STOP ");
                // A list with no mapping for this repository is accepted; otherwise one of its
                // mappings must be the default option, or 654 is thrown.
                if (extElementNumber == 0)
                    ok = true;
		if (!ok)
			throw new PMSecurityException (654);                
            }
	}
	
        /**
         * Collects the mappings to write, loaded with their new values: first extension fields
         * matched by name in hMAll, then every underscore mapping, with its value read from the
         * user. It sets values on the shared mapping objects held in the maps rather than on
         * copies.
         */
        private List<Externalmapping> checkInternal(UserBean person, List<UserExtInfoBean> listEI) throws Exception {
                log.debug("START ");
            
                ArrayList<Externalmapping> alResult = new ArrayList<Externalmapping> ();
                UserExtInfoBean uEI = null;
                Externalmapping eMNew = null;
                Externalmapping eM = null;
                String labelPM = null;
                
                for (int i=0; listEI != null && i<listEI.size();i++){
                    
                    uEI = (UserExtInfoBean) listEI.get(i);
                     // POTREBBE CONTENERE ANCHE I DEFAULTS.
                     // IGNORO E PROCEDO AL CONTROLLO DEI CAMPI CHE SONO DEL DB
                    if (this.hMdbPM.containsKey(uEI.getName()))
                            continue;                    
                    
                    // Names are matched exactly against the uppercased keys, so a field named in
                    // lower case is not picked up.
                    if (this.hMAll.containsKey(uEI.getName())){
                        eMNew = this.hMAll.get(uEI.getName());
                        if (eMNew != null) {
                            eMNew.setValue(uEI.getValue());
                            // With no object value, the string value is also used as the object,
                            // so buildUpdate has an object to format.
                            if (uEI.getObjectValue() == null)
                                eMNew.setObjValue(uEI.getValue());
                            else
                                eMNew.setObjValue(uEI.getObjectValue());
                            
                            alResult.add(eMNew);                            
                        }
                    }
                }
              
                Iterator<String> iter = this.hMdbPM.keySet().iterator();
                String extName = null;
                while (iter.hasNext()) {
                    extName = iter.next();
                    eM = this.hMdbPM.get(extName);
                    labelPM = eM.getLabel();
                    // The stored label, already stripped and uppercased, names the UserBean
                    // attribute; a missing attribute sets both values to null, so buildUpdate
                    // leaves that column out.
                    Object tmp = person.getAttribute(labelPM);
                    if (tmp != null) {
                        eM.setValue(tmp.toString());
                        eM.setObjValue(tmp);
                    } else {
                        eM.setValue(null);
                        eM.setObjValue(null);
                    }
                    alResult.add(eM);
                }
  
                log.debug("STOP ");   
		return alResult;
	}
 
        @SuppressWarnings("UseOfObsoleteDateTimeApi")
        private String buildUpdate(String update, List<Externalmapping> listEM) throws Exception {
                log.debug("START ");
          
                StringBuffer upCondition = new StringBuffer();
                Externalmapping eM = null;
                int type ;
                for (int i=0; i < listEM.size();i++){
                     eM = listEM.get(i);
                     
                     log.debug(" NAME "+"\t  \t\t: "+ eM.getName());
                     log.debug(" VALUE    "+"\t\t: "+ eM.getValue());
                     log.debug(" TYPE    "+"\t\t: "+ eM.getColumnType());
                     log.debug(" OBJ VALUE CLASS"+"\t: "+(eM.getObjValue() == null ? null : eM.getObjValue().getClass().getName()));
                     log.debug(" ================================");
                     
                    
		     if (eM.getValue() != null){
		       
                         type = eM.getColumnType();
                              
                         // Caso stringhe
                         if (type == 2){
                            if (eM.getObjValue() != null){
                               String currentValue =  null;
                               if (eM.getObjValue() instanceof String)
                                  currentValue = (String) eM.getObjValue();
                               else if (eM.getObjValue() instanceof Date) {
                                 currentValue = PMDate.Date2String((Date) eM.getObjValue());
                               } else {
                                  currentValue = eM.getObjValue().toString();
                               }
                                   
			       upCondition = upCondition.append(eM.getName()).append("='").append(currentValue.replaceAll("'","''")).append("' ,");
                               continue;
                            }
  
                         } else if (type == 5){     
                             System.out.println("da fare");
                            
                         // Caso numeri
                         } else if (type == 0) { 
                            if (eM.getObjValue() != null){
                                String currentValue = null;
                                if (eM.getObjValue() instanceof String)
                                     currentValue = (String) eM.getObjValue();
                                else if (eM.getObjValue() instanceof Boolean) {
                                     Boolean tmpValue = (Boolean) eM.getObjValue();
                                     currentValue = tmpValue ? "1": "0" ;
                                }else   
                                   currentValue = eM.getObjValue().toString();
                            
                                upCondition = upCondition.append(eM.getName()).append("=").append(toNumericLiteral(currentValue)).append(" ,");
                                continue;
                            }
                            upCondition = upCondition.append(eM.getName()).append("=").append(toNumericLiteral(eM.getValue())).append(" ,");
                            continue;
                         // Caso date
                         } else if (type == 1){
                            // A date without an object value is left out; a String is parsed by
                            // PMDate, and any type other than String or Date gives 656.
                            if (eM.getObjValue() == null)
                                continue;                   
                                          
                            Date d = null;
                            if (eM.getObjValue() instanceof String){
                               d = PMDate.String2Date((String)eM.getObjValue());
                            } else if (eM.getObjValue() instanceof Date){
                               d = (Date) eM.getObjValue();
                            } else {
                               throw new PMSecurityException(656);
                            }
		            
                            // The global custom query object formats the date into the text placed
                            // after the equals sign.
                            String toDate = GlobalSetting.getCustomQuery().formatDBDate(d, true);
                            upCondition = upCondition.append(eM.getName()).append("=").append(toDate).append(" ,");
                            continue;                  
                         }   
                         
                         // Reached by strings without an object value and by any other type code;
                         // the value is written as a quoted string with quotes doubled.
                         upCondition = upCondition.append(eM.getName()).append("='").append(eM.getValue().replaceAll("'","''")).append("' ,");
                     }	     
                }
		log.debug("STOP ");
                // null tells update that there is nothing to set.
                if (upCondition.length() == 0)
                    return null;
                
                // Drops the final comma, e.g. "A='x' ,B=2 ," becomes "A='x' ,B=2 ".
                String tmp = upCondition.substring(0, upCondition.length()-1);
                // Questa roba serve per il REGEXP perche nel caso del replace se rincontra \ lo vede come su metacarattere
                tmp = Matcher.quoteReplacement(tmp);
                tmp = update.replaceAll("DIN~AMIC",tmp);              
		return tmp;
	}
	
	/**
	 * Parsing through BigDecimal lets only a valid number reach the SQL: "1E+3" gives "1000" and
	 * "007" gives "7", while "abc" throws NumberFormatException.
	 */
	private String toNumericLiteral(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * ReadFileCfg reads the named entries of the query file from /profilemanager/core/, and a
	 * failed read gives 652. TA~BLE and DB~USER are then replaced in each template; the tilde has
	 * no regex meaning, so the patterns match literally.
	 */
	private void buildQuery(String queryFile, String extTable, String extDBUser) throws PMSecurityException {
            
            	ReadFileCfg rFC = new ReadFileCfg("/profilemanager/core/");
            
                @SuppressWarnings("UseOfObsoleteCollectionType")
		HashMap<String, Object> hT = null;
		try {
			hT = rFC.readCfg(queryFile);
		} catch (Exception ex) {
                    log.error("",ex);
                    throw new PMSecurityException (652);
                }
            
		this.insert = (String)hT.get("INSERT");
		this.insert = this.insert.replaceAll("TA~BLE",extTable);
                this.insert = this.insert.replaceAll("DB~USER",extDBUser);
		
		this.update = (String)hT.get("UPDATE");
		this.update = this.update.replaceAll("TA~BLE",extTable);
                this.update = this.update.replaceAll("DB~USER",extDBUser);
		
		this.select = (String)hT.get("SELECT");
		this.select = this.select.replaceAll("TA~BLE",extTable);
                this.select = this.select.replaceAll("DB~USER",extDBUser);

		this.delete = (String)hT.get("DELETE");
		this.delete = this.delete.replaceAll("TA~BLE",extTable);
                this.delete = this.delete.replaceAll("DB~USER",extDBUser);

		this.check = (String)hT.get("CHECK");
		this.check = this.check.replaceAll("TA~BLE",extTable);
                this.check = this.check.replaceAll("DB~USER",extDBUser);
                
                // KEY is optional; when it is absent, queryKey stays null.
                this.queryKey = (String) hT.get("KEY");
                if (this.queryKey != null){
                    this.queryKey = this.queryKey.replaceAll("TA~BLE",extTable);
                    this.queryKey = this.queryKey.replaceAll("DB~USER",extDBUser);
                }
	}
	
	/**
	 * Builds one extension bean from the current row for each selected column, named by the
	 * mapping's label and with the required flag copied. Type 2 is read as a string, 0 as a long,
	 * 1 as a timestamp turned into a Date plus a PMDate string, and other types leave both values
	 * null. A read error gives 653 and logs the column name.
	 */
	private List<UserExtInfoBean> loadObjectList(ResultSet rs) throws PMSecurityException {
		log.debug("START ");
                @SuppressWarnings("UseOfObsoleteCollectionType")
                Iterator<Externalmapping> iter = this.hMColumName.values().iterator();
                Externalmapping eM = null;
                ArrayList<UserExtInfoBean> al =  new ArrayList <UserExtInfoBean>();
                String colNameTmp = null;
                // required, value
                int type;
                String value = null;
                UserExtInfoBean ueB = null;
                Object valueObj = null;
                
                
		while (iter.hasNext()) {
                    eM = iter.next();
               		
                    colNameTmp = eM.getName();
                    // required, value
                    type = eM.getColumnType();
                    value = null;
                    valueObj = null;
                        try {
			// Caso stringhe
                        	if (type == 2){                    				
                                        value = rs.getString(colNameTmp);
                                        valueObj = value;
				// Caso numeri
				} else if (type == 0){
                                        valueObj = rs.getLong(colNameTmp);
                                        // getLong returns 0 for SQL NULL, so wasNull tells a real
                                        // 0 from a missing value.
                                        if (rs.wasNull())
                                            valueObj = null;
					value = valueObj == null ? null : ""+ valueObj;
                                // Caso date
				}  else if (type == 1){
					// A null timestamp leaves both values null rather than producing a date.
					if (rs.getTimestamp(colNameTmp) != null){
                                                Timestamp ts = rs.getTimestamp(colNameTmp);                                           
                                                Calendar c = GregorianCalendar.getInstance();
                                                c.setTimeInMillis(ts.getTime());
                                                value = PMDate.Date2String(c.getTime());
                                                valueObj = c.getTime();
                                        }
                                }		                              
                              
                            
                        } catch(SQLException ex) {
                            log.error("Read column: '"+colNameTmp+"'");
                            log.error(ex);
                            throw new PMSecurityException (653);
			}
                        ueB = new  UserExtInfoBean();
                        ueB.setName(eM.getLabel());
                        ueB.setValue(value);
                        ueB.setObjectValue(valueObj);
                        ueB.setRequired(eM.getRequired());
                        al.add(ueB);
		}
		log.debug("STOP ");
		
		return al;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		log.debug("START ");
		
		EngiRepository o1 = new EngiRepository();
		o1.pmKey    = this.pmKey;
                o1.extKey   = this.extKey;
                o1.pmDBUser = this.pmDBUser;
		
		o1.insert = this.insert;
		o1.delete = this.delete;
		o1.update = this.update;
		o1.select = this.select;
		o1.check = this.check;
                o1.queryKey = this.queryKey;
		o1.hMAll = this.hMAll;
		o1.hMColumName = this.hMColumName;
                o1.hMdbPM = this.hMdbPM;
		o1.prop = this.prop;
		o1.repository = this.repository;
		log.debug("STOP ");
		
		return o1;
	}

    /**
     * Returns the repository stored by setProperties, or null before that call.
     */
    @Override
    public Repository getRepository() {
        return this.repository;
    }
}
