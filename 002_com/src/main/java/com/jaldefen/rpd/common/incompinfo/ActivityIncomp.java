package com.jaldefen.rpd.common.incompinfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * In this class We want to collect information on an incompatibility between two activities: the level of incompatibility and the two activities. These
 * two activities may contain in turn present one or more activities Incompatible.
 * 
 * The aim of this class is to store these attributes and having access to them: 
 *  - Returns the level of incompatibility; 
 *  - It returns as an object Set all properties attribute (role / entitlement) in both activities; 
 *  - It checks if there is
 * the attribute property both activities (comprising incompatibility); 
 * - It returns as an object Set all properties attribute (role / entitlement) present in both activities; 
 * - It returns as an object (Activity 1 / Activity 2) of the two activities in incompatibility; 
 * - It returns as an object Set of properties attribute (role / entitlement) incompatible with a property
 * attribute sent.
 */
public class ActivityIncomp implements Serializable {

    private static final long serialVersionUID = 6624772777573756292L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /** Incompatible pair Id in the DB */
    private Long id;
    /** Level of incompatibility. */
    private int level;
    /** First activity. */
    private ActivityInfo activityInfo;
    /** Second activity. */
    private ActivityInfo activityInfoIncomp;
    /** Shows whether the coupling has full detail */
    private boolean detailed = false;
    /** The incompatible activity is a critic activity */
    protected boolean critical = false;

    /**
     * illicit holds the entities found in both activities. all holds every entity of either
     * activity. Both are filled once, when the object is built.
     */
    private HashSet<EntityDetail> illicit = new HashSet<EntityDetail>();
    private HashSet<EntityDetail> all = new HashSet<EntityDetail>();

    public ActivityIncomp(long id, ActivityInfo activityInfo, ActivityInfo activityInfoIncomp, int level) {
        // Any negative id means no database row, so it is stored as null. For example, -1 gives a
        // null id, which hashCode and equals then treat as absent.
        if (id < 0) {
            this.id = null;
        } else {
            this.id = Long.valueOf(id);
        }
        this.level = level;
        this.activityInfo = activityInfo;
        this.activityInfoIncomp = activityInfoIncomp;
        // The sets are derived here only. Changing the activities later through the setters does
        // not rebuild all or illicit.
        buildAll();
    }

    private void buildAll() {

        // If either activity is null, both sets stay empty. isIllicit, isIncomp and
        // getIncompEntity would still throw later, because they dereference both activities.
        if (activityInfo == null || activityInfoIncomp == null) {
            return;
        }

        all.addAll(activityInfo.getEntityDetails());
        all.addAll(activityInfoIncomp.getEntityDetails());

        Iterator<EntityDetail> iter = all.iterator();

        while (iter.hasNext()) {
            EntityDetail eD = iter.next();
            // An entity is illicit only when both activities contain it. When both sides are the
            // same activity, as in CriticalActvtInc, every entity is illicit.
            if (isIllicit(eD)) {
                illicit.add(eD);
            }
        }
        return;
    }

    /**
     * Returns the level of incompatibility.
     * 
     * @return the level of incompatibility
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level of incompatibility.
     * 
     * @param level
     *            the level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns as an object (Activity 1) of the two activities in incompatibility.
     * 
     * @return activity 1
     */
    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * Sets the first activity.
     * 
     * @param activityInfo
     *            activity 1
     */
    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * Returns as an object (Activity 2) of the two activities in incompatibility.
     * 
     * @return activity 2
     */
    public ActivityInfo getActivityInfoIncomp() {
        return activityInfoIncomp;
    }

    /**
     * Sets the second activity.
     * 
     * @param activityInfoIncomp
     *            activity 2
     */
    public void setActivityInfoIncomp(ActivityInfo activityInfoIncomp) {
        this.activityInfoIncomp = activityInfoIncomp;
    }

    /**
     * Returns a Set all properties attribute (role / entitlement) in both activities.
     * 
     * @return Set all properties attribute (role / entitlement) in both activities
     */
    public HashSet<EntityDetail> getIllicitEntity() {
        return illicit;
    }

