/*
 * Models a critical activity's incompatibility with itself by passing the same ActivityInfo as
 * both sides of an ActivityIncomp and then setting the inherited critical flag.
 */
package com.jaldefen.rpd.common.incompinfo;

/**
 * Incompatibility of a critical activity with itself.
 */
public class CriticalActvtInc extends ActivityIncomp {

    private static final long serialVersionUID = 5845717360894251907L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /**
     * Nothing in this class calls this constructor, so the public three-argument form is the only
     * way in and always uses one activity for both sides.
     */
    private CriticalActvtInc(long id, ActivityInfo activityInfo, ActivityInfo activityInfoIncomp, int level) {
        super(id, activityInfo, activityInfoIncomp, level);

    }

    public CriticalActvtInc(long id, ActivityInfo activityInfo, int level) {
        super(id, activityInfo, activityInfo, level);
        this.critical = true;
    }

    @Override
    public String toString() {
        String str = new String();
        str += " - [Livello]: " + getLevel();
        if (this.isCritical())
            str += "\n    |  |  |  +- [Critical] " + this.isCritical();
        if (!isDetailed()) {
            str += "\n    |  |  |  +- no details (" + getId() + ")";
            return str;
        }
        // Only the first activity is printed, because the public constructor gives both sides the
        // same activity.
        str += "\n    |  |  |  +-" + getActivityInfo().toString();
        return str;
    }

}
