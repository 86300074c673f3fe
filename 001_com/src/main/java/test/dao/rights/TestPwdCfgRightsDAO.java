/*
 * Tries the account rights DAO on password-configuration rights as a standalone program. init
 * registers the mapping file, keeps or defaults JALDEFEN_HOME and picks the database user, with
 * realm_demo2 as the default. Each test method opens its own connection, names the configuration
 * "test", calls the DAO and closes the connection. main runs only findAccountRights. The other
 * methods read or write the configuration's rights, copy them onto a user, or check services
 * through the plain rights DAO.
 */
package test.dao.rights;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.AccountRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;

public class TestPwdCfgRightsDAO {
    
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
        TestPwdCfgRightsDAO test = new TestPwdCfgRightsDAO();
        
        // init sits outside the try, so a failure there escapes main before System.exit runs.
        test.init();
        try{
            test.findAccountRights();
        }catch(Exception e){
            e.printStackTrace();
        }

        System.exit(0);
    }
    
    
    private void init(){
        System.out.println("INIZIO");
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"+"/accessgovernancecore/backend/agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
        System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"));
        
        dbUser = System.getProperty("DBUSER", "realm_demo2");
    }
    
    
    public BeanList<ServiceAttributeBean> findPwdCfgRights() throws Exception {
    	AccountRightsDAO dao = new AccountRightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        // The fourth argument to setConnection is null here and in every other connection this
        // class opens.
        dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setName("test");
        
        // The configuration is identified only by its name, and a null first argument replaces a
        // filter bean. The list is returned after the connection is closed.
        BeanList<ServiceAttributeBean> bl = dao.findPwdCfgRights(null, pwdCfgBean, new Paging());
        
        for (ServiceAttributeBean serviceAttributeBean : bl) {
			System.out.println("serviceAttr: "+serviceAttributeBean);
		}
        
        dao.closeConnection();
        
        System.out.println("--- end");
        
        return bl;
    }
    
    
    public void insertPwdCfgRights() throws Exception {
    	AccountRightsDAO dao = new AccountRightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setName("test");
        
        ServiceAttributeBean right = new ServiceAttributeBean();
        // The right carries id 199 along with its name, a one-value list and the lookup, editable
        // and multiple flags. All of these go in one insertOrUpdateRight call.
        right.setId(Long.valueOf(199));
        
        right.setName("pwdCfgRight");
        
        ArrayList<String> vals = new ArrayList<String>();
        vals.add("defVal2");
        
        right.setValues(vals);
        right.setLookup((long) 0);
        right.setEditable((long) 1);
        right.setMultiple((long) 0);
        
        BeanList<ServiceAttributeBean> insertList = new BeanList<ServiceAttributeBean>();
        insertList.add(right);
        
        dao.insertOrUpdateRight(insertList, pwdCfgBean);
        
        dao.closeConnection();
        
        System.out.println("--- end");
    	
    }
    
    
    public void findAccountRights() throws Exception {
    	AccountRightsDAO dao = new AccountRightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setName("test");
        
        UserBean userBean = new UserBean();
        // The user is identified by its code, not by an id.
        userBean.setCode("A000001");
        
        // Rights are looked up for the configuration and user together, with null in place of a
        // filter and default paging. Each result is printed through its toString.
        BeanList<ServiceAttributeBean> bl = dao.findPersonRights(null, pwdCfgBean, userBean, new Paging());
        
        for (ServiceAttributeBean serviceAttributeBean : bl) {
			System.out.println("serviceAttr: "+serviceAttributeBean);
		}
        
        dao.closeConnection();
        
        System.out.println("--- end");
    	
    }
    
    
    public void insertPersonRights() throws Exception {
    	AccountRightsDAO dao = new AccountRightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
       
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setName("test");
        
        // The configuration's rights are read first on the same connection. That list is then
        // written back as the rights of user A000001.
        BeanList<ServiceAttributeBean> bl = dao.findPwdCfgRights(null, pwdCfgBean, new Paging());
        
        UserBean userBean = new UserBean();
        userBean.setCode("A000001");
        
        // If either DAO call throws, closeConnection is skipped and the exception goes to the
        // caller.
        dao.updateUserRights(bl, pwdCfgBean, userBean);
        
        dao.closeConnection();
        
        System.out.println("--- end");
    	
    	
    }
    
    
    public void testCheckServices() throws Exception{
    	System.out.println("--->");
    	
    	// This uses the plain RightsDAO rather than AccountRightsDAO, with false as
    	// setConnection's first argument. It checks services for user 5500 against a one-element
    	// list holding profile 1309.
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(false, dbUser, null, null, "ACCESSGOVERNANCECORE");
       
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(5500));
        
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setId(Long.valueOf(1309));
        
        BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
        bl.add(profileBean);
        
        dao.checkService(userBean, bl);
        
        dao.closeConnection();
    	
    }
   
    
    
}
