/*
 * Runs database-side procedures behind named Hibernate queries and returns their rows as Java
 * lists. Each public query method builds the query name from the upper-cased database user plus a
 * fixed suffix, then branches on Global.getDBType(). On PostgreSQL and Oracle the named query is
 * listed directly with its named parameter. On DB2 its query string is run as a JDBC
 * CallableStatement, and output parameter 1 is read back as a ResultSet. The private converters
 * turn that ResultSet into the same shapes the Hibernate path gives: a list of Long ids or a list
 * of fixed-length Object arrays.
 */
package com.jaldefen.rolemining.backend.dao.procedure;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.toolkit.common.BackendException;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class AOQueries extends SQLH {
    
    //Init Constructor
    public AOQueries(ILogger logger) {
        super(logger);
    }



    /*
     * This method is used to call the init entitlement SP for the given entitlement id
     *
     */
    public ArrayList<Long> initEntitlement( Long idJobRole ) throws BackendException {
    	
        String  dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // For database user app the lookup name is APP_RM_init_entitlement_SP, so a matching named
        // query has to exist for each database user.
        Query   query = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_init_entitlement_SP" );
        
        ArrayList<Long> arrayList = null;
        // The switch has no default branch, so on any other database type the method returns null.
        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
        	query.setParameter( "ENTITLEMENT_ID", idJobRole );
        	List<Object>    list = query.list();
            // Each row must already be a Long, because objectListToLongArrayList casts without
            // converting.
            arrayList = objectListToLongArrayList(list);
            break;
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	// Output parameter 1 is registered before execution and read back afterwards as
            	// the ResultSet of ids.
            	stmnt.registerOutParameter(1, -100008);
            	
        		// The input is bound by name, using the same parameter name as the Hibernate path.
        		stmnt.setLong("ENTITLEMENT_ID", idJobRole.longValue() );
            	
        		stmnt.execute();
        		ResultSet rs = (ResultSet)stmnt.getObject(1);
        		arrayList = resultSetToLongArrayList( rs );
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	// The statement is closed in every case, and a failure while closing is ignored so
            	// it cannot replace the result or the original error.
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
            break;
        }

        return arrayList;
    }

    /*
     * This method is used to find the permissions
     *
     */
    public List<TmpJoin> getTmpJoinPermissions( ) throws BackendException {
    	try {
    		
    		TmpJoin tmpJoin = new TmpJoin();
    		
    		// An empty TmpJoin serves as the criteria object. Any failure is logged and rethrown
    		// as BackendException with code 0.
    		return cntSQL.cmdHome.findByCriteria(tmpJoin);
    		
    	} catch (Exception e) {
    		logger.error("",e);
    		throw new BackendException(0);
    	}
    }


    /*
     *  This method is used to get the permissions detail
     *
     */ 	
    public List<Object[]> getTmpJoinPermissionsDetail() throws BackendException {
    	String  dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query   query = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_get_permission_detail_SP" );
        List<Object[]>  objectList = null;
        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
    		// This procedure takes no parameter on either path.
    		objectList = query.list();
    		break;
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	stmnt.registerOutParameter(1, -100008);
            	stmnt.execute();
            	ResultSet rs = (ResultSet)stmnt.getObject(1);
            	// Only the first eight columns of each DB2 row are read. If the procedure returns
            	// fewer, reading fails with a BackendException from the converter, which these
            	// catch blocks do not swallow.
            	objectList = resultSetToObjectList(rs, 8);
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
            break;
        }
        return objectList;
    }


    /*
     *  This method is used to get the persons
     * 
     */
    public List<Object[]> getPerson( Long profileCount) throws BackendException {
    	
        String  dbUser    = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query   query     = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_get_person_SP" );
        List<Object[]>  objectList = null;
        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
        	// profileCount is passed as given. On DB2 it is unboxed, so a null count fails there
        	// with a NullPointerException.
        	query.setParameter( "PROFILE_COUNT", profileCount );
        	objectList = query.list();
        	break;
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	stmnt.registerOutParameter(1, -100008);
            	
        		stmnt.setLong("PROFILE_COUNT", profileCount.longValue() );
            	
        		stmnt.execute();
        		ResultSet rs = (ResultSet)stmnt.getObject(1);
        		// Only two columns per row are read here, unlike the eight of the detail queries.
        		objectList = resultSetToObjectList( rs, 2);
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
        	break;
        }
    	return objectList;
    }


    /*
     * This method is used to get the persons detail
     * 
     */
    public List<Object[]> getPersonDetail( Long profileCount) throws BackendException {
    	
    	String  dbUser    = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query   query     = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_get_person_detail_SP" );
        List<Object[]>  objectList = null;
        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
        	query.setParameter( "PROFILE_COUNT", profileCount );
        	objectList = query.list();
        	break;
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	stmnt.registerOutParameter(1, -100008);
            	
        		stmnt.setLong("PROFILE_COUNT", profileCount.longValue() );
            	
        		stmnt.execute();
        		ResultSet rs = (ResultSet)stmnt.getObject(1);
        		// Takes the same input as getPerson, but each row carries eight columns.
        		objectList = resultSetToObjectList( rs, 8 );
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
        	break;
        }
    	return objectList;
    }    


    /* 
     * This method is used to get the ids of the
     * removable entitlements
     *
     */
    public ArrayList<Long> getRemovableEntitlement( Long idJobRole ) throws BackendException {
    	String  dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query   query = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_get_removable_entitlements_SP" );
    	
        ArrayList<Long> arrayList = null;

        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
    		query.setParameter( "ENTITLEMENT_ID", idJobRole );
    		List<Object> list = query.list();
    		arrayList = objectListToLongArrayList( list );
    		break;

        // The DB2 branch is the last case and ends the switch, so it needs no break.
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	stmnt.registerOutParameter(1, -100008);
            	
        		stmnt.setLong("ENTITLEMENT_ID", idJobRole.longValue() );
            	
        		stmnt.execute();
        		ResultSet rs = (ResultSet)stmnt.getObject(1);
        		arrayList = resultSetToLongArrayList( rs );
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
    	}
    	// The result is null when the DB2 call failed or when the database type is neither of the
    	// listed ones.
    	return arrayList;
    }


    /*  
     * This method is used to get the details
     * of the removable entitlements
     *
     */
    public List<Object[]> getRemovableEntitlementDetail(Long idJobRole) throws BackendException {
    	String  dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query   query = hbSession.getNamedQuery( dbUser.toUpperCase() + "_RM_get_removable_entitlements_detail_SP" );
        List<Object[]> objectList =null;
        switch( Global.getDBType() ){
        case POSTGRE:
        case ORACLE:
        	// idJobRole goes in as ENTITLEMENT_ID, the same input as getRemovableEntitlement, but
        	// each row comes back with eight columns.
        	query.setParameter( "ENTITLEMENT_ID", idJobRole );
        	objectList = query.list();
        	break;
        case DB2:
        	String sql = query.getQueryString();
            CallableStatement stmnt = null;
            
            try{
            	stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
            	stmnt.registerOutParameter(1, -100008);
            	
        		stmnt.setLong("ENTITLEMENT_ID", idJobRole.longValue() );
            	
        		stmnt.execute();
        		ResultSet rs = (ResultSet)stmnt.getObject(1);
        		objectList = resultSetToObjectList( rs, 8 );
            }
            catch(HibernateException he){
            	logger.error("", he);
            }
            catch(SQLException e){
            	logger.error("", e);
            }
            finally{
            	try{
            		if(stmnt != null)stmnt.close();
            	}
            	catch(SQLException e){}
            }
        	break;
        }
        return objectList;
    }

    /**
     * Casts each element to Long. A null element is kept as null, and any other type, such as a
     * BigDecimal, throws ClassCastException.
     */
    public ArrayList<Long> objectListToLongArrayList( List<Object> list) {
        ArrayList<Long> arrayList = new ArrayList<Long>();
        for( int i=0; i<list.size(); i++) {
        	arrayList.add( (Long) list.get(i) );
        }


        return arrayList;
    }

    private ArrayList<Long> resultSetToLongArrayList( ResultSet rS ) throws BackendException{

    	ArrayList<Long>    arrayList = new ArrayList<Long>();
    	try{
    		while( rS.next()){
    			// getLong returns 0 for a SQL NULL, so a null id appears here as 0.
    			Long l =  Long.valueOf(rS.getLong(1));
    			arrayList.add( l );
    		}
    	}
        catch( SQLException e) {
        	logger.error("", e);
        	// SQL errors while reading rows are logged and become BackendException(0), unlike
        	// errors from the call itself, which are only logged.
        	throw new BackendException( 0 );
        }

        return arrayList;

    }

    private List<Object[]> resultSetToObjectList(ResultSet rS, int length) throws BackendException{
    	List<Object[]>  listO = new ArrayList<Object[]>();

    	try{
    		while( rS.next() ){
    			// A new array is made for each row. Column i is stored at index i-1, so length 8
    			// fills indexes 0 to 7.
    			Object[] tmp = new Object[length];

    			for(int i=1; i<=length; i++){
    				Object O1 = rS.getObject(i);
    				// numeric columns are returned as Long
    				if( O1 instanceof BigDecimal ){
    					// longValue drops any fraction, so 12.7 becomes 12, and values beyond the
    					// long range wrap around.
    					O1 = (Long) ((BigDecimal)O1).longValue();
    				}
    				tmp[i-1] = O1;
    			}

    			listO.add( tmp );
    		}
    	}
        catch( SQLException e) {
        	logger.error("", e);
        	throw new BackendException( 0 );
        }

        return listO;
    }

}
