/*
 * Declares the IDirect counterpart of the ERC operations, where the repository is passed as a
 * RepositoryBean together with a page string rather than as a bare repository name. The two
 * findExternalErc overloads also take a DAO and a Paging and return a BeanList of UsrErcBean; the
 * other methods take no DAO. Every method can fail with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UsrErcBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface IExternalErcDirect extends IDirect
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract void updateExternalErc( List<UserExtInfoBean> data, RepositoryBean repository, String ervAlias )
        throws BackendException;
    
    /**
     * The key is typed Object, so the compiler does not check whatever type an implementation
     * expects for it.
     */
    public abstract void deleteExternalErc( String user, Object key, RepositoryBean repository, String page ) throws BackendException;
    
    public abstract UserExtInfoBean insertExternalErc( List<UserExtInfoBean> data, RepositoryBean repository, String userPage ) throws BackendException;
    
    public abstract HashMap<String,Object> loadExternalErc( UserExtInfoBean userExtInfo, RepositoryBean repository, String mainPage ) throws BackendException;
    
    /**
     * Unlike the overload below, this one has no Set<Long> of filters and no selected flag, and it
     * names its string argument page rather than ercName; both take the DAO last.
     */
    public abstract BeanList<UsrErcBean> findExternalErc( UsrErcBean usrErcBean, RepositoryBean repository, Paging paging, String page, DAO dao )
        throws BackendException;
    
    public abstract List<UserExtInfoBean> findSelectedUserData( RepositoryBean repository, String page ) throws BackendException;
    
    public abstract BeanList<UsrErcBean> findExternalErc( UsrErcBean usrErcBean, RepositoryBean repository, Set<Long> filters, boolean selected, Paging paging,
                                                          String ercName, DAO dao ) throws BackendException;
    
}
