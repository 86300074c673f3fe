/*
 * Declares Long-keyed read, insert, update and delete for HRPlaceholderValuesBean through a
 * caller-supplied DAO. It has no search method, so records can only be reached by id.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.HRPlaceholderValuesBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IChangeLogPersonDirect extends IDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public HRPlaceholderValuesBean findById(Long id, DAO dao) throws BackendException;

	public Long insert(HRPlaceholderValuesBean changePersonBean, DAO dao) throws BackendException;

	public Long update(HRPlaceholderValuesBean changePersonBean, DAO dao) throws BackendException;

	public void deleteById(Long id, DAO dao) throws BackendException;

}
