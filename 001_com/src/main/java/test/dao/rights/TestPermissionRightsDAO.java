/*
 * Exercises the rights DAO against a live database as a standalone program. init registers the
 * mapping file, keeps or defaults JALDEFEN_HOME and picks the database user. Each test method
 * opens its own connection, builds beans that carry only ids or names, calls one or more DAO
 * methods and closes the connection at the end. main runs only addRightsTest, which reads rights
 * of a profile and passes them to updateUserRights for one user. The other methods read person or
 * profile rights, add and remove a right, check services or list a user's profiles.
 */
package test.dao.rights;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.List;

public class TestPermissionRightsDAO {
    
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
        TestPermissionRightsDAO test = new TestPermissionRightsDAO();
        
        // init runs before the try, so its exceptions are not caught here, and System.exit is then
        // never reached.
        test.init();
        try{
            test.addRightsTest();
        }catch(Exception e){
            e.printStackTrace();
        }

        System.exit(0);
    }
    
    
    private void init(){
        System.out.println("INIZIO");
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"+"/accessgovernancecore/backend/agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
        System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "E:/devel/JBoss/jboss-6.1.0.final@Ideas4.3/IDEASPlatformEnv/properties"));
        
        // Every test method passes dbUser to both Log.getLog and setConnection, so init must run
        // first.
        dbUser = System.getProperty("DBUSER", "realm_demo");
    }
    
    private void findUserRights() throws Exception {
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        ServiceAttributeBean sab = new ServiceAttributeBean();
        
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(131297));
        
        
        EntitlementBean entitlementBean = new EntitlementBean();
        entitlementBean.setId(Long.valueOf(1309)); 
        
        // Person rights are looked up for entitlement 1309 and user 131297, with an empty
        // attribute bean as filter and default paging.
        BeanList<ServiceAttributeBean> bl = dao.findPersonRights(new ServiceAttributeBean(), entitlementBean, userBean, new Paging());
        
        // Prints each right's name followed by every value in its value list.
        for (ServiceAttributeBean serviceAttributeBean : bl) {
			System.out.println(serviceAttributeBean.getName());
			
			List<String> vals = serviceAttributeBean.getValues();
			for (String string : vals) {
				System.out.println("Val:"+string);
			}
		}
        
        dao.closeConnection();
    }
    
    private void start() throws Exception {
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
        System.out.println("--- connected");
        
        ServiceAttributeBean sab = new ServiceAttributeBean();
        sab.setEntitlement_id(Long.valueOf(1309));
        
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(5500));
        
        EntitlementBean entitlementBean = new EntitlementBean();
        entitlementBean.setId(Long.valueOf(1309)); 
        
        // findPersonRights()
 
        BeanList<ServiceAttributeBean> res = dao.findPersonRights(new ServiceAttributeBean(), entitlementBean, 
        		userBean, new Paging());

        // Person rights are printed with name and single value. Then the profile-level rights of
        // the same entitlement are fetched and printed the same way.
        for (ServiceAttributeBean serviceAttributeBean : res) {
			System.out.println("S_ATTR: "+serviceAttributeBean.getName()+" value: "+serviceAttributeBean.getValue());
		}
        
        // esistono diritti custom a livello di profilo?
        BeanList<ServiceAttributeBean> res2 = dao.findProfileRights(new ServiceAttributeBean(), entitlementBean, new Paging());
        
        for (ServiceAttributeBean serviceAttributeBean : res2) {
			System.out.println("S_ATTR: "+serviceAttributeBean.getName()+" value: "+serviceAttributeBean.getValue());
		}
        

        // test inserimento ps_service_attribute
        ServiceAttributeBean newRight = new ServiceAttributeBean();
        // The new right gets a name, default value, description and three flags, but no id. The
        // name is what the later lookup uses to find it again.
        newRight.setName("TestAndRights3");
        newRight.setValue("DefaultValue3");
        newRight.setDescription("This is a testing purpose right3");
        newRight.setEditable((long) 1);
        newRight.setMultiple((long) 0);
        newRight.setLookup((long) 0);

        BeanList<ServiceAttributeBean> insertList = new BeanList<ServiceAttributeBean>();
        insertList.add(newRight);
        // This must complete before the lookup below, which fetches the right back by name through
        // findProfileRights.
        dao.insertOrUpdateRight(insertList, entitlementBean);

		// ora devo cancellare il diritto appena aggiunto 
		ServiceAttributeBean filter = new ServiceAttributeBean();
		filter.setName("TestAndRights3");
		BeanList<ServiceAttributeBean> res3 = dao.findProfileRights(filter, entitlementBean, new Paging());
        
        for (ServiceAttributeBean serviceAttributeBean : res3) {
			System.out.println("To Delete: "+serviceAttributeBean.getName()+" value: "+serviceAttributeBean.getValue());
		}
		
		// deleteRight receives the beans returned by the name lookup rather than newRight, so it
		// gets whatever the DAO filled in. If several rights share the name, all of them are
		// passed.
		dao.deleteRight(res3, entitlementBean);
		
		
        
        // This is reached only if no step above threw, since nothing in the method catches
        // exceptions.
        dao.closeConnection();
        
        System.out.println("--- end");
    	
    }
    
    
    public void addRightsTest() throws Exception{
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(true, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
        System.out.println("### addRightsTest");
        
        
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(5398));
        
        
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setId(Long.valueOf(7372));
        
        
        ServiceAttributeBean right = new ServiceAttributeBean();
        right.setId(Long.valueOf(177));
        
        
        // The filter bean carries only id 177. The result for profile 7372 becomes the rights list
        // of the UserRightsBean built next.
        BeanList<ServiceAttributeBean> bl = dao.findProfileRights(right, profileBean, new Paging());

        // The UserRightsBean is built from the profile bean and is given the rights read just
        // above.
        UserRightsBean urb = new UserRightsBean(profileBean);
        urb.setRights(bl);
        
        BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
        rightsList.add(urb);
        
        ArrayList<String> vals = new ArrayList<String>();
        vals.add("v2");
        vals.add("v1");
        
        bl = new BeanList<ServiceAttributeBean>();
        ServiceAttributeBean sab = new ServiceAttributeBean();
        sab.setId(Long.valueOf(185));
        
        sab.setName("testDemo");
        sab.setEntitlement_id(profileBean.getId());
        sab.setValues(vals);
        
        bl.add(sab);
        
        
        // updateUserRights receives the single UserRightsBean in rightsList for user 5398.
        dao.updateUserRights(rightsList, userBean);
        
        System.out.println("### FINE addRightsTest");
        dao.closeConnection();
    	
    }
    
    public void testCheckServices() throws Exception{
    	System.out.println("--->");
    	
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        // Unlike the methods above, this one passes false as setConnection's first argument, and
        // so does findUserProfile.
        dao.setConnection(false, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
       
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(5500));
        
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setId(Long.valueOf(1309));
        
        BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
        bl.add(profileBean);
        
        // checkService is given user 5500 and a one-element list holding profile 1309.
        dao.checkService(userBean, bl);
        
        dao.closeConnection();
    	
    }
    
    public void findUserProfile() throws Exception{
    	System.out.println("--->");
    	
    	RightsDAO dao = new RightsDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
        dao.setConnection(false, dbUser, null, "pippo", "ACCESSGOVERNANCECORE");
       
        UserBean userBean = new UserBean();
        userBean.setId(Long.valueOf(5500));
        
        // A null first argument is passed in place of a filter bean. Each returned profile is
        // printed through its toString.
        BeanList<EntitlementBean> bl = dao.findUserProfiles(null, userBean, new Paging());
        
        for (EntitlementBean entitlementBean : bl) {
			System.out.println(entitlementBean);
		}
        
         
        dao.closeConnection();
    	
    }
   
    
    
}
