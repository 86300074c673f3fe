package com.norterix.rolemining.common.bean.mapbean;

import com.jaldefen.rm.algorithms.dataset.User;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * <br/><br/><b>Description:</b><br/>
 * UserMapBean is a bean class used in the process for the mathematical role mining to get the list of possible users.
 * Starting from a user only its unique identifier is saved and the user's name used to display the user.
 */
public class UserMapBean implements User, Serializable 
{
    /**
     * Default serial version UID
     */
    private static final long serialVersionUID = 4753047812539989495L;

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc.\n5725-T18\n(C)Copyright Example Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    /**
     * The number or identifier to refer to every single item in the role mining problem set.
     */
    private final Integer id;
    
    /**
     * The name of a specific user
     */
    private final String     name;

    /**
     * <br/><b>Description:</b><br/>
     * Constructor to be used when the user name is not known 
     * 
     * @param id key of the information to be used in the HashMap for display information
     */
    public UserMapBean(Integer id) 
    {
        this.id = id;
        // A user without a known name is displayed as "U(id)", e.g. "U(42)".
        name = String.format("U(%d)", id);
    }

    /**
     * @param id key of the information to be used in the HashMap for display information
     * @param name display information to be used in the HashMap for display information
     */
    public UserMapBean(Integer id, String name) 
    {
        this.id = id;
        // A null name is replaced by the same default, so name is never null after construction.
        this.name = name == null ? String.format("U(%d)", id) : name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int orgUnit() 
    {
        // The bean carries no organizational unit, so any caller asking for one fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Set<String>> attributes() 
    {
        // Attributes are not kept, and unlike PermissionMapBean this throws instead of returning
        // null.
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on the final id, so they never change after construction.
        // A null id throws NullPointerException when hashed.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UserMapBean) && ((UserMapBean) obj).id.equals(id);
    }

    /**
     * @return the id
     */
    public Integer getId()
    {
        return id;
    }
}
