/*
 * Checks the history DAO against a live database as a standalone program. main calls init, which
 * registers the mapping file, keeps or defaults JALDEFEN_HOME and picks the database user. It then
 * runs checkRefresh, which calls fulfillTriggerData only when the DAO's hasNext is true.
 * checkHistoryBean passes an entitlement that carries only an id to undoUnrevisioned.
 */
package test.dao.history;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class TestHistoryDAO {
    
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
        TestHistoryDAO test = new TestHistoryDAO();
        
        test.init();
        try{
        	test.checkRefresh();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Exits with status 0 whether or not checkRefresh threw.
        System.exit(0);
    }
    
    private void checkHistoryBean() throws Exception {
    	HistoryDAO dao = new HistoryDAO(null);
        dao.setConnection(true, dbUser, null, "reverting", "ACCESSGOVERNANCECORE");
        
        EntitlementBean bean = new EntitlementBean();
        bean.setId(Long.valueOf(7079));
        dao.undoUnrevisioned(bean);
        
        dao.closeConnection();
    }
    
    private void checkRefresh() throws Exception {
    	HistoryDAO dao = new HistoryDAO(null);
        dao.setConnection(true, dbUser, null, "TEST_HISTORY", "ACCESSGOVERNANCECORE");
        // closeConnection runs after either branch, but it is skipped if any DAO call throws.
        if(dao.hasNext()){
        	System.out.println("c'\ufffd qualche history da completare!");
        	dao.fulfillTriggerData(new Paging(100));
        	System.out.println("DONE!!");
        }
        else
        	System.out.println("NOTHING TO BE DONE");
        
        dao.closeConnection();
    }
    
    
    private void init(){
        System.out.println("INIZIO");
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"+"/accessgovernancecore/backend/agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
        System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"));
        
        // Each check passes dbUser to setConnection, so main must call init before the check.
        dbUser = System.getProperty("DBUSER", "realm_demo");
    }
}
