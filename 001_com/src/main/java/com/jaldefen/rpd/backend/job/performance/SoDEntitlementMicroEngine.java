/*
 * Engine job that recalculates segregation-of-duties state for a packet of entitlement IDs.
 * execute takes the realm from the job properties, resolves it to a database user and then calls
 * updateSOD once per packet element. Each call opens a connection on the shared EntitlementDAO,
 * refreshes the entitlement's state and closes the connection again. Errors are logged, not
 * rethrown, and execute always returns false.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;

public class SoDEntitlementMicroEngine extends AEngineJob
{
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Set at the start of every execute and read by updateSOD when it opens its connection.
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

        // If the realm cannot be resolved, the catch below logs it and no element of the packet is
        // processed.
        try
        {

            // user per accedere al database
            dbUser = Global.getDBUser(realm);

            System.currentTimeMillis();
            for (int i = 0; i < packet.getSize(); i++)
            {
                // Elements must be Long IDs; any other type throws ClassCastException, which the
                // outer catch logs, and the remaining elements are skipped.
                Long entitlementID = (Long) packet.getElement(i);
                updateSOD(entitlementID);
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
     * A single DAO reused by every updateSOD call, with its connection opened and closed once per
     * entitlement.
     */
    EntitlementDAO sql = new EntitlementDAO(Log.getLog(null, IdeasApplications.ACCESSRISKCONTROLS));

    /**
     * updateSOD
     * 
     * @param entitlementID
     * @throws Exception
     */
    private void updateSOD(Long entitlementID) throws Exception
    {
        // Errors while refreshing one entitlement are logged here, so the loop in execute moves on
        // to the next ID.
        try
        {
            sql.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSRISKCONTROLS);

            Entitlement ent = new Entitlement();
            ent.setId(entitlementID);
            // The Entitlement carries only its ID, which is all this refresh is given to identify
            // the record.
            sql.refreshRPDState(null, ent, false);

        } catch (BackendException e)
        {
            logger.error(e);
        } catch (Exception e)
        {
            logger.error(e);
        } finally
        {
            // Runs for every ID; anything thrown while closing escapes to execute and ends the
            // loop.
            sql.closeConnection();
        }

    }

}
