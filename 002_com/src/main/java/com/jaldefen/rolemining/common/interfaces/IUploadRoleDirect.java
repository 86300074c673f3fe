/*
 * Declares backend operations for creating a role and for removing roles from users. Each call
 * takes a DAO, so the caller supplies the data access, and failures are signalled through
 * BackendException. createRole returns the resulting role as an EntitlementBean.
 */
package com.jaldefen.rolemining.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;
import java.util.List;

public interface IUploadRoleDirect extends IDirect
{
    static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    
    public EntitlementBean createRole(String name, String description, List<EntitlementBean> roleEnt, HashMap<String, String> roleProp, boolean isMandatory, boolean isDefault, String dn, DAO dao) throws BackendException;
    
    public void removeRole2User(BeanList<EntitlementBean> roles, List<String> users, DAO dao) throws BackendException;
}
