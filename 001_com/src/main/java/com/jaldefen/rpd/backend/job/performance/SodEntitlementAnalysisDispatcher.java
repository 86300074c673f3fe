/*
 * Dispatcher that feeds entitlement IDs to SoDEntitlementMicroEngine in packets. init resolves the
 * realm's database user into the inherited dbUser field, takes the "EnvironmentAlignment" lock and
 * aligns the environment before any packet is built. Each getNextPacket call then reads the next
 * page of entitlement IDs ordered by ID and wraps them in a Packet, and the paging and isLastPage
 * fields carry the position between calls. A null return ends the job, which happens after the
 * last page, on an empty page or on a database error.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class SodEntitlementAnalysisDispatcher extends ADispatcher
{
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Used by every DAO this dispatcher creates.
     */
    protected ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

    /**
     * end
     * 
     * @param jobProperties
     * @see com.jaldefen.job.performance.ADispatcher#end(List)
     */
    public void end(List<JobProperty> jobProperties)
    {
    }

    /**
     * The lock and the alignment run on one connection, before any packet is requested; a failure
     * is logged and dispatching still goes ahead.
     */
    public void init(List<JobProperty> properties, String realmName)
    {
        CheckRiskDAO crDAO = new CheckRiskDAO(logger);
        try
        {
            // Sets the dbUser that getNextPacket later uses for its own connections.
            dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, realmName);
            crDAO.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSGOVERNANCECORE);
            crDAO.lock("EnvironmentAlignment");
            crDAO.alignEnvironment(null);
        } catch (BackendException e)
        {
            logger.error(e);
        } finally
        {
            try
            {
                crDAO.closeConnection();
            } catch (BackendException e)
            {
                logger.error(e);
            }
        }

    }

    /**
     * Page size of 500 IDs; the object is replaced after each query by the Paging the query
     * returns.
     */
    Paging paging = new Paging(500);
    boolean isLastPage = false;

    public Packet getNextPacket()
    {
        // questo paging mi serve per sapere se ho finito, quando ho una lista vuota restituisco null e finisce il job
        if (isLastPage)
            return null;

        // A new DAO and connection are used for every page and closed in the finally block.
        EntitlementDAO sql = new EntitlementDAO(logger);
        try
        {
            sql.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSGOVERNANCECORE);

            Entitlement ent = new Entitlement();
            // Only the id column is requested and sorted ascending, so every packet element is an
            // ID, which the engine casts to Long.
            ent.setObjReturn("id");
            ent.addOrder("id", 0);

            // The page number is advanced before the query, so each call reads the page after the
            // previous one.
            paging.incrementPage();

            List l = sql.getCntSQL().cmdHome.findByCriteria(ent, paging);
            // The query's result list starts with the updated Paging; removing it leaves only IDs
            // in the list.
            paging = (Paging) l.remove(0);
            // Remembered so the next call returns null at once. Example: 1200 entitlements at 500
            // per page give packets of 500, 500 and 200 IDs, if that third page is reported as the
            // last, and the fourth call returns null.
            isLastPage = paging.isLastPage();

            Packet packet = new Packet(l);

            if (l != null && l.size() > 0)
                return packet;
            else
                return null;

        } catch (BackendException e)
        {
            logger.error(e);
            logger.error(e);
            return null;
        } finally
        {
            try
            {
                sql.closeConnection();
            } catch (BackendException e)
            {
                logger.error(e);
            }
        }
    }

    /**
     * getEngineJobClassName
     * 
     * @return
     */
    public String getEngineJobClassName()
    {
        // The class named here is the engine that runs each packet returned by getNextPacket.
        return SoDEntitlementMicroEngine.class.getName();
    }

    /**
     * getDependencyPackages
     * 
     * @return
     * @see com.jaldefen.job.performance.ADispatcher#getDependencyPackages()
     */
    public List<Packet> getDependencyPackages()
    {
        return null;
    }

    /**
     * getTotalPacket
     * 
     * @return
     * @see com.jaldefen.job.performance.ADispatcher#getTotalPacket()
     */
    public int getTotalPacket()
    {
        return 0;
    }

}
