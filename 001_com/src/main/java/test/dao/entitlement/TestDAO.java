/*
 * Lists entitlements through EntitlementDAO as a hand-run check: the constructor points
 * JALDEFEN_HOME at a properties folder and initializes Global, then main runs one query and prints
 * getAttr2 of each entitlement returned.
 */
package test.dao.entitlement;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class TestDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * Per-instance copy of the DBUSER property, read when the object is built, defaulting to
	 * realm_demo.
	 */
	private  String dbUser=System.getProperty("DBUSER", "realm_demo");
	
    protected PmConverterImpl converter = new PmConverterImpl();
	
	/**
	 * JALDEFEN_HOME has to be set before Global.initialize(), which reads the properties from that
	 * folder.
	 */
	public TestDAO() {
		// Keeps a JALDEFEN_HOME already given to the run and falls back to the path here only when
		// none is set.
		System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "D:/apache-tomcat-7.0.47/IDEASPlatformEnv/properties"));
		Global.initialize();
	}
	
	
	public static void main(String[] args) {
		TestDAO test1 = new TestDAO();
		try
		{
			test1.findEntitlement();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	
	private void findEntitlement() throws Exception {
		EntitlementDAO dao = new  EntitlementDAO(null);
		dao.setConnection(false, dbUser, null, null, "ACCESSGOVERNANCECORE");
		EntitlementBean aBean = new EntitlementBean();
		// Sorts by the name column with order argument 0; the bean carries no other filter, and a
		// default Paging is passed with it.
		aBean.addOrderByClause("name", 0);
		BeanList<EntitlementBean> bl = dao.findEntitlement(aBean, new Paging());
		for(EntitlementBean a:bl){
			System.out.println(a.getAttr2());
		}
		dao.closeConnection();
	}

}
