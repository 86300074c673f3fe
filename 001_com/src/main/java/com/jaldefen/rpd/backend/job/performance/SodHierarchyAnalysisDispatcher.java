/*
 * Dispatcher that feeds group IDs to SoDHierarchyMicroEngine in packets. init resolves the realm's
 * database user into the inherited dbUser field, takes the "EnvironmentAlignment" lock and aligns
 * the environment before paging starts. getNextPacket reads the next page of group IDs in
 * ascending ID order on a fresh connection and wraps it in a Packet, with the paging and
 * isLastPage fields keeping the position between calls. It returns null, which ends the job, after
 * the last page, when a page is empty or when the query fails.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class SodHierarchyAnalysisDispatcher extends ADispatcher
{
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Shared by the DAOs created in init and getNextPacket.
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
     * Alignment runs under the lock on its own connection before any packet is requested; errors
     * are only logged, so paging starts either way.
     */
    public void init(List<JobProperty> properties, String realmName)
    {
        CheckRiskDAO crDAO = new CheckRiskDAO(logger);
        try
        {
            // Stores the user that every later getNextPacket call connects with.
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
     * Pages hold 1500 group IDs; the object is swapped for the Paging returned by each query.
     */
    Paging paging = new Paging(1500);
    boolean isLastPage = false;

    public Packet getNextPacket()
    {
        // questo paging mi serve per sapere se ho finito, quando ho una lista vuota restituisco null e finisce il job
        if (isLastPage)
            return null;

        // Each page gets its own DAO and connection, closed in the finally block.
        GroupDAO sql = new GroupDAO(logger);
        try
        {
            sql.setConnection(true, dbUser, "MicroEngine", "", IdeasApplications.ACCESSGOVERNANCECORE);

            Group group = new Group();
            // Asking only for id, in ascending order, makes each element a group ID for the engine
            // to cast to Long.
            group.setObjReturn("id");
            group.addOrder("id", 0);

            // Advancing before the query moves each call one page past the previous one.
            paging.incrementPage();

            List l = sql.getCntSQL().cmdHome.findByCriteria(group, paging);
            // The first element of the result is the updated Paging; what remains are the IDs.
            paging = (Paging) l.remove(0);
            // Example: 4000 groups at 1500 per page give packets of 1500, 1500 and 1000 IDs, if
            // the third page is flagged as last, and the fourth call returns null without
            // querying.
            isLastPage = paging.isLastPage();

            Packet packet = new Packet(l);

            if (l != null && l.size() > 0)
                return packet;
            else
                return null;

        } catch (BackendException e)
        {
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
        // The engine named here receives every packet this dispatcher returns.
        return SoDHierarchyMicroEngine.class.getName();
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
