package com.norterix.rolemining.common.bean.mapbean;

import com.jaldefen.rm.algorithms.dataset.Application;

import java.io.Serializable;

/**
 * ApplicationMapBean stands for one application of the role mining problem set by its
 * unique identifier only, as the key of the maps and trees of the mining process.
 */
public class ApplicationMapBean implements Application, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Integer id;

    public ApplicationMapBean(Integer id)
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
        return (obj instanceof ApplicationMapBean) && ((ApplicationMapBean) obj).id.equals(id);
    }

    public Integer getId()
    {
        return id;
    }
}
