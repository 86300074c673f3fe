/*
 * Runs one rights lookup query as a standalone program. init points CmdHome at the mapping file,
 * keeps or defaults JALDEFEN_HOME, initializes Global and picks the database user. findLookup then
 * opens a connection and calls findLookup with an empty lookup bean and default paging.
 */
package test.dao.rights;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class LookupRightsDAO {
    
    /** COPYRIGHT */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" + 
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    
    private String dbUser;
    
    
    protected PmConverterImpl converter = new PmConverterImpl();

    
    public static void main(String[] args){
        LookupRightsDAO test = new LookupRightsDAO();
        // init and findLookup sit in separate try blocks, so the lookup still runs if init fails.
        // Because dbUser is set last in init, it is then still null when it reaches Log.getLog and
        // setConnection.
        try{
            test.init();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            test.findLookup();
        }catch(Exception e){
            e.printStackTrace();
        }
        System.exit(0);
    }
    
    private void findLookup(){
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        try {
			dao.setConnection(true, dbUser, "", null, "ACCESSGOVERNANCECORE");
			// The returned result is not kept, so the run only shows whether the query completes.
			// Any exception is printed by the catch below, and closeConnection is then skipped.
			dao.findLookup(new RightsLookupBean(), new Paging());
	        dao.closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
    }
    
    private void init(){
        System.out.println("INIZIO");
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "R:/devel/JBoss/jboss-6.1.0.final@Ideas4.5/IDEASPlatformEnv/properties"+"/accessgovernancecore/backend/agc.hiber.xml"), "ACCESSGOVERNANCECORE");
        System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "R:/devel/JBoss/jboss-6.1.0.final@Ideas4.5/IDEASPlatformEnv/properties"));
        Global.initialize();
        
        dbUser = System.getProperty("DBUSER", "realm_demo");
    }
}
