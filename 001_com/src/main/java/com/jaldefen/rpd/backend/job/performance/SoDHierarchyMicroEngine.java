/*
 * Engine job that recalculates segregation-of-duties state for a packet of group IDs. execute
 * resolves the realm in the job properties to a database user and then calls updateSOD for each
 * element in packet order. updateSOD opens a connection on the shared GroupDAO, refreshes the
 * group's state as of the current time and closes it. Failures are logged, not rethrown, and
 * execute always returns false.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.rpd.backend.dao.GroupDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Calendar;
import java.util.Properties;

public class SoDHierarchyMicroEngine extends AEngineJob
{
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Assigned at the start of every execute and used by updateSOD to open its connection.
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

        // A failed realm lookup is logged by the catch below and the whole packet is skipped.
        try
        {

            // user per accedere al database
            dbUser = Global.getDBUser(realm);

            for (int i = 0; i < packet.getSize(); i++)
            {
                // A non-Long element throws ClassCastException, caught by the outer handler, which
                // stops processing the rest of the packet.
                Long groupID = (Long) packet.getElement(i);
                updateSOD(groupID);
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
     * A single DAO instance shared by all updateSOD calls, connected and disconnected around each
     * group.
     */
    GroupDAO sql = new GroupDAO(Log.getLog(null, IdeasApplications.ACCESSRISKCONTROLS));

    /**
     * updateSOD
     * 
     * @param groupID
     * @throws Exception
     */
    private void updateSOD(Long groupID) throws Exception
    {
        try
        {
            sql.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSRISKCONTROLS);
            // A new Calendar is taken for each group, so every refresh uses the time it runs.
            sql.internalRefreshSODState(groupID, Calendar.getInstance());

        } catch (BackendException e)
        {
            logger.error(e);
        } catch (Exception e)
        {
            logger.error(e);
        } finally
        {
            // Closing happens for every ID; an exception from it reaches execute and ends the
            // loop.
            sql.closeConnection();
        }

    }

}