    /**
     * Verifies that the sent property is illicit, that is if both activities contain it.
     * 
     * @param eD
     *            the property (entitlement/role)
     * @return boolean true / false
     */
    public boolean isIllicit(EntityDetail eD) {
        return activityInfo.contains(eD) && activityInfoIncomp.contains(eD);
    }

    /**
     * Verifies that the sent property is incompatible with one of the two activities .
     * 
     * @param eD
     *            the property (entitlement/role)
     * @return boolean true / false
     */
    public boolean isIncomp(EntityDetail eD) {
        return activityInfo.contains(eD) || activityInfoIncomp.contains(eD);
    }

    /**
     * Returns as an object Set of properties attribute (role / entitlement) incompatible with a property attribute sent.
     * 
     * @param eD
     *            object <code>EntityDetail</code> to verify
     * @return HashSet<EntityDetail> <code>HashSet<EntityDetail></code>
     */
    public HashSet<EntityDetail> getIncompEntity(EntityDetail eD) {
        // The lookup in all is a quick exit. An entity in neither activity gets a fresh empty set.
        if (!all.contains(eD))
            return new HashSet<EntityDetail>();

        HashSet<EntityDetail> result = new HashSet<EntityDetail>();
        // The two checks are not exclusive. An entity in both activities collects the entities of
        // both sides, itself included.
        if (activityInfo.contains(eD))
            result.addAll(activityInfoIncomp.getEntityDetails());
        if (activityInfoIncomp.contains(eD))
            result.addAll(activityInfo.getEntityDetails());
        return result;
    }

    /**
     * Returns the incompatible properties of the activities. An incompatible property is one that is present in only one of the two activities.
     * 
     * @return <code>HashSet<EntityDetail></code>
     */
    public HashSet<EntityDetail> getIncompEntity() {
        // Copies all so that removing illicit entities never changes the stored set.
        HashSet<EntityDetail> result = new HashSet<EntityDetail>(all);
        result.removeAll(illicit);
        return result;
    }

    /**
     * Returns a complete set of properties comprising the activities.
     * 
     * @return <code>HashSet<EntityDetail></code>
     */
    public HashSet<EntityDetail> getAllEntity() {
        // Returns the internal set itself, so changes by the caller change this object.
        return all;
    }

    /**
     * Returns the id of the incompatible pair in the DB.
     * 
     * @return the <b>id</b> of the incompatible pair in the DB
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns <b>true</b> if it exists its complete detail
     * 
     * @return <b>true</b> if the incompatible pair is detailed
     */
    public boolean isDetailed() {
        return detailed;
    }

    /**
     * With this method the incompatible pair is declared like <b>detailed</b>
     * 
     * @param detailed
     *            The flag
     */
    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public boolean isCritical() {
        return critical;
    }

    /**
     * Presents on the screen detailed if available information incompatibility.
     * 
     * @return string presents on the screen detail in standard format.
     */
    @Override
    public String toString() {
        String str = new String();
        str += " - [Livello]: " + this.level;
        if (!isDetailed()) {
            // Without details only the level and the id are printed; the activities are not
            // touched.
            str += "\n    |  |  |  +- no details (" + this.id + ")";
            return str;
        }
        str += "\n    |  |  |  +-" + this.activityInfo.toString();
        str += "\n    |  |  |  +-" + this.activityInfoIncomp.toString();
        return str;
    }

    /**
     * Level, flags and entity sets are left out, so two pairs with the same id and activities
     * count as equal in a HashSet even when their levels differ.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activityInfo == null) ? 0 : activityInfo.hashCode());
        result = prime * result + ((activityInfoIncomp == null) ? 0 : activityInfoIncomp.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ActivityIncomp other = (ActivityIncomp) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (activityInfo == null) {
            if (other.activityInfo != null)
                return false;
        } else if (!activityInfo.equals(other.activityInfo))
            return false;
        if (activityInfoIncomp == null) {
            if (other.activityInfoIncomp != null)
                return false;
        } else if (!activityInfoIncomp.equals(other.activityInfoIncomp))
            return false;
        return true;
    }

}
