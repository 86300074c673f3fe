package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Gathers the incompatible pairs of one domain, with the union of their all and illicit entities.
 */
public class DomainInfo extends AbstractBean implements Serializable {

    private static final long serialVersionUID = 7986613564133978846L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    private Long id;

    private String name;

    private String description;

    /**
     * These three sets only grow through addActivityIncomp. Adding a pair straight to the set
     * returned by getActivityIncomp leaves illicit and all out of date.
     */
    private HashSet<ActivityIncomp> activitiesIncomp = new HashSet<ActivityIncomp>();

    private HashSet<EntityDetail> illicit = new HashSet<EntityDetail>();

    private HashSet<EntityDetail> all = new HashSet<EntityDetail>();

    public DomainInfo() {

    }

    /**
     * Returns the name of the Domain
     * 
     * @return the name of the Domain
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the id of the Domain
     * 
     * @return the id of the Domain
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Return description of the domain
     * 
     * @return the description of the domain
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns an HashSet with all the incompatibility of the domain
     * 
     * @return an HashSet of <ActivityIncomp> with all the incompatibility of the domain
     */
    public HashSet<ActivityIncomp> getActivityIncomp() {
        return activitiesIncomp;
    }

    /**
     * Replaces the incompatibilities of the domain.
     * 
     * @param activityIncomp
     *            HashSet of <ActivityIncomp>
     */
    public void setActivityIncomp(HashSet<ActivityIncomp> activityIncomp) {
        // The pairs, illicit and all are cleared, then rebuilt from a copy of the given set.
        HashSet<ActivityIncomp> source = new HashSet<ActivityIncomp>(activityIncomp);
        activitiesIncomp.clear();
        illicit.clear();
        all.clear();
        Iterator<ActivityIncomp> iter = source.iterator();
        while (iter.hasNext())
            addActivityIncomp(iter.next());
    }

    /**
     * Add an incompatibility to the domain
     * 
     * @param activityIncomp
     *            an incompatibility of an ActivityIncomp
     */
    public void addActivityIncomp(ActivityIncomp activityIncomp) {
        activitiesIncomp.add(activityIncomp);
        // The pair's sets are copied into the domain's sets. A pair equal to one already present
        // is still merged into illicit and all.
        illicit.addAll(activityIncomp.getIllicitEntity());
        all.addAll(activityIncomp.getAllEntity());
    }

    /**
     * @return true if the domain has no incompatibilities
     */
    @Override
    public boolean isEmpty() {
        return activitiesIncomp.isEmpty();
    }

    /**
     * Returns the number of activityIncomp objects present in the domain
     * 
     * @return the int number of activityIncomp objects present in the domain
     */
    public int getNumberIncomp() {
        return activitiesIncomp.size();
    }

    /**
     * Returns the number of activityIncomp with <b>level</b> incompatibilitylevel
     * 
     * @return the number of activityIncomp with <b>level</b> compatibilitylevel
     */
    public int getNumberIncomp(int incompatibilityLevel) {
        int found = 0;
        Iterator<ActivityIncomp> iter = activitiesIncomp.iterator();
        while (iter.hasNext()) {
            ActivityIncomp tmp = iter.next();
            if (tmp.getLevel() == incompatibilityLevel)
                found++;
        }
        return found;
    }

    /**
     * Returns a list with the number of activityIncomp for each incompatibility level
     * 
     * @return the counts indexed by level 0, 1 and 2
     */
    public int[] getNumberListIncomp() {
        // Counts are indexed by level. A level outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        int[] result = { 0, 0, 0 };
        Iterator<ActivityIncomp> iter = activitiesIncomp.iterator();
        while (iter.hasNext()) {
            result[iter.next().getLevel()]++;
        }
        return result;
    }

