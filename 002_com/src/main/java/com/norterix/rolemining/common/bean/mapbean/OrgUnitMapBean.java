package com.norterix.rolemining.common.bean.mapbean;

import com.jaldefen.rm.algorithms.dataset.OrgUnit;

import java.io.Serializable;

/**
 * OrgUnitMapBean stands for one organization unit of the role mining problem set by its
 * unique identifier only, as the key of the maps and trees of the mining process.
 */
public class OrgUnitMapBean implements OrgUnit, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Integer id;

    public OrgUnitMapBean(Integer id)
    {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // Unboxes id, so a null id throws NullPointerException here and in equals.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal ids make equal beans, which keeps equals consistent with hashCode.
        return (obj instanceof OrgUnitMapBean) && ((OrgUnitMapBean) obj).id.equals(id);
    }

    public Integer getId()
    {
        return id;
    }
}
