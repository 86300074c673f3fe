/*
 * Reads internal event records as a standalone program. The constructor sets default system
 * properties for the platform home, the JNDI context factory and the service schema. It then
 * restores every system property that existed at start and points CmdHome at the mapping file.
 * main builds the object and calls findEventInternal, which initializes Global, opens a connection
 * and fetches one page with an empty filter bean. It prints one field of each bean found.
 */
package test.dao.event;

import com.jaldefen.emanager.backend.dao.EventInternalDAO;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;

public class EventDAOTest {

    /**
     * COPYRIGHT
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


    protected PmConverterImpl converter = new PmConverterImpl();

    public EventDAOTest() {
        Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
        System.setProperty("IDEAS_HOME","X:\\NorteRix\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties4test");

        System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY","org.jnp.interfaces.NamingContextFactory");
        System.setProperty("java.naming.factory.initial","org.jnp.interfaces.NamingContextFactory");

        System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
        System.getProperties().putAll(given);
        // This is read after the restore above, so a PM_HIBER_CFG given with -D replaces the
        // built-in mapping path.
        CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "X:\\NorteRix\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\" +
                "IDEASPlatformEnv\\properties4test\\accessgovernancecore\\backend\\agc.hiber.xml"),
                "ACCESSGOVERNANCECORE");
    }

    public static void main(String[] args) {
        EventDAOTest test = new EventDAOTest();
        try{
            test.findEventInternal();
        }catch(Exception e){
            e.printStackTrace();;
        }
    }

    /**
     * Global.initialize runs before setConnection. Any exception leaves the method before
     * closeConnection and is printed by main.
     */
    private void findEventInternal() throws Exception{
        EventInternalDAO dao = new EventInternalDAO(null);
        Global.initialize();
        dao.setConnection(true, System.getProperty("DBUSER", "IGA_CORE"), null, "TEST_EVENT_INTERNAL", IdeasApplications.ACCESSGOVERNANCECORE);
        EventInternal prof = new EventInternal();
        // No field of the filter is set before it is passed to findAB.
        EventInternalBean filter =  new EventInternalBean();
        Paging paging = new Paging(2);
        BeanList<EventInternalBean> bl = dao.findAB(filter, paging);
        // Prints getEntity1 of each bean in the returned page, one per line.
        for (EventInternalBean a : bl) {
            System.out.println(a.getEntity1());
        }
        dao.closeConnection();
    }

}
