/*
 * Declares a contract with no shared state and no required call order. Its methods are keyed by an
 * ERC name together with a repository or user identifier passed as plain strings. Data crosses it
 * in two shapes: loose attribute maps (a Hashtable in, a HashMap out) and lists of
 * UserExtInfoBean. Every method can fail with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public interface IExternalErc
{
    
    /**
     * As an interface field this string is implicitly public, static and final, a compile-time
     * constant that is copied into the classes that read it.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract void test( UserBean target, OrgUnitBean orgunit ) throws BackendException;
    
    /**
     * Hashtable rejects null keys and values when they are put, so a caller filling attributes
     * must leave absent values out rather than store null.
     */
    public abstract Object insertExternalErc( Hashtable<String,Object> attributes, String ercName, String userid ) throws BackendException;
    
    /**
     * The two trailing strings here are repository then ercName, while the Hashtable overload
     * takes ercName then userid, and swapping two String arguments still compiles.
     */
    public abstract UserExtInfoBean insertExternalErc( List<UserExtInfoBean> data, String repository, String ercName ) throws BackendException;
    
    public abstract void deleteExternalErc( String user, Object key, String ercName, String repository ) throws BackendException;
    
    public abstract void updateExternalErc( Hashtable<String,Object> attributes, String user, String ercName ) throws BackendException;
    
    /**
     * This overload and the RepositoryBean one below differ only in the type of the second
     * argument, so a literal null there is ambiguous and needs a cast to compile.
     */
    @Deprecated
    public abstract void updateExternalErc( List<UserExtInfoBean> data, String ercName, String repository ) throws BackendException;
    
    public abstract List<UserExtInfoBean> getSelectedUserData( String ercName, String repository ) throws BackendException;
    
    public abstract HashMap<String,Object> loadExternalErc( UserExtInfoBean userExtInfo, String ercName, String repository ) throws BackendException;
    
    public abstract void updateExternalErc( List<UserExtInfoBean> data, RepositoryBean repository, String ercName ) throws BackendException;
    
    public abstract List<UserExtInfoBean> select( UserBean user, boolean completeKey, String ercName, String userId, String repository ) throws BackendException;
    
}
