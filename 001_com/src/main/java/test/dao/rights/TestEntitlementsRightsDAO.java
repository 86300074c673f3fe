/*
 * Inserts one fixed right value for a single entitlement through the entitlement rights DAO, as a
 * standalone program. main calls init, which registers the mapping file, keeps or defaults
 * JALDEFEN_HOME and picks the database user. It then calls test, which connects and builds a
 * one-element list of service values. test hands that list with the entitlement to
 * insertEntitlementRights and then closes the connection.
 */
package test.dao.rights;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.rights.EntitlementRightsDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

/**
 * Classe per il test dell'inserimento dei Diritti dell'entitlement da BO
 *
 */
public class TestEntitlementsRightsDAO {
    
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
        TestEntitlementsRightsDAO test = new TestEntitlementsRightsDAO();
        
        // init runs outside the try, so an exception there escapes main uncaught and System.exit
        // is never reached.
        test.init();
        try{
            test.test();
        }catch(Exception e){
            e.printStackTrace();
        }

        System.exit(0);
    }
    
    
    private void init(){
        System.out.println("INIZIO");
        // The mapping path must match the JALDEFEN_HOME root set just below.
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "R:/devel/JBoss/jboss-6.1.0.final@Ideas4.5/IDEASPlatformEnv/properties"+"/accessgovernancecore/backend/agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
        System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "R:/devel/JBoss/jboss-6.1.0.final@Ideas4.5/IDEASPlatformEnv/properties"));
        
        // This is read after JALDEFEN_HOME is set, and a DBUSER given with -D wins over
        // realm_demo.
        dbUser = System.getProperty("DBUSER", "realm_demo");
    }
    
    private void test() throws Exception {
    	EntitlementRightsDAO dao = new EntitlementRightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        ServiceAttributeBean sab = new ServiceAttributeBean();
        sab.setId(Long.valueOf(314));
        
        EntitlementBean entitlementBean = new EntitlementBean();
        // Only the id is set, and no other field of the entitlement is filled in.
        entitlementBean.setId(Long.valueOf(6440));
        
        // Each EntitlementServiceBean in the list carries a value and a value type. Here the list
        // holds exactly one.
        EntitlementServiceBean esb = new EntitlementServiceBean();
        esb.setValue("entitlement fixed");
        esb.setValueType(0);
        
        BeanList<EntitlementServiceBean> bl = new BeanList<EntitlementServiceBean>();
        bl.add(esb);
        
        // If this throws, the exception reaches main and closeConnection is not called.
        dao.insertEntitlementRights(entitlementBean, bl);
        
        dao.closeConnection();
    }
   
    
    
}
