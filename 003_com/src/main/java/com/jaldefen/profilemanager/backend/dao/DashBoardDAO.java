/*
 * Reads and writes dashboard configurations, their dashboards and their SQL queries, and starts or
 * schedules the realm database's dashboard package procedures. Most methods convert the incoming
 * bean to its persistent form with the inherited converter and then pass it to the inherited
 * command home as a search example or as an object to save or delete. The CLOB query stored for a
 * configuration is read back as text and run directly as a prepared statement. Each call that
 * names a schema uses the realm returned by getRealmDB in place of the REA~LM placeholder.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.DashBoard;
import com.jaldefen.profilemanager.backend.hbean.DashBoardCfg;
import com.jaldefen.profilemanager.backend.hbean.DashBoardQuery;
import com.jaldefen.profilemanager.backend.hbean.DashBoardUtil;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardQueryBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DashBoardDAO extends SQLH
{
	/**
	 * Description - DashBoardDAO default constructor
	 *  
	 */
	public DashBoardDAO()
	{
		// The no-argument constructor leaves logExt null, so log lookups use only the realm name.
		this.logExt = null;
	}

	/**
	 * Description - DashBoardDAO constructor
	 *  
	 */
	public DashBoardDAO(String logExt)
	{
		super(logExt);
	}
	/**
	 * Returns one list whose first element is always a query bean, followed by every dashboard of
	 * the configuration; callers can rely on index 0 being the query slot.
	 */
	public BeanList findDashBoardByCfg(DashBoardCfgBean cfgBean) throws BackendException {
		//recuperare tutte le dashboard collegate a quella configurazione (dashboard_cfg)
		List<?> list;
        if(cfgBean == null)
            throw new PMSecurityException(310);
        DashBoard dash=new DashBoard();
		// The converted configuration is the only criterion on the dashboard example, so only
		// dashboards linked to it match.
		DashBoardCfg cfgH=(DashBoardCfg) converter.AB2HB(cfgBean);
		dash.setDashBoardCfg(cfgH);
		String dbUser = cntSQL.getRealmDB();

        /** Logging **/
        Log.getLog(dbUser,logExt).debug("START ");

        // Dashboards come back ordered by id, and the page size caps the result at 1000
        // dashboards.
        dash.addOrder("id", 0);
        Paging pag = new Paging();
        pag.setPageSize(1000);
        list = (List<?>) cntSQL.cmdHome.findByCriteria(dash,pag);
		BeanList bl = new BeanList();
	
		//aggiunta delle query alla dashboard
        DashBoardQuery dashQuery = new DashBoardQuery();
        dashQuery.setDashBoardCfg(cfgH);
        List<?> listQuery = cntSQL.cmdHome.findByCriteria(dashQuery, null); //controllo se ho query relative alla DashBoardCfg
        // il primo elemento restituito viene scartato
        listQuery.remove(0);
        
        // Only an exact single remaining query is converted; with zero or several, an empty
        // DashBoardQueryBean keeps index 0 filled so the dashboards still start at index 1.
        if(listQuery.size() == 1)
        	bl.add(converter.HB2AB((DashBoardQuery) listQuery.get(0)));
        else
        	bl.add(new DashBoardQueryBean());

        bl.addAll(ConverterImplWrapper.List2BeanList(list));
		/** Logging **/
        Log.getLog(dbUser,logExt).debug("STOP ");
        return bl;
	}

	/**
	 * Description - Find the Records by bean entity
	 * @param cfgBean
	 * @return BeanList
	 * @throws BackendException
	 */
	//recupera la lista delle configurazioni delle dashboard!!
    public BeanList findDashBoardCfg(DashBoardCfgBean cfgBean) throws BackendException
    {
    	List<?> list;
        if(cfgBean == null)
            throw new PMSecurityException(310);
		DashBoardCfg cfgH=(DashBoardCfg) converter.AB2HB(cfgBean);
        
		// Adds a criterion on id with the value 100 and operator code 1 on top of whatever fields
		// the bean already carries.
		cfgH.addCriteria("id", Long.valueOf("100").longValue(), 1);
		String dbUser = cntSQL.getRealmDB();

        /** Logging **/
        Log.getLog(dbUser,logExt).debug("START ");
        list = (List<?>) cntSQL.cmdHome.findByCriteria(cfgH, new Paging());

        /** Logging **/
        Log.getLog(dbUser,logExt).debug("STOP ");
        return ConverterImplWrapper.List2BeanList(list);
    }
    
    /**
     * A null dashQueryList saves the configuration alone; otherwise each query is linked to it on
     * both sides before the single save.
     */
    public void insertDashBoardCfg(DashBoardCfgBean cfgBean, BeanList dashQueryList) throws BackendException {		
    	if(cfgBean == null)
            throw new PMSecurityException(310);
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        DashBoardCfg dashCfg = (DashBoardCfg) converter.AB2HB(cfgBean); //recupero la dashboard dal bean.
        DashBoardQuery dashQuery = null;
        if(dashQueryList != null){ //se esistono query per la dashboard
             for(int i = 0; i < dashQueryList.size(); i++){
        	    // Each element must be a DashBoardQueryBean, or the cast fails before anything is
        	    // saved.
        	    dashQuery = (DashBoardQuery) converter.AB2HB((DashBoardQueryBean) dashQueryList.get(i));
        	    dashQuery.setDashBoardCfg(dashCfg);
        	    dashCfg.getDashBoardQuery().add(dashQuery); //viene pesata la chiave esterna su query.       	  
             }        
         }
        // One saveORupdate on the parent; the queries are only in the parent's collection, so they
        // reach the database only through this call.
        cntSQL.cmdHome.saveORupdate(dashCfg); //salvataggio
        Log.getLog(dbUser,logExt).debug("STOP ");
    }
    
    public void deleteDashBoardCfg(DashBoardCfgBean cfgBean) throws BackendException {
    	if(cfgBean == null)
            throw new PMSecurityException(310);
   	    DashBoardCfg dashCfg = (DashBoardCfg) converter.AB2HB(cfgBean);
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        // The bean is used as a search example and the first match is the object deleted, so
        // deletion acts on the loaded row and not on the detached copy.
        dashCfg = (DashBoardCfg) cntSQL.cmdHome.findByCriteria(dashCfg).get(0); //ricerco la dashboard per l'id e la accetto
        cntSQL.cmdHome.delete(dashCfg);
        /** Logging **/
        Log.getLog(dbUser,logExt).debug("STOP ");
	}
    /**
     * Unlike the other methods, this one writes no START/STOP log lines.
     */
    public void modifyDashBoardCfg(DashBoardCfgBean cfgBean) throws BackendException {
    	if(cfgBean == null)
            throw new PMSecurityException(310);
    	DashBoardCfg dashCfg = (DashBoardCfg) converter.AB2HB(cfgBean);    	
        cntSQL.cmdHome.saveORupdate(dashCfg); //chiama saveOrUpdate (update)
	}

    /**
     * Does nothing when the configuration id is zero or negative; any conversion or call error
     * becomes PMSecurityException code 0.
     */
    public void startDashboardJobElaboration(DashBoardCfgBean dashboardCfgBean) throws PMSecurityException
    {    	
    	DashBoardCfg dahsCfgBeanH;
		try
		{
			dahsCfgBeanH = (DashBoardCfg) converter.AB2HB(dashboardCfgBean);
		}
		catch (Exception e1)
		{
			throw new PMSecurityException(0);
		}
    	if(dahsCfgBeanH.getId() > 0)
    	{
	    	// The id is written straight into the call text; the log line below still shows the
	    	// REA~LM placeholder because the schema is swapped in afterwards.
	    	String str = "call REA~LM.DASHBOARD_PKG.populate_dashboard("+dahsCfgBeanH.getId()+")";
	        Log.getLog(cntSQL.dbUser,logExt).error(" Inizio: " + str);
	        str = str.replaceAll("REA~LM", cntSQL.getRealmDB());
	        CallableStatement callSt=null;
			try
			{
				//chiamata populate_dashboard per la configurazione indicata
				callSt = this.cntSQL.getConnection().prepareCall(str);
				callSt.execute();
		    	callSt.close();
			}
			catch (Exception ex)
			{
				// If prepareCall itself failed, callSt is still null and this close attempt's
				// exception is swallowed, so the original error is the one logged.
				try {callSt.close();} catch (Exception e){}
				Log.getLog(cntSQL.dbUser,logExt).error(" Errore: " + ex.toString());
				throw new PMSecurityException(0);
			}
    	}
    }
    
    /**
     * A null start runs initialize_all and ignores elaborationRepeat; otherwise
     * schedule_dashboardcalc gets the start text and the repeat as its two parameters.
     */
    public void updateDashboardJobElaboration(String eleborationStart, int elaborationRepeat) throws PMSecurityException
    {
    	if(eleborationStart == null)
    	{
    		String str = "call REA~LM.DASHBOARD_PKG.initialize_all()";
    		Log.getLog(cntSQL.dbUser,logExt).debug(" Inizio: " + str);
    		str = str.replaceAll("REA~LM", cntSQL.getRealmDB());
    		CallableStatement callSt = null;
    		try
    		{
    			callSt = this.cntSQL.getConnection().prepareCall(str);
    			callSt.execute();
    	    	callSt.close();
    		}
    		catch(Exception ex)
    		{
    			try {callSt.close();} catch (Exception e){}
    			Log.getLog(cntSQL.dbUser,logExt).error(" Errore: " + ex.toString());
    			throw new PMSecurityException(0);
    		}
    	}
    	else
    	{
    		String str = "call REA~LM.DASHBOARD_PKG.schedule_dashboardcalc(?,?)";
    		Log.getLog(cntSQL.dbUser,logExt).debug(" Inizio: " + str);
    		str = str.replaceAll("REA~LM", cntSQL.getRealmDB());
    		CallableStatement callSt = null;
    		try
    		{
    			callSt = this.cntSQL.getConnection().prepareCall(str);
    			callSt.setString(1,eleborationStart);
    			callSt.setInt(2,elaborationRepeat);
    			callSt.execute();
    	    	callSt.close();
    		}
    		catch(RuntimeException ex)
    		{
    			try {callSt.close();} catch (Exception e){}
    			Log.getLog(cntSQL.dbUser,logExt).debug(" Errore: " + ex.toString());
    			throw new PMSecurityException(0);
    		}
    		catch(Exception ex)
    		{
    			try {callSt.close();} catch (Exception e){}
    			Log.getLog(cntSQL.dbUser,logExt).error(" Errore: " + ex.toString());
    			throw new PMSecurityException(0);
    		}
    	}
    }
    	
    /**
     * Lookup failures are logged with their stack trace and rethrown as code 701.
     */
    public BeanList findDashBoardQuery(DashBoardCfgBean cfgBean) throws BackendException {
    	if(cfgBean == null)
            throw new PMSecurityException(310);
    	
    	String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");
        
        DashBoardCfg cfgH = (DashBoardCfg) converter.AB2HB(cfgBean);
        DashBoardQuery queryH = new DashBoardQuery();
        queryH.setDashBoardCfg(cfgH);
        
        List<?> list = null; 
        
        try{
        	list = (List<?>) cntSQL.cmdHome.findByCriteria(queryH, new Paging());
        }
        catch(Exception e){
        	Log.getLog( dbUser, logExt).error("ERROR " + e.toString(),e);
        	throw new PMSecurityException(701);
        }
        Log.getLog( dbUser, logExt).debug("STOP ");
        
        return ConverterImplWrapper.List2BeanList(list);
    	
    }
    
    public void insertDashBoardQuery(DashBoardCfgBean cfgBean, DashBoardQueryBean dashQueryBean) throws BackendException {
    	if(cfgBean == null)
            throw new PMSecurityException(310);
    	// A null query bean is a silent no-op, while a null configuration still throws code 310.
    	if(dashQueryBean == null)
   		 return;
    	
    	String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");
        
        //trovare il padre della DashboardCfgQuery
        DashBoardCfg cfgH = (DashBoardCfg) converter.AB2HB(cfgBean);
        
        try{
        	// Reloads the parent configuration by id so the query is linked to a persistent
        	// instance; failure maps to code 703.
        	cfgH = (DashBoardCfg) cntSQL.cmdHome.checkID(cfgH, true);
        }
        catch(Exception e){
        	Log.getLog( dbUser, logExt).error("ERROR " + e.toString(),e);
        	throw new PMSecurityException(703);
        }
        DashBoardQuery dashQuery = (DashBoardQuery) converter.AB2HB(dashQueryBean);
        dashQuery.setDashBoardCfg(cfgH);
        cntSQL.cmdHome.saveORupdate(dashQuery, false);
        Log.getLog( dbUser, logExt).debug("STOP ");
    }

    
    public void deleteDashBoardQuery(DashBoardCfgBean dashCfgBean, DashBoardQueryBean dashQueryBean) throws BackendException {
    	if(dashCfgBean == null)
            throw new PMSecurityException(310);
    	if(dashQueryBean == null)
    		return;
    	
    	String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");
        
        DashBoardQuery dqH = (DashBoardQuery) converter.AB2HB(dashQueryBean);
        // The query bean and its configuration together form the delete criteria, so only queries
        // matching both are removed; failures map to code 704.
        dqH.setDashBoardCfg((DashBoardCfg) converter.AB2HB(dashCfgBean));
        
        try
        {
        	cntSQL.cmdHome.deleteByCriteria(dqH);
        }
        catch(Exception e)
        {
        	Log.getLog( dbUser, logExt).error("ERROR " + e.toString(),e);
        	throw new PMSecurityException(704);
        }
        Log.getLog( dbUser, logExt).debug("STOP ");
    }
    
    public void modifyDashBoardQuery(DashBoardCfgBean dashCfgBean, DashBoardQueryBean dashQueryBean) throws BackendException
    {
    	if(dashCfgBean == null)
            throw new PMSecurityException(310);
    	if(dashQueryBean == null)
    		return;
    	
    	String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");

        DashBoardCfg cfgH = (DashBoardCfg) converter.AB2HB(dashCfgBean);
        // The persistent configuration is set on the bean itself, not on a converted copy, because
        // the inherited updateAB works from the bean.
        dashQueryBean.setDashBoardCfg(cfgH);
        updateAB(dashQueryBean); //utilizza il metodo di SQLH updateAB
        
        Log.getLog( dbUser, logExt).debug("STOP ");
    }
    
    
    /**
     * Always searches the configuration with id 1, loaded first (code 611 if that fails), and
     * filters field3 by the given numbers.
     */
    public BeanList findOuByRoleNumber(String initialNumber, String finalNumber, int condition, Paging paging) throws PMSecurityException  
	{
    	DashBoardUtil dashUtilH = new DashBoardUtil();
    	DashBoardCfg cfgH = new DashBoardCfg();
    	cfgH.setId(1L);
    	
        String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");

        try{
        	cfgH = (DashBoardCfg) cntSQL.cmdHome.checkID(cfgH, true);
        }
        catch(Exception e){
        	throw new PMSecurityException(611);
        }
        
    	dashUtilH.addCriteria("dashBoardCfg" ,cfgH, 4);
    	
    	// Condition 1 uses only initialNumber with operator code 1, condition 2 only finalNumber
    	// with code 2, and any other value applies both; e.g. condition 1 never parses
    	// finalNumber, so it may be null there.
    	switch (condition)
		{
			// Long.valueOf throws NumberFormatException for a null or non-numeric number string.
			case 1 : dashUtilH.addCriteria("field3" ,Long.valueOf(initialNumber).longValue(), 1);
					 break;
			case 2 : dashUtilH.addCriteria("field3" ,Long.valueOf(finalNumber).longValue(), 2);
					 break;
			default:
						dashUtilH.addCriteria("field3" ,Long.valueOf(initialNumber).longValue(), 1);
						dashUtilH.addCriteria("field3" ,Long.valueOf(finalNumber).longValue(), 2);
					 break;
		}
    	List<?> l = (List<?>) cntSQL.cmdHome.findByCriteria(dashUtilH, paging);
    	Log.getLog( dbUser, logExt).debug("STOP ");
		return ConverterImplWrapper.List2BeanList(l);
	}
    
    
    /**
     * Finds the query stored for the configuration named eventType and runs it with timeBefore
     * bound to its first parameter; each row's first two columns become one two-element list.
     */
    public ArrayList<ArrayList<String>> findEventStatistic(String eventType, String timeBefore) throws PMSecurityException {
    	String dbUser  = cntSQL.getRealmDB();
        Log.getLog( dbUser, logExt).debug("START ");
        
        DashBoardQuery dashQueryH = new DashBoardQuery();
        DashBoardCfg cfgH = new DashBoardCfg();
        cfgH.setName(eventType);
        dashQueryH.setDashBoardCfg(cfgH);
        
        List<?> list = null;
        
        try{
			list = (List<?>) cntSQL.cmdHome.findByCriteria(dashQueryH);
		}
        catch(Exception ex1){
        	throw new PMSecurityException(611);
        }
        
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // No configuration query for that name gives an empty result rather than an error.
        if (list.size() == 0)
			return result;
		
        
        // When several queries match, only the first one is run.
        DashBoardQuery dashQuery = (DashBoardQuery) list.get(0);
        String str = ClobToString(dashQuery.getQuery());
        
        ResultSet rS = null;
        PreparedStatement pS = null;
        String operation = null; 
        String value= null;
        try
		{
			// Runs on the command home's session connection rather than getConnection, so it
			// shares the session used for the lookup above.
			pS = this.cntSQL.cmdHome.getSession().connection().prepareStatement(str);
			pS.setString(1,timeBefore);
			rS = pS.executeQuery();
			
			while(rS.next())
			{
				ArrayList<String> al = new ArrayList<String>();
	    		operation = rS.getString(1);
	    		value = rS.getString(2);
	    		al.add(operation);
	    		al.add(value);
	    		result.add(al);
			}		
		}
		catch (SQLException ex2)
        {
			throw new PMSecurityException(701);
		}
		finally
		{
			// The result set is closed before its statement, and close failures are ignored so
			// they cannot hide a 701.
			try {if (rS != null) rS.close();} catch (Exception e){}
			try {if (pS != null) pS.close();} catch (Exception e){}
		}
        
        Log.getLog( dbUser, logExt).debug("STOP ");
        return result;
    }
    
    /**
     * Reads the CLOB line by line and ends each line with a newline, so line breaks between SQL
     * tokens are kept. A null CLOB gives an empty string.
     */
    private static String ClobToString(Clob cl) throws PMSecurityException {
    	if (cl == null)
    		return "";
    	
    	StringBuffer strOut = new StringBuffer();
    	try{
    		BufferedReader br = new BufferedReader( cl.getCharacterStream() );
    		String aux;
    		while ((aux=br.readLine())!=null)
			strOut.append(aux).append('\n');
    	}
    	catch (IOException ex){
    		throw new PMSecurityException(0);
    	}
    	catch (SQLException ex){
    		throw new PMSecurityException(0);
    	}
    	return strOut.toString();
    }
  
}
