package com.norterix.rolemining.common.bean.mapbean;

import com.jaldefen.rm.algorithms.dataset.Permission;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * <br/><br/><b>Description:</b><br/>
 * PermissionMapBean is a bean class used in the process for the role mining engine to get the list of possible 
 * roles from a list of direct assignments. 
 * Starting from a permission only the unique identifier is saved and the name used to display the permission.
 */
public class PermissionMapBean implements Permission, Serializable 
{
    /**
     * Default serial version UID
     */
    private static final long serialVersionUID = 2919009400928711351L;

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc.\n5725-T18\n(C)Copyright Example Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    /**
     * Unique identifier of a permission
     */
    private Integer id;

    /**
     * Permission in a displayable form
     */
    private String name;

    /**
     * A specific constructor if the permission is mine only from a key (the name is set to default value)
     * 
     * @param id key of the information to be used in the HashMap for display information
     */
    public PermissionMapBean(Integer id) 
    {
        this.id = id;
        // The default display name embeds the id, so id 7 shows as "P(7)".
        name = String.format("P(%d)", id);
    }

    /**
     * A specif constructor when the permission is mine from a key and from display information
     * 
     * @param id key of the information to be used in the HashMap for display information
     * @param name display information to be used in the HashMap for display information
     */
    public PermissionMapBean(Integer id, String name) 
    {
        this.id = id;
        // A null name falls back to the same "P(id)" default as the single-argument constructor.
        this.name = name == null ? String.format("P(%d)", id) : name;
    }
    
    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public String name() 
    {
        return name;
    }

    @Override
    public int application()    
    {
        // This always reports application 0, whatever permission it holds.
        return 0;
    }

    @Override
    public List<Set<String>> attributes() 
    {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    @Override
    public int hashCode() 
    {
        // The id is auto-unboxed as the hash, so a null id throws NullPointerException here.
        return id;
    }

    @Override
    public boolean equals(Object obj) 
    {
        // Identity rests on id alone. Two beans with different names but the same id are equal,
        // which keeps the hash and equality consistent.
        return (obj instanceof PermissionMapBean) && ((PermissionMapBean) obj).id.equals(id);
    }

    public Integer getId() 
    {
        return id;
    }

    /**
     * Renaming is safe while the bean sits in a hash set or map, because the name takes no part in
     * hashCode or equals.
     */
    public void setName(String name) 
    {
        this.name = name;
    }
}
