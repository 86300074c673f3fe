/*
 * Engine job that recalculates segregation-of-duties state for a packet of person IDs. execute
 * reads the realm from the job properties, turns it into a database user and passes each packet
 * element to updateSOD. updateSOD wraps the ID in a Person, opens a connection on the shared
 * PersonRemediationDAO, asks it to refresh that person's state and closes the connection.
 * Exceptions are logged rather than propagated, and execute always returns false.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;

public class SoDUserMicroEngine extends AEngineJob
{
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Filled by execute before the loop; updateSOD relies on it to connect.
     */
    private String dbUser;

    /**
     * execute
     * 
     * @param workProperties
     * @param packet
     * @return boolean
     */
    public boolean execute(Properties workProperties, Packet packet)
    {
        // dati associati al job
        String realm = (String) workProperties.get(JobKey.REALM.getValue());

        // If the realm cannot be resolved, the error is logged and none of the IDs are processed.
        try
        {

            // user per accedere al database
            dbUser = Global.getDBUser(realm);

            System.currentTimeMillis();
            for (int i = 0; i < packet.getSize(); i++)
            {
                // Elements are cast to Long; a different type ends the loop through the outer
                // catch.
                Long personID = (Long) packet.getElement(i);
                updateSOD(personID);
            }

        } catch (BackendException e)
        {
            logger.error(e);

        } catch (Exception e)
        {
            logger.error(e);

        }

        return false;
    }

    /**
     * One DAO shared by every updateSOD call, with a fresh connection opened and closed for each
     * person.
     */
    PersonRemediationDAO sql = new PersonRemediationDAO(Log.getLog(null, IdeasApplications.ACCESSRISKCONTROLS));

    /**
     * updateSOD
     * 
     * @param personID
     * @throws Exception
     */
    private void updateSOD(Long personID) throws Exception
    {
        // Catching here keeps a failure on one person from stopping the remaining IDs.
        try
        {
            sql.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSRISKCONTROLS);

            Person p = new Person();
            p.setId(personID);
            // The Person passed on holds only the ID set just above.
            sql.internalRefreshSODState(p);

        } catch (BackendException e)
        {
            logger.error(e);
        } catch (Exception e)
        {
            logger.error(e);
        } finally
        {
            // Executed for every ID; an exception from closing propagates to execute and stops the
            // loop.
            sql.closeConnection();
        }

    }

}
