/*
 * Processes one HierarchyPacket of the kind HierarchyDispatcher builds, using the database user of
 * the packet's realm. A dependency packet, marked by the presence of the IS_DEPENDENCY_PACKET
 * property, carries the list of hierarchies and triggers finalizeHierarchyBuilding. Any other
 * packet builds hierarchy data for a page of user ids or for one attribute value, using rule-based
 * or simple building according to the packet's advanced flag. execute stores dbUser, dateStamp and
 * hierarchyList in fields before any helper reads them, and each helper opens and closes its own
 * HierarchyBuilder connection.
 */
package com.jaldefen.profilemanager.job.performance;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.scope.HierarchyBuilder;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class HierMicroEngine extends AEngineJob {
    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs\n5725-T18\n(C)Copyright Northwind Labs 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

    /**
     * Resolved on each execute call from the realm; every helper connects with it.
     */
    private String dbUser;

    /**
     * Execute Method
     * 
     * @see com.jaldefen.job.client.AEngineJob#execute(Properties, Packet)
     */
    public boolean execute(Properties props, Packet packet) {
        String realm = (String) props.get(JobKey.REALM.getValue());

        try {
            this.dbUser = Global.getDBUser(realm);

            // Any other packet type makes this cast throw; the exception is caught and printed
            // below.
            HierarchyPacket hR = (HierarchyPacket) packet;

            Hierarchy hierarchy = hR.getHierarchy();
            Object value = hR.getObj();
            String field = hR.getField();

            // HierarchyDispatcher gives every packet of one run the same timestamp, so all builds
            // and the final clear of that run use the same date.
            this.dateStamp = hR.getIdentifier();

            // Only the presence of the key matters, not its value.
            boolean isDependency = props.containsKey(JobKey.IS_DEPENDENCY_PACKET.getValue());

            if (hR.getIteratorType() == HierarchyPacket.IteratorType.CHILD) {

                // CHILD packets carry a page of user ids; a simple build also needs the attribute
                // field name that the dispatcher set on the packet.
                if (!isDependency) {
                    List<Long> users = hR.getList();
                    if (hR.isAdvanced()) {
                        updateAdvancedHier(users, hierarchy, this.dateStamp);
                    } else {
                        updateSimpleHier(users, field, hierarchy, this.dateStamp);
                    }
                } else {
                    this.hierarchyList = hR.getList();
                    finalizeHierarchyBuilding();
                }

            } else {
                   // Other packets: advanced ones still carry user ids, while simple ones carry
                   // one attribute field and one value.
                   if(!isDependency){
                    if (hR.isAdvanced()) {
                        List<Long> users = hR.getList();
                        updateAdvancedHier(users, hierarchy, this.dateStamp);
                    } else {
                        updateSimpleHier(field, value, hierarchy, this.dateStamp);
                    }
                }else {
                    // For a dependency packet the list is taken as the hierarchy list;
                    // HierarchyDispatcher builds its dependency packet from its own hierarchyList.
                    this.hierarchyList = hR.getList();
                    finalizeHierarchyBuilding();
                }
            }
        } catch (BackendException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path reaches this line, so false is returned after success and after a caught
        // exception alike.
        return false;

    }

    /**
     * Build errors are logged and swallowed here, unlike in updateAdvancedHier; the finally block
     * closes the connection in both cases.
     */
    private void updateSimpleHier(String field, Object value, Hierarchy hierarchy, Date dateStamp2) throws Exception {
        HierarchyBuilder dao = new HierarchyBuilder(Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE));

        try {
            dao.setConnection(true, dbUser, "MicroEngine", "HierMicroEngine", IdeasApplications.ACCESSGOVERNANCECORE);
            dao.buildSimpleHier(field, value, hierarchy, dateStamp2);
        } catch (Exception e) {
            logger.error(e);
        } finally {
            dao.closeConnection();
        }
    }

    private void updateSimpleHier(List<Long> users, String field, Hierarchy hierarchy, Date dateStamp2) throws Exception {
        HierarchyBuilder dao = new HierarchyBuilder(Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE));

        try {
            dao.setConnection(true, dbUser, "MicroEngine", "HierMicroEngine", IdeasApplications.ACCESSGOVERNANCECORE);
            dao.buildSimpleHier(users, field, hierarchy, dateStamp2);
        } catch (Exception e) {
            logger.error(e);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * No catch: a failure propagates to execute, where it is printed, after finally has closed the
     * connection.
     */
    private void updateAdvancedHier(List<Long> users, Hierarchy hierarchy, Date dateStamp) throws Exception {
        HierarchyBuilder dao = new HierarchyBuilder(Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE));

        try {
            dao.setConnection(true, dbUser, "MicroEngine", "HierMicroEngine", IdeasApplications.ACCESSGOVERNANCECORE);
            dao.buildRuleHier(users, hierarchy, dateStamp);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * Filled only from a dependency packet, just before finalizeHierarchyBuilding reads it.
     */
    private List<Hierarchy> hierarchyList;
    private Date dateStamp;

    private void finalizeHierarchyBuilding() throws Exception {
        HierarchyBuilder dao = new HierarchyBuilder(Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE));
        try {
            dao.setConnection(true, dbUser, "MicroEngine", "HierarchyEngine", IdeasApplications.ACCESSGOVERNANCECORE);
            // Group data for all listed hierarchies at this run's date is cleared once, before any
            // hierarchy is rebuilt.
            dao.clearGroupByHierarchy(this.hierarchyList, this.dateStamp);
            for (Hierarchy hierarchy : this.hierarchyList) {

                int confTypeValue = hierarchy.getConfType();
                HierarchyConfType confType = HierarchyConfType.get(confTypeValue);

                // Only ADVANCED hierarchies get the user assignment step; every hierarchy then
                // goes through createHierWithUserid.
                if (confType.equals(HierarchyConfType.ADVANCED)) {
                    assignHierarchyToUser(hierarchy, dao);
                }
                createHierWithUserid(hierarchy, dao);

                hierarchy.setLastExecutionDate(Calendar.getInstance().getTime());
                // Setting attr1 to "1" is what makes HierarchyDispatcher.isBuildAllowed skip an
                // ADVANCED hierarchy with ONCE behaviour on later runs.
                hierarchy.setAttr1("1");
                dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
                // Commits after each hierarchy: if a later one fails, earlier ones stay saved and
                // the rest of the list is not processed.
                dao.commit();
            }
        } finally {
            dao.closeConnection();
        }

    }

    // Tries up to three times before giving up.
    private void assignHierarchyToUser(Hierarchy hierarchy, HierarchyBuilder dao) throws Exception {
        // The first two exceptions are dropped without logging; only the third reaches
        // finalizeHierarchyBuilding, whose finally still closes the connection.
        try {
            dao.assignHierarchyToUser(hierarchy, null);
        } catch (Exception e) {
            try {
                dao.assignHierarchyToUser(hierarchy, null);
            } catch (Exception ex) {
                try {
                    dao.assignHierarchyToUser(hierarchy, null);
                } catch (Exception exx) {
                    throw exx;
                }
            }
        }
    }

    // Tries up to three times before giving up.
    private void createHierWithUserid(Hierarchy hierarchy, HierarchyBuilder dao) throws Exception {
        // Same retry shape as assignHierarchyToUser, with null as the second argument on every
        // attempt.
        try {
            dao.createHierWithUserid(hierarchy, null);
        } catch (Exception e) {
            try {
                dao.createHierWithUserid(hierarchy, null);
            } catch (Exception ex) {
                try {
                    dao.createHierWithUserid(hierarchy, null);
                } catch (Exception exx) {
                    throw exx;
                }
            }
        }
    }

}