    public int getIncompLevel(EntityDetail eD) {
        // Returns -1 when no pair touches the entity. Otherwise it returns the highest level among
        // the matching pairs.
        int result = -1;
        Iterator<ActivityIncomp> iter = activitiesIncomp.iterator();
        while (iter.hasNext()) {
            ActivityIncomp tmp = iter.next();
            if (tmp.isIncomp(eD)) {
                if (tmp.getLevel() > result)
                    result = tmp.getLevel();
                // 2 is the highest level
                if (result == 2)
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the highest level that has at least one pair, or -1 when the domain is empty. For
     * example, counts {3,0,1} give 2.
     */
    public int getIncompLevel() {

        int[] incompLevel = getNumberListIncomp();

        if (incompLevel[2] > 0) {
            return 2;
        } else if (incompLevel[1] > 0) {
            return 1;
        } else if (incompLevel[0] > 0) {

            return 0;

        }
        return -1;

    }

    public HashSet<EntityDetail> getIllicitEntity() {
        return illicit;
    }

    /**
     * @param eD
     *            <EntityDetail> object
     * @return true if <b>eD</b> is illicit
     */
    public boolean isIllicitEntity(EntityDetail eD) {
        return illicit.contains(eD);
    }

    /**
     * @param eD
     *            <EntityDetail> object
     * @return true if <b>eD</b> is incompatible
     */
    public boolean isIncompEntity(EntityDetail eD) {
        // This tests membership in all, so an illicit entity also counts as incompatible.
        return all.contains(eD);
    }

    /**
     * Returns a set of entity incompatible with <b>eD</b>; if <b>eD</b> is not part of any incompatibility the function returns an empty
     * <code>HashSet<EntityDetail></code>
     * 
     * @param eD
     *            EntityDetail object
     * @return <code>HashSet<EntityDetail></code> object
     */
    public HashSet<EntityDetail> getIncompEntity(EntityDetail eD) {

        // Nothing to do!
        if (!all.contains(eD))
            return new HashSet<EntityDetail>();

        HashSet<EntityDetail> incompEntityResult = new HashSet<EntityDetail>();
        Iterator<ActivityIncomp> iter = activitiesIncomp.iterator();

        while (iter.hasNext()) {

            // Merges the results of every pair, so an entity found in several pairs collects all
            // of their partners.
            HashSet<EntityDetail> incompEntityTmp = iter.next().getIncompEntity(eD);
            incompEntityResult.addAll(incompEntityTmp);

        }

        return incompEntityResult;
    }

    /**
     * Returns all the entities in incompatibility
     * 
     * @return HashSet<EntityDetail> the set of entities in incompatibility
     */
    public HashSet<EntityDetail> getIncompEntity() {

        // Works on a copy, so the illicit entities are removed without changing the domain's sets.
        HashSet<EntityDetail> result = new HashSet<EntityDetail>(all);
        result.removeAll(illicit);
        return result;

    }

    /**
     * Returns as an HashSet of activityIncomp which presents a given entity.
     * 
     * @param eD
     *            Entity for the activityInfo .
     * @param p
     *            paging, not used
     * 
     * @return HashSet of activityIncomp which presents the given entity
     */
    public HashSet<ActivityIncomp> getActivityIncomp(EntityDetail eD, Paging p) {

        HashSet<ActivityIncomp> activityIncompResult = new HashSet<ActivityIncomp>();
        Iterator<ActivityIncomp> iterator = activitiesIncomp.iterator();

        while (iterator.hasNext()) {
            ActivityIncomp activityIncomp = iterator.next();

            // Matches pairs where either activity holds the entity. The paging argument does not
            // change the result.
            if (activityIncomp.isIncomp(eD)) {
                activityIncompResult.add(activityIncomp);
            }
        }

        return activityIncompResult;
    }

    @Override
    public String toString() {
        String str = "[Dominio]: " + name;

        str += "\n    |  +-[Numero di incompatibilit\ufffd]";
        str += "\n    |  |---------------------";
        str += "\n    |  |-[Livello 0]: " + getNumberIncomp(0);
        str += "\n    |  |-[Livello 1]: " + getNumberIncomp(1);
        str += "\n    |  |-[Livello 2]: " + getNumberIncomp(2);
        str += "\n    |  |---------------------";
        Iterator<ActivityIncomp> iter = activitiesIncomp.iterator();
        int i = 0;
        while (iter.hasNext()) {
            str += "\n    |  |  +-[Coppia] " + i++;
            str += " " + iter.next().toString();
        }
        return str;
    }

    /**
     * Identity rests on the id alone. Two domains with null ids are equal whatever their contents.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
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
        DomainInfo other = (DomainInfo) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

}
